/*
 * Draws an untextured quad filled with one flat color and faded by alpha2. The constructor writes
 * the color four times, one per vertex with alpha 1, into scratchBuffer, and draw passes it as the
 * color array. When alpha2 is not 1, draw also sets glColor4f with alpha2 in all four channels.
 * pivotX and pivotY hold the given width and height.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class FadingQuad extends BufferedSprite {
	float[] vertexColors = null;
	public float alpha2 = 0f;
	public float blue = 0f;
	public float green = 0f;
	public float red = 0f;

	public FadingQuad(float r, float g, float b, float a, float w, float h) {
		super();
		pivotX = w;
		pivotY = h;
		vertexColors = new float[16];
		for (int i = 0; i < 16; i += 4) {
			vertexColors[i] = r;
			vertexColors[i + 1] = g;
			vertexColors[i + 2] = b;
			vertexColors[i + 3] = 1;
		}

		scratchBuffer = BufferUtils.allocFloatBuffer(16);
		scratchBuffer.put(vertexColors);
		scratchBuffer.position(0);

		red = r;
		green = g;
		blue = b;
		alpha2 = a;
	}

	@Override
	public void draw(GlRenderer renderer) {

		updateBuffers();
		// Nothing is drawn while alpha2 is 0 or below; setAlpha keeps it within 0..1.
		if (alpha2 > 0) {
			GL10 gl = renderer.activeGl;
			gl.glPushMatrix();
			gl.glTranslatef(x, y, 0);
			boolean applyTint = false;

			if (alpha2 != 1.0f) {
				gl.glColor4f(alpha2, alpha2, alpha2, alpha2);
				applyTint = true;
			}
			// Texturing is switched off for the flat fill and switched back on afterwards, so
			// later textured sprites still sample their textures.
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glPushMatrix();

			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer2);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer2);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, scratchBuffer);

			gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer2.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer2);

			gl.glPopMatrix();

			gl.glEnable(GL10.GL_TEXTURE_2D);

			if (applyTint) {
				// The color is reset to opaque white only when it was changed, so later draws are
				// not tinted.
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			}
			gl.glPopMatrix();

		}
	}

	/**
	 * Clamps to 0..1: 1.5 is stored as 1 and -0.2 as 0.
	 */
	public void setAlpha(float f) {
		if (f > 1f) {
			this.alpha2 = 1f;
		} else if (f < 0f) {
			this.alpha2 = 0f;
		} else {
			this.alpha2 = f;
		}
	}

}
