/* Stand-in for AppLovin MAX (not on this machine): the configuration an initialized SDK reports. */
package com.applovin.sdk;

/**
 * Empty here; the real configuration reports values such as getCountryCode.
 */
public class AppLovinSdkConfiguration {
}
