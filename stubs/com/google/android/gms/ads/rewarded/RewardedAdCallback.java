/*
 * Stand-in for Google Mobile Ads' rewarded ad callback (see RewardedAd).
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    /**
     * The SDK's version receives a RewardItem; this one takes no argument.
     */
    public abstract void onUserEarnedReward();
}
