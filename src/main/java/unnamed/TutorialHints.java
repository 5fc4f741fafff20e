/*
 * Runs a practice mode on RunnerScene that shows three fading hint sprites, held at
 * INDEX_ARROW_RIGHT, INDEX_ARROW_UP and INDEX_ARROW_DOWN. onSlice counts matches and consecutive
 * misses and chooses hints; load advances the base scene by state, fades every hint each frame,
 * and keeps restarting the INDEX_ARROW_RIGHT hint until the first match. Each hint has a 5000 ms
 * cooldown tracked in lastShownTimes, and render draws only activeHint.
 */
package unnamed;

public class TutorialHints extends RunnerScene {

    private static final int SPRITE_ARROW_START = 125;
    private static final int SPRITE_HINT_SWIPE = 126;
    private static final int SPRITE_HINT_TAP = 127;
    /**
     * Static, so these survive update() and new instances; each hint is shown once per process
     * until cleared elsewhere.
     */
    public static boolean firstHintShown = false;
    public static boolean secondHintShown = false;
    private static final long HINT_COOLDOWN_MS = 5000L;
    private static final float FADE_SPEED = 0.08F;
    private static final int INDEX_ARROW_RIGHT = 0;
    private static final int INDEX_ARROW_UP = 1;
    private static final int INDEX_ARROW_DOWN = 2;
    /**
     * True until the first miss of a round, so that miss shows the INDEX_ARROW_DOWN hint whatever
     * missCount is.
     */
    private boolean hintPending = true;
    private boolean swipeHintPending = true;
    /**
     * While true, load restarts the INDEX_ARROW_RIGHT fade every frame, so that hint stays at its
     * starting fade; the first match clears it.
     */
    private boolean needsReset = true;
    /**
     * Consecutive misses; a match or update resets it to zero.
     */
    private int missCount = 0;
    private FadingSprite[] hints;
    /**
     * Clock time at which each hint was last allowed to show, read and written by isReady.
     */
    private long[] lastShownTimes;
    private FadingSprite activeHint;

    public TutorialHints(GameController controller) {
        super(controller);
        ImageRegion region = this.game.spriteLoader.getRegion(114);
        float rightX = GameConstants.screenWidth / 2 - region.width - 5.0F;
        float topY = GameConstants.screenHeight / 2 - region.height / 2.0F - 5.0F;
        hints = new FadingSprite[3];
        hints[INDEX_ARROW_RIGHT] = new FadingSprite(game.spriteLoader, SPRITE_ARROW_START);
        hints[INDEX_ARROW_RIGHT].setTranslation(-95.0F, -63.0F);
        hints[INDEX_ARROW_RIGHT].setPosition(rightX, topY);
        float centerX = GameConstants.screenWidth * 0.5F - 5.0F;
        float centerY = GameConstants.screenHeight / 2 - region.height - 5.0F;
        hints[INDEX_ARROW_UP] = new FadingSprite(game.spriteLoader, SPRITE_HINT_SWIPE);
        hints[INDEX_ARROW_UP].setOrigin(-1.0F, -1.0F);
        hints[INDEX_ARROW_UP].setPosition(centerX, centerY);
        hints[INDEX_ARROW_DOWN] = new FadingSprite(game.spriteLoader, SPRITE_HINT_TAP);
        hints[INDEX_ARROW_DOWN].setOrigin(-1.0F, -0.9F);
        hints[INDEX_ARROW_DOWN].setPosition(centerX, centerY);
        lastShownTimes = new long[3];

        for (int i = 0; i < 3; ++i) {
            // Starting at -5000 makes isReady pass on the first call even when the round clock is
            // near zero, since now - 5000 >= -5000.
            lastShownTimes[i] = -5000L;
        }

        needsReset = true;
        // activeHint can point at a hint that was never set up; render skips it while it is
        // finished.
        activeHint = hints[INDEX_ARROW_RIGHT];
    }

    /**
     * Restarts the fade-in on a hint; a finished hint is not drawn, so clearing it here makes the
     * sprite visible again.
     */
    public static void setupHint(FadingSprite hint) {
        hint.alpha = 1.0F;
        hint.finished = false;
        hint.phase = 0;
        hint.visible = true;
        hint.fadeRate = -FADE_SPEED;
        hint.delayTimer = 35.0F;
    }

    @Override
    public void update() {
        // Resets the per-round flags and cooldowns. If the first hint was already shown in this
        // process, nothing is drawn until another hint is chosen.
        super.update();

        for (int i = 0; i < 3; ++i) {
            lastShownTimes[i] = -5000L;
        }

        needsReset = true;
        missCount = 0;
        hintPending = true;
        swipeHintPending = true;
        if (firstHintShown) {
            activeHint = null;
        } else {
            showFirstHint();
        }
    }

    private void showFirstHint() {
        if (isReady(INDEX_ARROW_RIGHT) && !firstHintShown) {
            firstHintShown = true;
            setupHint(hints[INDEX_ARROW_RIGHT]);
            activeHint = hints[INDEX_ARROW_RIGHT];
        }
    }

