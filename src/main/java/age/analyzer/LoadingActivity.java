/*
 * Shows a splash bar while a background thread runs Utils.initDPI and SoundManager.initialize,
 * then sets loaded by posting back to the UI thread. A UI runnable, every SLEEP_TIME ms, raises
 * the shown value pseudoProgres by 10 at most, never past the reached value progres. Once loaded
 * is set, it opens MainActivity and finishes.
 */
package age.analyzer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class LoadingActivity extends BaseActivity {
	private boolean loaded;
	private int progres;
	private int pseudoProgres;
	protected static final long SLEEP_TIME = 100;
	private final Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loaded = false;
		setContentView(R.layout.loading);
		final MyProgresBar pb = (MyProgresBar) findViewById(R.id.myprogress);
		progres = 10;
		pseudoProgres = 0;
		// The worker ends at progres 100, so the bar climbs 10 per tick and MainActivity opens on
		// the tick it reaches 100 with loaded set; even an instant load takes about a second.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (pseudoProgres < progres) {
					pseudoProgres += 10;
					if (pseudoProgres >= 100) {
						pseudoProgres = 100;
						if (loaded) {
							startActivity(new Intent(LoadingActivity.this,
									MainActivity.class));
							handler.removeCallbacks(this);
							finish();
						} else {
							handler.postDelayed(this, SLEEP_TIME);
						}
					} else {
						handler.postDelayed(this, SLEEP_TIME);
					}
				} else {
					pseudoProgres = progres;
					if (loaded) {
						startActivity(new Intent(LoadingActivity.this,
								MainActivity.class));
						finish();
						handler.removeCallbacks(this);
					} else {
						handler.postDelayed(this, SLEEP_TIME);
					}
				}
				pb.setProgres(pseudoProgres);
			}
		}, 20);
		Thread backgroundThread = new Thread() {
			public void run() {
				progres = 20;
				Utils.initDPI(LoadingActivity.this);
				progres = 30;
				progres = 40;
				SoundManager.initialize(getApplicationContext());
				progres = 50;
				pb.post(new Runnable() {

					@Override
					public void run() {
						MyApplication app = (MyApplication) getApplication();
						if (!app.iSOpenFientInit) {							
							app.iSOpenFientInit = true;						
						}
						progres = 80;
						System.gc();
						progres = 100;
						loaded = true;
					}
				});
			}
		};
		backgroundThread.start();
	}

	protected void onDestroy() {
		// Leaving before loading ends opens nothing later.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected boolean isPlaySoundInBKG() {
		return false;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Repeats the DPI setup with the root layout's measured height and width once the window
		// is shown.
		if (hasFocus) {
			View v = findViewById(R.id.rootLayout);
			Utils.initDPI(v.getHeight(), v.getWidth());
		}
	}

}
