/* Stand-in for the Unity Ads ad network's SDK (not on this machine): only its version, which MediationSdk logs. */
package com.unity3d.ads;

public class UnityAds {
    /**
     * A fixed string; the real SDK returns its own version.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