    private void showTapHint() {
        // No static flag guards this hint, so it can show repeatedly, limited only by its
        // cooldown.
        if (isReady(INDEX_ARROW_DOWN)) {
            setupHint(hints[INDEX_ARROW_DOWN]);
            activeHint = hints[INDEX_ARROW_DOWN];
        }
    }

    private void showSwipeHint() {
        // Cleared on first use so the swipe hint is tried once per matched touch; onSlice sets it
        // back on a match.
        if (swipeHintPending) {
            swipeHintPending = false;
            if (isReady(INDEX_ARROW_UP) && !secondHintShown) {
                secondHintShown = true;
                setupHint(hints[INDEX_ARROW_UP]);
                activeHint = hints[INDEX_ARROW_UP];
            }

        }
    }

    /**
     * Hides the swipe hint by marking it finished, which draw treats as hidden.
     */
    private void dismissSecondHint() {
        hints[INDEX_ARROW_UP].finished = true;
        hints[INDEX_ARROW_UP].phase = 2;
    }

    // True when the hint has not been shown within the cooldown; records the time when it is.
    private boolean isReady(int index) {
        // For example, a hint last shown at 1000 is not ready at 5500 (500 < 1000) but is ready at
        // 6000; a true result also records now, so callers must show the hint when it returns
        // true.
        long now = clock.getElapsedMillis();
        boolean ready;
        if (now - HINT_COOLDOWN_MS < lastShownTimes[index]) {
            ready = false;
        } else {
            lastShownTimes[index] = now;
            ready = true;
        }

        return ready;
    }

    @Override
    public void render(GlRenderer renderer) {
        super.render(renderer);
        FadingSprite hint = activeHint;
        if (hint != null && !hint.finished) {
            hint.draw(renderer);
        }

    }

    @Override
    public void onSlice(SpriteObject sprite, CollisionData data) {
        if (checkMatch(sprite, data)) {
            // Clearing stackedCount and timer stops the pile-up countdown, and blinkState -1 lets
            // the next entry into segment 0 queue the sound again.
            stackedCount = 0;
            timer = 0.0F;
            blinkState = -1;
            swipeHintPending = true;
            dismissSecondHint();
            // Once the first match happens, load stops restarting the right-arrow hint
            // every frame.
            if (needsReset) {
                needsReset = false;
            }

            addScore(1);
            missCount = 0;
        } else {
            ++missCount;
            // A miss starts a boost, or extends one already running.
            if (boosting) {
                extendBoost();
            } else {
                boosting = true;
                startBoost();
            }

            // For example, the first miss of a round shows the hint, the second does not, and the
            // third shows it again if 5000 ms have passed.
            if (missCount >= 3 || hintPending) {
                showTapHint();
            }

            hintPending = false;
        }

        scoreBoard.setHeaderValue(score);
        effects.emit(sprite, data);
        floatingText.spawnEffects(sprite, data);
        sprite.setGravity(-2.2F);
    }

    @Override
    public void load(GameController controller) {
        updateCommon(controller);
        // Once the running score beats bestScore, the footer tracks it live.
        if (score > bestScore) {
            scoreBoard.setFooterValue(score);
        }

        switch (state) {
            case 0:
                scoreBoard.setHeaderValue(score);
                slicer.update(controller);
                background.update(controller);
                effects.update(controller);
                launcher.updateParticles(controller);
                foreground.update(controller);
                floatingText.update(controller);
                scoreBoard.update(controller);
                updateSpeed(controller);
                spawnItems(controller);
                // Once six or more items are stacked, the INDEX_ARROW_UP hint is tried and a
                // countdown runs; past 45 speed-scaled units the scene enters state 4 and the
                // slicer stops.
                if (stackedCount >= 6) {
                    showSwipeHint();
                    timer += controller.getSpeed();
                    if (timer > 45.0F) {
                        state = 4;
                        slicer.stopped = true;
                    }

                    // Bit 0 of timer/10 alternates every 10 units; the sound plays on each
                    // switch into segment 0, e.g. at elapsed 20 and 40.
                    int segment = (int) (timer / 10.0F) & 1;
                    if (blinkState != segment && segment == 0) {
                        this.game.sound.queueEffect(15);
                    }

                    blinkState = segment;

                }
                break;
            case 4:
                scoreBoard.setHeaderValue(score);
                slicer.update(controller);
                background.update(controller);
                effects.update(controller);
                foreground.update(controller);
                floatingText.update(controller);
                scoreBoard.update(controller);
                updateEnding(controller, 153);
        }

        // Hints fade in every state, including during the ending.
        for (int i = 0; i < hints.length; ++i) {
            hints[i].update(controller);
        }

        // Runs after the fades, so the INDEX_ARROW_RIGHT hint is reset after this frame's update
        // until needsReset clears.
        if (needsReset) {
            setupHint(hints[INDEX_ARROW_RIGHT]);
        }

    }
}
