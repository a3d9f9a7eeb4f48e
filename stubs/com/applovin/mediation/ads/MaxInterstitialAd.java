/* Stand-in for AppLovin MAX (not on this machine): an interstitial. */
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }
}
