/*
 * Holds per-frame scale values and a duration. applyFrame resets scale to the first entry and
 * scaleFactor to 1, so frameSizes must not be empty.
 */
package unnamed;

public class FrameSprite extends BufferedSprite {

	public float scaleFactor = 1f;

	public int length = 0;
	public int currentFrame = 0;
	public float duration = 0f;
	public float[] frameSizes;

	public FrameSprite(ImageRegion region, float[] frameSizes, float duration) {
		super(region);

		this.frameSizes = frameSizes;
		length = frameSizes.length;
		this.duration = duration;
		applyFrame();
	}

	public void applyFrame() {
		scale = frameSizes[0];
		scaleFactor = 1f;
	}
}
