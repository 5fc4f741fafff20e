/*
 * Holds an array of sprites and draws one at a time: the child at firstIndex + selectedIndex,
 * under the set's own translate, scale and rotation. translateChildren passes an origin to each
 * child from firstIndex to firstIndex + visibleCount. Both constructors start with firstIndex 0
 * and every child counted as visible.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class SpriteSet extends DrawableBase {
	public int visibleCount = 0;
	public BufferedSprite[] children = null;
	public int selectedIndex = 0;
	protected int totalCount = 0;
	public int firstIndex = 0;

	public SpriteSet(FruitSpriteSheet spriteSheet, int[] textures) {
		BufferedSprite[] frames = new BufferedSprite[textures.length];

		for (int i = 0; i < frames.length; i++) {
			frames[i] = new BufferedSprite(spriteSheet.getRegion(textures[i]));
		}
		children = frames;
		firstIndex = 0;
		totalCount = children.length;
		visibleCount = totalCount;

	}

	public SpriteSet(BufferedSprite[] set) {
		this.children = set;
		firstIndex = 0;
		totalCount = children.length;
		visibleCount = totalCount;
	}

	public void drawChild(int index, GlRenderer renderer) {
		GL10 gl = renderer.activeGl;
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		if (scale != 1.0f) {
			gl.glScalef(scale, scale, scale);
		}
		if (rotation != 0.0f) {
			gl.glRotatef(rotation, 0, 0, 1);
		}
		// The index is relative to firstIndex: with firstIndex 2, index 1 draws children[3].
		children[firstIndex + index].draw(renderer);
		gl.glPopMatrix();
	}

	public void draw(GlRenderer renderer) {
		drawChild(selectedIndex, renderer);
	}

	public void translateChildren(float dx, float dy) {
		for (int i = firstIndex; i < firstIndex + visibleCount; i++) {
			// dx and dy are passed as each child's origin through setOrigin.
			children[i].setOrigin(dx, dy);
		}
	}

	@Override
	public void setPosition(float newX, float newY) {
		// Only the set's own x and y are stored; the children's positions are left as they are.
		x = newX;
		y = newY;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setSelectedIndex(int newIndex) {
		selectedIndex = newIndex;
	}
}
