/* Stand-in for the InMobi ad network's SDK (not on this machine): only its version, which MediationSdk logs. */
package com.inmobi.sdk;

public class InMobiSdk {
    /**
     * A fixed string; the real SDK returns its own version.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
