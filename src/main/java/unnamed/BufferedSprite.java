/*
 * Keeps a quad sprite's geometry in float and short buffers derived from the byte buffers
 * QuadSprite allocates. Every constructor allocates the byte buffers first, derives the typed
 * buffers and fills the six quad indices, then loads texture coordinates. The sized constructors
 * call setSize before centerOrigin, because centerOrigin scales the pivot that setSize stores.
 * updateBuffers, which QuadSprite.draw runs before each draw, copies vertexData into vertexBuffer2
 * only when setRegion or setSize has set visibleFlag, and then clears the flag.
 */
package unnamed;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferedSprite extends QuadSprite
{
	protected FloatBuffer scratchBuffer = null;
	protected ShortBuffer indexBuffer2 = null;
	protected FloatBuffer auxBuffer = null;
	protected FloatBuffer texCoordBuffer2 = null;
	protected FloatBuffer vertexBuffer2 = null;

	/**
	 * Uses the full 0..1 texture square instead of a region and sets no size, so vertexData keeps
	 * the zeros QuadSprite gives it until setSize is called.
	 */
	public BufferedSprite()
	{
		allocateBuffers();
		this.vertexBuffer2 = BufferUtils.toFloatBuffer(this.vertexBuffer);
		this.texCoordBuffer2 = BufferUtils.toFloatBuffer(this.uvBuffer);
		this.indexBuffer2 = BufferUtils.toShortBuffer(this.indexBuffer);
		this.indexBuffer2.put(QuadSprite.indices);
		// Rewinding after the put makes later reads start at the first index rather than past the
		// last one written.
		this.indexBuffer2.position(0);
		
		this.texCoordBuffer2.put(BufferedSprite.texCoords);
		this.texCoordBuffer2.position(0);

	}
	
	public BufferedSprite(ImageRegion region)
	{
		allocateBuffers();
		this.vertexBuffer2 = BufferUtils.toFloatBuffer(this.vertexBuffer);
		this.texCoordBuffer2 = BufferUtils.toFloatBuffer(this.uvBuffer);
		this.indexBuffer2 = BufferUtils.toShortBuffer(this.indexBuffer);
		this.indexBuffer2.put(QuadSprite.indices);
		this.indexBuffer2.position(0);

		this.setRegion(region);

		this.texCoordBuffer2.put(this.texCoordData);
		this.texCoordBuffer2.position(0);
		this.setSize(region.width, region.height);
		this.centerOrigin();
	}

	public BufferedSprite(ImageRegion region, float width, float height)
	{
		allocateBuffers();
		this.vertexBuffer2 = BufferUtils.toFloatBuffer(this.vertexBuffer);
		this.texCoordBuffer2 = BufferUtils.toFloatBuffer(this.uvBuffer);
		this.indexBuffer2 = BufferUtils.toShortBuffer(this.indexBuffer);
		this.indexBuffer2.put(QuadSprite.indices);
		this.indexBuffer2.position(0);

		this.region = region;

		this.setRegion(region);
		this.texCoordBuffer2.put(this.texCoordData);
		this.texCoordBuffer2.position(0);

		this.setSize(width, height);
		this.centerOrigin();
	}

	public BufferedSprite(ImageRegion region, int frameIndex)
	{
		allocateBuffers();
		this.vertexBuffer2 = BufferUtils.toFloatBuffer(this.vertexBuffer);
		this.texCoordBuffer2 = BufferUtils.toFloatBuffer(this.uvBuffer);
		this.indexBuffer2 = BufferUtils.toShortBuffer(this.indexBuffer);
		this.indexBuffer2.put(QuadSprite.indices);
		this.indexBuffer2.position(0);

		this.region = region;
		// frameTexCoords holds 32 bytes (four u,v float pairs) per grid frame, so frame 2 copies
		// bytes 64 to 95; these go straight into the byte uvBuffer, not texCoordBuffer2.
		this.uvBuffer.put(this.region.frameTexCoords, frameIndex * 32, 32);
		this.uvBuffer.position(0);

		// The quad is one cell: a 256x128 region with 4 columns and 2 rows gives a 64x64 sprite.
		this.setSize(region.width / region.columns, region.height / region.rows);
		this.centerOrigin();
	}
	
	public BufferedSprite(FruitSpriteSheet spriteSheet, int frameId)
	{
		ImageRegion region = spriteSheet.getRegion(frameId);
		allocateBuffers();
		
		this.vertexBuffer2 = BufferUtils.toFloatBuffer(this.vertexBuffer);
		this.texCoordBuffer2 = BufferUtils.toFloatBuffer(this.uvBuffer);
		this.indexBuffer2 = BufferUtils.toShortBuffer(this.indexBuffer);
		this.indexBuffer2.put(QuadSprite.indices);
		this.indexBuffer2.position(0);

		this.setRegion(region);
		this.texCoordBuffer2.put(this.texCoordData);
		this.texCoordBuffer2.position(0);
		this.setSize(region.width, region.height);
		this.centerOrigin();
	}
	
	/**
	 * Resets the texture coordinates to the new region's uv scale and the size to the full region,
	 * then re-centers, so a frame picked through the frameIndex constructor is replaced.
	 */
	public void reassignRegion(ImageRegion region)
	{
		this.region = region;
		this.setRegion(this.region);
		this.texCoordBuffer2.put(this.texCoordData);
		this.texCoordBuffer2.position(0);
		this.setSize(region.width, region.height);
		this.centerOrigin();
	}
	
	@Override
	public void updateBuffers()
	{
		// Unchanged geometry skips the copy, so a sprite whose size and region are untouched
		// writes no buffers per frame.
		if (!this.visibleFlag)
			return;
		
		this.visibleFlag = false;
		this.vertexBuffer2.put(this.vertexData);
		this.vertexBuffer2.position(0);
	}
	
	
}
