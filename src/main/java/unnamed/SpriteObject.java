/*
 * Base game object that moves under gravity, spins, draws its model whole or as two separating
 * halves, and supplies default bounds and hit tests for subclasses to override. update advances
 * position, angle and the half animation; draw reads that state, using the whole mesh normally and
 * meshes[0] and meshes[1] once dying. Subclasses fill bounds in computeBounds and use them in
 * hitTest, so computeBounds must run first. onReset returns an object to its defaults for reuse
 * and clears the model, so setModel is needed before the next draw.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * posX, posY and the size fields belong to PositionedBox; here sizeX and sizeY serve as velocity
 * while moving.
 */
public class SpriteObject extends PositionedBox {
    /**
     * Rates added to offsetX and offsetY per time unit while animatingScale is set.
     */
    public float speedX;
    public float speedY;
    /**
     * Half separation: in split drawing the front half is shifted by plus offset times scale and
     * the back half by minus it.
     */
    public float offsetX;
    public float offsetY;
    public int typeId;

    public float getGravity() {
        return gravity;
    }

    public void setGravity(float g) {
        this.gravity = g;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float a) {
        this.angle = a;
    }

    public float getAngleSpeed() {
        return angleSpeed;
    }

    public void setAngleSpeed(float s) {
        this.angleSpeed = s;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float s) {
        this.scaleX = s;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float s) {
        this.scaleY = s;
    }

    public float getScaleSpeedX() {
        return scaleSpeedX;
    }

    public void setScaleSpeedX(float s) {
        this.scaleSpeedX = s;
    }

    public float getScaleSpeedY() {
        return scaleSpeedY;
    }

    public void setScaleSpeedY(float s) {
        this.scaleSpeedY = s;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float v) {
        this.offsetX = v;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float v) {
        this.offsetY = v;
    }

    public float getSpeedX() {
        return speedX;
    }

    public void setSpeedX(float v) {
        this.speedX = v;
    }

    public float getSpeedY() {
        return speedY;
    }

    public void setSpeedY(float v) {
        this.speedY = v;
    }

    public float angle = 0.0f;
    /**
     * Despite their names, draw uses scaleX and scaleY as rotation angles in degrees for the back
     * and front halves, and scaleSpeedX and scaleSpeedY spin them.
     */
    public float scaleX = 1.0f;
    public float scaleY = 2.0f;
    public float angleSpeed = 0.0f;
    public float scaleSpeedX = 0.0f;
    public float scaleSpeedY = 0.0f;
    public float alpha = 1.0f;
    public float gravity = 0.5f;
    public boolean moving = false;
    public boolean animatingScale = false;
    public boolean dying = false;
    public int frame = 0;
    public boolean mirrored = false;
    public boolean active = true;
    public boolean visible = true;
    public boolean drawBack = true;
    public boolean drawFront = true;
    public float spawnDelay = 0.0f;

    /**
     * matrixF is float scratch space for glMultMatrixf; copyMatrix fills it from matrixD.
     */
    public double[] matrixD = null;
    public float[] matrixF = null;
    public Quaternion upAxis = null;
    public Quaternion rotationAxis = null;
    public Quaternion axisFront = null;
    public Quaternion axisBack = null;

    public ModelData model = null;
    public float delayTimer = 0.0f;
    public float elapsed = 0.0f;
    public Bounds bounds = null;
    public int state = 0;
    public float scale = 1.0f;
    public int renderLayer = 0;

    /**
     * The volatile valid flag is cleared by computeBounds after new values are written and set
     * again by onReset.
     */
    public class Bounds {
        public float heading;
        public volatile boolean valid = true;
        public float minX = 0.0f, minY = 0.0f;
        public float maxX = 0.0f, maxY = 0.0f;

        public boolean isValid() {
            return valid;
        }

        /**
         * Zero or negative width or height counts as empty, e.g. minX 5 with maxX 5.
         */
        public boolean isEmpty() {
            return minX >= maxX || minY >= maxY;
        }

        public void validate() {
            valid = true;
        }

        public void invalidate() {
            valid = false;
        }
    }

    /**
     * The rotation axis starts as the y axis, and both half axes start as the z axis.
     */
    public SpriteObject() {
        upAxis = new Quaternion(0.0, 1.0, 0.0);
        rotationAxis = new Quaternion(0.0, 1.0, 0.0);
        axisFront = new Quaternion(0.0, 0.0, 1.0);
        axisBack = new Quaternion(0.0, 0.0, 1.0);
        matrixD = new double[16];
        matrixF = new float[16];
        bounds = new Bounds();
        frame = 0;
        scale = 1.0f;
    }

    public boolean isFinished() {
        return false;
    }

    /**
     * matrixF must be at least as long as matrixD; both hold 16 here.
     */
    public void copyMatrix() {
        int len = matrixD.length;
        for (int i = 0; i < len; i++) {
            matrixF[i] = (float) matrixD[i];
        }
    }

