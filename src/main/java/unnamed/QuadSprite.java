/*
 * Builds one textured quad from four vertices and two triangles, sized by setSize and textured by
 * setRegion, and draws it under the DrawableBase transform. vertexData holds x,y,z for the four
 * corners and texCoordData holds a u,v pair for each; the setters write matching entries so each
 * corner keeps one position and one texture coordinate. draw calls updateBuffers first, which
 * subclasses use to copy the arrays into GL buffers.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public abstract class  QuadSprite extends GLSprite
{
	protected static float ones[] = { 1,1, 1,1, 1,1, 1,1, 1,1, 1,1, 1,1, 1,1 };
	protected static short indices[] = null;
	protected static float texCoords[] = new float[] { 0,0, 0,1, 1,1, 1,0 };
	public float[] vertexData = null;
	public float[] texCoordData = null;

	protected float uScale = 0;
	protected float vScale = 0;

	public void allocateBuffers()
	{
		// 32, 48 and 12 bytes hold eight uv floats, twelve vertex floats and six short indices;
		// allocateBuffersFor multiplies these by the quad count.
		this.uvBuffer = BufferUtils.allocByteBuffer(32);
		this.vertexBuffer = BufferUtils.allocByteBuffer(48);
		this.indexBuffer = BufferUtils.allocByteBuffer(12);
	}

	public void allocateBuffersFor(int i)
	{
		this.uvBuffer = BufferUtils.allocByteBuffer(32 * i);
		this.vertexBuffer = BufferUtils.allocByteBuffer(48 * i);
		this.indexBuffer = BufferUtils.allocByteBuffer(12 * i);
	}

	static
	{
		// two triangles of the quad
		indices = new short[] { 0, 1, 3, 1, 2, 3 };
	}

	public QuadSprite()
	{
		this.vertexData = new float[12];
		this.texCoordData = new float[8];
		this.drawCount = 6;
	}
	
	public void setRegion(ImageRegion region)
	{
		this.region = region;
		this.uScale = region.uScale;
		this.vScale = region.vScale;
		// Maps the quad onto the region's part of the texture, from 0 to uScale and from 0 to
		// vScale.
		this.setTexU(0, this.uScale);
		this.setTexV(0, this.vScale);
		this.visibleFlag = true;
	}

	public void setOrigin(float dx, float dy)
	{
		// The pivot holds the size from setSize, so dx,dy are fractions of it: a 64x32 quad with
		// centerOrigin gets -32,-16, which centers it on x,y.
		this.transX = this.pivotX * dx;
		this.transY = this.pivotY * dy;
	}

	protected void setVertexYs(float y0, float y1)
	{
		// Corners 0 and 3 share y0 and corners 1 and 2 share y1; with setSize's arguments, corner
		// 0 sits at (0,h), 1 at (0,0), 2 at (w,0) and 3 at (w,h), and indices 0,1,3 and 1,2,3
		// cover that rectangle.
		this.vertexData[10] = this.vertexData[1] = y0;
		this.vertexData[7] = this.vertexData[4] = y1;
	}

	protected void setVertexXs(float x0, float x1)
	{
		this.vertexData[3] = this.vertexData[0] = x0;
		this.vertexData[9] = this.vertexData[6] = x1;
	}

	protected void setTexU(float u0, float u1)
	{
		// Corners 0 and 1 take u0 and corners 2 and 3 take u1; setTexV gives corners 0 and 3 v0
		// and corners 1 and 2 v1.
		this.texCoordData[2] = this.texCoordData[0] = u0;
		this.texCoordData[6] = this.texCoordData[4] = u1;
	}

	protected void setTexV(float v0, float v1)
	{
		this.texCoordData[7] = this.texCoordData[1] = v0;
		this.texCoordData[5] = this.texCoordData[3] = v1;
	}

	public void centerOrigin()
	{
		this.setOrigin(-0.5f, -0.5f);
	}
	
	public void resetOrigin()
	{
		this.setOrigin(0, 0);
	}
	
	@Override
	public void draw(GlRenderer ctx)
	{
		if (this.visible)
		{
			updateBuffers();

			boolean blended = false;
			GL10 gl = ctx.activeGl;
			if (this.alpha != 1)
			{
				blended = true;
				gl.glColor4f(this.alpha,this.alpha,this.alpha,this.alpha);
			}
			
			ctx.bindTexture(this.region);
			
			gl.glPushMatrix();

			gl.glTranslatef(x, y, z);
			if (this.scale != 1)
			{
				gl.glScalef(this.scale, this.scale, this.scale);
			}
			
			if (this.rotation != 0)
			{
				gl.glRotatef(rotation, 0, 0, 1);
			}
			gl.glTranslatef(this.transX, this.transY, 0);

			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			
			gl.glDrawElements(GL10.GL_TRIANGLES, this.drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			gl.glPopMatrix();

			if (blended)
				gl.glColor4f(1, 1, 1, 1);
		}
	}

	protected void updateBuffers()
	{
	}

	public void setSize(float w, float h)
	{
		// Size is kept as the pivot because setOrigin scales it, so setOrigin must run after
		// setSize to use the new size.
		this.pivotX = w;
		this.pivotY = h;

		this.setVertexXs(0, w);
		this.setVertexYs(h, 0);

		// Marks the geometry changed so updateBuffers copies it on the next draw.
		this.visibleFlag = true;
	}

	@Override
	public float getPivotX()
	{
		return pivotX;
	}

	@Override
	public float getPivotY()
	{
		return pivotY;
	}

}
