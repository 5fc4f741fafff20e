/*
 * Base detector with a circle-circle test that maps both centers to world space and compares their
 * distance with the radius sum.
 */
package unnamed;

public abstract class CollisionDetector {
    public boolean collides(Circle circle1, Transform transform1, Circle circle2, Transform transform2) {
        Vector v0 = transform1.transformPoint(circle1.getCenter());
        Vector v1 = transform2.transformPoint(circle2.getCenter());
        Vector v = v0.vectorTo(v1);
        VectorPool.release(v0);
        VectorPool.release(v1);
        // Touching counts as a miss: centers (0,0) and (3,4) with radii 2 and 3 give a distance of
        // 5, which is not below 5.
        return v.length() < circle1.getRadius() + circle2.getRadius();
    }
}
