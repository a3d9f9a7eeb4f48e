/* Stand-in for AppLovin MAX (not on this machine): the SDK's settings. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean verboseLogging;

    /**
     * Only stored here; the real setting turns on the SDK's verbose logs.
     */
    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
