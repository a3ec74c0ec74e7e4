/*
 * Robolectric tests that walk from HowToActivity into GameActivity and on to ResultActivity or the
 * level list, with the main looper paused. startFromHowTo and game build the screens. showCells
 * advances time past the countdown and the display so the cells are closed, and tap sends one
 * ACTION_DOWN to the board at a cell's x and y. Private fields such as cells, totalScore,
 * levelStartTime, firstBalls and balls are read or set through ReflectionHelpers, so renaming them
 * breaks these tests.
 */
package age.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/**
 * The brain-age test, continuing a saved test and training, as the screens join them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Holds the controller of the latest game so a test can pause it, which is when GameActivity
	 * saves its progress.
	 */
	private ActivityController<GameActivity> controller;

	/** Presses HowToActivity's start button and returns the intent it sends. */
	private Intent startFromHowTo(Intent howTo) {
		HowToActivity a = Robolectric.buildActivity(HowToActivity.class, howTo).setup().get();
		a.findViewById(R.id.startTest).performClick();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	private GameActivity game(Intent intent) {
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	/** Runs the countdown and the time the numbers show; returns the cells, closed by then. */
	private Cell[] showCells(GameActivity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		return ReflectionHelpers.getField(a, "cells");
	}

	private void tap(GameActivity a, Cell cell) {
		// Only ACTION_DOWN is sent; the tests rely on the board acting on it.
		a.findViewById(R.id.board).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell.x, cell.y, 0));
	}

	private String buttonText(GameActivity a) {
		return ((Button) a.findViewById(R.id.btn_Next)).getText().toString();
	}

	private int score(GameActivity a) {
		return (Integer) ReflectionHelpers.getField(a, "totalScore");
	}

	@Test
	public void testPassesAndFailsLevelsThenOpensTheResult() {
		Intent intent = startFromHowTo(new Intent());
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		GameActivity a = game(intent);
		// Level 1 begins with 3 tries, and Next stays disabled until the level ends.
		assertEquals("Level 1 ( tries left: 3 )", buttonText(a));
		assertFalse(a.findViewById(R.id.btn_Next).isEnabled());

		Cell[] cells = showCells(a);
		assertEquals(3, cells.length);
		// Cells come ordered by number and are all closed once the numbers hide.
		for (int i = 0; i < cells.length; i++) {
			assertFalse(cells[i].isVisible());
			if (i > 0)
				assertTrue(cells[i - 1].getNum() < cells[i].getNum());
		}
		// cells tapped from the smallest number to the largest pass the level: 3^(3-2) points
		for (Cell cell : cells)
			tap(a, cell);
		assertTrue(a.findViewById(R.id.btn_Next).isEnabled());
		assertEquals("Next level ( tries left: 3 )", buttonText(a));
		// A pass spends no try and adds a ball, giving the 4 balls seen next.
		assertEquals(3, score(a));

		// a wrong tap fails the 4-ball level: one cell shown is worth 1 point, and a try is spent
		a.findViewById(R.id.btn_Next).performClick();
		cells = showCells(a);
		assertEquals(4, cells.length);
		tap(a, cells[1]);
		assertTrue(cells[1].isFailed());
		assertTrue(cells[3].isVisible());
		assertEquals("Continue ( tries left: 2 )", buttonText(a));
		// The score is 3 + 1 = 4. The failed cell is marked and the remaining cells are opened.
		assertEquals(4, score(a));

		// the 3-ball level again: its second visit takes a fifth off, and 0.8 adds nothing
		a.findViewById(R.id.btn_Next).performClick();
		assertEquals(3, showCells(a).length);
		tap(a, ReflectionHelpers.<Cell[]>getField(a, "cells")[1]);
		assertEquals(4, score(a));

		// the ball count stops at MINIMUM_BALLS
		a.findViewById(R.id.btn_Next).performClick();
		cells = showCells(a);
		// Each failure takes a ball off: 4, then 3, then 2.
		assertEquals(2, cells.length);
		tap(a, cells[1]);
		assertEquals("See the result ( tries left: 0 )", buttonText(a));

		a.findViewById(R.id.btn_Next).performClick();
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		// The last failure adds 1 point, 4 + 1 = 5, and the third spent try ends the test.
		assertEquals(5, result.getIntExtra(ResultActivity.SCORE, -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void slowLevelEarnsOnlySixtyFivePercent() {
		GameActivity a = game(new Intent());
		Cell[] cells = showCells(a);
		// 10 s for 3 balls is past twice the allowance of 1.5 s
		ReflectionHelpers.setField(a, "levelStartTime", System.currentTimeMillis() - 10000);
		for (Cell cell : cells)
			tap(a, cell);
		assertEquals(1, score(a));
	}

	@Test
	public void continueStartsFromTheProgressThatThePausedGameSaved() {
		Intent intent = new Intent();
		intent.putExtra("MODE", 1);
		// nothing saved yet: a whole game's tries
		assertEquals("Level 1 ( tries left: 3 )", buttonText(game(intent)));

		GameActivity a = game(new Intent());
		for (Cell cell : showCells(a))
			tap(a, cell);
		a.findViewById(R.id.btn_Next).performClick();
		// Passing level 1 and failing the 4-ball level leaves 2 tries, which are saved on pause.
		tap(a, showCells(a)[1]);
		controller.pause();

		// a training game left on level 6 keeps the saved test as it was
		Intent training = new Intent();
		training.putExtra("MODE", 2);
		training.putExtra("START_LEVEL", 5);
		game(training);
		controller.pause();

		GameActivity resumed = game(startFromHowTo(intent));
		// The resumed test shows Level 1 again but keeps 2 tries and starts on the 4-ball level it
		// stopped at.
		assertEquals("Level 1 ( tries left: 2 )", buttonText(resumed));
		assertEquals(4, (int) (Integer) ReflectionHelpers.getField(resumed, "firstBalls"));

		// once the last try is spent, the next continue starts a whole game again
		tap(resumed, showCells(resumed)[1]);
		resumed.findViewById(R.id.btn_Next).performClick();
		tap(resumed, showCells(resumed)[1]);
		// Two more failures spend the last tries.
		assertEquals("See the result ( tries left: 0 )", buttonText(resumed));
		controller.pause();
		assertEquals("Level 1 ( tries left: 3 )", buttonText(game(intent)));
	}

	@Test
	public void arcStartsAtThePreviousCellAboveTheTappedOne() {
		BoardView board = (BoardView) game(new Intent()).findViewById(R.id.board);
		// getAlfa0 is private and called by name. From (100, 150) up to (100, 50) the offset is 0
		// across and -100 down, an angle of -π/2, whose sine is -1.
		double alfa0 = ReflectionHelpers.callInstanceMethod(board, "getAlfa0",
				ClassParameter.from(Cell.class, new Cell(100, 50, 10)),
				ClassParameter.from(Cell.class, new Cell(100, 150, 10)));
		// the direction from the tapped cell up to the previous one
		assertEquals(-1, Math.sin(alfa0), 1e-9);
	}

	@Test
	public void trainingMarksWrongTapsAndEndsPastTwentyFiveBalls() {
		Activity select = Robolectric.buildActivity(TrainingSelectLevel.class).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.levelGrid);
		// The level list offers 20 levels; position 1 opens the second.
		assertEquals(20, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent howTo = shadowOf(select).getNextStartedActivity();
		assertEquals(HowToActivity.class.getName(), howTo.getComponent().getClassName());

		HowToActivity h = Robolectric.buildActivity(HowToActivity.class, howTo).setup().get();
		// HowToActivity switches its text and start button to the training strings when opened
		// from the level list.
		assertEquals(h.getString(R.string.howto_training),
				((TextView) h.findViewById(R.id.howto_text)).getText().toString());
		assertEquals(h.getString(R.string.howto_start_training),
				((Button) h.findViewById(R.id.startTest)).getText().toString());

		GameActivity a = game(startFromHowTo(howTo));
		// Training labels show no tries, and level 2 has 4 balls.
		assertEquals("Level 2", buttonText(a));
		Cell[] cells = showCells(a);
		assertEquals(4, cells.length);
		// A wrong tap in training marks the cell as failed and shows it, keeps the other cells
		// closed and leaves Next disabled. Tapping all the cells in order afterwards still passes
		// the level.
		tap(a, cells[1]);
		assertTrue(cells[1].isFailed());
		assertTrue(cells[1].isVisible2());
		assertFalse(cells[2].isVisible());
		assertFalse(a.findViewById(R.id.btn_Next).isEnabled());
		for (Cell cell : cells)
			tap(a, cell);
		assertEquals("Next level", buttonText(a));

		// Setting balls to 26, one past 25, makes Next end the training by finishing the activity.
		ReflectionHelpers.setField(a, "balls", 26);
		a.findViewById(R.id.btn_Next).performClick();
		assertTrue(a.isFinishing());
	}
}
