/*
 * Holds one rewarded-video wrapper. setUnitId must come first; init then obtains the wrapper,
 * attaches a listener and starts the first load. Callbacks are forwarded to the AdListener tagged
 * with videoEntry, and rewards are passed on through onAdRewarded. Load and display failures
 * schedule reloads with exponential backoff on the shared handler, and any load, display or close
 * resets the backoff. lastShowAdTime is set on display and cleared on close, which lets
 * hasRewardedVideo detect a display that never reported closing and force a new load.
 */
package com.appsflyer.ad;

import app.context.AppContext;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.ATRewardVideoAdWrapper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class AppsFlyerRewarded {
    private static final String TAG = "AppsFlyerRewarded";
    private static final AppsFlyerRewarded INSTANCE = new AppsFlyerRewarded();
    private ATRewardVideoAdWrapper videoAd;
    private String unitId = "";
    private int adFailedCnt = 0;
    /**
     * Non-zero only between a display and its close; 0 means no display is waiting for its close
     * callback.
     */
    private long lastShowAdTime = 0;
    private AdListener adListener = null;
    /**
     * Static and set when a show starts. All later callbacks, including those from the reload
     * after closing, report this entry until the next show.
     */
    public static String videoEntry = "";

    private AppsFlyerRewarded() {
    }

    public static AppsFlyerRewarded getInstance() {
        return INSTANCE;
    }

    public AppsFlyerRewarded init(Activity activity) {
        if (TextUtils.isEmpty(unitId)) {
            Log.e(TAG, "unit is is empty");
            return INSTANCE;
        }
        if (TextUtils.equals(unitId, "null")) {
            Log.e(TAG, "unit is is null");
            return INSTANCE;
        }
        // Obtained through the wrapper's getInstance factory rather than through a constructor.
        videoAd = ATRewardVideoAdWrapper.getInstance(unitId, activity);
        videoAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdLoaded(videoEntry);
                }
                resetTryReloadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(TAG, "onRewardedVideoAdFailed: " + error.getAdLoadFailureInfo());
                // 广告加载失败
                if (adListener != null) {
                    adListener.onAdLoadFailed(videoEntry);
                }
                tryReloadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // 广告展示
                lastShowAdTime = System.currentTimeMillis();
                if (adListener != null) {
                    adListener.onAdShow(videoEntry);
                }
                resetTryReloadAd();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // 广告关闭
                lastShowAdTime = 0;
                if (adListener != null) {
                    adListener.onAdClosed(videoEntry);
                }
                // The backoff count is cleared before the next load, so if that load fails,
                // retrying starts again at a one-second delay.
                resetTryReloadAd();
                //加载下一条
                if (videoAd != null) {
                    videoAd.loadAd();
                }

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                // 广告点击
                if (adListener != null) {
                    adListener.onAdClicked(videoEntry);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(TAG, "onAdDisplayFailed: " + error.getAdLoadFailureInfo());
                // Display failures reuse the load-failure backoff, so the same counter grows on
                // either kind of failure.
                tryReloadAd();
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // 用户获得奖励
                if (adListener != null) {
                    adListener.onAdRewarded(videoEntry);
                }
            }

            // Video start and completion are not forwarded; the reward is reported only through
            // onUserRewarded.
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

        });

        videoAd.loadAd();

        return INSTANCE;
    }

    public boolean hasRewardedVideo(String entry) {
        if (videoAd == null) return false;
        if (videoAd.isReady()) {
            return true;
        }
        // 展示后超过45秒仍无可用广告时, 重置展示时间并重新加载
        if (lastShowAdTime > 0 && (System.currentTimeMillis() - lastShowAdTime) > 45 * 1000) {
            lastShowAdTime = 0;
            videoAd.loadAd();
        }

        return false;
    }

    public void showRewardedVideo(String entry) {
        // The not-ready check here can itself trigger the stale-display reload, while the show is
        // still skipped.
        if (!hasRewardedVideo(entry)) return;
        videoEntry = entry;
        videoAd.showAd(entry);
    }

    public AppsFlyerRewarded setAdListener(AdListener adListener) {
        this.adListener = adListener;
        return INSTANCE;
    }

    public AppsFlyerRewarded setUnitId(String unitId) {
        this.unitId = unitId;
        return INSTANCE;
    }

    private void tryReloadAd() {
        // Same cap as the interstitial backoff: delays double from 1000 ms and stop growing at
        // 512000 ms once the count reaches 9.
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
     * Runs on the shared handler and reads videoAd when it runs, doing nothing if no wrapper
     * exists.
     */
    private final Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoAd != null) {
                videoAd.loadAd();
            }
        }
    };

}
