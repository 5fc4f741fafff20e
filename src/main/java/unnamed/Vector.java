/*
 * Mutable 2D float vector used by the collision code. set, translate, subtract and the InPlace
 * methods change this vector and return it. vectorTo, negated, normalized and tripleProduct return
 * new vectors from VectorPool, which the caller must release. pooled is true while a vector is
 * handed out and false while it sits in the free list.
 */
package unnamed;

public class Vector {
    public float x;
    public float y;
    public boolean pooled = false;

    /**
     * The pool argument is ignored, and create is the only way to build a vector outside this
     * class.
     */
    private Vector(VectorPool pool) {
    }

    public static Vector create(VectorPool pool) {
        return new Vector(pool);
    }

    /**
     * Computes b(a·c) − a(b·c), the 2D form of (a×b)×c. For a=(1,0), b=(0,1) and c=(1,0), a·c is 1
     * and b·c is 0, so the result is (0,1).
     */
    public static Vector tripleProduct(Vector a, Vector b, Vector c) {
        Vector r = VectorPool.obtainZero();
        float ac = a.x * c.x + a.y * c.y;
        float bc = b.x * c.x + b.y * c.y;
        r.x = b.x * ac - a.x * bc;
        r.y = ac * b.y - bc * a.y;
        return r;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("(").append(this.x).append(", ").append(this.y).append(")");
        return builder.toString();
    }

    public Vector set(Vector v) {
        this.x = v.x;
        this.y = v.y;
        return this;
    }

    public Vector set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public float length() {
        return (float)Math.sqrt(this.x * this.x + this.y * this.y);
    }

    public Vector translate(double x, double y) {
        this.x = (float)(this.x + x);
        this.y = (float)(this.y + y);
        return this;
    }

    public Vector subtract(Vector v) {
        this.x -= v.x;
        this.y -= v.y;
        return this;
    }

    /**
     * Returns v − this, the vector from this point to v.
     */
    public Vector vectorTo(Vector v) {
        return VectorPool.obtain(v.x - this.x, v.y - this.y);
    }

    public float dot(Vector v) {
        return this.x * v.x + this.y * v.y;
    }

    public boolean isZero() {
        return this.x == 0.0D && this.y == 0.0D;
    }

    public Vector negateInPlace() {
        this.x = (float)(this.x * -1.0D);
        this.y = (float)(this.y * -1.0D);
        return this;
    }

    public Vector negated() {
        return VectorPool.obtain(-this.x, -this.y);
    }

    /**
     * Rotates the vector 90° clockwise, so (1,0) becomes (0,-1).
     */
    public Vector perpendicularInPlace() {
        float xTemp = this.x;
        this.x = this.y;
        this.y = -xTemp;
        return this;
    }

    /**
     * A zero vector yields a pooled zero vector instead of dividing by zero. (3,4) has length 5
     * and gives (0.6,0.8).
     */
    public Vector normalized() {
        float length = this.length();
        if (length == 0.0F) {
            return VectorPool.obtainZero();
        } else {
            length = 1.0F / length;
            return VectorPool.obtain(length * this.x, length * this.y);
        }
    }
}
