package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Holds the one rewarded video the game offers at game over, and loads it again under the id given
 * at init.
 */
public class RewardedAdManager {
	public static RewardedVideoAd rewardedAd;
	private static String adUnitId;

	public static void init(Context context, String unitId) {
		adUnitId = unitId;
		// Keeps one ad object across calls; a later init only changes the unit id and loads again.
		if (rewardedAd == null) {
			rewardedAd = new RewardedVideoAd();
		}
		loadAd();
	}

	/**
	 * Call init first: it sets both the ad and the unit id this uses.
	 */
	public static void loadAd() {
		rewardedAd.loadAd(adUnitId, new AdRequest.Builder().build());
	}
}
