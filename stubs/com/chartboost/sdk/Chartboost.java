/* Stand-in for the Chartboost ad network's SDK (not on this machine): only its version, which MediationSdk logs. */
package com.chartboost.sdk;

public class Chartboost {
    /**
     * A fixed string; the real SDK returns its own version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }
}
