/*
 * Shared static tuning values: a scale curve, a time window, the screen's short side, two key
 * strings and two ten-entry orderings.
 */
package unnamed;

public class GameConstants extends ScreenConfig {

	/**
	 * Rises from 0.15 to a peak of 1.135 at index 8, dips to 0.935, then ends at exactly 1.00.
	 */
	public static final float[] scaleCurve = new float[] { 0.150f, 0.45f,
			0.650f, 0.80f, 0.930f, 1.000f, 1.04f, 1.08f, 1.135f, 1.07f, 0.98f,
			0.935f, 0.97f, 1.00f };

	/**
	 * 220 * 1000 * 1000 = 220,000,000 ns (0.22 s), which fits in int before widening to long.
	 */
	public static long timeWindowNanos = 220 * 1000 * 1000;

	/** The screen's short side in pixels, which picks the sprite sheet. */
	public static int screenShortSide = 0;

	public static String continuePlayKey = "continuePlay";
	public static String resumeKey = "resume";
	
	// 乱序数组
	public static final int[] shuffledOrder = new int[] { 2, 0, 7, 3, 6, 1,
			4, 5, 8, 9 };
	public static final int[] identityOrder = new int[] { 0, 1, 2, 3, 4, 5, 6,
			7, 8, 9 };
}
