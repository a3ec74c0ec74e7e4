/*
 * Robolectric tests of ResultActivity. result builds the screen with a score extra, and text reads
 * a view's text. showsCategory checks the result text against every message of a category string
 * array, so a test need not know which message was picked.
 */
package age.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	private ResultActivity result(int score) {
		Intent i = new Intent();
		i.putExtra(ResultActivity.SCORE, score);
		return Robolectric.buildActivity(ResultActivity.class, i).setup().get();
	}

	private String text(ResultActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** True when the result text holds one of the messages of the category array. */
	private boolean showsCategory(ResultActivity a, int arrayId) {
		for (String message : a.getResources().getStringArray(arrayId))
			if (text(a, R.id.resultText).contains(message))
				return true;
		return false;
	}

	@Test
	public void resultShowsAgeScoreAndMessageAndRecordsTheAge() throws Exception {
		ResultActivity a = result(100);
		// 140 / log10(100)^2 = 35 years, and 12345 / 35 gives the score 352
		assertTrue(text(a, R.id.resultTextAge).contains("35 years"));
		assertTrue(text(a, R.id.resultTextHint).endsWith(":352"));
		assertTrue(text(a, R.id.resultText).contains("1.63%"));
		assertTrue(showsCategory(a, R.array.cat1));
		// The age may reach Settings after the screen is built, so this polls for up to 2 s (100 ×
		// 20 ms).
		for (int i = 0; i < 100 && Settings.getProgressScore().isEmpty(); i++)
			Thread.sleep(20);
		assertEquals(Arrays.asList(35.0), Settings.getProgressScore());

		a.findViewById(R.id.btnRate).performClick();
		// Rate opens the app's store page; Play returns to HowToActivity and closes the result.
		assertEquals("market://details?id=age.analyzer",
				shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.btnPlay).performClick();
		assertEquals(HowToActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void ageAndCategoryFollowTheScore() {
		// up to 10 the age falls linearly from 120
		ResultActivity a = result(5);
		// 120 - 5 = 115.
		assertTrue(text(a, R.id.resultTextAge).contains("115 years"));
		assertTrue(showsCategory(a, R.array.cat1));

		// Higher scores give lower ages, through 140 / log10(score)^2. For example, 3000 gives 140
		// / 3.477^2 ≈ 11.6 years. Scores of 280, 500 and 3000 fall in categories 2, 6 and 7.
		List<int[]> cases = Arrays.asList(new int[] { 280, R.array.cat2 },
				new int[] { 500, R.array.cat6 }, new int[] { 3000, R.array.cat7 });
		for (int[] c : cases)
			assertTrue("score " + c[0], showsCategory(result(c[0]), c[1]));
	}
}
