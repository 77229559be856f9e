/*
 * Base activity shared by the app's screens. It owns a small background executor, a main-thread
 * Handler and a set of dialogs. It also wires in-app purchases, Unity Ads banners, interstitials
 * and rewarded video, and Adjust session counting. Network work runs in Runnables submitted to the
 * executor: each posts the progress dialog with runOnUiThread, makes a blocking request, then
 * posts its result handler back to the UI thread, which checks isFinishing before touching views.
 * Purchases start in buyThisItem or buyThisItemFromString, go to BillingClientLifecycle or the
 * Amazon handler depending on Constants.GAME_SUB_ID, and come back through
 * billingClientLifecycleListener. Subclasses opt into billing by overriding isPaymentActivity and
 * get results through empty hook methods.
 */
package com.brisaro.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.billing.BillingClientLifecycle;
import com.brisaro.common.billing.BillingClientLifecycleListener;
import com.brisaro.common.dialogs.BundleOfferDialog;
import com.brisaro.common.dialogs.BuyChipsDiamondsDialog;
import com.brisaro.common.dialogs.CustomProgressDialog;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.common.dialogs.OfferDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.interfaces.AmazonBillingInterface;
import com.brisaro.common.interfaces.AmazonBillingListener;
import com.brisaro.common.interfaces.BuyChipsDiamondsDialogListener;
import com.brisaro.common.interfaces.OfferDialogListener;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.CheckOffersCompletedRequest;
import com.brisaro.common.platform.requests.GetAmazonCheckoutPricePointBySkuRequest;
import com.brisaro.common.platform.requests.GetAmazonCheckoutPricePointsRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetGoogleCheckoutPricePointBySkuRequest;
import com.brisaro.common.platform.requests.GetGoogleCheckoutPricePointsRequest;
import com.brisaro.common.platform.requests.GetUserBalanceRequest;
import com.brisaro.common.platform.requests.MuteUserRequest;
import com.brisaro.common.platform.requests.ReportChatRequest;
import com.brisaro.common.platform.requests.ReportUserRequest;
import com.brisaro.common.platform.requests.SendGooglePurchaseStateChangedRequest;
import com.brisaro.common.platform.responses.AmazonCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.FriendshipStatusResponse;
import com.brisaro.common.platform.responses.GeneralGoogleCheckoutResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.GoogleCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.OfferWallResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.UserBalanceResponse;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.AdjustIOEvent;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.PlayerMetaData;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;


/**
 * Lifecycle order matters here: onCreate builds the executor, handler and dialogs that the other
 * methods assume exist, onStart attaches billing and counts the session, and onDestroy tears all
 * of it down.
 */
@SuppressLint("Registered")
public class BaseActivity extends ImmersiveActivity {

