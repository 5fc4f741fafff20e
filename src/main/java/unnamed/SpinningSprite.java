/*
 * Draws a model with an animated sprite set drawn over it, cycling the set's frames by elapsed
 * time; it reports itself finished at all times.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class SpinningSprite extends SpriteObject {
    private SpriteSet root;

    public SpinningSprite(SpriteSet spriteSet) {
        root = spriteSet;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void update(float dt) {
        // elapsed grows even while the base delay keeps the object still, so the animation keeps
        // cycling.
        super.update(dt);
        elapsed += dt;
    }

    @Override
    public void draw(GlRenderer ctx, MatrixStack matrix) {
        GL10 gl = ctx.activeGl;

        if (!visible) {
            return;
        }

        float renderSize = model.scale * this.scale;
        ModelData m = model;

        gl.glPushMatrix();
        gl.glTranslatef(getPosX(), getPosY(), getPosZ());
        gl.glScalef(renderSize, renderSize, renderSize);
        gl.glRotatef(getAngle(), (float) rotationAxis.x, (float) rotationAxis.y, (float) rotationAxis.z);

        gl.glPushMatrix();
        gl.glRotatef(90.0f, -1.0f, 0.0f, 0.0f);
        drawPart(m.spriteId, m.mainMesh, ctx);
        gl.glPopMatrix();

        // Depth testing is off for the overlay so the sprite set shows over the mesh, then
        // restored for later draws.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glPushMatrix();
        gl.glTranslatef(0.0f, m.modelScale, 0.0f);

        // Advances one frame every two time units: elapsed 7 rounds 3.5 to 4, which with 3 frames
        // selects frame 1. totalCount must not be zero.
        root.setSelectedIndex(Math.round(elapsed * 0.5f) % root.getTotalCount());
        root.draw(ctx);

        gl.glPopMatrix();
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glPopMatrix();
    }
}
