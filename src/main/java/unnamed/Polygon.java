/*
 * Convex polygon shape defined by a vertex array in local coordinates, with a local center used as
 * the origin for support searches. setVertices must run before updateBounds or support, because
 * both read the array without a null check. It answers matchesIndex only for 1, so any pair that
 * includes a plain polygon goes through GJK.
 */
package unnamed;

public class Polygon extends Shape {
    protected Vector center = null;
    public float minX = 0.0F;
    public float maxX = 0.0F;
    public float minY = 0.0F;
    public float maxY = 0.0F;
    protected Vector[] vertices;

    public Polygon() {
        this.center = VectorPool.obtainUnpooled();
    }

    /**
     * Computes the local axis-aligned bounds of the vertices. With an empty array the minimums
     * stay at Float.MAX_VALUE and the maximums at -Float.MAX_VALUE.
     */
    public void updateBounds() {
        int length = this.vertices.length;
        this.minX = this.minY = Float.MAX_VALUE;
        this.maxX = this.maxY = -Float.MAX_VALUE;

        for(int i = 0; i < length; ++i) {
            if (this.vertices[i].x < this.minX) {
                this.minX = this.vertices[i].x;
            }

            if (this.vertices[i].x > this.maxX) {
                this.maxX = this.vertices[i].x;
            }

            if (this.vertices[i].y < this.minY) {
                this.minY = this.vertices[i].y;
            }

            if (this.vertices[i].y > this.maxY) {
                this.maxY = this.vertices[i].y;
            }
        }

    }

    // Returns the vertex farthest along the given direction, transformed into world space
    public Vector support(Vector direction, Transform localTransform) {
        // Maps the world direction into local space once, so each vertex can be scored without
        // being transformed.
        Vector dir = localTransform.transformVector(direction);
        Vector farthest = VectorPool.obtainZero();
        farthest.set(this.vertices[0]);
        Vector v = this.center.vectorTo(farthest);
        double max = dir.dot(v);
        VectorPool.release(v);
        int length = this.vertices.length;

        // The strict comparison keeps the earliest vertex on ties. For the square
        // (-1,1),(-1,-1),(1,-1),(1,1) around center (0,0) and local direction (1,0.5), the scores
        // are -0.5, -1.5, 0.5 and 1.5, so (1,1) wins.
        for(int i = 1; i < length; ++i) {
            v = this.center.vectorTo(this.vertices[i]);
            double dp = dir.dot(v);
            VectorPool.release(v);
            if (dp > max) {
                max = dp;
                farthest.set(this.vertices[i]);
            }
        }

        VectorPool.release(dir);
        localTransform.transformInPlace(farthest);
        return farthest;
    }

    /**
     * Stores the caller's array itself, and getVertices returns that same array, so edits on
     * either side change this polygon. The bounds are not recomputed here.
     */
    public void setVertices(Vector[] vectors) {
        this.vertices = vectors;
    }

    public Vector[] getVertices() {
        return this.vertices;
    }

    public Vector getCenter() {
        return this.center;
    }

    public boolean matchesIndex(int index) {
        return 1 == index;
    }
}
