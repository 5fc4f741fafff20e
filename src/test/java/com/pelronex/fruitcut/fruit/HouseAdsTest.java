/*
 * Checks how the activity fills its house-ad list at start when no ads server answers, and how it
 * handles server answers that cannot be parsed. The first test starts the activity and waits for
 * an alarm, then checks that the list came from the offline set, was stored in the ads database,
 * marked the first run done, scheduled the reminder and enabled the boot receiver. The second
 * calls the parse methods directly on an activity that was built but never set up.
 */
package com.pelronex.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pelronex.fruitcut.BootReceiver;
import com.pelronex.fruitcut.ReminderReceiver;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AdsConfig;
import unnamed.AdsDatabaseHelper;

/** The house ads the game asks for at start, with no ads server to answer. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    /**
     * Package names, any one of which may head the offline list; the tests accept whichever comes
     * first.
     */
    private static final List<String> OFFLINE_FIRSTS = Arrays.asList("com.example.skyhopper", "com.example.brickbreaker",
            "com.example.tilematch", "com.example.fishpond", "com.example.rocketrun");

    @Test
    public void startFillsTheAdsFromAnOfflineFileStoresThemAndSchedulesTheReminderOnFirstRun() throws Exception {
        // The list is static, so it is emptied first and an entry left from an earlier test cannot
        // pass the check.
        AdsConfig.packageNames.clear();
        Data_GameActivity game = Robolectric.buildActivity(Data_GameActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        // Waits with real sleeps and main-looper drains, up to 500 rounds of 10 ms, for an alarm
        // to be scheduled; if none comes, the lookup of its operation below throws.
        for (int i = 0; i < 500 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(OFFLINE_FIRSTS.contains(AdsConfig.packageNames.get(0)));
        assertTrue(new AdsDatabaseHelper(game).getAdsData().get(0).contains(AdsConfig.packageNames.get(0)));
        // "isFrist" must read "0" after start; the "1" passed in is only the value returned when
        // it was never set.
        assertEquals("0", game.loadPreference("isFrist", "1"));
        assertEquals(ReminderReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                game.getPackageManager().getComponentEnabledSetting(new ComponentName(game, BootReceiver.class)));
    }

    @Test
    public void answersThatCannotBeParsedFallBackToTheOfflineAdsAndTheDefaultSchedule() {
        // Built without setup, so no lifecycle callbacks run and no startup fill happens before
        // the parse calls.
        Data_GameActivity game = Robolectric.buildActivity(Data_GameActivity.class).get();
        game.parseServerAds("<html>busy</html>");
        assertTrue(OFFLINE_FIRSTS.contains(AdsConfig.packageNames.get(0)));
        // An answer that cannot be parsed gives an enabled schedule, while one that parses with
        // is_service_enabled "false" gives a disabled one.
        assertTrue(game.parseAdsSchedule("<html>busy</html>").isEnabled());
        assertFalse(game.parseAdsSchedule("{\"is_service_enabled\":\"false\",\"total_in_day\":1,\"time_rollout\":[\"9\"]}")
                .isEnabled());
    }
}
