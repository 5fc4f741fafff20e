package unnamed;

/*
 * Countdown shown before the game begins.
 */

public class CountdownScene extends Scene {
    private final static float explodeInterval = 40f;
    private ScoreText countdownText = null;
    private int timeLeft = 0;

    public CountdownScene(GameEngine engine) {
        super(engine, 82);

        countdownText = new ScoreText(GameApp.spriteLoader.getSpriteDef(123 + 15), -1.5f, 8);
        countdownText.setPrefixChar(10);
        countdownText.setPosition(GameConstants.screenWidth / 2 - 5, GameConstants.screenHeight/2 - 10);
        countdownText.setOffset(-1,-1);
        timeLeft = 100;
        countdownText.setValue(timeLeft);
    }

    protected float accumulator = 0f;
    protected void updateSpawning(GameEngine engine) {
        accumulator += engine.getFrameTime();
        // Subtracting instead of zeroing keeps the leftover time, so bursts stay at one per
        // interval on average.
        if(accumulator > explodeInterval) {
            accumulator -= explodeInterval;

            // Between 4 and 6 particles per burst.
            int amount = random.nextInt(3) + 4;
            switch(random.nextInt(3)) {
                case 0:
                    effects.spawnBurst(amount);
                    break;
                case 1:
                    effects.spawnSparks(random.nextInt(4) + 1);
                    break;
                case 2:
                    effects.spawnSmoke(random.nextInt(2) + 1);
                    break;
            }
        }

    }

    @Override
    public void update(GameEngine engine) {
        updateScene(engine);
        // Frames longer than maxElapsedMs change the physics step to the measured time.
        if(elapsedMs > maxElapsedMs) {
            physics.setStep(elapsedMs);
        }
        switch(phase) {
            case 0:  // intro
                physics.update(elapsedMs);
                hud.update(engine);
                background.update(engine);
                timer.update(engine);
                effects.update(engine);
                foreground.update(engine);
                pieceSpawner.update(engine);
                physics.update(engine);

                // Rounds up so the display shows 1 until the last millisecond, and 0 only once the
                // clock has run out.
                long tl = clock.getRemaining();
                int newTimeLeft = 0;
                if(tl > 0)
                    newTimeLeft = (int)Math.ceil(tl / 1000f);
                countdownText.setValue(newTimeLeft);

                updateSpawning(engine);

                // Switches to in-game play exactly once, when the countdown reaches zero; the
                // fruit spawner restarts at that moment.
                if(newTimeLeft<=0){
                    fruitSpawner.reset();
                    phase = 4;
                    hud.active = true;
                    GameApp.sounds.play(16);
                }

                break;
            case 4:  // in game
                physics.update(elapsedMs);
                hud.update(engine);
                background.update(engine);
                timer.update(engine);
                foreground.update(engine);
                pieceSpawner.update(engine);
                physics.update(engine);
                // Unlike the intro phase, effects are not updated here, so burst effects freeze
                // once play starts.
                tick(engine, 131);
                break;
        }
    }

    @Override
    public void reset() {
        super.reset();
        timeLeft = 100;
        fruitSpawner.reset();
        countdownText.setValue(timeLeft);
        // Clock limit and displayed value both start from timeLeft, keeping the text in step with
        // the clock after a restart.
        clock.setLimit(timeLeft);
        effects.spawnSparks(1);
    }

    @Override
    public void onResume () {
        super.onResume();
        timer.reset();
        pieceSpawner.reset();
    }

    @Override
    public void draw(GlRenderer ade) {
        super.draw(ade);
        countdownText.draw(ade);
        if(phase == 4 || phase == 5)  // in game
            fruitSpawner.draw(ade);
    }

    @Override
    public void handleInput(SpriteObject input) {
    }

}
