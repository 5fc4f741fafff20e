package com.pelronex.fruitcut.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.GameConstants;
import unnamed.RecordingGL10;
import unnamed.SpriteObject;

/**
 * Runs the game activity as a device does: the renderer callbacks with the GL10 stand-in, one
 * onDrawFrame per frame followed by the main thread's messages, touches in screen pixels on the GL
 * view. For the start command and the tests.
 */
class GameDriver {
    final RecordingGL10 gl = new RecordingGL10();
    final ActivityController<Data_GameActivity> controller;
    final Data_GameActivity game;
    final int width;
    final int height;

    GameDriver() {
        controller = Robolectric.buildActivity(Data_GameActivity.class).setup();
        game = controller.get();
        DisplayMetrics display = game.getResources().getDisplayMetrics();
        // The larger side is taken as the width, so the frame is landscape even if the metrics
        // report portrait.
        width = Math.max(display.widthPixels, display.heightPixels);
        height = Math.min(display.widthPixels, display.heightPixels);
        // The renderer callbacks are called by hand, in the GL thread's order, before any frame is
        // drawn.
        game.onSurfaceCreated(gl.gl, null);
        game.onSurfaceChanged(gl.gl, width, height);
    }

    /** Frames drawn while the GL view renders continuously, each followed by the main thread's messages. */
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Only a continuously rendering view draws. A paused game still has its messages run
            // each frame.
            if (game.glView.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                // Cleared every frame, so the recorded calls hold only the latest frame's.
                gl.calls.clear();
                game.onDrawFrame(gl.gl);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Frames until the scene of the given layer is current, at most max; true if it came. */
    boolean framesUntil(int layer, int max) {
        for (int i = 0; i < max && game.currentScene.layer != layer; i++) {
            frames(1);
        }
        return game.currentScene.layer == layer;
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        game.glView.dispatchTouchEvent(event);
        // The obtained event is returned to the pool once it has been dispatched.
        event.recycle();
    }

    /** A finger from (x1, y1) to (x2, y2) in six moves, one frame apart. */
    void swipe(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 6; i++) {
            frames(1);
            // Each move is at i/6 of the way, so the sixth move lands on (x2, y2) before the up.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 6, y1 + (y2 - y1) * i / 6);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    /** Slices a fruit on screen away from any bomb, if there is one; true if it did. */
    boolean sliceAFruit() {
        List<float[]> objects = sliceable();
        for (float[] fruit : objects) {
            // Only a non-bomb at least 50 pixels from the top and bottom edges is a candidate.
            boolean clear = fruit[0] >= 0 && fruit[2] > 50 && fruit[2] < height - 50;
            for (float[] bomb : objects) {
                // The stroke is vertical, so any bomb within 80 pixels sideways rules the fruit
                // out. Non-bombs, the fruit itself included, always pass.
                clear &= bomb[0] >= 0 || Math.abs(bomb[1] - fruit[1]) > 80;
            }
            if (clear) {
                swipe(fruit[1], fruit[2] - 45, fruit[1], fruit[2] + 45);
                return true;
            }
        }
        return false;
    }

    /** The objects that can be sliced: type (-1 for a bomb) and screen position in pixels. */
    List<float[]> sliceable() {
        List<float[]> out = new ArrayList<float[]>();
        // Room for 256 objects; the returned count says how many were filled.
        SpriteObject[] active = new SpriteObject[256];
        int count = game.world.pieceSpawner.copyActive(active);
        for (int i = 0; i < count; i++) {
            SpriteObject s = active[i];
            if (s.active && s.visible && !s.dying) {
                // Game coordinates have their origin at the centre with y up; screen pixels have
                // it top left with y down. For example, posX 0 maps to width / 2, and posY
                // screenHeight / 2 maps to 0.
                out.add(new float[] { s.model.special ? -1 : s.typeId,
                        (s.getPosX() + GameConstants.screenWidth / 2f) * width / GameConstants.screenWidth,
                        (GameConstants.screenHeight / 2f - s.getPosY()) * height / GameConstants.screenHeight });
            }
        }
        return out;
    }
}
