/*
 * Extends the fruit-row scene with one fading hint sprite. The hint restarts when a slice is not
 * taken by the row, when a touch ends with the row incomplete, and at every reset. load advances
 * the base scene before fading the hint, and render draws the hint over the scene only while it is
 * not finished.
 */
package unnamed;

public class BonusGameScene extends FruitGameScene {

    private FadingSprite hint;

    public BonusGameScene(GameController controller) {
        super(controller);
        FruitSpriteSheet sheet = this.game.spriteLoader;
        ImageRegion sliceContainerRegion = sheet.getRegion(157);
        // Simplified, hintX is the base container's x minus a tenth of its inner width (w - 20),
        // and hintY is the container's y plus 3; for example, a 220-wide container moves the hint
        // 20 units left.
        float hintX = (float) (GameConstants.screenWidth / 2) - 10.0F - 5.0F - (sliceContainerRegion.width - 20.0F) / 10.0F + 10.0F;
        float hintY = (float) (GameConstants.screenHeight / 2) - sliceContainerRegion.height - 5.0F + 3.0F;
        ImageRegion arrowRegion = sheet.getRegion(154);
        // Subtracting the arrow's own width and height offsets the sprite by its full size from
        // that point.
        hintX -= arrowRegion.width;
        hintY -= arrowRegion.height;
        this.hint = new FadingSprite(arrowRegion);
        this.hint.resetOrigin();
        this.hint.setPosition(hintX, hintY);
    }

    @Override
    public void update() {
        super.update();
        showHint();
    }

    @Override
    protected void processSlices() {
        if (rowChanged) {
            if (isRowFinished()) {
                spawner.onTick(this);
            } else {
                // A release that leaves the row neither empty nor complete also restarts the hint,
                // before the counts are reset as in the base class.
                if (!fruitRow.isComplete()) {
                    showHint();
                }

                fruitRow.resetCounts();
            }

            rowChanged = false;
        } else if (clock.getElapsedMillis() > finishTime && isRowFinished()) {
            spawner.onTick(this);
            finishTime = Long.MAX_VALUE;
        }

    }

    @Override
    public void onSlice(SpriteObject sprite, CollisionData data) {
        effects.emit(sprite, data);
        floatingText.spawnEffects(sprite, data);
        sprite.setGravity(-2.2F);
        // When consume returns false for the sliced type, the hint restarts; the delayed finish
        // check below still runs either way.
        if (!fruitRow.consume(sprite.typeId)) {
            showHint();
        }

        if (isRowFinished()) {
            finishTime = clock.getElapsedMillis() + 400L;
        }

    }

    private void showHint() {
        TutorialHints.setupHint(hint);
    }

    @Override
    public void render(GlRenderer renderer) {
        super.render(renderer);
        if (hint != null && !hint.finished) {
            hint.draw(renderer);
        }

    }

    @Override
    public void load(GameController controller) {
        super.load(controller);
        // The hint's fade advances once per frame in every scene state, after the base scene's own
        // frame.
        hint.update(controller);
    }
}
