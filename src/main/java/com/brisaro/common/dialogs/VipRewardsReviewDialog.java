/*
 * Fills the dialog's views from one LoyaltyLevelDetails whenever refreshViews runs with both the
 * details set and the layout created. setLevelDetails stores the level and the purchase flag and
 * then refreshes; until both exist, refreshViews returns without changing anything. The store
 * decides which price point is offered. The dismiss listener set in the constructor reports every
 * dismissal to the listener.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;

/**
 * Shows what one VIP level gives (its badge, name and boosts). With purchase on and a price point
 * for this store, a buy button hands that price point to the listener; closing reports a dismiss.
 * Call setLevelDetails after show(), when the views exist.
 */
public class VipRewardsReviewDialog extends GeneralSmallDialog {

    private final VipRewardsReviewDialogListener listener;
    private LoyaltyLevelDetails levelDetails;
    private boolean withPurchase;

    public VipRewardsReviewDialog(Context context, VipRewardsReviewDialogListener listener) {
        super(context, R.layout.dialog_vip_rewards_review);
        this.listener = listener;
        // Set here, so any later setOnDismissListener call on this dialog would replace the report
        // to the listener.
        setOnDismissListener(dialog -> listener.onDismissed());
    }

    public void setLevelDetails(LoyaltyLevelDetails levelDetails, boolean withPurchase) {
        this.levelDetails = levelDetails;
        this.withPurchase = withPurchase;
        refreshViews();
    }

    public void refreshViews() {
        // Before the content view exists, findViewById gives null, so calls made before show()
        // only store the values.
        if (levelDetails == null || findViewById(R.id.vip_rewards_name) == null) return;
        ((ImageView) findViewById(R.id.vip_rewards_level_image)).setImageResource(Constants.VIP_LEVEL_IMG[levelDetails.id]);
        ((TextView) findViewById(R.id.vip_rewards_name)).setText(levelDetails.name);
        ((TextView) findViewById(R.id.vip_rewards_perks)).setText(
                "+" + levelDetails.dailyBonusBoostPercentage + "%\n"
                        + "x" + (levelDetails.hourlyBonusBoostPercentage / 100) + "\n"
                        + levelDetails.hourlyBonusIntervalInHours + " " + getContext().getString(R.string.y1) + "\n"
                        + "+" + levelDetails.storeChipsBonusPercentage + "%");
        // When the app runs as the Amazon store it offers the Amazon price point, otherwise the
        // Google one; either may be null.
        final CheckoutPricePointResponse pricePoint = CommonApplication.getInstance().isAmazonStore()
                ? levelDetails.amazonCheckoutPricePointResponse : levelDetails.googleCheckoutPricePointResponse;
        Button buyButton = (Button) findViewById(R.id.vip_rewards_buy_button);
        // Shown only with purchase on and a price point present, so the click handler below never
        // runs with a null price point.
        buyButton.setVisibility(withPurchase && pricePoint != null ? View.VISIBLE : View.GONE);
        // The label is set even while the button is hidden.
        if (pricePoint != null) buyButton.setText("$" + pricePoint.price);
        buyButton.setOnClickListener(v -> listener.onBuyClicked(pricePoint));
    }

    public interface VipRewardsReviewDialogListener {
        void onBuyClicked(CheckoutPricePointResponse checkoutPricePointResponse);

        void onDismissed();
    }
}
