package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a sprite with a caller-supplied GL context and texture name rather than a renderer. It
 * binds that texture directly, then draws under translate, rotation and offset, applying no scale.
 */
public class TexturedSprite extends BufferedSprite {

	public TexturedSprite(ImageRegion region) {
		super(region);
	}

	public void draw(GL10 gl, int texture) {
		updateBuffers();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		if (rotation != 0.0f) {
			gl.glRotatef(rotation, 0, 0, 1);
		}
		gl.glTranslatef(transX, transY, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glPopMatrix();
	}
}
