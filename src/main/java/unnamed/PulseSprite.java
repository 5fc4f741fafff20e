/*
 * BufferedSprite drawn at a changed scale while a pulse runs. startPulse sets pulseTime to
 * pulseDuration, and draw multiplies scale by pulseFactor whenever pulseTime is above zero; draw
 * itself never lowers pulseTime.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class PulseSprite extends BufferedSprite 
{
	public PulseSprite(FruitSpriteSheet ss, int fruitId, float pulseDuration, float pulseFactor)
	{
		super(ss, fruitId);
		this.pulseDuration = pulseDuration;
		pulseTime = 0;
		this.pulseFactor = pulseFactor;
	}
	
	public float pulseTime = 0;
	public float pulseDuration = 0;
	private float pulseFactor = 1.0f;
	
	public void startPulse()
	{
		this.pulseTime = this.pulseDuration;
	}

	@Override
	public void draw(GlRenderer ctx)
	{
		GL10 gl = ctx.activeGl;
		
		ctx.bindTexture(region);
		gl.glPushMatrix();
		
		gl.glTranslatef(x, y, 0);
    	    	
        float s = scale;
		// With scale 1 and pulseFactor 1.2, the sprite is drawn at 1.2 until pulseTime reaches
		// zero.
		if (this.pulseTime > 0)
			s *= pulseFactor;
        
        if (s != 1.0f)
		{	
        	gl.glScalef(s, s, s);
		}
		
        gl.glTranslatef(this.transX, this.transY, 0);
			  
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer2);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer2);
		gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);

		gl.glPopMatrix();
	}
	
}
