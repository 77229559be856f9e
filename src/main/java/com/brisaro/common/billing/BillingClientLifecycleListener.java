/*
 * Callback contract for billing results: purchase lists that were received, and the outcome of
 * each consume request.
 */
package com.brisaro.common.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface BillingClientLifecycleListener {
    void onPurchasesReceived(List purchases);
    void onBillingError(BillingResult billingResult, String purchaseToken);
}
