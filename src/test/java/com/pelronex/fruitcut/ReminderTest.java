/*
 * Tests the daily reminder. ReminderScheduler sets a repeating alarm, firing that alarm's
 * PendingIntent posts a notification for an offered app only while the app is not installed, and a
 * boot broadcast schedules the alarm again once the boot receiver is enabled. Alarms and
 * notifications are read through Robolectric shadows, and the notification is awaited by polling
 * the main looper. DorneLioApi.offersFile is static and is pointed at a temporary file here, so it
 * is restored after each test.
 */
package com.pelronex.fruitcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.DorneLioApi;
import unnamed.ReminderScheduler;

/** The daily reminder: its alarm, the notification it brings, and its return after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void reset() {
        DorneLioApi.reports.clear();
    }

    @After
    public void shippedOffers() {
        DorneLioApi.offersFile = new File("stubs/dornelio/offers.json");
    }

    @Test
    public void dailyAlarmNotifiesTheOfferedAppOnlyWhenItIsNotInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One Arcade offer, skyhopper, with a store link and an icon from the app's own resources,
        // so that package is the only one the reminder can pick.
        DorneLioApi.offersFile = File.createTempFile("offers", ".json");
        FileWriter writer = new FileWriter(DorneLioApi.offersFile);
        writer.write("[{\"category\": \"Arcade\", \"package\": \"com.example.skyhopper\", \"title\": \"Sky Hopper\","
                + " \"link\": \"market://details?id=com.example.skyhopper\","
                + " \"icon\": \"android.resource://com.pelronex.fruitcut/drawable/r_icon\"}]");
        writer.close();
        PackageInfo offered = new PackageInfo();
        offered.packageName = "com.example.skyhopper";
        // Installed before the alarm first fires, so that firing must show nothing.
        shadowOf(app.getPackageManager()).installPackage(offered);
        ReminderScheduler.scheduleDailyReminder(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Only 50 tries, about half a second, because no notification should come, so the wait
        // just gives the work time to finish before the count is checked.
        alarm.operation.send();
        awaitNotification(notifications, 50);
        assertEquals(0, notifications.size());

        // With the package removed, the same alarm fires again and up to 500 tries wait for the
        // one notification.
        shadowOf(app.getPackageManager()).deletePackage("com.example.skyhopper");
        alarm.operation.send();
        awaitNotification(notifications, 500);
        assertEquals(1, notifications.size());
        // The notification posted under id 1 opens the offer's store link.
        assertEquals("market://details?id=com.example.skyhopper",
                shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent().getDataString());
        // Exactly one show report, so the first firing, which found the app installed, reported
        // nothing.
        assertEquals(Arrays.asList("show NOTIFICATION [com.pelronex.fruitcut] [com.example.skyhopper]"),
                DorneLioApi.reports);
    }

    /**
     * Polls until a notification exists or the tries run out, sleeping 10 ms and running posted
     * main-looper work on each try; callers check the count themselves.
     */
    private static void awaitNotification(ShadowNotificationManager notifications, int tries)
            throws InterruptedException {
        for (int i = 0; i < tries && notifications.size() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bootReschedulesTheReminderOnceEnabled() throws Exception {
        // MATCH_DISABLED_COMPONENTS lets the lookup find the receiver while it is still disabled,
        // and the assert shows it starts off disabled.
        ComponentName bootReceiver = new ComponentName(app, BootReceiver.class);
        assertFalse(app.getPackageManager().getReceiverInfo(bootReceiver, PackageManager.MATCH_DISABLED_COMPONENTS).enabled);
        ReminderScheduler.enableBootReceiver(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(bootReceiver));

        // Once the receiver is enabled, a boot broadcast to this package schedules an alarm whose
        // PendingIntent targets ReminderReceiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(ReminderReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
