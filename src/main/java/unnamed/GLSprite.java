/*
 * Draws an indexed triangle list from byte buffers with the region's texture bound, under a matrix
 * built from the DrawableBase fields. The order is translate to x,y,z, scale, rotate about z, then
 * translate by transX,transY, so the pivot offset applies in the scaled and rotated frame and the
 * sprite turns about x,y.
 */
package unnamed;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLSprite extends DrawableBase
{
	protected ImageRegion region;
	protected ByteBuffer texCoordBuffer = null;
	protected ByteBuffer vertexBuffer = null;
	protected ByteBuffer indexBuffer = null;
	protected ByteBuffer uvBuffer = null;

	protected boolean visibleFlag = true;

	public boolean finished = false;

	protected int drawCount = 0;
    
	public void draw(GlRenderer ctx)
	{
		if (this.visible)
		{
			boolean blended = false;
			GL10 gl = ctx.activeGl;
			if (this.alpha != 1)
			{
				blended = true;
				// Alpha scales all four color channels; the color is reset to opaque white
				// afterward so later draws are not tinted.
				gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
			}

			ctx.bindTexture(this.region);
			gl.glPushMatrix();

			gl.glTranslatef(x, y, z);
			if (this.scale != 1)
				gl.glScalef(this.scale, this.scale, this.scale);

			if (this.rotation != 0)
				gl.glRotatef(rotation, 0, 0, 1);

			gl.glTranslatef(this.transX, this.transY, 0);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, this.drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);

			gl.glPopMatrix();

			if (blended)
				gl.glColor4f(1, 1, 1, 1);		
		}
	}
}
