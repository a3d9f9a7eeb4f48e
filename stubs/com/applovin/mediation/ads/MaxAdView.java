/* Stand-in for AppLovin MAX (not on this machine): a banner view. A load that succeeds while the view is in a
 * layout displays the banner; a click on the loaded banner is reported.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final StandInAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        ad = new StandInAd(adUnitId, activity);
        // A dark grey view takes the place of the creative; the real view shows the network's
        // banner and refreshes it on its own.
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ad.ready) {
                    ad.listener.onAdClicked(ad);
                }
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        ad.listener = listener;
    }

    public void loadAd() {
        ad.loadAd(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    ad.listener.onAdDisplayed(ad);
                }
            }
        });
    }
}
