/* Stand-in for AppLovin MAX (not on this machine): why a load or a show failed. */
package com.applovin.mediation;

public interface MaxError {
    /**
     * Only one accessor here; the real MaxError also has getCode and getMessage.
     */
    String getAdLoadFailureInfo();
}
