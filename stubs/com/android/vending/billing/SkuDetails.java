/*
 * Stand-in for a product's details in the store.
 */
package com.android.vending.billing;

public class SkuDetails {

    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
