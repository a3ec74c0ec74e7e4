/*
 * Base activity that stores itself in a static field and defers setup until the window first gains
 * focus. Setup then applies a shared background to the root layout and creates an ad view. Pausing
 * pauses background sound, and resuming replays it when the subclass allows. Destroying detaches
 * drawable callbacks, empties view groups and destroys the ad view. Subclasses override the
 * background, root id, sound id and sound flag hooks.
 */
package age.analyzer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public class BaseActivity extends Activity {

    public static BaseActivity CONTEXT;
    private boolean initBase = false;
    private AdView adView = null; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	CONTEXT = this;
    }
    
    protected void init(){
	View root = findViewById(R.id.rootLayout);
	if (root != null){
	    root.setBackgroundDrawable(getBackgroundDrawable());
	}
	adView = Utils.initAdView(this);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	// Setting initBase before calling init makes setup run once, on the first focus gain; later
	// focus changes do nothing.
	if (!initBase && hasFocus){
	    initBase = true;
	    init();
	}    
    }
    
    @Override
    protected void onPause() {
	super.onPause();
	SoundManager.pauseBG();
    }
    
    @Override
    protected void onResume() {
	super.onResume();
	if (isPlaySoundInBKG())
	    SoundManager.playBkgSound(getBKGSoundId());
    }
    
    @Override
    protected void onDestroy() {
	View root = findViewById(getRootLayoutId());
	if (root != null) unbindDrawables(root);
	if (adView != null) adView.destroy();
	super.onDestroy();
    }
    
    protected Drawable getBackgroundDrawable(){
	return Utils.BKG;
    }
    
    protected int getRootLayoutId(){
	return R.id.rootLayout;
    };
    
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback drops the drawable's link back to the view it was drawing for.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // Some view groups, such as adapter views, throw UnsupportedOperationException on
            // removeAllViews; it is swallowed so teardown of the remaining tree continues.
            try{
        	((ViewGroup) view).removeAllViews();
            }catch (UnsupportedOperationException e){
        	
            }
        }
    }    
    protected  int getBKGSoundId(){
	return R.raw.age_analizer;
    }
    
    protected boolean isPlaySoundInBKG(){
	return true;
    }
}
