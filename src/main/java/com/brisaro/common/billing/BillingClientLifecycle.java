/*
 * Wraps the Play Billing client in a lazily created singleton whose client, listener and activity
 * live in static fields shared by every caller. A purchase runs from queryProductDetails through
 * queryProductDetailsAsync to launchBillingFlow, and Play then reports the outcome to
 * onPurchasesUpdated. On success, onPurchasesUpdated passes the purchase list through
 * processPurchases to the attached listener. queryPurchases takes the same route for owned items,
 * while consumePurchase reports its result through onBillingError. attach should be called first,
 * so that results have a listener and the debug toasts have an activity.
 */
package com.brisaro.common.billing;

import android.app.Activity;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BillingClientLifecycle {
    public static final String TAG = BillingClientLifecycle.class.getCanonicalName();
    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    public static volatile BillingClientLifecycle instance;
    /**
     * Static and shared; destroy sets it to null, and the next getInstance call builds a new
     * client.
     */
    public static BillingClient billingClient;
    public final static List pendingSkus = new ArrayList();
    public static BillingClientLifecycleListener lifecycleListener;
    /**
     * Held weakly so billing code doesn't keep a closed activity alive; it is read only for the
     * debug toast shown on cancel.
     */
    public static WeakReference activityRef;

    /**
     * Only logs: a failed setup or a lost connection isn't retried here, but getInstance builds a
     * new client whenever it finds one that isn't ready.
     */
    public static BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.debug(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        }
        @Override
        public void onBillingServiceDisconnected() {
            Log.debug(TAG, "onBillingServiceDisconnected");
        }
    };

    /**
     * Sends Play's purchase updates, including those that follow launchBillingFlow, to the static
     * onPurchasesUpdated.
     */
    public static PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases);

    public static void notifyPurchaseResult(BillingResult billingResult, String token) {
        if(lifecycleListener!=null) {
            // Every consume result, including a successful one, arrives through onBillingError, so
            // the listener has to check the response code.
            lifecycleListener.onBillingError(billingResult, token);
        }
    }

    public static void notifyPurchases(List purchases) {
        if(lifecycleListener!=null) {
            lifecycleListener.onPurchasesReceived(purchases);
        }
    }

    /**
     * Double-checked locking creates the instance once; the client check then runs on every call
     * outside the lock and builds a fresh client whenever the current one is null or not yet
     * ready, for example while it is still connecting.
     */
    public static BillingClientLifecycle getInstance() {
        if (BillingClientLifecycle.instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (BillingClientLifecycle.instance == null) {
                    BillingClientLifecycle.instance = new BillingClientLifecycle();
                }
            }
        }
        if (billingClient == null || !billingClient.isReady()) {
            initBillingClient();
        }
        return BillingClientLifecycle.instance;
    }

    public static void initBillingClient() {
        Log.debug(TAG, "ON_CREATE");
        CommonApplication application = CommonApplication.getInstance();
        // The client is built from the application context, so it isn't tied to an activity;
        // pending purchases are enabled, so Play may deliver purchases that aren't paid yet.
        billingClient = BillingClient.newBuilder(application)
            .setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            Log.debug(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(billingStateListener);
        }
    }

    public static void handleConsumeResult(BillingResult billingResult, String purchaseToken) {
        notifyPurchaseResult(billingResult, purchaseToken);
    }

    public void consumePurchase(String purchaseToken) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken).build();
        // The token from the callback is passed on, so the listener can match each result to the
        // purchase that was consumed.
        billingClient.consumeAsync(consumeParams, (billingResult, outToken) -> {
            handleConsumeResult(billingResult, outToken);
        });
    }

    public void destroy() {
        Log.debug(TAG, "ON_DESTROY");
        // Nothing happens if the client isn't ready; only a connected client is ended and dropped.
        if (billingClient.isReady()) {
            Log.debug(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public boolean isReady() {
        return (billingClient!=null && billingClient.isReady());
    }

    public static void launchBillingFlow(String sku,
                                          Activity activity,
                                          BillingResult billingResult,
                                          List productDetailsList) {
        // A null or empty details list, such as one for an unknown SKU, ends the flow with no
        // callback; the billingResult argument isn't inspected, and only the first product is
        // purchased.
        if(productDetailsList!=null && productDetailsList.size()>0) {
            List productDetailsParamsList =
                    new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails((ProductDetails)productDetailsList.get(0))
                            .build());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            Log.info(TAG, "launchBillingFlow: sku: " + sku);
            // The returned result only tells whether the purchase screen opened; the outcome of
            // the purchase arrives later in onPurchasesUpdated.
            BillingResult billingResultResponse = billingClient.launchBillingFlow(activity, billingFlowParams);
            Log.debug(TAG, "launchBillingFlow: BillingResponse "
                    + billingResultResponse.getResponseCode() + " "
                    + billingResultResponse.getDebugMessage());
        }
    }

    public void queryProductDetails(Activity activity, String sku) {
        // The SKU is recorded once, so asking for the same SKU again adds no duplicate.
        if(!pendingSkus.contains(sku)) {
            pendingSkus.add(sku);
        }

        QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType("inapp").build();

        List productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType("inapp").build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // The callback goes straight into launchBillingFlow, so one call both looks up the product
        // and opens the purchase screen for it.
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    launchBillingFlow(sku, activity, billingResult, productDetailsList);
                }
        );
    }

    public static void handleQueryPurchases(BillingResult billingResult, List purchases) {
        // Both null cases end in processPurchases(null), which only logs, so the listener hears
        // nothing; an empty but non-null list is still delivered.
        if (billingResult != null) {
            if (purchases != null) {
                processPurchases(purchases);
            } else {
                Log.info(TAG, "queryPurchases: null purchase list");
                processPurchases(null);
            }
        } else {
            Log.info(TAG, "queryPurchases: null purchase result");
            processPurchases(null);
        }
    }
    public void queryPurchases() {
        // When the client isn't connected this returns early and no callback runs.
        if (!billingClient.isReady()) {
            Log.error(TAG, "queryPurchases: BillingClient is not ready");
            return;
        }

        Log.debug(TAG, "queryPurchases");
        // Only one-time in-app products are queried, the same product type that
        // queryProductDetails uses.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
            .setProductType("inapp").build(), (billingResult, list) -> {
            handleQueryPurchases(billingResult, list);
        });
    }

    public void attach(Activity activity, BillingClientLifecycleListener listener) {
        // Both fields are static, so this replaces any earlier activity and listener for every
        // user of this class.
        BillingClientLifecycle.activityRef = new WeakReference(activity);
        BillingClientLifecycle.lifecycleListener = listener;
    }

    public static void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        if(billingResult!=null) {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.debug(TAG, "onPurchasesUpdated: " + responseCode + " " + debugMessage);
            // Only OK passes purchases on; the other codes only log, track the event or show a
            // toast in debuggable builds.
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    if (purchases == null) {
                        Log.debug(TAG, "onPurchasesUpdated: null purchase list");
                        processPurchases(null);
                    } else {
                        processPurchases(purchases);
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.info(TAG, "onPurchasesUpdated: User canceled the purchase");
                    AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PURCHASE_CANCELLED);
                    if (CommonApplication.getInstance().debuggable) {
                        // Depends on attach having been called; the activity is used only to read
                        // the localized cancel message.
                        Activity activity = (Activity) activityRef.get();
                        CommonApplication.getInstance().showToastShort(activity.getString(R.string.purchase_cancelled), true);
                    }
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.info(TAG, "onPurchasesUpdated: The user already owns this item");
                    if (CommonApplication.getInstance().debuggable) {
                        String owned = "ITEM_ALREADY_OWNED";
                        CommonApplication.getInstance().showToastShort(owned, true);
                    }
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                    Log.error(TAG, "ITEM_UNAVAILABLE");
                    if (CommonApplication.getInstance().debuggable) {
                        String error = "ERROR";
                        CommonApplication.getInstance().showToastShort(error, true);
                    }
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Log.error(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                    // Because this case continues into the next one, a debuggable build shows two
                    // toasts here, DEVELOPER_ERROR and then ITEM_UNAVAILABLE.
                    if (CommonApplication.getInstance().debuggable) {
                        String developerError = "DEVELOPER_ERROR";
                        CommonApplication.getInstance().showToastShort(developerError, true);
                    }
                    // falls through to ITEM_UNAVAILABLE
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    Log.error(TAG, "ITEM_UNAVAILABLE");
                    if (CommonApplication.getInstance().debuggable) {
                        String unavailable = "ITEM_UNAVAILABLE";
                        CommonApplication.getInstance().showToastShort(unavailable, true);
                    }
                    break;
                default:
                    break;
            }
        } else {
            Log.error(TAG, "onPurchasesUpdated: null BillingResult");
        }
    }

    public static void processPurchases(List list) {
        // A non-null list is passed on even when it is empty; a null list is only logged.
        if (list != null) {
            Log.debug(TAG, "processPurchases: " + list.size() + " purchase(s)");
            notifyPurchases(list);
        } else {
            Log.debug(TAG, "processPurchases: with no purchases");
        }
    }
}
