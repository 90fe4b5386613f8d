// Stand-in for Google Mobile Ads, which cannot be had here: only the members the app calls.
package com.google.android.gms.ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;

/** What the blank full-screen ads share: showing one calls its callback around the reward. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Fires shown, reward and dismissed at once, where real ads report them as the user watches
     * and closes.
     */
    protected void showAd(Activity activity, OnUserEarnedRewardListener listener) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (listener != null) {
            listener.onUserEarnedReward(getRewardItem());
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }

    public RewardItem getRewardItem() {
        return new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        };
    }
}
