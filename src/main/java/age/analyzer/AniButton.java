/*
 * Swaps the button's background with its enabled state. Enabling starts a blinking frame
 * animation; disabling stops any running animation and shows a static red background. The flag
 * then goes to the parent class.
 */
package age.analyzer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

public class AniButton extends MyButton {
    
    private AnimationDrawable blinkingAnimation;

    public AniButton(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
	if (enabled){
	    setBackgroundResource(R.drawable.blinking_animation);
	    blinkingAnimation = (AnimationDrawable) getBackground();
	    blinkingAnimation.start();
	}
	else{
	    // The background is only an animation after an earlier enable, so the check prevents a
	    // failing cast.
	    if (getBackground() instanceof AnimationDrawable){
		blinkingAnimation = (AnimationDrawable) getBackground();
		blinkingAnimation.stop();
	    }	    
	    setBackgroundResource(R.drawable.btn_red_bkg);	
	}
	super.setEnabled(enabled);
    }
    
}
