package unnamed;

import java.util.Random;

/**
 * Base of the game modes: the controller's shared parts, score and best score, the round start,
 * the per-frame update, the ending that posts the mode's message once, drawing, slice scoring
 * and combos, and the pause button.
 */
public abstract class Scene extends BaseScene implements ScoreTarget {
	protected BackgroundScene background;
	protected SplashEmitter effects;
	protected ParticleSystem foreground;
	protected BladeRenderer floatingText;
	protected FruitSlicer slicer;
	protected ScorePanel scoreBoard;
	protected BulletSpawner launcher;
	protected ScoreRenderer gameOverPanel;
	/** The round's clock, restarted with each round. */
	protected ElapsedTimer clock;
	protected Random random = new Random();

	/** 0 while playing, 4 while the game-over panel shows, 5 once the mode's message is posted. */
	protected int state;
	protected int score;
	protected int bestScore;

	private boolean pauseTouched;
	private ImageRegion pauseButton;

	public Scene(GameController game, int layer) {
		super(game, layer);
		background = game.background;
		effects = game.splashes;
		foreground = game.pieceSpawner;
		floatingText = game.bladeTrail;
		slicer = game.slicer;
		scoreBoard = game.scorePanel;
		launcher = game.launcher;
		gameOverPanel = game.gameOverPanel;
		clock = game.timer;
		pauseButton = game.spriteLoader.getRegion(141);
	}

	/**
	 * Starts a round. The parts are shared by every scene, so the scene registers itself again
	 * and puts the launcher back to its usual throw.
	 */
	@Override
	public void update() {
		reset();
		state = 0;
		score = 0;
		pauseTouched = false;
		// Restarted with the round, so a mode's timing never carries over from the last game.
		clock.restart();
		slicer.stopped = false;
		slicer.paused = false;
		slicer.clearSlices();
		// The slicer and spawner are shared by every scene, so callbacks come here only once this
		// scene registers.
		slicer.setListener(this);
		foreground.setListener(this);
		effects.clearAll();
		floatingText.clearAll();
		foreground.clearAll();
		launcher.clearActive();
		gameOverPanel.reset();
		scoreBoard.setHeaderValue(0);
		// The footer starts at the best score; load swaps in the running score once it is higher.
		scoreBoard.setFooterValue(bestScore);
		updateBackdrop(-0.8f);
	}

	/**
	 * Slots sit relative to the screen centre. Example: height 800 gives halfHeight 400, so 250
	 * and 380; width 480 gives 120.
	 */
	protected void updateBackdrop(float gravity) {
		float halfHeight = GameConstants.screenHeight / 2;
		launcher.layoutSlots(gravity, halfHeight - 150f, halfHeight - 20f, 200f, GameConstants.screenWidth * 0.25f);
		launcher.setGravity(gravity);
	}

	@Override
	public void pause() {
		super.pause();
		// Registers again, as update does, because another scene may have taken the shared parts.
		slicer.setListener(this);
		foreground.setListener(this);
	}

	/**
	 * One frame: the launcher throws only in state 0.
	 */
	@Override
	public void load(GameController g) {
		updateCommon(g);
		// Only the footer shows the new best; bestScore itself changes only through setHighScore.
		if (score > bestScore) {
			scoreBoard.setFooterValue(score);
		}
		scoreBoard.setHeaderValue(score);
		slicer.update(g);
		background.update(g);
		effects.update(g);
		// In states 4 and 5 nothing new is thrown, but pieces already in flight keep moving.
		if (state == 0) {
			launcher.updateParticles(g);
		}
		foreground.update(g);
		floatingText.update(g);
		scoreBoard.update(g);
	}

	/**
	 * Work every mode does each frame: a touch on the pause button posts 8, which pauses.
	 */
	protected void updateCommon(GameController g) {
		// onTouch only sets the flag; clearing it here makes one touch post 8 once.
		if (pauseTouched) {
			pauseTouched = false;
			g.sendSimpleMessage(8);
		}
	}

	/**
	 * Runs the game-over panel in state 4; once it is done, posts the mode's message and moves
	 * to state 5, so the message goes out once.
	 */
	protected void updateEnding(GameController g, int message) {
		gameOverPanel.update(g);
		// The state == 4 check stops a second post, since the panel keeps reporting done in state
		// 5.
		if (state == 4 && gameOverPanel.isDone()) {
			state = 5;
			g.sendSimpleMessage(message);
		}
	}

	@Override
	public void render(GlRenderer r) {
		background.draw(r);
		effects.draw(r);
		foreground.draw(r);
		floatingText.draw(r);
		slicer.render(r);
		scoreBoard.draw(r);
	}

	@Override
	public void destroy() {
		launcher.clearActive();
		foreground.clearAll();
	}

	@Override
	public void onTouch(float x, float y, int action) {
		// The score panel draws the pause button in the bottom-left corner.
		if (action == 0 && x < pauseButton.width - GameConstants.screenWidth / 2f
				&& y < pauseButton.height - GameConstants.screenHeight / 2f) {
			pauseTouched = true;
		}
	}

	/**
	 * A sliced fruit counts for the combo and scores 1; a bomb scores nothing.
	 */
	@Override
	public void onSlice(SpriteObject s, CollisionData d) {
		// Set before the bomb check, so bombs and fruit both get the new gravity.
		s.setGravity(-2.2f);
		if (s.model.special) {
			onBomb(s);
			return;
		}
		// A bomb returns before this, so it never counts toward a combo.
		super.onSlice(s, d);
		effects.emit(s, d);
		floatingText.spawnEffects(s, d);
		addScore(1);
	}

	protected void onBomb(SpriteObject s) {
		game.sound.queueEffect(17);
	}

	/**
	 * Combo bonus: 2 fruits give +5 and "combo", 3 or more give +10 and "super combo".
	 */
	@Override
	protected void onFlush(int count, float x, float y) {
		// count 1 gives no bonus. Example: 3 fruits in one slice score 3 plus 10, so 13.
		if (count > 2) {
			floatingText.spawnTile(x, y, 153, 30f);
			addScore(10);
		} else if (count > 1) {
			floatingText.spawnTile(x, y, 120, 24f);
			addScore(5);
		}
	}

	protected void addScore(int points) {
		score += points;
		scoreBoard.animate();
	}

	@Override
	public int getScore() {
		return score;
	}

	/**
	 * Updates the header now rather than waiting for the next frame.
	 */
	public void setScore(int score) {
		this.score = score;
		scoreBoard.setHeaderValue(score);
	}

	public int getHighScore() {
		return bestScore;
	}

	@Override
	public void setHighScore(int score) {
		// No comparison is made; whatever is passed becomes the best score and the footer.
		bestScore = score;
		scoreBoard.setFooterValue(score);
	}
}
