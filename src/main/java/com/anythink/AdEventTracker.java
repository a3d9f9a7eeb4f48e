/*
 * Logs an ad event through Events with the caller's format and the ad's unit id, network name and
 * revenue; ad must not be null, since it is read directly.
 */
package com.anythink;

import com.applovin.mediation.MaxAd;
import com.appsflyer.events.Events;

import java.util.HashMap;
import java.util.Map;

public class AdEventTracker {

    public static void trackAdEvent(String event, String format, MaxAd ad) {
        Map<String, Object> params = new HashMap<>();
        params.put("format", format);
        params.put("unit_id", ad.getAdUnitId());
        params.put("network", ad.getNetworkName());
        params.put("revenue", ad.getRevenue());
        Events.log(event, params);
    }
}
