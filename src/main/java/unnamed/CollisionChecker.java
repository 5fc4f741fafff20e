/*
 * Forwards each collision query to its own GJK detector, whose simplex list is reused between
 * calls, so one checker should not serve concurrent calls.
 */
package unnamed;

public class CollisionChecker {
    private GjkCollisionDetector detector = new GjkCollisionDetector();

    public CollisionChecker() {
    }

    public boolean collides(Shape shape1, Transform transform1, Shape shape2, Transform transform2) {
        return this.detector.detectCollision(shape1, transform1, shape2, transform2);
    }
}
