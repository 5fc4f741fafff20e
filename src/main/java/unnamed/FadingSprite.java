/*
 * Draws a textured sprite with its own translate, rotate, scale and alpha, and runs a
 * delay-then-fade sequence that flags the sprite finished when alpha reaches zero. update only
 * changes alpha, which draw then applies.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class FadingSprite extends BufferedSprite {
    public float fadeRate = 0.0f;
    public float delayTimer = 0.0f;
    public int phase = 0;

    public FadingSprite(ImageRegion region) {
        super(region);
    }

    public FadingSprite(FruitSpriteSheet sheet, int index) {
        super(sheet, index);
    }

    @Override
    public void draw(GlRenderer ctx) {
        updateBuffers();
        GL10 gl = ctx.activeGl;
        ctx.bindTexture(region);

        gl.glPushMatrix();
        gl.glTranslatef(x, y, z);

        if (rotation != 0.0f) {
            gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
        }

        if (scale != 1.0f) {
            gl.glScalef(scale, scale, scale);
        }

        gl.glTranslatef(transX, transY, 0);

        // The alpha goes into all four color channels to tint the texture; the reset to white
        // after drawing keeps later draws from inheriting it.
        if (alpha != 1.0f) {
            gl.glColor4f(alpha, alpha, alpha, alpha);
        }

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer2);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer2);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer2.capacity(),
                GL10.GL_UNSIGNED_SHORT, indexBuffer2);

        if (alpha != 1.0f) {
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }

        gl.glPopMatrix();
    }

    /**
     * Phase 0 waits for delayTimer to run out, phase 1 adds fadeRate per step, and phase 2 does
     * nothing. fadeRate must be negative for the sprite to reach zero and set finished.
     */
    public void update(GameController game) {
        float dt = game.getSpeed();

        switch (phase) {
            case 0:
                delayTimer -= dt;
                // The step that ends the delay also applies one fade step using the whole dt, so a
                // delay of 1 with dt 1.5 starts fading at once.
                if (delayTimer <= 0.0f) {
                    phase = 1;
                    float a = this.alpha;
                    a += fadeRate * dt;
                    delayTimer = 0.0f;
                    if (a <= 0.0f) {
                        finished = true;
                        this.alpha = 0.0f;
                    } else {
                        this.alpha = a;
                    }
                }
                break;
            case 1:
                float a = this.alpha;
                a += fadeRate * dt;
                // Example: alpha 1, fadeRate -0.5 and dt 1 give 0.5, then 0, which sets finished
                // and parks the sprite in phase 2.
                if (a <= 0.0f) {
                    finished = true;
                    phase = 2;
                    this.alpha = 0.0f;
                } else {
                    this.alpha = a;
                }
                break;
        }
    }
}
