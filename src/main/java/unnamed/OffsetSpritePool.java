/*
 * Pool whose factory hook creates OffsetSprite instances; subclasses can override createSprite to
 * supply OffsetSprite subclasses.
 */
package unnamed;

public class OffsetSpritePool extends ObjectPool
{
	@Override
	protected Object createObject()
	{
		return createSprite();
	}
	
	protected OffsetSprite createSprite()
	{
		return new OffsetSprite();
	}
	
	public OffsetSpritePool(int count)
	{
		super(count);
	}

}
