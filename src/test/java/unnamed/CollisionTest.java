package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The slice hit test: a fruit's circle against a blade rectangle, as FruitSlicer asks it; and the
 * matrix and vector rules slicing turns the pieces with.
 */
public class CollisionTest {
    @BeforeClass
    public static void pool() {
        VectorPool.init(40, false);
        MathPool.init();
    }

    private static Rectangle blade(float width, float height) {
        Rectangle blade = new Rectangle(width, height);
        blade.computeCenteredVertices();
        blade.updateBounds();
        return blade;
    }

    @Test
    public void circleTouchingTheBladeIsHitAndAFarOneIsNot() {
        CollisionChecker checker = new CollisionChecker();
        Rectangle blade = blade(100f, 10f);
        Circle fruit = new Circle(20f);

        fruit.translate(0f, 25f);
        assertTrue(checker.collides(fruit, new Transform(), blade, new Transform()));
        fruit.translate(0f, 26f);
        assertFalse(checker.collides(fruit, new Transform(), blade, new Transform()));
        fruit.translate(65f, 0f);
        assertTrue(checker.collides(fruit, new Transform(), blade, new Transform()));
    }

    @Test
    public void rotationsComposeOnTheLeftAndReachGlColumnMajor() {
        MatrixStack stack = new MatrixStack();
        stack.rotateDegrees(90f, new Quaternion(0, 0, 1));
        float[] gl = new float[16];
        Matrix4.copyToFloat(stack.getCurrent(), gl);
        assertEquals(1f, gl[1], 1e-6f);
        assertEquals(-1f, gl[4], 1e-6f);

        stack.push();
        stack.rotateDegrees(90f, new Quaternion(2, 0, 0));
        Quaternion p = stack.transform(new Quaternion(1, 0, 0));
        assertEquals(1.0, p.z, 1e-9);
        stack.pop();
        p = stack.transform(new Quaternion(1, 0, 0));
        assertEquals(1.0, p.y, 1e-9);
    }

    @Test
    public void vectorCrossDotAndNormalize() {
        Quaternion z = new Quaternion(1, 0, 0).cross(new Quaternion(0, 1, 0));
        assertEquals(1.0, z.z, 1e-12);
        assertEquals(0.0, z.dot(new Quaternion(5, 7, 0)), 1e-12);
        Quaternion q = new Quaternion(3, 4, 0);
        Quaternion.normalize(q);
        assertEquals(0.8, q.y, 1e-12);
        assertEquals(1.0, q.length(), 1e-12);
        assertEquals(0.0, new Quaternion().normalized().length(), 0.0);
    }

    @Test
    public void swipeAngleDifferenceWrapsIntoOneTurn() {
        assertEquals(Math.toRadians(20), AngleUtils.wrapAngleDiff(Math.toRadians(170), Math.toRadians(-170)), 1e-9);
        assertEquals(Math.toRadians(-20), AngleUtils.wrapAngleDiff(Math.toRadians(-170), Math.toRadians(170)), 1e-9);
    }
}
