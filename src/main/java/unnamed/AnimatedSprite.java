/*
 * Adds a float frame counter to a BufferedSprite built from a sheet frame.
 */
package unnamed;

public class AnimatedSprite extends BufferedSprite
{
	public float frame = 0;

	public AnimatedSprite(FruitSpriteSheet ss, int frameIndex)
	{
		super(ss, frameIndex);
	}	
}
