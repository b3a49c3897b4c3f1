/*
 * Stand-in for a purchase of the in-app billing helper.
 */
package com.android.vending.billing;

public class Purchase {

    private final String sku;
    private final String token;
    private final String orderId;

    /**
     * Unlike the billing sample's Purchase, which parses the store's purchase JSON, this takes its
     * fields directly.
     */
    public Purchase(String sku, String token, String orderId) {
        this.sku = sku;
        this.token = token;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOrderId() {
        return orderId;
    }
}
