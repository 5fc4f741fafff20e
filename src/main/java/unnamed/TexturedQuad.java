/*
 * Shows a sub-rectangle of a region, given in units of the quad's size, mapped to u,v through
 * scaleX = uScale / width and scaleY = vScale / height. setRegion rewrites the vertices and
 * texture coordinates for a rectangle. resize scales the current rectangle in proportion to a new
 * size and updates the mapping.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class TexturedQuad extends BufferedSprite {

	protected float regionX;
	protected float regionY;
	protected float lastHeight;
	protected float lastWidth;

	protected float offsetX = 0f;
	protected float offsetY = 0f;
	protected float scaleX = 1f;
	protected float scaleY = 1f;

	public TexturedQuad(ImageRegion region) {
		// Uses the region's width and height.
		this(region, region.width, region.height);
	}

	public TexturedQuad(ImageRegion region, float width, float height) {
		super();
		this.region = region;
		this.uScale = region.uScale;
		this.vScale = region.vScale;
		setOffset(-0.5f, -0.5f);

		this.resize(width, height);
		// setSize then sets the region to the whole width × height at 0,0, replacing what resize
		// computed from the starting lastWidth and lastHeight.
		setSize(width, height);
	}

	@Override
	public void setSize(float width, float height) {
		setRegion(0, 0, width, height);
	}

	public void setRegion(float x, float y, float w, float h) {
		regionX = x;
		regionY = y;
		super.setSize(w, h);

		vertexBuffer2.put(vertexData);
		vertexBuffer2.position(0);

		// Example: uScale 1 and width 200 give scaleX 0.005, so x from 20 to 120 maps to u from
		// 0.1 to 0.6.
		setTexU(scaleX * x, scaleX * (x + w));
		setTexV(scaleY * (y), scaleY * (y + h));
		texCoordBuffer2.put(texCoordData);
		texCoordBuffer2.position(0);
		// The stored offset is reapplied after each change of region.
		setOrigin(offsetX, offsetY);
	}

	public void resize(float newWidth, float newHeight) {
		float sx = newWidth / lastWidth;
		float sy = newHeight / lastHeight;

		lastWidth = newWidth;
		lastHeight = newHeight;

		scaleX = uScale / newWidth;
		scaleY = vScale / newHeight;

		// pivotX and pivotY are scaled as the region's width and height. Example: width going from
		// 100 to 200 (sx 2) moves a region at x 10, width 50, to x 20, width 100.
		setRegion(regionX * sx, regionY * sy, pivotX * sx, pivotY * sy);
	}

	@Override
	public void draw(GlRenderer renderer) {
		GL10 gl = renderer.activeGl;
		renderer.bindTexture(region);
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		if (scale != 1.0f) {
			gl.glScalef(scale, scale, scale);
		}
		gl.glTranslatef(transX, transY, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glPopMatrix();
	}

	/**
	 * The offset is stored so that setRegion can reapply it after each change.
	 */
	public void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		setOrigin(offsetX, offsetY);
	}
}
