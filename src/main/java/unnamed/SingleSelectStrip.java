/*
 * Draws a row of charCount cells in which only the selected cell uses glyph 1 and every other cell
 * uses glyph 0. draw rebuilds the mask only when selected differs from appliedIndex, the value
 * last applied, and then draws all cells.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class SingleSelectStrip extends MaskedStrip {

	protected int selected = 0;

	public SingleSelectStrip(ImageRegion region, float yOffset, int digitCount) {
		super(region, yOffset, digitCount);
		// The pivot covers every cell and all digitCount cells are drawn, six indices each.
		pivotX = charX(digitCount);
		drawCount = digitCount * 6;
	}

	@Override
	public void draw(GlRenderer renderer) {
		if (selected != appliedIndex) {
			appliedIndex = selected;
			for (int i = 0; i < charCount; i++) {
				mask[i] = 0;
			}
			mask[selected] = 1;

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

	public void setSelected(int n) {
		// Values past the end clamp to the last cell: 15 with 12 cells selects 11.
		this.selected = n >= charCount ? charCount - 1 : n;
	}

	@Override
	public void setOffset(float offsetX, float offsetY) {
		super.setOffset(offsetX, offsetY);
		// The same offset is also applied as the origin.
		setOrigin(offsetX, offsetY);
	}

}
