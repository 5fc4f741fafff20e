/*
 * A sprite set whose selected index picks a child through frameIndices and a per-frame x and y
 * scale from frameScales; totalCount is the number of frame indices.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class SpriteSequence extends SpriteSet {
    public boolean looping = false;
    protected int[] frameIndices = null;
    protected float[] frameScales = null;
    public float spacingX;
    public float spacingY;

    public SpriteSequence(BufferedSprite[] sprites, int[] indices, float[] scales) {
        super(sprites);
        frameIndices = indices;
        frameScales = scales;
        totalCount = indices.length;
    }

    @Override
    public void draw(GlRenderer ctx) {
        GL10 gl = ctx.activeGl;

        int frameIndex = firstIndex + selectedIndex;
        BufferedSprite spr = children[frameIndices[frameIndex]];

        gl.glPushMatrix();
        gl.glTranslatef(x, y, z);

        if (rotation != 0.0f) {
            gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
        }

        float scale = this.scale;
        // frameScales holds x and y pairs, so it needs twice as many entries as frames: frame 3
        // reads entries 6 and 7.
        int scaleOffset = frameIndex * 2;
        gl.glScalef(
                scale * frameScales[scaleOffset],
                scale * frameScales[scaleOffset + 1],
                scale);

        spr.draw(ctx);
        gl.glPopMatrix();
    }
}
