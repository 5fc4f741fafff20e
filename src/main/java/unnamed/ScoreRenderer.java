package unnamed;

/**
 * The game-over panel: the "game over" tip (sprite 163) pops in along the scale curve and is done
 * after about 40 time units (2 s).
 */
public class ScoreRenderer extends Emitter
{
    /**
     * Starts at 1, which is unscaled.
     */
    public float scale;

    private BufferedSprite tip;
    private float time;

    public ScoreRenderer(GameController controller)
    {
        super(controller);
        scale = 1.0f;
        tip = new BufferedSprite(texture.getRegion(163));
    }

    public void reset()
    {
        time = 0;
        scale = GameConstants.scaleCurve[0];
    }

    public void update(GameController controller)
    {
        time += controller.getSpeed();
        int step = (int) time;
        scale = step < GameConstants.scaleCurve.length ? GameConstants.scaleCurve[step] : 1.0f;
    }

    public boolean isDone()
    {
        return time > 40;
    }

    public void draw(GlRenderer renderer)
    {
        tip.scale = scale;
        tip.draw(renderer);
    }
}
