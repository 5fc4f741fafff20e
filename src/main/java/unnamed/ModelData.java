/*
 * Per-model parameters filled in by ModelRegistry: size and spread drive sprite bounds, scale and
 * spriteId drive drawing, and mainMesh and meshes hold the whole and split geometry.
 */
package unnamed;

public class ModelData {
    public float spread;
    public float size;
    public boolean solid = false;
    public boolean special = false;

    public int[] textureIds = null;
    public int[] colorIds = null;
    public float modelScale = 0.0f;
    public MeshPart mainMesh = null;
    public MeshPart[] meshes = null;

    public Quaternion axis = new Quaternion(1.0, 0.0, 0.0);
    public float scale = 1.0f;
    public int frameCount = 0;
    public int bankIndex = 0;

    public int spriteId = -1;
}
