/*
 * A ProgressBar inflated from layouts; setProgres only forwards to setProgress, and the loading
 * screen's bar ends at 100.
 */
package age.analyzer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgresBar extends ProgressBar {

	public MyProgresBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgres(int progres) {
		setProgress(progres);
	}
}
