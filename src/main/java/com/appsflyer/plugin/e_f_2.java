package com.appsflyer.plugin;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;

import java.util.List;

/**
 * The bridge to the game's engine: each event goes to the game under its name with its value.
 */
public abstract class e_f_2 {

    protected abstract void w_f(String name, String value);

    public void onBillingIapItemDetails(List<BillingItemDetails> list) {
        w_f("onBillingIapItemDetails", GameSdk.getGson().toJson(list));
    }

    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> list) {
        w_f("onBillingIapUnconsumedItemUpdated", GameSdk.getGson().toJson(list));
    }

    public void onBillingSubscribeItemDetails(List<BillingItemDetails> list) {
        w_f("onBillingSubscribeItemDetails", GameSdk.getGson().toJson(list));
    }

    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> list) {
        w_f("onBillingSubscribeUpdated", GameSdk.getGson().toJson(list));
    }
}
