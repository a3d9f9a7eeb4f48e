/* Stand-in for the Tapjoy ad network's SDK (not on this machine): only its version, which MediationSdk logs. */
package com.tapjoy;

public class Tapjoy {
    /**
     * A fixed string; the real SDK returns its own version.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
