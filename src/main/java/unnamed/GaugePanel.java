/*
 * Draws a gauge from three parts, each anchored at its bottom centre at the panel position: a
 * needle sprite, a fill quad whose height follows elapsed time against a limit, and a frame
 * sprite. setLimit resets the fill to its base height. advance recomputes the height on each call
 * and reports when the limit has been passed.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * UI gauge group.
 */
public class GaugePanel extends DrawableBase {
	private BufferedSprite needle;
	private TexturedQuad fill;
	private BufferedSprite frame;

	private float limit;
	private float fillRange = 45;
	private float value;
	private float baseHeight;

	public GaugePanel(FruitSpriteSheet spriteSheet) {
		this.baseHeight = 2;
		this.value = this.baseHeight;

		ImageRegion hand = spriteSheet.getRegion(159);
		ImageRegion fill = spriteSheet.getRegion(161);
		ImageRegion layout = spriteSheet.getRegion(160);

		this.needle = new BufferedSprite(hand);
		this.needle.setOrigin(-0.5f, -1);

		TexturedQuad cover = new TexturedQuad(fill);
		cover.setSize(fill.width, 40);
		cover.setOffset(-0.5f, -1);
		this.fill = cover;

		this.frame = new BufferedSprite(layout);
		this.frame.setOrigin(-0.5f, -1);

		// The fill region's size becomes the panel pivot. Its width is used again as the fill quad
		// width on every render.
		pivotX = fill.width;
		pivotY = fill.height;
	}

	public void setLimit(float limit) {
		this.value = this.baseHeight;
		this.limit = limit;
	}

	/**
	 * Maps elapsed time to a fill height from baseHeight up to baseHeight + fillRange. Example:
	 * limit 45000, amount 22500 gives 2 + 45*0.5 = 24.5. A zero limit with amount 0 divides 0 by 0.
	 */
	public boolean advance(float amount) {
		boolean expired = false;
		// An amount equal to the limit has not yet expired. Only a strictly larger amount clamps
		// the fill to full and returns true.
		if (amount > limit) {
			value = baseHeight + fillRange;
			expired = true;
		} else {
			value = baseHeight + fillRange * amount / limit;
		}
		return expired;
	}

	public void render(GlRenderer r) {
		GL10 gl = r.activeGl;
		gl.glPushMatrix();
		gl.glTranslatef(this.x, this.y, 0);

		this.needle.draw(r);

		// The quad is resized before drawing so that it shows the height last computed by advance.
		this.fill.setSize(pivotX, this.value);
		this.fill.draw(r);

		this.frame.draw(r);

		gl.glPopMatrix();
	}
}
