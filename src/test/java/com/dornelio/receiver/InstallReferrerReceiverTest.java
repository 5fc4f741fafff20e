/*
 * Sends the store's install-referrer broadcast to the app's own package, then checks what the
 * receiver writes to the "DorneLioAdvertiserState" preferences and what it reports through
 * DorneLioApi. The report list is static, so it is cleared before each test.
 */
package com.dornelio.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DorneLioApi;

/** The store's install-referrer broadcast, delivered through the manifest's receiver entry. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        DorneLioApi.reports.clear();
    }

    /**
     * setPackage limits delivery to this app's receivers, and idling the main looper runs the
     * receiver before the preferences are read.
     */
    private SharedPreferences receive(String referrer) {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
        return context.getSharedPreferences("DorneLioAdvertiserState", Context.MODE_PRIVATE);
    }

    @Test
    public void referrerSourceAndMediumAreKeptAndTheInstallReported() {
        SharedPreferences state = receive("utm_source=MORE&utm_medium=com.other.game");

        assertEquals("MORE", state.getString("adv_type", null));
        assertEquals("com.other.game", state.getString("fromPackage", null));
        // The default of -1 makes the check fail if the key is missing rather than stored as 0.
        assertEquals(0, state.getInt("install_post_successful", -1));
        assertTrue(DorneLioApi.reports.contains("install com.other.game com.pelronex.fruitcut MORE"));
    }

    @Test
    public void referrerWithoutSourceIsOtherAndKeptWhole() {
        // Without utm_source the type falls back to "other" and the whole referrer is kept as the
        // source package, which the report also carries.
        SharedPreferences state = receive("gclid=abc");

        assertEquals("other", state.getString("adv_type", null));
        assertEquals("gclid=abc", state.getString("fromPackage", null));
        assertTrue(DorneLioApi.reports.contains("install gclid=abc com.pelronex.fruitcut other"));
    }
}
