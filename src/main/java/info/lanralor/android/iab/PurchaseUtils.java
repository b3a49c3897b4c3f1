/*
 * Wraps the billing helper for the purchase screen. The constructor starts setup and an inventory
 * query for four one-time products and seven subscriptions, stores the resulting Inventory, then
 * calls the caller's Callback. Purchase flows are launched here, but their results reach the
 * helper only when the host activity forwards them through handleActivityResult. The check methods
 * read the stored inventory and, for each owned SKU, send its token to the server on a background
 * task; the overloads that take views also show the price and an owned image. Callers must wait
 * for the Callback before any check, because inventory stays null until a query succeeds.
 */
package info.lanralor.android.iab;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;

import info.lanralor.android.BaseJsonClient;
import info.lanralor.android.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurchaseUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(PurchaseUtils.class);

    /**
     * Null when construction failed or after release; handleActivityResult and release both test
     * for that.
     */
    private IabHelper iabHelper;
    /**
     * Set only by the successful inventory query in the constructor. Every check method reads this
     * snapshot.
     */
    private Inventory inventory;

    public PurchaseUtils(final android.app.Activity activity, final Callback callback) {
        try {
            if ("info.lanralor.android".equals(activity.getApplicationContext().getPackageName())) {
                this.iabHelper = new IabHelper(activity, activity.getString(R.string.id_billing_key_prod));
            } else {
                this.iabHelper = new IabHelper(activity, activity.getString(R.string.id_billing_key));
            }
            // Setup runs asynchronously, so the constructor returns before any inventory exists.
            this.iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public final void onIabSetupFinished(final IabResult result) {
                    // The setup result is only logged. A helper that is not set up rejects the
                    // query with IllegalStateException, which is caught below, so the callback
                    // does not run.
                    LOGGER.info("IABHelper setup finished: {}", result.getMessage());
                    try {
                        // These one-time product ids are literals repeated in checkPurchases, so
                        // the two lists must be changed together.
                        final List<String> inappSkuList = new ArrayList<>();
                        inappSkuList.add("one_dollar_support");
                        inappSkuList.add("five_dollar_support");
                        inappSkuList.add("ten_dollar_support");
                        inappSkuList.add("twenty_dollar_support");

                        final List<String> subsSkuList = new ArrayList<>();
                        subsSkuList.add(PurchaseUtils.UNLIMITED_WORK_QUEUE_SUBS);
                        subsSkuList.add(PurchaseUtils.CITY_GOVERNOR_SUBS);
                        subsSkuList.add(PurchaseUtils.CITY_FINANCE_SUBS);
                        subsSkuList.add(PurchaseUtils.ONE_DOLLAR_SUPPORT_SUBS);
                        subsSkuList.add(PurchaseUtils.TWO_DOLLAR_SUPPORT_SUBS);
                        subsSkuList.add(PurchaseUtils.FIVE_DOLLAR_SUPPORT_SUBS);
                        subsSkuList.add(PurchaseUtils.TEN_DOLLAR_SUPPORT_SUBS);
                        // Passing true also requests SKU details, which supply the prices read by
                        // getSkuDetails in the view overloads.
                        iabHelper.queryInventoryAsync(Boolean.TRUE, inappSkuList, subsSkuList, new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public final void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
                                if (!result.isSuccess()) {
                                    LOGGER.error("Inventory query failed: {}", result);
                                    return;
                                }
                                // The inventory is stored before the callback runs, because the
                                // callback, checkProducts in the activity, reads it at once.
                                PurchaseUtils.this.inventory = inventory;
                                callback.callback(PurchaseUtils.this);
                            }
                        });
                    } catch (IabHelper.IabAsyncInProgressException ex) {
                        LOGGER.error("Query inventory failed: {}", ex.getMessage(), ex);
                    } catch (IllegalStateException ex) {
                        LOGGER.error("Query inventory failed: {}", ex.getMessage(), ex);
                    }
                }
            });
        } catch(Exception ex) {
            LOGGER.error("IABHelper setup failed: {}", ex.getMessage(), ex);
        }
    }

    /**
     * Activity here is the purchase screen class of this package. Request code 12345 marks the
     * flow, and secret goes in as extra data. On success both checks run for the id; a failed or
     * cancelled flow does nothing.
     */
    public final void purchase(final Activity activity, final String productId, final String secret) {
        final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
                if (result.isSuccess()) {
                    checkProduct(productId);
                    checkSubscription(productId);
                }
            }
        };
        try {
            this.iabHelper.launchPurchaseFlow(activity, productId, 12345, purchaseFinishedListener, secret);
        } catch (IabHelper.IabAsyncInProgressException ex) {
            LOGGER.error("Query inventory failed: {}", ex.getMessage(), ex);
        }
    }

    /**
     * Same as purchase, but uses the subscription flow with request code 12346. If another
     * operation is already in progress, the exception is logged and the request is dropped.
     */
    public final void subscribe(final Activity activity, final String productId, final String secret) {
        final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
                if (result.isSuccess()) {
                    checkSubscription(productId);
                }
            }
        };
        try {
            this.iabHelper.launchSubscriptionPurchaseFlow(activity, productId, 12346, purchaseFinishedListener, secret);
        } catch (IabHelper.IabAsyncInProgressException ex) {
            LOGGER.error("Query inventory failed: {}", ex.getMessage(), ex);
        }
    }

    /**
     * Returns FALSE for an id the inventory does not hold, and sends nothing. For an owned id it
     * starts a background GET that reports the id and token to the product path, then returns TRUE
     * at once without waiting for the server.
     */
    public Boolean checkProduct(final String productId) {
        LOGGER.info("Check the product purchase: " + productId);
        if (!this.inventory.hasPurchase(productId)) {
            LOGGER.error("Product is not purchased: {}", productId);
            return Boolean.FALSE;
        }
        final Purchase purchase = this.inventory.getPurchase(productId);
        LOGGER.info("Purchased token: " + purchase.getToken());
        LOGGER.info("Purchased order: " + purchase.getOrderId());

        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(final String... params) {
                // Parameter order follows the execute call below: id first, token second.
                final String productId = params[0];
                final String token = params[1];
                LOGGER.info("Send the state of the purchase of the " + productId + " product.");
                BaseJsonClient.getInstance().get(String.class, "/account/productToken/{0}/{1}", productId, token);
                return null;
            }
        }.execute(productId, purchase.getToken());
        return Boolean.TRUE;
    }

    /**
     * Shows the SKU's price, or Unknown when the query returned no details for the id, and swaps
     * in the owned image when checkProduct reports ownership. That check also sends the token to
     * the server.
     */
    public void checkProduct(final String productId, final ImageView imageSubs, final int imageSubsId, final TextView text) {
        final SkuDetails skuDetails = this.inventory.getSkuDetails(productId);
        if (skuDetails == null) {
            text.setText("Unknown");
        } else {
            text.setText(skuDetails.getPrice());
        }
        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        if (checkProduct(productId)) {
            imageSubs.setImageResource(imageSubsId);
        }
    }

    /**
     * Same lookup as checkProduct; only the log wording and the reported subscription token path
     * differ.
     */
    public Boolean checkSubscription(final String productId) {
        LOGGER.info("Check the product subscription: " + productId);
        if (!this.inventory.hasPurchase(productId)) {
            LOGGER.error("Product is not purchased: {}", productId);
            return Boolean.FALSE;
        }
        final Purchase purchase = this.inventory.getPurchase(productId);
        LOGGER.info("Purchased token: " + purchase.getToken());
        LOGGER.info("Purchased order: " + purchase.getOrderId());

        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(final String... params) {
                final String productId = params[0];
                final String token = params[1];
                LOGGER.info("Send the state of the subscription of the " + productId + " product.");
                BaseJsonClient.getInstance().get(String.class, "/account/subscriptionToken/{0}/{1}", productId, token);
                return null;
            }
        }.execute(productId, purchase.getToken());
        return Boolean.TRUE;
    }

    public void checkSubscription(final String productId, final ImageView imageSubs, final int imageSubsId, final TextView text) {
        final SkuDetails skuDetails = this.inventory.getSkuDetails(productId);
        if (skuDetails == null) {
            text.setText("Unknown");
        } else {
            text.setText(skuDetails.getPrice());
        }
        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        if (checkSubscription(productId)) {
            imageSubs.setImageResource(imageSubsId);
        }
    }

    /**
     * Reports every owned product and subscription, one background request per owned id. The
     * returned flags are ignored.
     */
    public void checkPurchases() {
        this.checkProduct("one_dollar_support");
        this.checkProduct("five_dollar_support");
        this.checkProduct("ten_dollar_support");
        this.checkProduct("twenty_dollar_support");

        this.checkSubscription(PurchaseUtils.CITY_GOVERNOR_SUBS);
        this.checkSubscription(PurchaseUtils.CITY_FINANCE_SUBS);
        this.checkSubscription(PurchaseUtils.UNLIMITED_WORK_QUEUE_SUBS);
        this.checkSubscription(PurchaseUtils.ONE_DOLLAR_SUPPORT_SUBS);
        this.checkSubscription(PurchaseUtils.TWO_DOLLAR_SUPPORT_SUBS);
        this.checkSubscription(PurchaseUtils.FIVE_DOLLAR_SUPPORT_SUBS);
        this.checkSubscription(PurchaseUtils.TEN_DOLLAR_SUPPORT_SUBS);
    }

    /**
     * Returns FALSE after release or when no helper was created, so the caller handles the result
     * itself.
     */
    public final Boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (this.iabHelper == null) return Boolean.FALSE;
        return this.iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public final void release() {
        // disposeWhenFinished lets an operation in progress complete before disposal. Nulling the
        // field makes later handleActivityResult calls return FALSE.
        if (this.iabHelper != null) this.iabHelper.disposeWhenFinished();
        this.iabHelper = null;
    }

    public static final String UNLIMITED_WORK_QUEUE_SUBS = "unlimited_work_queue_v1";
    public static final String CITY_GOVERNOR_SUBS = "city_governor_v1";
    public static final String CITY_FINANCE_SUBS = "city_finance_v1";
    public static final String ONE_DOLLAR_SUPPORT_SUBS = "one_dollar_support_v1";
    public static final String TWO_DOLLAR_SUPPORT_SUBS = "two_dollar_support_v1";
    public static final String FIVE_DOLLAR_SUPPORT_SUBS = "five_dollar_support_v1";
    public static final String TEN_DOLLAR_SUPPORT_SUBS = "ten_dollar_support_v1";

    /**
     * Invoked only after a successful inventory query; if setup or the query fails, it is not
     * called.
     */
    public interface Callback {
        void callback(PurchaseUtils purchaseUtils);
    }
}
