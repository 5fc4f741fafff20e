/*
 * Decides whether two convex shapes overlap by running GJK on their Minkowski difference.
 * detectCollision loads both shapes into the shared MinkowskiSum and builds a simplex of support
 * points in the reused list. nextSimplex then shrinks that simplex and steers the search direction
 * until it encloses the origin or a new support point fails to pass it. A pair of circles goes to
 * the inherited center-distance test instead. Pooled vectors made along the way are released, and
 * the simplex is emptied on both GJK exits.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class GjkCollisionDetector extends CollisionDetector {
    protected static final Vector ORIGIN = VectorPool.obtainUnpooled();
    protected int maxIterations = 100;
    protected double tolerance = 1.0E-9D;
    protected MinkowskiSum minkowskiSum = null;
    protected List<Vector> simplex = null;

    public GjkCollisionDetector() {
        this.minkowskiSum = new MinkowskiSum();
        this.simplex = new ArrayList<Vector>(5);
    }

    /**
     * Removes from the end of the list, releasing each vector back to the pool.
     */
    private void clearSimplex() {
        for(int i = this.simplex.size(); i > 0; --i) {
            Vector removed = this.simplex.remove(i - 1);
            VectorPool.release(removed);
        }

    }

    public boolean detectCollision(Shape shape, Transform transform, Shape other, Transform otherTransform) {
        this.minkowskiSum.setShapes(shape, transform, other, otherTransform);
        // Uses GJK unless both shapes answer true for index 0. The else branch casts both to
        // Circle, so only circles may answer true for that index.
        if (!shape.matchesIndex(0) || !other.matchesIndex(0)) {
            Vector v0 = transform.transformPoint(shape.getCenter());
            Vector v1 = otherTransform.transformPoint(other.getCenter());
            // The first search direction runs from the first shape's world center to the other's.
            // When the centers coincide it falls back to (1, 0).
            Vector direction = v0.vectorTo(v1);
            VectorPool.release(v0);
            VectorPool.release(v1);
            if (direction.isZero()) {
                direction.set(1.0F, 0.0F);
            }

            Vector support = this.minkowskiSum.support(direction);
            this.simplex.add(support);
            // The second support point is sought in the opposite direction, which gives a
            // two-point simplex before nextSimplex first runs.
            direction.negateInPlace();
            Vector A;
            do {
                A = this.minkowskiSum.support(direction);
                this.simplex.add(A);
                double dot = this.simplex.get(this.simplex.size() - 1).dot(direction);
                // The new point did not pass the origin, so the shapes cannot overlap
                if (dot <= 0.0F) {
                    VectorPool.release(direction);
                    this.clearSimplex();
                    return false;
                }
            } while(!this.nextSimplex(this.simplex, direction));

            VectorPool.release(direction);
            this.clearSimplex();
            return true;
        } else {
            return super.collides((Circle) shape, transform, (Circle) other, otherTransform);
        }
    }

    // Updates the simplex and search direction; returns true once the simplex encloses the origin
    protected boolean nextSimplex(java.util.List<Vector> simplexVectors, Vector mutableDirection) {
        // A is the newest support point, and p points from A to the origin. The simplex holds two
        // or three points, because the caller adds one point per round and the triangle case
        // removes one.
        Vector A = simplexVectors.get(simplexVectors.size() - 1);
        Vector p = A.negated();
        Vector B;
        Vector AB;
        Vector removed;
        if (simplexVectors.size() == 3) {
            B = simplexVectors.get(0);
            Vector C = simplexVectors.get(1);
            AB = A.vectorTo(C);
            Vector AC = A.vectorTo(B);
            // Calling simplex[0] S0 and simplex[1] S1, perpABC is perpendicular to edge A–S1 and
            // points away from S0, and perpACB is perpendicular to edge A–S0 and points away from
            // S1.
            Vector perpABC = Vector.tripleProduct(AC, AB, AB);
            Vector perpACB = Vector.tripleProduct(AB, AC, AC);
            VectorPool.release(AB);
            VectorPool.release(AC);
            // The origin lies beyond edge A–S0, so S1 is dropped and the search turns outward from
            // that edge.
            if (perpACB.dot(p) > 0.0F) {
                removed = simplexVectors.remove(1);
                VectorPool.release(removed);
                mutableDirection.set(perpACB);
            } else {
                // The origin is outside neither edge that touches A, so the triangle contains it,
                // and a point exactly on an edge counts as inside.
                if (perpABC.dot(p) <= 0.0F) {
                    VectorPool.release(p);
                    VectorPool.release(perpABC);
                    VectorPool.release(perpACB);
                    return true;
                }

                removed = simplexVectors.remove(0);
                VectorPool.release(removed);
                mutableDirection.set(perpABC);
            }

            VectorPool.release(perpABC);
            VectorPool.release(perpACB);
        } else {
            B = A.vectorTo(simplexVectors.get(0));
            // This is the part of p perpendicular to the segment, pointing toward the origin. With
            // A=(1,1) and the other point (-1,1), the edge is (-2,0), p is (-1,-1) and the
            // direction comes out (0,-4).
            AB = Vector.tripleProduct(B, p, B);
            mutableDirection.set(AB);
            VectorPool.release(AB);
            // A zero result means the origin lies on the segment's line, so the edge's
            // perpendicular is used instead. That call changes B in place before B is released.
            if (mutableDirection.isZero()) {
                mutableDirection.set(B.perpendicularInPlace());
            }

            VectorPool.release(B);
        }

        VectorPool.release(p);
        return false;
    }
}
