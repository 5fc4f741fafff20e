/*
 * Recyclable item holding a 3D position and size in plain fields. All six values have getters, but
 * only the x and y values have setters, so z values change only from subclasses or this package.
 */
package unnamed;

public class PositionedBox extends RecyclableItem
{
	protected float posX = 0;
	protected float posY = 0;
	protected float posZ = 0;
	protected float sizeX = 0;
	protected float sizeY = 0;
	protected float sizeZ = 0;

	public PositionedBox()
	{
		super();
	}
	
	public float getPosX()
	{
		return posX;
	}

	public void setPosX(float posX)
	{
		this.posX = posX;
	}

	public float getPosY()
	{
		return posY;
	}

	public void setPosY(float posY)
	{
		this.posY = posY;
	}

	public float getPosZ()
	{
		return posZ;
	}

	public float getSizeX()
	{
		return sizeX;
	}

	public void setSizeX(float sizeX)
	{
		this.sizeX = sizeX;
	}

	public float getSizeY()
	{
		return sizeY;
	}

	public void setSizeY(float sizeY)
	{
		this.sizeY = sizeY;
	}

}
