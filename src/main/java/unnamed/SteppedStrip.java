/*
 * Draws a row of cells filled from the right: the last filledCount cells show glyph 1 and the rest
 * glyph 0. draw rebuilds the mask only when filledCount differs from appliedIndex, then draws all
 * cells.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class SteppedStrip extends MaskedStrip {
	protected int filledCount = 0;

	public SteppedStrip(ImageRegion region, float yOffset, int digitCount) {
		super(region, yOffset, digitCount);
		pivotX = charX(digitCount);
		drawCount = digitCount * 6;
	}

	@Override
	public void draw(GlRenderer renderer) {
		if (filledCount != appliedIndex) {
			appliedIndex = filledCount;

			// The fill counts down from the end. Example: 12 cells with filledCount 3 set
			// mask[11..9] to 1, then nine zeros fill mask[8..0]. The writes total exactly
			// charCount because setFilledCount keeps filledCount at or below it.
			int i = charCount;
			for (int j = filledCount; j > 0; j--) {
				mask[--i] = 1;
			}
			for (int j = filledCount; j < charCount; j++) {
				mask[--i] = 0;
			}
			setCharIndices(mask, 0, charCount);
		}

		GL10 gl = renderer.activeGl;
		renderer.bindTexture(texture);
		gl.glPushMatrix();

		gl.glTranslatef(x, y, z);
		gl.glTranslatef(transX, transY, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer3);
		gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer3);
		gl.glPopMatrix();
	}

	@Override
	public void setCharIndices(int[] newCharIndices, int startIndex, int length) {
		mapper.update(newCharIndices, startIndex, length);
		uvBuffer.position(0);
		int count = startIndex + length;
		for (int index = startIndex; index < count; index++) {
			// buffer position is automatically incremented
			uvBuffer.put(texture.frameTexCoords, newCharIndices[index] * 8 * 4, 32);
		}
		uvBuffer.position(0);
	}

	public void setFilledCount(int n) {
		// Caps the value at charCount: 20 with 12 cells becomes 12.
		this.filledCount = n > charCount ? charCount : n;
	}

	@Override
	public void setOffset(float offsetX, float offsetY) {
		super.setOffset(offsetX, offsetY);
		setOrigin(offsetX, offsetY);
	}
}
