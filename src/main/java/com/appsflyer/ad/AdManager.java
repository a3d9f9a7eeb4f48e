/*
 * Central entry point that starts the mediation SDK and then sets up the rewarded, interstitial
 * and banner singletons. Each format gets an AdListener that forwards display, click, close and
 * reward events to AdEventReporter. init must run before any has or show call. Each format creates
 * its ad object only if its unit ID was set beforehand; otherwise its has-methods return false and
 * its show-methods do nothing. Interstitial display is filtered here by a probability check and a
 * minimum interval, and closing a rewarded video restarts that interval.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.MediationSdk;
import com.appsflyer.plugin.AdEventReporter;

import java.util.Date;

import app.attribution.AttributionState;
import app.attribution.ConfigCache;
import app.device.AppUtils;
import app.util.StringDecoder;

public class AdManager {
    private static String TAG = "";
    /**
     * Assigned in the static block after TAG, so TAG already holds its decoded value by the time
     * the instance exists.
     */
    private static final AdManager INSTANCE;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        INSTANCE = new AdManager();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs MediationSdk.initSdk before the three format setups. Each setup registers its listener
     * before calling init, so events from the very first load already reach AdEventReporter.
     */
    public void init(Activity activity, ViewGroup container) {
        MediationSdk.initSdk(activity);
        setupRewardedAd(activity);
        setupInterstitialAd(activity);
        setupBannerAd(activity, container);

    }

    /**
     * 激励广告准备好
     */
    public boolean hasRewardedVideo(String entry) {
        // Delegates to the rewarded singleton, which may also start a fresh load when a shown
        // video has gone 45 seconds without a close callback.
        return AppsFlyerRewarded.getInstance().hasRewardedVideo(entry);
    }

    /**
     * 显示激励广告
     */
    public void showRewardedVideo(String entry) {
        AppsFlyerRewarded.getInstance().showRewardedVideo(entry);
    }

    public boolean hasInterstitialAd(String entry) {
        return AppsFlyerInterstitial.getInstance().hasInterstitialAd(entry);
    }

    public void showInterstitialAd(String entry) {
        // When the probability check on the attribution percent fails, the call logs and returns
        // without showing, and the interval check never runs.
        if (!AppUtils.isHitProbability(AttributionState.getInstance().getPercent())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // 插页间隔控制
        float intervalSeconds = ConfigCache.getInstance().getInterstitialInterval();
        // The interval is in seconds but is compared in milliseconds. With 30 seconds and a last
        // show 20 seconds ago, 20000 < 30000, so nothing is shown. The last-show time starts at 0,
        // so the first call passes this check.
        if ((new Date().getTime() - AppsFlyerInterstitial.getInstance().getLastShowInterstitialTime()) < intervalSeconds * 1000.0F) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Readiness is checked inside showInterstitialAd, which returns silently if no ad is
        // loaded.
        AppsFlyerInterstitial.getInstance().showInterstitialAd(entry);
    }

    /**
     * show banner ad
     */
    public void showBannerAd(int heightDp) {
        AppsFlyerBanner.getInstance().showBannerAd(heightDp);
    }

    /**
     * hide banner ad
     */
    public void hideBannerAd() {
        AppsFlyerBanner.getInstance().hideBannerAd();
    }

    private void setupRewardedAd(Activity activity) {
        // Load success and load failure are not reported from here; reloading after failures is
        // handled inside AppsFlyerRewarded.
        AppsFlyerRewarded.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String entry) {

            }

            @Override
            public void onAdShow(String entry) {
                AdEventReporter.getInstance().onRewardedVideoAdPlayStart(entry);
            }

            @Override
            public void onAdClicked(String entry) {
                AdEventReporter.getInstance().onRewardedVideoAdPlayClicked(entry);
            }

            @Override
            public void onAdRewarded(String entry) {
                AdEventReporter.getInstance().onReward(entry);
            }

            @Override
            public void onAdClosed(String entry) {
                AdEventReporter.getInstance().onRewardedVideoAdClosed(entry);
                // Stamps the interstitial last-show time, so an interstitial requested right after
                // a rewarded video is held back for the full interval.
                AppsFlyerInterstitial.getInstance().updateShowAdTime();
            }

            @Override
            public void onAdLoaded(String entry) {

            }
        }).init(activity);
    }

    /**
     * setup interstitial ad
     */
    private void setupInterstitialAd(Activity activity) {
        // The reward callback is left empty because the interstitial class never calls
        // onAdRewarded.
        AppsFlyerInterstitial.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String entry) {

            }

            @Override
            public void onAdShow(String entry) {
                AdEventReporter.getInstance().onInterstitialAdShow(entry);
            }

            @Override
            public void onAdClicked(String entry) {
                AdEventReporter.getInstance().onInterstitialAdClicked(entry);
            }

            @Override
            public void onAdRewarded(String entry) {

            }

            @Override
            public void onAdClosed(String entry) {
                AdEventReporter.getInstance().onInterstitialAdClose(entry);
            }

            @Override
            public void onAdLoaded(String entry) {

            }
        }).init(activity);

    }

    /**
     * setup banner ad
     */
    private void setupBannerAd(Activity activity, ViewGroup container) {
        // Unlike the other formats, the banner's init also takes the container the banner is
        // placed into.
        AppsFlyerBanner.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String entry) {

            }

            @Override
            public void onAdShow(String entry) {
                AdEventReporter.getInstance().onBannerShow(entry);
            }

            @Override
            public void onAdClicked(String entry) {
                AdEventReporter.getInstance().onBannerClicked(entry);
            }

            @Override
            public void onAdRewarded(String entry) {

            }

            @Override
            public void onAdClosed(String entry) {
                AdEventReporter.getInstance().onBannerClose(entry);
            }

            @Override
            public void onAdLoaded(String entry) {

            }
        }).init(activity, container);

    }
}
