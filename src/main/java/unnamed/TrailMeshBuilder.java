/*
 * Builds a trail as a strip of triangles in fixed-size arrays and then copies it into direct
 * buffers for drawing. A trail is built in order: addSegment starts it with a cap and a
 * cross-section, extendSegment adds a quad per step, and addPoint closes it with a tip. After
 * that, uploadBuffers must run before draw. The cross-section currently in use is kept in
 * leftIndex, rightIndex and angle.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class TrailMeshBuilder extends IndexedMesh {
	
	protected float angle = 0;
	
	protected short rightIndex = -1;
	protected int capacity = -1;
	protected short leftIndex = -1;
	
	public TrailMeshBuilder(int textureId, int capacity) {
		super();
		
		// Capacity is clamped to at least 8 vertices; indices get room for capacity triangles.
		if(capacity < 8)
			capacity = 8;
		
		this.textureId = textureId;
		
		this.vertexBuffer = BufferUtils.allocFloatBuffer(capacity * 3);
		this.vertexBuffer.position(0);
		
		this.texCoordBuffer = BufferUtils.allocFloatBuffer(capacity * 2);
		this.texCoordBuffer.position(0);
		
		this.indexBuffer = BufferUtils.allocShortBuffer(capacity * 3);
		this.indexBuffer.position(0);

		this.vertices = new float[capacity * 3];
		this.texCoords = new float[capacity * 2];
		this.indices = new short[capacity * 3];
		
		this.capacity = capacity;
	}
	
	/**
	 * Only the counts and the current cross-section are cleared. The next uploadBuffers overwrites
	 * from position 0, and draw stops at indexCount.
	 */
	public void reset() {
		this.rightIndex = this.leftIndex = -1;
		this.angle = 0;
		this.texCoordCount = this.indexCount = this.vertexCount = 0;
		
	}
	
	/**
	 * Returns the new vertex's index taken before the increment. There is no bounds check, so
	 * going past capacity throws ArrayIndexOutOfBoundsException.
	 */
	public short addVertex(float x, float y, float z, float u, float v) {
		
		this.vertices[this.vertexCount * 3] = x;
		this.vertices[this.vertexCount * 3 + 1] = y;
		this.vertices[this.vertexCount * 3 + 2] = z;
		this.texCoords[this.texCoordCount * 2] = u;
		this.texCoords[this.texCoordCount * 2 + 1] = v;
		this.texCoordCount++;
		return this.vertexCount++;
	}
	
	public void addTriangle(short a, short b, short c) {
		this.indices[this.indexCount] = a;
		this.indices[this.indexCount + 1] = b;
		this.indices[this.indexCount + 2] = c;
		this.indexCount += 3;
	}
	
	/**
	 * At angle 0 the normal is (1,0) and the binormal (0,1). The cap vertex then lands at (x,
	 * y-widthInUv) with UV (0.5,0), left at (x+width, y) and right at (x-width, y).
	 */
	public void addSegment(float x, float y, float angle, float width, float widthInUv, float vPos) {
		float normX = (float) Math.cos(angle), normY = (float) Math.sin(angle);
		float biNormX = -normY, biNormY = normX;
		
		short i = this.addVertex(x - biNormX * widthInUv, y - biNormY * widthInUv, 0, 0.5f, 0);
		
		this.leftIndex = this.addVertex(x + normX * width, y + normY * width, 0, 1, vPos);
		this.rightIndex = this.addVertex(x - normX * width, y - normY * width, 0, 0, vPos);

		this.addTriangle(i, this.leftIndex, this.rightIndex);
		this.angle = angle;
	}
	
	/**
	 * Each call adds 2 vertices and 2 triangles that join the previous left/right pair to the new
	 * one. When the turn exceeds a quarter circle, the new left is joined to the previous right
	 * instead.
	 */
	public void extendSegment(float x, float y, float angle, float width, float vPos) {
		float normX = (float) Math.cos(angle) * width, normY = (float) Math.sin(angle) * width;
		short left = this.addVertex(x + normX, y + normY, 0, 1, vPos);
		short right = this.addVertex(x - normX, y - normY, 0, 0, vPos);
		
		// a turn of more than 90 degrees swaps the sides of the previous segment
		if(Math.abs(AngleUtils.wrapAngleDiff(this.angle, angle)) > 0.5 * Math.PI) {
			this.addTriangle(this.rightIndex, left, this.leftIndex);
			this.addTriangle(this.leftIndex, left, right);
		}
		else {
			this.addTriangle(this.leftIndex, left, this.rightIndex);
			this.addTriangle(this.rightIndex, left, right);	
		}
		
		this.rightIndex = right;
		this.leftIndex = left;
		this.angle = angle;
	}
	
	/**
	 * Closes the trail with one triangle to a centred tip. It needs an earlier addSegment, since
	 * otherwise leftIndex and rightIndex are still -1.
	 */
	public void addPoint(float x, float y, float vPos) {
		short i = this.addVertex(x, y, 0, 0.5f, vPos);
		this.addTriangle(this.leftIndex, i, this.rightIndex);
	}
	
	/**
	 * Copies only the used prefix of each array. Each position is rewound to 0 so draw reads from
	 * the start and the next upload overwrites from the start.
	 */
	public void uploadBuffers() {
		this.vertexBuffer.put(this.vertices, 0, this.vertexCount * 3);
		this.vertexBuffer.position(0);
		
		this.texCoordBuffer.put(this.texCoords, 0, this.texCoordCount * 2);
		this.texCoordBuffer.position(0);

		this.indexBuffer.put(this.indices, 0, this.indexCount);
		this.indexBuffer.position(0);
	}
	
	@Override
	public void draw(GlRenderer context) {
		GL10 gl = context.activeGl;
		
		context.bindTexture(this.textureId);
		
		gl.glPushMatrix();

		gl.glTexCoordPointer(2, gl.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glVertexPointer(3, gl.GL_FLOAT, 0, this.vertexBuffer);
		// Unlike the base class, only indexCount indices are drawn, so unused capacity is skipped.
		// Those indices must have been uploaded since the last build.
		gl.glDrawElements(gl.GL_TRIANGLES, this.indexCount, gl.GL_UNSIGNED_SHORT, this.indexBuffer);
		
		gl.glPopMatrix();
		
	}
	
	public void setTextureId(int value) {
		this.textureId = value;
	}
}
