/*
 * Shows the outcome of a test. onCreate reads an integer score from the launching intent under the
 * SCORE key and turns it into an estimated brain age. It then fills three text views with HTML
 * built from that age, a derived score and a randomly chosen message. The age is also appended to
 * the saved history through Settings on a separate thread while the UI is built. initTop must run
 * right after setContentView, since it finds each view and resizes it with the Utils pixel helpers
 * before any text is set; its buttons open the how-to screen, the store listing and a share
 * intent.
 */
package age.analyzer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class ResultActivity extends BaseActivity {

	/**
	 * Numerator of the displayed score: because it is divided by the estimated age, a younger age
	 * gives a higher score.
	 */
	private static final long SCORE_FACTOR = 12345;
	public static final String SCORE = "SCORE";

	/**
	 * Shared by all instances; picks which message of the chosen category is shown.
	 */
	static  Random random = new Random();

	private int score;
	private double newAge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_layout);
		initTop();
		// A missing extra gives 0, which takes the first branch and yields an age of 120.
		score = getIntent().getIntExtra(SCORE, 0);
		// Scores up to 10 lower the age linearly, e.g. 10 gives 110. Larger scores use 140 over
		// the squared base-10 log, e.g. 100 gives 140 / (2 * 2) = 35 and 1000 gives 140 / 9 ≈
		// 15.56. Both branches give a positive age, so the division below is defined.
		if (score <= 10)
			newAge = 120 -score;
		else {
			final double myLog = Math.log10(score);
			newAge = 140 / (myLog * myLog);
		}
		// newAge is assigned before start(), so the worker sees the final value; the preference
		// write runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Settings.addProgressScore(newAge);
			}
		}).start();

		// Truncated toward zero: an age of 35 gives 12345 / 35 = 352.7, shown as 352.
		long realScore = (long) (SCORE_FACTOR / newAge);
		final String resultText = getTextByAverage();
		TextView resultTextText = (TextView) findViewById(R.id.resultText);
		resultTextText.setText(Html.fromHtml(resultText + "<BR/><BR/>"));
		TextView resultHint = (TextView) findViewById(R.id.resultTextHint);

		String hintText = String.format("<font color='%s'>%s</font>",
				"#00FF00", getString(R.string.your_score_is) + ":");
		hintText += String.format("<font color='%s'>%s</font>", "#FF0000",
				realScore + "");
		resultHint.setText(Html.fromHtml(hintText));

		TextView resultAge = (TextView) findViewById(R.id.resultTextAge);
		resultAge.setText(Html.fromHtml("" + calculateAge()));
	}

	private void submitScore() {
	}

	/**
	 * Puts a yellow label in front of the age as formatted by Utils.formatAgeHtml, ready for
	 * Html.fromHtml.
	 */
	private CharSequence calculateAge() {

		String res = Utils.formatAgeHtml(newAge, getResources());
		return String.format("<font color='%s'>%s</font>",
				"#FFFF00", getString(R.string.result_estimated_age_of_your_brain))
				+ " " + res;
	}

	/**
	 * Works from score alone, not from newAge: it turns the score into a percentage, picks a
	 * message category by thresholds and returns both as HTML.
	 */
	private String getTextByAverage() {
		double per = 0;

		// Above 2000 a slower slope applies, e.g. 2468 gives 11 + 2 = 13. Below it, 300 gives 3 +
		// 0.263 = 3.263.
		if (score > 2000) {
			per = 11 + (score / 1234.0);
		} else {
			per = score / 100.0 + (score / 1142.0);
		}
		// Values under 1, such as the 0 from a score of 0, are raised by one before scaling.
		if (per < 1)
			per += 1;
		// Scales by 1.5, e.g. 3.263 becomes 4.894.
		per += per * 0.5;
		String[] array = null;
		// Checked from the highest threshold down, each exclusive: 4.894 falls in cat2, exactly 8
		// falls in cat5. Every score above 2000 ends at about 18.9 or more and lands in cat7.
		if (per > 11)
			array = getResources().getStringArray(R.array.cat7);
		else if (per > 8)
			array = getResources().getStringArray(R.array.cat6);
		else if (per > 7)
			array = getResources().getStringArray(R.array.cat5);
		else if (per > 6)
			array = getResources().getStringArray(R.array.cat4);
		else if (per > 5)
			array = getResources().getStringArray(R.array.cat3);
		else if (per > 4)
			array = getResources().getStringArray(R.array.cat2);
		else
			array = getResources().getStringArray(R.array.cat1);

		// (int)(per * 100) / 100.0 truncates to two decimals, e.g. 4.894 is shown as 4.89.
		String res = String.format("<font color='%s'> <b>%s</b></font>",
				"#00FF00", getString(R.string.result_your_brain_is_working_at) + " "
						+ (int) (per * 100) / 100.0 + "%! ");

		res += "<BR/><BR/>";
		// The chosen string array must be non-empty, since nextInt rejects a bound of zero.
		res += String.format("<font color='%s'>%s</font>", "#FFFF00",
				array[random.nextInt(array.length)]);

		return res;
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		// Overrides the BaseActivity hook with this screen's background.
		return getResources().getDrawable(R.drawable.result_bkg);
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		// Only gaining focus enables the play button; losing focus leaves it as it is.
		if (focus) {
			View btnPlay = findViewById(R.id.btnPlay);
			btnPlay.setEnabled(true);
		}
	}

	/**
	 * Each view looked up here must sit in a LinearLayout, because every LayoutParams is cast to
	 * LinearLayout.LayoutParams. Sizes and margins go through Utils.getXPixel and getYPixel.
	 */
	private void initTop() 
	{

		// Ajusting the ad view
		View adView = findViewById(R.id.adView);
		LinearLayout.LayoutParams adViewParam = (LinearLayout.LayoutParams) adView.getLayoutParams();

		adViewParam.height = Utils.getYPixel(95);

		View btnPlay = findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing after the launch takes the result screen off the back stack, so Back
				// from the next screen does not return here.
				Intent nextActivity = new Intent(ResultActivity.this,
						HowToActivity.class);
				ResultActivity.this.startActivity(nextActivity);
				ResultActivity.this.finish();
			}
		});

		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) btnPlay.getLayoutParams();
		lParams.width = Utils.getXPixel(225);
		lParams.height = Utils.getYPixel(65);
		lParams.setMargins(0, Utils.getYPixel(1), 0, 0);

		View btnRate = findViewById(R.id.btnRate);
		btnRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName()));
				startActivity(i);
			}
		});
		lParams = (LinearLayout.LayoutParams) btnRate.getLayoutParams();
		lParams.width = Utils.getXPixel(225);
		lParams.height = Utils.getYPixel(65);
		lParams.setMargins(Utils.getXPixel(10), Utils.getYPixel(5), 0, 0);

		TextView txtHint = (TextView) findViewById(R.id.resultTextHint);
		lParams = (LinearLayout.LayoutParams) txtHint.getLayoutParams();
		lParams.height = Utils.getYPixel(100);
		lParams.setMargins(0, Utils.getYPixel(2), 0, 0);

		float lineSpace = getResources().getDimension(R.dimen.line_spacing);
		// The converted dimension is added as extra spacing with a multiplier of 1, so each line
		// grows by that amount only.
		txtHint.setLineSpacing(Utils.getYPixel((int) lineSpace), 1);

		// brain image
		ImageView pic = (ImageView) findViewById(R.id.brain_image);
		lParams = (LinearLayout.LayoutParams) pic.getLayoutParams();
		lParams.width = Utils.getXPixel(174);
		lParams.height = Utils.getYPixel(128);
		lParams.setMargins(0, Utils.getYPixel(5), 0, 0);
		pic.setImageResource(R.drawable.brain_result);

		// scroll text view
		View textResult = findViewById(R.id.scrollView);
		lParams = (LinearLayout.LayoutParams) textResult.getLayoutParams();
		lParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		lParams.setMargins(Utils.getXPixel(15), Utils.getYPixel(1),
				Utils.getXPixel(15), 0);

		TextView textResultText = (TextView) findViewById(R.id.resultText);
		lineSpace = getResources().getDimension(R.dimen.line_spacing);
		textResultText.setLineSpacing(Utils.getYPixel((int) lineSpace), 1);

		LinearLayout krugContainer = (LinearLayout) findViewById(R.id.krugButtonsContainer);
		lParams = (LinearLayout.LayoutParams) krugContainer.getLayoutParams();
		lParams.setMargins(0, Utils.getYPixel(1), 0, 0);

		// music button
		ImageButton musicBtn = (ImageButton) findViewById(R.id.startMusic);
		// The icon must be a BitmapDrawable for this cast; it is replaced by a filtered copy
		// scaled to getXPixel(30) by getYPixel(45).
		Drawable drawable = musicBtn.getDrawable();
		Bitmap bitmapOrg = ((BitmapDrawable) drawable).getBitmap();
		drawable = new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg,
				Utils.getXPixel(30), Utils.getYPixel(45), true));

		musicBtn.setImageDrawable(drawable);

		lParams = (LinearLayout.LayoutParams) musicBtn.getLayoutParams();
		// Width and height both come from getYPixel, as for the sound and share buttons below.
		lParams.width = Utils.getYPixel(71);
		lParams.height = Utils.getYPixel(72);
		lParams.setMargins(Utils.getYPixel(10), 0, 0, 0);

		ImageButton btnSoundControl = (ImageButton) findViewById(R.id.soundControl);
		drawable = btnSoundControl.getDrawable();
		bitmapOrg = ((BitmapDrawable) drawable).getBitmap();
		drawable = new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg,
				Utils.getXPixel(40), Utils.getYPixel(40), true));

		btnSoundControl.setImageDrawable(drawable);

		lParams = (LinearLayout.LayoutParams) btnSoundControl.getLayoutParams();
		lParams.width = Utils.getYPixel(71);
		lParams.height = Utils.getYPixel(72);
		lParams.setMargins(Utils.getYPixel(10), 0, 0, 0);

		// share button
		ImageButton shareBtn = (ImageButton) findViewById(R.id.startShare);
		drawable = shareBtn.getDrawable();
		bitmapOrg = ((BitmapDrawable) drawable).getBitmap();
		drawable = new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg,
				Utils.getXPixel(45), Utils.getYPixel(41), true));

		shareBtn.setImageDrawable(drawable);

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(Utils.createShareIntent());
			}
		});

		lParams = (LinearLayout.LayoutParams) shareBtn.getLayoutParams();
		lParams.width = Utils.getYPixel(71);
		lParams.height = Utils.getYPixel(72);
		lParams.setMargins(Utils.getYPixel(10), 0, 0, 0);

		View textAge = findViewById(R.id.resultTextAge);
		lParams = (LinearLayout.LayoutParams) textAge.getLayoutParams();
		lParams.setMargins(Utils.getXPixel(15), Utils.getYPixel(1),
				Utils.getXPixel(15), 0);

		TextView resultAge = (TextView) textAge;
		// Reuses the lineSpace read for the result text, so the age text gets the same spacing.
		resultAge.setLineSpacing(Utils.getYPixel((int) lineSpace), 1);
	}
}
