/*
 * Builds one background sprite whose height is the design width and whose width keeps the region's
 * aspect ratio, widened to at least the scaled screen width; update is empty and draw only draws
 * that sprite.
 */
package unnamed;

/*
 * This class is for the background of the application
 */

public class BackgroundScene extends Emitter {

	private BufferedSprite backgroundSprite = null;

	public BackgroundScene(GameController engine) {
		super(engine);
		ImageRegion backRegion = this.texture.getRegion(123 + 0);

		float backgroundWidth = backRegion.width * (ScreenConfig.designWidth / backRegion.height);

		if(backgroundWidth < ScreenConfig.scaledWidth)
			backgroundWidth = ScreenConfig.scaledWidth;

		backgroundSprite = new BufferedSprite(backRegion, backgroundWidth, ScreenConfig.designWidth);

	}

	public void update(GameController engine) {
	}

	public void draw(GlRenderer renderer) {
		backgroundSprite.draw(renderer);
	}

}
