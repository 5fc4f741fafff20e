/*
 * Holds one mesh's buffers as filled by readMesh and draws them as unindexed triangles, using two
 * texture floats and three position floats per vertex; draw does not read indices or normals.
 */
package unnamed;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MeshPart {
    public ByteBuffer indices;
    public ByteBuffer vertices;
    public ByteBuffer texCoords;
    public ByteBuffer normals;
    public boolean valid = false;
    public int vertexCount = 0;
    public int textureId = -1;

    public void draw(GL10 gl) {
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
    }
}
