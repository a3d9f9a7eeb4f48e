/* Stand-in for Google Play Billing's purchase: its product and order. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    private final String sku;
    private final String orderId;

    /**
     * The real Purchase is built from the purchase JSON and its signature; here the product and
     * order are given directly, so getSkus always holds exactly one.
     */
    public Purchase(String sku, String orderId) {
        this.sku = sku;
        this.orderId = orderId;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public String getOrderId() {
        return orderId;
    }
}
