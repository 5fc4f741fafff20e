/*
 * Builds a rotated rectangular hit box and an axis-aligned bounds box for a sprite from its
 * model's size and spread, then tests the box against a blade shape. computeBounds must run before
 * hitTest, since hitTest reads the heading that computeBounds stores.
 */
package unnamed;

public class BoxSprite extends SpriteObject {
    public Rectangle box = new Rectangle(40.0f, 40.0f);

    @Override
    public void computeBounds(MatrixStack matrix, Quaternion input, Quaternion output) {
        matrix.loadIdentity();
        matrix.rotateDegrees(getAngle(), rotationAxis);

        float halfSpread = model.spread;
        float fullSpread = halfSpread * 2.0f;

        // Transform a point along the X axis to find the bounding extent
        input.set(model.size, 0.0, 0.0);
        matrix.mapPoints(input, output);

        float extent = (float) Math.sqrt(
                (float) (output.x * output.x + output.y * output.y));
        float rotation = AngleUtils.angleFromSine(extent, 0.0f, 0.0f,
                (float) output.x, (float) output.y);

        // The box is never narrower than its height: with spread 20, an extent of 15 gives a 40 by
        // 40 square, while an extent of 50 gives 100 by 40.
        if (extent < halfSpread) {
            box.setSize(fullSpread, fullSpread);
        } else {
            box.setSize(extent * 2.0f, fullSpread);
        }

        box.computeCenteredVertices();

        bounds.heading = rotation;

        // Bounds span the projected point plus spread on either side of the position, e.g. x 30,
        // spread 20 and posX 100 give 50 to 150.
        bounds.minX = (float) (-Math.abs(output.x) - halfSpread);
        bounds.maxX = -bounds.minX + posX;
        bounds.minX += posX;

        bounds.maxY = (float) (Math.abs(output.y) + halfSpread);
        bounds.minY = -bounds.maxY + posY;
        bounds.maxY += posY;

        bounds.invalidate();
    }

    @Override
    public boolean hitTest(CollisionChecker checker, Transform t1, CollisionData shape, Transform t2) {
        t1.reset();
        t1.rotate(bounds.heading);
        t1.translate(posX, posY);

        t2.reset();
        return checker.collides(box, t1, shape.blade, t2);
    }
}
