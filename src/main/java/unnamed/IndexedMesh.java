/*
 * A textured triangle mesh drawn from index, vertex and texture-coordinate buffers with the given
 * texture bound. Subclasses fill the buffers; needsUpload, the color buffer and the raw arrays are
 * not read in this class.
 */
package unnamed;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class IndexedMesh {
	
	protected boolean needsUpload = true;
	
	protected short[] indices = null;
	protected int indexCount = 0, indexCapacity = 0;
	protected ShortBuffer indexBuffer = null;
	protected FloatBuffer colorBuffer = null;
	
	protected int textureId = 0;
	
	protected float[] texCoords = null;
	protected FloatBuffer texCoordBuffer = null;
	protected int texCoordCount = 0;
	
	protected float[] vertices = null;
	protected short vertexCount = 0;
	protected FloatBuffer vertexBuffer = null;
	
	public void draw(GlRenderer context) {
		GL10 gl = context.activeGl;
		
		context.bindTexture(this.textureId);
		
		gl.glPushMatrix();
		
		gl.glTexCoordPointer(2, gl.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glVertexPointer(3, gl.GL_FLOAT, 0, this.vertexBuffer);
		// The count comes from the index buffer's capacity, so every allocated index is drawn,
		// starting at the buffer's current position.
		gl.glDrawElements(gl.GL_TRIANGLES, this.indexBuffer.capacity(), gl.GL_UNSIGNED_SHORT, this.indexBuffer);
		
		gl.glPopMatrix();
	}
	
}
