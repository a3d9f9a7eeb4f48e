/* Stand-in for Adjust's attribution listener (Adjust is not on this machine). */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
