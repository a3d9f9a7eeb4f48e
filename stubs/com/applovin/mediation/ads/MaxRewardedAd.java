/* Stand-in for AppLovin MAX (not on this machine): a rewarded video, one per unit; watching it rewards. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = INSTANCES.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    @Override
    void watched() {
        MaxRewardedAdListener listener = (MaxRewardedAdListener) ad.listener;
        // All three callbacks fire at once, with no video played between them as in MAX.
        listener.onRewardedVideoStarted(ad);
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad, new MaxReward() {
        });
    }
}
