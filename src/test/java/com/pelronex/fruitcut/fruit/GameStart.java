/*
 * Plays a text script against the launcher activity under Robolectric and prints a snapshot of the
 * game's state after each step. run builds a GameDriver, which sets up the activity and calls the
 * renderer callbacks, then reads the script file and acts on each line's first word: frames, taps,
 * swipes, back keys, view clicks or opening another activity. While another activity is open, back
 * and click go to it, and the game's controller is resumed once that activity finishes. print
 * collects the current scene, score, shown views, preferences, dialog, started intents and
 * sliceable objects from the driver and the activity.
 */
package com.pelronex.fruitcut.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BaseScene;
import unnamed.BonusScene;
import unnamed.PrefsHelper;
import unnamed.SceneWrapper;
import unnamed.ScoreTarget;

/**
 * The game's start (see the README): the application, then the launcher activity through its
 * lifecycle, driven frame by frame by {@link GameDriver}, playing the script named by -Dscript and
 * printing the screen after each step. It asserts nothing and is not part of the test run. Script
 * lines, positions in screen pixels:
 * wait FRAMES | until LAYER [MAX_FRAMES] | touch X Y | swipe X1 Y1 X2 Y2 | back | click ID_NAME | open ACTIVITY_CLASS
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameStart {
    private GameDriver driver;
    private Data_GameActivity game;
    /**
     * Set by an open step and cleared once that activity is finishing; while it is non-null, top()
     * returns it, so back, click and the view listing act on it instead of the game.
     */
    private Activity opened;

    @Test
    public void run() throws Exception {
        driver = new GameDriver();
        game = driver.game;
        // One frame runs before the script, so the start printout already reflects a drawn frame
        // and the drained main-thread messages.
        driver.frames(1);
        print("start");
        // Without -Dscript the path start/example.txt is resolved against the working directory;
        // all lines are read before any step runs, and a missing file throws out of the test.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "start/example.txt")))) {
            // Everything from # to the end of the line is dropped before splitting, so a blank or
            // comment-only line yields a single empty word and is skipped silently in the last
            // branch.
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
            if (w[0].equals("wait")) {
                driver.frames(Integer.parseInt(w[1]));
            } else if (w[0].equals("until")) {
                // The cap defaults to 4000 frames, and the result of framesUntil is ignored, so a
                // layer that never comes only shows up in the printed scene.
                driver.framesUntil(Integer.parseInt(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 4000);
            } else if (w[0].equals("touch")) {
                // A tap is a down and an up at one point with a frame between them, and a frame
                // after so the up is handled before the state is printed.
                driver.touch(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]));
                driver.frames(1);
                driver.touch(MotionEvent.ACTION_UP, f(w[1]), f(w[2]));
                driver.frames(1);
            } else if (w[0].equals("swipe")) {
                driver.swipe(f(w[1]), f(w[2]), f(w[3]), f(w[4]));
            } else if (w[0].equals("back")) {
                // Back goes to the top activity as a down then up key pair.
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                driver.frames(1);
            } else if (w[0].equals("click")) {
                // getIdentifier returns 0 for an unknown id name, which click reports as no view
                // on screen.
                click(game.getResources().getIdentifier(w[1], "id", game.getPackageName()));
                driver.frames(1);
            } else if (w[0].equals("open")) {
                // The game is paused before the other activity starts; GameDriver.frames still
                // drains the main looper but draws only while the GL view renders continuously.
                driver.controller.pause();
                opened = Robolectric.buildActivity(Class.forName(w[1]).asSubclass(Activity.class)).setup().get();
                driver.frames(1);
            } else {
                if (!w[0].isEmpty()) {
                    System.out.println("  unknown step: " + line);
                }
                // Skips both the finish check and the printout, so an unknown line produces only
                // its warning.
                continue;
            }
            // Checked after every known step: when the opened activity is finishing, the game is
            // resumed and given one frame before its state is printed.
            if (opened != null && opened.isFinishing()) {
                opened = null;
                driver.controller.resume();
                driver.frames(1);
            }
            print(line.trim());
        }
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    private Activity top() {
        return opened != null ? opened : game;
    }

    /** A click on the view of that id shown in the top activity, else in the dialog shown. */
    private void click(int id) {
        // Id 0 skips the lookup; a view that the top activity lacks is then looked for in the
        // latest dialog, but only while that dialog is showing.
        View view = id == 0 ? null : top().findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        // A view that exists but is hidden, or sits under a hidden parent, is reported instead of
        // clicked.
        if (view == null || !view.isShown()) {
            System.out.println("  no such view on screen");
        } else {
            view.performClick();
        }
    }

    private void print(String step) {
        System.out.println("> " + step);
        BaseScene scene = game.currentScene;
        String text = "  scene: " + name(scene);
        // A wrapper scene also names the scene it holds; a score is printed for ScoreTarget
        // scenes, and for BonusScene together with its stage.
        if (scene instanceof SceneWrapper) {
            text += " holding " + name(((SceneWrapper) scene).getChild());
        }
        if (scene instanceof ScoreTarget) {
            text += ", score " + ((ScoreTarget) scene).getScore();
        } else if (scene instanceof BonusScene) {
            text += ", score " + ((BonusScene) scene).getScore() + " of mode " + ((BonusScene) scene).getStage();
        }
        System.out.println(text);
        if (top() != game) {
            System.out.println("  opened: " + top().getClass().getName());
        }
        System.out.println("  views shown: " + shown(top().getWindow().getDecorView(), new ArrayList<String>()));
        // Both preferences count as on when they have never been set.
        System.out.println("  sound " + (PrefsHelper.getBoolean(game, "sound", true) ? "on" : "off") + ", shake "
                + (PrefsHelper.getBoolean(game, "Shake", true) ? "on" : "off"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + dialog.getClass().getSimpleName() + " "
                    + shown(dialog.getWindow().getDecorView(), new ArrayList<String>()));
        }
        // The array holds null when nothing is open, which the loop condition skips;
        // getNextStartedActivity removes each intent it returns, so every started intent is
        // printed once, at the first printout after it was started.
        for (Activity activity : new Activity[] { game, opened }) {
            for (Intent started; activity != null && (started = shadowOf(activity).getNextStartedActivity()) != null;) {
                System.out.println("  started: " + started + " " + (started.getExtras() != null ? started.getExtras() : ""));
            }
        }
        StringBuilder fruits = new StringBuilder();
        for (float[] s : driver.sliceable()) {
            // A type of -1 from GameDriver.sliceable marks a bomb; positions are screen pixels
            // rounded to whole numbers.
            fruits.append(String.format(" %s at (%.0f, %.0f)", s[0] < 0 ? "bomb" : "type " + (int) s[0], s[1], s[2]));
        }
        System.out.println("  sliceable" + (game.world.slicer.stopped ? " (slicing off)" : "") + ":"
                + (fruits.length() > 0 ? fruits : " none"));
    }

    private static String name(BaseScene scene) {
        return scene == null ? "none" : scene.getClass().getSimpleName() + " (layer " + scene.layer + ")";
    }

    /** The id names (and texts) of the app's views shown under root. */
    private List<String> shown(View root, List<String> out) {
        // Only views with a positive id whose top byte is 0x7f, the package byte of ids from the
        // app's own resources, are listed; other views are not listed, but their children are
        // still visited.
        if (root.isShown() && root.getId() > 0 && (root.getId() >>> 24) == 0x7f) {
            String entry = root.getResources().getResourceEntryName(root.getId());
            if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
                entry += " \"" + ((TextView) root).getText() + "\"";
            }
            out.add(entry);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                shown(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }
}
