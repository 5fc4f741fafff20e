package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a base sprite, one of two labels (scores or stages), a digit strip and an optional new-best badge, all under one
 * translate and scale.
 */
public class ScoreCard extends DrawableBase {
	protected BufferedSprite base = null;
	private BufferedSprite newBestBadge = null;
	/**
	 * The badge's base position. setScore moves it along x after the digits; the y stays 52.
	 */
	private float originX = 95f;
	private float originY = 52f;
	protected MaskedStrip scoreDigits = null;
	private float offsetX = 105f;
	private float offsetY = 54f;
	private BufferedSprite scoresLabel;
	private BufferedSprite stagesLabel;
	public ScoreCard(FruitSpriteSheet spriteSheet) {
		super();

		base = new BufferedSprite(spriteSheet, 124);
		base.setPosition(0, 0);
		base.setOrigin(0, 0);

		scoreDigits = new MaskedStrip(spriteSheet.getRegion(137), -1.5f, 12);
		// scaleByPercent(105, 80) is 84, so the strip starts at x = 189.
		scoreDigits.setPosition(offsetX + scaleByPercent(offsetX, 80), offsetY);
		scoreDigits.setOffset(0, -0.5f);

		scoresLabel = new BufferedSprite(spriteSheet, 147);
		// (105 - 10) plus 50% of that gives x = 142.5; the stages label sits at plain 95.
		scoresLabel.setPosition(offsetX - 10f + scaleByPercent(offsetX - 10f, 50), offsetY);
		scoresLabel.setOrigin(-1f, -0.5f);

		stagesLabel = new BufferedSprite(spriteSheet, 150);
		stagesLabel.setPosition(offsetX - 10f, offsetY);
		stagesLabel.setOrigin(-1f, -0.5f);

		newBestBadge = new BufferedSprite(spriteSheet, 135);
		// Starts at 95 + 76 = 171 and 52 + 41.6 = 93.6, until setScore first moves it.
		newBestBadge.setPosition(originX + scaleByPercent(originX, 80), originY + scaleByPercent(originY, 80));
		newBestBadge.setOrigin(0, -0.5f);
	}
 
	public float scaleByPercent(float value,int percent) {
		// Example: scaleByPercent(52, 80) returns 41.6.
		return percent*value/100f;
	}
	public void setScore(int score) {
		scoreDigits.setIndex(score);
		// Moves the badge so it follows the strip's pivotX for the new digits, and drops the y
		// offset set in the constructor.
		newBestBadge.setPosition(originX + scoreDigits.getPivotX(), originY);
	}

	public void draw(GlRenderer renderer, boolean showNewBest, int layer) {
		GL10 gl = renderer.activeGl;
		// Push and pop keep this card's translate and scale from reaching whatever is drawn next.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		// A scale of 1 changes nothing, so the call is skipped.
		if (scale != 1.0f) {
			gl.glScalef(scale, scale, scale);
		}
		base.draw(renderer);
		// Layer 79 (one shot) picks the stages label; every other layer draws the scores label.
		if (layer == 79) {
			stagesLabel.draw(renderer);
		} else {
			scoresLabel.draw(renderer);
		}
		scoreDigits.draw(renderer);
		if (showNewBest) {
			newBestBadge.draw(renderer);
		}
		gl.glPopMatrix();
	}
}
