/*
 * Shows two account summaries side by side: onCreate fills the current account from
 * CommonApplication's main response, while bindUser fills the other profile from an
 * ExtGeneralUserLightResponse and stores the listener. Both sides load an avatar asynchronously at
 * size 80, set a VIP image from Constants.VIP_LEVEL_IMG and show game stats with chips formatted
 * by FormatMoney. Accept and decline go to the listener without dismissing; only the close button
 * dismisses. bindUser looks up views created by setContentView in onCreate, so it must run after
 * the dialog has been created or shown.
 */
package com.brisaro.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.ExtGeneralUserLightResponse;
import com.brisaro.common.platform.responses.enumerations.GameStats;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class FacebookUpgradeDialog extends Dialog {

    /**
     * Receives the two choices; the dialog does not dismiss itself after either, so the
     * implementer decides what happens next.
     */
    public interface FbUpgradeDialogListener {
        void onAccept();
        void onDecline();
    }

    /**
     * Set only by bindUser; accept and decline call it directly, so bindUser must run before those
     * buttons are used.
     */
    public FbUpgradeDialogListener listener;

    public FacebookUpgradeDialog(Context context) {
        super(context, R.style.FacebookUpgradeDialogTheme);
    }

    private void __bindClicks() {
        ((Button) findViewById(R.id.facebook_upgrade_close)).setOnClickListener((view) -> {
            onCloseClicked(view);
        });

        ((MyButton) findViewById(R.id.facebook_upgrade_accept)).setOnClickListener((view) -> {
            onAcceptClicked(view);
        });

        ((MyButton) findViewById(R.id.facebook_upgrade_decline)).setOnClickListener((view) -> {
            onDeclineClicked(view);
        });
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onAcceptClicked(View v) {
        listener.onAccept();
    }

    private void onDeclineClicked(View v) {
        listener.onDecline();
    }

    /**
     * Scales the view by the same factor on both axes, using what Utilities.calcDialogScale
     * returns for it with 0.93f; it is static so onCreate's deferred callback can call it on the
     * popup.
     */
    public static void shrinkView(View view) {
        float scale = Utilities.calcDialogScale(view, 0.93f);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public void bindUser(ExtGeneralUserLightResponse user, FbUpgradeDialogListener listener) {
        this.listener = listener;

        MyTextView nameText = findViewById(R.id.facebook_upgrade_fb_name);
        // Shows inapp_name when present and falls back to fname when it is null.
        nameText.setText(user.inapp_name != null ? user.inapp_name : user.fname);
        ((MyTextView) findViewById(R.id.facebook_upgrade_fb_diamonds)).setText(String.valueOf(user.diamonds));

        ImageView avatarImage = findViewById(R.id.facebook_upgrade_fb_avatar);
        AsyncDrawableMechanism.loadImageWithPlaceholder(CommonApplication.getInstance(), avatarImage,
                new GetGeneralUserProfileImageRequest(
                        user.id, 80),
                true);

        ImageView vipImage = findViewById(R.id.facebook_upgrade_fb_vip);
        // A null loyaltyLevel sets resource 0, which leaves the image empty; otherwise the level
        // is used directly as an index, so it must lie within VIP_LEVEL_IMG.
        vipImage.setImageResource(user.loyaltyLevel != null ? Constants.VIP_LEVEL_IMG[user.loyaltyLevel] : 0);

        // Each game row hides itself when that game's stats are null, so the other profile shows
        // only the games it has stats for.
        bindStats(findViewById(R.id.facebook_upgrade_fb_poker_stats), user.pokerStats, R.drawable.poker_icon);
        bindStats(findViewById(R.id.facebook_upgrade_fb_roulette_stats), user.rouletteStats, R.drawable.roulette_icon);
        bindStats(findViewById(R.id.facebook_upgrade_fb_baccarat_stats), user.baccaratStats, R.drawable.baccarat_icon);
        bindStats(findViewById(R.id.facebook_upgrade_fb_blackjack_stats), user.blackjackStats, R.drawable.blackjack_icon);
    }

    /**
     * Picks the icon for the running game from Constants.GAME_ID; any value other than the four
     * listed gets the generic game icon.
     */
    public final void setGameImage(ImageView imageView) {
        switch (Constants.GAME_ID) {
            case POKER: imageView.setImageResource(R.drawable.poker_icon); break;
            case ROULLETE: imageView.setImageResource(R.drawable.roulette_icon); break;
            case BACCARAT: imageView.setImageResource(R.drawable.baccarat_icon); break;
            case BLACKJACK: imageView.setImageResource(R.drawable.blackjack_icon); break;
            default: imageView.setImageResource(R.drawable.game_icon);
        }
    }

    /**
     * Null stats collapse the container with GONE; otherwise it is made visible again and filled,
     * so a reused container reflects the latest call.
     */
    public final void bindStats(View container, GameStats stats, int gameImage) {
        if (stats == null) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);

            ((ImageView) container.findViewById(R.id.stats_game_image)).setImageResource(gameImage);
            ((MyTextView) container.findViewById(R.id.stats_level)).setText(String.valueOf(stats.level));
            ((MyTextView) container.findViewById(R.id.stats_chips)).setText(FormatMoney.formatChips(stats.chips));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // Android requires window features to be requested before setContentView, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.facebook_upgrade_dialog);
        __bindClicks();

        ((MyTextView) findViewById(R.id.facebook_upgrade_user_name)).setText(CommonApplication.getInstance().getMainResponse().name);
        ((MyTextView) findViewById(R.id.facebook_upgrade_user_diamonds)).setText(String.valueOf(CommonApplication.getInstance().getMainResponse().diamonds));

        ImageView avatarImage = findViewById(R.id.facebook_upgrade_user_avatar);
        AsyncDrawableMechanism.loadImageWithPlaceholder(CommonApplication.getInstance(), avatarImage,
                new GetGeneralUserProfileImageRequest(
                        CommonApplication.getInstance().getMainResponse().general_uid,
                        80),
                true);

        ImageView vipImage = findViewById(R.id.facebook_upgrade_user_vip);
        vipImage.setImageResource(Constants.VIP_LEVEL_IMG[CommonApplication.getInstance().getMainResponse().loyaltyLevel]);

        View statsView = findViewById(R.id.facebook_upgrade_user_stats);
        // The current account's row shows the running game's icon with the account's overall level
        // and chips, unlike the other side's four per-game rows.
        setGameImage(statsView.findViewById(R.id.stats_game_image));
        ((MyTextView) statsView.findViewById(R.id.stats_level)).setText(String.valueOf(CommonApplication.getInstance().getMainResponse().level));
        ((MyTextView) statsView.findViewById(R.id.stats_chips)).setText(FormatMoney.formatChips(CommonApplication.getInstance().getMainResponse().chips));

        View layoutPopup = findViewById(R.id.facebook_upgrade_popup);
        // Scaling is queued through postAfterLayout with the popup view instead of being applied
        // here, so shrinkView runs after this method has returned.
        Utilities.postAfterLayout(layoutPopup, () -> {
            shrinkView(layoutPopup);
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
