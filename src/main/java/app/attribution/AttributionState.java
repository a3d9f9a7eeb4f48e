/*
 * A singleton that reads the interstitial show percentage from ConfigCache and logs the Adjust ad
 * id as an "attribution" event.
 */
package app.attribution;

import com.adjust.sdk.Adjust;
import com.appsflyer.events.Events;

import java.util.HashMap;
import java.util.Map;

public class AttributionState {
    private static final AttributionState INSTANCE = new AttributionState();

    public static AttributionState getInstance() {
        return INSTANCE;
    }

    // the percent of interstitial calls that may show one
    public float getPercent() {
        float weight = ConfigCache.getInstance().getDetail().weight;
        // A zero weight falls back to 100, so every call may show one; any other value, even a
        // negative one, is returned as is.
        return weight != 0 ? weight : 100;
    }

    public void reportAttribution() {
        Map<String, Object> params = new HashMap<>();
        params.put("adid", Adjust.getAdid());
        Events.log("attribution", params);
    }
}
