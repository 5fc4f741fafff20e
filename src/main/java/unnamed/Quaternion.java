package unnamed;

/**
 * A 3-D vector of doubles (there is no w part). The methods that return a new vector take it from
 * MathPool, and callers hand it back with releaseVector.
 */
public class Quaternion {
    public double x;
    public double y;
    public double z;

    public Quaternion() {
    }

    public Quaternion(double x, double y, double z) {
        set(x, y, z);
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public double dot(Quaternion o) {
        return x * o.x + y * o.y + z * o.z;
    }

    public Quaternion cross(Quaternion o) {
        // Right-handed, so x cross y is z. The result comes from the pool.
        return MathPool.instance.obtainVector(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
    }

    public Quaternion scaled(double s) {
        return MathPool.instance.obtainVector(x * s, y * s, z * s);
    }

    /** A zero vector stays zero. */
    public Quaternion normalized() {
        Quaternion q = MathPool.instance.obtainVector(x, y, z);
        normalize(q);
        return q;
    }

    public static void scale(Quaternion q, double s) {
        q.x *= s;
        q.y *= s;
        q.z *= s;
    }

    public static void normalize(Quaternion q) {
        double len = q.length();
        // Skipping length 0 avoids 1/0, which would turn every component into NaN.
        if (len != 0) {
            scale(q, 1 / len);
        }
    }
}
