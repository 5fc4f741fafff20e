/*
 * A sprite that switches among a list of texture regions by index and binds frames[frame] before
 * each draw. setFrameIndex wraps the index into the list. reload swaps in a new list, rebuilds the
 * geometry from its first region and returns to frame 0.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class FrameListSprite extends BufferedSprite {
	protected int frame;
	protected int[] frames;
	public FrameListSprite(FruitSpriteSheet spriteSheet, int[] frames){
		// The geometry comes from the first frame, so frames must hold at least one entry.
		super(spriteSheet, frames[0]);
		this.frames = frames;
	}
	public void setFrameIndex(int newFrame){
		// Wraps with modulo: with 5 frames, index 7 selects frame 2.
		frame = newFrame % frames.length;
	}	
	@Override
	public void draw(GlRenderer renderer) {
		updateBuffers();
		if (visible) {
			GL10 gl = renderer.activeGl;
			renderer.bindTexture(this.frames[frame]);
			gl.glPushMatrix();

			gl.glTranslatef(x, y, z);
			if (scale != 1.0f) {
				gl.glScalef(scale, scale, scale);
			}
			if (rotation != 0.0f) {
				gl.glRotatef(rotation, 0, 0, 1);
			}
			gl.glTranslatef(transX, transY, 0);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			gl.glPopMatrix();
		}
	}
	public void reload(FruitSpriteSheet spriteSheet, int[] frames) {
		reassignRegion(spriteSheet.getRegion(frames[0]));
		this.frames = frames;
		frame = 0;
	}	
}
