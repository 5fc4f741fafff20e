/*
 * Represents the Minkowski difference of two transformed shapes for GJK. setShapes stores the pair
 * and their transforms, and support combines the two shapes' support points, so setShapes must be
 * called before support.
 */
package unnamed;

public class MinkowskiSum {
    protected Shape shapeA;
    protected Shape shapeB;
    protected Transform transformA;
    protected Transform transformB;

    public MinkowskiSum() {
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MINKOWSKI_SUM").append("[");
        builder.append(this.shapeA).append("|");
        builder.append(this.transformA).append("|");
        builder.append(this.shapeB).append("|");
        builder.append(this.transformB).append("]");
        return builder.toString();
    }

    /**
     * Returns supportA(d) minus supportB(-d) as a pooled vector that the caller must release. The
     * direction is negated and then restored in place, so it changes briefly during the call and
     * must not be shared across threads meanwhile.
     */
    public Vector support(Vector direction) {
        Vector supportA = this.shapeA.support(direction, this.transformA);
        direction.negateInPlace();
        Vector supportB = this.shapeB.support(direction, this.transformB);
        direction.negateInPlace();
        supportA.subtract(supportB);
        VectorPool.release(supportB);
        return supportA;
    }

    public void setShapes(Shape shapeA, Transform transformA, Shape shapeB, Transform transformB) {
        this.shapeA = shapeA;
        this.shapeB = shapeB;
        this.transformA = transformA;
        this.transformB = transformB;
    }
}
