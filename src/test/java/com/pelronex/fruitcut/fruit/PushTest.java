/*
 * Delivers a push whose link names a store page through the push service bound to the application,
 * and checks which notifications it cancels. The same push, with notification id 7, is delivered
 * twice: while the named package is absent both posted notifications stay, and once it is
 * installed only notification 7 is gone.
 */
package com.pelronex.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PushMessage;
import unnamed.PushService;

/** A push naming a store page, handled by the handler the application gives the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The link ends in id= followed by the package name, and id 7 matches one of the two
     * notifications the test posts.
     */
    private void deliver(String packageName) {
        PushMessage push = new PushMessage();
        push.content.link = "https://play.google.com/store/apps/details?id=" + packageName;
        push.notificationId = 7;
        PushService.with(app).deliver(push);
    }

    @Test
    public void pushForAnInstalledAppCancelsItsNotificationOnly() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(7, new Notification());
        manager.notify(1, new Notification());

        deliver("com.example.fishpond");
        // The package is not installed yet, so both notifications must remain.
        assertEquals(2, shadowOf(manager).size());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.fishpond";
        shadowOf(app.getPackageManager()).installPackage(installed);
        deliver("com.example.fishpond");
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getNotification(1));
    }
}
