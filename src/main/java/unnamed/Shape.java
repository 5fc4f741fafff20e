/*
 * Base of the collision shapes. Subclasses supply a world-space support point and a local center,
 * and matchesIndex, which compares against index (default -1) here, lets the detector tell shape
 * kinds apart.
 */
package unnamed;

public abstract class Shape {
    public int auxIndex = -1;
    public int index = -1;

    public Shape() {
    }

    public boolean matchesIndex(int index) {
        return this.index == index;
    }

    public abstract Vector support(Vector dir, Transform local);

    public abstract Vector getCenter();
}
