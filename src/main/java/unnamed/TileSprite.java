/*
 * BufferedSprite built from a whole region whose draw simply delegates; draw does not read
 * tileScale.
 */
package unnamed;

public class TileSprite extends BufferedSprite
{	
	public float tileScale = 10;
	
	public TileSprite(ImageRegion region)
	{
		super(region);
	}
	
	@Override
	public void draw(GlRenderer renderer)
	{
		super.draw(renderer);
	}

}
