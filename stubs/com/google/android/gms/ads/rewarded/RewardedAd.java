/*
 * Stand-in for Google Mobile Ads' rewarded ad: there is no ad service here. show() opens the "ad"
 * and it stays open: it never rewards or closes by itself. Only a test's own call to finish() ends
 * it, with or without the reward.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

public final class RewardedAd {

    /** The ad shown last, for a test to finish. */
    public static RewardedAd lastShown;

    private RewardedAdCallback callback;

    /**
     * Both arguments are ignored here, unlike the SDK, which uses them to load the ad.
     */
    public RewardedAd(Context context, String adUnitId) {
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        this.callback = callback;
        lastShown = this;
        callback.onRewardedAdOpened();
    }

    public void finish(boolean rewarded) {
        if (rewarded) {
            callback.onUserEarnedReward();
        }
        callback.onRewardedAdClosed();
    }
}
