/*
 * Runs the rounds of the fruit game. Each round walks a sequence of six level cells while the
 * gauge fills with the round timer, and the bars show the round number and the current step.
 * startFirstRound or reset prepares the state. onTick plays the next cell, or after the last cell
 * loads the next round's pattern and starts it through the scene's fuse. checkTimeLimit ends the
 * game once the timer passes the round's limit. Rounds beyond the table are configured by the game
 * scene through configureWave.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import unnamed.FruitTypes.Level;

/**
 * Controls the main game flow: timer, bars, and current stage.
 */
public class StageScene extends DrawableBase {
	/**
	 * getLevelValue walks these two tables together: the level value is the number of thresholds
	 * the round has reached, capped at 9.
	 */
	protected static final int[] thresholds = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	protected static final int[] levelValues = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	protected int levelIndex = 0;

	private int round;
	private SequenceState sequence = new SequenceState();

	/**
	 * Row per round: the first five entries pick cell levels through FruitTypes.findByMode; the
	 * sixth entry is never read, because cell 5 is always FruitTypes.levels[4].
	 */
	private int[][] patterns = { { 11, 11, 2, 2, 11, 11 },
			{ 12, 111, 3, 3, 22, 112 }, { 22, 12, 111, 112, 22, 111 },
			{ 3, 11, 12, 112, 111, 22 }, { 112, 112, 22, 111, 112, 4 },
			{ 4, 22, 111, 23, 111, 22 }, { 12, 13, 111, 23, 1111, 22 },
			{ 112, 112, 23, 1111, 22, 111 }, { 111, 1111, 122, 23, 22, 122 },
			{ 22, 23, 122, 1111, 1111, 23 }, };

	/**
	 * Ten rounds, each with a limit of 45000 ms. loadPattern indexes this array by the round
	 * field.
	 */
	private float[] timeLimits = { 45000, 45000, 45000, 45000, 45000, 45000,
			45000, 45000, 45000, 45000, };

	private int[] buffer;
	private GaugePanel gauge;
	private ElapsedTimer timer;

	private BufferedSprite leftBar;
	private MaskedStrip middleBar;
	private SingleSelectStrip bottomBar;

	public StageScene(GameController game) {
		FruitSpriteSheet sheet = game.spriteLoader;
		buffer = new int[5];

		gauge = new GaugePanel(sheet);

		// Placeholder limit until reset or startFirstRound sets the per-round limit.
		gauge.setLimit(60 * 1000);
		float pivotX = gauge.getPivotX() / 2.0f;
		float y = 0;
		gauge.setPosition(pivotX, y);

		timer = new ElapsedTimer(game);

		y = -y;
		// Each bar sits to the right of the gauge and is stacked downward from y 0 by half its
		// region height plus a small gap.
		float left = gauge.getPivotX();
		ImageRegion region;
		left += 4;
		region = sheet.getRegion(149);
		y -= region.height / 2.0f;
		y -= 6;
		leftBar = new BufferedSprite(region);
		leftBar.setOrigin(0, -0.5f);
		leftBar.setPosition(left, y);

		region = sheet.getRegion(156);
		middleBar = new MaskedStrip(region, -2, 8);
		middleBar.setOverlayValue(10);
		middleBar.setOffset(0, -0.5f);
		middleBar.setPosition(leftBar.x + leftBar.getPivotX(), y);

		y -= region.height / 2.0f;
		y -= 4;
		region = sheet.getRegion(144);
		bottomBar = new SingleSelectStrip(region, -1.5f, 6);
		bottomBar.setOffset(0, -1);
		bottomBar.setPosition(left - 3, y);
	}

	/**
	 * Restarts the timer and empties the gauge without changing the round or the step.
	 */
	public void update() {
		timer.restart();
		gauge.advance(0);
	}

	/**
	 * Loads no pattern. Zeroing levelIndex makes getLevelValue search the thresholds again from
	 * the start.
	 */
	public void reset() {
		round = 0;
		sequence.reset();
		bottomBar.setSelected(0);
		middleBar.setIndex(round + 1);
		timer.restart();
		this.levelIndex = 0;
	}

	/**
	 * Cells 1 to 5 are played as swaps, one per tick. The tick after cell 5 moves to the next
	 * round and starts its fuse from cell 0.
	 */
	public void onTick(FruitGameScene game) {
		if (sequence.hasNext()) {
			Level config = sequence.advance();
			bottomBar.setSelected(sequence.index);
			playSequence(game, config);
		} else {
			round++;
			loadPattern(game, round);
			bottomBar.setSelected(0);
			startNextRound(game);
		}
	}

