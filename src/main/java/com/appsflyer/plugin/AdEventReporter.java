/*
 * Turns ad lifecycle callbacks into engine events: each public method passes its own name and the
 * entry string to report. The bridge is read from AppsFlyerPluginCore on every call, so a bridge
 * installed later is used from then on. Events that arrive before any bridge is set are dropped
 * and not kept.
 */
package com.appsflyer.plugin;

/**
 * Reports the ads' events to the game's engine bridge, each under its own name with the entry.
 */
public class AdEventReporter {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final AdEventReporter INSTANCE = new AdEventReporter();

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    /**
     * With a null bridge the event is silently discarded; nothing queues it for later.
     */
    private void report(String name, String entry) {
        EventBridge bridge = AppsFlyerPluginCore.getInstance().bridge;
        if (bridge != null) {
            bridge.sendEvent(name, entry);
        }
    }

    public void onRewardedVideoAdPlayStart(String entry) {
        report("onRewardedVideoAdPlayStart", entry);
    }

    public void onRewardedVideoAdPlayClicked(String entry) {
        report("onRewardedVideoAdPlayClicked", entry);
    }

    public void onReward(String entry) {
        report("onReward", entry);
    }

    public void onRewardedVideoAdClosed(String entry) {
        report("onRewardedVideoAdClosed", entry);
    }

    public void onInterstitialAdShow(String entry) {
        report("onInterstitialAdShow", entry);
    }

    public void onInterstitialAdClicked(String entry) {
        report("onInterstitialAdClicked", entry);
    }

    public void onInterstitialAdClose(String entry) {
        report("onInterstitialAdClose", entry);
    }

    public void onBannerShow(String entry) {
        report("onBannerShow", entry);
    }

    public void onBannerClicked(String entry) {
        report("onBannerClicked", entry);
    }

    public void onBannerClose(String entry) {
        report("onBannerClose", entry);
    }
}
