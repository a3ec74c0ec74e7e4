/*
 * Runs one memory round after another: a countdown, a timed look at numbered cells, then a phase
 * where the player must tap the cells in array order. RefreshHandler drives the first two phases
 * from currentGameState and the shared timerTime, and each startStage method resets both.
 * startStageThree starts the clock that endLevel and endFailedLevel use for scoring. Taps arrive
 * through onTouch and processClick, and the Next button starts another round, ends training, or
 * opens ResultActivity once tries run out. Outside training, onPause writes balls, tries and the
 * failure slots to Settings.
 */
package age.analyzer;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Game screen. BoardView.STATE_ONE is the countdown, STATE_TWO shows the numbered cells and
 * STATE_THREE accepts taps. Mode 1 resumes progress from Settings, mode 2 is training and any
 * other mode starts at 3 balls.
 */
public class GameActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private static final int LAST_LEVEL = 10;
	private RefreshHandler handler;
	private BoardView board;
	int timerTime = 3;
	private int currentGameState = -100;
	int balls = 3;
	private static final int DEFAULT_TRIES_NUM = 3;
	/**
	 * Drops by one per failed round; at zero the Next button opens the results instead of another
	 * round.
	 */
	private int tries = DEFAULT_TRIES_NUM;
	private boolean started;
	public static int SECOND = 1000;
	public static final int MINIMUM_BALLS = 2;
	/**
	 * Milliseconds allowed per ball before a round counts as overtime; 4 balls get 2000 ms.
	 */
	private static final int BALL_TIME = 500;
	private long levelStartTime;
	private Cell[] cells;
	private Button button;
	private int mMode;
	/**
	 * Maps a ball count to how many times a round of that size has been scored.
	 */
	private HashMap<Integer, Integer> visitedLevels = new HashMap<Integer, Integer>();
	private int totalScore;
	private int timeFactor = 1;
	/**
	 * Ball counts at the first three failures; any later failure overwrites the third slot.
	 */
	private int firstBalls;
	private int secondBalls;
	private int thirdBalls;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		initTop();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mMode = getIntent().getIntExtra("MODE", 0);
		board = (BoardView) findViewById(R.id.board);
		board.isTraining = false;
		if (mMode == 1) {
			balls = Settings.getBalls();
			int[] succeses = Settings.getSucesses();
			firstBalls = succeses[0];
			secondBalls = succeses[1];
			thirdBalls = succeses[2];
			tries = Settings.getTries();
		} else if (mMode == 2) {
			int startLevel = getIntent().getIntExtra("START_LEVEL", 0);
			// START_LEVEL 0 gives 3 balls, which the button shows as level 1 (balls - MINIMUM_BALLS).
			balls = startLevel + MINIMUM_BALLS + 1;
			timeFactor = 5;
			board.isTraining = true;
		} else {
			balls = 3;
		}
		handler = new RefreshHandler();

		button = (Button) findViewById(R.id.btn_Next);
		button.setOnClickListener(this);
		board.setOnTouchListener(this);
	}

	protected void onDestroy() {
		handler.removeMessages(0);
		board.onDestroy();
		super.onDestroy();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// started keeps later focus changes, such as returning from another window, from
		// restarting the round.
		if (hasFocus && !started) {
			startStageOne();
			started = true;
		}
	}

	private Cell[] generateCells(int cellCount) {
		// Rounds up to the next multiple of ten above cellCount: 7 gives 10 and 10 gives 20.
		int max = ((cellCount / 10) + 1) * 10;
		NumGenerator gen = new NumGenerator(0, max);

		// r is the cell radius and e a gap; the area handed to Utils.getCells is inset by r + e on
		// every side.
		int r = (int) (35 * Utils.Y_FACTOR * board.SIZE_FACTOR);
		int e = (int) (6 * Utils.Y_FACTOR * board.SIZE_FACTOR);

		int[] nums = gen.shufle(cellCount);
		Cell[] res = Utils.getCells(r + e, r + e, board.getWidth() - (r + e),
				board.getHeight() - (r + e), r, r * 2 + e, cellCount);
		for (int i = 0; i < res.length; i++) {
			res[i].num = nums[i];
			// order is the array index, which processClick requires taps to follow.
			res[i].order = i;
		}
		return res;
	}

	private void startStageOne() {
		button.setEnabled(false);
		// The level shown is balls minus two, so 3 balls read as level 1.
		button.setText(getString(R.string.game_level) + " " + (balls - MINIMUM_BALLS));
		if (mMode != 2) {

			button.setText(button.getText() + " ( "
					+ getString(R.string.game_btn_attempts_left) + tries + " )");
		} else {
			// Training shows the cells longer as rounds grow: 4 balls give factor 2, 7 give 3, 12
			// give 4, 15 or more give 5.
			if (balls < 5) {
				timeFactor = 2;
			} else if (balls < 10) {
				timeFactor = 3;
			} else if (balls < 15) {
				timeFactor = 4;
			} else {
				timeFactor = 5;
			}
		}
		timerTime = 3;
		currentGameState = BoardView.STATE_ONE;
		board.setState(BoardView.STATE_ONE);
		handler.sleep(0);
	}

	public void startStageTwo() {
		timerTime = 3;
		currentGameState = BoardView.STATE_TWO;
		// Ten or more cells use the reduced radius; smaller rounds get the normal one.
		if (balls > 9) {
			board.reduceRadiusSize();
		} else {
			board.restoreRadiusSize();
		}
		cells = generateCells(balls);
		board.setCells(cells);
		board.setState(BoardView.STATE_TWO);
		SoundManager.playSound(SoundManager.OPEN_BALLS);
		handler.sleep(0);
	}

	public void startStageThree() {
		board.setState(BoardView.STATE_THREE);
		currentGameState = BoardView.STATE_THREE;
		levelStartTime = System.currentTimeMillis();
		SoundManager.playSound(SoundManager.CLOSE_BALLS);
	}

	public void onClick(View v) {
		// Training ends on the press after a round grows past 25 balls.
		if (mMode == 2 && balls > 25) {
			finish();
		} else if (tries == 0) {
			finishGame();
		} else {
			startStageOne();
		}
	}

	public boolean onTouch(View v, MotionEvent e) {
		boolean eventConsumed = false;

		// Board events are always consumed, but only a first touch during STATE_THREE counts as a
		// tap.
		switch (v.getId()) {

		case R.id.board:
			eventConsumed = true;
			if (currentGameState == BoardView.STATE_THREE
					&& e.getAction() == MotionEvent.ACTION_DOWN) {
				processClick(e);
			}
			break;

		}
		return eventConsumed;
	}

	private void processClick(MotionEvent e) {
		if (cells == null)
			return;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].contains(e.getX(), e.getY())) {
				if (cells[i].isVisible())
					return;
				// A tap is right on the first cell or on a cell whose predecessor is already
				// shown, so cells open strictly in array order.
				if (i == 0 || cells[i - 1].isVisible()) {
					cells[i].setVisible(true);
					if (i > 0) {
						board.startAnimator(i);					
					}
					// Sounds are posted to the board's queue, so they play after touch handling
					// returns.
					board.post(new Runnable() {
						public void run() {
							SoundManager.playSound(SoundManager.PRESSED2);
						}
					});
					// State stays STATE_THREE after the last cell, but every cell is now visible,
					// so later taps return early.
					if (i == cells.length - 1) {
						endLevel();
					}
					break;
				} else {
					board.post(new Runnable() {
						public void run() {							
							SoundManager.playSound(SoundManager.ERROR);
						}
					});
					// Outside training a wrong tap reveals the cell and ends the round; in
					// training it is marked and tapping goes on.
					if (mMode != 2) {
						cells[i].setVisible(true);
					} else {
						cells[i].setVisible2(true);
					}
					cells[i].setFailed(true);
					if (mMode != 2) {
						endFailedLevel();
					}
				}
			}
		}
		board.invalidate();
	}

	int getVisibleNum() {
		int i = 0;
		for (Cell cell : cells) {
			if (cell.isVisible())
				i++;
		}
		return i;
	}

	private void endFailedLevel() {
		// Runs before all cells are revealed, so the base score counts only the cells shown so
		// far.
		int tScore = getLevelMaxScore();
		long overtime = System.currentTimeMillis() - levelStartTime;
		// Integer division counts whole budgets of balls * BALL_TIME: 4 balls at 3500 ms give
		// 1500/2000 = 0, and at 4100 ms give 2100/2000 = 1.
		overtime = overtime - balls * BALL_TIME;
		overtime = overtime / (balls * BALL_TIME);

		// mult is 1 for overtime of zero or less and 0 from 1 up, so a round earns tScore or 0.65
		// of it; += on an int drops the fraction.
		long mult = overtime <= 0 ? 1 : (1 - overtime < 0 ? 0 : 1
				- overtime);
		double levelScore = (mult) * (tScore * 0.35)
				+ (0.65 * tScore);
		totalScore += levelScore;
		button.setEnabled(true);
		for (int i = 0; i < cells.length; i++)
			cells[i].setVisible(true);
		if (firstBalls == 0) {
			firstBalls = balls;
		} else if (secondBalls == 0) {
			secondBalls = balls;
		} else {
			thirdBalls = balls;
		}
		tries--;
		if (tries <= 0) {
			button.setText(R.string.game_summary);
		} else {
			button.setText(R.string.game_continue);
		}

		// The next round has one ball fewer, but never fewer than MINIMUM_BALLS.
		if (balls > MINIMUM_BALLS) {
			balls--;
		}
		if (mMode != 2) {

			button.setText(button.getText() + " ( "
					+ getString(R.string.game_btn_attempts_left) + tries + " )");
		}
	}

	private void proccessNightAchievement() {
		Calendar cal = Calendar.getInstance();
		if (cal.get(Calendar.HOUR_OF_DAY) >= 4) {
		}

	}

	private void finishGame() {
		Intent i = new Intent(this, ResultActivity.class);
		i.putExtra("SCORE", totalScore);
		i.putExtra("SIZE", 10);
		startActivity(i);
		finish();
	}

	private void endLevel() {
		int tScore = getLevelMaxScore();
		long overtime = System.currentTimeMillis() - levelStartTime;
		overtime -= balls * BALL_TIME;
		overtime = overtime / (balls * BALL_TIME);

		// Same rule as endFailedLevel: within the budget mult is 1, and one full budget over makes
		// it 0.
		long mult = overtime > 0 ? 1 - overtime < 0 ? 0 : 1 - overtime
				: 1;
		double levelScore = mult * (0.35 * tScore) + 0.65 * tScore;
		totalScore += levelScore;
		balls++;
		button.setText(R.string.game_btn_next_level);

		if (mMode != 2) {

			button.setText(button.getText() + " ( "
					+ getString(R.string.game_btn_attempts_left) + tries + " )");
		}
		button.setEnabled(true);
	}

	protected void onPause() {
		super.onPause();
		// Training keeps the saved test as it is.
		if (mMode == 2) return;
		Settings.saveBalls(balls);
		// With no tries left, saved progress resets to 3 balls, 3 tries and no recorded failures.
		if (tries <= 0) {
			Settings.saveBalls(3);
			Settings.saveSuccessCount(0, 0, 0);
			Settings.saveTries(DEFAULT_TRIES_NUM);
		} else {
			Settings.saveBalls(balls);
			Settings.saveSuccessCount(firstBalls, secondBalls, thirdBalls);
			Settings.saveTries(tries);
		}
	}

	private int getLevelMaxScore() {
		int res = 1;
		// Base score is 3 raised to the number of visible cells minus two: 4 visible give 9, and 2
		// or fewer give 1.
		for (int i = 2; i < getVisibleNum(); i++) {
			res = res * 3;
		}
		// each earlier visit of this level lowers its score by a fifth
		Integer visits = visitedLevels.get(balls);
		if (visits != null) {
			// With a base of 9 and one earlier visit, the result is (int)(9 - 1.8) = 7.
			res = (int) (res - res * 0.2 * visits);
		}
		// The visit is recorded after the penalty, so the first scoring of a size is not reduced.
		if (visits == null) {
			visitedLevels.put(balls, 1);
		} else {
			visitedLevels.put(balls, visits + 1);
		}
		return res;
	}

	private class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (currentGameState == BoardView.STATE_ONE) {
				// Starting from 3, the board shows 2, 1 and 0 one second apart, each with a tick
				// sound; the fourth message sets -1 and opens stage two.
				board.setTimeSeconds(--timerTime);
				if (timerTime != -1) {
					board.post(new Runnable() {

						public void run() {
							SoundManager.playSound(SoundManager.PRESSED3);
						}
					});
					sleep(SECOND);
				} else {
					startStageTwo();
				}
			} else if (currentGameState == BoardView.STATE_TWO) {
				// The first message takes timerTime from 3 to 0 and the second to -3, each
				// followed by a wait of 750 * timeFactor ms; the third opens stage three, so cells
				// show 1.5 s at factor 1.
				if (timerTime > -1) {
					timerTime -= 3;
					sleep((SECOND * timeFactor * 3 / 4));
				} else {
					startStageThree();
				}
			}
		}

		public void sleep(long delayMillis) {
			// Clearing pending messages keeps one tick queued, so restarting stage one never
			// doubles the pace.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}

	};

	protected boolean isPlaySoundInBKG() {
		return false;
	}

	private void initTop() {
		View view = findViewById(R.id.adView);
		LinearLayout.LayoutParams nextParam = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		nextParam.height = Utils.getYPixel(95);

		view = findViewById(R.id.btn_Next);
		nextParam = (LinearLayout.LayoutParams) view.getLayoutParams();
		nextParam.width = Utils.getXPixel(460);
		nextParam.height = Utils.getYPixel(65);
		nextParam.setMargins(0, Utils.getYPixel(1), 0, 0);
	}

}
