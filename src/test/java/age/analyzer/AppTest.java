/*
 * Robolectric tests that build real activities and drive them through their lifecycle: launching,
 * menu navigation, chart drawing, sound toggles and players, sharing, banners, cell placement and
 * stored scores. They read private fields and statics through ReflectionHelpers, so they depend on
 * names such as loaded, mediaPlayer and mSoundPool. Started activities are checked through the
 * activity's shadow. Each test gets a fresh application with empty settings, which the score and
 * chart tests rely on.
 */
package age.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cysarel.ExitDialog;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start, the main menu, the chart, the sound toggles, sharing, ads and the rules beneath them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void launcherLoadsAndOpensTheMainMenu() throws Exception {
		LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = null;
		// Each round sleeps in real time to give background work a chance, then advances the
		// paused main looper by 100 ms. If 200 rounds pass, next stays null and the first assert
		// fails.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(a).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(100, ((MyProgresBar) a.findViewById(R.id.myprogress)).getProgress());
		assertTrue(a.isFinishing());
	}

	@Test
	public void leavingTheLoadingScreenEarlyOpensNothingLater() throws Exception {
		ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class).setup();
		// Waits until the loaded field turns true, then destroys the screen. Five seconds of
		// idling afterwards must start nothing, so whatever was scheduled after loading has to be
		// dropped once the screen is gone.
		for (int i = 0; i < 200 && !(Boolean) ReflectionHelpers.getField(c.get(), "loaded"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	/** The view has at least the height that it asks for and lies inside its window. */
	public static void assertShownWhole(View v) {
		// The height is read from the laid-out view before measure, which then only reports the
		// height the view wants with no size limit. The other checks keep the view within its root
		// view's width and height.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		int height = v.getHeight();
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertTrue(height > 0 && height >= v.getMeasuredHeight());
		assertTrue(at[0] >= 0 && at[0] + v.getWidth() <= v.getRootView().getWidth());
		assertTrue(at[1] >= 0 && at[1] + height <= v.getRootView().getHeight());
	}

	@Test
	public void mainMenuStartsEachPartAndBackOpensTheExitDialog() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Window focus and an idle looper let layout finish, so assertShownWhole sees real sizes.
		MainActivity a = c.windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.btnStartTest, R.id.btnContinue, R.id.btnTraining, R.id.chart })
			assertShownWhole(a.findViewById(id));
		a.findViewById(R.id.btnStartTest).performClick();
		Intent test = shadowOf(a).getNextStartedActivity();
		assertEquals(HowToActivity.class.getName(), test.getComponent().getClassName());
		assertFalse(test.hasExtra("MODE"));
		a.findViewById(R.id.btnContinue).performClick();
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("MODE", 0));
		a.findViewById(R.id.btnTraining).performClick();
		assertEquals(TrainingSelectLevel.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private int countPixels(XYLineChart chart, int color) {
		// The chart must already be laid out, since a zero width or height makes createBitmap
		// throw. Only pixels exactly equal to color are counted.
		Bitmap bmp = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bmp));
		int n = 0;
		for (int x = 0; x < bmp.getWidth(); x++)
			for (int y = 0; y < bmp.getHeight(); y++)
				if (bmp.getPixel(x, y) == color)
					n++;
		return n;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chartDrawsTheRecordedAges() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		XYLineChart chart = (XYLineChart) c.get().findViewById(R.id.chart);
		int red = c.get().getResources().getColor(R.color.color_red);
		// A fresh application has no scores, so nothing red is drawn.
		assertEquals(0, countPixels(chart, red));

		Settings.addProgressScore(80);
		Settings.addProgressScore(40);
		// Pausing and then resuming runs onResume, which loads the two scores into the chart.
		c.pause().resume();
		assertTrue(countPixels(chart, red) > 0);
	}

	private void press(View v) {
		// Sends a raw down-up pair at (1, 1) with the same timestamps, so the view's own touch
		// handling runs rather than only its click listener.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private int backgroundRes(View v) {
		// Returns the resource id the background drawable was inflated from, which tells the on
		// and off images apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void soundTogglesFlipKeepAndShowTheirSetting() {
		HowToActivity a = Robolectric.buildActivity(HowToActivity.class).setup().get();
		View sound = a.findViewById(R.id.soundControl);
		View music = a.findViewById(R.id.startMusic);
		assertEquals(R.drawable.krug_active, backgroundRes(sound));

		// One press turns the setting off, stores false under its key and swaps in the inactive
		// image; a second press restores each.
		press(sound);
		assertFalse(Settings.isSoundEnabled());
		assertFalse(Settings.getBoolean("sound", true));
		assertEquals(R.drawable.krug_non_active, backgroundRes(sound));
		press(music);
		assertFalse(Settings.getBoolean("bkg_sound", true));
		assertEquals(R.drawable.krug_non_active, backgroundRes(music));

		press(sound);
		press(music);
		assertTrue(Settings.isSoundEnabled());
		assertTrue(Settings.isBKGSoundEnabled());
		assertEquals(R.drawable.krug_active, backgroundRes(music));
	}

	/**
	 * The background player, which from now on, as on a device, does not start once stopped or
	 * released.
	 */
	private MediaPlayer music() {
		MediaPlayer player = ReflectionHelpers.getStaticField(SoundManager.class, "mediaPlayer");
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		return player;
	}

	@Test
	public void musicAndEffectsPlayAgainAfterStopAndCleanup() {
		// no player left from another test
		ReflectionHelpers.setStaticField(SoundManager.class, "mediaPlayer", null);
		SoundManager.initialize(RuntimeEnvironment.getApplication());
		// nothing to stop yet
		SoundManager.stopAll();

		// Every data source reports empty media info, so players can prepare and play under
		// Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Robolectric.buildActivity(MainActivity.class).setup();
		MediaPlayer first = music();
		// Creating the main menu starts the background music.
		assertTrue(first.isPlaying());
		// another track releases the old player
		SoundManager.playBkgSound(R.raw.pass);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(music().isPlaying());

		// stopBG and cleanup each leave SoundManager able to play again. music() re-reads the
		// static player every time because it may be a new object.
		SoundManager.stopBG();
		SoundManager.playBkgSound(R.raw.pass);
		assertTrue(music().isPlaying());
		SoundManager.cleanup();
		SoundManager.playBkgSound(R.raw.pass);
		assertTrue(music().isPlaying());
		SoundManager.playSound(SoundManager.PRESSED2);
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool");
		// wasResourcePlayed checks the raw resource behind the PRESSED2 id.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.pressed2));
	}

	@Test
	public void shareButtonSendsTheStoreLink() {
		ResultActivity a = Robolectric.buildActivity(ResultActivity.class).setup().get();
		a.findViewById(R.id.startShare).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The send intent travels inside the chooser as EXTRA_INTENT and carries the store page of
		// the app's own package as text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://market.android.com/details?id=age.analyzer",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void eachScreenGetsItsBannerOnFocus() {
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
		LinearLayout ad = (LinearLayout) c.get().findViewById(R.id.adView);
		// The banner container stays empty until the window gains focus.
		assertEquals(0, ad.getChildCount());
		c.windowFocusChanged(true);
		assertTrue(ad.getChildAt(0) instanceof AdView);
	}

	@Test
	public void cellsKeepApart() {
		// Asks for 6 cells. Each must have x in [50, 430) and y in [50, 600), and every pair must
		// be more than 90 apart.
		Cell[] cells = Utils.getCells(50, 50, 430, 600, 40, 90, 6);
		assertEquals(6, cells.length);
		for (int i = 0; i < cells.length; i++) {
			assertTrue(cells[i].x >= 50 && cells[i].x < 430 && cells[i].y >= 50 && cells[i].y < 600);
			for (int j = 0; j < i; j++) {
				int dx = cells[i].x - cells[j].x, dy = cells[i].y - cells[j].y;
				// Squared distances avoid a square root. The limit is 90 * 90 = 8100, so two cells
				// 60 apart on both axes (7200) would fail.
				assertTrue(dx * dx + dy * dy > 90 * 90);
			}
		}
	}

	@Test
	public void progressScoresAddReadBestAndClear() {
		// With no scores recorded, the best is -1.
		assertEquals(-1, Settings.getBestScore(), 0);
		Settings.addProgressScore(35.0);
		Settings.addProgressScore(115.0);
		Settings.addProgressScore(20.5);
		assertEquals(Arrays.asList(35.0, 115.0, 20.5), Settings.getProgressScore());
		// The best is the smallest recorded age, 20.5 here, while getProgressScore keeps the order
		// in which scores were added.
		assertEquals(20.5, Settings.getBestScore(), 0);
		Settings.clearScores();
		assertTrue(Settings.getProgressScore().isEmpty());
	}
}
