/*
 * Static helpers that turn a direction into radians, whether it is given as a cosine with a sine
 * sign or as a sine with an X delta, and that fold the difference of two angles back into roughly
 * one turn around zero.
 */
package unnamed;

public class AngleUtils {
    /**
     * deltaX / length is the cosine, and the sign of deltaY picks the half-turn. For unit vectors,
     * (0,1) gives 0, (1,0) gives -PI/2 and (-1,0) gives PI/2.
     */
    public static double angleFromRatio(double length, float deltaX, float deltaY) {
        return angleFromCosine(deltaX / length, deltaY < 0f ? -1 : 1);
    }
    
    /**
     * The difference is shifted by one full turn at most, into (-PI, PI]. For example, 3.0 to -3.0
     * gives -6.0 + 2PI ≈ 0.283.
     */
    public static double wrapAngleDiff(double angle1, double angle2) {
        double delta = angle2 - angle1;
        if (delta > Math.PI) {
            delta -= 6.283185307179586;
        } else if (delta <= -Math.PI) {
            delta += 6.283185307179586;
        }
        return delta;
    }

    public static float wrapAngleDiff(float angle1, float angle2) {
        float delta = angle2 - angle1;
        if (delta > Math.PI) {
            delta -= 6.283185307179586;
        } else if (delta <= -Math.PI) {
            delta += 6.283185307179586;
        }
        return delta;
    }

    public static double angleFromCosine(double cos, int sineSign) {
        int sign = sineSign < 0 ? -1 : 1;
        
        // A negative sineSign mirrors the angle, then a quarter turn is taken away, and results
        // below -PI are wrapped back into range.
        double arc = Math.acos(cos) * sign;
        arc -= 1.5707963267948966;
        if (arc < -Math.PI) {
            arc += 6.283185307179586;
        }
        return arc;
    }
    
    /**
     * A hypo below 0.01 returns 0. Otherwise asin covers the right half, and a negative X delta
     * reflects the angle into the left half, so straight left (sine 0) gives -PI.
     */
    public static float angleFromSine(float hypo, float coorX1, float coorY1, float coorX2, float coorY2) {
        if (hypo < 0.01) {
            return 0.0f;
        }
        
        float sin = (coorY2 - coorY1) / hypo;
        
        float arc = (float)Math.asin(sin);
        if (coorX2 - coorX1 >= 0.0f) {
            return arc;
        }
        else {
            if (arc > 0.0f) {
                arc = 3.1415927f - arc;
                return arc;
            } else {
                arc = -3.1415927f - arc;
                return arc;
            }
        }
    }
}
