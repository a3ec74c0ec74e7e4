/*
 * Holds app-wide static state and helpers. init(Context) stores the context and loads the
 * typefaces and background drawables; the initDPI overloads set X and Y scale factors against a
 * 480x800 reference, and getXPixel and getYPixel use them to map layout sizes to the real screen.
 * init must run before getScaledByHeightBitmap and createShareIntent, because both read myContext.
 * The other helpers format a fractional age as years, months and days, place non-overlapping cells
 * at random, animate two views trading places in a LinearLayout, and add a banner ad view to an
 * activity.
 */
package age.analyzer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class Utils {
	/**
	 * Set by init: TF1 is the bundled font only when the default locale language is English, and
	 * the system sans-serif otherwise; TF2 always comes from assets.
	 */
	public static Typeface TF1, TF2;
	public static Drawable BKG;
	public static Drawable MAIN_BKG;

	/**
	 * Scale factors from the 480x800 reference to the current screen. They stay 1.0 until an
	 * initDPI overload runs; for example, a 720x1280 screen gives X_FACTOR 1.5 and Y_FACTOR 1.6.
	 */
	public static float X_FACTOR = 1.0f, Y_FACTOR = 1.0f;
	/**
	 * Only initDPI(int, int) updates this; the Activity overload leaves it unchanged.
	 */
	static int ORIGINAL_WIDTH = 480;
	/**
	 * Both patterns take a color and then the text, in that order, through String.format.
	 */
	public static final String HTML_COLOR_BOLD_TEXT = "<font color='%s'> <b>%s</b></font>";
	public static final String HTML_COLOR_TEXT = "<font color='%s'>%s</font>";

	private static final String PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static AdSize adSize;

	/**
	 * Set by init; the bitmap and share helpers dereference it, so they throw if init has not run
	 * first.
	 */
	public static Context myContext;

	public static void init(Context c) {
		myContext = c;
		String lan = Locale.getDefault().getLanguage();
		if ("en".equalsIgnoreCase(lan)) {
			TF1 = Typeface.createFromAsset(c.getAssets(), "fonts/font1.ttf");
		} else {
			TF1 = Typeface.SANS_SERIF;
		}
		TF2 = Typeface.createFromAsset(c.getAssets(), "fonts/font2.ttf");
		BKG = c.getResources().getDrawable(R.drawable.bkg);
		MAIN_BKG = c.getResources().getDrawable(R.drawable.main_bkg);
	}

	public static void initDPI(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The float cast before dividing keeps the fraction; integer division would turn 1280/800
		// into 1.
		Utils.Y_FACTOR = (float) display.getHeight() / 800;
		Utils.X_FACTOR = (float) display.getWidth() / 480;
	}

	public static void initDPI(int h, int w) {
		Y_FACTOR = h / 800f;
		X_FACTOR = w / 480f;
		ORIGINAL_WIDTH = w;
	}

	/**
	 * The cast truncates toward zero, so with X_FACTOR 1.5 a value of 25 becomes 37.
	 */
	public static int getXPixel(int pixel) {
		return (int) (pixel * X_FACTOR);
	}

	public static int getYPixel(int pixel) {
		return (int) (pixel * Y_FACTOR);
	}

	public static void switchPlaces(final View first, final View second,
			final LinearLayout parent) {
		final View left, right;
		// Orders the two views by their current left edge, so the caller may pass them in either
		// order.
		if (first.getLeft() < second.getLeft()) {
			left = first;
			right = second;
		} else {
			left = second;
			right = first;
		}
		// The offset is the gap between left edges, so each view lands where the other started.
		// With lefts 0 and 200, the left view moves +200 and the right view moves -200.
		Animation anLeft = new TranslateAnimation(0,
				right.getLeft() - left.getLeft(), 0, 0);
		anLeft.setInterpolator(new LinearInterpolator());
		anLeft.setDuration(1000);
		anLeft.setRepeatCount(0);
		// fillAfter keeps each view drawn at its end position until the layout swap below takes
		// effect.
		anLeft.setFillAfter(true);
		anLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		Animation anRight = new TranslateAnimation(0,
				left.getLeft() - right.getLeft(), 0, 0);
		anRight.setInterpolator(new LinearInterpolator());
		anRight.setDuration(1000);
		anRight.setRepeatCount(0);
		anRight.setFillAfter(true);
		anRight.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Swap the two views in the layout once the animation is done
				parent.post(new Runnable() {

					@Override
					public void run() {
						// Runs after the end callback returns. Removing both views and adding
						// right and then left leaves them as the last two children of parent, with
						// right before left.
						parent.removeView(left);
						parent.removeView(right);
						parent.addView(right);
						parent.addView(left);
					}
				});

			}
		});
		// Both animations start together with the same duration; only anRight's end triggers the
		// swap.
		left.startAnimation(anLeft);
		right.startAnimation(anRight);
	}

	/**
	 * Reads v's current height, so v must already be laid out. The result is scaleWidthPercent of
	 * that height tall, with the width scaled to keep the aspect ratio.
	 */
	public static Bitmap getScaledByHeightBitmap(float scaleWidthPercent,
			int resID, View v) {
		int height = v.getHeight();
		Bitmap bmp = createByHeght(scaleWidthPercent, resID, height);
		int bmpHeight = bmp.getHeight();
		float resHeight = height * scaleWidthPercent;
		// Example: with a v height of 400 and a scale of 0.5, resHeight is 200; a sampled 300x600
		// bitmap then gives resWidth 200/600*300 = 100.
		float resWidth = resHeight / bmpHeight * bmp.getWidth();
		Bitmap res = Bitmap.createScaledBitmap(bmp, (int) (resWidth),
				(int) (resHeight), true);
		// The sampled intermediate bitmap is recycled; only the exact-size copy is returned.
		bmp.recycle();
		return res;
	}

	private static Bitmap createByHeght(float scaleWidthPercent, int resID,
			int height) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode fills only outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		opts.inPurgeable = true;
		BitmapFactory.decodeResource(myContext.getResources(), resID, opts);
		int outHeight = opts.outHeight;
		opts = new BitmapFactory.Options();
		// The sample size is the integer ratio of the source height to the target height. For
		// example, 1200 over 400*0.5 gives 6. BitmapFactory rounds this down to a power of two and
		// treats values of 1 or less as 1.
		opts.inSampleSize = (int) (outHeight / (height * scaleWidthPercent));
		opts.inPurgeable = true;
		return BitmapFactory.decodeResource(myContext.getApplicationContext()
				.getResources(), resID, opts);

	}

	public static String formatAge(double age, Resources r) {
		// The fractional part of age times 365 gives days. A month counts as 30 days and is
		// clamped to 1..11. Example: age 25.6 gives 219 days, so month is 7 and days is 9.
		int days = (int) ((age - (int) age) * 365);
		int month = days / 30;
		if (month <= 0)
			month = 1;
		if (month > 11)
			month = 11;
		// The remainder comes from the unclamped day count. For example, 0.99 years gives 361
		// days, so month is 12 clamped to 11, and days is 1.
		days = days % 30;
		// A zero day count is shown as 1 rather than 0.
		if (days == 0)
			days = 1;
		// Whole years truncate toward zero; the unit labels come from string resources.
		return ((int) age) + " "
				+ r.getString(R.string.result_years) + " " + month + " "
				+ r.getString(R.string.result_months) + " " + days + " "
				+ r.getString(R.string.result_days);
	}

	/**
	 * Computes the same numbers as formatAge, wrapped in HTML with red values and yellow labels.
	 */
	public static String formatAgeHtml(double age, Resources r) {
		int days = (int) ((age - (int) age) * 365);
		int month = days / 30;
		if (month <= 0)
			month = 1;
		if (month > 11)
			month = 11;
		days = days % 30;
		if (days == 0)
			days = 1;
		// Each number and each label is its own font element: numbers use AGECOLOR and labels use
		// TCOLOR.
		String AGECOLOR = "#FF0000";
		String TCOLOR = "#FFFF00";
		return String.format(HTML_COLOR_TEXT, AGECOLOR, ((int) age)
				+ " ")
				+ String.format(HTML_COLOR_TEXT, TCOLOR,
						r.getString(R.string.result_years) + " ")
				+ String.format(HTML_COLOR_TEXT, AGECOLOR, month + " ")
				+ String.format(HTML_COLOR_TEXT, TCOLOR,
						r.getString(R.string.result_months))
				+ " "
				+ String.format(HTML_COLOR_TEXT, AGECOLOR, days)
				+ " "
				+ String.format(HTML_COLOR_TEXT, TCOLOR,
						r.getString(R.string.result_days));
	}

	/**
	 * Places up to count cells at random centres in [minX, maxX) by [minY, maxY). It rejects any
	 * centre within distance of an accepted one, so the array can be shorter than count. maxX must
	 * exceed minX and maxY must exceed minY, because nextInt rejects a bound of zero or less.
	 */
	public static Cell[] getCells(int minX, int minY, int maxX, int maxY,
			int radius, int distance, int count) {
		Random r = new Random(System.currentTimeMillis());
		ArrayList<Cell> cells = new ArrayList<Cell>();
		int mX = maxX - minX, mY = maxY - minY;
		int x, y;
		int fault = 0;
		// fault counts rejections in total, not in a row, so generation stops after the 50th
		// collision however many cells were placed.
		while (count > 0 && fault < 50) {
			x = r.nextInt(mX);
			y = r.nextInt(mY);
			boolean notCollided = true;
			x += minX;
			y += minY;
			for (Cell cell : cells) {
				// Compares squared distances to avoid a square root. Because the test is <=, a
				// point exactly distance away is rejected: with distance 30, offsets 18 and 24
				// give 324+576 = 900.
				if ((cell.x - x) * (cell.x - x) + (cell.y - y) * (cell.y - y) <= distance
						* distance) {
					notCollided = false;
					break;
				}
			}
			if (notCollided) {
				cells.add(new Cell(x, y, radius));
				count--;
			} else {
				fault++;
                Log.d("Barin Age Test","Collision in generating balls");
			}
		}
		Cell[] res = new Cell[cells.size()];
		return cells.toArray(res);
	}

	/**
	 * Wraps a plain-text send intent in a chooser. The subject is the app name, and the text is a
	 * store link built from myContext's package name.
	 */
	public static Intent createShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, myContext.getResources()
				.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id="
				+ myContext.getPackageName());
		return Intent.createChooser(intent, "Share");
	}
	
	/**
	 * Adds a banner AdView to the layout with id adView and starts loading an ad, with the
	 * emulator registered as a test device. Returns null, and adds nothing, when the activity has
	 * no such layout.
	 */
	public static AdView initAdView(Activity activity) {
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.adView);
		if (layout == null)
			return null;
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(PUB_ID);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		adView.loadAd(adRequest);

		return adView;
	}
	
	public static void initPrefferedAdSize() {
		adSize = AdSize.BANNER;
	}
}
