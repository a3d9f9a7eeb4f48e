/* Stand-in for Adjust's attribution of the install (Adjust is not on this machine). */
package com.adjust.sdk;

/**
 * Empty here, unlike Adjust's class, which carries fields such as network.
 */
public class AdjustAttribution {
}
