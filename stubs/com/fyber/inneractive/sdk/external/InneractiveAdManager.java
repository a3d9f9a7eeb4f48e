/* Stand-in for the Fyber Marketplace ad network's SDK (not on this machine): only its version, which MediationSdk logs. */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    /**
     * A fixed string; the real SDK returns its own version.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
