package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads SDK's reward of a rewarded video.
 */
public interface RewardItem {
}
