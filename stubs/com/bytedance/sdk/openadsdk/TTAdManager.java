/* Stand-in for the Pangle ad network's ad manager (not on this machine): only its version. */
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    /**
     * A fixed string; the real SDK returns its own version.
     */
    public String getSDKVersion() {
        return "stand-in";
    }
}
