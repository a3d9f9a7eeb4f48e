/* Stand-in for AppLovin MAX (not on this machine): the reward of a rewarded ad. */
package com.applovin.mediation;

/**
 * Empty here; the real MaxReward has getLabel and getAmount.
 */
public interface MaxReward {
}
