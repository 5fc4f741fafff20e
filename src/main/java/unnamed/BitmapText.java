/*
 * Renders a line of equal-width glyph quads from one texture region. Construction lays out
 * maxChars quads once. setCharIndices writes texture coordinates for the first quads and limits
 * drawCount to them. draw then applies position, scale, rotation and an offset given as a fraction
 * of the text's size, and issues one indexed draw.
 */
package unnamed;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BitmapText extends QuadSprite {        
    public int tag = 0;
    protected float baseHeight = 0f;

    protected float baseWidth = 0f;
    
	protected ShortBuffer indexBuffer3 = null;        
    
    public float spacing = 0f;     
    
    public int charCount = 0;         
    
    protected ImageRegion texture;
    protected float offsetX = 0f;
    protected float offsetY = 0f;
    protected IndexUpdater mapper = NoOpIndexUpdater.INSTANCE;
    protected FloatBuffer vertexBuffer3 = null;
    
    public BitmapText(ImageRegion region, float spacingX,  int maxChars) {
		initLayout(region,
				region.getFrameWidth(),
				region.getFrameHeight(), spacingX, maxChars);
    }
    
    protected void initLayout(ImageRegion texture, float charWidth, float charHeight, 
    		float spacing, int maxChars) {
        charCount = maxChars;
        this.spacing = spacing;
        this.texture = texture;
        allocateBuffersFor(maxChars);        
        
        vertexBuffer3 = BufferUtils.toFloatBuffer(vertexBuffer);
		indexBuffer3 = BufferUtils.toShortBuffer(indexBuffer);
        
        this.pivotX = charWidth;
        this.pivotY = charHeight;
        this.baseWidth = charWidth;
        this.baseHeight = charHeight;
        // This call fixes the quad's vertical extent to 0..charHeight for every slot.
        setVertexYs(pivotY, 0);

        float charX = 0;
        short[] slotIndices = new short[6];
        
        int offset = 0;
		vertexBuffer3.position(0);
        // one quad (4 vertices, 6 indices) per character slot
        for (int i=0;  i < maxChars; i++) {           
            int limit = offset+ 4;
            // Slot i starts at i*(baseWidth+spacing). Width 10 and spacing 2 give 0..10, 12..22
            // and 24..34.
            setVertexXs(charX, charX + baseWidth);
            charX = charX + baseWidth + spacing;
           		
			vertexBuffer3.put(vertexData);
			// The six template indices are shifted by 4 per slot and cast to short, so they stay
			// correct only while every vertex number up to 4*maxChars fits in a short.
			for(int j=0; j < 6; j++) slotIndices[j] = (short)(indices[j] + offset);
			indexBuffer3.put(slotIndices);
            offset = limit;
        }
		// put advanced both positions, and GL reads from the current position, so both go back to
		// 0.
		indexBuffer3.position(0);
		vertexBuffer3.position(0);
		
    }
    
    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }
    
    /**
     * Writes one 32-byte UV block per character from the texture's frameTexCoords, starting at the
     * front of uvBuffer whatever start is.
     */
    public void setCharIndices(int[] indices, int start, int length) {
        // Frame k starts at element k*32 of frameTexCoords. The character at indices[start] lands
        // in slot 0, and with 6 indices per character only the first length slots are drawn.
        mapper.update(indices, start, length);
        uvBuffer.position(0);
        for (int i = start, limit = start + length; i < limit; i++) {
            uvBuffer.put(texture.frameTexCoords, indices[i] * 32, 32);
        }
        uvBuffer.position(0);
        pivotX = charX(length);
        drawCount = length * 6;
    }

    /**
     * Gives the right edge of the last of charIndex slots, with the trailing gap dropped. For
     * example, 3 slots of width 10 with spacing 2 give 36 - 2 = 34.
     */
    public float charX(int charIndex) {
        return charIndex * (spacing + baseWidth) - spacing;
    }
    
    @Override
    public void setOrigin(float width, float height) {
        // After setCharIndices, pivotX holds the text's width, so a width factor of -0.5 shifts
        // 34-wide text by -17 and centres it.
        transX = pivotX * width;
        transY = pivotY * height;
        visibleFlag = true;
    }    
    
    @Override
    public void draw(GlRenderer renderer) {
        GL10 gl = renderer.activeGl;
        
        setOrigin(offsetX, offsetY);
        
        // The colour (a,a,a,a) scales every channel by alpha, matching the ONE,
        // ONE_MINUS_SRC_ALPHA blending that GlRenderer.initGl sets. White is restored afterwards
        // so later draws are not tinted.
        final boolean colored = alpha != 1f;
        if (colored) {
            gl.glColor4f(alpha, alpha, alpha, alpha);
        }
        
        renderer.bindTexture(texture);
        
        gl.glPushMatrix();
        {
            gl.glTranslatef(x, y, z);
            if (scale != 1f) {
                gl.glScalef(scale, scale, scale);
            }
            if (rotation != 0) {
                gl.glRotatef(rotation, 0f, 0f, 1f);
            }
            gl.glTranslatef(transX, transY, 0f);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer3);
            gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer3);
        }
        gl.glPopMatrix();
        
        if (colored) {
            gl.glColor4f(1f, 1f, 1f, 1f);
        }
    } 
}
