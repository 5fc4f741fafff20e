/*
 * Circle shape for collision tests: a local center plus a radius, with a support function that
 * finds the circle's farthest world-space point along a direction. It answers true to matchesIndex
 * only for 0, which the detector uses to take the circle-circle shortcut.
 */
package unnamed;

public class Circle extends Shape {
    protected Vector center;
    protected float radius;

    public Circle() {
        this.center = VectorPool.obtainUnpooled();
    }

    public Circle(float radius) {
        this.center = VectorPool.obtainUnpooled();
        this.radius = radius;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CIRCLE").append("[");
        builder.append(super.toString()).append("|");
        builder.append(this.radius).append("]");
        return builder.toString();
    }

    public double getRadius() {
        return this.radius;
    }

    /**
     * Normalizes the direction, moves the transformed center out by the radius along it, and
     * returns that pooled vector, which the caller must release. With radius 2, center (1,0),
     * direction (0,5) and an identity transform, the result is (1,2). A zero direction yields the
     * bare transformed center.
     */
    public Vector support(Vector direction, Transform localTransform) {
        Vector temp = direction.normalized();
        Vector center = localTransform.transformPoint(this.center);
        center.translate(this.radius * temp.x, this.radius * temp.y);
        VectorPool.release(temp);
        return center;
    }

    public Vector getCenter() {
        return this.center;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Overwrites the center with (x, y) instead of offsetting it.
     */
    public void translate(float x, float y) {
        this.center.set(x, y);
    }

    public boolean matchesIndex(int index) {
        return index == 0;
    }
}
