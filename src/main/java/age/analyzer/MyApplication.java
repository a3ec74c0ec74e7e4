/*
 * Sets up Settings, then Utils, once per process before any activity starts.
 */
package age.analyzer;

import android.app.Application;

public class MyApplication extends Application {

	public boolean iSOpenFientInit;

	@Override
	public void onCreate() {
		super.onCreate();
		Settings.initialize(this);
		Utils.init(this);
	}
}
