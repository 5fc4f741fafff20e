/*
 * Builds texture coordinate arrays with eight floats per quad, a u,v pair for each of four
 * corners. buildGridCoords walks a region's frames row by row. writeCoords fills one quad from its
 * corner values.
 */
package unnamed;

public class TexCoordUtil {

	public static float[] buildGridCoords(ImageRegion region){
		int rows = region.rows;
		int columns = region.columns;
		float[] coords = new float[rows * columns * 8];
		int index = 0;
		float y = 0;
		float y2 = 0;
		float x0 = 0;
		float x1 = 0;
		// dx steps u across one frame's width, dy steps v down one frame's height.
		float dy = region.getFrameHeight() / region.textureHeight;
		float dx = region.getFrameWidth() / region.textureWidth;

		for (int i = 0; i < rows; i++) {
			y2 += dy;
			x0 = 0f;
			x1 = 0f;
			for (int j = 0; j < columns; j++) {
				x1 += dx;
				int coordsIndex = index;
				
				// Corner order is (x0,y), (x0,y2), (x1,y2), (x1,y). Example: frames 32 wide in a
				// 128-wide texture give dx 0.25, so the second frame spans u 0.25 to 0.5.
				coords[coordsIndex + 2] = x0; 
				coords[coordsIndex] = x0; 
				coords[coordsIndex + 7] = y;
				coords[coordsIndex + 1] = y; 

			
				coords[coordsIndex + 6] = x1; 
				coords[coordsIndex + 4] = x1; 
				coords[coordsIndex + 5] = y2; 
				coords[coordsIndex + 3] = y2; 
				
				x0 = x1;
				index += 8;//next frame
			}
			y = y2;
		}
		
		return coords;
	}
	
	public static void writeFullCoords(float[] buffer, ImageRegion region){
		// Covers the region from 0 up to its uScale and vScale fractions.
		writeCoords(buffer, 0.0f, 0.0f, region.uScale, region.vScale);
	}
	/**
	 * Uses the same corner order as buildGridCoords: (u0,v0), (u0,v1), (u1,v1), (u1,v0).
	 */
	public static void writeCoords(float[] buffer, float u0, float v0, float u1, float v1) {
		buffer[2] = u0;
		buffer[0] = u0;
	
		buffer[6] = u1;
		buffer[4] = u1;
	
		buffer[7] = v0;
		buffer[1] = v0;
	
		buffer[5] = v1;
		buffer[3] = v1;
	}
}
