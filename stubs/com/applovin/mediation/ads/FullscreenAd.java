/* Stand-in for AppLovin MAX (not on this machine): a full-screen ad: showAd displays it, then hides it.
 */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd {
    final StandInAd ad;

    FullscreenAd(String adUnitId, Context context) {
        ad = new StandInAd(adUnitId, context);
    }

    public void setListener(MaxAdListener listener) {
        ad.listener = listener;
    }

    public boolean isReady() {
        return ad.ready;
    }

    public void loadAd() {
        ad.loadAd(null);
    }

    public void showAd() {
        showAd(null);
    }

    /**
     * The placement is ignored here, while MAX passes it on for reporting.
     */
    public void showAd(String placement) {
        if (!ad.ready) {
            ad.listener.onAdDisplayFailed(ad, StandInAd.error("no ad ready"));
            return;
        }
        ad.ready = false;
        // Displayed and hidden fire back to back in one posted task, with no full-screen activity
        // waiting for the user to close it as MAX has.
        ad.handler.post(new Runnable() {
            @Override
            public void run() {
                ad.listener.onAdDisplayed(ad);
                watched();
                ad.listener.onAdHidden(ad);
            }
        });
    }

    // what happens while the ad is on screen
    void watched() {
    }
}
