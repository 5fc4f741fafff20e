/*
 * Four-vertex polygon built from a width and a height. Its vertices start at the origin and only
 * get real positions when one of the two compute methods runs.
 */
package unnamed;

public class Rectangle extends Polygon {
    protected float width = 0.0F;
    protected float height = 0.0F;

    public Rectangle() {
        this(0.0F, 0.0F);
    }

    public Rectangle(float width, float height) {
        this.vertices = new Vector[4];

        for(int i = 0; i < 4; ++i) {
            this.vertices[i] = VectorPool.obtainUnpooled();
        }

        this.width = width;
        this.height = height;
    }

    /**
     * Changes only the dimensions and resets the center. The vertices keep their old values until
     * a compute method runs.
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        this.center.set(0.0F, 0.0F);
    }

    /**
     * The top edge sits on y = 0 and the box hangs below it, so width 4 and height 2 give (-2,0),
     * (-2,-2), (2,-2) and (2,0).
     */
    public void computeBottomAnchoredVertices() {
        float hw = this.width / 2.0F;
        this.vertices[0].set(-hw, 0.0F);
        this.vertices[1].set(-hw, -this.height);
        this.vertices[2].set(hw, -this.height);
        this.vertices[3].set(hw, 0.0F);
    }

    /**
     * Width 4 and height 2 give (-2,1), (-2,-1), (2,-1) and (2,1), in counterclockwise order
     * around the origin.
     */
    public void computeCenteredVertices() {
        float hw = this.width / 2.0F;
        float hh = this.height / 2.0F;
        this.vertices[0].set(-hw, hh);
        this.vertices[1].set(-hw, -hh);
        this.vertices[2].set(hw, -hh);
        this.vertices[3].set(hw, hh);
    }

    /**
     * Matches index 2 as well as the polygon's 1.
     */
    public boolean matchesIndex(int index) {
        return 2 == index ? true : super.matchesIndex(index);
    }
}
