/*
 * Presents a bonus in up to two pages: a chips page and, if diamonds were also won, a diamonds
 * page reached through the OK button. showBonus stores the amounts and share flag, shows the
 * dialog, and then applyState fills the views for the starting page. When both amounts are zero,
 * nothing is shown. The share button reports the current page's good type to the listener given to
 * setShareListener.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import com.brisaro.common.util.FormatMoney;
import unnamed.OnBonusClaimListener;
import unnamed.R;

public class BonusDialog extends GeneralSmallDialog {
    static enum State {
        CHIPS,
        DIAMONDS,
    }

    /**
     * Null until showBonus first shows a page; it decides what OK and share do.
     */
    private State state;

    private MyTextView titleText;
    private ImageView bonusImage;
    private MyTextView descriptionText;
    private MyTextView comebackText;
    private MyButton okButton;
    private MyButton shareButton;
    private LinearLayout giftStoreLayout;

    /**
     * Kept so applyState can format the amount and the OK handler can decide whether a diamonds
     * page follows.
     */
    private int chipsWon;
    private int diamondsWon;
    private boolean showShare;

    private OnBonusClaimListener shareListener;

    public BonusDialog(Context context) {
        super(context, R.layout.bonus_dialog_layout);

        Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.setType("text/plain");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText = (MyTextView) findViewById(R.id.bonusDialogTitle);
        bonusImage = (ImageView) findViewById(R.id.bonusDialogImage);
        descriptionText = (MyTextView) findViewById(R.id.bonusDialogDescription);
        comebackText = (MyTextView) findViewById(R.id.bonusDialogComebackTomorrow);
        okButton = (MyButton) findViewById(R.id.bonusDialogOkButton);
        shareButton = (MyButton) findViewById(R.id.bonusDialogShareViaFacebookButton);
        giftStoreLayout = (LinearLayout) findViewById(R.id.bonusDialogYouCanAccessGiftStore);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with chipsWon 100 and diamondsWon 5, the first OK switches to the
                // diamonds page and the second hides. With diamondsWon 0, the first OK hides.
                switch (state) {
                    case CHIPS:
                        if (diamondsWon > 0) {
                            applyState(State.DIAMONDS);
                        } else {
                            hide();
                        }
                        break;

                    case DIAMONDS:
                        hide();
                        break;
                }
            }
        });

        // showShare is applied here at the first show, and again by applyState on every later
        // showBonus call.
        shareButton.setVisibility(showShare ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setShareListener must have been called before share is tapped, since the
                // listener is invoked without a null check.
                shareListener.onBonusClaimed(state == State.CHIPS ? VirtualGoodType.CHIPS : VirtualGoodType.DIAMONDS);
            }
        });
    }

    private void applyState(State applyState) {
        // Visibility is refreshed on every page change because showShare may differ between
        // showBonus calls on the same dialog.
        shareButton.setVisibility(showShare ? View.VISIBLE : View.GONE);
        switch (applyState) {
            case CHIPS:
                state = applyState;

                giftStoreLayout.setVisibility(View.GONE);
                titleText.setText(R.string.bonus_dialog_welcome);
                bonusImage.setImageResource(R.drawable.buy_dialog_chips);
                // The literal "%s" in the localized string is replaced with the formatted amount
                // by text substitution rather than String.format.
                descriptionText.setText(
                        getContext().getString(R.string.here_are_your_chips_just_to_say_thanks_for_playing_)
                                .replace("%s", FormatMoney.format(chipsWon)));
                comebackText.setText(R.string.come_back_tomorrow_to_earn_more_bonus);
                break;

            case DIAMONDS:
                state = applyState;

                giftStoreLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.bonus_dialog_congratulations);
                bonusImage.setImageResource(R.drawable.buy_dialog_diamond);
                descriptionText.setText(
                        getContext().getString(R.string.you_have_just_earned_diamonds_to_spend_in_the_gift_store_as_you_like_woohoo)
                                .replace("%s", FormatMoney.format(diamondsWon)));
                comebackText.setText(R.string.come_back_tomorrow_and_we_ll_give_you_more_free_diamonds_);
                break;
        }
    }

    /**
     * Overwrites the stored amounts and share flag even when neither amount is positive and
     * nothing is shown.
     */
    public void showBonus(int chipsWon, int diamondsWon, boolean showShare) {
        this.chipsWon = chipsWon;
        this.diamondsWon = diamondsWon;
        this.showShare = showShare;

        // Chips come first; a diamonds-only bonus starts directly on the diamonds page.
        if (chipsWon > 0) {
            // show() must come before applyState, because the first show runs onCreate, which
            // looks up the views that applyState writes to; in the reverse order those fields
            // would still be null.
            show();
            applyState(State.CHIPS);
        } else if (diamondsWon > 0) {
            show();
            applyState(State.DIAMONDS);
        }
    }

    public void setShareListener(OnBonusClaimListener listener) {
        this.shareListener = listener;
    }
}
