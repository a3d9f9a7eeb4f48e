/* Stand-in for AppLovin MAX (not on this machine): the SDK. initializeSdk makes it ready at once and reports
 * it on the main looper; the user id and the mediation debugger are only logged and kept.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    /**
     * A fixed string, not the SDK version number that MAX puts here.
     */
    public static final String VERSION = "stand-in";
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private boolean initialized;
    private String userIdentifier;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /**
     * The context is ignored; the real SDK is set up from the app's context and manifest.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        // Marked ready at once, with no network setup as the real SDK does before its callback.
        getInstance(context).initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String provider) {
        Log.v(TAG, "mediation provider: " + provider);
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void showMediationDebugger() {
        // Only logged; the real call opens the mediation debugger screen.
        Log.v(TAG, "mediation debugger shown");
    }
}
