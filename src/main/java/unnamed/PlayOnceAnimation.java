/*
 * Plays a frame list once. Each update adds frameRate times the controller speed to elapsed and
 * rounds it to a frame. Past the last frame, it marks the animation finished, hides it and holds
 * the last frame.
 */
package unnamed;

public class PlayOnceAnimation extends FrameListSprite{
	public float frameRate;
	public float elapsed;
	public PlayOnceAnimation(FruitSpriteSheet spriteSheet,int[] frames) {
		super(spriteSheet, frames);
	}
	public int frameCount() {
		return frames.length;
	}
	public void update(GameController controller){
		int frameToShow;

		if (!finished) {
			elapsed += frameRate * controller.getSpeed();

			// Example: with 4 frames, an elapsed of 3.6 rounds to 4, so the animation finishes and
			// shows frame 3.
			frameToShow = Math.round(elapsed);
			if (frameToShow >= frameCount()) {
				finished = true;
				visible = false;
				frameToShow = frameCount() - 1;
			}
			setFrameIndex(frameToShow);
		}
	}
}
