/*
 * Handles an install referrer broadcast by taking utm_source and utm_medium from the referrer
 * extra. It stores them, together with a reset post flag, in the DorneLioAdvertiserState
 * preferences, then reports the install and the device's apps through DorneLioApi. The consent
 * manager is first initialized if no instance exists yet.
 */
package com.dornelio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

import unnamed.ConsentManager;
import unnamed.DeviceInfo;
import unnamed.DorneLioApi;
import unnamed.InstalledApps;

public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * The lazy group stops at the first "&" after the value, or at the end of the referrer string.
     */
    private static final Pattern utmSourcePattern = Pattern.compile(".*utm_source=(.+?)(?:&|$)");
    /**
     * Same shape as the source pattern; its value is stored and reported as the source package.
     */
    private static final Pattern utmMediumPattern = Pattern.compile(".*utm_medium=(.+?)(?:&|$)");

    @Override
    public void onReceive(Context context, Intent intent) {

        // The application context is passed because the receiver's own context is only valid
        // during onReceive.
        if (ConsentManager.getInstance() == null)
    		ConsentManager.initialize(context.getApplicationContext());

        Bundle extras = intent.getExtras();
        String referrer = null;

        // "direct" stays in place when there are no extras or no referrer.
        String advmode = "direct";
        String fromPackage = "";

        if (extras != null) {
            referrer = extras.getString("referrer");
            if (!InstalledApps.isEmpty(referrer)) {
                Matcher source = utmSourcePattern.matcher(referrer);
                Matcher medium = utmMediumPattern.matcher(referrer);
                // Reset to null so that a referrer without utm_source falls into the "other" case
                // below. For example, "utm_source=ads&utm_medium=com.x" gives advmode "ads" and
                // fromPackage "com.x".
                advmode = null;

                if (source.find()) {
                    advmode = source.group(1);
                }

                if (medium.find()) {
                    fromPackage = medium.group(1);
                }


                // No usable utm_source: mark as "other" and keep the whole referrer string.
                if (InstalledApps.isEmpty(advmode)) {
                    advmode = "other";
                    fromPackage = referrer;
                }
            }
        }

        String targetPackage = context.getPackageName();
        
        SharedPreferences prefs = context.getSharedPreferences("DorneLioAdvertiserState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        DeviceInfo.init(context);
        editor.putString("fromPackage", fromPackage);
        editor.putString("adv_type", advmode);
        // Every broadcast sets this flag to 0; nothing here sets it to another value.
        editor.putInt("install_post_successful", 0);
        // commit writes synchronously, so the values are stored before the reports run.
        editor.commit();

        // Failures are only printed, and the saved preferences stay either way; an exception in
        // reportInstall skips reportDeviceApps.
        try {
            DorneLioApi.reportInstall(fromPackage, targetPackage, advmode);
            DorneLioApi.reportDeviceApps(context);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
