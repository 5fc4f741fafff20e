package unnamed;

/**
 * Base type for game scenes. Tracks the paused flag and delegates rendering
 * to concrete implementations.
 */
public abstract class BaseScene extends TrailRecorder {
	protected boolean paused;
	protected GameController game = null;
	public int layer = -1;

	public BaseScene(GameController game, int layer) {
		this.layer = layer;
		this.game = game;
	}

	/**
	 * Sets paused to false on pause and true on resume; isPaused follows these values.
	 */
	public void pause() {
		this.paused = false;
		game.pause();
	}

	public void resume() {
		this.paused = true;
		game.reset();
	}

	public void advanceClock(GameController game) {
		game.update();
	}

	public void onTouch(float x, float y, int type) {
	}

	/**
	 * Higher tiers take precedence: above 3 queues sound effect 14, exactly 3 queues 13, lower
	 * tiers queue none.
	 */
	@Override
	protected void flush(int phase) {
		super.flush(phase);
		if (phase > 3) {
			game.sound.queueEffect(14);
		} else if (phase > 2) {
			game.sound.queueEffect(13);
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public abstract void render(GlRenderer renderer);

	public abstract void load(GameController game);

	public abstract void update();

	public abstract void destroy();

}
