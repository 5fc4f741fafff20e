/*
 * 2D affine transform stored as a 2x2 matrix (m00 m01 / m10 m11) plus a translation (tx, ty),
 * starting as the identity. Shapes and the detector use it to move local points into world space
 * and to turn world directions back into local ones. transformPoint and transformVector return
 * vectors from VectorPool, so callers must release them.
 */
package unnamed;

public class Transform {
    protected float m00 = 1.0F;
    protected float m01 = 0.0F;
    protected float m10 = 0.0F;
    protected float m11 = 1.0F;
    protected float tx = 0.0F;
    protected float ty = 0.0F;

    public Transform() {
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(this.m00).append(" ");
        builder.append(this.m01).append(" | ");
        builder.append(this.tx).append("]");
        builder.append("[").append(this.m10).append(" ");
        builder.append(this.m11).append(" | ");
        builder.append(this.ty).append("]");
        return builder.toString();
    }

    /**
     * Left-multiplies by a rotation of angle radians, so the translation turns too, about the
     * world origin. From the identity, rotate(π/2) gives m00=0, m01=-1, m10=1 and m11=0, which
     * maps the point (1,0) to (0,1).
     */
    public void rotate(float angle) {
        float cos = (float)Math.cos(angle);
        float sin = (float)Math.sin(angle);
        float nm00 = cos * this.m00 - sin * this.m10;
        float nm01 = cos * this.m01 - sin * this.m11;
        float nm10 = sin * this.m00 + cos * this.m10;
        float nm11 = sin * this.m01 + cos * this.m11;
        float ntx = cos * this.tx - sin * this.ty;
        float nty = sin * this.tx + cos * this.ty;
        this.m00 = nm00;
        this.m01 = nm01;
        this.m10 = nm10;
        this.m11 = nm11;
        this.tx = ntx;
        this.ty = nty;
    }

    /**
     * Adds to the translation directly, so the move happens in world space whatever the current
     * rotation is.
     */
    public void translate(float x, float y) {
        this.tx += x;
        this.ty += y;
    }

    public void reset() {
        this.m00 = 1.0F;
        this.m01 = 0.0F;
        this.tx = 0.0F;
        this.m10 = 0.0F;
        this.m11 = 1.0F;
        this.ty = 0.0F;
    }

    /**
     * Computes M·v + t into a new pooled vector and leaves v unchanged.
     */
    public Vector transformPoint(Vector v) {
        Vector r = VectorPool.obtainZero();
        float vx = v.x;
        float vy = v.y;
        r.x = this.m00 * vx + this.m01 * vy + this.tx;
        r.y = this.m10 * vx + this.m11 * vy + this.ty;
        return r;
    }

    /**
     * Uses the same mapping as transformPoint but writes the result into v, with no pool
     * allocation.
     */
    public void transformInPlace(Vector v) {
        float vx = v.x;
        float vy = v.y;
        v.x = this.m00 * vx + this.m01 * vy + this.tx;
        v.y = this.m10 * vx + this.m11 * vy + this.ty;
    }

    // Applies the transposed rotation part only, without translation
    public Vector transformVector(Vector v) {
        // With the π/2 matrix above, the direction (0,1) maps to (1,0), which undoes the rotation.
        Vector r = VectorPool.obtainZero();
        float vx = v.x;
        float vy = v.y;
        r.x = this.m00 * vx + this.m10 * vy;
        r.y = this.m01 * vx + this.m11 * vy;
        return r;
    }
}
