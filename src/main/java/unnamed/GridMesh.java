/*
 * Builds a single mesh of rows × columns quads, each showing the whole region, laid out left to
 * right with gap between cells. buildGrid fills the vertex, index and uv buffers in one pass. It
 * then sets the pivot to the grid's overall size and drawCount to six indices per cell.
 */
package unnamed;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GridMesh extends QuadSprite {

	protected int columns = 1;
	protected int rows = 1;
	protected float cellWidth;
	protected float cellHeight;
	protected float gap;

	protected ShortBuffer indexShorts = null;
	protected FloatBuffer vertexFloats = null;
	

	public GridMesh(ImageRegion region, float gap, int cols) {
		this.columns = cols;
		// width and height are the cell size; rows stays 1.
		buildGrid(region, region.width, region.height, gap);
	}

	protected void buildGrid(ImageRegion region, float cellWidth, float cellHeight, float gap) {
		this.gap = gap;
		this.region = region;
		allocateBuffersFor(rows * columns);

		// The vertex and index buffers are wrapped as float and short buffers so whole arrays can
		// be put into them in sequence.
		vertexFloats = BufferUtils.toFloatBuffer(vertexBuffer);
		indexShorts = BufferUtils.toShortBuffer(indexBuffer);

		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		short[] shortArray = new short[6];
		byte[] coordsData;
		float[] coords = new float[8];
		TexCoordUtil.writeFullCoords(coords, region);
		coordsData = BufferUtils.toBytes(coords);

		float x = 0, x2 = 0;
		float y = 0, y2 = 0;
		short firstVertex = 0;
		uvBuffer.position(0);
		vertexFloats.position(0);

		for (int i = 0; i < rows; i++) {
			x = 0;
			y2 += cellHeight;
			// Every cell in a row shares the same y range, so the y values are set once per row
			// and only x changes per cell.
			setVertexYs(y, y2);

			for (int j = 0; j < columns; j++) {
				x2 = x + cellWidth;
				setVertexXs(x, x2);
				x = x2 + gap;

				vertexFloats.put(vertexData);
				for (int k = 0; k < 6; k++) {
					// Each quad's six indices are shifted by firstVertex so they point at its own
					// four vertices; the third cell uses vertices 8 to 11.
					shortArray[k] = (short) (indices[k] + firstVertex);
				}
				indexShorts.put(shortArray);

				firstVertex = (short) (firstVertex + 4);
				uvBuffer.put(coordsData);
			}
			y = y2;
		}
		indexShorts.position(0);
		vertexFloats.position(0);
		uvBuffer.position(0);
		// The trailing gap is not counted. Example: 3 columns of width 10 with gap 2 put cells at
		// x 0, 12 and 24, so pivotX = 3 × 12 - 2 = 34.
		pivotX = columns * (cellWidth + gap) - gap; 
		pivotY = rows * cellHeight;
		drawCount = rows * 6 * columns;
	}
}
