/*
 * Plain per-particle record of motion, type, lifecycle and fade values; the constructor allocates
 * a three-element spin axis so it exists from the start.
 */
package unnamed;

public class ParticleState {
    public float velX = 0.0f;
    public float velY = 0.0f;
    public float startX = 0.0f;
    public float startY = 0.0f;
    public float gravity = 0.0f;
    public int typeId = 0;
    public int state = 0;
    public float[] spinAxis = null;
    public boolean dead = false;
    public boolean active = true;
    public float timer = 0.0f;
    public float alpha = 0.0f;

    public ParticleState() {
        spinAxis = new float[3];
    }

    /**
     * Clears only the lifecycle fields; position, velocity and spin axis keep their values.
     */
    public void reset() {
        active = true;
        dead = false;
        alpha = 0.0f;
        timer = 0.0f;
    }
}
