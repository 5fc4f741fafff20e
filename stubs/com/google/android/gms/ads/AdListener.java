package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener of an interstitial ad.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
