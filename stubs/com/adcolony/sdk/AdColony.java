/* Stand-in for the AdColony ad network's SDK (not on this machine): only its version, which MediationSdk logs. */
package com.adcolony.sdk;

public class AdColony {
    public static String getSDKVersion() {
        // A fixed value here; AdColony's getSDKVersion returns the SDK's real version.
        return "stand-in";
    }
}
