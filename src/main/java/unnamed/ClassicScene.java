package unnamed;

/**
 * Classic mode (81): fruit and bombs thrown in waves. A sliced fruit scores 1 and the combo bonus.
 * Three missed fruits end the round; a sliced bomb posts 42 (shake), explodes, posts 40 and ends
 * the round. The ending posts 35.
 */
public class ClassicScene extends Scene {
	private static final int MAX_MISSES = 3;
	private static final float EXPLOSION_TIME = 30f;

	private SteppedStrip lives;
	private BufferedSprite missTip;
	private SegmentedBar rays;
	private FadingQuad flash;
	private int misses;
	private float missTime;
	private float explosion;
	private long waveTime;

	public ClassicScene(GameController game) {
		super(game, 81);
		// Life marks, top right: a missed fruit turns one mark to its second frame.
		lives = new SteppedStrip(game.spriteLoader.getRegion(130), 2f, MAX_MISSES);
		lives.setOffset(-1, -1);
		lives.setPosition(GameConstants.screenWidth / 2 - 5, GameConstants.screenHeight / 2 - 5);
		missTip = new BufferedSprite(game.spriteLoader.getRegion(122));
		// The bomb's explosion: eight rays growing out of it, then a white flash.
		rays = new SegmentedBar(SegmentedBar.createBuffer(8), 16);
		for (int i = 0; i < 8; i++) {
			// Ray i points at i*45 degrees plus up to 30 more, so ray 2 lies between 90 and 120
			// degrees, with a random length of up to 0.5.
			SegmentedBar.writePair(rays.positions, i * 2, random.nextFloat() * 0.5f, i * 45f + random.nextFloat() * 30f);
		}
		rays.slant = 0.3f;
		flash = new FadingQuad(1, 1, 1, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		flash.setSize(GameConstants.screenWidth, GameConstants.screenHeight);
		flash.setPosition(-GameConstants.screenWidth / 2, -GameConstants.screenHeight / 2);
	}

	@Override
	public void update() {
		super.update();
		// Clears misses, life marks, timers and flash so the next round starts from zero.
		misses = 0;
		lives.setFilledCount(0);
		missTime = 0;
		explosion = 0;
		waveTime = -1;
		flash.setAlpha(0);
	}

	@Override
	public void load(GameController g) {
		super.load(g);
		// Counts down by game speed. The miss tip shows while this is positive, for 20 units after
		// a miss.
		missTime -= g.getSpeed();
		switch (state) {
			case 0:
				// The next wave comes 400 ms after the screen is clear.
				if (foreground.getCount() == 0 && launcher.getActiveCount() == 0) {
					long now = clock.getElapsedMillis();
					// A waveTime of -1 means no wave is pending. The first clear frame arms it,
					// and a later frame past the deadline throws the wave.
					if (waveTime < 0) {
						waveTime = now + 400;
					} else if (now > waveTime) {
						waveTime = -1;
						throwWave();
					}
				}
				break;
			case 3:
				explosion += g.getSpeed();
				rays.scroll = explosion * 0.12f;
				// Alpha grows as explosion/30, so it is 0.5 after 15 units and full when the
				// ending starts.
				flash.setAlpha(explosion / EXPLOSION_TIME);
				if (explosion > EXPLOSION_TIME) {
					g.sendSimpleMessage(40);
					gameOverPanel.reset();
					state = 4;
				}
				break;
			case 4:
				// Fades 0.05 per unit of speed, so a full flash is gone after 20 units.
				flash.setAlpha(flash.alpha2 - 0.05f * g.getSpeed());
				updateEnding(g, 35);
				break;
		}
	}

	/**
	 * Waves grow with the score; one in six is a burst with bombs, whose fuses burn (sound 12).
	 */
	private void throwWave() {
		// With score 0 this gives 2 or 3. With score 95 it gives 5 or 6, and from score 120 it is
		// capped at 6 or 7.
		int count = 2 + Math.min(score / 30, 4) + random.nextInt(2);
		switch (random.nextInt(6)) {
			case 0:
				launcher.spawnRow(count);
				break;
			case 1:
				launcher.spawnCluster(count);
				break;
			case 2:
				launcher.spawnArc(count);
				break;
			case 3:
				launcher.spawnMixed(count);
				break;
			case 4:
				launcher.spawnVariant(count);
				break;
			default:
				// A burst ignores count and throws only 1 or 2.
				launcher.spawnBurst(1 + random.nextInt(2));
				game.sound.queueEffect(12);
		}
	}

	/**
	 * A whole fruit that leaves the screen is a miss (sound 15, tip 122 where it fell).
	 */
	@Override
	public void onParticleRemoved(SpriteObject s) {
		// Only whole, non-special fruit count, and only during play. Sliced ones and removals
		// during the explosion or ending are ignored.
		if (state != 0 || s.dying || s.model.special) {
			return;
		}
		misses++;
		lives.setFilledCount(misses);
		game.sound.queueEffect(15);
		// The tip appears at the fruit's x, on the bottom edge of the screen.
		missTip.setPosition(s.getPosX(), missTip.getPivotY() / 2 - GameConstants.screenHeight / 2);
		missTime = 20f;
		// A third miss goes straight to the ending and skips the explosion state.
		if (misses >= MAX_MISSES) {
			slicer.stopped = true;
			game.sound.queueEffect(16);
			gameOverPanel.reset();
			state = 4;
		}
	}

	@Override
	protected void onBomb(SpriteObject s) {
		super.onBomb(s);
		game.sendSimpleMessage(42);
		slicer.stopped = true;
		// Clears the thrown objects so nothing more is sliced or missed while the bomb explodes.
		launcher.clearActive();
		rays.setPosition(s.getPosX(), s.getPosY());
		explosion = 0;
		state = 3;
	}

	@Override
	public void render(GlRenderer r) {
		super.render(r);
		lives.draw(r);
		if (missTime > 0) {
			missTip.draw(r);
		}
		if (state == 3) {
			rays.draw(r);
		}
		// Drawn every frame, since its alpha stays 0 outside the explosion and ending.
		flash.draw(r);
		if (state == 4 || state == 5) {
			gameOverPanel.draw(r);
		}
	}
}
