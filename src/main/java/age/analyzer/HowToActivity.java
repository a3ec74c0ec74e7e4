/*
 * Shows the instructions before a test or a training run, with views sized in scaled design units
 * through Utils and the texts switched to training wording in mode 2. The start button closes this
 * screen and opens GameActivity, passing on the MODE and START_LEVEL extras it was started with,
 * so both values reach the game. The share button launches the intent from
 * Utils.createShareIntent. The instruction text fades and grows in each time the window gains
 * focus.
 */
package age.analyzer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HowToActivity extends BaseActivity {

	/**
	 * Built in initTop and replayed by onWindowFocusChanged, so initTop has to run first.
	 */
	AnimationSet textAnimationSet;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howto);
		initTop();		
	}

	protected Drawable getBackgroundDrawable() {
		return Utils.MAIN_BKG;
	}

	private void initTop() {
		View view = findViewById(R.id.adView);
		LinearLayout.LayoutParams nextParam = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		nextParam.height = Utils.getYPixel(95);

		view = findViewById(R.id.startTest);
		if (getIntent().getIntExtra("MODE", 0) == 2) {
			((Button) view).setText(R.string.howto_start_training);
		}
		nextParam = (LinearLayout.LayoutParams) view.getLayoutParams();
     	// finish() only marks this activity for closing; the listener still reads its intent and
     	// starts the game afterwards.
     	view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			 
				Intent i = new Intent(getApplicationContext(),
						GameActivity.class);
				i.putExtra("MODE", getIntent().getIntExtra(
						"MODE", 0));
				i.putExtra("START_LEVEL", getIntent().getIntExtra(
						"START_LEVEL", 0));
				startActivity(i);				
			}
		});
		nextParam.width = Utils.getXPixel(338);
		nextParam.height = Utils.getYPixel(65);
		nextParam.setMargins(0, Utils.getYPixel(1), 0, 0);
		
		view = findViewById(R.id.scrollView);
		nextParam = (LinearLayout.LayoutParams) view.getLayoutParams();
		nextParam.width = Utils.getXPixel(400);
		nextParam.height = Utils.getYPixel(468);
		nextParam.setMargins(0, Utils.getYPixel(40), 0, 0);
		
		view = findViewById(R.id.howto_text);
		if (getIntent().getIntExtra("MODE", 0) == 2) {
			((TextView) view).setText(R.string.howto_training);
		}
		// The dimension comes back in pixels and is cut to an int before Utils.getYPixel rescales
		// it.
		float dimension = getResources().getDimension(R.dimen.line_spacing);
		((TextView) view).setLineSpacing(Utils.getYPixel((int) dimension), 1);
		// With true, both animations share one interpolator; each waits 200 ms and then runs 500
		// ms, fading in from invisible and scaling up from half size about the view's top-left
		// corner, the default pivot.
		textAnimationSet = new AnimationSet(true);

		Animation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		alphaAnimation.setStartOffset(200);
		textAnimationSet.addAnimation(alphaAnimation);

		Animation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f);
		scaleAnimation.setDuration(500);
		scaleAnimation.setStartOffset(200);
		textAnimationSet.addAnimation(scaleAnimation);
		
		LinearLayout krugContainer = (LinearLayout) findViewById(R.id.krugButtonsContainer);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) krugContainer.getLayoutParams();
		params.setMargins(0, Utils.getYPixel(40), 0, 0);
		ImageButton btn = (ImageButton) findViewById(R.id.startMusic);
		// Each icon is redrawn as a bitmap scaled to its own design size; the cast needs the
		// button's drawable to be a BitmapDrawable.
		Bitmap bitmapOrg = ((BitmapDrawable) btn.getDrawable()).getBitmap();
		Drawable scaledButton = new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg,Utils.getXPixel(30),Utils.getYPixel(45),true));
		btn.setImageDrawable(scaledButton);
		params = (LinearLayout.LayoutParams) btn.getLayoutParams();
		// All three round buttons get the same 71 by 72 size and a left margin.
		params.width = Utils.getXPixel(71);
		params.height = Utils.getXPixel(72);
		params.setMargins(Utils.getYPixel(10), 0, 0, 0);
		
		btn = (ImageButton) findViewById(R.id.soundControl);
		bitmapOrg = ((BitmapDrawable) btn.getDrawable()).getBitmap();
		scaledButton = new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg,Utils.getXPixel(40),Utils.getYPixel(40),true));
		btn.setImageDrawable(scaledButton);
		params = (LinearLayout.LayoutParams) btn.getLayoutParams();
		params.width = Utils.getXPixel(71);
		params.height = Utils.getXPixel(72);
		params.setMargins(Utils.getYPixel(10), 0, 0, 0);
		
		btn = (ImageButton) findViewById(R.id.startShare);
		bitmapOrg = ((BitmapDrawable) btn.getDrawable()).getBitmap();
		scaledButton = new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg,Utils.getXPixel(45),Utils.getYPixel(41),true));
		btn.setImageDrawable(scaledButton);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(Utils.createShareIntent());
			}
		});
		params =  (LinearLayout.LayoutParams)btn.getLayoutParams();
		params.width = Utils.getXPixel(71);
		params.height = Utils.getXPixel(72);
		params.setMargins(Utils.getYPixel(10), 0, 0, 0);
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, so the text animates again after returning from another window
		// or dialog.
		if (hasFocus) {
			findViewById(R.id.howto_text).startAnimation(textAnimationSet);
		}
	}
}
