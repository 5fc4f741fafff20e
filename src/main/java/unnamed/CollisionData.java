package unnamed;

/**
 * One point of the touch trail (FruitSlicer.addSlice): position, swipe length as radius, swipe
 * deltas, the swipe angle in degrees (angularVelocity) and radians (angle), and the blade
 * rectangle built from it.
 */
public class CollisionData extends RecyclableItem {
    /**
     * angularVelocity holds degrees and angle holds radians of the same swipe direction, so keep
     * both in step.
     */
    public float x, y, velX, velY, angularVelocity, radius, angle;
    public boolean active;
    public long timestamp;
    public Rectangle blade;
}
