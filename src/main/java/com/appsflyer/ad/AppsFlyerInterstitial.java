/*
 * Holds one interstitial wrapper for the app. setUnitId must be called first; init then creates
 * the wrapper, registers a listener and starts the first load. The listener forwards events to the
 * AdListener tagged with interstitialEntry. After a load or display failure it schedules a reload
 * with exponential backoff, and it resets the backoff on any successful load, display or close.
 * Display and close both stamp lastShowInterstitialTime, which AdManager reads to space
 * interstitials apart.
 */
package com.appsflyer.ad;

import app.context.AppContext;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.ATInterstitialWrapper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;

public class AppsFlyerInterstitial {
    private static final String TAG = "AppsFlyerInterstitial";
    private static final AppsFlyerInterstitial INSTANCE = new AppsFlyerInterstitial();
    private ATInterstitialWrapper interstitialAd;
    private long lastShowInterstitialTime = 0;
    private AdListener adListener = null;
    /**
     * Must be non-empty and must not be the text "null" when init runs, or no wrapper is created.
     */
    private String unitId = "";
    private int adFailedCnt = 0;
    /**
     * Static and set only when a show starts, so every callback carries the entry of the most
     * recent show, including loads after a close. Before the first show it keeps its initial
     * value.
     */
    public static String interstitialEntry = "";
    private AppsFlyerInterstitial() {
    }

    public static AppsFlyerInterstitial getInstance() {
        return INSTANCE;
    }

    public AppsFlyerInterstitial init(Activity activity) {
        if (TextUtils.isEmpty(unitId)) {
            Log.e(TAG, "unit is is empty");
            return INSTANCE;
        }
        // Rejects the literal four-character text "null" as well as an empty ID. Both cases return
        // the instance without creating a wrapper, so hasInterstitialAd stays false.
        if (TextUtils.equals(unitId, "null")) {
            Log.e(TAG, "unit is is null");
            return INSTANCE;
        }
        interstitialAd = new ATInterstitialWrapper(unitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                //Loaded Successfully
                if (adListener != null) {
                    adListener.onAdLoaded(interstitialEntry);
                }
                resetTryReloadAd();
            }

            @Override
            public void onAdLoadFailed(final String s, final MaxError maxError) {
                Log.e(TAG, "onInterstitialAdLoadFail: " + maxError.getAdLoadFailureInfo());
                //Load failed
                if (adListener != null) {
                    adListener.onAdLoadFailed(interstitialEntry);
                }
                tryReloadAd();
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                //onInterstitialAdShowSuccess
                if (adListener != null) {
                    adListener.onAdShow(interstitialEntry);
                }
                // Stamped on display and again in onAdHidden, so the interval AdManager enforces
                // is measured from when the ad was closed.
                updateShowAdTime();
                resetTryReloadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.e(TAG, "onAdDisplayFailed: " + maxError.getAdLoadFailureInfo());
                // A display failure takes the same backoff path and the same counter as a load
                // failure.
                tryReloadAd();
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                //Ad closed, load next ad
                resetTryReloadAd();
                if (interstitialAd != null) {
                    // The next ad is requested at once on close, with the backoff count already
                    // reset, rather than waiting for a later show call.
                    interstitialAd.loadAd();
                }
                if (adListener != null) {
                    adListener.onAdClosed(interstitialEntry);
                }
                updateShowAdTime();
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {
                //Click callback
                if (adListener != null) {
                    adListener.onAdClicked(interstitialEntry);
                }
            }
        });
        interstitialAd.loadAd();
        return INSTANCE;
    }

    public boolean hasInterstitialAd(String entry) {
        // Null until init has run with a valid unit ID.
        if (interstitialAd == null) return false;
        if (interstitialAd.isReady()) {
            return true;
        }
        return false;
    }

    public void showInterstitialAd(String entry) {
        if (!hasInterstitialAd(entry)) return;
        // Stored before showAd so that the display, click and close callbacks for this show report
        // this entry.
        interstitialEntry = entry;
        interstitialAd.showAd(entry);
    }

    public long getLastShowInterstitialTime() {
        return lastShowInterstitialTime;
    }

    public void updateShowAdTime() {
        lastShowInterstitialTime = new Date().getTime();
    }

    public AppsFlyerInterstitial setAdListener(AdListener adListener) {
        this.adListener = adListener;
        return INSTANCE;
    }

    public AppsFlyerInterstitial setUnitId(String unitId) {
        this.unitId = unitId;
        return INSTANCE;
    }

    private void tryReloadAd() {
        // Clamping before the delay is computed caps it at 2^9 seconds. Counts 0, 1 and 3 give
        // 1000, 2000 and 8000 ms, and every failure from the tenth onward waits 512000 ms.
        if (adFailedCnt > 9) {
            adFailedCnt = 9;
        }
        int delayMillis = (int) Math.pow(2, adFailedCnt) * 1000;
        AppContext.getHandler().postDelayed(loadAdRunnable, delayMillis);
        adFailedCnt++;
    }

    private void resetTryReloadAd() {
        adFailedCnt = 0;
    }

    /**
     * Reads interstitialAd when it runs, so a delayed reload uses whatever wrapper is current and
     * does nothing if none exists.
     */
    private final Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };
}
