/*
 * An image button that toggles background music on each press. On ACTION_DOWN it flips the saved
 * flag in Settings, then starts the looping track through SoundManager or pauses it, and switches
 * between the active and inactive round images. updateButton sets the image from the cached flag
 * alone, and each constructor calls it once.
 */
package age.analyzer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ToggleBKGSoundButton extends MyImageButton {

	public ToggleBKGSoundButton(Context context) {
		super(context);
		initToggleButton();
	}
	
	public ToggleBKGSoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initToggleButton();
	}
	
	public ToggleBKGSoundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initToggleButton();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Settings.setBKGSoundEnabled(!Settings.isBKGSoundEnabled());
			if(Settings.isBKGSoundEnabled()){
				setBackgroundResource(R.drawable.krug_active);
				SoundManager.playBkgSound(R.raw.age_analizer);
			}
			else{
				SoundManager.pauseBG();
				setBackgroundResource(R.drawable.krug_non_active);
			}
		}
		
		// Every event is passed on, so the base class still handles clicks and the pressed state.
		return super.onTouchEvent(event);
	}
	
	public void updateButton(){
		if(Settings.isBKGSoundEnabled()){
			setBackgroundResource(R.drawable.krug_active);
		}
		else{
			setBackgroundResource(R.drawable.krug_non_active);
		}
	}
	
	private void initToggleButton(){
		updateButton();
	}
}
