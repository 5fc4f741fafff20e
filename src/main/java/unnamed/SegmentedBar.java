/*
 * Draws untextured white trapezoids, one for each (angle, start) pair in positions. On each draw,
 * a pair whose start is at or below scroll becomes a trapezoid that grows with scroll minus start,
 * rotated by its angle around the bar's position. writePair and createBuffer build such arrays.
 * setPositions swaps in a new array and resets scroll to 0.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class SegmentedBar extends BufferedSprite {
	protected static float[] whiteColors = { 1, 1, 1, 1, // bottom left
			1, 1, 1, 1, // bottom right
			1, 1, 1, 1, // top right
			1, 1, 1, 1, // top left
	};
	public float slant = 0f;
	public float widthScale = 0f;
	public float baseOffset = 0f;
	public float segmentLength = 100f;
	public float startX = 0f;

	public float scroll = 0f;
	public float[] positions = null;
	public int count = 0;
	public float spacing = 0f;

	public SegmentedBar(float[] positions, int count) {
		super();
		scratchBuffer = BufferUtils.allocFloatBuffer(16);
		scratchBuffer.put(whiteColors);
		scratchBuffer.position(0);
		vertexData = new float[12];
		this.positions = positions;
		this.count = count;
	}

	/**
	 * Writes the angle first and the start value second, the order draw reads them, and returns
	 * the next free slot: offset 4 returns 6.
	 */
	public static int writePair(float[] buffer, int offset, float length, float angle) {
		buffer[offset + 1] = length;
		buffer[offset + 0] = angle;
		return offset + 2;
	}

	@Override
	public void draw(GlRenderer renderer) {
		GL10 gl = renderer.activeGl;
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		float angle;
		float offsetLength;
		float width;
		float farWidth;

		// count is a number of floats, two per pair, so count 6 gives three segments.
		for (int i = 0; i < count; i += 2) {
			angle = positions[i + 0];
			offsetLength = scroll - positions[i + 1];
			// Example: scroll 1.5, start 1 and segmentLength 100 give a length of 50; widthScale
			// 0.2 gives a near width of 10. baseOffset is added to the length only after the width
			// is worked out.
			if (offsetLength >= 0) {
				offsetLength *= segmentLength;
				width = offsetLength * widthScale;
				offsetLength += baseOffset;

				// The far edge widens by slant for each unit of length.
				farWidth = width + (offsetLength) * slant;

				// The near edge sits at y 0 and the far edge at -offsetLength, both centred on x
				// 0; the z slots 2, 5, 8 and 11 are left unchanged.
				vertexData[0] = -width / 2f;
				vertexData[1] = 0;

				vertexData[3] = -farWidth / 2f;
				vertexData[4] = -offsetLength;

				vertexData[6] = -vertexData[3];
				vertexData[7] = -offsetLength;

				vertexData[9] = -vertexData[0];
				vertexData[10] = 0;

				vertexBuffer2.position(0);
				vertexBuffer2.put(vertexData, 0, 12);
				vertexBuffer2.position(0);

				gl.glDisable(GL10.GL_TEXTURE_2D);

				gl.glPushMatrix();

				gl.glRotatef(angle, 0, 0, 1);

				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer2);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer2);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, scratchBuffer);

				gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer2.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer2);

				gl.glPopMatrix();

				gl.glEnable(GL10.GL_TEXTURE_2D);
			}
		}
		gl.glPopMatrix();
	}

	/**
	 * Two floats per pair.
	 */
	public static float[] createBuffer(int count) {
		return new float[count * 2];
	}

	public void setPositions(float[] items, int count) {
		positions = items;
		this.count = count;
		scroll = 0f;
	}
}
