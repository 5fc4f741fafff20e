package unnamed;

/**
 * Records the points of a slice trail and flushes them once the trail is
 * full or has been idle for too long.
 */
public class TrailRecorder implements ParticleSystem.Listener, FruitSlicer.SliceListener
{
    /**
     * Idle time, in frame-delta units, after which a partial trail is flushed.
     */
    protected static final float MAX_IDLE_TIME = 3f; // time for flushing

    /**
     * Shared instance with no flush behavior, used where a listener is needed but nothing should
     * be recorded.
     */
    public static final TrailRecorder NO_OP = new TrailRecorder();

    protected float[] timers;
    protected int count;
    protected int capacity;
    protected float lastX;
    protected float lastY;

    public TrailRecorder()
    {
        this.lastX = 0;
        this.lastY = 0;
        this.timers = null;
        this.count = 0;

        // initialize internal data structure for a stroke
        this.capacity = 64;
        this.timers = new float[capacity];
    }

    @Override
    public void onSlice(SpriteObject sprite, CollisionData collision)
    {
        onSliceBegin(sprite, collision);
        recordPoint(sprite, collision);
    }

    /**
     * Records the sprite's position as the latest point of the trail.
     */
    protected void recordPoint(SpriteObject sprite, CollisionData collision)
    {
        // A full buffer is flushed before writing, so the index stays under capacity; the 65th
        // point starts a new trail.
        if (count >= capacity)
        {
            // overshot the trail length, cap it
            flush(count);
        }

        this.lastX = sprite.getPosX();
        this.lastY = sprite.getPosY();
        timers[count] = 0;
        count++;
    }

    protected void onFlush(int count, float coordX, float coordY)
    {
    }

    protected void onSliceBegin(SpriteObject sprite, CollisionData collision)
    {
    }

    /**
     * Only trails with at least two points reach onFlush; the count is reset either way.
     */
    protected void flush(int count)
    {
        if (count > 1)
        {
            onFlush(count, lastX, lastY);
        }

        this.count = 0;
        this.timers[0] = 0;
    }

    @Override
    public boolean isHandled(SpriteObject sprite)
    {
        return false;
    }

    @Override
    public void onParticleRemoved(SpriteObject sprite)
    {
    }

    @Override
    public void onUpdate(GameController controller)
    {
        try
        {
            // the timer of the latest point decides when to flush
            if (count > 0)
            {
                timers[count - 1] = timers[count - 1] + controller.getSpeed();
                if (timers[count - 1] > MAX_IDLE_TIME)
                {
                    flush(count);
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // CAUTION: This method will not call 'flush'
    public void reset()
    {
        count = 0;
        timers[0] = 0;
    }
}
