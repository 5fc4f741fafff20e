/*
 * Bonus variant of the slice scene, with three fruit items on layers 65, 66 and 67 and a score
 * card drawn over the background. Score, stage and bonus mode come from outside through setters
 * and are drawn on every render. When the exit ends, it reports the sliced layer and attaches
 * score and stage when the left item was the one cut. It also sends message 10 on every slice
 * callback.
 */
package unnamed;

public class BonusScene extends BasePlayScene {
    /**
     * Stays -1 until setStage is called; it is passed to the score card and, for a left-item
     * slice, to the exit message.
     */
    protected int stage = -1;
    protected boolean bonusMode = false;
    /**
     * Y positions: the left and right items sit at topY, and the centre item sits at lowY.
     */
    protected float topY = -70f;
    protected float lowY = -100f;
    private ScoreCard scoreCard = null;
    /** 左边水果 */
    private CompositeSprite leftItem = null;
    /** 底部水果 */
    private CompositeSprite centerItem = null;
    /** 右边水果 */
    private CompositeSprite rightItem = null;
    /** 得分 */
    private int score = 0;
    /** 定时器 */
    private int bonusTimer = 0;
    /** 是否中断进程 */
    private boolean suspended;
    /** 时间戳 */
    private volatile long timestamp;
    /**
     * Instantiates a new scene.
     *
     * @param app
     *            the app
     * @param layer
     *            the layer
     */
    public BonusScene(GameController app, int layer) {
        super(app, layer);
        // The score card is placed left of centre. The item layers 65 to 67 are the values that
        // onParticleRemoved compares slicedLayer with.
        this.scoreCard = new ScoreCard(game.spriteLoader);
        this.scoreCard.setScore(this.score);
        this.scoreCard.setPosition(-110f, -25f);
        this.leftItem = createItem(65, 118, 128);
        this.leftItem.zoom = 1.2f;
        this.leftItem.setPosition(-140f, this.topY);
        this.leftItem.setOverlayOffset(0f, -30f, -20f);
        this.leftItem.setMove(-3f, 20f, -2.2f);
        this.leftItem.spin = 2f;
        this.centerItem = createItem(66, 116, 145);
        this.centerItem.setPosition(0f, this.lowY);
        this.centerItem.setOverlayOffset(0f, -36f, 0f);
        this.centerItem.setMove(4f, 25f, -2.2f);
        this.centerItem.spin = -2f;
        this.rightItem = createItem(67, 115, 133);
        this.rightItem.zoom = 1.2f;
        this.rightItem.setPosition(150f, this.topY);
        this.rightItem.setOverlayOffset(0f, -32f, 17f);
        this.rightItem.setMove(3.5f, 18f, -2.2f);
        this.rightItem.spin = 2f;

        // Index 1 is centerItem, so a touch that misses every item moves the pointer to the centre
        // fruit.
        this.pendingIndex = 1;
        this.items = new CompositeSprite[] { this.leftItem, this.centerItem, this.rightItem };
    }

    @Override
    public void update() {
        super.update();
        // The pointer starts on the centre item, and launchItem runs after super.update() has
        // cleared the old particles.
        this.pointer.setOrigin(this.centerItem.x, this.centerItem.y);
        if (this.stage == 79 || this.suspended) {
            this.launchItem(this.leftItem, 0);
            this.launchItem(this.centerItem, 5);
            this.launchItem(this.rightItem, 3);
        } else {
            this.launchItem(this.leftItem, 0);
            this.launchItem(this.centerItem, 5);
            this.launchItem(this.rightItem, 3);
        }
        // resetSpeeds and state 0 restart the grow ramp, so load() waits for all three items to
        // finish before slicing is allowed.
        this.resetSpeeds();
        this.state = 0;
    }

    @Override
    public void render(GlRenderer ctx) {
        this.backgroundScene.draw(ctx);
        // The score is pushed to the card on each render, so a setScore call shows on the next
        // render.
        this.scoreCard.setScore(this.score);
        this.scoreCard.draw(ctx, this.bonusMode, this.stage);
        super.render(ctx);
    }

    @Override
    public void onParticleRemoved(SpriteObject o) {
        // Replaces the base exit check instead of extending it. The count of active item particles
        // is the same, but a left-item slice (layer 65) sends score and stage along with the
        // layer.
        int count = 0;
        if (this.state == 2) {
            CompositeSprite[] items = this.items;
            int n = items.length;

            CompositeSprite item;
            for(int i = 0; i < n; ++i) {
                item = items[i];
                if (item.visible && item.effect.active) {
                    ++count;
                }
            }
            if (count == 0) {
                if (this.slicedLayer == 65) {
                    game.sendMessage(this.slicedLayer, this.score, this.stage);
                } else {
                    game.sendSimpleMessage(this.slicedLayer);
                }
                this.state = -1;
            }
        }
    }

    @Override
    public void onSlice(SpriteObject o, CollisionData d) {
        // Message 10 goes out on every slice callback, including those the base ignores outside
        // state 1.
        super.onSlice(o, d);
        game.sendSimpleMessage(10);
    }

    /**
     * Gets the score.
     *
     * @return the score
     */
    public int getScore() {
        return score;
    }

    /**
     * Sets the score.
     *
     * @param score
     *            the new score
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Gets the stage.
     *
     * @return the stage
     */
    public int getStage() {
        return this.stage;
    }

    /**
     * Sets the stage.
     *
     * @param stage
     *            the new stage
     */
    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * Sets the bonus timer.
     *
     * @param timer
     *            the new bonus timer
     */
    public void setBonusTimer(int timer) {
        this.bonusTimer = timer;
    }

    /**
     * Sets the bonus mode.
     *
     * @param bonusMode
     *            the new bonus mode
     */
    public void setBonusMode(boolean bonusMode) {
        this.bonusMode = bonusMode;
    }
    /**
     * Gets the timestamp.
     *
     * @return the timestamp
     */
    public long getTimestamp() {
        // timestamp is volatile, so a value set on one thread is seen by reads on another.
        return this.timestamp;
    }
    /**
     * Sets the timestamp.
     *
     * @param timestamp
     *            the new timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public synchronized void suspend() {
        this.suspended = true;
    }

    public synchronized void unsuspend() {
        this.suspended = false;
    }
}
