/*
 * Wraps a MAX rewarded ad and shares one wrapper per ad unit id through a static map, so every
 * caller asking for a unit gets the same ad object and the same single listener slot. The private
 * constructor installs a listener that forwards all callbacks, including video start, completion
 * and reward, to the current app listener. Impressions and clicks are also reported to
 * AdEventTracker tagged "video". Callers call loadAd, check isReady, then showAd.
 */
package com.anythink;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAdWrapper {
    private MaxRewardedAd videoAd;

    private MaxRewardedAdListener mListener;

    /**
     * Static cache keyed by unit id; entries are never removed, and the map is a plain HashMap
     * with no synchronization.
     */
    private final static Map<String, ATRewardVideoAdWrapper> instances = new HashMap<>();

    /**
     * Returns the cached wrapper for unitId, or builds and stores a new one. For example, a first
     * call with unit "A" and activity X creates the wrapper with X; a later call with "A" and
     * activity Y returns that same wrapper and Y goes unused. A null unitId is a legal HashMap key
     * and is cached like any other.
     */
    public static ATRewardVideoAdWrapper getInstance(String unitId, Activity activity){
        ATRewardVideoAdWrapper videoAdWrapper =  instances.get(unitId);
        if(videoAdWrapper != null){
            return videoAdWrapper;
        }
        videoAdWrapper = new ATRewardVideoAdWrapper(unitId, activity);
        instances.put(unitId, videoAdWrapper);
        return videoAdWrapper;
    }

    private ATRewardVideoAdWrapper(String adUnitId, Activity activity){
        videoAd = MaxRewardedAd.getInstance(adUnitId, activity);

        // Because the cache allows only one wrapper per unit, this listener is installed once per
        // unit id.
        videoAd.setListener(new MaxRewardedAdListener(){

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
                if(null != mListener){
                    mListener.onRewardedVideoStarted(ad);
                }
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
                if(null != mListener){
                    mListener.onRewardedVideoCompleted(ad);
                }
            }

            // The reward is only forwarded; unlike display and click, no tracking event is sent
            // for it.
            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                if(null != mListener){
                    mListener.onUserRewarded(ad, reward);
                }
            }

            @Override
            public void onAdLoaded(final MaxAd ad){
                if(null != mListener){
                    mListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error){
                if(null != mListener){
                    mListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad){
                if(null != mListener){
                    mListener.onAdDisplayed(ad);
                }
                // Impressions are tracked whether or not a listener is set.
                AdEventTracker.trackAdEvent("impression", "video", ad);
            }

            @Override
            public void onAdHidden(MaxAd ad){
                if(null != mListener){
                    mListener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdClicked(final MaxAd ad){
                if(null != mListener){
                    mListener.onAdClicked(ad);
                }
                AdEventTracker.trackAdEvent("click", "video", ad);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error){
                if(null != mListener){
                    mListener.onAdDisplayFailed(ad,error);
                }
            }
        });
    }

    /**
     * Since the wrapper is shared per unit, this replaces the listener any other caller set for
     * the same unit id.
     */
    public void setListener(MaxRewardedAdListener listener){
        this.mListener = listener;
    }

    public boolean isReady(){
        return videoAd.isReady();
    }
    public void showAd(){
        videoAd.showAd();
    }
    public void showAd(String placementName){
        videoAd.showAd(placementName);
    }
    public void loadAd(){
        videoAd.loadAd();
    }
}
