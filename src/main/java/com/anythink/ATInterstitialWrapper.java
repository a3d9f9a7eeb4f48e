/*
 * Wraps a MAX interstitial ad: its callbacks are forwarded to an app listener that can be replaced
 * at any time, and impressions and clicks are reported to AdEventTracker tagged "interstitial".
 * Callers set a listener, call loadAd, and check isReady before showAd; the wrapper keeps no load
 * state of its own.
 */
package com.anythink;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class ATInterstitialWrapper {

    /**
     * One ad object per wrapper; there is no per-unit cache here, so two wrappers built for one
     * unit id hold separate ad objects.
     */
    private MaxInterstitialAd interstitialAd;

    private MaxAdListener mListener;

    public ATInterstitialWrapper(String adUnitId, Activity activity){
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        // Callbacks look up mListener when they fire, so replacing the listener takes effect for
        // the next event.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
               if(mListener != null){
                   mListener.onAdLoaded(ad);
               }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error){
                if(mListener != null){
                    mListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad){
                if(mListener != null){
                    mListener.onAdDisplayed(ad);
                }
                // Tracking runs even when no listener is set, after any forwarding.
                AdEventTracker.trackAdEvent("impression", "interstitial", ad);
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                if(mListener != null){
                    mListener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                if(mListener != null){
                    mListener.onAdClicked(ad);
                }
                AdEventTracker.trackAdEvent("click", "interstitial", ad);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                if(mListener != null){
                    mListener.onAdDisplayFailed(ad, error);
                }
            }
        });

    }

    /**
     * Delegates straight to the ad object; showAd does not check this itself, so callers do.
     */
    public boolean isReady(){
        return interstitialAd.isReady();
    }
    public void loadAd(){
        interstitialAd.loadAd();
    }

    public void showAd(){
        interstitialAd.showAd();
    }

    /**
     * placementName is handed to the SDK unchanged for its reporting of where the ad was shown.
     */
    public void showAd(String placementName){
        interstitialAd.showAd(placementName);
    }

    public void setListener(MaxAdListener listener){
        this.mListener = listener;
    }
}
