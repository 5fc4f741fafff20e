/*
 * Runs a timed round on top of Scene: update resets the clock to 100 seconds and throws one row.
 * Each load call advances either state 0 (play, with paced random spawns and a seconds readout) or
 * state 4 (ending, without the launcher), and render adds the countdown digits and the game-over
 * panel. In this class, state moves from 0 to 4 only inside load, when the readout reaches zero.
 * Spawn waves follow accumulated engine speed rather than wall time.
 */
package unnamed;

/*
 * Time mode: play while the 100 s clock runs, then the game-over panel and message 131.
 */

public class CountdownScene extends Scene {
    /**
     * Accumulated engine speed needed per spawn wave.
     */
    private final static float explodeInterval = 40f;
    private ScoreText countdownText = null;
    private int timeLeft = 0;

    public CountdownScene(GameController engine) {
        super(engine, 82);

        countdownText = new ScoreText(engine.spriteLoader.getRegion(123 + 15), -1.5f, 8);
        countdownText.setPrefixChar(10);
        countdownText.setPosition(GameConstants.screenWidth / 2 - 5, GameConstants.screenHeight/2 - 10);
        countdownText.setOffset(-1,-1);
        timeLeft = 100;
        countdownText.setValue(timeLeft);
    }

    protected float accumulator = 0f;
    protected void updateSpawning(GameController engine) {
        accumulator += engine.getSpeed();
        // The test is strict and the overshoot is kept rather than zeroed: with speed 3 and the
        // accumulator at 39 it reaches 42, a wave fires and 2 carries over, while exactly 40 fires
        // nothing.
        if(accumulator > explodeInterval) {
            accumulator -= explodeInterval;

            // Bursts hold 4 to 6, rows get 1 to 4 and clusters 1 or 2 as their argument.
            int amount = random.nextInt(3) + 4;
            switch(random.nextInt(3)) {
                case 0:
                    launcher.spawnBurst(amount);
                    break;
                case 1:
                    launcher.spawnRow(random.nextInt(4) + 1);
                    break;
                case 2:
                    launcher.spawnCluster(random.nextInt(2) + 1);
                    break;
            }
        }

    }

    @Override
    public void load(GameController engine) {
        updateCommon(engine);
        // A score above the best is shown as the best.
        if(score > bestScore) {
            scoreBoard.setFooterValue(score);
        }
        switch(state) {
            case 0:  // playing
                scoreBoard.setHeaderValue(score);
                slicer.update(engine);
                background.update(engine);
                effects.update(engine);
                launcher.updateParticles(engine);
                foreground.update(engine);
                floatingText.update(engine);
                scoreBoard.update(engine);

                // Seconds round up, so 1500 ms left shows 2 and 1 ms shows 1; zero or negative
                // time shows 0 and ends play.
                long tl = clock.getRemainingMillis();
                int newTimeLeft = 0;
                if(tl > 0)
                    newTimeLeft = (int)Math.ceil(tl / 1000f);
                countdownText.setValue(newTimeLeft);

                updateSpawning(engine);

                // Ends play exactly once, when the countdown reaches zero; the game-over panel
                // starts at that moment and the blade stops.
                if(newTimeLeft<=0){
                    gameOverPanel.reset();
                    state = 4;
                    slicer.stopped = true;
                    engine.sound.queueEffect(16);
                }

                break;
            case 4:  // time is up
                scoreBoard.setHeaderValue(score);
                slicer.update(engine);
                background.update(engine);
                effects.update(engine);
                foreground.update(engine);
                floatingText.update(engine);
                scoreBoard.update(engine);
                // Unlike play, the launcher is not updated here, so no fruit is thrown once time
                // is up.
                updateEnding(engine, 131);
                break;
        }
    }

    /**
     * Starts a new round: panel reset, a 100-second clock and a first row thrown.
     */
    @Override
    public void update() {
        super.update();
        timeLeft = 100;
        gameOverPanel.reset();
        countdownText.setValue(timeLeft);
        clock.setDurationSeconds(timeLeft);
        launcher.spawnRow(1);
    }

    @Override
    public void destroy () {
        // Base teardown runs before the effects and floating text are cleared.
        super.destroy();
        effects.clearAll();
        floatingText.clearAll();
    }

    @Override
    public void render(GlRenderer renderer) {
        // Digits are drawn after the base scene, so they appear on top of it.
        super.render(renderer);
        countdownText.draw(renderer);
        if(state == 4 || state == 5)  // time is up
            gameOverPanel.draw(renderer);
    }

    @Override
    public void onParticleRemoved(SpriteObject input) {
    }

}
