/*
 * Stand-in for Adjust (not on this machine): onCreate starts it with a device id of its own,
 * made once, and reports the install's attribution to the config's listener on the main looper.
 */
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Adjust {
    private static String adid;

    public static void onCreate(final AdjustConfig config) {
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        if (config.attributionListener != null) {
            // Calls back on every onCreate, with an empty attribution; Adjust calls this listener
            // only when the attribution changes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    config.attributionListener.onAttributionChanged(new AdjustAttribution());
                }
            });
        }
    }

    // Adjust's id of this device, null before onCreate
    public static String getAdid() {
        return adid;
    }
}