    public void draw(GlRenderer ctx, MatrixStack matrix) {
        GL10 gl = ctx.activeGl;

        if (!visible) {
            return;
        }

        ModelData m = model;
        // Special models, such as slot 10 in ModelRegistry, are never drawn here.
        if (m.special) {
            return;
        }

        if (dying) {
            float ofx = getOffsetX();
            float ofy = getOffsetY();

            matrix.loadIdentity();
            Matrix4.loadFrom(matrixD, matrix.getCurrent());

            gl.glPushMatrix();
            gl.glTranslatef(getPosX(), getPosY(), getPosZ());

            float renderSize = m.scale * scale;
            float offX = ofx * scale;
            float offY = ofy * scale;

            if (drawFront) {
                // Each half pushes and pops the matrix stack so its rotation does not carry into
                // the other half.
                matrix.push();
                matrix.rotateDegrees(getScaleY(), axisBack);
                Matrix4.copyToFloat(matrix.getCurrent(), matrixF);

                gl.glPushMatrix();
                // The offset is applied before the rotation and scale, so the halves separate in
                // the parent frame by offset times scale, e.g. offset 10 and scale 2 move each
                // half 20 units.
                gl.glTranslatef(offX, offY, 0.0f);
                gl.glMultMatrixf(matrixF, 0);
                gl.glScalef(renderSize, renderSize, renderSize);

                // mirrored swaps which sub-mesh each half draws.
                if (mirrored) {
                    drawSecondHalf(m, gl, ctx);
                } else {
                    drawFirstHalf(m, gl, ctx);
                }

                gl.glPopMatrix();
                matrix.pop();
            }

            if (drawBack) {
                matrix.push();
                matrix.rotateDegrees(getScaleX(), axisFront);
                Matrix4.copyToFloat(matrix.getCurrent(), matrixF);

                gl.glPushMatrix();
                gl.glTranslatef(-offX, -offY, 0.0f);
                gl.glMultMatrixf(matrixF, 0);
                gl.glScalef(renderSize, renderSize, renderSize);

                if (mirrored) {
                    drawFirstHalf(m, gl, ctx);
                } else {
                    drawSecondHalf(m, gl, ctx);
                }

                gl.glPopMatrix();
                matrix.pop();
            }

            gl.glPopMatrix();
        } else {
            gl.glPushMatrix();
            gl.glTranslatef(getPosX(), getPosY(), getPosZ());
            gl.glRotatef(getAngle(), (float) rotationAxis.x, (float) rotationAxis.y, (float) rotationAxis.z);

            float renderSize = m.scale * scale;
            gl.glScalef(renderSize, renderSize, renderSize);

            drawPart(m.spriteId, m.mainMesh, ctx);
            gl.glPopMatrix();
        }
    }

    /**
     * Both half draws require the model to have at least two sub-meshes.
     */
    public void drawFirstHalf(ModelData m, GL10 gl, GlRenderer ctx) {
        drawPart(m.spriteId, m.meshes[0], ctx);
    }

    public void drawSecondHalf(ModelData m, GL10 gl, GlRenderer ctx) {
        drawPart(m.spriteId, m.meshes[1], ctx);
    }

    protected void drawPart(int pictureIndex, MeshPart part, GlRenderer renderer) {
        GL10 gl = renderer.activeGl;
        renderer.bindTexture(pictureIndex);
        part.draw(gl);
    }

    public void setModel(ModelData m) {
        this.model = m;
    }

    public void update(float dt) {
        // A pending delay freezes all motion: startDying's 5 with dt 1 skips five updates, since
        // the step that reaches zero also returns.
        if (delayTimer > 0.0f) {
            delayTimer -= dt;
            return;
        }

        if (moving) {
            // sizeX and sizeY act as velocity; gravity is added to vertical velocity every step.
            setPosX(getPosX() + getSizeX() * dt);
            setAngle(getAngle() + getAngleSpeed() * dt);

            float sy = getSizeY();
            float newSy = sy + getGravity() * dt;
            // Averaging the old and new velocity gives exact motion under constant acceleration,
            // e.g. vy 10, gravity -2, dt 1 moves y by 9.
            setPosY((sy + newSy) / 2.0f * dt + getPosY());
            setSizeY(newSy);
        }

        // During split drawing this spins and separates the two halves.
        if (animatingScale) {
            setScaleX(getScaleX() + getScaleSpeedX() * dt);
            setScaleY(getScaleY() + getScaleSpeedY() * dt);
            setOffsetX(getOffsetX() + getSpeedX() * dt);
            setOffsetY(getOffsetY() + getSpeedY() * dt);
        }
    }

    /**
     * Velocity is kept in the size fields, which update reads back as velocity.
     */
    public void launch(float vx, float vy, float gravity) {
        setSizeX(vx);
        setSizeY(vy);
        setGravity(gravity);
        moving = true;
    }

    /**
     * The halves stay still for the delay, and moving and animatingScale keep whatever values they
     * had.
     */
    public void startDying() {
        dying = true;
        delayTimer = 5.0f;
    }

    /**
     * The base object has no collision shape: its bounds are only invalidated, and hitTest always
     * fails.
     */
    public void computeBounds(MatrixStack matrix, Quaternion input, Quaternion output) {
        bounds.invalidate();
    }

    public boolean hitTest(CollisionChecker checker, Transform t1, CollisionData shape, Transform t2) {
        return false;
    }

    /**
     * scaleX, scaleY, their speeds, gravity and alpha are not reset here, so they carry over
     * between uses.
     */
    @Override
    public void onReset() {
        mirrored = false;
        active = true;
        visible = true;
        drawBack = true;
        drawFront = true;
        dying = false;
        delayTimer = 0.0f;
        model = null;
        renderLayer = -1;
        elapsed = 0.0f;
        bounds.validate();
        scale = 1.0f;
        frame = 0;
        moving = false;
        animatingScale = false;
        setPosX(0.0f);
        setPosY(0.0f);
        setSizeX(0.0f);
        setSizeY(0.0f);
        setSpeedX(0.0f);
        setSpeedY(0.0f);
        setOffsetX(0.0f);
        setOffsetY(0.0f);
        setAngle(0.0f);
        setAngleSpeed(0.0f);
    }

    public boolean isIdle() {
        return !active || dying || !visible;
    }
}
