/*
 * Draws a sprite with separate x and y scale factors and an optional alpha tint, using the
 * secondary buffers refreshed by updateBuffers.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class ScaledSprite extends BufferedSprite {

	public float scaleY = 1f;

	public ScaledSprite(FruitSpriteSheet spriteSheet, int textureIndex) {
		super(spriteSheet, textureIndex);
	}

	@Override
	public void draw(GlRenderer renderer) {
		GL10 gl = renderer.activeGl;

		updateBuffers();

		renderer.bindTexture(region);
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);

		float alpha = this.alpha;
		if (alpha != 1.0f) {
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}

		// scale is applied to x only and scaleY to y, so scale 2 with scaleY 1 stretches the width
		// alone. Because this comes before transX/transY, that offset is scaled too.
		gl.glScalef(scale, scaleY, 1f);
		gl.glTranslatef(transX, transY, 0);

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer2);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer2);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer2.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer2);

		// The color is reset to opaque white only when the tint was applied.
		if (alpha != 1.0f) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
		gl.glPopMatrix();
	}
	
	
}
