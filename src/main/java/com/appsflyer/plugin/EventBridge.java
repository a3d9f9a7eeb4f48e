/*
 * Subclasses supply sendEvent for the engine side. The billing callbacks serialize their lists to
 * JSON with GameSdk's Gson and send them under the method's own name. An empty list is still sent,
 * as the JSON text of an empty array.
 */
package com.appsflyer.plugin;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;

import java.util.List;

/**
 * The bridge to the game's engine: each event goes to the game under its name with its value.
 */
public abstract class EventBridge {

    /**
     * Protected also grants package access, which is how AdEventReporter in the same package calls
     * it directly.
     */
    protected abstract void sendEvent(String name, String value);

    public void onBillingIapItemDetails(List<BillingItemDetails> list) {
        sendEvent("onBillingIapItemDetails", GameSdk.getGson().toJson(list));
    }

    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> list) {
        sendEvent("onBillingIapUnconsumedItemUpdated", GameSdk.getGson().toJson(list));
    }

    public void onBillingSubscribeItemDetails(List<BillingItemDetails> list) {
        sendEvent("onBillingSubscribeItemDetails", GameSdk.getGson().toJson(list));
    }

    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> list) {
        sendEvent("onBillingSubscribeUpdated", GameSdk.getGson().toJson(list));
    }
}
