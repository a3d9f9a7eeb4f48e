/*
 * Starts Adjust with the given external device id and with whatever attribution listener was set
 * before init.
 */
package com.appsflyer;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;

public class AdjustSdk {
    private static OnAttributionChangedListener attributionListener;

    public static void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    public static void init(Application application, String deviceId) {
        AdjustConfig config = new AdjustConfig(application);
        // The listener is read when init runs, so setOnAttributionChangedListener must come first;
        // a listener set later never reaches this config.
        config.setOnAttributionChangedListener(attributionListener);
        config.setExternalDeviceId(deviceId);
        Adjust.onCreate(config);
    }
}