	public void loadPattern(FruitGameScene game, int round) {
		// Rounds 0 to 9 come from the tables. The limit is read through the round field, and each
		// caller sets that field equal to the parameter before calling.
		if (round < patterns.length) {
			int[] pattern = patterns[round];
			Level[] cells = sequence.cells;
			for (int i = 0; i < 5; i++) {
				cells[i] = FruitTypes.findByMode(pattern[i]);
			}
			cells[5] = FruitTypes.levels[4];
			sequence.timeLimit = timeLimits[this.round];
			sequence.startIndex = 0;
		} else {
			game.configureWave(sequence, round);
		}
		// Both branches end with the step index back at 0.
		sequence.reset();
	}

	public void render(GlRenderer r) {
		GL10 gl = r.activeGl;
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);

		gauge.render(r);
		leftBar.draw(r);
		bottomBar.draw(r);
		middleBar.draw(r);
		gl.glPopMatrix();
	}

	/**
	 * The gauge limit comes from the sequence that loadPattern has just filled. highlight selects
	 * cell 0 on the bottom bar before the fuse starts.
	 */
	private void startNextRound(FruitGameScene game) {
		middleBar.setIndex(round + 1);

		gauge.setLimit(sequence.timeLimit);
		gauge.advance(0);

		timer.restart();

		Level config = sequence.highlight();
		int type = config.mode;
		int[] buffer = this.buffer;
		// fillShuffled fills the five-slot buffer and returns how many leading entries are valid.
		// Only that many are passed on.
		int used = FruitTypes.fillShuffled(buffer, type);

		game.startFuse(buffer, 0, used, sequence.startIndex, sequence.delay,
				type);
	}

	/**
	 * Takes the limit from timeLimits[0] directly, loads round 0, and then fills the first row
	 * through loadRow instead of a fuse.
	 */
	public void startFirstRound(FruitGameScene scene) {
		bottomBar.setSelected(0);
		gauge.setLimit(timeLimits[0]);
		gauge.advance(0);

		timer.restart();

		round = 0;
		loadPattern(scene, 0);

		Level config = sequence.highlight();
		int type = config.mode;
		int used = FruitTypes.fillShuffled(buffer, type);
		scene.loadRow(buffer, used, 0, 0, type);
	}

	private void playSequence(FruitGameScene game, Level config) {
		int type = config.mode;
		int[] buffer = this.buffer;
		int used = FruitTypes.fillShuffled(buffer, type);

		game.startSwap(buffer, 0, used, type);
	}

	/**
	 * advance returns true only when the elapsed milliseconds strictly exceed the round limit, for
	 * example 45001 against 45000.
	 */
	public void checkTimeLimit(FruitGameScene game) {
		// 计时器超过限制，游戏结束
		if (gauge.advance(timer.getElapsedMillis())) {
			game.finishGame();
		}
	}

	public int getRound() {
		return round;
	}

	public int getStep() {
		return sequence.index;
	}

	/**
	 * levelIndex caches how many thresholds have been passed, so later calls start from there. It
	 * only moves forward until reset zeroes it. Example: round 3 with levelIndex 0 steps k up to
	 * 3, where thresholds[3] = 4 exceeds 3, so it stores 3 and returns 3. From round 9 up, the
	 * loop runs past the table, stores 9 and returns 9; later calls then take the early return.
	 */
	public int getLevelValue() {
		int i;
		int round = this.round;
		int index = this.levelIndex;
		int length = thresholds.length;

		if (index >= length) {
			return levelValues[levelValues.length - 1];
		}

		if (round >= thresholds[index]) {
			int k = index;
			int t;
			while (true) {
				k++;
				if (k < length) {
					if (round < thresholds[k]) {
						i = k;
						t = k;
						break;
					}
				} else {
					i = length;
					t = levelValues.length - 1;
					break;
				}
			}

			this.levelIndex = i;
			return levelValues[t];
		} else {
			return levelValues[this.levelIndex];
		}
	}

	/**
	 * Six cells walked by an index that starts at 0. advance increments before reading, so when
	 * hasNext is checked first it returns only cells 1 to 5. Cell 0 is reached through highlight.
	 */
	public class SequenceState {
		public Level[] cells = new Level[6];
		public int startIndex;
		public float delay;
		public float timeLimit;

		private int index;

		public void reset() {
			index = 0;
		}

		public boolean hasNext() {
			return index < cells.length - 1;
		}

		public Level advance() {
			index++;
			return cells[index];
		}

		/**
		 * Also moves the bottom bar's selection to the current index.
		 */
		public Level highlight() {
			StageScene.this.bottomBar.setSelected(index);
			return cells[index];
		}
	}
}
