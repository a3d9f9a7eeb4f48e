/*
 * Manages one banner. setUnitId and setAdListener must come before init, which skips the banner
 * when the unit id is empty or the text "null". Otherwise init wraps a new ATBannerViewWrapper,
 * passes its load, display, hide and click callbacks to the AdListener with the shared
 * bannerEntry, and starts a first load. showBannerAd recycles the view, re-adds it at the bottom
 * of the container and loads again, while hideBannerAd only recycles it. The setters return the
 * instance so calls can be chained.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.ATBannerViewWrapper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class AppsFlyerBanner {
    private static final String TAG = "AppsFlyerBanner";
    private static final AppsFlyerBanner INSTANCE = new AppsFlyerBanner();
    private ATBannerViewWrapper bannerView;
    private ViewGroup container;
    /**
     * Empty by default, so init does nothing until setUnitId has been called.
     */
    private String unitId = "";
    private AdListener adListener = null;
    /**
     * Static and shared: each callback reports whatever this holds when the callback fires, not
     * what it held when init ran.
     */
    public static String bannerEntry = "";

    private AppsFlyerBanner() {
    }

    public static AppsFlyerBanner getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the instance even when it skips, so the result does not tell whether a banner was
     * made.
     */
    public AppsFlyerBanner init(Activity activity, ViewGroup container) {
        if (TextUtils.isEmpty(unitId)) {
            Log.e(TAG, "unit is is empty");
            return INSTANCE;
        }
        // A unit id that is the four-letter text "null" is treated like an empty one.
        if (TextUtils.equals(unitId, "null")) {
            Log.e(TAG, "unit is is null");
            return INSTANCE;
        }
        this.container = container;
        bannerView = new ATBannerViewWrapper(unitId, activity);
        bannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // The listener is read when the callback fires, so one set after init still gets
                // events; with none set, events are dropped.
                if (adListener != null) {
                    adListener.onAdLoaded(bannerEntry);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(TAG, "onBannerLoadFailed: " + error.getAdLoadFailureInfo());
                if (adListener != null) {
                    adListener.onAdLoadFailed(bannerEntry);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdShow(bannerEntry);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClosed(bannerEntry);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(bannerEntry);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Display failures are only logged; the listener gets no call for them.
                Log.e(TAG, "onBannerDisplayFailed: " + error.getAdLoadFailureInfo());
            }
        });
        bannerView.loadAd();
        return INSTANCE;
    }

    // Puts the banner at the bottom of the container, full width and heightDp high, and shows it
    public void showBannerAd(int heightDp) {
        // Does nothing before a successful init or when the container is not a FrameLayout,
        // because the gravity below needs FrameLayout layout params.
        if (bannerView == null || !(container instanceof FrameLayout)) {
            return;
        }
        bannerView.recycle();
        // Converts dp to pixels, rounded to nearest: 50 dp at density 2.75 gives 137.5 + 0.5 = 138
        // px.
        int height = (int) (heightDp * container.getResources().getDisplayMetrics().density + 0.5f);
        bannerView.addView((FrameLayout) container, ViewGroup.LayoutParams.MATCH_PARENT, height);
        ((FrameLayout.LayoutParams) bannerView.getView().getLayoutParams()).gravity = Gravity.BOTTOM;
        bannerView.getView().setVisibility(View.VISIBLE);
        bannerView.loadAd();
    }

    public void hideBannerAd() {
        if (bannerView != null) {
            bannerView.recycle();
        }
    }

    public AppsFlyerBanner setAdListener(AdListener adListener) {
        this.adListener = adListener;
        return INSTANCE;
    }

    public AppsFlyerBanner setUnitId(String unitId) {
        this.unitId = unitId;
        return INSTANCE;
    }
}
