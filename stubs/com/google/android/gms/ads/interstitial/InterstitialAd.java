// Stand-in for Google Mobile Ads, which cannot be had here: only the members the app calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/** Every load succeeds with a blank ad. */
public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Calls back before returning, where the real load calls back later.
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
