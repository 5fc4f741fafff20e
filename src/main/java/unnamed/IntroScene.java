/*
 * Intro variant of the slice scene: three fruits on layers 17, 18 and 19 along a baseline around
 * (0, -90), drawn over a background image. The right item is a BobbingSprite. Its extra animation
 * starts only when the activity reports user consent, and it is updated only while the scene is in
 * state 1.
 */
package unnamed;

import com.pelronex.fruitcut.fruit.Data_GameActivity;

/**
 * 初始场景引导页
 */
public class IntroScene extends BasePlayScene {

    // 所有"切片"的统一基准线
    private float centerX = 0f;
    /**
     * The side items sit 44 units higher in y at x ±150, that is (-150, -46) and (150, -46), while
     * the centre item sits on this line.
     */
    private float centerY = -90.f;

    // 第一个切割动画
    protected CompositeSprite leftItem = null;

    // 背景图
    protected BufferedSprite background = null;

    // 第三个显示组件,它的动画是有条件的
    protected BobbingSprite bonusItem = null;

    // 中间显示组件
    protected CompositeSprite centerItem = null;

    private Data_GameActivity activity;

    public IntroScene(GameController app, Data_GameActivity activity, int layer){
        super(app, layer);
        this.activity = activity;
        this.background = new BufferedSprite(app.spriteLoader, 131);
        this.background.setPosition(0f, 40f);

        // left
        this.leftItem = createItem(17, 117, 128);
        // 缩放比例95%
        this.leftItem.zoom = .95f;

        // mid = left + 150
        this.leftItem.setPosition(centerX - 150f, centerY + 44f);
        this.leftItem.setOverlayOffset(0f, -25f, -20f);
        this.leftItem.setMove(-3f, 20f, -2.2f);
        this.leftItem.spin = 2f;

        // 中间显示
        this.centerItem = createItem(18, 116, 136);
        this.centerItem.setPosition(centerX, centerY);
        this.centerItem.setOverlayOffset(0f, -38f, 0f);
        this.centerItem.setMove(4f, 25f, -2.2f);
        this.centerItem.spin = -2f;

        this.bonusItem = this.createBonusItem(19, 115, 133, 134);
        this.bonusItem.zoom = 1.2f;

        // mid + 150
        this.bonusItem.setPosition(centerX + 150f, centerY + 44f);
        this.bonusItem.setOverlayOffset(0f, -32f, 20f);
        this.bonusItem.setMove(3.5f, 18f, -2.2f);
        this.bonusItem.spin = 2f;

        this.items = new CompositeSprite[]{this.leftItem, this.centerItem, this.bonusItem};
        // Index 1 is centerItem, the pointer's fallback after a touch misses every item.
        this.pendingIndex = 1;
        this.state = 0;
    }


    private BobbingSprite createBonusItem(int layer, int textureId, int textId, int lockId){
        // Same as createItem but builds a BobbingSprite with the extra lockId; its scale starts at
        // fruitSpeed, so it follows the same grow ramp.
        BobbingSprite item = new BobbingSprite(layer, game.spriteLoader, textureId, textId, lockId);
        item.scale = fruitSpeed;
        return item;
    }

    @Override
    protected void onStateReady() {
        // Runs once when the scene enters state 1; without consent, start() is never called on the
        // bonus item.
        if (activity.hasUserConsent())
            this.bonusItem.start();
    }

    @Override
    public void update() {
        // The centre item uses particle type 9 here.
        super.update();
        this.pointer.setOrigin(this.centerItem.x, this.centerItem.y);
        this.launchItem(this.leftItem, 0);
        this.launchItem(this.centerItem, 9);
        this.launchItem(this.bonusItem, 3);
        this.resetSpeeds();
        this.state = 0;
    }

    @Override
    public void render(GlRenderer ctx) {
        backgroundScene.draw(ctx);
        background.draw(ctx);
        super.render(ctx);
    }

    @Override
    public void load(GameController app) {
        // The bonus item advances only in state 1, so its updates stop once a slice moves the
        // scene to state 2.
        super.load(app);
        if (state == 1)
            this.bonusItem.update(app);
    }
}
