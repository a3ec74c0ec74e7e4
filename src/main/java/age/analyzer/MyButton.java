/*
 * A Button that, when inflated from a layout, always uses the shared typeface Utils.TF1.
 */
package age.analyzer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MyButton extends Button {

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Utils.TF1);
	}
}
