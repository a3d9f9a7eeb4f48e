/*
 * init builds one BillingClient and starts its connection; only when setup reports OK does it
 * query in-app purchases and subscriptions, each in its own asynchronous call. Each answer becomes
 * a list of item objects with the first product id, plus the order id for in-app items. That list
 * goes to the engine bridge held by AppsFlyerPluginCore, if one is set when the answer arrives.
 * The two queries run independently, so the bridge may get the two lists in either order.
 */
package app.core;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EventBridge;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;

/**
 * Connects to the store, then hands the unconsumed in-app purchases and the subscriptions to the
 * game's engine bridge.
 */
public class BillingManager {
    private static final BillingManager INSTANCE = new BillingManager();
    private BillingClient client;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        // Each call builds a new client and replaces the field; AppContext must already hold a
        // context, as AppBootstrap.init sets it.
        client = BillingClient.newBuilder(AppContext.getContext()).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // With any other result code nothing is queried and no list reaches the bridge.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases() {
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                // The result code is not checked; an empty purchases list gives an empty item
                // list, which is still sent.
                List<BillingIapUnconsumedItem> items = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    BillingIapUnconsumedItem item = new BillingIapUnconsumedItem();
                    // Only the first product id of each purchase is used.
                    item.id = purchase.getSkus().get(0);
                    item.orderId = purchase.getOrderId();
                    items.add(item);
                }
                // The bridge is read when the answer arrives, not at init, so one set later still
                // gets the list; with none set the list is dropped.
                EventBridge bridge = AppsFlyerPluginCore.getInstance().bridge;
                if (bridge != null) {
                    bridge.onBillingIapUnconsumedItemUpdated(items);
                }
            }
        });
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                List<BillingSubscriptionItem> items = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    BillingSubscriptionItem item = new BillingSubscriptionItem();
                    // Only the id is filled in; expireTime keeps its default of 0.
                    item.id = purchase.getSkus().get(0);
                    items.add(item);
                }
                EventBridge bridge = AppsFlyerPluginCore.getInstance().bridge;
                if (bridge != null) {
                    bridge.onBillingSubscribeUpdated(items);
                }
            }
        });
    }
}