    protected static final String TAG = "BaseActivity";
    /**
     * Static, so every instance shares it: showRewardedVideoAd sends the current value as the
     * mediation ordinal and then increments it. The first request in the process sends 1, the next
     * 2, and so on.
     */
    protected static int ordinal = 1;
    private Activity activity;
    public MessageDialog messageDialog;
    public BundleOfferDialog wBundleOfferDialog;
    public BuyChipsDiamondsDialog buyChipsDiamondsDialog;
    public UserProfileDialog userProfileDialog;
    /**
     * Built in onCreate and not closable; shown when a request gets no response or the device is
     * offline, and its buttons are routed to onNetworkErrorDialogButton.
     */
    protected GeneralMessageDialog networkConnectionProblemsDialog;
    public OfferDialog offerDialog;
    /**
     * Single progress dialog shared by every background task; shown and hidden only through
     * showProgressBarRunnable and hideProgressBarRunnable.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Runs every blocking network request of this class; created in onCreate and shut down in
     * onDestroy.
     */
    protected ExecutorService executor;
    protected Handler handler;
    /**
     * Last price point passed to buyThisItem. onConsumeFinished hands it to OnPurchaseSuccess when
     * a billing result reports OK, so it must be set before the purchase flow starts.
     */
    protected CheckoutPricePointResponse itemThatPurchasedSuccess;
    /**
     * Background task to resubmit when the user picks the retry button of the network error
     * dialog; fetchChipsRunnable and MuteUserThreadRunnable store themselves here when they run.
     */
    protected Runnable retryRunnable;
    /**
     * Read in onStart and onStop to decide whether this activity takes part in the shared activity
     * count; changed through setIsFlowActivity.
     */
    private boolean is_flow_activity = true;
    /**
     * Remove-ads offer dialog, kept in a field so onDestroy can detach and cancel it.
     */
    private YesNoDialog showOfflineOffer;
    /**
     * Buy handler for offerDialog. A purchase starts only while the activity is alive and the
     * dialog holds an item, but the dialog is dismissed in every case, so a click never leaves it
     * open.
     */
    protected OfferDialogListener offerDialogListener = new OfferDialogListener() {

        @Override
        public void onBuyClicked() {
            if (!isFinishing()) {
                if (offerDialog != null && offerDialog.getItemToBuy() != null) {
                    buyThisItem(offerDialog.getItemToBuy(), false);
                }
            }
            if (offerDialog != null) {
                offerDialog.dismiss();
            }
        }
    };
    /**
     * Bundle offer listener. A purchase goes through buyThisItemFromString using the mixed price
     * point ID of the bundle's parent price point; unlike buyThisItem, that path does not update
     * itemThatPurchasedSuccess.
     */
    public BundleOfferDialog.IListener_BundleOfferDialog wIListener_bundleOfferDialog = new BundleOfferDialog.IListener_BundleOfferDialog() {

        @Override
        public void onBuy() {
            if (!isFinishing()) {
                if (wBundleOfferDialog != null && wBundleOfferDialog.getItemToBuy() != null) {
                    buyThisItemFromString(wBundleOfferDialog.getItemToBuy().parentPricePoint.mixed_price_point_id);
                }
            }
            if (wBundleOfferDialog != null) {
                wBundleOfferDialog.dismiss();
            }
        }

        @Override
        public void onDismissed() {
            if (wBundleOfferDialog != null) {
                wBundleOfferDialog.cancel();
            }
            wBundleOfferDialog = null;
        }
    };
    /**
     * Listener for the buy chips/diamonds dialog. A valid price point starts the purchase, then
     * the dialog's shown flag is cleared and the dialog is dismissed and forgotten. A null price
     * point only shows a toast and leaves the dialog open.
     */
    private BuyChipsDiamondsDialogListener buyChipDiamondListener = new BuyChipsDiamondsDialogListener() {

        @Override
        public void onBuyPricePoint(CheckoutPricePointResponse checkoutPricePointResponse, Boolean isSpecial) {

            if (!isFinishing()) {
                if (checkoutPricePointResponse != null) {
                    buyThisItem(checkoutPricePointResponse, isSpecial);
                    if (buyChipsDiamondsDialog != null) {
                        buyChipsDiamondsDialog.setShown(false);
                        buyChipsDiamondsDialog.dismiss();
                    }
                    buyChipsDiamondsDialog = null;
                } else {
                    CommonApplication.getInstance().showToastShort(getString(R.string.y), true);
                }
            }

        }

        @Override
        public void onClose() {
            if (buyChipsDiamondsDialog != null) {
                if (buyChipsDiamondsDialog.shouldRefreshProfile()) {
                    getProfileDetailsOnDismiss();
                }
                buyChipsDiamondsDialog.removeListener(this);
                buyChipsDiamondsDialog.dismiss();
            }
            buyChipsDiamondsDialog = null;
        }
    };
    /**
     * Touches a view, so background code posts it with runOnUiThread, while result handlers that
     * already run on the UI thread call run directly.
     */
    protected Runnable showProgressBarRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }
        }
    };
    /**
     * Counterpart of showProgressBarRunnable; result paths that showed the spinner call it before
     * showing a message or dialog.
     */
    protected Runnable hideProgressBarRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        }
    };
    AmazonBillingListener amazonBillingListener = new AmazonBillingListener() {
    };
    /**
     * Wraps showNetworkErrorDialog so background tasks can post it with runOnUiThread.
     */
    protected Runnable showNetworkErrorDialogRunnable = () -> {
        showNetworkErrorDialog();
    };
    /**
     * Wraps the blocking balance request so it can be submitted to the executor; calling
     * fetchProfileInGameDetails on the UI thread would block it for the whole request.
     */
    protected Runnable getProfileInGameDetailsRunnable = () -> {
        fetchProfileInGameDetails();
    };
    /**
     * Posted to the UI thread because it builds a dialog. If no offline offer can be set up and
     * the device is online, it fetches chip price points instead, and GetPricePointsRunnable opens
     * the buy dialog on success.
     */
    protected Runnable handleShowOfflineOfferDialogChips = new Runnable() {

        private void showChipsOfferOrFetch() {
            if (showOfflineOfferDialog(VirtualGoodType.CHIPS)) {
                CommonApplication.getInstance().showToastShort(getString(R.string.q5), true);
            } else {
                CommonApplication.getInstance().showToastShort(getString(R.string.q5), true);
                // Connectivity is checked first so an offline device queues no request.
                if (CommonApplication.isNetworkConnected()) {
                    executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
                }
            }
        }

        @Override
        public void run() {
            runOnUiThread(() -> showChipsOfferOrFetch());
        }

    };
    /**
     * Same decision as handleShowOfflineOfferDialogChips, but it shows no toast in either branch.
     */
    protected Runnable handleShowOfflineOfferDialogChipsNoToast = new Runnable() {

        private void fetchChipsIfNoOffer() {
            if (!showOfflineOfferDialog(VirtualGoodType.CHIPS)) {
                if (CommonApplication.isNetworkConnected()) {
                    executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
                }
            }
        }

        @Override
        public void run() {
            runOnUiThread(() -> fetchChipsIfNoOffer());
        }

    };
    /**
     * Background task that asks the server whether offers were completed for chips, then reports
     * the result on the UI thread. It stores itself as retryRunnable first so the network error
     * dialog can run it again.
     */
    protected Runnable fetchChipsRunnable = new Runnable() {

        private void handleFetchChipsResult(Pair<OfferWallResponse, ResponseError> pair) {
            if (isFinishing()) {
                return;
            }
            hideProgressBarRunnable.run();
            // On success with quantity 0, the first message is shown. Any other quantity is put in
            // place of "$1" in the second message; a quantity of 500 gives the text "500".
            if (pair.first != null && OfferWallResponse.OfferWallResponseCode.valueOf(pair.first.code) == OfferWallResponse.OfferWallResponseCode.SUCCESS) {
                if (pair.first.quantity == 0) {
                    if (messageDialog != null) {
                        messageDialog.showMessage(getString(R.string.x4), getString(R.string.l3));
                    }
                } else {
                    if (messageDialog != null) {
                        messageDialog.showMessage(getString(R.string.r3), getString(R.string.s5).replace("$1", String.valueOf(pair.first.quantity)));
                    }
                }
            } else {
                // A null response means the request produced no body, so the network error dialog
                // offers Wi-Fi settings or a retry of this task.
                if (pair.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    // Other response codes are only parsed, not handled.
                    OfferWallResponse.OfferWallResponseCode.valueOf(pair.first.code);
                }
            }
        }

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            // Blocking call made on the executor thread with the stored access code, between
            // showing and hiding the progress dialog.
            final Pair<OfferWallResponse, ResponseError> pair = CheckOffersCompletedRequest.createOnlineRequest(CommonApplication.getInstance().getMainResponse().access_code, VirtualGoodType.CHIPS).call();

            runOnUiThread(() -> handleFetchChipsResult(pair));
        }
    };

    /**
     * Click handler of the banner's button; opens the remove-ads offer unless the activity is
     * finishing.
     */
    private void onBannerAdClicked(View v) {
        if (isFinishing()) {
            return;
        }

        showRemoveAdsDialogOffer();
    }

    /**
     * Runs on the UI thread. The dialog is not closable, so the user must pick one of its buttons.
     */
    private void showNetworkErrorDialog() {
        if (isFinishing()) {
            return;
        }
        if (networkConnectionProblemsDialog != null && !isFinishing()) {
            networkConnectionProblemsDialog.show();
        }
    }

    /**
     * Blocking call that must run off the UI thread. On SUCCESS it copies chips, diamonds and the
     * two feed fields into the shared main response, then calls the
     * onFinishGetProfileInGameDetailsRunnable hook. A null response or any other code leaves the
     * stored values unchanged and skips the hook.
     */
    private void fetchProfileInGameDetails() {
        Pair<UserBalanceResponse, ResponseError> pair = new GetUserBalanceRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
        if (pair.first != null) {
            switch (GeneralResponse.GeneralResponseCode.valueOf(pair.first.code)) {
                case SUCCESS:
                    CommonApplication.getInstance().getMainResponse().chips = pair.first.chips;
                    CommonApplication.getInstance().getMainResponse().diamonds = pair.first.diamonds;
                    CommonApplication.getInstance().getMainResponse().feedfm_enabled = pair.first.feedfm_enabled;
                    CommonApplication.getInstance().getMainResponse().feedfm_privilege = pair.first.feedfm_privilege;
                    // Called on the executor thread, so overrides that touch views must post to
                    // the UI thread.
                    onFinishGetProfileInGameDetailsRunnable();
                    break;
                case AUTHENTICATION_FAILED:
                    break;
                case GENERAL_USER_NOT_FOUND:
                default:
                    break;
            }
        }
    }

    /**
     * Handles the network error dialog's buttons. ID 1 opens the system Wi-Fi settings, ID 2
     * resubmits retryRunnable to the executor if one was stored, and any other ID only closes the
     * dialog.
     */
    private void onNetworkErrorDialogButton(int i) {
        networkConnectionProblemsDialog.dismiss();
        switch (i) {
            case 1:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case 2:
                if (retryRunnable != null) {
                    executor.submit(retryRunnable);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismiss listener for offline offers; cancelling and clearing offerDialog lets the next offer
     * create a new one.
     */
    private void onOfferDialogDismissed(final DialogInterface dialog) {
        if (offerDialog != null) {
            offerDialog.cancel();
        }
        offerDialog = null;
    }

    /**
     * Same clean-up for SKU-based offers, reached through the dismiss listener set in
     * showOfflineOfferDialogBySku.
     */
    private void onOfferDialogBySkuDismissed(final DialogInterface dialog) {
        if (offerDialog != null) {
            offerDialog.cancel();
        }
        offerDialog = null;
    }

    /**
     * The base version only logs; subclasses override it to react after a purchase is consumed.
     * onConsumeFinished passes itemThatPurchasedSuccess, which is null if nothing was bought
     * through buyThisItem.
     */
    public void OnPurchaseSuccess(CheckoutPricePointResponse checkoutPricePointResponse) {
        if (checkoutPricePointResponse != null) {
            Log.verbose(TAG, "OnPurchaseSuccess() with checkoutPricePointResponse is called!");
        }
    }

    /**
     * Loaded Unity banner view. Non-null means a banner is loaded, and this is the flag the show,
     * hide, destroy and init methods check.
     */
    private View bannerAd;

    /**
     * Acts only when a banner is loaded. The frame lookup is wrapped because a layout without that
     * frame makes findViewById return null and setVisibility throw.
     */
    public void bannerAdsMmDestroy() {
        Log.info("UnityAds", "BannerAdDestroy! ");
        if (bannerAd != null) {
            UnityBanners.destroy();
            bannerAd = null;

            try {
                this.findViewById(R.id.O6).setVisibility(View.GONE);
            } catch (Exception ex) {
                Log.d("UnityAds", "BannerAdDestroy: ", ex);
            }

        }
    }

    /**
     * Only hides the frame; the loaded banner stays attached, so bannerAdsMmShow can bring it back
     * without reloading.
     */
    public void bannerAdsMmHide() {
        if (bannerAd != null) {
            this.findViewById(R.id.O6).setVisibility(View.GONE);
        }
    }

    /**
     * Registers a Unity banner listener and loads the "banner" placement, but only while no banner
     * is loaded. The listener captures the frame, container and button found here, so the layout
     * must contain all three.
     */
    public void bannerAdsMmInitAndShow() {

        if (isFinishing()) {
            return;
        }

        final FrameLayout adFrame = findViewById(R.id.O6);
        final FrameLayout bannerContainer = findViewById(R.id.P6);
        final Button adButton = findViewById(R.id.N6);

        if (bannerAd == null) {
            Log.info("UnityAdsBanner", "BannerAdInit is being set!");

            UnityBanners.setBannerListener(new IUnityBannerListener() {
                @Override
                public void onUnityBannerClick(String placementId) {
                    Log.info("UnityAdsBanner", "onUnityBannerClick: " + placementId);
                }

                @Override
                public void onUnityBannerError(String message) {
                    Log.info("UnityAdsBanner", "onUnityBannerError: " + message);
                    // A failed load hides the frame and button and clears bannerAd, so the next
                    // call to bannerAdsMmInitAndShow tries again.
                    adFrame.setVisibility(View.GONE);
                    adButton.setVisibility(View.GONE);
                    bannerAd = null;
                }

                @Override
                public void onUnityBannerHide(String placementId) {
                    Log.info("UnityAdsBanner", "onUnityBannerHide: " + placementId);
                }

                @Override
                public void onUnityBannerLoaded(String placementId, View view) {
                    try {

                        Log.info("UnityAdsBanner", "onUnityBannerLoaded: " + placementId);
                        adFrame.setVisibility(View.VISIBLE);
                        adButton.setVisibility(View.VISIBLE);
                        // Storing the view marks the banner as loaded for the show, hide and
                        // destroy methods.
                        bannerAd = view;

                        //Add banner ad to layout
                        if (bannerContainer.getChildCount() == 0) {
                            // The view is added only to an empty container, because Android throws
                            // IllegalStateException when a view that already has a parent is added
                            // again.
                            bannerContainer.addView(bannerAd);
                        }
                        bannerContainer.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        CommonApplication.getInstance().logException(ex);
                    }
                }

                @Override
                public void onUnityBannerShow(String placementId) {
                    Log.info("UnityAdsBanner", "onUnityBannerShow: " + placementId);
                }

                @Override
                public void onUnityBannerUnloaded(String placementId) {
                    // On unload the container is emptied and bannerAd cleared, while the frame and
                    // button stay visible.
                    try {
                        Log.info("UnityAdsBanner", "onUnityBannerUnloaded: " + placementId);
                        adFrame.setVisibility(View.VISIBLE);
                        adButton.setVisibility(View.VISIBLE);
                        bannerContainer.removeAllViews();
                        bannerAd = null;
                    } catch (Exception ex) {
                        Log.d("UnityAdsBanner", "onUnityBannerUnloaded: ", ex);
                    }
                }
            });

            UnityBanners.loadBanner(this, "banner");

            // The click handler is attached only when a new load starts.
            adButton.setOnClickListener(this::onBannerAdClicked);
        } else {
            Log.info("UnityAds", "BannerAdInit is already set");
        }
    }

    /**
     * Makes the frame visible again only if a banner is loaded.
     */
    public void bannerAdsMmShow() {
        if (bannerAd != null) {
            this.findViewById(R.id.O6).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rejects a null price point with a toast. Otherwise it remembers the price point for
     * onConsumeFinished and starts the purchase on Google billing unless the build's sub-ID is one
     * of the two Amazon values. It records a purchase-started analytics event on both platforms.
     */
    public void buyThisItem(CheckoutPricePointResponse checkoutPricePointResponse, Boolean isSpecial) {
        if (checkoutPricePointResponse == null) {
            CommonApplication.getInstance().showToastShort(getString(R.string.M0), true);
            Log.error(TAG, "buyThisItem error checkoutPricePointResponse=null !!!");
            return;
        }
        itemThatPurchasedSuccess = checkoutPricePointResponse;
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            // For Amazon sub-IDs, this path only fetches the Amazon billing handler from the
            // application.
            CommonApplication.getInstance().getAmazonBilling();
        } else {
            startBillingPurchase(checkoutPricePointResponse.mixed_price_point_id);
        }
        AnalyticsUtils.trackPurchaseStarted(checkoutPricePointResponse);
    }

    /**
     * Buys by mixed price point ID rather than by price point object; used by the bundle offer.
     * Analytics gets only the ID.
     */
    public void buyThisItemFromString(String mixedPricePointId) {
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            CommonApplication.getInstance().getAmazonBilling();
        } else {
            Log.debug(TAG, "buyThisItemFromString: " + mixedPricePointId);
            startBillingPurchase(mixedPricePointId);
        }
        AnalyticsUtils.trackPurchaseStartedById(mixedPricePointId);
    }

    /**
     * Sends the user back to login when the server no longer knows them; called by
     * GetPricePointsRunnable and GetPricePointBySkuRunnable for response code 102.
     */
    public void generalUserIsNotFound() {
        Log.info(TAG, "generalUserIsNotFound(), goto Login Activity");
        CommonApplication.getInstance().putString(getString(R.string.d), null);
        finish();
        Intent intent = new Intent(this, CommonApplication.getLoginActivityClass());
        // CLEAR_TOP removes any activities above an existing login activity in the task. This
        // activity finishes first, after clearing the stored access code.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Chip and diamond handlers check connectivity first; when offline, the network error dialog
     * is shown and no work is submitted.
     */
    public void getChipsHandler() {
        if (CommonApplication.isNetworkConnected()) {
            executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
        } else {
            networkConnectionProblemsDialog.show();
        }
    }

    public void getDiamondsHandler() {
        if (CommonApplication.isNetworkConnected()) {
            executor.submit(new GetPricePointsRunnable(VirtualGoodType.DIAMONDS));
        } else {
            networkConnectionProblemsDialog.show();
        }
    }

    /**
     * Initializes Unity Ads with the game ID from string resources and the application's test-mode
     * flag, and does nothing when ads are disabled. Mediation metadata is committed before
     * initialize so the SDK sees it at startup. Results are only logged.
     */
    public void initUnityAds() {
        if (CommonApplication.getInstance().isAdsDisabled()) {
            return;
        }

        MediationMetaData mediationMetaData = new MediationMetaData(this);
        mediationMetaData.setName("mediationPartner");
        mediationMetaData.setVersion("v12345");
        mediationMetaData.commit();

        UnityAds.initialize(getApplicationContext(), getString(R.string.L4), CommonApplication.getInstance().unityAdsTestMode, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.info("UnityAds", "onInitializationComplete");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                Log.error("UnityAds", "Unity Ads initialization failed with error: [" + unityAdsInitializationError + "] " + s);
            }
        });
    }

    /**
     * Loads an interstitial ("video" placement) and shows it as soon as it is loaded.
     */
    public void interstitialRequestAndShowNow() {
        // The ad is shown on this activity as soon as it loads; load and show failures are only
        // logged, and the other show callbacks do nothing.
        UnityAds.load("video", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                UnityAds.show(BaseActivity.this, s, new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                        Log.error("UnityAds", "Unity Ads failed to show " + s + ": " + s1);
                    }

                    @Override
                    public void onUnityAdsShowStart(String s) {
                    }

                    @Override
                    public void onUnityAdsShowClick(String s) {
                    }

                    @Override
                    public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    }
                });
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                Log.error("UnityAds", "Unity Ads failed to load ad for " + s + " with error: [" + unityAdsLoadError + "] " + s1);
            }
        });
    }

    /**
     * Instantiates the billing handler class whose name is stored in the string resources.
     */
    @SuppressWarnings("rawtypes")
    public final void initBillingHandler() {
        try {
            // An empty resource means this build has no billing handler, so the method returns
            // without setting one.
            if (getString(R.string.x).equals("")) {
                return;
            }
            // The class is loaded by reflection and built with its public no-argument constructor.
            // If the class is missing or cannot be built, the exception is logged and no handler
            // is set.
            Class billingHandlerClass = Class.forName(getString(R.string.x));
            CommonApplication.getInstance().setAmazonBilling((AmazonBillingInterface) billingHandlerClass.newInstance());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "Init Billing FAIL!!! ", e);
            return;
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.d(TAG, "Init Billing FAIL!!! ", e);
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.d(TAG, "Init Billing FAIL!!! ", e);
            return;
        }
    }

    /**
     * Starts a Google purchase by querying product details for the ID; BillingClientLifecycle
     * carries the flow on from there. If the client is not ready, the device is offline, or the
     * query throws, the same error toast appears and no purchase starts.
     */
    public final void startBillingPurchase(String mixedPricePointId) {
        if (BillingClientLifecycle.getInstance().isReady() && CommonApplication.isNetworkConnected()) {
            try {
                BillingClientLifecycle.getInstance().queryProductDetails(this, mixedPricePointId);
            } catch (IllegalStateException illegalStateException) {
                CommonApplication.getInstance().logException(illegalStateException);
                CommonApplication.getInstance().showToastShort(getString(R.string.v5), false);
            } catch (Exception ex) {
                CommonApplication.getInstance().logException(ex);
                CommonApplication.getInstance().showToastShort(getString(R.string.v5), false);
            }

        } else {
            CommonApplication.getInstance().showToastShort(getString(R.string.v5), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.debug(TAG, "onActivityResult " + requestCode + ", " + resultCode + ", " + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reached through the listener's onBillingError. It does nothing while the billing client is
     * not ready. An OK response code counts as a finished consumption and triggers
     * OnPurchaseSuccess for itemThatPurchasedSuccess; other codes are only logged.
     */
    public void onConsumeFinished(BillingResult billingResult, String purchase) {
        Log.debug(TAG, "IabHelper.OnConsumeFinishedListener.gApiConsumeFinishedListener");
        if (!BillingClientLifecycle.getInstance().isReady()) {
            return;
        }
        int responseCode = billingResult.getResponseCode();
        Log.debug(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Log.debug(TAG, "onConsumeFinished says Consume Success");
            OnPurchaseSuccess(itemThatPurchasedSuccess);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // The pool has no core threads and at most 10. The SynchronousQueue holds nothing, so each
        // task needs a free or new thread, and an eleventh task arriving while 10 run is silently
        // dropped by DiscardPolicy. Idle threads end after 1 second, and after shutdown in
        // onDestroy, submitted tasks are dropped the same way.
        executor = new ThreadPoolExecutor(0,
                10,
                1,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardPolicy());
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onCreate.
        handler = new Handler();

        // The progress dialog holds the activity through a WeakReference and can be cancelled by
        // the user.
        progressDialog = new CustomProgressDialog(new WeakReference<Activity>(this));
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(true);
        messageDialog = new MessageDialog(this);

        // Three-button dialog: each layout is paired with the string at the same index. The button
        // ID the user picks goes to onNetworkErrorDialogButton.
        networkConnectionProblemsDialog = new GeneralMessageDialog(
                this,
                getString(R.string.e3),
                new int[]{R.layout.I, R.layout.I, R.layout.J},
                new int[]{R.string.c3, R.string.f3, R.string.d3});
        networkConnectionProblemsDialog.setClosable(false);

        networkConnectionProblemsDialog.setOnButtonClickListener(buttonId -> {
            onNetworkErrorDialogButton(buttonId);
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // messageDialog is released only for payment activities. For each dialog, the dismiss
        // listener is removed before hide and cancel, so tear-down does not run callbacks such as
        // onOfferDialogDismissed.
        if (isPaymentActivity() && messageDialog != null) {
            messageDialog.setOnDismissListener(null);
            messageDialog.hide();
            messageDialog.cancel();
            messageDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog = null;
        }
        if (userProfileDialog != null) {
            userProfileDialog.hide();
            userProfileDialog.cancel();
            userProfileDialog = null;
        }
        if (networkConnectionProblemsDialog != null) {
            networkConnectionProblemsDialog.hide();
            networkConnectionProblemsDialog.cancel();
            networkConnectionProblemsDialog = null;
        }
        if (buyChipsDiamondsDialog != null) {
            buyChipsDiamondsDialog.removeListener(buyChipDiamondListener);
            buyChipsDiamondsDialog.setOnDismissListener(null);
            buyChipsDiamondsDialog.hide();
            buyChipsDiamondsDialog.cancel();
            buyChipsDiamondsDialog = null;
            // The listener is dropped only when a dialog existed.
            buyChipDiamondListener = null;
        }
        if (offerDialog != null) {
            offerDialog.setOnDismissListener(null);
            offerDialog.hide();
            offerDialog.cancel();
            offerDialog = null;
        }

        if (wBundleOfferDialog != null) {
            wBundleOfferDialog.setOnDismissListener(null);
            wBundleOfferDialog.hide();
            wBundleOfferDialog.cancel();
            wBundleOfferDialog = null;
        }

        if (showOfflineOffer != null) {
            showOfflineOffer.setOnDismissListener(null);
            showOfflineOffer.hide();
            showOfflineOffer.cancel();
            showOfflineOffer = null;
        }

        // The banner is destroyed, the executor stops taking tasks, and all pending Handler posts
        // are removed, so nothing queued runs against the destroyed activity.
        bannerAdsMmDestroy();
        if (executor != null) {
            executor.shutdown();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Empty hook. fetchProfileInGameDetails calls it on the executor thread after a successful
     * balance update.
     */
    public void onFinishGetProfileInGameDetailsRunnable() {
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.debug(TAG, "onPause");
        // Adjust is paused and resumed with each activity, so it follows the app's foreground
        // time.
        Adjust.onPause();
        if (isPaymentActivity()) {
            CommonApplication.getInstance().getAmazonBilling();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.debug(TAG, "onResume");
        Adjust.onResume();
        // On Amazon payment activities the billing handler is rebuilt by initBillingHandler on
        // every resume.
        if (isPaymentActivity() && (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)) {
            CommonApplication.getInstance().getAmazonBilling();
            initBillingHandler();
            CommonApplication.getInstance().getAmazonBilling();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.debug(TAG, "onStart");
        // initGoogleBilling attaches only for non-Amazon payment activities, and it does so on
        // every start.
        initGoogleBilling();
        if (is_flow_activity) {
            try {
                // For flow activities, the shared count rising from 0 marks a new session and
                // sends the Adjust session event. Moving between two flow activities starts the
                // second before the first stops, so the count goes 1, 2, 1 and no new session is
                // sent.
                if (CommonApplication.getInstance().getActivityCount() == 0) {
                    Log.debug(TAG, "session opens............ (is_flow_activity)");
                    Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.SESSION.getValue()));
                }
                CommonApplication.getInstance().setActivityCount(CommonApplication.getInstance().getActivityCount() + 1);
                Log.debug(TAG, "onStart.onActivityCount: " + CommonApplication.getInstance().getActivityCount());
            } catch (Exception ex) {
                Log.error(TAG, "onStart.ex: " + ex);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.debug(TAG, "onStop");

        if (is_flow_activity) {
            try {
                // Reaching 0 only logs the session end. onStart and onStop each read
                // is_flow_activity, so changing it between the two calls would leave the shared
                // count unbalanced.
                CommonApplication.getInstance().setActivityCount(CommonApplication.getInstance().getActivityCount() - 1);
                Log.debug(TAG, "onStop.onActivityCount: " + CommonApplication.getInstance().getActivityCount());
                if (CommonApplication.getInstance().getActivityCount() == 0) {
                    Log.debug(TAG, "session close............ (is_flow_activity)");
                }
            } catch (Exception ex) {
                Log.error(TAG, "onStop.ex: " + ex);
            }
        }
    }

    /**
     * Fetches price points for the given type in the background; on success GetPricePointsRunnable
     * opens the buy dialog on that type.
     */
    public void openBuyChipsDiamondsDialog(VirtualGoodType virtualGoodType) {
        if (CommonApplication.isNetworkConnected()) {
            executor.submit(new GetPricePointsRunnable(virtualGoodType));
        } else {
            networkConnectionProblemsDialog.show();
        }
    }

    /**
     * Queries Google billing for purchases on non-Amazon payment activities.
     */
    public void queryGoogleBillingForPurchases() {
        if (isPaymentActivity() && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON_PRO) {
            BillingClientLifecycle.getInstance().queryPurchases();
        }
    }

    @Override
    public void setIsFlowActivity(boolean b) {
        // The flag is also kept locally, because onStart and onStop read the local copy.
        super.setIsFlowActivity(b);
        is_flow_activity = b;
    }

    /**
     * Shows a Yes/No offer for the platform's offline instant chips offer, and shows nothing if
     * the main response has none. In the template, "$1" becomes the formatted chip value and "$2"
     * the price with two decimals and a dollar sign, so 4.5 becomes "4.50 $". String.format uses
     * the default locale, which may print a decimal comma.
     */
    public void showBuyInGameFeature(final String dialogTitle, final String dialogMsgTemplate) {
        final CheckoutPricePointResponse offer;
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            offer = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon;
        } else {
            offer = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;
        }
        if (offer == null) {
            return;
        }
        final YesNoDialog dialog = new YesNoDialog(this, "", "");
        dialog.setListener(new YesNoDialogListener() {

            @Override
            public void onYes() {
                buyThisItem(offer, false);
            }

            @Override
            public void onNo() {

            }
        });
        // Neither button dismisses this dialog explicitly, unlike in showDialogOffer.
        dialog.showMessage(dialogTitle, dialogMsgTemplate.replace("$1", FormatMoney.format(offer.value)).replace("$2", String.format("%.2f $", offer.price)));
    }

    /**
     * Builds a new buy dialog on each call and picks its tab: CHIPS 0, DIAMONDS 1, EARN_CHIPS 2.
     * Any other non-null type creates the dialog without calling showForType, but the listener is
     * still attached.
     */
    public void showChipsDiamonds(@Nullable VirtualGoodType virtualGoodType) {
        if (isFinishing() || virtualGoodType == null) {
            return;
        }
        buyChipsDiamondsDialog = new BuyChipsDiamondsDialog(this);

        if (virtualGoodType == VirtualGoodType.CHIPS) {
            buyChipsDiamondsDialog.showForType(0);
        } else if (virtualGoodType == VirtualGoodType.DIAMONDS) {
            buyChipsDiamondsDialog.showForType(1);
        } else if (virtualGoodType == VirtualGoodType.EARN_CHIPS) {
            buyChipsDiamondsDialog.showForType(2);
        }

        if (buyChipsDiamondsDialog != null) {
            buyChipsDiamondsDialog.setListener(buyChipDiamondListener);
        }
    }

    /**
     * Same offer lookup and template as showBuyInGameFeature, but both buttons dismiss the dialog.
     */
    public void showDialogOffer(final String dialogTitle, final String dialogMsgTemplate) {
        final CheckoutPricePointResponse offer;
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            offer = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon;
        } else {
            offer = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;
        }
        if (offer == null) {
            return;
        }
        final YesNoDialog yesNoDialog = new YesNoDialog(this, "", "");
        yesNoDialog.setListener(new YesNoDialogListener() {


            @Override
            public void onYes() {
                buyThisItem(offer, false);
                if (yesNoDialog != null) {
                    yesNoDialog.dismiss();
                }
            }


            @Override
            public void onNo() {
                if (yesNoDialog != null) {
                    yesNoDialog.dismiss();
                }
            }
        });
        yesNoDialog.showMessage(dialogTitle, dialogMsgTemplate.replace("$1", FormatMoney.format(offer.value)).replace("$2", String.format("%.2f $", offer.price)));
    }

    /**
     * Toast at the bottom, lifted by 4% of the screen height; on a 1920-pixel screen, 76.8 is
     * truncated to 76 pixels.
     */
    public void showMessageAfterPayment() {
        CommonApplication.getInstance().showToastInternal(getString(R.string.u5), true, Gravity.BOTTOM, 0, (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.04f));
    }

    /**
     * Returns false when the activity is finishing, when the main response is missing, or when
     * checkOfflineInstantOffer(true) rejects the offer. Otherwise it sets offerDialog up for the
     * CHIPS offline instant offer and returns true.
     */
    public boolean showOfflineOfferDialog(VirtualGoodType virtualGoodType) {
        if (isFinishing() || CommonApplication.getInstance().getMainResponse() == null) {
            return false;
        }

        if (!CommonApplication.getInstance().checkOfflineInstantOffer(true)) {
            return false;
        }

        offerDialog = new OfferDialog(this, this, offerDialogListener);
        offerDialog.setMeUpForOfflineInstantOffer(VirtualGoodType.CHIPS);
        // The dismiss listener clears offerDialog so the next offer builds a fresh one.
        offerDialog.setOnDismissListener(v -> {
            onOfferDialogDismissed(v);
        });


        return true;
    }

    /**
     * Builds offerDialog around the given price point; returns false only when the activity is
     * finishing.
     */
    public boolean showOfflineOfferDialogBySku(CheckoutPricePointResponse checkoutPricePointsResponse) {
        if (isFinishing()) {
            return false;
        }

        offerDialog = new OfferDialog(this, this, offerDialogListener);
        offerDialog.setMeUpBySkuInstantOffer(checkoutPricePointsResponse);
        offerDialog.setOnDismissListener(v -> {
            onOfferDialogBySkuDismissed(v);
        });
        return true;

    }

    /**
     * Builds the remove-ads Yes/No dialog from the platform's offline instant chips offer, and
     * returns early when there is none. Its template has three placeholders: "$1" the formatted
     * value, "$2" another string resource and "$3" the price to two decimals.
     */
    public void showRemoveAdsDialogOffer() {

        final CheckoutPricePointResponse offer;
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            offer = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon;
        } else {
            offer = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;
        }
        if (offer == null) {
            return;
        }

        showOfflineOffer = new YesNoDialog(this, "", "");
        showOfflineOffer.setListener(new YesNoDialogListener() {


            @Override
            public void onYes() {
                buyThisItem(offer, false);
            }


            @Override
            public void onNo() {
                showOfflineOffer.dismiss();
            }
        });
        // The dialog can be cancelled by the user, and the No button dismisses it; Yes only starts
        // the purchase.
        showOfflineOffer.setCancelable(true);
        showOfflineOffer.showMessage(getString(R.string.w), getString(R.string.v).replace("$1", FormatMoney.format(offer.value)).replace("$2", getString(R.string.d0)).replace("$3", String.format("%.2f $", offer.price)));
    }

    /**
     * Tags the player with a server ID and sends the static mediation ordinal, then loads the
     * "rewardedVideo" placement and shows it as soon as it loads. The listener gets onError for
     * load or show failures, onStart when playback begins, and onComplete with the completion
     * state, which the caller uses to decide on the reward. Clicks are ignored.
     */
    public void showRewardedVideoAd(VideoRewardListener videoRewardListener) {

        PlayerMetaData playerMetaData = new PlayerMetaData(this);
        playerMetaData.setServerId("rikshot");
        playerMetaData.commit();

        MediationMetaData mediationMetaData = new MediationMetaData(this);
        mediationMetaData.setOrdinal(ordinal++);
        mediationMetaData.commit();

        UnityAds.load("rewardedVideo", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                UnityAds.show(BaseActivity.this, s, new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                        videoRewardListener.onError(s1);
                    }

                    @Override
                    public void onUnityAdsShowStart(String s) {
                        videoRewardListener.onStart(s);
                    }

                    @Override
                    public void onUnityAdsShowClick(String s) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                        videoRewardListener.onComplete(s, unityAdsShowCompletionState);
                    }
                });
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                Log.error("UnityAds", "Unity Ads failed to load ad for " + s + " with error: [" + unityAdsLoadError + "] " + s1);
                videoRewardListener.onError(s1);
            }
        });
    }

    /**
     * Formats milliseconds since the epoch in the device's default time zone as
     * day/month/four-digit year, a space, then 24-hour time with seconds. The quoted space in the
     * pattern is a literal.
     */
    public String timestampToDate(long timestamp) {
        java.util.Date date = new java.util.Date(timestamp);
        return new java.text.SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss").format(date);
    }

    /**
     * Runs on the UI thread after the server accepted a purchase. The payment toast appears only
     * for a purchased price point without a mystery bonus. Any bonus price point is offered
     * through showBonusOfferDialog, and the purchased price goes to Adjust as revenue in USD.
     */
    public final void handlePurchaseResponse(GeneralGoogleCheckoutResponse generalGoogleCheckoutResponse) {
        Log.debug(TAG, "--onPurchaseStateChange--OnPurchaseSuccess");
        if (generalGoogleCheckoutResponse == null) {
            Log.debug(TAG, "--generalGoogleCheckoutResponse is null");
        } else {
            Log.debug(TAG, "--generalGoogleCheckoutResponse is OK");
            if (generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint == null) {
                Log.debug(TAG, "--generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint is null");
            } else {
                Log.debug(TAG, "--generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint is OK");
            }
            if (generalGoogleCheckoutResponse.purchasedGoogleCheckoutPricePoint != null
                    && generalGoogleCheckoutResponse.purchasedGoogleCheckoutPricePoint.mysteryBonus == null) {
                showMessageAfterPayment();
            }
            if (generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint != null) {
                showBonusOfferDialog(generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint);
            }
            if (generalGoogleCheckoutResponse.purchasedGoogleCheckoutPricePoint != null) {
                AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.PURCHASE.getValue());
                adjustEvent.setRevenue(generalGoogleCheckoutResponse.purchasedGoogleCheckoutPricePoint.price, "USD");
                Adjust.trackEvent(adjustEvent);
            }
        }
    }

    /**
     * Starts Google billing, only for payment activities on non-Amazon builds.
     */
    public final void initGoogleBilling() {
        if (isPaymentActivity() && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON_PRO) {
            Log.debug(TAG, "Starting to init Google Billing");
            // Attaching hands billingClientLifecycleListener to the billing client; this is how
            // purchases and billing errors reach this activity.
            BillingClientLifecycle.getInstance().attach(this, billingClientLifecycleListener);
        }
    }

    /**
     * Returns false here; payment screens override it to enable Google billing, Amazon handler
     * setup and the messageDialog release in onDestroy.
     */
    public boolean isPaymentActivity() {
        return false;
    }

    /**
     * Offers a bonus price point in a Yes/No dialog; the placeholder title and text are replaced
     * by showMessage. Chips use one template and every other type the other, with "$1" the
     * formatted value and "$2" the price. Nothing is shown for a null price point.
     */
    public final void showBonusOfferDialog(CheckoutPricePointResponse checkoutPricePointResponse) {
        Log.info(TAG, "showBonusOfferDialog: " + checkoutPricePointResponse);
        final YesNoDialog dialog = new YesNoDialog(this, "x", "x");
        if (checkoutPricePointResponse != null) {
            dialog.setListener(new YesNoDialogListener() {


                @Override
                public void onYes() {
                    buyThisItem(checkoutPricePointResponse, false);
                    dialog.dismiss();
                }


                @Override
                public void onNo() {
                    dialog.dismiss();
                }
            });
            dialog.showMessage(
                    getString(R.string.V),
                    getString(checkoutPricePointResponse.virtual_good_type == VirtualGoodType.CHIPS ? R.string.T : R.string.U)
                            .replace("$1", FormatMoney.format(checkoutPricePointResponse.value)).replace("$2", String.format("%.2f $", checkoutPricePointResponse.price)));
        }
    }

    /**
     * Empty hooks that subclasses override; this class supplies no behavior for them.
     */
    public void firstTimeToFetchProfileUserDetails() {
    }

    public void onFinishGetProfileInGameDetailsRunnable(int count) {
    }

    public void getEarnChipsHandler() {
    }

    public void runExtraCodeAfterFetchProfileUserDetails() {
    }

    public void getProfileDetailsOnDismiss() {
    }

    /**
     * Callbacks for showRewardedVideoAd; onError receives the SDK's message for both load and show
     * failures.
     */
    public interface VideoRewardListener {
        void onStart(String placementId);

        void onError(String message);

        void onComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState);
    }

    /**
     * Fetches all chip and diamond price points for the platform, caches them in the application
     * and opens the buy dialog on the requested type. Amazon and Google responses are converted to
     * one CheckoutPricePointsResponse, so the rest of the flow is shared.
     */
    public class GetPricePointsRunnable implements Runnable {
        @Nullable
        public final VirtualGoodType virtualGoodType;

        public GetPricePointsRunnable(@Nullable VirtualGoodType virtualGoodType) {
            this.virtualGoodType = virtualGoodType;
        }

        private void showChipsDiamondsOnUi() {
            if (virtualGoodType != null) {
                showChipsDiamonds(virtualGoodType);
            }
        }

        private void showPricePointsError() {
            CommonApplication.getInstance().showToastShort(getString(R.string.z), false);
        }

        @Override
        public void run() {
            if (CommonApplication.isNetworkConnected()) {
                runOnUiThread(showProgressBarRunnable);
                Pair<CheckoutPricePointsResponse, ResponseError> pair;
                if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
                    Pair<AmazonCheckoutPricePointsResponse, ResponseError> pairForTempUsage = new GetAmazonCheckoutPricePointsRequest(
                            CommonApplication.getInstance().getMainResponse().access_code, VirtualGoodType.BOTH, virtualGoodType).call();

                    // If the request returned no body, first stays null and second carries the
                    // error, which leads to the error toast below.
                    pair = new Pair<>(pairForTempUsage.first == null ? null : pairForTempUsage.first.getCheckoutPricePointsResponse(), pairForTempUsage.second);
                } else {
                    Pair<GoogleCheckoutPricePointsResponse, ResponseError> pairForTempUsage = new GetGoogleCheckoutPricePointsRequest(
                            CommonApplication.getInstance().getMainResponse().access_code, VirtualGoodType.BOTH, virtualGoodType).call();

                    pair = new Pair<>(pairForTempUsage.first == null ? null : pairForTempUsage.first.getCheckoutPricePointsResponse(), pairForTempUsage.second);
                }

                // On success the cached lists are replaced with new empty ones and refilled, so
                // price points from an earlier fetch never remain; entries of any other type are
                // dropped.
                if (pair.first != null && CheckoutPricePointsResponse.CheckoutPricePointsResponseCode.valueOf(pair.first.code) == CheckoutPricePointsResponse.CheckoutPricePointsResponseCode.SUCCESS) {
                    CommonApplication.getInstance().setLoyaltyLevelDetails(pair.first.loyaltyLevelDetails);
                    CommonApplication.getInstance().setChipsPricePoints(new ArrayList<>());
                    CommonApplication.getInstance().setDiamondsPricePoints(new ArrayList<>());

                    for (final CheckoutPricePointResponse checkoutPricePointResponse : pair.first.checkoutPricePointsResponse) {
                        if (checkoutPricePointResponse.virtual_good_type == VirtualGoodType.CHIPS) {
                            CommonApplication.getInstance().getChipsPricePoints().add(checkoutPricePointResponse);
                        } else if (checkoutPricePointResponse.virtual_good_type == VirtualGoodType.DIAMONDS) {
                            CommonApplication.getInstance().getDiamondsPricePoints().add(checkoutPricePointResponse);
                        }
                    }

                    runOnUiThread(hideProgressBarRunnable);
                    runOnUiThread(() -> showChipsDiamondsOnUi());
                } else if (pair.first != null && pair.first.code == 102) {
                    // Code 102 sends the user back to login through generalUserIsNotFound.
                    generalUserIsNotFound();
                } else {
                    runOnUiThread(hideProgressBarRunnable);
                    runOnUiThread(() -> showPricePointsError());
                }
            } else {
                // Offline at run time, the network error dialog is shown and no request is sent.
                runOnUiThread(showNetworkErrorDialogRunnable);
            }
        }
    }

    /**
     * Sets or clears a mute on a user and updates the given profile dialog; it stores itself as
     * retryRunnable so it can be retried.
     */
    public class MuteUserThreadRunnable implements Runnable {
        public final UserProfileDialog userProfileDialog;
        public final long userId;
        public final MuteUserRequest.BLOCKTYPE blockType;

        public MuteUserThreadRunnable(UserProfileDialog userProfileDialog, long l, int i) {
            this.userProfileDialog = userProfileDialog;
            this.userId = l;
            // 0 means UNSET; any other value, such as 1 or -1, means SET.
            blockType = i == 0 ? MuteUserRequest.BLOCKTYPE.UNSET : MuteUserRequest.BLOCKTYPE.SET;
        }


        private void onMuteUserResult(Pair<GeneralResponse, ResponseError> pair) {
            if (isFinishing()) {
                return;
            }
            // On success the dialog's blocked state becomes 1 for SET and 0 for UNSET. A null
            // response shows the network error dialog, and the listed error codes show a generic
            // error toast.
            if (pair.first != null && GeneralResponse.GeneralResponseCode.valueOf(pair.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                if (blockType == MuteUserRequest.BLOCKTYPE.SET) {
                    userProfileDialog.setBlocked(1);
                } else {
                    userProfileDialog.setBlocked(0);
                }
                hideProgressBarRunnable.run();
            } else {
                hideProgressBarRunnable.run();
                if (pair.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    switch (GeneralResponse.GeneralResponseCode.valueOf(pair.first.code)) {

                        case SUCCESS:
                            break;
                        case GENERAL_USER_NOT_FOUND:
                        case AUTHENTICATION_FAILED:
                        case USER_NOT_ELIGIBLE_FOR_DAILY_BONUS:
                        case INVALID_USER_NAME:
                        case MISSING_FIELDS:
                        case UNRECOGNIZED:
                        case SERVER_ERROR:
                            CommonApplication.getInstance().showToastShort(getString(R.string.M0), false);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            final Pair<GeneralResponse, ResponseError> pair = new MuteUserRequest(userId, blockType).call();

            runOnUiThread(() -> onMuteUserResult(pair));
        }
    }

    /**
     * Reports a chat message with the stored access code. Unlike MuteUserThreadRunnable, it does
     * not store itself for retry.
     */
    public class SendChatReportRunnable implements Runnable {
        public final String chatRoomId;
        public final String reportedUser;
        public long messageId;
        public long reportTime;

        public SendChatReportRunnable(String chatRoomId, String reportedUser, long messageId, long reportTime) {
            this.chatRoomId = chatRoomId;
            this.reportedUser = reportedUser;
            this.messageId = messageId;
            this.reportTime = reportTime;
        }

        private void showProgressOnUi() {
            BaseActivity.this.showProgressBarRunnable.run();
        }

        private void onChatReportResult(Pair<GeneralResponse, ResponseError> pair) {
            if (isFinishing()) {
                return;
            }
            // Success shows a confirmation toast and a null response a generic error toast; any
            // other code only hides the progress dialog.
            if (pair.first != null && GeneralResponse.GeneralResponseCode.valueOf(pair.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                BaseActivity.this.hideProgressBarRunnable.run();
                CommonApplication.getInstance().showToastShort(getString(R.string.y5), false);
            } else {
                BaseActivity.this.hideProgressBarRunnable.run();
                if (pair.first == null) {
                    CommonApplication.getInstance().showToastShort(getString(R.string.M0), false);
                } else {
                    switch (GeneralResponse.GeneralResponseCode.valueOf(pair.first.code)) {

                        case SUCCESS:
                            break;
                        case GENERAL_USER_NOT_FOUND:
                            break;
                        case AUTHENTICATION_FAILED:
                            break;
                        case USER_NOT_ELIGIBLE_FOR_DAILY_BONUS:
                            break;
                        case INVALID_USER_NAME:
                            break;
                        case MISSING_FIELDS:
                            break;
                        case SERVER_ERROR:
                            break;
                        case UNRECOGNIZED:
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            runOnUiThread(() -> showProgressOnUi());
            final Pair<GeneralResponse, ResponseError> pair = new ReportChatRequest(CommonApplication.getInstance().getMainResponse().access_code, chatRoomId, reportedUser, messageId, reportTime).call();
            runOnUiThread(() -> onChatReportResult(pair));
        }
    }

    /**
     * Same flow as SendChatReportRunnable, but it reports a user by ID with a reason.
     */
    public class SendReportRunnable implements Runnable {
        public String reason;
        public long reportedUserId;

        public SendReportRunnable(String reason, long reportedUserId) {
            this.reason = reason;
            this.reportedUserId = reportedUserId;
        }

        private void showProgressOnUi() {
            BaseActivity.this.showProgressBarRunnable.run();
        }

        private void onReportResult(Pair<GeneralResponse, ResponseError> pair) {
            if (isFinishing()) {
                return;
            }
            if (pair.first != null && GeneralResponse.GeneralResponseCode.valueOf(pair.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                BaseActivity.this.hideProgressBarRunnable.run();
                CommonApplication.getInstance().showToastShort(getString(R.string.y5), false);
            } else {
                BaseActivity.this.hideProgressBarRunnable.run();
                if (pair.first == null) {
                    CommonApplication.getInstance().showToastShort(getString(R.string.M0), false);
                } else {
                    switch (GeneralResponse.GeneralResponseCode.valueOf(pair.first.code)) {

                        case SUCCESS:
                            break;
                        case GENERAL_USER_NOT_FOUND:
                            break;
                        case AUTHENTICATION_FAILED:
                            break;
                        case USER_NOT_ELIGIBLE_FOR_DAILY_BONUS:
                            break;
                        case INVALID_USER_NAME:
                            break;
                        case MISSING_FIELDS:
                            break;
                        case SERVER_ERROR:
                            break;
                        case UNRECOGNIZED:
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            runOnUiThread(() -> showProgressOnUi());
            final Pair<GeneralResponse, ResponseError> pair = new ReportUserRequest(CommonApplication.getInstance().getMainResponse().access_code, reportedUserId, reason).call();
            runOnUiThread(() -> onReportResult(pair));
        }
    }

    /**
     * Loads a user's profile statistics for the given request type and shows them in the given
     * dialog, along with the string paired with the profile in the response.
     */
    public class EditRunnable implements Runnable {
        public final long profileId;
        public final GetGeneralUserProfileStatisticsAllRequest.RequestType requestType;
        public final UserProfileDialog profileDialog;

        public EditRunnable(String type, long profileId, GetGeneralUserProfileStatisticsAllRequest.RequestType requestType, UserProfileDialog profileDialog) {
            this.profileId = profileId;
            this.requestType = requestType;
            this.profileDialog = profileDialog;
        }

        private void onProfileLoaded(Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> pair) {
            if (isFinishing()) {
                return;
            }
            if (pair.first != null && pair.first.first != null && FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(pair.first.first.code) == FriendshipStatusResponse.FriendshipStatusResponseCode.SUCCESS) {
                hideProgressBarRunnable.run();
                profileDialog.showProfile(pair.first.first, pair.first.second);
                // After a successful load, a full friend list on either side shows the profile
                // first and then a toast naming which side is full.
                if (pair.first.first.friendship_status == FriendshipStatus.RECEIVER_TOO_MANY_FRIENDS) {
                    CommonApplication.getInstance().showToastShort(getString(R.string.R2), true);
                } else if (pair.first.first.friendship_status == FriendshipStatus.SENDER_TOO_MANY_FRIENDS) {
                    CommonApplication.getInstance().showToastShort(getString(R.string.S2), true);
                }
            } else {
                hideProgressBarRunnable.run();
                // A missing outer or inner response shows a generic error toast; other codes only
                // hide the progress dialog.
                if (pair.first == null || pair.first.first == null) {
                    CommonApplication.getInstance().showToastShort(getString(R.string.M0), false);
                } else {
                    // Other response codes are only parsed, not handled.
                    FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(pair.first.first.code);
                }
            }
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            final Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> pair =
                    new GetGeneralUserProfileStatisticsAllRequest(requestType, profileId).call();
            runOnUiThread(() -> onProfileLoaded(pair));
        }
    }

    /**
     * Fetches the price point for one SKU from the platform's checkout and opens an offer dialog
     * for it; code 102 sends the user to login.
     */
    public class GetPricePointBySkuRunnable implements Runnable {
        public String sku;

        public GetPricePointBySkuRunnable(String sku) {
            this.sku = sku;
        }

        @Override
        public void run() {
            Pair<CheckoutPricePointsResponse, ResponseError> pair;
            if (CommonApplication.isNetworkConnected()) {
                runOnUiThread(showProgressBarRunnable);
                if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
                    final Pair<AmazonCheckoutPricePointsResponse, ResponseError> tempPair = new GetAmazonCheckoutPricePointBySkuRequest(
                            CommonApplication.getInstance().getMainResponse().access_code, sku).call();

                    pair = new Pair<>(tempPair.first == null ? null : tempPair.first.getCheckoutPricePointsResponse(), tempPair.second);
                } else {
                    final Pair<GoogleCheckoutPricePointsResponse, ResponseError> pairForTempUsage = new GetGoogleCheckoutPricePointBySkuRequest(
                            CommonApplication.getInstance().getMainResponse().access_code, sku).call();

                    pair = new Pair<>(pairForTempUsage.first == null ? null : pairForTempUsage.first.getCheckoutPricePointsResponse(), pairForTempUsage.second);
                }

                if (pair.first != null && CheckoutPricePointsResponse.CheckoutPricePointsResponseCode.valueOf(pair.first.code) == CheckoutPricePointsResponse.CheckoutPricePointsResponseCode.SUCCESS) {
                    runOnUiThread(hideProgressBarRunnable);
                    runOnUiThread(() -> showOfflineOfferForSku(pair));
                } else {
                    if (pair.first != null && pair.first.code == 102) {
                        generalUserIsNotFound();
                    } else {
                        runOnUiThread(hideProgressBarRunnable);
                        runOnUiThread(() -> showSkuError());
                    }
                }
            } else {
                runOnUiThread(showNetworkErrorDialogRunnable);
            }
        }

        /**
         * Uses the first price point in the response.
         */
        private void showOfflineOfferForSku(Pair<CheckoutPricePointsResponse, ResponseError> pair) {
            showOfflineOfferDialogBySku(pair.first.checkoutPricePointsResponse.get(0));
        }

        private void showSkuError() {
            CommonApplication.getInstance().showToastShort(getString(R.string.z), false);
        }
    }

    /**
     * Registers each purchase reported by the billing client with the server, one blocking request
     * at a time on the executor thread. A purchase is consumed only after the server has recorded
     * it or says it already has.
     */
    public class RegisterPurchasesRunnable implements Runnable {
        public List purchases;

        public RegisterPurchasesRunnable(List purchases) {
            this.purchases = purchases;
        }

        private void onPurchaseRegistered(Pair<GeneralGoogleCheckoutResponse, ResponseError> pair) {
            Log.debug(TAG, "registerPurchases Purchase successful");
            BaseActivity.this.handlePurchaseResponse(pair.first);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            // Returns at once while the billing client is not ready; the purchases are not kept
            // for later.
            if (!BillingClientLifecycle.getInstance().isReady()) {
                return;
            }
            for (final Purchase purchase : (List<Purchase>) purchases) {
                // Only the first product of each purchase is logged.
                String sku = (String) purchase.getProducts().get(0);
                String token = purchase.getPurchaseToken();
                Log.debug(TAG, "Register purchase with sku: " + sku);
                final Pair<GeneralGoogleCheckoutResponse, ResponseError> pair = new SendGooglePurchaseStateChangedRequest(purchase).call();

                // On SUCCESS the token is consumed, the response goes to handlePurchaseResponse on
                // the UI thread, and completion is tracked. A total_number_of_purchases of 1, 2 or
                // 3 also sends the matching milestone event, and 1 also sends the Adjust
                // first-purchase event; 4 or more sends none.
                if (pair.first != null && GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.valueOf(pair.first.code) == GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.SUCCESS) {
                    Log.info(TAG, "--> pair says: " + GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.valueOf(pair.first.code));
                    Log.info(TAG, "registerPurchases: Sku is owned: " + sku);
                    Log.info(TAG, "registerPurchases: consume the purchase, after server got it!");
                    BillingClientLifecycle.getInstance().consumePurchase(token);
                    runOnUiThread(() -> {
                        onPurchaseRegistered(pair);
                    });
                    AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PURCHASE_COMPLETED);
                    if (pair.first.total_number_of_purchases == 1) {
                        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.FIRST_PURCHASE);
                        AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.FIRST_PURCHASE.getValue());
                        Adjust.trackEvent(adjustEvent);
                    } else if (pair.first.total_number_of_purchases == 2) {
                        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.SECOND_PURCHASE);
                    } else if (pair.first.total_number_of_purchases == 3) {
                        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.THIRD_PURCHASE);
                    }
                } else {
                    //Check if server said "continue with the consume i have received it"
                    if (pair.first != null && GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.valueOf(pair.first.code) == GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.PURCHASE_STATE_CHANGED_HAS_ALREADY_PROCESSED) {
                        Log.info(TAG, "--> pair says: " + GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.valueOf(pair.first.code));
                        Log.info(TAG, "registerPurchases: Sku is already processed at server, so just consume it: " + sku);
                        try {
                            Log.info(TAG, "registerPurchases: consume the purchase, after server got it!");
                            // A consume failure here is caught and logged, unlike in the SUCCESS
                            // branch.
                            BillingClientLifecycle.getInstance().consumePurchase(token);
                        } catch (Exception ex) {
                            Log.i(TAG, "registerPurchases: Consume **FAILED**");
                        }


                    } else {
                        // A null response or any other code leaves the purchase unconsumed.
                        Log.info(TAG, "--> pair says: NULL");
                        Log.info(TAG, "registerPurchases: Purchase signature verification *FAILED for sku " + sku);
                    }
                }

                Log.debug(TAG, "registerPurchases Purchase finished: , purchase: " + purchase);
            }
        }
    }

    /**
     * Receives billing events once initGoogleBilling has attached it. A non-null purchase list is
     * registered in the background, and onBillingError is routed to onConsumeFinished, which
     * treats an OK code as a finished consumption.
     */
    private BillingClientLifecycleListener billingClientLifecycleListener = new BillingClientLifecycleListener() {
        @Override
        public void onPurchasesReceived(List purchases) {

            if (purchases != null) {
                executor.submit(new RegisterPurchasesRunnable(purchases));
            }
        }

        @Override
        public void onBillingError(BillingResult billingResult, String purchases) {
            onConsumeFinished(billingResult, purchases);
        }
    };

}
