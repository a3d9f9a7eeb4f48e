/*
 * Callbacks for one ad's life, each given the caller-defined entry string of that ad.
 */
package com.appsflyer.ad;

public interface AdListener {
    void onAdLoadFailed(String entry);

    void onAdShow(String entry);

    void onAdClicked(String entry);

    void onAdRewarded(String entry);

    void onAdClosed(String entry);

    void onAdLoaded(String entry);
}
