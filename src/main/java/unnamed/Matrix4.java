/*
 * Matrices are turned into flat 16-element arrays by copyTo and back into fields by loadFrom.
 * setIdentity, copy and multiply all go through that pair, and copyToFloat narrows the array for
 * GL.
 */
package unnamed;

/**
 * A 4x4 matrix of doubles; mRC is row R, column C. Products and transformed points come from
 * MathPool. Arrays are column-major, as glMultMatrixf takes them.
 */
public class Matrix4 {
    public double m00, m01, m02, m03;
    public double m10, m11, m12, m13;
    public double m20, m21, m22, m23;
    public double m30, m31, m32, m33;

    public static void setIdentity(Matrix4 m) {
        // The identity array reads the same in row- or column-major order.
        loadFrom(new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }, m);
    }

    public static void copy(Matrix4 src, Matrix4 dst) {
        double[] a = new double[16];
        copyTo(src, a);
        loadFrom(a, dst);
    }

    /** this x right, taken from the pool. */
    public Matrix4 multiply(Matrix4 right) {
        double[] a = new double[16];
        double[] b = new double[16];
        double[] c = new double[16];
        copyTo(this, a);
        copyTo(right, b);
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                double s = 0;
                for (int k = 0; k < 4; k++) {
                    // In column-major layout a[k*4+row] is this(row,k) and b[col*4+k] is
                    // right(k,col), so c(row,col) sums this(row,k) times right(k,col). For two
                    // translations, m03 of the product is the sum of their m03 values.
                    s += a[k * 4 + row] * b[col * 4 + k];
                }
                c[col * 4 + row] = s;
            }
        }
        // Both inputs were copied into arrays first, so right may be this itself.
        Matrix4 m = MathPool.instance.acquireMatrix();
        loadFrom(c, m);
        return m;
    }

    /** This matrix times the point (x, y, z, 1), taken from the pool. */
    public Quaternion transform(Quaternion p) {
        Quaternion out = MathPool.instance.acquireVector();
        transformInto(this, p, out);
        return out;
    }

    public static void transformInto(Matrix4 m, Quaternion in, Quaternion out) {
        // Reading the input into locals first lets out be the same object as in. The fourth row is
        // never used: w is taken as 1 and nothing is divided by it.
        double x = in.x, y = in.y, z = in.z;
        out.x = m.m00 * x + m.m01 * y + m.m02 * z + m.m03;
        out.y = m.m10 * x + m.m11 * y + m.m12 * z + m.m13;
        out.z = m.m20 * x + m.m21 * y + m.m22 * z + m.m23;
    }

    public static void copyTo(Matrix4 m, double[] a) {
        a[0] = m.m00; a[1] = m.m10; a[2] = m.m20; a[3] = m.m30;
        a[4] = m.m01; a[5] = m.m11; a[6] = m.m21; a[7] = m.m31;
        a[8] = m.m02; a[9] = m.m12; a[10] = m.m22; a[11] = m.m32;
        a[12] = m.m03; a[13] = m.m13; a[14] = m.m23; a[15] = m.m33;
    }

    public static void copyToFloat(Matrix4 m, float[] a) {
        double[] d = new double[16];
        copyTo(m, d);
        for (int i = 0; i < 16; i++) {
            a[i] = (float) d[i];
        }
    }

    public static void loadFrom(double[] a, Matrix4 m) {
        m.m00 = a[0]; m.m10 = a[1]; m.m20 = a[2]; m.m30 = a[3];
        m.m01 = a[4]; m.m11 = a[5]; m.m21 = a[6]; m.m31 = a[7];
        m.m02 = a[8]; m.m12 = a[9]; m.m22 = a[10]; m.m32 = a[11];
        m.m03 = a[12]; m.m13 = a[13]; m.m23 = a[14]; m.m33 = a[15];
    }
}
