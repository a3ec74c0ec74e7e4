/*
 * An image button that toggles sound effects, which SoundManager.playSound checks before each
 * play. On ACTION_DOWN it flips the flag in Settings and redraws. The round image follows the
 * cached flag, so before Settings.initialize it shows as active.
 */
package age.analyzer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ToggleSoundButton extends MyImageButton {

	public ToggleSoundButton(Context context) {
		super(context);
		initToggleButton();
	}
	
	public ToggleSoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initToggleButton();
	}
	
	public ToggleSoundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initToggleButton();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Settings.setSoundEnabled(!Settings.isSoundEnabled());
			initToggleButton();
		}
		
		return super.onTouchEvent(event);
	}
	
	public void updateButton(){
		if(Settings.isSoundEnabled()){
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
