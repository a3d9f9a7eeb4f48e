/* Stand-in for AppLovin MAX (not on this machine): a loaded ad. */
package com.applovin.mediation;

public interface MaxAd {
    /**
     * The real MaxAd has more getters, such as getFormat and getPlacement.
     */
    String getAdUnitId();

    String getNetworkName();

    double getRevenue();
}
