package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The slice hit test: a fruit's circle against a blade rectangle, as FruitSlicer asks it. */
public class CollisionTest {
    @BeforeClass
    public static void pool() {
        VectorPool.init(40, false);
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
    public void twoCirclesUseTheirDistance() {
        CollisionChecker checker = new CollisionChecker();
        Circle a = new Circle(10f);
        Circle b = new Circle(10f);
        b.translate(19f, 0f);
        assertTrue(checker.collides(a, new Transform(), b, new Transform()));
        b.translate(21f, 0f);
        assertFalse(checker.collides(a, new Transform(), b, new Transform()));
    }

    @Test
    public void swipeAngleDifferenceWrapsIntoOneTurn() {
        assertEquals(Math.toRadians(20), AngleUtils.wrapAngleDiff(Math.toRadians(170), Math.toRadians(-170)), 1e-9);
        assertEquals(Math.toRadians(-20), AngleUtils.wrapAngleDiff(Math.toRadians(-170), Math.toRadians(170)), 1e-9);
    }
}
