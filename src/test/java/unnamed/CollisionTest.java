/*
 * Tests the order in which MatrixStack composes rotations, with push and pop, and how an angle
 * difference is wrapped into one turn. The vector and math pools are set up once for the class
 * before any test uses these types.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The matrix and angle rules slicing turns the pieces and reads the swipe with. */
public class CollisionTest {
    @BeforeClass
    public static void pool() {
        VectorPool.init(40, false);
        MathPool.init();
    }

    @Test
    public void rotationsComposeOnTheLeftAndPopRestoresTheOuterOne() {
        MatrixStack stack = new MatrixStack();
        // The outer 90 degrees about z takes x to y; the inner 90 degrees about x then takes y to
        // z, so a result on z shows the inner rotation applies after the outer one, and after pop
        // x lands on y again.
        stack.rotateDegrees(90f, new Quaternion(0, 0, 1));

        stack.push();
        stack.rotateDegrees(90f, new Quaternion(2, 0, 0));
        Quaternion p = stack.transform(new Quaternion(1, 0, 0));
        assertEquals(1.0, p.z, 1e-9);
        stack.pop();
        p = stack.transform(new Quaternion(1, 0, 0));
        assertEquals(1.0, p.y, 1e-9);
    }

    @Test
    public void swipeAngleDifferenceWrapsIntoOneTurn() {
        // Second minus first is -340 degrees, which wraps to 20; with the order swapped, 340 wraps
        // to -20.
        assertEquals(Math.toRadians(20), AngleUtils.wrapAngleDiff(Math.toRadians(170), Math.toRadians(-170)), 1e-9);
        assertEquals(Math.toRadians(-20), AngleUtils.wrapAngleDiff(Math.toRadians(-170), Math.toRadians(170)), 1e-9);
    }
}
