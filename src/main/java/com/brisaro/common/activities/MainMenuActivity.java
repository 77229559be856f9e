/*
 * Network loads run as Runnables on the inherited executor so their blocking requests stay off the
 * UI thread. Each request returns a Pair; a null first element is handled as a network failure,
 * and results reach the views through runOnUiThread. Retryable loads first store themselves in
 * retryRunnable, wrap the request in the progress bar runnables and stop when the activity is
 * finishing. A profile load ends in onProfileLoaded, which stores the main response, refreshes
 * balances and the hourly timer, then starts the friends and video-reward loads and any popup.
 * Dialog fields are nulled by their dismiss callbacks, and onDestroy cancels the timers.
 */
package com.brisaro.common.activities;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.GeneralUserListAdapter;
import com.brisaro.common.adapters.SendGiftProfile;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.FriendsDialog;
import com.brisaro.common.dialogs.InboxDialog;
import com.brisaro.common.dialogs.MegaBonusDialog;
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.common.dialogs.ReportUserDialog;
import com.brisaro.common.dialogs.SendPrivateMessageDialog;
import com.brisaro.common.dialogs.SocialGiftsDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interfaces.DailyBonusDialogListener;
import com.brisaro.common.interfaces.FriendsDialogListener;
import com.brisaro.common.interfaces.OfferBtnViewWrapListener;
import com.brisaro.common.interfaces.SocialDialogListener;
import com.brisaro.common.interfaces.SocialGiftsDialogListener;
import com.brisaro.common.interfaces.UserProfileDialogListener;
import com.brisaro.common.luckywheel.LuckyWheelActivity;
import com.brisaro.common.platform.requests.ClaimDailyBonusNewRequest;
import com.brisaro.common.platform.requests.CollectSocialGiftsRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetInboxRequest;
import com.brisaro.common.platform.requests.GetLuckyWheelWinningPointsRequest;
import com.brisaro.common.platform.requests.GetOnlineFriendsRequest;
import com.brisaro.common.platform.requests.GetPopupItemRequest;
import com.brisaro.common.platform.requests.GetPrivateMessageThreadRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.requests.GetScratchesRequest;
import com.brisaro.common.platform.requests.GetSocialGiftFriendsRequest;
import com.brisaro.common.platform.requests.GetSocialGiftsRequest;
import com.brisaro.common.platform.requests.GetUserListRequest;
import com.brisaro.common.platform.requests.GetVipLoyaltyRequest;
import com.brisaro.common.platform.requests.SendPrivateMessageRequest;
import com.brisaro.common.platform.requests.SendSocialGiftsRequest;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.FriendResponse;
import com.brisaro.common.platform.responses.FriendsResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.InboxResponse;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointsResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.PopupItemResponse;
import com.brisaro.common.platform.responses.PrivateMessageResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.brisaro.common.platform.responses.SocialGiftResponse;
import com.brisaro.common.platform.responses.SocialGiftsResponse;
import com.brisaro.common.platform.responses.VipLoyaltyResponse;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.receivers.LocalPushNotification;
import com.brisaro.common.util.FacebookSDKWrapper;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.OfferBtnViewWrap;
import com.brisaro.common.views.OnlineFriendsPanel;
import com.brisaro.common.views.TutorialView;
import com.brisaro.common.views.VideoRewardView;
import com.brisaro.common.views.WrapperForTheMYTextViewAnimation;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The main menu that every game's menu extends. After login it fetches the main response, shows
 * the balances, the top and bottom buttons (hourly and daily bonus, store, mystery box, lucky
 * wheel, scratch, avatar, VIP, inbox, profile, settings), the online friends panel and the
 * video-reward chest. The game's subclass adds its play buttons through the hooks.
 */
public class MainMenuActivity extends BaseActivity {

    /**
     * The ordinal is the broadcast request code and notification id in
     * createScheduledNotification, so each type replaces only its own earlier reminder; reordering
     * the constants changes those ids.
     */
    public enum BonusType {HOURLY, DAILY}

    public FrameLayout mainlayout;
    public FrameLayout tutorialViewHandler;
    public FrameLayout videoRewardPanel;
    public VideoRewardView videoRewardView;
    /**
     * Set by videoReward_Expire_Start, which stops any earlier timer first, so at most one expiry
     * countdown runs at a time.
     */
    public CountDownTimer videoRewardExpireTimer;
    public BottomPanel bottomPanel;
    public OnlineFriendsPanel onlineFriendsPanel;
    public FacebookSDKWrapper facebookSDKWrapper;
    public MegaBonusDialog megaBonusDialog;
    public MysteryBoxDialog mysteryBoxDialog;
    /**
     * Cancelled in onDestroy when set.
     */
    public CountDownTimer mysteryBoxExpireTimer;
    public VipLoyaltyDialog vipLoyaltyDialog;
    public DailyBonusDialog dailyBonusDialog;
    public InboxDialog inboxDialog;
    public FriendsDialog friendsDialog;
    public SocialGiftsDialog socialGiftsDialog;
    /**
     * The thread last loaded through the inbox listener. onMessageSelected searches it and a reply
     * reloads it by thread_id. It stays null until a thread has loaded.
     */
    public PrivateMessageThreadResponse inboxThread;
    /**
     * Set by showBundleOfferBtnViewWrap and nulled by the button's destroy callback, so onDestroy
     * releases only a button that is still shown.
     */
    public BundleOfferBtnViewWrap wBundleOfferBtnViewWrap;
    public MyTextView chipsText, diamondsText, nameText;
    /**
     * updateChipsBalance reads this wrapper's current value as the start of its count animation.
     */
    public WrapperForTheMYTextViewAnimation chipsWrapper;
    /**
     * Makes firstTimeToFetchProfileUserDetails run on the first successful profile load only;
     * every successful load runs runExtraCodeAfterFetchProfileUserDetails.
     */
    public boolean profileFetchedOnce;
    // The older offline menu's names (MainMenuActivityOffline): its button row, the XP bar, the
    // player's name and picture, and chips with the level as one animation target.
    public LayoutInflater inflater;
    public LinearLayout mainMenuScrollableMenuHorizontalLinearLayout;
    public ImageView mainMenuProgressProgressBar, mainMenuAvatarImageView;
    public MyTextView mainMenuPlayerNameTextView;
    public WrapperForTheMYTextViewAnimation wrapperForChipsDiamondsLevelTxtAnimation;
    /**
     * Holds only the players that pauseBackgroundMusic paused, so a resume leaves players that
     * were already stopped alone. A set keeps a player once even if it is paused twice.
     */
    public final Set<MediaPlayer> pausedPlayers = new HashSet<>();

