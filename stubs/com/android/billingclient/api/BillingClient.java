/*
 * Stand-in for Google Play Billing's client (the store is not on this machine). It connects at once and
 * answers on the main looper. The store is unpaid: it holds no purchase, unless a test sets one
 * with setTestPurchases.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, List<Purchase>> PURCHASES = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
    }

    public static class Builder {
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks; Play Billing's build throws unless a purchases listener was set
         * and pending purchases were enabled.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // For tests only: the purchases the store holds of one type
    public static synchronized void setTestPurchases(String skuType, List<Purchase> purchases) {
        PURCHASES.put(skuType, new ArrayList<>(purchases));
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always finishes OK here; the real client can also report errors, such as
                // an unavailable billing service.
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            List<Purchase> held = PURCHASES.get(skuType);
            purchases = held == null ? new ArrayList<Purchase>() : new ArrayList<>(held);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
            }
        });
    }
}
