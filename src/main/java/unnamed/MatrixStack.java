/*
 * Keeps a current 4x4 matrix plus a stack of saved ones; every matrix and temporary vector is
 * taken from MathPool and given back to it. push saves the current matrix and continues on a
 * clone, and pop returns the clone to the pool and restores the saved one. The rotate methods
 * replace the current matrix with the rotation times it, and fromAxisAngle builds that rotation
 * from a quaternion.
 */
package unnamed;

import java.util.ArrayList;

public class MatrixStack
{
    private ArrayList<Matrix4> stack = null;
    private Matrix4 current = null;
    private int depth = 0;

    public MatrixStack()
    {
        stack = new ArrayList<Matrix4>(32);
        current = MathPool.instance.acquireMatrix();
        Matrix4.setIdentity(current);
    }

    public Matrix4 getCurrent()
    {
        return current;
    }

    public void push()
    {
        ++depth;
        // Allows 32 nested pushes; the 33rd throws.
        if (depth > 0x20)
            throw new RuntimeException("matirx stack overflow");
        stack.add(current);
        current = MathPool.instance.cloneMatrix(current);
    }

    public void pop()
    {
        // A pop with nothing pushed leaves the current matrix as it is.
        if (depth > 0)
        {
            --depth;
            MathPool.instance.releaseMatrix(current);
            current = stack.remove(depth);
        }
    }

    public void loadIdentity()
    {
        Matrix4.setIdentity(current);
    }

    public void rotateDegrees(float deg, Quaternion axis)
    {
        Quaternion unitAxis = axis.normalized();
        Matrix4 mat = fromAxisAngle(Math.toRadians(deg), unitAxis);
        Matrix4 tmp = current;
        // The product is formed before the old current matrix goes back to the pool, because
        // multiply still reads it.
        current = mat.multiply(current);
        MathPool.instance.releaseMatrix(tmp);
        MathPool.instance.releaseMatrix(mat);
        MathPool.instance.releaseVector(unitAxis);
    }

    public void rotateRadians(double rad, Quaternion axis)
    {
        Quaternion unitAxis = axis.normalized();
        Matrix4 mat = fromAxisAngle(rad, unitAxis);
        Matrix4 tmp = current;
        current = mat.multiply(current);
        MathPool.instance.releaseMatrix(tmp);
        MathPool.instance.releaseMatrix(mat);
        MathPool.instance.releaseVector(unitAxis);
    }

    /**
     * creates a matrix to rotate a vector of x,y,z about
     * the normalized vector <xu,yu,zu>
     */
    public static Matrix4 fromAxisAngle(double rad, Quaternion axis)
    {
        Matrix4 m = MathPool.instance.acquireMatrix();

        // sin holds the quaternion's vector part and cos its scalar part, so the entries below
        // form the unit-quaternion rotation matrix. For 90 degrees about z, sin.z and cos are both
        // about 0.7071, giving m00 0, m01 -1, m10 1, m11 0 and m22 1. The axis must have unit
        // length, which is why both rotate methods normalize it first.
        Quaternion sin = axis.scaled(Math.sin(rad / 2));

        double cos = Math.cos(rad / 2);

        m.m00 = 1 - 2 * (sin.y * sin.y + sin.z * sin.z);

        m.m01 = 2 * sin.x * sin.y - 2 * cos * sin.z;

        m.m02 = 2 * cos * sin.y + 2 * sin.x * sin.z;

        m.m10 = 2 * sin.x * sin.y + 2 * cos * sin.z;

        m.m11 = 1 - 2 * (sin.x * sin.x + sin.z * sin.z);

        m.m12 = -2 * cos * sin.x + 2 * sin.y * sin.z;

        m.m20 = -2 * cos * sin.y + 2 * sin.x * sin.z;

        m.m21 = 2 * cos * sin.x + 2 * sin.y * sin.z;

        m.m22 = 1 - 2 * (sin.x * sin.x + sin.y * sin.y);

        // Only the 3x3 block and m33 are written; the other entries stay as acquireMatrix returned
        // them.
        m.m33 = 1;

        MathPool.instance.releaseVector(sin);

        return m;
    }

    /**
     * Transform a vector by the current matrix
     */
    public Quaternion transform(Quaternion p)
    {
        return current.transform(p);
    }

    public void mapPoints(Quaternion pin, Quaternion pout)
    {
        Matrix4.transformInto(current, pin, pout);
    }
}