    /**
     * Must run on an executor thread because the request blocks. It records itself in
     * retryRunnable before the load, the same field the bottom buttons set before showing
     * networkConnectionProblemsDialog.
     */
    public Runnable getProfileDetailsRunnable = new Runnable() {
        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            // The access code is the preference stored under the key from string resource d; when
            // that preference is absent, null goes into the request.
            String accessCode = CommonApplication.getInstance().getPreferences().getString(getString(R.string.d), null);
            final Pair<Pair<MainResponse, String>, ?> result = new GetProfileRequest(accessCode, false, null, false, true).call();
            // The progress bar is hidden before the finishing check, so it does not stay up while
            // the menu closes.
            runOnUiThread(hideProgressBarRunnable);
            if (isFinishing()) {
                return;
            }
            // The whole Pair goes to the UI thread, so all parsing, storing and view updates
            // happen in onProfileLoaded.
            runOnUiThread(() -> onProfileLoaded(result));
        }
    };

    /**
     * Follows the profile load's pattern. It reads access_code from the stored main response, so a
     * main response must already be loaded.
     */
    public Runnable getScratches = new Runnable() {
        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            final Pair<ScratchesResponse, ?> result = new GetScratchesRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
            runOnUiThread(hideProgressBarRunnable);
            if (isFinishing()) {
                return;
            }
            // A null reply shows the network error; code 200 stores the response in the
            // application and then starts the scratch screen; 102 is handled as an unknown user;
            // any other code does nothing.
            if (result.first == null) {
                runOnUiThread(showNetworkErrorDialogRunnable);
            } else if (result.first.code == 200) {
                CommonApplication.getInstance().setScratchesResponse(result.first);
                startActivityForResult(new Intent(MainMenuActivity.this, ScratchActivity.class), 0);
            } else if (result.first.code == 102) {
                generalUserIsNotFound();
            }
        }
    };

    /**
     * Shows no progress bar and sets no retry, so a failed friends load is silent: a null result
     * just skips the update.
     */
    public Runnable getOnlineFriendsRunnable = new Runnable() {
        @Override
        public void run() {
            final Pair<String, ?> result = new GetOnlineFriendsRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
            // The menu may be closed while the answer waits on the UI thread: checked there.
            if (result.first != null) {
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        handleOnlineUsers(result.first);
                    }
                });
            }
        }
    };

    /**
     * Drives the chest in steps. Play shows a rewarded ad; a completed view moves the chest to
     * claim and reports "watched". Claim animates the chest and reports "claim". The end of each
     * reward animation reloads what the reward changed.
     */
    public VideoRewardView.VideoRewardViewListener videoRewardViewListener = new VideoRewardView.VideoRewardViewListener() {
        @Override
        public void onPlayClicked() {
            showRewardedVideoAd(new VideoRewardListener() {
                @Override
                public void onStart(String placementId) {
                }

                @Override
                public void onError(String message) {
                    // Posted through runOnUiThread so the toast shows on the UI thread, whichever
                    // thread delivers the callback.
                    runOnUiThread(() -> CommonApplication.getInstance().showToastShort(message, false));
                }

                @Override
                public void onComplete(String s, UnityAds.UnityAdsShowCompletionState state) {
                    // Only a COMPLETED view earns the reward; any other completion state changes
                    // nothing and leaves the chest on play.
                    if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                        runOnUiThread(() -> videoRewardView.goFromPlayToClaim());
                        executor.submit(new GetPopupItemResponseRunnable(MainMenuActivity.this, "watched"));
                    }
                }
            });
        }

        @Override
        public void onClaimClicked() {
            // The chest opens while the claim goes out; its reward animation ends in a refresh of the balances.
            videoRewardView.goAnimateAndFinish();
            executor.submit(new GetPopupItemResponseRunnable(MainMenuActivity.this, "claim"));
        }

        @Override
        public void onFreeSpinRewardAnimationEnd() {
            // A free-spin reward opens the wheel with openFree true; the wheel button opens it
            // with false.
            executor.submit(new LuckyWheelLoadRunnable(true));
        }

        @Override
        public void onDiamondsRewardAnimationEnd() {
            // A diamonds reward reloads the profile so the shown diamond balance picks it up.
            executor.submit(getProfileDetailsRunnable);
        }
    };

    /**
     * Every action here uses the main response (access code, general_uid, bonus status). Without
     * one, the tap only sets the profile load as retry target and opens the connection dialog.
     */
    public final View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (!CommonApplication.hasMainResponse()) {
                retryRunnable = getProfileDetailsRunnable;
                networkConnectionProblemsDialog.show();
            } else if (id == R.id.mm_hourly_bonus) {
                executor.submit(new MainMenuActivity$38(MainMenuActivity.this));
            } else if (id == R.id.mm_daily_bonus) {
                showDailyBonusDialog();
            } else if (id == R.id.mm_buy_chips) {
                openBuyChipsDiamondsDialog(VirtualGoodType.CHIPS);
            } else if (id == R.id.mm_inbox) {
                showInbox();
            } else if (id == R.id.mm_friends) {
                showFriends();
            } else if (id == R.id.mm_gifts) {
                showSocialGifts();
            } else if (id == R.id.mm_profile) {
                createPlayerDialogFull();
                // The dialog is built before the runnable because the runnable receives it; the id
                // is the player's own general_uid.
                executor.submit(new GetGeneralUserProfileStatistics2Runnable(CommonApplication.getInstance().getMainResponse().general_uid, userProfileDialog));
            } else if (id == R.id.mm_vip) {
                executor.submit(new GetVipStatus(MainMenuActivity.this));
            } else if (id == R.id.mm_mystery_box) {
                executor.submit(new MainMenuActivity$18(MainMenuActivity.this));
            } else if (id == R.id.mm_lucky_wheel) {
                executor.submit(new LuckyWheelLoadRunnable(false));
            } else if (id == R.id.mm_scratch) {
                executor.submit(getScratches);
            } else if (id == R.id.mm_avatar) {
                // Started for result so onActivityResult can react when the screen returns: reload
                // the profile, or handle codes 5, 12 and 2.
                startActivityForResult(new Intent(MainMenuActivity.this, AvatarBuilderActivity.class), 0);
            } else if (id == R.id.mm_settings) {
                startActivityForResult(new Intent(MainMenuActivity.this, CommonApplication.getSettingsActivityClass()), 0);
            }
        }
    };

    /** A button with a handler method goes through it, which a game's menu may override. */
    public final View.OnClickListener handlerClickListener = v -> {
        int id = v.getId();
        // Six buttons go through overridable hooks; the other seven, such as daily bonus, inbox
        // and VIP, go straight to bottomClickListener. The default hooks pass the same button back
        // to bottomClickListener, so without overrides both paths act the same.
        if (id == R.id.mm_hourly_bonus) handleHourlyBonusClaimButton();
        else if (id == R.id.mm_buy_chips) handleGetChipsButton();
        else if (id == R.id.mm_gifts) handleGiftsButton();
        else if (id == R.id.mm_friends) handleSocialButton();
        else if (id == R.id.mm_profile) handleMainMenuUserInfoPanel();
        else if (id == R.id.mm_settings) handleSettingsButton();
        else bottomClickListener.onClick(v);
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below. BottomPanel looks up its button in
        // a field initializer, so it too must be built after this.
        setContentView(R.layout.main_menu);

        mainlayout = findViewById(R.id.mm_main_layout);
        tutorialViewHandler = findViewById(R.id.mm_tutorial_handler);
        videoRewardPanel = findViewById(R.id.mm_video_reward_panel);
        chipsText = findViewById(R.id.mm_chips_text);
        diamondsText = findViewById(R.id.mm_diamonds_text);
        nameText = findViewById(R.id.mm_name_text);
        chipsWrapper = new WrapperForTheMYTextViewAnimation(chipsText);
        bottomPanel = new BottomPanel();
        inflater = getLayoutInflater();
        mainMenuScrollableMenuHorizontalLinearLayout = findViewById(R.id.mm_game_buttons);
        mainMenuProgressProgressBar = findViewById(R.id.mm_progress_bar);
        mainMenuAvatarImageView = findViewById(R.id.mm_avatar_image);
        // The old name field and nameText point to the same view, so a change through either shows
        // in both.
        mainMenuPlayerNameTextView = nameText;
        // This wrapper and chipsWrapper both drive chipsText; this one adds the level text as a
        // second target.
        wrapperForChipsDiamondsLevelTxtAnimation = new WrapperForTheMYTextViewAnimation(chipsText, findViewById(R.id.mm_level_text), true);

        // All thirteen menu buttons get handlerClickListener, so a game's hook overrides take
        // effect on every tap.
        for (int id : new int[]{R.id.mm_hourly_bonus, R.id.mm_daily_bonus, R.id.mm_buy_chips, R.id.mm_inbox, R.id.mm_friends, R.id.mm_gifts,
                R.id.mm_profile, R.id.mm_vip, R.id.mm_mystery_box, R.id.mm_lucky_wheel, R.id.mm_scratch, R.id.mm_avatar, R.id.mm_settings}) {
            findViewById(id).setOnClickListener(handlerClickListener);
        }

        onlineFriendsPanel = new OnlineFriendsPanel(new WeakReference<>(this));
        ((FrameLayout) findViewById(R.id.mm_online_friends)).addView(onlineFriendsPanel);
        onlineFriendsPanel.init();
        onlineFriendsPanel.show();

        facebookSDKWrapper = FacebookSDKWrapper.getInstance();

        // The default hook returns true and the profile load starts at once; a subclass returning
        // false starts no load on create.
        if (isOnlineGameMode()) {
            executor.submit(getProfileDetailsRunnable);
        }
        // The video-reward chest's rewarded videos need the ads SDK.
        initUnityAds();
    }

    /**
     * Stores the fetched main response (parsed as the game's own response class), the game
     * servers and the sounds, refreshes the views and then lets the game run its own code.
     */
    public void onProfileLoaded(Pair<Pair<MainResponse, String>, ?> result) {
        // A null outer or inner pair means no usable reply and shows the network error. Any code
        // other than 200 is handled as an unknown user and ends the method before anything is
        // stored.
        if (result.first == null || result.first.first == null) {
            showNetworkErrorDialogRunnable.run();
            return;
        }
        if (result.first.first.code != 200) {
            generalUserIsNotFound();
            return;
        }
        // The raw JSON, the second element of the inner pair, is parsed again as the game's own
        // main response class so game-specific fields are kept; the first element is used only for
        // its code.
        MainResponse mainResponse = (MainResponse) CommonApplication.getGson().fromJson(result.first.second, CommonApplication.getMainResponseClass());
        CommonApplication.getInstance().setMainResponse(mainResponse);
        // The same parsed object is stored as both the main and the special main response.
        CommonApplication.getInstance().setSpecialMainResponse(mainResponse);
        // Without a non-empty server list the earlier servers stay. The first server is the
        // primary. The second is the list's second entry, or the first again for a one-entry list:
        // A gives A and A, while A, B, C gives A and B.
        if (mainResponse.game_servers != null && !mainResponse.game_servers.isEmpty()) {
            CommonApplication.getInstance().setGameServerList(mainResponse.game_servers);
            CommonApplication.getInstance().setGameServerResponse(mainResponse.game_servers.get(0));
            CommonApplication.getInstance().setSecondGameServerResponse(mainResponse.game_servers.get(mainResponse.game_servers.size() > 1 ? 1 : 0));
        }
        CommonApplication.getInstance().loadCommonSoundManager();

        // Name and balances come from the fresh response on every load, so a reload after a claim
        // or purchase corrects what is shown.
        nameText.setText(mainResponse.name);
        chipsWrapper.setTv1Value(mainResponse.chips);
        diamondsText.setText(FormatMoney.format(mainResponse.diamonds));
        // Restarts the hourly countdown from the server's next bonus time.
        bottomPanel.updateBonusInfo(mainResponse);

        if (!profileFetchedOnce) {
            profileFetchedOnce = true;
            firstTimeToFetchProfileUserDetails();
        }
        runExtraCodeAfterFetchProfileUserDetails();
        // After each successful load, the online friends and the video-reward item are fetched
        // again, both on the executor.
        executor.submit(getOnlineFriendsRunnable);
        executor.submit(new GetPopupItemResponseRunnable(this, "get"));

        // 1 while a dialog (the game's explore dialog) asks that no popup covers it.
        int noPopup = CommonApplication.getInstance().getPreferences().getInt(getString(R.string.get_profile_details_not_show_popup), 0);
        // The response's popup shows only when the no-popup preference is 0 and the id differs
        // from Popup.NONE's.
        if (noPopup == 0 && mainResponse.show_popup != Popup.NONE.getId()) {
            handlePopup(mainResponse.show_popup);
        }
        // The popup a deep link or a push stored shows once.
        int promo = CommonApplication.getInstance().getPreferences().getInt(getString(R.string.pref_promo), -1);
        // Reset to -1 before handling, so the stored popup runs once even if handling it leads to
        // another profile load. Values of 0 or below are ignored.
        if (promo > 0) {
            CommonApplication.getInstance().putInt(getString(R.string.pref_promo), -1);
            handlePopup(promo);
        }
    }

    /**
     * Animates the chips counter from the shown amount to the given one.
     */
    public ObjectAnimator updateChipsBalance(long chips) {
        // Returns the animator unstarted; the caller starts it. It counts the chips property from
        // the wrapper's current value to the new one with the long evaluator, so 1,000 to 1,500
        // passes through the values in between.
        return ObjectAnimator.ofObject(chipsWrapper, chipsWrapper.getPropertyName1(), TypeEvaluators.LONG_EVALUATOR, chipsWrapper.getTv1Value(), chips);
    }

    public void handlePopup(int popup_id) {
        // Cases open dialogs directly, load scratch, wheel and VIP on the executor, or call hooks
        // that do nothing unless the game's menu overrides them (leaderboards, offers, bundles,
        // play and tournament tutorials). Constants with no case fall to default and do nothing.
        switch (Popup.fromId(popup_id)) {
            case DAILY_BONUS:
                showDailyBonusDialog();
                break;
            case SCRATCH:
                executor.submit(getScratches);
                break;
            case SOCIAL_GIFTS:
                handleGiftsButton();
                break;
            case LEADERBOARD:
                handleLeaderboardsButton();
                break;
            case OFFER:
                doOnClick_BundleOfferBtnViewWrap();
                break;
            case SOCIAL_DIALOG:
                handleSocialButton();
                break;
            case USER_PROFILE:
                handleMainMenuUserInfoPanel();
                break;
            case REDEEM_COUPONS:
                // The settings screen redeems the coupon that came with the popup as one typed in its coupon field.
                startActivityForResult(new Intent(this, CommonApplication.getSettingsActivityClass()).putExtra("coupon", CommonApplication.getInstance().getStringPref(R.string.pref_promo_extra, null)), 0);
                break;
            case LUCKY_WHEEL:
                executor.submit(new LuckyWheelLoadRunnable(false));
                break;
            case BUY_DIALOG:
                openBuyChipsDiamondsDialog(VirtualGoodType.CHIPS);
                break;
            case VIP_INVITE:
                executor.submit(new GetVipStatus(this));
                break;
            case PRODUCT_BUNDLE:
                handlePopup_BundleOfferDialog();
                break;
            case HOURLY_BONUS_TUTORIAL:
                // The hourly tutorial anchors on the hourly button and has no action after it
                // finishes.
                showTutorial(bottomPanel.getHourlyBonusButton(), popup_id, null);
                break;
            case PLAY_LIVE_TUTORIAL:
                specificPlayBtnTutorial();
                break;
            case TOURNAMENT_TUTORIAL:
                specificTournamentBtnTutorial();
                break;
            default:
                break;
        }
    }

    public void showDailyBonusDialog() {
        // Reused while it exists; onDismissed nulls the field so the next call builds a fresh
        // dialog. updateUI runs on every call, so a reopened dialog shows the current
        // daily_bonus_status.
        if (dailyBonusDialog == null) {
            dailyBonusDialog = new DailyBonusDialog(this, new DailyBonusDialogListener() {
                @Override
                public void onClaimRewards(Set<Integer> gameIds, Set<Integer> toReport, long totalChipsReward, long totalDiamondsReward) {
                    // The claim blocks on its request, so it runs on the executor; only the game
                    // ids and the ids to report are sent, not the totals.
                    executor.submit(() -> claimDailyBonus(gameIds, toReport));
                }

                @Override
                public void onDismissed() {
                    dailyBonusDialog = null;
                }

                @Override
                public void onReleasedAppsClicked(int maxInstalledGamesPercent) {
                }

                @Override
                public void onPalsClicked(int maxInstalledGamesPercent, int maxInstalledGames) {
                }

                @Override
                public void onInstalledGamesShown(int maxInstalledGamesPercent) {
                }

                @Override
                public void onPalsShown(int maxInstalledGamesPercent, int maxInstalledGames) {
                }

                @Override
                public void onVipPurchase(CheckoutPricePointResponse checkoutPricePointResponse) {
                    buyThisItem(checkoutPricePointResponse, false);
                }
            });
        }
        dailyBonusDialog.showDailyBonusDialog();
        dailyBonusDialog.updateUI(CommonApplication.getInstance().getMainResponse().daily_bonus_status);
    }

    /**
     * Runs on an executor thread. SUCCESS closes the dialog and reloads the profile for new
     * balances; AUTHENTICATION_FAILED is handled as an unknown user; any other code shows a toast;
     * a null reply shows the network error.
     */
    public void claimDailyBonus(Set<Integer> gameIds, Set<Integer> toReport) {
        runOnUiThread(showProgressBarRunnable);
        final Pair<GeneralResponse, ?> result = new ClaimDailyBonusNewRequest(gameIds, toReport).call();
        runOnUiThread(hideProgressBarRunnable);
        if (isFinishing()) {
            return;
        }
        if (result.first == null) {
            runOnUiThread(showNetworkErrorDialogRunnable);
        } else if (GeneralResponse.GeneralResponseCode.valueOf(result.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
            runOnUiThread(() -> {
                // Null-checked because the dialog may have been dismissed, and its field nulled,
                // while the request ran.
                if (dailyBonusDialog != null) {
                    dailyBonusDialog.dismiss();
                }
            });
            executor.submit(getProfileDetailsRunnable);
        } else if (GeneralResponse.GeneralResponseCode.valueOf(result.first.code) == GeneralResponse.GeneralResponseCode.AUTHENTICATION_FAILED) {
            generalUserIsNotFound();
        } else {
            runOnUiThread(() -> CommonApplication.getInstance().showToastShort(getString(R.string.b5), false));
        }
    }

    /**
     * Builds the profile dialog once, with the actions a player can take on a profile from the menu.
     */
    public void createPlayerDialogFull() {
        // Built once and reused. The four friend and favorite edits go through EditRunnable with
        // the matching request type and this same dialog.
        if (userProfileDialog != null) {
            return;
        }
        userProfileDialog = new UserProfileDialog(this);
        userProfileDialog.addListener(new UserProfileDialogListener() {
            @Override
            public void onAddFavorite(long uId) {
                executor.submit(new EditRunnable(null, uId, GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FAVORITE, userProfileDialog));
            }

            @Override
            public void onRemoveFavorite(long uId) {
                executor.submit(new EditRunnable(null, uId, GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FAVORITE, userProfileDialog));
            }

            @Override
            public void onAddFriend(long uId) {
                executor.submit(new EditRunnable(null, uId, GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FRIEND, userProfileDialog));
            }

            @Override
            public void onRemoveFriend(GeneralUserLightResponse user) {
                executor.submit(new EditRunnable(null, user.id, GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FRIEND, userProfileDialog));
            }

            @Override
            public void onMuteUser(long uId, int muteForMinutes) {
                executor.submit(new MuteUserThreadRunnable(userProfileDialog, uId, muteForMinutes));
            }

            @Override
            public void onReport(long uId) {
                // A new report dialog per report; the chosen reason and user id are sent on the
                // executor.
                ReportUserDialog reportUserDialog = new ReportUserDialog(MainMenuActivity.this);
                reportUserDialog.addListener((reason, userId) -> executor.submit(new SendReportRunnable(reason, userId)));
                reportUserDialog.showFor(uId);
            }

            @Override
            public void onSendMessage(long uId, String name) {
                SendPrivateMessageDialog sendDialog = new SendPrivateMessageDialog(MainMenuActivity.this);
                // The send runs on the executor because sendPrivateMessage blocks on its request.
                sendDialog.setListener((recipientId, message) -> executor.submit(() -> sendPrivateMessage(recipientId, message)));
                sendDialog.showFor(uId, name);
            }

            @Override
            public void onChangeNameAndEmailClick(String name, String email, Boolean hasGPR) {
            }

            @Override
            public void onPrivacyPolicyClick() {
                // The links are the login response's URLs, opened through ACTION_VIEW by whichever
                // app handles them.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
            }

            @Override
            public void onTermsAndConditionsClick() {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
            }

            @Override
            public void onShowAvatarsDialog() {
                // The extra byUserProfile is set only on this path; the avatar button starts the
                // same activity without it.
                startActivityForResult(new Intent(MainMenuActivity.this, AvatarBuilderActivity.class).putExtra("byUserProfile", true), 0);
            }
        });
    }

    /**
     * Opens the inbox; it loads the threads, a thread, and sends replies through this listener.
     */
    public void showInbox() {
        // A new dialog on each call. onDialogDismissed nulls the field, so results that arrive
        // after closing are dropped by the null checks below.
        inboxDialog = new InboxDialog(this);
        SocialDialogListener listener = new SocialDialogListener() {
            @Override
            public void onDialogDismissed() {
                inboxDialog = null;
            }

            @Override
            public void loadInbox() {
                executor.submit(() -> {
                    // The request runs on the executor; its answer reaches the dialog only if the
                    // dialog is still open.
                    Pair<InboxResponse, ?> result = new GetInboxRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
                    runOnUiThread(() -> {
                        if (inboxDialog != null) {
                            inboxDialog.showInbox(result.first);
                        }
                    });
                });
            }

            @Override
            public void loadMoreInbox(int totalItemCount) {
                // Loading more fetches the same inbox again; totalItemCount is not used.
                loadInbox();
            }

            @Override
            public void loadThread(long threadId) {
                executor.submit(() -> {
                    Pair<PrivateMessageThreadResponse, ?> result = new GetPrivateMessageThreadRequest(threadId, CommonApplication.getInstance().getMainResponse().access_code).call();
                    runOnUiThread(() -> {
                        // Set on the UI thread even when the dialog has closed, so later
                        // selections and replies work from the last loaded thread.
                        inboxThread = result.first;
                        if (inboxDialog != null) {
                            inboxDialog.showThread(result.first);
                        }
                    });
                });
            }

            @Override
            public void loadMoreThreadMessages(long threadId, int totalItemCount) {
                // Like loading more of the inbox, this reloads the whole thread and ignores
                // totalItemCount.
                loadThread(threadId);
            }

            @Override
            public void onThreadConfirmed(long threadId) {
                loadThread(threadId);
            }

            @Override
            public void openUserProfile(String userId) {
                createPlayerDialogFull();
                // The id arrives as a string and is parsed here; a non-numeric id throws
                // NumberFormatException.
                executor.submit(new GetGeneralUserProfileStatistics2Runnable(Long.parseLong(userId), userProfileDialog));
            }

            @Override
            public void onMessageSelected(long messageId) {
                // Searches the last loaded thread. A match closes the inbox and hands the message
                // text to onClickGoToPrivateTableMessage, which does nothing unless overridden.
                for (PrivateMessageResponse message : inboxThread.privateMessagesResponse) {
                    if (message.id == messageId) {
                        inboxDialog.dismiss();
                        onClickGoToPrivateTableMessage(message.message);
                    }
                }
            }

            @Override
            public void sendPrivateMessage(long recipientId, String message) {
                // Send and reload share one executor task, so the thread reload is queued only
                // after the send has returned.
                executor.submit(() -> {
                    MainMenuActivity.this.sendPrivateMessage(recipientId, message);
                    if (inboxThread != null) {
                        loadThread(inboxThread.thread_id);
                    }
                });
            }
        };
        inboxDialog.setListener(listener);
        inboxDialog.show();
        // The listener is set before show, and the first inbox load starts straight after.
        listener.loadInbox();
    }

    /**
     * Opens the chips gifts: the gifts friends sent, to collect, and the friends to send gifts to.
     */
    public void showSocialGifts() {
        // Read once when the dialog opens and used for every request made from it.
        String accessCode = CommonApplication.getInstance().getMainResponse().access_code;
        socialGiftsDialog = new SocialGiftsDialog(this, new SocialGiftsDialogListener() {
            @Override
            public void onClose() {
                socialGiftsDialog.dismiss();
                socialGiftsDialog = null;
            }

            @Override
            public void onSendGiftsTabPressed() {
                executor.submit(() -> {
                    Pair<FriendsResponse, ?> result = new GetSocialGiftFriendsRequest(accessCode, facebookSDKWrapper.getFbToken()).call();
                    List<SendGiftProfile> profiles = new ArrayList<>();
                    if (result.first != null && result.first.friendsResponse != null) {
                        for (FriendResponse friend : result.first.friendsResponse) {
                            // Each friend is paired with a profile image request sized for the
                            // display's densityDpi.
                            profiles.add(new SendGiftProfile(friend, new GetGeneralUserProfileImageRequest(friend.id, CommonApplication.getInstance().getDisplayMetrics().densityDpi)));
                        }
                    }
                    runOnUiThread(() -> {
                        if (socialGiftsDialog != null) {
                            socialGiftsDialog.setSendGiftProfiles(profiles, true);
                            // An empty list, from no friends or from a failed request, shows the
                            // no-friends panel.
                            if (profiles.isEmpty()) {
                                socialGiftsDialog.showHaveNoFriendsToGiftPanel(true);
                            }
                        }
                    });
                });
            }

            @Override
            public void onCollectGiftsTabPressed() {
                // The collect tab and the opening of the dialog share the same fetch and display
                // path through showCollectGifts.
                executor.submit(() -> showCollectGifts(new GetSocialGiftsRequest(accessCode).call()));
            }

            @Override
            public void onCollectAllGifts(SocialGiftsResponse collectGiftsResponse) {
                // A gift id of -1 collects all gifts at once; onCollectGift sends one gift's id
                // instead.
                executor.submit(() -> showCollectGifts(new CollectSocialGiftsRequest(accessCode, -1).call()));
            }

            @Override
            public void onSendGifts(List<SendGiftProfile> giftsProfiles, long amount) {
                List<Long> ids = new ArrayList<>();
                // The ids of the selected profiles are collected on the calling thread, before the
                // request task starts.
                for (SendGiftProfile profile : giftsProfiles) {
                    if (profile.isSelected()) {
                        ids.add(profile.getUserId());
                    }
                }
                executor.submit(() -> {
                    Pair<GeneralResponse, ?> result = new SendSocialGiftsRequest(accessCode, ids, amount).call();
                    // Both a null reply and a code other than 200 show the not-sent toast.
                    runOnUiThread(() -> CommonApplication.getInstance().showToastShort(getString(result.first != null && result.first.code == 200 ? R.string.mm_gifts_sent : R.string.mm_gifts_not_sent), false));
                });
            }

            @Override
            public void onCollectGift(SocialGiftResponse socialGiftResponse, boolean lastTime) {
                executor.submit(() -> showCollectGifts(new CollectSocialGiftsRequest(accessCode, socialGiftResponse.id).call()));
            }

            @Override
            public void onGiftsLimitReached(int limit) {
                // The "$1" placeholder is replaced by the limit, so a limit of 20 shows the text
                // with 20 in its place.
                CommonApplication.getInstance().showToastShort(getString(R.string.mm_gifts_limit).replace("$1", String.valueOf(limit)), false);
            }

            @Override
            public void onOpenFacebookConnect() {
                startActivity(new Intent(MainMenuActivity.this, ConnectWithFacebookActivity.class));
            }
        });
        socialGiftsDialog.show();
        // The dialog opens on its collect view, with the gift list fetched straight after show.
        executor.submit(() -> showCollectGifts(new GetSocialGiftsRequest(accessCode).call()));
    }

    /**
     * Shows the gifts left to collect and, after a collection, refreshes the balances.
     */
    public void showCollectGifts(Pair<SocialGiftsResponse, ?> result) {
        // The gift list reaches the dialog only if it is still open and the request answered.
        runOnUiThread(() -> {
            if (socialGiftsDialog != null && result.first != null) {
                socialGiftsDialog.setCollectGiftsResponse(result.first);
            }
        });
        // The profile reload is queued regardless, so balances refresh even when the dialog has
        // closed or the request failed.
        executor.submit(getProfileDetailsRunnable);
    }

    /**
     * Opens the friends dialog on the friends tab; its tabs load the friends (with the requests
     * waiting for an answer) or the favorites.
     */
    public void showFriends() {
        // A new dialog on each call; onDismissed nulls the field so a late loadUserList result is
        // dropped.
        friendsDialog = new FriendsDialog(this);
        FriendsDialogListener listener = new FriendsDialogListener() {
            @Override
            public void onDismissed() {
                friendsDialog = null;
            }

            @Override
            public void onActionClicked() {
                friendsDialog.dismiss();
                // Closes the friends dialog before opening the inbox, so the two are not shown
                // together.
                showInbox();
            }

            @Override
            public void onFriendsTabClicked() {
                executor.submit(() -> loadUserList("friends"));
            }

            @Override
            public void onFavoritesTabClicked() {
                executor.submit(() -> loadUserList("favorites"));
            }

            @Override
            public void onViewProfile(long uid) {
                createPlayerDialogFull();
                executor.submit(new GetGeneralUserProfileStatistics2Runnable(uid, userProfileDialog));
            }

            @Override
            public void onFollowUser(long uid) {
                executor.submit(() -> {
                    new GetGeneralUserProfileStatisticsAllRequest(GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FRIEND, uid).call();
                    // The friends list reloads in the same task, after the add request has
                    // returned.
                    loadUserList("friends");
                });
            }

            @Override
            public void onRemoveUser(long uid) {
                // The tab is read on the UI thread before the task starts, so the request and
                // reload match the tab the removal came from, even if the user switches tabs
                // meanwhile.
                boolean favorites = friendsDialog.getCurrentTab() == FriendsDialog.TABS.FAVORITES;
                executor.submit(() -> {
                    new GetGeneralUserProfileStatisticsAllRequest(favorites ? GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FAVORITE
                            : GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FRIEND, uid).call();
                    loadUserList(favorites ? "favorites" : "friends");
                });
            }

            @Override
            public void onSendMessage(long uid, String message) {
                executor.submit(() -> sendPrivateMessage(uid, message));
            }
        };
        friendsDialog.setListener(listener);
        friendsDialog.show();
        // The dialog opens on the friends tab, whose list is requested right away.
        listener.onFriendsTabClicked();
    }

    /**
     * Loads "friends" or "favorites" into the friends dialog. Friends come with the requests that
     * wait for the user's answer, shown in their own section.
     */
    public void loadUserList(String list) {
        // Called on an executor thread. If the dialog has closed or the request failed, nothing
        // changes.
        Pair<List<GeneralUserProfileResponse>, ?> result = new GetUserListRequest(list, CommonApplication.getInstance().getMainResponse().access_code).call();
        runOnUiThread(() -> {
            if (friendsDialog == null || result.first == null) {
                return;
            }
            if (list.equals("favorites")) {
                friendsDialog.showFavoriteUsers(GeneralUserListAdapter.Type.FAVORITE, result.first);
                return;
            }
            List<GeneralUserProfileResponse> friends = new ArrayList<>();
            List<GeneralUserProfileResponse> pending = new ArrayList<>();
            // Only users with status FRIENDS go to the friends section; users in any other status
            // go to the pending section.
            for (GeneralUserProfileResponse user : result.first) {
                (user.friendship_status == FriendshipStatus.FRIENDS ? friends : pending).add(user);
            }
            friendsDialog.getAdapter().listType = GeneralUserListAdapter.Type.FRIENDS;
            friendsDialog.getAdapter().setFriendSections(friends, pending);
            friendsDialog.selectTab(FriendsDialog.TABS.FRIENDS);
        });
    }

    public void sendPrivateMessage(long recipientId, String message) {
        // Blocks on its request, so callers run it on the executor. The reply only chooses the
        // toast: code 200 shows sent, anything else or a null reply shows not sent.
        Pair<PrivateMessageThreadResponse, ?> result = new SendPrivateMessageRequest(recipientId, message, CommonApplication.getInstance().getMainResponse().access_code).call();
        runOnUiThread(() -> CommonApplication.getInstance().showToastShort(getString(result.first != null && result.first.code == 200 ? R.string.mm_message_sent : R.string.mm_message_not_sent), false));
    }

    public void handleShowOrUpdateVipDialog() {
        executor.submit(new GetVipStatus(this));
    }

    /**
     * Pauses the menu music players that are playing; resumeBackgroundMusic starts them again.
     */
    public void pauseBackgroundMusic() {
        // Only players playing at this moment are paused and remembered; a player that was already
        // paused is not added, so resume leaves it paused.
        if (CommonApplication.getInstance().mediaPlayers != null) {
            for (MediaPlayer mediaPlayer : CommonApplication.getInstance().mediaPlayers) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pausedPlayers.add(mediaPlayer);
                }
            }
        }
    }

    public void resumeBackgroundMusic() {
        for (MediaPlayer mediaPlayer : pausedPlayers) {
            mediaPlayer.start();
        }
        // Cleared after restarting, so a second resume starts nothing.
        pausedPlayers.clear();
    }

    /**
     * Shows the tutorial balloon for the popup over the anchor; a tap on it runs the action.
     */
    public void showTutorial(View anchor, int popupId, Runnable action) {
        // Each call adds a new TutorialView. Finish and close both remove it; only finish runs the
        // action, posted to the UI thread.
        tutorialViewHandler.setVisibility(View.VISIBLE);
        TutorialView tutorialView = new TutorialView(this);
        tutorialViewHandler.addView(tutorialView);
        tutorialView.show(anchor, popupId, new TutorialView.TutorialViewListener() {
            @Override
            public void onFinished() {
                tutorialViewHandler.removeView(tutorialView);
                if (action != null) {
                    runOnUiThread(action);
                }
            }

            @Override
            public void onClose() {
                tutorialViewHandler.removeView(tutorialView);
            }
        });
    }

    /**
     * Sets an alarm for the bonus reminder, delivered by LocalPushNotification when the bonus is
     * ready again and the reminder preference is still on.
     */
    public void createScheduledNotification(BonusType type, long nextTime, String prefString, int rowClaims) {
        Intent intent = new Intent(this, LocalPushNotification.class);
        intent.putExtra("title", getString(R.string.app_name));
        intent.putExtra("content", getString(type == BonusType.HOURLY ? R.string.mm_hourly_bonus : R.string.mm_daily_bonus));
        intent.putExtra("prefString", prefString);
        intent.putExtra("notifID", type.ordinal());
        // The request code is the type's ordinal with FLAG_UPDATE_CURRENT, so a new hourly alarm
        // replaces the pending hourly one while the daily one stays separate. RTC takes nextTime
        // as wall-clock ms and does not wake the device.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, nextTime, pendingIntent);
    }

    /**
     * Stops the expiry timer first so it cannot fire after the chest is gone, then removes the
     * chest's views.
     */
    public void videoRewardDestroy() {
        videoReward_Expire_Stop();
        videoRewardPanel.removeAllViews();
        videoRewardView = null;
    }

    public void videoReward_Expire_Start(long expiresInMillis) {
        videoReward_Expire_Stop();
        // Ticks each second but only onFinish acts: with 90,000 ms the chest is removed 90 seconds
        // after start, unless Stop or a new Start comes first.
        videoRewardExpireTimer = new CountDownTimer(expiresInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                videoRewardDestroy();
            }
        }.start();
    }

    public void videoReward_Expire_Stop() {
        if (videoRewardExpireTimer != null) {
            videoRewardExpireTimer.cancel();
            videoRewardExpireTimer = null;
        }
    }

    public void showBundleOfferBtnViewWrap(BundlePricePointResponse bundlePricePointResponse) {
        // A null offer shows no button.
        if (bundlePricePointResponse == null) {
            return;
        }
        wBundleOfferBtnViewWrap = new BundleOfferBtnViewWrap(this, new OfferBtnViewWrapListener() {
            @Override
            public void onOfferClicked() {
                doOnClick_BundleOfferBtnViewWrap();
            }

            @Override
            public void onOfferShown() {
            }

            @Override
            public void destroy() {
                // Releases and forgets the wrapper, so onDestroy only releases a button that is
                // still shown.
                wBundleOfferBtnViewWrap.release();
                wBundleOfferBtnViewWrap = null;
            }
        }, bundlePricePointResponse);
        // The end time is absolute: now plus expiresInMillis, so 3,600,000 ms gives an offer
        // ending an hour from now.
        wBundleOfferBtnViewWrap.show(bundlePricePointResponse.parentPricePoint, System.currentTimeMillis() + bundlePricePointResponse.expiresInMillis);
    }

    /**
     * Result 5 asks for the diamonds store (scratch, wheel, avatar), 12 tells that accessories
     * were bought or saved, 2 that the account was disconnected or deleted in the settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked in order: 5, 12, 2. Any other result, cancels included, reloads the profile when
        // a main response exists.
        if (resultCode == 5) {
            openBuyChipsDiamondsDialog(VirtualGoodType.DIAMONDS);
        } else if (resultCode == 12) {
            executor.submit(new PurchaseAndSaveAccessoriesRunnable(this));
        } else if (resultCode == 2) {
            // The new-task and clear-task flags drop the back stack so the login screen stands
            // alone, then this menu finishes.
            startActivity(new Intent(this, CommonApplication.getLoginActivityClass()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else if (CommonApplication.hasMainResponse()) {
            executor.submit(getProfileDetailsRunnable);
        }
    }

    @Override
    public void onDestroy() {
        // Stops all three timers and releases the offer button, so none fires or draws after the
        // activity is gone; super.onDestroy runs last.
        videoReward_Expire_Stop();
        if (wBundleOfferBtnViewWrap != null) {
            wBundleOfferBtnViewWrap.release();
        }
        if (mysteryBoxExpireTimer != null) {
            mysteryBoxExpireTimer.cancel();
        }
        if (bottomPanel != null && bottomPanel.hourlyTimer != null) {
            bottomPanel.hourlyTimer.cancel();
        }
        if (onlineFriendsPanel != null) {
            onlineFriendsPanel.destroy();
        }
        super.onDestroy();
    }

    //region ---- Hooks the game's menu overrides ----

    /**
     * Hooks of the older offline menu (MainMenuActivityOffline): this menu plays online, shows
     * the weekly draw and level-ups, and its buttons act through the handlers below.
     */
    public boolean isOnlineGameMode() {
        return true;
    }

    public boolean shouldIShowWeeklyDrawDialog() {
        return true;
    }

    public boolean isLevelUpSupportedInMainMenu() {
        return true;
    }

    public void getDiamondsHandler() {
    }

    public void getChipsHandler() {
    }

    public void handleGetChipsButton() {
        // The default handlers pass a tap on their own button back to bottomClickListener, so
        // overriding one replaces only that button's action.
        bottomClickListener.onClick(findViewById(R.id.mm_buy_chips));
    }

    public void handleHourlyBonusClaimButton() {
        bottomClickListener.onClick(findViewById(R.id.mm_hourly_bonus));
    }

    public void handleGiftsButton() {
        bottomClickListener.onClick(findViewById(R.id.mm_gifts));
    }

    public void handleSocialButton() {
        bottomClickListener.onClick(findViewById(R.id.mm_friends));
    }

    public void handleLeaderboardsButton() {
    }

    public void handleMoreGamesButton() {
    }

    public void handleSettingsButton() {
        bottomClickListener.onClick(findViewById(R.id.mm_settings));
    }

    public void handleMainMenuUserInfoPanel() {
        bottomClickListener.onClick(findViewById(R.id.mm_profile));
    }

    public void handlePopup_BundleOfferDialog() {
    }

    public void doOnClick_BundleOfferBtnViewWrap() {
    }

    public void handleOnlineFriends() {
    }

    public void handleOnlineUsers(String data) {
        // The online users' data is dropped by default; only handleOnlineFriends is called.
        handleOnlineFriends();
    }

    public void handleOpenSpecificSupportDialog() {
    }

    public String handleAskCouponTournamentCity(int tableType) {
        return "";
    }

    public void onClickGoToPrivateTableMessage(String message) {
    }

    public void onLongClickForDebug() {
    }

    public void resourcesLoadStatus(boolean ready) {
    }

    public void specificPlayBtnTutorial() {
    }

    public void specificTournamentBtnTutorial() {
    }

    public void SendFeedback() {
        startActivity(CommonApplication.getInstance().createFeedbackIntent());
    }
    //endregion

    /**
     * The hourly bonus button and its countdown at the bottom of the menu.
     */
    public class BottomPanel {
        /**
         * Looked up when a BottomPanel is constructed, so one can only be built after
         * setContentView.
         */
        public final Button hourlyBonusButton = findViewById(R.id.mm_hourly_bonus);
        public CountDownTimer hourlyTimer;

        public void setBonusButtonEnabled(boolean enabled) {
            // Posted to the UI thread, so it can be called from an executor task.
            runOnUiThread(() -> hourlyBonusButton.setEnabled(enabled));
        }

        public View getHourlyBonusButton() {
            return hourlyBonusButton;
        }

        public void updateBonusInfo(MainResponse mainResponse) {
            // The old countdown is cancelled so only one timer writes to the button. The time left
            // is the server's next bonus time minus now in ms; zero or less shows the bonus label
            // at once.
            if (hourlyTimer != null) {
                hourlyTimer.cancel();
            }
            long left = mainResponse.hourly_bonus_next_global_time - System.currentTimeMillis();
            if (left <= 0) {
                hourlyBonusButton.setText(R.string.mm_hourly_bonus);
                return;
            }
            hourlyTimer = new CountDownTimer(left, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows minutes and seconds of the whole seconds left: 125,400 ms gives 125 s,
                    // shown as 02:05. Minutes are not capped at 59, so 3,725 s shows 62:05.
                    long s = millisUntilFinished / 1000;
                    hourlyBonusButton.setText(String.format("%02d:%02d", s / 60, s % 60));
                }

                @Override
                public void onFinish() {
                    hourlyBonusButton.setText(R.string.mm_hourly_bonus);
                }
            }.start();
        }
    }

    /**
     * The menu's offer button for a bundle offer: it keeps the offer to show again when tapped.
     */
    public static class BundleOfferBtnViewWrap extends OfferBtnViewWrap {
        public final BundlePricePointResponse bundlePricePointResponse;

        public BundleOfferBtnViewWrap(MainMenuActivity activity, OfferBtnViewWrapListener listener, BundlePricePointResponse bundlePricePointResponse) {
            super(activity, listener);
            this.bundlePricePointResponse = bundlePricePointResponse;
        }

        public BundlePricePointResponse getBundlePricePointResponse() {
            return bundlePricePointResponse;
        }

        public long getExpireTimeMillis() {
            return getEndTime();
        }
    }

    /**
     * Loads another player's profile and statistics into the profile dialog.
     */
    public class GetGeneralUserProfileStatistics2Runnable extends EditRunnable {
        public GetGeneralUserProfileStatistics2Runnable(long userId, UserProfileDialog profileDialog) {
            super(null, userId, GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING, profileDialog);
        }
    }

    /**
     * Loads the wheel's winning points, then opens the wheel; openFree spins for free.
     */
    public class LuckyWheelLoadRunnable implements Runnable {
        public final boolean openFree;

        public LuckyWheelLoadRunnable(boolean openFree) {
            this.openFree = openFree;
        }

        @Override
        public void run() {
            // Records itself as the retry target before loading, as the profile load does.
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            final Pair<LuckyWheelWinningPointsResponse, ?> result = new GetLuckyWheelWinningPointsRequest().call();
            runOnUiThread(hideProgressBarRunnable);
            if (isFinishing()) {
                return;
            }
            if (result.first == null) {
                runOnUiThread(showNetworkErrorDialogRunnable);
            } else {
                CommonApplication.getInstance().setLuckyWheelWinningPointsResponse(result.first);
                // The response is stored in the application before the wheel starts; openFree goes
                // along as an extra.
                startActivityForResult(new Intent(MainMenuActivity.this, LuckyWheelActivity.class).putExtra("openFree", openFree), 0);
            }
        }
    }

    /**
     * Loads the VIP status and shows it in the VIP dialog.
     */
    public static class GetVipStatus implements Runnable {
        public final MainMenuActivity mainMenu;

        public GetVipStatus(MainMenuActivity mainMenu) {
            this.mainMenu = mainMenu;
        }

        @Override
        public void run() {
            // Runs on an executor thread; the result and the dialog work go to the UI thread.
            mainMenu.runOnUiThread(mainMenu.showProgressBarRunnable);
            final Pair<VipLoyaltyResponse, ?> result = new GetVipLoyaltyRequest().call();
            mainMenu.runOnUiThread(mainMenu.hideProgressBarRunnable);
            if (mainMenu.isFinishing()) {
                return;
            }
            mainMenu.runOnUiThread(() -> {
                if (result.first == null) {
                    mainMenu.showNetworkErrorDialogRunnable.run();
                    return;
                }
                // An open VIP dialog is dismissed and replaced, so only one shows.
                if (mainMenu.vipLoyaltyDialog != null) {
                    mainMenu.vipLoyaltyDialog.dismiss();
                }
                mainMenu.vipLoyaltyDialog = new VipLoyaltyDialog(mainMenu, result.first, new MainMenuActivity$GetVipStatus$1(this));
                mainMenu.vipLoyaltyDialog.show();
            });
        }
    }

    /**
     * Runs an action on the video-reward item ("get", "watched" or "claim") and sets up the chest
     * for the item that comes back; a claim also refreshes the balances.
     */
    public static class GetPopupItemResponseRunnable implements Runnable {
        public final MainMenuActivity mainMenu;
        public final String action;

        public GetPopupItemResponseRunnable(MainMenuActivity mainMenu, String action) {
            this.mainMenu = mainMenu;
            this.action = action;
        }

        @Override
        public void run() {
            final Pair<PopupItemResponse, ?> result = new GetPopupItemRequest(action).call();
            // A finishing menu or a failed request changes nothing; this load shows no error
            // dialog.
            if (mainMenu.isFinishing() || result.first == null) {
                return;
            }
            mainMenu.runOnUiThread(new MainMenuActivity$GetPopupItemResponseRunnable$1(this, result.first));
        }
    }

    /**
     * After an accessory purchase, refreshes the accessories shown in the profile dialog.
     */
    public static class PurchaseAndSaveAccessoriesRunnable implements Runnable {
        public final MainMenuActivity mainMenu;

        public PurchaseAndSaveAccessoriesRunnable(MainMenuActivity mainMenu) {
            this.mainMenu = mainMenu;
        }

        @Override
        public void run() {
            mainMenu.runOnUiThread(new MainMenuActivity$PurchaseAndSaveAccessoriesRunnable$1(this));
        }
    }
}
