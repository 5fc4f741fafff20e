/*
 * Wraps a BufferedSprite that is drawn shifted sideways by offsetX inside a pushed matrix, on top
 * of the child's own transform; resetting the pooled item clears active.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class OffsetSprite extends RecyclableItem
{
	public BufferedSprite child;
	
	public float offsetX;
	public boolean active;
	public int slot;
	
	public void drawChild(GlRenderer ctx)
	{
		GL10 gl = ctx.activeGl;
		gl.glPushMatrix();
		gl.glTranslatef(this.offsetX, 0, 0);
		
		this.child.draw(ctx);
		gl.glPopMatrix();
	}
	
	@Override
	public void onReset()
	{
		this.active = false;
	}
}
