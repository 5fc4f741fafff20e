/*
 * Draws a body sprite and an overlay sprite taken from the same sheet, each in its own pass. Both
 * passes push a matrix, move to the composite's x,y, apply a scale and a rotation, and pop; the
 * child sprite then adds its own transform inside that matrix. The body pass uses scale times zoom
 * and rotation, while the overlay pass uses plain scale and rotationDeg, followed by an extra
 * offsetX,offsetY shift.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * a sprite made of a body sprite and an overlay sprite
 */
public class CompositeSprite extends DrawableBase
{
	public BufferedSprite body;
	public BufferedSprite overlay;
	
	public int layer = 0;
	public boolean hidden = false;
	public void setMove(float moveX, float moveY, float gravity)
	{
		this.moveX = moveX;
		this.moveY = moveY;
		// The third value is the launch gravity syncItems hands to the effect; spin is set apart.
		this.gravity = gravity;
	}

	public float moveX;
	public float moveY;
	public float spin;
	public float gravity = 0;
	public float zoom = 1;
	public SpriteObject effect = null;
	
	public CompositeSprite(int layer, FruitSpriteSheet spriteSheet, int tileId, int fruitId)
	{
		this.layer = layer;
		this.body = new BufferedSprite(spriteSheet, tileId);
		this.overlay = new BufferedSprite(spriteSheet, fruitId);
	}
	

	public void draw(GlRenderer ctx)
	{
		if (this.visible)
		{
			GL10 gl = ctx.activeGl;
			gl.glPushMatrix();
			
			gl.glTranslatef(x, y, 0);
	    	    	
			// zoom multiplies the shared scale only for the body: scale 2 with zoom 0.5 gives 1,
			// so glScalef is skipped.
			float s = scale * this.zoom;
	        if (s != 1.0f)
			{	
	        	gl.glScalef(s, s, s);
			}
	    	
	    	if (this.rotation != 0.0f)
			{	
	        	gl.glRotatef(this.rotation, 0, 0, 1);
			}
	        
			this.body.draw(ctx);
			
			gl.glPopMatrix();
		}
	}
	
	public int drawMode = 2;
	
	public void resetDrawMode()
	{
		this.drawMode = 1;
	}

	public void drawOverlay(GlRenderer ctx)
	{
		if (this.visible)
		{
			GL10 gl = ctx.activeGl;
			gl.glPushMatrix();

			gl.glTranslatef(x, y, 0);
	    		    		
			if (this.scale != 1.0f)
				gl.glScalef(this.scale, this.scale, this.scale);
			
			if (this.rotationDeg != 0)
				gl.glRotatef(this.rotationDeg, 0,0,1);
			
			gl.glTranslatef(this.offsetX, this.offsetY, 0);
		
			this.overlay.draw(ctx);
					
			gl.glPopMatrix();
		}
	}

	
	public float rotationDeg = 0;
	public float offsetX = 0;
	public float offsetY = 0;
	/**
	 * dx,dy become the overlay's own position, which its draw applies after the composite's
	 * rotation; offsetX and offsetY are left unchanged.
	 */
	public void setOverlayOffset(float dx, float dy, float dTheta)
	{
		this.overlay.setPosition(dx, dy);
		this.rotationDeg = dTheta;
	}
}
