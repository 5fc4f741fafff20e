/*
 * Loads nineteen raw sound resources into a threaded sound manager, and returns either one lazily
 * built shared SoundEffects or SoundManager's own instance. Creating and releasing the shared
 * instance both take the class lock, so getInstance and stopThread called from different threads
 * work on a single instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.pelronex.fruitcut.R;

public class SoundEffects extends ThreadedSoundManager {

    /**
     * Written only under the SoundEffects class lock; volatile makes the latest value visible to
     * other threads.
     */
    private static volatile SoundManager sharedInstance = null;

    public SoundEffects(Context context) {
        super(6, 12);
        int[] soundIds = new int[]{
                R.raw.slice_strawberry,
                R.raw.slice_pear,
                R.raw.slice_kiwifriut,
                R.raw.slice_apple,
                R.raw.slice_banana,
                R.raw.slice_watermelon,
                R.raw.slice_tomato,
                R.raw.wield_normal_middle,
                R.raw.wield_normal_high,
                R.raw.wield_reverse_middle,
                R.raw.wield_reverse_high,
                R.raw.shoot,
                R.raw.buring,
                R.raw.combo,
                R.raw.super_combo,
                R.raw.fruit_fallout,
                R.raw.gameover,
                R.raw.slice_bomb,
                R.raw.stageup
        };
        this.load(context, soundIds, null, 6);
    }

    public static void stopThread() {
        synchronized (SoundEffects.class) {
            if (sharedInstance != null)
                sharedInstance.release();
            // Clearing the field after release makes the next shared getInstance build a new
            // manager and reload every sound.
            sharedInstance = null;
        }
    }

    public static SoundManager getInstance(Activity activity, boolean shared) {
        SoundManager manager;
        // Non-shared callers get SoundManager's one silent manager; only the shared path reuses sharedInstance.
        if (!shared) {
            manager = SoundManager.getInstance(activity);
        } else {
            synchronized (SoundEffects.class) {
                // Lazy creation under the lock, so concurrent shared callers get the same instance
                // and the sounds load once.
                if (sharedInstance == null) {
                    sharedInstance = new SoundEffects(activity);
                }
                manager = sharedInstance;
            }
        }
        return manager;
    }
}
