/*
 * Holds screen dimensions and draw offsets as static fields shared across the game. setOffset
 * marks the state dirty whenever the offsets differ from the screen size.
 */
package unnamed;

public class ScreenConfig {
	private static boolean dirty = false;

	public static boolean isDirty() {
		return dirty;
	}

	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int alpha = 255;
	public static float scale = 1.0f;
	public static int designWidth = 0;
	public static float screenScale = 1.0f;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static int scaledWidth = 0;

	/**
	 * The arguments are stored crosswise: x goes to offsetY and y goes to offsetX. dirty clears
	 * only when offsetX equals screenHeight and offsetY equals screenWidth.
	 */
	public static void setOffset(int x, int y) {
		offsetX = y;
		offsetY = x;

		if (offsetX - screenHeight == 0 && offsetY - screenWidth == 0) {
			dirty = false;
		} else {
			dirty = true;
		}
	}
}
