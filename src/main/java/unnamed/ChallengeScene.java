/*
 * Four-fruit variant of the slice scene, drawn over a full-screen backdrop and an overlay image.
 * Items sit on layers 81, 82, 83 and 79, placed relative to baseX and baseY. A touch that misses
 * all of them points at the first item.
 */
package unnamed;

public class ChallengeScene extends BasePlayScene {

    /**
     * Anchor for item positions: with baseX at -89, the items land at x values -79, 19, 77 and
     * 161.
     */
    private float baseX = -89f;
    private float baseY = 0f;

    // 第一个切割动画
    private CompositeSprite firstItem;
    // 背景
    private BufferedSprite backdrop;
    // 覆盖图
    private GLSprite overlay;
    // 第三个水果
    private CompositeSprite thirdItem;
    // 第四个水果
    private CompositeSprite fourthItem;
    // 第二个水果
    private CompositeSprite secondItem;

    public ChallengeScene(GameController app, int layer){
        super(app, layer);
        this.firstItem = null;

        this.backdrop = new BufferedSprite(app.spriteLoader, 151);
        // With origin 0,0, the backdrop's corner is placed 5 units past the left screen edge and
        // half a screen height from centre.
        this.backdrop.setOrigin(0f, 0f);
        this.backdrop.setPosition(-GameConstants.screenWidth / 2 + -5f, -GameConstants.screenHeight / 2);
        this.overlay = new BufferedSprite(game.spriteLoader, 132);
        this.overlay.setPosition(0f, 80f);

        this.firstItem = createItem(81, 115, 119);
        this.firstItem.zoom = 1.2f;
        this.firstItem.setPosition(this.baseX + 10f, this.baseY);
        this.firstItem.setOverlayOffset(0f, -32f, -20f);
        this.firstItem.setMove(-3f, 20f, -2.2f);
        this.firstItem.spin = 2f;
        this.secondItem = createItem(82, 116, 158);
        this.secondItem.setPosition(this.baseX + 108f, this.baseY - 93f);
        this.secondItem.setOverlayOffset(0f, -38f, 0f);
        this.secondItem.setMove(4f, 25f, -2.2f);
        this.secondItem.spin = -2f;
        this.thirdItem = createItem(83, 118, 142);
        this.thirdItem.zoom = 1.1f;
        this.thirdItem.setPosition(this.baseX + 166f, this.baseY + 20f);
        this.thirdItem.setOverlayOffset(0f, -30f, 10f);
        this.thirdItem.setMove(3.5f, 18f, -2.2f);
        this.thirdItem.spin = 2f;
        // hidden stays false, so these items remain open to touch hits and to slicer hit tests.
        this.thirdItem.hidden = false;
        this.fourthItem = createItem(79, 117, 140);
        this.fourthItem.zoom = 1.1f;
        this.fourthItem.setPosition(this.baseX + 250f, this.baseY - 75f);
        this.fourthItem.setOverlayOffset(0f, -30f, 20f);
        this.fourthItem.setMove(3.5f, 18f, -2.2f);
        this.fourthItem.spin = 2f;
        this.fourthItem.hidden = false;

        this.pendingIndex = 0;
        this.items = new CompositeSprite[]{this.firstItem, this.secondItem, this.thirdItem, this.fourthItem};
    }

    @Override
    public void update() {
        super.update();
        this.pointer.setOrigin(this.firstItem.x, this.firstItem.y);
        // Runs after super.update() has cleared the old particles; resetSpeeds then restarts every
        // item's grow ramp.
        this.launchItem(this.firstItem, 3);
        this.launchItem(this.secondItem, 5);
        this.launchItem(this.thirdItem, 0);
        this.launchItem(this.fourthItem, 2);
        this.resetSpeeds();
        this.state = 0;
   }

    @Override
    public void render(GlRenderer ctx) {
        backgroundScene.draw(ctx);
        // Both images are drawn ahead of super.render(), before the items and effects.
        backdrop.draw(ctx);
        overlay.draw(ctx);
        super.render(ctx);
    }
}
