/*
 * Holds a pixel width and height: current is the device screen set at run time, and reference is
 * the 480x800 frame that specs are written in.
 */
package unnamed;

public class ScreenSize {
	public static ScreenSize current;
	public static final ScreenSize reference = new ScreenSize(480, 800);

	private int width;
	private int height;
	
	public ScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
