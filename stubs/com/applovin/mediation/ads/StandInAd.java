/* Stand-in for AppLovin MAX (not on this machine): an ad of one unit, its loading and its errors.
 * A load succeeds, on the main looper, once AppLovinSdk.initializeSdk has run, and fails before.
 * It has no network behind it: its network is "stand-in" and its revenue 0.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

class StandInAd implements MaxAd {
    final Handler handler = new Handler(Looper.getMainLooper());
    final String adUnitId;
    final Context context;
    MaxAdListener listener;
    boolean ready;

    StandInAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "stand-in";
    }

    @Override
    public double getRevenue() {
        // Always 0 here, where MAX reports the ad's estimated revenue.
        return 0;
    }

    static MaxError error(final String info) {
        return new MaxError() {
            @Override
            public String getAdLoadFailureInfo() {
                return info;
            }
        };
    }

    void loadAd(final Runnable afterLoad) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!AppLovinSdk.getInstance(context).isInitialized()) {
                    listener.onAdLoadFailed(adUnitId, error("sdk not initialized"));
                    return;
                }
                ready = true;
                listener.onAdLoaded(StandInAd.this);
                if (afterLoad != null) {
                    afterLoad.run();
                }
            }
        });
    }
}
