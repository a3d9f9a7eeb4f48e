/* Stand-in for Adjust's configuration (Adjust is not on this machine). */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final Context context;
    OnAttributionChangedListener attributionListener;
    String externalDeviceId;

    public AdjustConfig(Context context) {
        this.context = context;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.attributionListener = listener;
    }

    /**
     * Stored here but never used, whereas Adjust sends it with its tracking.
     */
    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }
}
