/*
 * Holds the transform state that the sprite classes read while drawing: x,y,z position, scale,
 * rotation, alpha and visibility, plus the pivot and translation that QuadSprite derives from its
 * size.
 */
package unnamed;

/**
 * base of drawable objects: position, scale, rotation, alpha, pivot and translation
 */
public abstract class DrawableBase
{
	public float alpha = 1;
	public float rotation = 0;
	public float scale = 1;
	public boolean visible = true;

	public float x = 0;
	public float y = 0;
	public float z = 0;
	
	protected float pivotX = 0;
	protected float pivotY = 0;
	protected float transX = 0;
	protected float transY = 0;
	
	public float getPivotX()
	{
		return pivotX;
	}

	public float getPivotY()
	{
		return pivotY;
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Sets the post-rotation offset directly, bypassing the pivot-based value that setOrigin
	 * computes.
	 */
	public void setTranslation(float cx, float cy)
	{
		this.transX = cx;
		this.transY = cy;
	}
}
