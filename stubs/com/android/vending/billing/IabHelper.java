/*
 * Stand-in for the in-app billing helper over Google Play's store, which cannot be had here; it answers on the
 * main thread, as the store's replies come. The store is unpaid, so nothing is owned, no product details come and every purchase flow ends unpaid. What is owned lies in OWNED, which only a test fills.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IabHelper {

    /** The purchases the store knows of, by product id: none, unless a test puts one. */
    static final Map<String, Purchase> OWNED = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setUp;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setUp = true;
        handler.post(() -> listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful.")));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
            QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        if (!setUp) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        final Inventory inventory = new Inventory();
        inventory.purchases.putAll(OWNED);
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        handler.post(() -> listener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "Unpaid: " + sku), null));
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(activity, sku, requestCode, listener, extraData);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
        setUp = false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
