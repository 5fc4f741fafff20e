package unnamed;

public class ScoreRenderer extends Emitter
{
    /**
     * Starts at 1, which is unscaled.
     */
    public float scale;

    public ScoreRenderer(GameController controller)
    {
        super(controller);
        scale = 1.0f;
    }
}
