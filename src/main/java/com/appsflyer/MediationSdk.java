/*
 * Configures MAX mediation in two steps. init stores the reward, interstitial and banner unit ids
 * in their wrapper singletons, turns on verbose logging in debuggable builds and logs SDK versions
 * as events. initSdk, which needs an Activity, then initializes the SDK and attaches the user id,
 * retrying through a delayed handler task while the id is not yet available. init must run first,
 * because the retry task uses AppContext's handler and context set up there.
 */
package com.appsflyer;

import app.context.AppContext;
import app.context.DebugCheck;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.appsflyer.ad.AppsFlyerBanner;
import com.appsflyer.ad.AppsFlyerInterstitial;
import com.appsflyer.ad.AppsFlyerRewarded;
import com.appsflyer.events.Events;
import com.appsflyer.events.SDKUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持MAX聚合
 */
public class MediationSdk {

    private static final String TAG = "appsflyer_MediationSdk";

    public static void init(Application application, Map<String, String> args) {
        // Each id is read by a fixed key; a missing key yields null, which is passed on to
        // setUnitId as is.
        String rewardUnitId = args.get("MAX_UNIT_ID_REWARD");
        String intersUnitId = args.get("MAX_UNIT_ID_INTERSTITIAL");
        String bannerUnitId = args.get("MAX_UNIT_ID_BANNER");

        // appId and appKey are always null on this path, so they only appear as "null" in the
        // debug log.
        init(application, rewardUnitId, intersUnitId, bannerUnitId, null, null);
    }

    public static void init(Application application, String rewardUnitId, String intersUnitId, String bannerUnitId, String appId, String appKey) {

        boolean debugMode = DebugCheck.isDebuggable(application);

        AppContext.init(application);
        Events.init(application);

        AppsFlyerRewarded.getInstance().setUnitId(rewardUnitId);
        AppsFlyerInterstitial.getInstance().setUnitId(intersUnitId);
        AppsFlyerBanner.getInstance().setUnitId(bannerUnitId);

        Log.v(TAG, "MediationSdk_version: max 1.0.27");

        if (debugMode) {
            Log.v(TAG, "ads: reward: " + rewardUnitId + " interstitial: " + intersUnitId + " banner: " + bannerUnitId + " appId: " + appId + " appKey: " + appKey);
            AppLovinSdk.getInstance(application).getSettings().setVerboseLogging(true);
        } else if (!TextUtils.isEmpty(rewardUnitId) && rewardUnitId.length() > 6) {
            Log.v(TAG, "reward: " + rewardUnitId.substring(0, 5));
        }

        logVersion();
    }

    public static void initSdk(Activity activity) {
        try {
            // The mediation provider is set before initializeSdk is called.
            AppLovinSdk.getInstance(activity).setMediationProvider("max");
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    Log.v(TAG, "onSdkInitialized...");
                }
            });

            // A known uid is set at once; otherwise RUNNABLE starts retrying after 2000 ms.
            String uid = SDKUtils.getUid();
            if (!TextUtils.isEmpty(uid)) {
                Log.v(TAG, "init fetch User ID success...");
                AppLovinSdk.getInstance(activity).setUserIdentifier(uid);
            } else {
                AppContext.getHandler().postDelayed(RUNNABLE, 2000);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Counts retry runs for the whole process and is never reset, so retries started after the
     * limit has been reached stop on their first run.
     */
    private static int FETCH_UID_CNT;
    // Retries fetching the user ID every 2 seconds, at most 7 times.
    private static final Runnable RUNNABLE = new Runnable() {
        @Override
        public void run() {
            // Incremented before the check: the first run makes it 1, and the eighth makes it 8
            // and exits without fetching.
            FETCH_UID_CNT++;
            if (FETCH_UID_CNT >= 8) return;
            String uid = SDKUtils.getUid();
            if (!TextUtils.isEmpty(uid)) {
                Log.v(TAG, "fetch User ID success...");
                // Uses the application context because the delayed task has no Activity.
                AppLovinSdk.getInstance(AppContext.getContext()).setUserIdentifier(uid);
            } else {
                AppContext.getHandler().postDelayed(RUNNABLE, 2000);
            }
        }
    };

    /**
     * Logs one event per SDK name: some versions are fixed strings, and others are read from that
     * SDK at runtime.
     */
    private static void logVersion() {
        logVersion("mediation_max", "1.0.27");
        logVersion("max", AppLovinSdk.VERSION);
        logVersion("facebook", "6.5.0");
        logVersion("applovin", AppLovinSdk.VERSION);
        logVersion("mintegral", "");
        logVersion("iron_source", "7.1.5.1");
        logVersion("unity", UnityAds.getVersion());
        logVersion("vungle", "6.9.1");
        logVersion("adcolony", AdColony.getSDKVersion());
        logVersion("fyber", InneractiveAdManager.getVersion());
        logVersion("tapjoy", Tapjoy.getVersion());
        logVersion("chartboost", Chartboost.getSDKVersion());
        logVersion("inmobi", InMobiSdk.getVersion());
        logVersion("pangle", TTAdSdk.getAdManager().getSDKVersion());
    }

    /**
     * Logs a "newbyear_lib_ver" event whose params map, an anonymous HashMap subclass, holds
     * "name" and "value".
     */
    private static void logVersion(String name, String version) {
        Events.log("newbyear_lib_ver", new HashMap<String, Object>() {{
            put("name", name);
            put("value", version);
        }});
    }

    /**
     * Opens the SDK's mediation debugger screen over the given activity.
     */
    public static void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    /**
     * Empty; calling it has no effect, and the same holds for onPause.
     */
    public static void onResume(final Activity activity) {
    }

    public static void onPause(final Activity activity) {
    }

    /**
     * Returns the fixed identifier "MAX" for the mediation backend in use.
     */
    public static String mediationSdk() {
        return "MAX";
    }

}
