/*
 * Draws a CompositeSprite's overlay and, once started, a smaller badge that bobs back and forth
 * along y. start() turns the bob on and resets it. update() moves bobOffset each tick by the
 * controller speed times speed, bouncing between 0 and amplitude. drawOverlay reads that offset to
 * place the badge. resetDrawMode clears the active flag, so the badge is not drawn again until
 * start() is called.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class BobbingSprite extends CompositeSprite {
	private float bobOffset = 0.0f;
	private boolean rising = true;
	private boolean active = false;
	private float amplitude = 4f;
	private float speed = 0.66f;
	private BufferedSprite badge;

	public BobbingSprite(int layer, FruitSpriteSheet spriteSheet, int tileId, int fruitId, int badgeId) {
		super(layer, spriteSheet, tileId, fruitId);
		badge = new BufferedSprite(spriteSheet, badgeId);
		badge.setTranslation(-4f, 0);
		badge.setPosition(22f, 22f);
		badge.scale = 0.7f;
	}

	@Override
	public void setOverlayOffset(float x, float y, float rotationDeg) {
		super.setOverlayOffset(x, y, rotationDeg);
	}

	@Override
	public void drawOverlay(GlRenderer renderer) {
		if (visible) {
			GL10 gl = renderer.activeGl;
			gl.glPushMatrix();
			gl.glTranslatef(x, y, 0);
			if (scale != 1.0f) {
				gl.glScalef(scale, scale, scale);
			}
			// The inner push keeps the overlay's rotation and offset to itself, so the badge gets
			// only the outer translate and scale and is never rotated.
			gl.glPushMatrix();
			if (rotationDeg != 0) {
				gl.glRotatef(rotationDeg, 0, 0, 1);
			}
			gl.glTranslatef(offsetX, offsetY, 0);
			overlay.draw(renderer);
			gl.glPopMatrix();
			if (active) {
				gl.glTranslatef(0f, bobOffset, 0f);
				badge.draw(renderer);
			}
			gl.glPopMatrix();

		}
	}

	@Override
	public void resetDrawMode() {
		super.resetDrawMode();
		active = false;
	}

	public void start() {
		active = true;
		rising = true;
		bobOffset = 0.0f;
	}

	public void update(GameController controller) {
		if (rising) {
			bobOffset += (controller.getSpeed() * speed);
			// Any overshoot past amplitude is folded back and the direction flips. Example:
			// amplitude 4, offset 3.8, step 0.66 gives 4.46, which becomes 8 - 4.46 = 3.54, now
			// falling.
			if (bobOffset > amplitude) {
				bobOffset = (2 * amplitude) - bobOffset;
				rising = false;
			}
		} else {
			bobOffset -= (controller.getSpeed() * speed);
			// The same fold happens at zero: an offset of -0.2 becomes 0.2 and the badge starts
			// rising again.
			if (bobOffset < 0) {
				bobOffset = -bobOffset;
				rising = true;
			}
		}
	}
}
