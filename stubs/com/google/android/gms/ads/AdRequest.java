package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request: no ad service is reached here.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
