/*
 * Describes an image placed in a texture: its pixel size, the texture size, and the uScale,vScale
 * fractions of the texture it fills. It can be split into a grid of rows by columns frames with
 * precomputed per-frame texture coordinates. TextureLoader assigns index and sets loaded.
 */
package unnamed;

public class ImageRegion
{
	public int index = 0;
	public float uScale = 0;
	public float vScale = 0;
	public float width = 0;
	public float height= 0;
	public float textureWidth = 0;
	public float textureHeight= 0;

	public TextureParams params;
	public boolean loaded;
	public int rows = 1;
	public int columns = 1;
	public byte[] frameTexCoords = null;
	public String fileName;
	
	public ImageRegion(String fileName, float width, float height, float textureWidth, float textureHeight)
	{
		this.fileName = fileName;

		this.width = width;
		this.height = height;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
		// The scales are the image size divided by the texture size, so a textureWidth of zero gives
		// infinity or NaN.
		this.uScale = width / textureWidth;
		// A 100x60 image in a 128x64 texture gives uScale 0.78125 and vScale 0.9375.
		this.vScale = height / textureHeight;
	}
	
	public ImageRegion(String fileName, float width, float height, float textureWidth, float textureHeight, int rows, int cols)
	{
		this(fileName, width, height, textureWidth, textureHeight);
		
		// rows and columns are stored before this region is passed to
		// TexCoordUtil.buildGridCoords.
		this.rows = rows;
		this.columns = cols;
		this.frameTexCoords = BufferUtils.toBytes(TexCoordUtil.buildGridCoords(this));
	}

	public float getFrameWidth()
	{
		return width / columns;
	}
	
	public float getFrameHeight()
	{
		return height / rows;
	}
}
