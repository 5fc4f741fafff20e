package unnamed;

public class Interpolator {
    /**
     * Adds two spins (axis times angular speed): out gets the unit axis of the sum, and its
     * length is returned.
     */
    public static float project(Quaternion axisA, float speedA, Quaternion axisB, float speedB, Quaternion out) {
        out.set(axisA.x * speedA + axisB.x * speedB, axisA.y * speedA + axisB.y * speedB, axisA.z * speedA + axisB.z * speedB);
        float len = (float) out.length();
        // A zero sum stays zero, so equal and opposite spins give length 0 and a zero axis.
        Quaternion.normalize(out);
        return len;
    }
}
