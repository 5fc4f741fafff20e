/*
 * Sets up the game's shared services when the application starts. It installs AppInitializer and
 * starts the push service with a handler that dismisses notifications for Play Store apps already
 * on the device. It then configures the SessionState tracker with the four mode names and sets the
 * UsernameEdit hint.
 */
package com.pelronex.fruitcut.fruit;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pelronex.fruitcut.api.scoreclient.widget.UsernameEdit;

import unnamed.AppInitializer;
import unnamed.GameEventListener;
import unnamed.PushMessage;
import unnamed.PushService;
import unnamed.SessionState;

public class Data_GameApplication extends Application
{
    private class PlayStoreLinkHandler implements PushService.MessageHandler
    {
        private PlayStoreLinkHandler()
        {
        }

        @Override
        public void onMessage(PushMessage event)
        {
            // kill the notification if user already has the app installed
            final String packageName = event.content.link.toString().replace(
                    "https://play.google.com/store/apps/details?id=",
                    "");

            if (isPackageInstalled(Data_GameApplication.this, packageName))
            {
                final int notificationId = event.notificationId;

                cancelNotification(Data_GameApplication.this, notificationId);
            }
        }
    }

    public final static String[] gameModes = {"Classic", "Time", "Pipeline", "One Shot"};

    @Override
    protected void attachBaseContext(Context base)
    {
        // attachBaseContext runs before onCreate, so AppInitializer is installed at the earliest
        // point the Application offers, and again in onCreate.
        super.attachBaseContext(base);
        AppInitializer.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        AppInitializer.install(this);
        PushService.with(this).setHandler(new PlayStoreLinkHandler()).start();
        final GameEventListener tracker = SessionState.init(this);
        tracker.setAchievementKeys(gameModes);
        tracker.setMode(15);
        // Replaces the static hint shared by every UsernameEdit; widgets that load afterwards show
        // this text for a stored name of "me".
        UsernameEdit.setInputHint("");
    }

    public static boolean isPackageInstalled(final Context context, final String packageName)
    {
        boolean isInstalled;
        try
        {
            final PackageManager pm = context.getPackageManager();
            // Any installed package resolves here; only NameNotFoundException yields false, and
            // other exceptions propagate.
            pm.getApplicationInfo(packageName, 0);
            isInstalled = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            isInstalled = false;
        }
        return isInstalled;
    }

    public static void cancelNotification(final Context context, final int notificationId)
    {
        final NotificationManager notificationManager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(notificationId);
    }
}
