/*
 * Loads three binary model files from the assets and assembles eleven ModelData slots from them,
 * each with its texture, scale, frame and size settings. loadModels parses a file into raw models,
 * setting the shared fileByteOrder first so the mesh readers in BaseModelLoader swap bytes
 * correctly; initModels then picks models by index, configures them and derives their sizes.
 * initModels must run before getModel, which otherwise finds no array.
 */
package unnamed;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class ModelRegistry extends BaseModelLoader {
    /**
     * Set by each constructor, alongside the inherited BaseModelLoader.instance, which the
     * implicit super call sets.
     */
    public static ModelRegistry current = null;

    /**
     * The type lists split types 0 to 9: TRIPLE_INDICES is PAIR_INDICES plus SINGLE_INDEX, and
     * together with ALL_TYPES it covers every type exactly once.
     */
    public static final int[] ALL_TYPES = {1, 3, 4, 6, 7, 8, 9};
    public static final int[] PAIR_INDICES = {0, 2};
    public static final int[] SINGLE_INDEX = {5};
    public static final int[] TRIPLE_INDICES = {0, 2, 5};

    private ModelData[] models = null;

    public ModelRegistry() {
        current = this;
    }

    /**
     * Returns a scaling factor for the given model type.
     */
    public static float getTypeScale(int type) {
        // Types share factors in pairs, e.g. 2 and 7 both give 1.3; any type not listed, including
        // negatives, gives 1.0.
        switch (type) {
            case 0:
            case 1:
                return 1.2f;
            case 2:
            case 7:
                return 1.3f;
            case 3:
            case 9:
                return 1.25f;
            case 4:
                return 1.15f;
            case 5:
                return 1.6f;
            case 6:
                return 1.35f;
            case 8:
                return 1.4f;
            default:
                return 1.0f;
        }
    }

    /**
     * Loads models from an asset data file.
     *
     * File format:
     *   [1 byte]  byte order flag (1 = big-endian)
     *   [1 byte]  model count
     *   per model:
     *     [4 bytes] model scale
     *     main mesh
     *     [1 byte]  sub-mesh count
     *     sub-meshes
     */
    private ModelData[] loadModels(Resources res, String assetName, byte[] buf) {
        try {
            InputStream in = res.getAssets().open(assetName, AssetManager.ACCESS_BUFFER);

            // The order flag is stored before any mesh is read, because toShortBuffer and
            // toFloatBuffer compare it with the native order; each file sets it anew.
            fileByteOrder = in.read() == 1 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
            // Counts are single unsigned bytes, so a file holds at most 255 models and each model
            // at most 255 sub-meshes.
            int modelCount = in.read();

            ModelData[] loaded = new ModelData[modelCount];

            for (int m = 0; m < modelCount; m++) {
                ModelData model = new ModelData();

                // Read model scale (4 bytes)
                readFully(in, 4, buf);
                // The scale is decoded by BufferUtils.readIntBigEndian and does not consult the
                // file's order flag.
                model.modelScale = Float.intBitsToFloat(BufferUtils.readIntBigEndian(buf));

                // Read main mesh
                model.mainMesh = new MeshPart();
                // Sub-mesh order matters: SpriteObject draws meshes[0] and meshes[1] as the two
                // halves of a dying sprite.
                readMesh(model.mainMesh, in, buf);

                // Read sub-meshes
                int lodCount = in.read();
                MeshPart[] lods = new MeshPart[lodCount];
                for (int i = 0; i < lodCount; i++) {
                    lods[i] = new MeshPart();
                    readMesh(lods[i], in, buf);
                }
                model.meshes = lods;

                loaded[m] = model;
            }

            in.close();
            return loaded;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Initializes all game models from their data files.
     */
    public void initModels(Resources res) {
        // One 128 KiB scratch buffer serves every read, so each array in a file must fit, e.g. at
        // most 32768 floats. Reusing it works because the buffer converters copy the bytes into a
        // new direct buffer before the next read.
        byte[] buf = new byte[131072];

        // Load model data from asset files
        ModelData[] mainModels = loadModels(res, "model3d.data", buf);
        ModelData[] bombModels = loadModels(res, "bomb.data", buf);
        ModelData[] appendModels = loadModels(res, "append.data", buf);

        models = new ModelData[11];

        // Slots 0 to 2 and 4 to 8 take the main file's model at the same index; slots 3 and 9 come
        // from the append file and slot 10 from the bomb file.
        models[0] = mainModels[0];
        models[0].spriteId = 2;
        models[0].scale = 2.9f;
        models[0].frameCount = 3;
        models[0].bankIndex = 0;
        models[0].textureIds = FruitSpriteSheet.frameIdsGroupF;
        models[0].colorIds = FruitSpriteSheet.frameIdsGroupJ;
        models[0].solid = true;

        models[1] = mainModels[1];
        models[1].spriteId = 96;
        models[1].scale = 1.4f;
        models[1].frameCount = 2;
        models[1].bankIndex = 1;
        models[1].textureIds = FruitSpriteSheet.frameIdsGroupH;
        models[1].colorIds = FruitSpriteSheet.frameIdsGroupM;
        models[1].solid = true;

        models[2] = mainModels[2];
        models[2].spriteId = 97;
        models[2].scale = 2.1f;
        models[2].frameCount = 2;
        models[2].bankIndex = 2;
        models[2].textureIds = FruitSpriteSheet.frameIdsGroupE;
        models[2].colorIds = FruitSpriteSheet.frameIdsGroupL;
        models[2].solid = true;

        models[3] = appendModels[1];
        models[3].spriteId = 98;
        models[3].scale = 2.3f;
        models[3].frameCount = 1;
        models[3].bankIndex = 3;
        models[3].textureIds = FruitSpriteSheet.frameIdsGroupD;
        models[3].colorIds = FruitSpriteSheet.frameIdsGroupI;
        models[3].solid = true;

        models[4] = mainModels[4];
        models[4].spriteId = 107;
        models[4].scale = 2.4f;
        models[4].frameCount = 2;
        models[4].bankIndex = 4;
        models[4].textureIds = FruitSpriteSheet.frameIdsGroupH;
        models[4].colorIds = FruitSpriteSheet.frameIdsGroupM;
        models[4].solid = false;

        models[5] = mainModels[5];
        models[5].spriteId = 108;
        models[5].scale = 1.8f;
        models[5].frameCount = 1;
        models[5].bankIndex = 5;
        models[5].textureIds = FruitSpriteSheet.frameIdsGroupF;
        models[5].colorIds = FruitSpriteSheet.frameIdsGroupJ;
        models[5].solid = false;

        models[6] = mainModels[6];
        models[6].spriteId = 109;
        models[6].scale = 1.7f;
        models[6].frameCount = 2;
        models[6].bankIndex = 6;
        models[6].textureIds = FruitSpriteSheet.frameIdsGroupF;
        models[6].colorIds = FruitSpriteSheet.frameIdsGroupJ;
        models[6].solid = true;

        models[7] = mainModels[7];
        models[7].spriteId = 1;
        models[7].scale = 2.4f;
        models[7].frameCount = 2;
        models[7].bankIndex = 6;
        models[7].textureIds = FruitSpriteSheet.frameIdsGroupC;
        models[7].colorIds = FruitSpriteSheet.frameIdsGroupB;
        models[7].solid = true;

        models[8] = mainModels[8];
        models[8].spriteId = 110;
        models[8].scale = 2.2f;
        models[8].frameCount = 2;
        models[8].bankIndex = 6;
        models[8].textureIds = FruitSpriteSheet.frameIdsGroupG;
        models[8].colorIds = FruitSpriteSheet.frameIdsGroupK;
        models[8].solid = true;

        models[9] = appendModels[0];
        models[9].spriteId = 166;
        models[9].scale = 2.2f;
        models[9].frameCount = 2;
        models[9].bankIndex = 6;
        models[9].textureIds = FruitSpriteSheet.frameIdsGroupH;
        models[9].colorIds = FruitSpriteSheet.frameIdsGroupM;
        models[9].solid = true;

        models[10] = bombModels[0];
        // special makes SpriteObject.draw skip this model.
        models[10].special = true;
        models[10].spriteId = 0;
        models[10].scale = 2.08f;
        models[10].frameCount = 0;
        models[10].bankIndex = -1;
        models[10].textureIds = FruitSpriteSheet.frameIdsGroupF;
        models[10].colorIds = FruitSpriteSheet.frameIdsGroupJ;
        models[10].solid = true;

        // applyScale must follow the scale assignments above, since it reads scale, and precede
        // the adjustments below, since it overwrites size. Example: modelScale 10, scale 2.9 and
        // factor 0.91 give slot 0 a size of 26.39.
        applyScale(models[0], 0.91f);
        applyScale(models[1], 0.91f);
        applyScale(models[2], 0.96f);
        applyScale(models[3], 0.91f);
        applyScale(models[5], 0.91f);
        applyScale(models[6], 0.91f);
        applyScale(models[8], 0.98f);
        applyScale(models[4], 0.94f);
        applyScale(models[7], 1.0f);
        applyScale(models[10], 1.0f);
        applyScale(models[9], 1.0f);

        // These adjustments act on the computed size; spread is set here only for slots 4, 5 and
        // 7.
        models[10].size *= 0.56f;
        models[1].size *= 0.75f;
        models[7].size *= 0.42f;
        models[7].spread = 26.0f;
        models[4].spread = 14.25f;
        models[5].size *= 0.36f;
        models[5].spread = 27.0f;
    }

    /**
     * Computes the effective model size from the modelScale and an additional factor.
     */
    private void applyScale(ModelData model, float factor) {
        model.size = model.modelScale * model.scale * factor;
    }

    /**
     * Valid indices are 0 to 10.
     */
    public ModelData getModel(int index) {
        return models[index];
    }
}
