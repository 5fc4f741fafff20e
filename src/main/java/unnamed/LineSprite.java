/*
 * Fits a capsule collision shape to a sprite: two circles with the model's spread as radius at the
 * ends of the projected length, joined by a rectangle, or one larger circle when the projected
 * length is under 7. computeBounds chooses the shape and records the choice in straight; hitTest
 * then tests only the shapes that case set up.
 */
package unnamed;

public class LineSprite extends SpriteObject {
    public Circle headShape = new Circle(40.0f);
    public Circle tailShape = new Circle(40.0f);
    public Rectangle bodyShape = new Rectangle(40.0f, 40.0f);

    // Radius multiplier used when the line is too short for a capsule
    private float lengthRatio = 1.25f;
    boolean straight = false;

    @Override
    public void computeBounds(MatrixStack matrix, Quaternion input, Quaternion output) {
        straight = false;

        matrix.loadIdentity();
        matrix.rotateDegrees(getAngle(), rotationAxis);

        // Transform a point along the X axis to world space
        input.set(model.size, 0.0, 0.0);
        matrix.mapPoints(input, output);

        float extent = (float) Math.sqrt(
                (float) (output.x * output.x + output.y * output.y));

        // Example with spread 10: extent 20 puts circles at plus and minus 20 with a 40 by 20
        // body, while extent 5 gives one centered circle of radius 12.5.
        if (extent < 7.0f) {
            // Too short for a capsule - use a single circle
            headShape.translate(0.0f, 0.0f);
            headShape.setRadius(model.spread * lengthRatio);
            straight = true;
        } else {
            headShape.setRadius(model.spread);
            headShape.translate(extent, 0.0f);
            tailShape.setRadius(model.spread);
            tailShape.translate(-extent, 0.0f);

            // Capsule angle
            float heading = AngleUtils.angleFromSine(extent, 0.0f, 0.0f,
                    (float) output.x, (float) output.y);

            // Capsule body
            bodyShape.setSize(extent * 2.0f, model.spread * 2.0f);
            bodyShape.computeCenteredVertices();

            // Only the capsule case updates the heading; the single circle needs none, so the
            // heading keeps its previous value.
            bounds.heading = heading;
        }

        // Both cases refresh the bounds, then mark them invalid.
        bounds.minX = (float) (-Math.abs(output.x) - model.spread);
        bounds.maxX = -bounds.minX + posX;
        bounds.minX += posX;

        bounds.maxY = (float) (Math.abs(output.y) + model.spread);
        bounds.minY = -bounds.maxY + posY;
        bounds.maxY += posY;

        bounds.invalidate();
    }

    @Override
    public boolean hitTest(CollisionChecker checker, Transform t1, CollisionData shape, Transform t2) {
        if (straight) {
            t1.reset();
            t1.translate(posX, posY);

            t2.reset();
            return checker.collides(headShape, t1, shape.blade, t2);
        }

        // Any one of the three shapes touching the blade counts as a hit; the remaining tests are
        // skipped once one succeeds.
        t1.reset();
        t1.rotate(bounds.heading);
        t1.translate(posX, posY);

        t2.reset();
        return checker.collides(headShape, t1, shape.blade, t2)
                || checker.collides(tailShape, t1, shape.blade, t2)
                || checker.collides(bodyShape, t1, shape.blade, t2);
    }
}
