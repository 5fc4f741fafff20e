/*
 * Runs a timed slicing mode in which a row of target fruit, shown in a scissor-clipped container,
 * decides which fruit types are launched. Each frame, load runs a state machine: state 0 spawns
 * waves and checks slices, state 6 scrolls a newly loaded nextRow into place, state 7 does the
 * same while a scale animation plays, and state 4 runs the ending. StageScene receives this scene
 * in startFirstRound, onTick and checkTimeLimit. The public startSwap, startFuse, loadRow,
 * configureWave and finishGame change the rows and the state. onSlice removes sliced types from
 * fruitRow, and processSlices reports an emptied row to the spawner.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class FruitGameScene extends Scene {

    private static float PI = (float) Math.PI;
    /**
     * Set by touch actions 1 and 3, by row swaps, by loadRow and by each wave spawn; processSlices
     * consumes it once, either reporting an empty row or resetting the row's counts.
     */
    protected boolean rowChanged;
    /**
     * Waves that may still be fully random fruit; each one used decrements this, and loadRow and
     * startFuse set it.
     */
    protected int randomSpawnsLeft;
    /**
     * Per-wave probability of taking a random wave while randomSpawnsLeft is positive.
     */
    protected float randomSpawnChance;
    /**
     * Clock time after which an emptied row is reported: 400 ms after the slice that empties it,
     * then Long.MAX_VALUE so the report happens once.
     */
    protected long finishTime;
    protected FrameSprite slam;
    /**
     * The row that scrolls in scrollRange away from fruitRow; swapRows exchanges the two objects
     * rather than copying contents.
     */
    protected IndexedSprite nextRow;
    /**
     * The container rectangle in screen units as x, y, width and height; the scissor fields hold
     * it scaled to pixels.
     */
    public float[] clipRect;
    protected StageScene spawner;
    protected int currentKind = 0;
    /**
     * -1 means no gap between waves is being timed; updateSpawn starts timing once the screen is
     * empty.
     */
    protected long startTime = 0L;
    /**
     * Clock time at which the next wave spawns; Long.MAX_VALUE blocks spawning until a new gap
     * starts.
     */
    protected long deadline = 0L;
    public long timerC = 0L;
    public long timerD = 0L;
    public long timerE = 0L;
    /**
     * Scratch ids for the wave being built; spawn methods fill at most the row count plus two
     * entries.
     */
    private int[] sliceBuffer = new int[16];
    /**
     * Bottom-left screen corner in centre-origin coordinates, passed to every layout call.
     */
    private float sliceOriginX;
    private float sliceOriginY;
    private float containerX;
    private float containerY;
    /**
     * Distance between the two rows' positions, which is also how far both scroll during a swap.
     */
    private float scrollRange;
    protected IndexedSprite fruitRow;
    private float rowX;
    private float rowY;
    private int scissorX;
    private int scissorY;
    private int scissorWidth;
    private int scissorHeight;
    private BufferedSprite containerFrame;
    private GridMesh slotGrid;
    /**
     * Speed-scaled time spent at slam's last frame; updateFall reports completion once this passes
     * 40.
     */
    private float holdTime;

    public FruitGameScene(GameController controller) {
        super(controller, 79);
        FruitSpriteSheet sheet = controller.spriteLoader;
        ImageRegion tempRegion = sheet.getRegion(155);
        slam = new FrameSprite(tempRegion, GameConstants.scaleCurve, 0.6F);
        // The screen centre is the origin here, so minus half the width is the left edge.
        this.sliceOriginX = (float) (-GameConstants.screenWidth / 2);
        this.sliceOriginY = (float) (-GameConstants.screenHeight / 2);
        ImageRegion sliceContainerRegion = sheet.getRegion(157);
        ImageRegion fruitRegion = sheet.getRegion(148);
        ImageRegion fruitContainerRegion = sheet.getRegion(113);
        // In window terms, the container's anchor sits 5 units in from the right edge, and its
        // bottom sits its own height plus 5 below the top; clipRect below uses the same rectangle.
        containerX = (float) (GameConstants.screenWidth / 2) - 5.0F;
        containerY = (float) (GameConstants.screenHeight / 2) - sliceContainerRegion.height - 5.0F;
        // Centres a fruit icon vertically in a slot cell; for example, a 60-high cell and a
        // 40-high fruit give 10.
        float rowMargin = (fruitContainerRegion.height - fruitRegion.height) / 2.0F;
        // For example, a 220-wide container and a 50-wide fruit give 200 / 5 - 5 = 35 between
        // columns.
        float columnSpacing = (sliceContainerRegion.width - 20.0F) / 5.0F - fruitRegion.width / 10.0F;
        // With the example cell of 60 and a margin of 10, the rows sit 50 apart.
        this.scrollRange = fruitContainerRegion.height - rowMargin;
        this.fruitRow = new IndexedSprite(fruitRegion, columnSpacing, 5);
        this.fruitRow.setOffset(-1.0F, 0.0F);
        this.rowX = -0.5F * columnSpacing - 10.0F;
        this.rowY = rowMargin;
        this.fruitRow.setPosition(this.rowX, this.rowY);
        this.nextRow = new IndexedSprite(fruitRegion, columnSpacing, 5);
        this.nextRow.setOffset(-1.0F, 0.0F);
        this.nextRow.setPosition(this.rowX, this.rowY + this.scrollRange);
        this.clipRect = new float[4];
        // The clip is inset 8 units on each side: the container spans W - w - 5 to W - 5, and the
        // clip spans W - w + 3 to W - 13.
        float clipLeft = (float) GameConstants.screenWidth - sliceContainerRegion.width - 5.0F;
        this.clipRect[0] = clipLeft + 8.0F;
        this.clipRect[1] = (float) GameConstants.screenHeight - sliceContainerRegion.height - 5.0F;
        this.clipRect[2] = sliceContainerRegion.width - 16.0F;
        this.clipRect[3] = sliceContainerRegion.height;
        // glScissor takes pixels, so the screen-unit rectangle is scaled here; update recomputes
        // these values when ScreenConfig reports a change.
        this.scissorX = Math.round(this.clipRect[0] * GameConstants.screenScale);
        this.scissorY = Math.round(this.clipRect[1] * GameConstants.screenScale);
        this.scissorWidth = Math.round(this.clipRect[2] * GameConstants.screenScale);
        this.scissorHeight = Math.round(this.clipRect[3] * GameConstants.screenScale);
        this.containerFrame = new BufferedSprite(sliceContainerRegion);
        this.containerFrame.setOrigin(-1.0F, 0.0F);
        // Covers the inner width with whole cells plus one extra, so a partial last cell is still
        // filled; for example, 204 / 60 truncates to 3, giving 4 columns.
        int meshColumns = (int) ((sliceContainerRegion.width - 16.0F) / fruitContainerRegion.width) + 1;
        this.slotGrid = new GridMesh(fruitContainerRegion, -8.5F, meshColumns);
        this.slotGrid.setOrigin(-1.0F, 0.0F);
        this.slotGrid.setPosition(-8.0F, 0.0F);
        this.spawner = new StageScene(this.game);
        this.spawner.setPosition(-GameConstants.screenWidth / 2 + 5, GameConstants.screenHeight / 2 - 5);
        this.spawner.reset();
    }

    @Override
    public void update() {
        // Resets the scene for a new round: wave timing, the spawner's first round, the current
        // kind and the launch origin.
        super.update();
        // deadline 0 together with startTime -1 makes the first state-0 frame spawn a wave at
        // once, because any clock time exceeds 0.
        deadline = 0L;
        startTime = -1L;
        spawner.reset();
        spawner.startFirstRound(this);
        currentKind = 0;
        setOrigin(0);
        finishTime = 0L;
        // After a screen change, x and width use one ratio while y and height use another, instead
        // of the single screenScale used in the constructor.
        if (ScreenConfig.isDirty()) {
            float screenScale = (float) ScreenConfig.offsetY / (float) ScreenConfig.scaledWidth;
            float designScale = (float) ScreenConfig.offsetX / (float) ScreenConfig.designWidth;
            scissorX = Math.round(clipRect[0] * screenScale);
            scissorY = Math.round(clipRect[1] * designScale);
            scissorWidth = Math.round(clipRect[2] * screenScale);
            scissorHeight = Math.round(clipRect[3] * designScale);
        }
        slam.applyFrame();
    }

    @Override
    public void destroy() {
        super.destroy();
        effects.clearAll();
        floatingText.clearAll();
    }

    @Override
    public void onTouch(float x, float y, int action) {
        super.onTouch(x, y, action);
        // Only these two action codes mark the row for processSlices; other actions only reach the
        // base class.
        if (action == 1 || action == 3) {
            rowChanged = true;
        }

    }

    @Override
    public void render(GlRenderer renderer) {
        // Draw order sets the layering: the container sits above the background and effects but
        // below the foreground, the text and the blade.
        background.draw(renderer);
        effects.draw(renderer);
        drawFruits(renderer);
        foreground.draw(renderer);
        floatingText.draw(renderer);
        slicer.render(renderer);
        scoreBoard.drawHint(renderer);
        if (state == 4 || state == 5) {
            gameOverPanel.draw(renderer);
        }

    }

    private void drawFruits(GlRenderer renderer) {
        spawner.render(renderer);
        GL10 gl = renderer.activeGl;
        // The push and translate let slotGrid, the rows and containerFrame draw in
        // container-relative coordinates; the pop restores the matrix before slam draws.
        gl.glPushMatrix();
        gl.glTranslatef(containerX, containerY, 0.0F);
        // The scissor test limits the rows and slot grid to the container, and is
        // turned off before containerFrame so the frame is not clipped.
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
        slotGrid.draw(renderer);
        switch (state) {
            case 6:
            case 7:
                // While scrolling, both rows are drawn with their shared yOffset, and the scissor
                // hides whichever part lies outside the container.
                nextRow.drawOffset(renderer);
                fruitRow.drawOffset(renderer);
                break;
            default:
                fruitRow.draw(renderer);
        }

        gl.glDisable(GL10.GL_SCISSOR_TEST);
        containerFrame.draw(renderer);
        gl.glPopMatrix();
        if (state == 7) {
            slam.draw(renderer);
        }

    }

    @Override
    public void load(GameController controller) {
        // updateCommon runs in every state; the switch then picks which systems advance this
        // frame.
        updateCommon(controller);
        switch (state) {
            case 0:
                updateSpawn(controller);
                updateEntities(controller);
                // Waves spawn before entities move, and the time limit is checked before
                // processSlices reports an emptied row.
                spawner.checkTimeLimit(this);
                processSlices();
                break;
            case 4:
                updateEntitiesLite(controller);
                // State 4 stops the launcher, so no new fruit launch during the ending.
                updateEnding(controller, 140);
                break;
            case 6:
                updateEntities(controller);
                // When the scroll finishes, the rows swap and play resumes; swapRows sets
                // rowChanged, so the new row is processed on the next frame.
                if (advanceRow(controller)) {
                    swapRows();
                    state = 0;
                }
                break;
            case 7:
                updateEntities(controller);
                // Both calls run every frame with no short-circuiting, so the scroll and the
                // animation advance together, and the state changes only when both are done.
                boolean fuseDone = advanceRow(controller);
                boolean risen = updateFall(controller);
                if (fuseDone && risen) {
                    swapRows();
                    // startTime is set rather than -1 and deadline is 0, so the next state-0 frame
                    // spawns a wave at once.
                    startTime = clock.getElapsedMillis();
                    deadline = 0L;
                    spawner.update();
                    state = 0;
                }
                break;
            default:
                break;
        }

    }

    private void updateEntities(GameController controller) {
        slicer.update(controller);
        background.update(controller);
        effects.update(controller);
        launcher.updateParticles(controller);
        foreground.update(controller);
        floatingText.update(controller);
        scoreBoard.syncPaused(controller);
    }

    private void updateEntitiesLite(GameController controller) {
        slicer.update(controller);
        background.update(controller);
        effects.update(controller);
        foreground.update(controller);
        floatingText.update(controller);
        scoreBoard.syncPaused(controller);
    }

    @Override
    public void onSlice(SpriteObject sprite, CollisionData data) {
        effects.emit(sprite, data);
        floatingText.spawnEffects(sprite, data);
        // Every sliced sprite gets this gravity whether or not the row takes its type.
        sprite.setGravity(-2.2F);
        fruitRow.consume(sprite.typeId);
        if (isRowFinished()) {
            // Reporting waits 400 ms so the last slice's effects can play before the spawner moves
            // on.
            finishTime = clock.getElapsedMillis() + 400L;
        }

    }

    @Override
    public void onFlush(int event, float x, float y) {
    }

    protected void processSlices() {
        // A pending row change is handled first: an empty row is reported now, otherwise the
        // partial counts are cleared.
        if (rowChanged) {
            if (isRowFinished()) {
                spawner.onTick(this);
            } else {
                fruitRow.resetCounts();
            }

            rowChanged = false;
        } else if (clock.getElapsedMillis() > finishTime && isRowFinished()) {
            spawner.onTick(this);
            finishTime = Long.MAX_VALUE;
        }

    }

    protected boolean isRowFinished() {
        return fruitRow.isEmpty();
    }

    // Scrolls both rows up together; true once the next row has fully replaced the current one.
    private boolean advanceRow(GameController controller) {
        // Both rows share one offset; for example, with speed 1 and scrollRange 50, the offset
        // falls 6 per frame and clamps on the ninth frame (-54 < -50).
        float shift = fruitRow.yOffset - 6.0F * controller.getSpeed();
        boolean done;
        if (shift < -scrollRange) {
            float clamped = -scrollRange;
            nextRow.yOffset = clamped;
            fruitRow.yOffset = clamped;
            done = true;
        } else {
            nextRow.yOffset = shift;
            fruitRow.yOffset = shift;
            done = false;
        }

        return done;
    }

    private void swapRows() {
        // The scrolled-in row becomes current with its offset cleared; the old row becomes nextRow
        // and is repositioned by the next startSwap or startFuse.
        IndexedSprite temp = fruitRow;
        fruitRow = nextRow;
        nextRow = temp;
        fruitRow.yOffset = 0.0F;
        fruitRow.setPosition(rowX, rowY);
        rowChanged = true;
    }

    private boolean updateFall(GameController controller) {
        // Once progress passes slam.length, scale is pinned to the last frame size and holdTime
        // accumulates until it exceeds 40.
        float progress = slam.scaleFactor + controller.getSpeed() * slam.duration;
        if (progress > slam.length) {
            slam.scale = slam.frameSizes[slam.frameSizes.length - 1];
            holdTime += controller.getSpeed();
            if (holdTime > 40.0F) {
                return true;
            }
        }

        slam.scaleFactor = progress;

        try {
            // Indexing truncates progress - 1, so progress in 1 to 2 uses frame 0; an index past
            // the table throws, is ignored, and leaves scale unchanged.
            slam.scale = slam.frameSizes[(int) (progress - 1.0F)];
        } catch (Exception ignore) {
        }

        return false;
    }

    public void startSwap(int[] ids, int start, int count, int kind) {
        // The incoming row waits scrollRange away with no offset; state 6 then scrolls both rows
        // until swapRows.
        nextRow.load(ids, 0, count, kind);
        nextRow.setPosition(rowX, rowY + scrollRange);
        nextRow.yOffset = 0.0F;
        state = 6;
    }

    public void startFuse(int[] ids, int start, int count, int kind, float chance, int extra) {
        // Unlike startSwap, this also sets the random-wave budget, and it restarts slam and
        // holdTime so updateFall runs from the beginning in state 7.
        nextRow.load(ids, 0, count, extra);
        nextRow.setPosition(rowX, rowY + scrollRange);
        nextRow.yOffset = 0.0F;
        randomSpawnsLeft = kind;
        randomSpawnChance = chance;
        slam.applyFrame();
        holdTime = 0.0F;
        state = 7;
        this.game.sound.queueEffect(18);
    }

    public void loadRow(int[] ids, int start, int kind, float chance, int extra) {
        // Replaces the current row without scrolling; rowChanged makes processSlices handle the
        // new row on the next state-0 frame.
        fruitRow.load(ids, 0, start, extra);
        rowChanged = true;
        randomSpawnsLeft = kind;
        randomSpawnChance = chance;
    }

    public void finishGame() {
        // State 4 runs updateEnding and shows gameOverPanel.
        state = 4;
        this.game.sound.queueEffect(16);
    }

    public int getWaveIndex() {
        return spawner.getRound();
    }

    private void setOrigin(int level) {
        // Only level 0 resets the origin to the bottom-left corner; any other level leaves the
        // previous origin in place.
        switch (level) {
            case 0:
                sliceOriginX = (float) (-GameConstants.screenWidth / 2);
                sliceOriginY = (float) (-GameConstants.screenHeight / 2);
            default:
                break;
        }

    }

    private void updateSpawn(GameController controller) {
        long now = clock.getElapsedMillis();
        // The 400 ms gap starts only when nothing is on screen or in flight and no gap is already
        // being timed.
        if (foreground.getCount() == 0 && launcher.getActiveCount() == 0 && startTime == -1L) {
            startTime = now;
            deadline = 400L + now;
        }

        if (now > deadline) {
            // deadline becomes Long.MAX_VALUE so each gap yields a single wave.
            deadline = Long.MAX_VALUE;
            startTime = -1L;
            int waveKind = spawner.getLevelValue();
            if (waveKind != currentKind) {
                currentKind = waveKind;
                setOrigin(waveKind);
            }

            // At step 5, a row whose slot is below 6 is launched exactly as listed; otherwise a
            // random wave is taken with probability randomSpawnChance, for example 30% at 0.3, and
            // failing that the kind's pattern is used.
            if (spawner.getStep() == 5 && isSafeType(fruitRow.slot)) {
                spawnFromRow(currentKind);
            } else if (randomSpawnsLeft > 0 && !(random.nextFloat() >= randomSpawnChance)) {
                spawnRandomSlice();
                --randomSpawnsLeft;
            } else {
                spawnPattern(currentKind);
            }

            // A new wave sets rowChanged, so processSlices clears partial counts even if nothing
            // is sliced.
            rowChanged = true;
        }

    }

    private boolean isSafeType(int type) {
        boolean safe;
        // True for any type below 6, negative values included.
        if (type < 6) {
            safe = true;
        } else {
            safe = false;
        }

        return safe;
    }

    private void spawnRandomSlice() {
        // Launches 2 to 4 fully random types, ignoring the row.
        int typeCount = random.nextInt(3) + 2;

        for (int i = 0; i < typeCount; ++i) {
            sliceBuffer[i] = launcher.randomValue();
        }

        CacheableQueue<ParticleState> queue = createFruitList(typeCount, sliceBuffer);
        scatterFruits(queue);
        launcher.integrateAll(queue);
    }

    private void scatterFruits(CacheableQueue<ParticleState> queue) {
        int fruitCount = queue.size();
        // Fewer than 3 fruit may use any of the six styles; 3 to 5 use styles 0-2 or 3-5 with
        // equal chance; 6 or more use only styles 3-5.
        if (fruitCount < 3) {
            placeFruits(queue, 0, fruitCount, random.nextInt(6));
        } else if (fruitCount < 6 && !(random.nextFloat() >= 0.5F)) {
            placeFruits(queue, 0, fruitCount, random.nextInt(3));
        } else {
            placeFruits(queue, 0, fruitCount, random.nextInt(3) + 3);
        }

    }

    private void scatterFruitsWide(CacheableQueue<ParticleState> queue) {
        int fruitCount = queue.size();
        // Rolls 6-8 map to styles 3-5 and rolls 0-5 map to 0-2 in pairs, so each of styles 0-2 has
        // chance 2/9 and each of styles 3-5 has 1/9.
        int roll = random.nextInt(9);
        if (roll > 5) {
            roll -= 3;
            placeFruits(queue, 0, fruitCount, roll);
        } else {
            placeFruits(queue, 0, fruitCount, roll / 2);
        }

    }

    private void scatterFruitsMid(CacheableQueue<ParticleState> queue) {
        int fruitCount = queue.size();
        // Fewer than 5 fruit get styles 0-2; 5 or more get styles 3-5.
        int style = fruitCount < 5 ? random.nextInt(3) : random.nextInt(3) + 3;
        placeFruits(queue, 0, fruitCount, style);
    }

    private void placeFruits(CacheableQueue<ParticleState> queue, int start, int count, int style) {
        // A style outside 0-5 places nothing, which leaves the queue's layout unset.
        switch (style) {
            case 0:
                launcher.layoutBounce(queue, start, count, sliceOriginX, sliceOriginY, GameConstants.screenWidth, GameConstants.screenHeight);
                break;
            case 1:
                launcher.layoutStep(queue, start, count, sliceOriginX, sliceOriginY, GameConstants.screenWidth, GameConstants.screenHeight);
                break;
            case 2:
                launcher.layoutArc(queue, start, count, sliceOriginX, sliceOriginY, GameConstants.screenWidth, GameConstants.screenHeight);
                break;
            case 3:
                launcher.layoutTwist(queue, start, count, sliceOriginX, sliceOriginY, GameConstants.screenWidth, GameConstants.screenHeight, 6.0F);
                break;
            case 4:
                launcher.layoutScatter(queue, start, count, sliceOriginX, sliceOriginY, GameConstants.screenWidth, GameConstants.screenHeight, 9.0F);
                break;
            case 5:
                launcher.layoutTwoStream(queue, start, count, sliceOriginX, sliceOriginY, GameConstants.screenWidth, GameConstants.screenHeight, 9.0F);
        }

    }

    private void spawnPattern(int kind) {
        // Kinds 0-2 launch flat, 3 burst, 4 tail, 5 falling, 6 rising, 7-9 growing and 10 join;
        // any other kind launches nothing.
        switch (kind) {
            case 0:
                spawnFlat();
                break;
            case 1:
                spawnFlat();
                break;
            case 2:
                spawnFlat();
                break;
            case 3:
                spawnBurst();
                break;
            case 4:
                spawnTail();
                break;
            case 5:
                spawnFalling();
                break;
            case 6:
                spawnRising();
                break;
            case 7:
                spawnGrowing();
                break;
            default:
                break;
            case 8:
            case 9:
                spawnGrowing();
                break;
            case 10:
                spawnJoin();
        }

    }

    private void spawnFromRow(int kind) {
        int[] ids = fruitRow.getIds();
        int count = fruitRow.getCount();
        System.arraycopy(ids, 0, sliceBuffer, 0, count);
        CacheableQueue<ParticleState> queue = createFruitList(count, sliceBuffer);
        scatterFruitsMid(queue);
        launcher.integrateAll(queue);
    }

    private void spawnJoin() {
        int[] ids = fruitRow.getIds();
        int count = fruitRow.getCount();
        int total;
        int p;
        int j;
        // Rows below 3 get one or two random extras at even odds, and rows of 3 or 4 get one.
        if (count < 3) {
            System.arraycopy(ids, 0, sliceBuffer, 0, count);
            if (random.nextFloat() < 0.5F) {
                appendRandomFruits(sliceBuffer, count, 2);
                total = count + 2;
            } else {
                appendRandomFruits(sliceBuffer, count, 1);
                total = count + 1;
            }
        } else if (count < 5) {
            System.arraycopy(ids, 0, sliceBuffer, 0, count);
            appendRandomFruits(sliceBuffer, count, 1);
            total = count + 1;
        } else {
            p = count - 2;
            // For 5 or more, the first two row types are dropped and then reinserted at random
            // places before the end; for example, with 5 types, ids 2-4 fill slots 0-2, ids[0]
            // goes into slots 0-2 and ids[1] into slots 0-3.
            System.arraycopy(ids, 2, sliceBuffer, 0, count - 2);

            for (j = 0; j < 2; ++p) {
                insertRandom(sliceBuffer, p, ids[j]);
                ++j;
            }

            appendRandomFruits(sliceBuffer, count, 1);
            total = count + 1;
        }

        CacheableQueue<ParticleState> queue = createFruitList(total, sliceBuffer);
        scatterFruits(queue);
        launcher.integrateAll(queue);
    }

    private void spawnGrowing() {
        int[] ids = fruitRow.getIds();
        int count = fruitRow.getCount();
        int total;
        int p;
        int j;
        // Short rows get one random extra; rows of 4 or more move their first two types to random
        // earlier places first.
        if (count < 4) {
            System.arraycopy(ids, 0, sliceBuffer, 0, count);
            appendRandomFruits(sliceBuffer, count, 1);
            total = count + 1;
        } else {
            p = count - 2;
            System.arraycopy(ids, 2, sliceBuffer, 0, count - 2);

            for (j = 0; j < 2; ++p) {
                insertRandom(sliceBuffer, p, ids[j]);
                ++j;
            }

            appendRandomFruits(sliceBuffer, count, 1);
            total = count + 1;
        }

        CacheableQueue<ParticleState> queue = createFruitList(total, sliceBuffer);
        scatterFruits(queue);
        launcher.integrateAll(queue);
    }

    private void spawnRising() {
        int[] ids = fruitRow.getIds();
        int count = fruitRow.getCount();
        int total;
        int p;
        int j;
        if (count < 4) {
            System.arraycopy(ids, 0, sliceBuffer, 0, count);
            appendRandomFruits(sliceBuffer, count, 1);
            total = count + 1;
        } else {
            p = count - 2;
            System.arraycopy(ids, 2, sliceBuffer, 0, count - 2);

            for (j = 0; j < 2; ++p) {
                insertRandom(sliceBuffer, p, ids[j]);
                ++j;
            }

            appendRandomFruits(sliceBuffer, count, 1);
            total = count + 1;
        }

        CacheableQueue<ParticleState> queue = createFruitList(total, sliceBuffer);
        scatterFruits(queue);
        launcher.integrateAll(queue);
    }

    private void spawnFalling() {
        int[] ids = fruitRow.getIds();
        int count = fruitRow.getCount();
        int total;
        int p;
        int j;
        // The reverse of spawnGrowing's split: long rows are reshuffled and gain one extra, while
        // rows of 3 or fewer gain one or two at even odds.
        if (count > 3) {
            p = count - 2;
            System.arraycopy(ids, 2, sliceBuffer, 0, count - 2);

            for (j = 0; j < 2; ++p) {
                insertRandom(sliceBuffer, p, ids[j]);
                ++j;
            }

            appendRandomFruits(sliceBuffer, count, 1);
            total = count + 1;
        } else {
            System.arraycopy(ids, 0, sliceBuffer, 0, count);
            if (random.nextFloat() < 0.5F) {
                appendRandomFruits(sliceBuffer, count, 1);
                total = count + 1;
            } else {
                appendRandomFruits(sliceBuffer, count, 2);
                total = count + 2;
            }
        }

        CacheableQueue<ParticleState> queue = createFruitList(total, sliceBuffer);
        scatterFruitsMid(queue);
        launcher.integrateAll(queue);
    }

    private void spawnTail() {
        int[] ids = fruitRow.getIds();
        int count = fruitRow.getCount();
        // Only rows of 3 or 4 move their first type to a random place; for example, with 4 types,
        // ids 1-3 fill slots 0-2 and ids[0] lands in slots 0-2.
        if (count < 3) {
            System.arraycopy(ids, 0, sliceBuffer, 0, count);
        } else if (count < 5) {
            System.arraycopy(ids, 1, sliceBuffer, 0, count - 1);
            insertRandom(sliceBuffer, count - 1, ids[0]);
        } else {
            System.arraycopy(ids, 0, sliceBuffer, 0, count);
        }

        appendRandomFruits(sliceBuffer, count, 1);
        CacheableQueue<ParticleState> queue = createFruitList(count + 1, sliceBuffer);
        scatterFruitsMid(queue);
        launcher.integrateAll(queue);
    }

    private void spawnBurst() {
        int[] ids = fruitRow.getIds();
        int count = fruitRow.getCount();
        System.arraycopy(ids, 0, sliceBuffer, 0, count);
        int total;
        // Rows of 4 or more always gain one extra; shorter rows gain one 80% of the time and two
        // otherwise.
        if (count >= 4) {
            appendRandomFruits(sliceBuffer, count, 1);
            total = count + 1;
        } else if (random.nextFloat() < 0.8F) {
            appendRandomFruits(sliceBuffer, count, 1);
            total = count + 1;
        } else {
            appendRandomFruits(sliceBuffer, count, 2);
            total = count + 2;
        }

        CacheableQueue<ParticleState> queue = createFruitList(total, sliceBuffer);
        scatterFruitsMid(queue);
        launcher.integrateAll(queue);
    }

    private void spawnFlat() {
        int[] ids = fruitRow.getIds();
        int count = fruitRow.getCount();
        // The whole row plus one random type, laid out by the wide style mix.
        System.arraycopy(ids, 0, sliceBuffer, 0, count);
        appendRandomFruits(sliceBuffer, count, 1);
        CacheableQueue<ParticleState> queue = createFruitList(count + 1, sliceBuffer);
        scatterFruitsWide(queue);
        launcher.integrateAll(queue);
    }

    // Inserts count random fruit types at random places among the first entries of the buffer.
    private void appendRandomFruits(int[] ids, int start, int count) {
        // Each insertion picks a position below pos, so a random type never ends up last unless
        // the buffer was empty.
        int pos = start;
        for (int added = 0; added < count; ++added) {
            insertRandom(sliceBuffer, pos, launcher.randomValue());
            ++pos;
        }

    }

    private CacheableQueue<ParticleState> createFruitList(int count, int[] ids) {
        // The launcher supplies count states; only typeId is set here, and layout comes from the
        // scatter call.
        CacheableQueue<ParticleState> queue = launcher.spawnEmpty(count);

        for (int i = 0; i < count; ++i) {
            queue.get(i).typeId = ids[i];
        }

        return queue;
    }

    private void insertRandom(int[] ids, int count, int value) {
        // With count 0 there is nothing to shift, and Random.nextInt(0) would throw.
        if (count == 0) {
            ids[0] = value;
            return;
        }

        int position = random.nextInt(count);
        // Shifts entries from position onwards right by one; for example, [a, b, c] with count 3
        // and position 1 becomes [a, v, b, c], so the array needs room for count + 1.
        System.arraycopy(ids, position, ids, position + 1, count - position);
        ids[position] = value;
    }

    // Fills five random fruit slots plus a fixed last one and sets the sequence's time limit.
    public void configureWave(StageScene.SequenceState state, int unset) {
        int sumKinds = 0;
        int sumShift = 0;
        // The parameter state hides the scene's state field, so these reads and writes go to the
        // sequence.
        FruitTypes.Level[] cells = state.cells;
        int special = random.nextInt(5);
        float total = 0.0F;

        for (int i = 0; i < 5; ++i) {
            FruitTypes.Level type;
            if (i == special) {
                type = FruitTypes.pickLevel(4, random.nextFloat());
                total += 1500.0F;
            } else {
                // Each pick aims at 45 plus the shortfall of earlier picks, with a jitter of -20
                // to 19, and is floored at 20; for example, a first pick of 35 makes the next aim
                // at 45 + 45 - 35 = 55.
                int kind = sumShift + 45 - sumKinds + (random.nextInt(40) - 20);
                if (kind < 20) {
                    kind = 20;
                }

                type = FruitTypes.findByHard(kind);
                // Harder types add more time: 2000 ms for number above 4, 1500 ms for above 2, and
                // 1000 ms otherwise.
                if (type.number > 4) {
                    total += 2000.0F;
                } else if (type.number > 2) {
                    total += 1500.0F;
                } else {
                    total += 1000.0F;
                }

                sumKinds += kind;
                sumShift = (int) ((float) sumShift + 45.0F);
            }

            cells[i] = type;
        }

        cells[5] = FruitTypes.levels[4];
        state.startIndex = 0;
        state.delay = 0.0F;
        // With six cells and startIndex 0, the base is (6 + 0 + 1.5) * 4400 = 33000 ms; five 1500
        // ms slots would then give 40500 ms.
        state.timeLimit = total + ((float) (cells.length + state.startIndex) + 1.5F) * 4400.0F;
    }
}
