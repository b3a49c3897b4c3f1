package com.android.vending.billing;

/**
 * Test helper: sets the unpaid store stand-in to paid for a product, as only a test may.
 */
public final class Paid {

    private Paid() {
    }

    public static void own(final String sku, final String token) {
        IabHelper.OWNED.put(sku, new Purchase(sku, token, "order-" + token));
    }

    public static void reset() {
        IabHelper.OWNED.clear();
    }
}
