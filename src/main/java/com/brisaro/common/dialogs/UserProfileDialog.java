/*
 * Shows one player's profile in a large dialog and turns taps on its buttons into calls to the
 * registered listeners. showProfile stores the profile and takes the statistics object out of the
 * raw JSON. It then shows the dialog, which on first show runs onCreate to bind the views and
 * build the statistics and leagues views. Last it calls refresh, which fills the texts and sets
 * button labels and visibility depending on whether the profile belongs to the signed-in user.
 * refresh ends by loading the avatar and, after layout, rebuilding the row of game icons. The
 * dialog never changes friendship, favorite or mute state itself; callers push new state back
 * through showProfile or setBlocked.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.UserProfileDialogListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.requests.GetPersonalizedAvatarImageRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.PalsUserAppResponse;
import com.brisaro.common.platform.responses.StatisticsResponse;
import com.brisaro.common.platform.responses.enumerations.AvatarType;
import com.brisaro.common.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.UserName;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.CircleImageView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.StatisticsCommonView;
import com.brisaro.common.views.UserProfileLeaguesCommonView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One instance can be reused for different profiles: each showProfile overwrites profile,
 * statistics, rawJson, userId and blocked, and refresh rebuilds the views from them. The view
 * fields stay null until onCreate runs on the first show().
 */
public class UserProfileDialog extends GeneralBigDialog
{
    public static final String TAG = "UserProfileDialog";

    /**
     * Tabs of the lower panel. setTab changes only the selected state of the two tab labels;
     * tabClickListener also swaps the statistics and report containers.
     */
    public enum TABS
    {
        STATISTICS(0),
        REPORT(1);

        private int val;

        TABS(int v)
        {
            val = v;
        }

        /**
         * Returns a new array on each call, in declaration order STATISTICS then REPORT, so
         * callers may change it freely.
         */
        public static UserProfileDialog.TABS[] getAll()
        {
            return new UserProfileDialog.TABS[]{UserProfileDialog.TABS.STATISTICS, UserProfileDialog.TABS.REPORT};
        }
    }

    /**
     * Set by showProfile. refresh, updateAvatar, updateGames and every notify method that passes
     * an id read it without a null check, so they must run only after a profile has been shown.
     */
    public GeneralUserProfileResponse profile;
    /**
     * Null when the raw JSON has no statisticsResponse member. refresh then shows the
     * unknown-statistics text for chips and level and does not update the statistics and leagues
     * views.
     */
    public StatisticsResponse statistics;
    /**
     * The whole profile JSON, handed unchanged to the statistics and leagues views.
     */
    public String rawJson;
    /**
     * Time in milliseconds of the last refresh that went past its delay check; refresh uses it to
     * drop calls that come within Constants.BUTTONS_CLICK_ENABLE_DELAY.
     */
    public long lastUpdateTime;
    /**
     * When true and the profile is the user's own, refresh hides the avatar and edit buttons.
     */
    public boolean editing         = false;
    /**
     * Pixel size requested for the avatar image. It starts at 100 and is replaced by the avatar
     * view's laid-out width once onCreate's posted Runnable runs, so a refresh before that
     * requests 100.
     */
    public int     avatarSize      = 100;

    /**
     * Currently selected tab. It is null until onCreate calls setTab, and tabClickListener ignores
     * clicks while it is null.
     */
    public UserProfileDialog.TABS tab;
    public MyTextView      statisticsTab;
    public MyTextView      reportTab;
    public FrameLayout     statsContainer;
    public View            reportContainer;
    public CircleImageView avatarImage;
    /**
     * Id of the profile shown, copied from the profile in showProfile and compared with the
     * signed-in id by isSelf.
     */
    public Long            userId;
    public MyTextView      playerSinceText;
    public MyTextView      lastOnlineText;
    public MyTextView      nameText;
    public MyTextView      chipsText;
    public MyTextView      diamondsText;
    public MyTextView      levelText;
    public ImageButton     editButton;
    public ImageButton     avatarButton;
    public MyButton        friendButton;
    public MyButton        favoriteButton;
    public MyButton        messageButton;
    public MyButton        muteButton;
    public MyButton        reportButton;
    public ImageView       vipIcon;
    /**
     * Mute state from the profile or from setBlocked. A value of 0 shows a red Mute button and any
     * other value a green Unmute button; a value of exactly 1 also hides the message button.
     */
    public int  blocked;

    /**
     * Built by reflection in onCreate; it stays null if construction fails, and refresh checks for
     * that.
     */
    public StatisticsCommonView statisticsView;
    public UserProfileLeaguesCommonView leaguesView;
    public FrameLayout                  leaguesContainer;
    /**
     * Overlay holding the full-size personalized avatar. The avatar button fades it in for other
     * users, and closeAvatarButton fades it out.
     */
    public FrameLayout avatarFrame;
    public ImageButton closeAvatarButton;
    public ImageView   fullAvatarImage;

    /**
     * Any view other than statisticsTab selects the report tab, since only the two tab labels
     * register this listener. Container visibility is set here as well, because setTab changes
     * only the labels' selected state.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (tab == null)
            {
                return;
            }
            if (v == statisticsTab)
            {
                setTab(TABS.STATISTICS);
                statsContainer.setVisibility(View.VISIBLE);
                reportContainer.setVisibility(View.GONE);
            }
            else
            {
                setTab(TABS.REPORT);
                statsContainer.setVisibility(View.GONE);
                reportContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * One helper per game icon, in the same order as the list the icons were built from, so the
     * installed-state loops in updateGames can index both with the same i.
     */
    public GamesHelper[] gameHelpers;

    /**
     * Raw set of UserProfileDialogListener objects. Adding the same listener twice has no effect,
     * and HashSet does not define the iteration order, so listeners are called in no fixed order.
     */
    public Set listeners = new HashSet();

    public void addListener(UserProfileDialogListener l)
    {
        listeners.add(l);
    }

    /**
     * Each notify method calls one listener method on every registered listener. Most pass the
     * shown user's id from profile, so they need showProfile to have run first.
     */
    public final void notifyAddFavorite()
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onAddFavorite(profile.generalUserLightResponse.id);
        }
    }

    public final void notifyAddFriend()
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onAddFriend(profile.generalUserLightResponse.id);
        }
    }

    /**
     * block is the state being asked for, 1 to mute or 0 to unmute, as chosen by the mute button.
     * The dialog's own blocked field changes only through setBlocked.
     */
    public final void notifyMuteUser(int block)
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onMuteUser(profile.generalUserLightResponse.id, block);
        }
    }

    /**
     * Forwards the values submitted in the edit dialog opened by editButton; unlike most notify
     * methods it does not read profile.
     */
    public final void notifyChangeNameAndEmail(String name, String email, Boolean hasGPR)
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onChangeNameAndEmailClick(name, email, hasGPR);
        }
    }

    public final void notifyPrivacyPolicy()
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onPrivacyPolicyClick();
        }
    }

    public final void notifyTermsAndConditions()
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onTermsAndConditionsClick();
        }
    }

    public final void notifyRemoveFavorite()
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onRemoveFavorite(profile.generalUserLightResponse.id);
        }
    }

    /**
     * Passes the whole light user object rather than only its id, unlike the other notify methods
     * that identify the user.
     */
    public final void notifyRemoveFriend()
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onRemoveFriend(profile.generalUserLightResponse);
        }
    }

    public final void notifyReport()
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onReport(profile.generalUserLightResponse.id);
        }
    }

    /**
     * Sends the id together with the name formatted by UserName.format, the same text refresh puts
     * in nameText.
     */
    public final void notifySendMessage()
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onSendMessage(profile.generalUserLightResponse.id, UserName.format(profile.generalUserLightResponse));
        }
    }

    public final void notifyShowAvatarsDialog()
    {
        for (Object listener : listeners)
        {
            UserProfileDialogListener p = (UserProfileDialogListener) listener;
            p.onShowAvatarsDialog();
        }
    }

    /**
     * Inflates the dialog_avatar_num_2 layout through GeneralBigDialog; views are looked up only
     * in onCreate.
     */
    public UserProfileDialog(Context context)
    {
        super(context, R.layout.dialog_avatar_num_2);
    }

    /**
     * Compares with the signed-in user's general_uid from the main response; userId is a Long, so
     * it is unboxed for the comparison.
     */
    public boolean isSelf()
    {
        return userId == CommonApplication.getInstance().getMainResponse().general_uid;
    }

    public void setEditing(boolean editing)
    {
        this.editing = editing;
    }

    /**
     * Returns at once when t is already selected. The first call, from onCreate, always passes
     * this check because tab starts as null. Container visibility is left to the caller.
     */
    public void setTab(UserProfileDialog.TABS t)
    {
        if (tab == t)
        {
            return;
        }
        switch (t)
        {
            case STATISTICS:
            {
                statisticsTab.setSelected(true);
                reportTab.setSelected(false);
                break;
            }
            case REPORT:
            {
                statisticsTab.setSelected(false);
                reportTab.setSelected(true);
                break;
            }
        }
        tab = t;
    }

    /**
     * The order matters. The fields are set before show() and refresh(), and show() comes first
     * because a dialog's first show runs onCreate, which finds the views that refresh writes to.
     */
    public void showProfile(GeneralUserProfileResponse profile, String rawJson)
    {
        JsonObject  genericObject   = new JsonParser().parse(rawJson).getAsJsonObject();
        // The statisticsResponse member is deserialized into the class returned by
        // getStatisticsResponseClass. If the member is absent, get returns null, Gson returns null
        // for a null element, and statistics stays null.
        StatisticsResponse s = (StatisticsResponse) CommonApplication.getGson().fromJson(genericObject.get("statisticsResponse"), CommonApplication.getStatisticsResponseClass());
        this.statistics = s;
        this.rawJson = rawJson;
        this.profile = profile;
        userId = profile.generalUserLightResponse.id;
        blocked = profile.blocked;
        show();
        refresh();
    }

    /**
     * Skips the whole update when the previous one ran less than BUTTONS_CLICK_ENABLE_DELAY ms
     * ago. With a last update at time T, a call at T plus the delay minus 1 returns at once; a
     * call at T plus the delay runs. A skipped call is not retried. Later steps override earlier
     * ones: the editing check resets the avatar and edit buttons, the friendship switch resets
     * friendButton, and the message check resets messageButton.
     */
    public final void refresh()
    {
        if (System.currentTimeMillis() - lastUpdateTime < Constants.BUTTONS_CLICK_ENABLE_DELAY)
        {
            return;
        }
        boolean unknownStatistics = statistics == null;
        // The timestamp is taken before any view work, so even a refresh that throws partway
        // counts toward the delay.
        lastUpdateTime = System.currentTimeMillis();
        Log.d(TAG, "update");
        nameText.setText(UserName.format(profile.generalUserLightResponse));
        // Chips use the compact money format and diamonds the full one. Diamonds come from the
        // light user object, so they show even when statistics are unknown.
        chipsText.setText(unknownStatistics ? getContext().getText(R.string.text_unknown_statistics) : FormatMoney.formatCompact(statistics.chips));
        diamondsText.setText(FormatMoney.format(profile.generalUserLightResponse.diamonds));
        levelText.setText(unknownStatistics ? getContext().getText(R.string.text_unknown_statistics) : String.valueOf(statistics.level));
        // A missing registration timestamp shows a dash instead of a date.
        if (profile.generalUserLightResponse.dateRegTimestamp != null)
        {
            playerSinceText.setText("Player since: " + Utilities.formatDate(profile.generalUserLightResponse.dateRegTimestamp));
        }
        else
        {
            playerSinceText.setText("Player since: -");
        }
        // On the user's own profile the report tab is hidden and the statistics tab is forced. The
        // edit and avatar buttons are shown, and the avatar button opens the avatars dialog
        // through the listeners.
        if (isSelf())
        {
            setTab(UserProfileDialog.TABS.STATISTICS);
            statsContainer.setVisibility(View.VISIBLE);
            reportContainer.setVisibility(View.GONE);
            reportTab.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.VISIBLE);
            avatarButton.setVisibility(View.VISIBLE);
            friendButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
            avatarButton.setBackgroundResource(R.drawable.button_green);
            avatarButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    UserProfileDialog.this.notifyShowAvatarsDialog();
                }
            });
            // Instead of a last-online time, the user's own profile shows the id label from
            // resources followed by the signed-in general_uid.
            lastOnlineText.setText(getContext().getString(R.string.label_id_lobby) + " " + String.valueOf(CommonApplication.getInstance().getMainResponse().general_uid));
        }
        else
        {
            // For another user the report tab becomes available. The friend, favorite and message
            // buttons start visible and are refined by the switches below.
            reportTab.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            avatarButton.setVisibility(View.VISIBLE);
            friendButton.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.VISIBLE);
            messageButton.setVisibility(View.VISIBLE);
            // With no last-login timestamp this line is not updated and keeps its previous text.
            if (profile.generalUserLightResponse.lastLoginTimestamp != null)
            {
                lastOnlineText.setText("Last online: " + Utilities.formatDate(profile.generalUserLightResponse.lastLoginTimestamp));
            }
        }

        // Only the mute button's look depends on blocked here; its click handler reads blocked at
        // click time.
        if (blocked == 0)
        {
            muteButton.setText("Mute");
            muteButton.setBackground(wContext.getResources().getDrawable(R.drawable.button_red));
        }
        else
        {
            muteButton.setText("Unmute");
            muteButton.setBackground(wContext.getResources().getDrawable(R.drawable.button_green_dialog));
        }

        // The loyalty level indexes Constants.VIP_LEVEL_IMG directly, so it must lie within that
        // array; a null level passes resource id 0.
        vipIcon.setImageResource(profile.loyaltyLevel != null ? Constants.VIP_LEVEL_IMG[profile.loyaltyLevel.intValue()] : 0);

        // Both views receive the raw JSON only when statistics were parsed; with unknown
        // statistics they keep whatever they showed before.
        if (statisticsView != null && !unknownStatistics)
        {
            statisticsView.setGeneralUserProfileResponse(rawJson);
        }

        if (leaguesView != null && !unknownStatistics)
        {
            leaguesView.setGeneralUserProfileResponse(rawJson);
        }

        // For the user's own profile, editing decides whether the avatar and edit buttons show,
        // overriding the self branch above. For another user the avatar button shows only for the
        // personalized avatar type checked below.
        if (isSelf() && !editing)
        {
            avatarButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }
        else if (isSelf() && editing)
        {
            avatarButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }
        else
        {
            if (AvatarType.fromId(profile.generalUserLightResponse.avatar_type_int) == AvatarType.ABZORBA_PERSONALIZED_AVATAR)
            {
                avatarButton.setVisibility(View.VISIBLE);
                avatarButton.setBackgroundResource(R.drawable.button_violet);
                // The listener is set anew on each refresh, replacing one left by an earlier
                // profile, such as the avatars-dialog listener from the self branch.
                avatarButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Loads the full avatar at 240 density-independent pixels; on a screen
                        // with density 2.0 the request asks for 480 pixels.
                        AsyncDrawableMechanism.loadImage(wContext, fullAvatarImage,
                                new GetPersonalizedAvatarImageRequest(profile.generalUserLightResponse.id,
                                                                      (int) (CommonApplication.getInstance().getDisplayMetrics().density * 240)));

                        // Alpha is set to 0 before the frame becomes visible so it does not flash
                        // at full opacity. The fade to 1 takes 333 ms with a sine-in ease, and
                        // closeAvatarButton reacts only once alpha has reached 1.
                        avatarFrame.setAlpha(0.0f);
                        avatarFrame.setVisibility(View.VISIBLE);
                        ObjectAnimator fade = ObjectAnimator.ofFloat(avatarFrame, "alpha", 0.0f, 1.0f).setDuration(333);
                        fade.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
                        fade.start();
                    }
                });
            } else {
                avatarButton.setVisibility(View.GONE);
            }
            editButton.setVisibility(View.GONE);
        }
        // Reloads the avatar with the current avatarSize.
        updateAvatar();

        // Each refresh closes an open avatar overlay at once, without a fade.
        if (avatarFrame.getVisibility() == View.VISIBLE)
        {
            avatarFrame.setVisibility(View.GONE);
        }

        // Friendship state sets the friend button for every profile, including the user's own,
        // which arrives as MYSELF and hides it. FRIEND_REQUEST_PEDDING shows Unfriend like
        // FRIENDS, and the click handler treats both as removal.
        switch (profile.friendship_status)
        {
            case FRIENDS:
            {
                friendButton.setText("Unfriend");
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setBackground(wContext.getResources().getDrawable(R.drawable.button_orange));
                break;
            }
            case NO_FRIENDS:
            {
                friendButton.setText("Add Friend");
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setBackground(wContext.getResources().getDrawable(R.drawable.button_orange));
                break;
            }
            case FRIEND_REQUEST_PEDDING:
            {
                friendButton.setText("Unfriend");
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setBackground(wContext.getResources().getDrawable(R.drawable.button_orange));
                break;
            }
            case FACEBOOK_NOT_VALID_TOKEN:
            {
                friendButton.setVisibility(View.GONE);
                break;
            }
            case FACEBOOK_FRIENDS:
            {
                friendButton.setVisibility(View.GONE);
                break;
            }
            case MYSELF:
            {
                friendButton.setVisibility(View.GONE);
                break;
            }
            case NOT_COMPUTED:
            {
                friendButton.setVisibility(View.GONE);
                break;
            }
        }
        // FAVORITE shows a selected-style Following button and NO_FAVORITE a plain Follow button;
        // MYSELF and NOT_COMPUTED hide it.
        switch (profile.favorite_status)
        {
            case FAVORITE:
            {
                favoriteButton.setText("Following");
                favoriteButton.setVisibility(View.VISIBLE);
                favoriteButton.setBackground(wContext.getResources().getDrawable(R.drawable.button_orange_selected));
                break;
            }
            case NO_FAVORITE:
            {
                favoriteButton.setText("Follow");
                favoriteButton.setVisibility(View.VISIBLE);
                favoriteButton.setBackground(wContext.getResources().getDrawable(R.drawable.button_orange));
                break;
            }
            case MYSELF:
            {
                favoriteButton.setVisibility(View.GONE);
                break;
            }
            case NOT_COMPUTED:
            {
                favoriteButton.setVisibility(View.GONE);
                break;
            }
        }
        // The message button shows only for another user who is not blocked with value 1 and whose
        // friendship status is one of the two friend statuses. This overrides the visibility set
        // in the branches above.
        if ((CommonApplication.getInstance().getMainResponse().general_uid == profile.generalUserLightResponse.id)
                || blocked == 1)
        {
            messageButton.setVisibility(View.GONE);
        }
        else
        {
            boolean isAllowedToMessage = profile.friendship_status == FriendshipStatus.FRIENDS ||
                                         profile.friendship_status == FriendshipStatus.FACEBOOK_FRIENDS;
            messageButton.setVisibility(isAllowedToMessage ? View.VISIBLE : View.GONE);
        }
        // Game icons are rebuilt on every refresh that is not skipped.
        updateGames();
    }

    /**
     * Requests the shown user's profile image at avatarSize pixels; AsyncDrawableMechanism places
     * it in avatarImage. The request passed to the loader is built from the same id and size as
     * the one logged.
     */
    public void updateAvatar()
    {
        GetGeneralUserProfileImageRequest getGeneralUserProfileImageRequest;
        getGeneralUserProfileImageRequest = new GetGeneralUserProfileImageRequest(profile.generalUserLightResponse.id, avatarSize);
        Log.d(TAG, "updateAvatar " + getGeneralUserProfileImageRequest.getImgQuery());
        AsyncDrawableMechanism.loadImageWithPlaceholder(wContext, avatarImage,
                                                        new GetGeneralUserProfileImageRequest(profile.generalUserLightResponse.id, avatarSize),
                                                        true);
    }

    /**
     * Clears the games row, then fills it inside a Runnable passed to Utilities.postAfterLayout,
     * because icon size comes from the container's height. Icons come from profile.palsUserApps
     * when it is present, otherwise from the login response's released apps. A second pass sets
     * each icon's installed or need-install image; its data source depends on the same choice and
     * on isSelf.
     */
    public void updateGames()
    {
        final LinearLayout container = (LinearLayout) findViewById(R.id.games);
        if (container.getChildCount() > 0)
        {
            container.removeAllViews();
        }
        Utilities.postAfterLayout(container, new Runnable()
        {
            @Override
            public void run()
            {
                // Icons are squares as tall as the container, with 5 percent of that height as
                // left and right margin; an 80 px container gives 80 by 80 icons with 4 px
                // margins.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(container.getHeight(), container.getHeight());
                lp.leftMargin = lp.rightMargin = (int) (container.getHeight() * 0.05f);
                List<PalsUserAppResponse> apps = profile.palsUserApps;
                if (apps == null)
                {
                    try
                    {
                        if (CommonApplication.getInstance().getLoginResponse() == null ||
                            CommonApplication.getInstance().getLoginResponse().releasedAppsResponse == null)
                        {
                            // This return leaves the whole Runnable, so no icons are added and the
                            // installed pass below does not run.
                            return;
                        }
                        int count = CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size();
                        gameHelpers = new UserProfileDialog.GamesHelper[count];
                        for (int i = 0; i < count; ++i)
                        {
                            gameHelpers[i] = new UserProfileDialog.GamesHelper(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id,
                                                               new ImageView(wContext));
                            container.addView(gameHelpers[i].getImageView(), lp);
                            final String linkUrl = CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).url;
                            // No click handler is set for an app without a URL, or for the app
                            // whose id equals Constants.GAME_ID.ordinal().
                            if (linkUrl != null &&
                                CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id != Constants.GAME_ID.ordinal())
                            {
                                gameHelpers[i].getImageView().setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        // The link opens only for the listed GAME_SUB_ID values;
                                        // for any other value the tap does nothing. If no activity
                                        // can handle the URL, ActivityNotFoundException is caught
                                        // and the tap is ignored.
                                        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID ||
                                            Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC ||
                                            Constants.GAME_SUB_ID == GameSubId.TANGO ||
                                            Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON ||
                                            Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)
                                        {
                                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(linkUrl));
                                            try
                                            {
                                                UserProfileDialog.this.getContext().startActivity(intent);
                                            }
                                            catch (ActivityNotFoundException e)
                                            {
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A failure while building the fallback icons is logged and ends that
                        // loop, but execution still continues to the installed pass below.
                        CommonApplication.getInstance().logException(e);
                    }
                }
                else
                {
                    gameHelpers = new UserProfileDialog.GamesHelper[profile.palsUserApps.size()];
                    for (int i = 0; i < profile.palsUserApps.size(); ++i)
                    {
                        // A null gameId becomes -1, which GamesHelper treats like any unknown id,
                        // showing the default icon pair.
                        gameHelpers[i] = new UserProfileDialog.GamesHelper(profile.palsUserApps.get(i).gameId != null ? profile.palsUserApps.get(i).gameId.intValue() : -1, new ImageView(wContext));
                        container.addView(gameHelpers[i].getImageView(), lp);
                        final String linkUrl = profile.palsUserApps.get(i).linkUrl;
                        if (linkUrl != null)
                        {
                            gameHelpers[i].getImageView().setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID ||
                                        Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC ||
                                        Constants.GAME_SUB_ID == GameSubId.TANGO ||
                                        Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON ||
                                        Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(linkUrl.replace("http:/", "https:/")));
                                        try
                                        {
                                            UserProfileDialog.this.getContext().startActivity(intent);
                                        }
                                        catch (ActivityNotFoundException e)
                                        {
                                        }
                                    }
                                }
                            });
                        }
                    }
                }

                // For the user's own profile, installed state comes from this device: the
                // PackageManager for released apps, or localInstalled. For another user it comes
                // from the server's data: the flag strings, or installed.
                PackageManager packageManager = wContext.getPackageManager();
                if (isSelf())
                {
                    if (profile.palsUserApps == null)
                    {
                        if (CommonApplication.getInstance().getLoginResponse().releasedAppsResponse != null)
                        {
                            for (int i = 0; i < CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size(); ++i)
                            {
                                // Checks whether each released game's package exists on this
                                // device. A RuntimeException for one entry is logged and the loop
                                // moves on to the next.
                                try
                                {
                                    CommonApplication.getInstance().isPackageInstalled(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_package,
                                                                                       packageManager);
                                    gameHelpers[i].setInstalled(CommonApplication.getInstance().isPackageInstalled(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_package,
                                                                                                                   packageManager));
                                }
                                catch (RuntimeException e)
                                {
                                    CommonApplication.getInstance().logException(e);
                                }
                            }
                        }
                    }
                    else
                    {
                        for (int i = 0; i < profile.palsUserApps.size(); ++i)
                        {
                            gameHelpers[i].setInstalled(profile.palsUserApps.get(i).localInstalled);
                        }
                    }
                }
                else
                {
                    if (profile.palsUserApps == null)
                    {
                        for (int i = 0; i < CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size(); ++i)
                        {
                            // the flag strings hold one character per game id, starting at id 1
                            int releasedGameIndex = CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id - 1;
                            // setInstalled is called only when the released flag for that game is
                            // '1'; otherwise the icon gets no image. For example, released_game_id
                            // 3 reads index 2 of both strings.
                            if (profile.generalUserLightResponse.games_released_flags.charAt(releasedGameIndex) == '1')
                            {
                                char b = profile.generalUserLightResponse.games_flags.charAt(releasedGameIndex);
                                gameHelpers[i].setInstalled(profile.generalUserLightResponse.games_flags.charAt(releasedGameIndex) == '1');
                            }
                        }
                    }
                    else
                    {
                        // The same index i addresses palsUserApps and gameHelpers, because the
                        // helpers were built from this list in order.
                        for (int i = 0; i < profile.palsUserApps.size(); ++i)
                        {
                            gameHelpers[i].setInstalled(profile.palsUserApps.get(i).installed);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the new mute state and redraws. If the redraw falls within the refresh delay it is
     * dropped, but the field keeps the new value for the next refresh and for the mute button's
     * next click.
     */
    public void setBlocked(int blocked)
    {
        this.blocked = blocked;
        refresh();
    }

    /**
     * Runs on the first show(). It binds every view by id, wires each button to a notify method,
     * builds the statistics and leagues views by reflection, selects the statistics tab and
     * records the avatar's laid-out width. Button handlers read profile and blocked at click time,
     * so they follow later showProfile and setBlocked calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        statisticsTab = (MyTextView) findViewById(R.id.tab_statistics);
        reportTab = (MyTextView) findViewById(R.id.tab_report);
        statisticsTab.setOnClickListener(tabClickListener);
        reportTab.setOnClickListener(tabClickListener);
        avatarImage = (CircleImageView) findViewById(R.id.image_avatar);
        statsContainer = (FrameLayout) findViewById(R.id.stats_container);
        reportContainer = findViewById(R.id.report_container);
        playerSinceText = (MyTextView) findViewById(R.id.player_since);
        lastOnlineText = (MyTextView) findViewById(R.id.last_online);
        chipsText = (MyTextView) findViewById(R.id.chips);
        diamondsText = (MyTextView) findViewById(R.id.diamonds);
        nameText = (MyTextView) findViewById(R.id.name);
        levelText = (MyTextView) findViewById(R.id.level);
        editButton = (ImageButton) findViewById(R.id.edit);
        avatarButton = (ImageButton) findViewById(R.id.avatar);
        friendButton = (MyButton) findViewById(R.id.friend);
        favoriteButton = (MyButton) findViewById(R.id.favorite);
        messageButton = (MyButton) findViewById(R.id.message);
        muteButton = (MyButton) findViewById(R.id.mute);
        reportButton = (MyButton) findViewById(R.id.report);
        vipIcon = (ImageView) findViewById(R.id.vip_badge);
        leaguesContainer = (FrameLayout) findViewById(R.id.leagues_container);
        avatarFrame = (FrameLayout) findViewById(R.id.avatar_frame);
        closeAvatarButton = (ImageButton) findViewById(R.id.avatar_close_button);
        fullAvatarImage = (ImageView) findViewById(R.id.full_avatar);
        // The overlay starts hidden; only the personalized-avatar button shows it.
        avatarFrame.setVisibility(View.GONE);
        closeAvatarButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only a fully faded-in overlay can be closed, so taps during either fade are
                // ignored. The frame is set to GONE when the 333 ms fade-out ends, so it no longer
                // takes space or touches.
                if (avatarFrame.getVisibility() == View.VISIBLE && avatarFrame.getAlpha() == 1.0f)
                {
                    ObjectAnimator fade = ObjectAnimator.ofFloat(avatarFrame, "alpha", 1.0f, 0.0f).setDuration(333);
                    fade.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    fade.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animator)
                        {
                            avatarFrame.setVisibility(View.GONE);
                        }
                    });
                    fade.start();
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Prefills the edit dialog with the current formatted name, email and loyalty
                // level; its three callbacks are forwarded to this dialog's listeners.
                final EditNameEmailGprDialog dialog = new EditNameEmailGprDialog(wContext,
                                                                                 UserName.format(profile.generalUserLightResponse),
                                                                                 profile.generalUserLightResponse.email,
                                                                                 profile.loyaltyLevel);
                dialog.setListener(new EditNameEmailGprDialog.EditNameEmailGprDialogListener()
                {
                    @Override
                    public void onSubmit(String name, String email, Boolean hasGPR)
                    {
                        UserProfileDialog.this.notifyChangeNameAndEmail(name, email, hasGPR);
                    }

                    @Override
                    public void onPrivacyPolicyClick()
                    {
                        UserProfileDialog.this.notifyPrivacyPolicy();
                    }

                    @Override
                    public void onTermsClick()
                    {
                        UserProfileDialog.this.notifyTermsAndConditions();
                    }
                });
                dialog.show();
            }
        });
        friendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // FRIENDS, FRIEND_REQUEST_PEDDING and the second friend status all ask for
                // removal, and NO_FRIENDS asks for adding; any other status does nothing.
                if (profile.friendship_status == FriendshipStatus.FRIENDS ||
                    profile.friendship_status == FriendshipStatus.FACEBOOK_FRIENDS ||
                    profile.friendship_status == FriendshipStatus.FRIEND_REQUEST_PEDDING)
                {
                    UserProfileDialog.this.notifyRemoveFriend();
                }
                else if (profile.friendship_status == FriendshipStatus.NO_FRIENDS)
                {
                    UserProfileDialog.this.notifyAddFriend();
                }
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Any status other than FAVORITE, including NOT_COMPUTED and MYSELF, asks for
                // adding.
                if (profile.favorite_status == FavoriteStatus.FAVORITE)
                {
                    UserProfileDialog.this.notifyRemoveFavorite();
                }
                else
                {
                    UserProfileDialog.this.notifyAddFavorite();
                }
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                UserProfileDialog.this.notifySendMessage();
            }
        });
        muteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Asks for the opposite of the current state: blocked 0 asks for 1, and any other
                // value asks for 0.
                UserProfileDialog.this.notifyMuteUser(blocked == 0 ? 1 : 0);
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                UserProfileDialog.this.notifyReport();
            }
        });

        try
        {
            // The statistics view class comes from getStatisticsViewClass. Its first public constructor
            // is called with (Context, null), so that constructor must accept exactly those two
            // arguments. On failure the view stays null, and refresh() skips it.
            statisticsView = (StatisticsCommonView) CommonApplication.getStatisticsViewClass().getConstructors()[0].newInstance(getContext(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The statistics view is centered inside statsContainer at its own size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (statisticsView != null)
        {
            statsContainer.addView(statisticsView, layoutParams);
        }

        try
        {
            // This is built the same way from getLeaguesViewClass. A null result leaves the leagues
            // container empty.
            leaguesView = (UserProfileLeaguesCommonView) CommonApplication.getLeaguesViewClass().getConstructors()[0].newInstance(getContext(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The leagues view fills the container's width and keeps its own height.
        FrameLayout.LayoutParams leaguesLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        leaguesLayoutParams.gravity = Gravity.CENTER;
        if (leaguesView != null)
        {
            leaguesContainer.addView(leaguesView, leaguesLayoutParams);
        }

        // Selecting a tab here gives tab a value, which tabClickListener needs before it reacts to
        // clicks.
        setTab(TABS.STATISTICS);

        // The avatar's width is known only after layout, so it is read in a posted Runnable;
        // refreshes before the Runnable runs use the default of 100.
        Utilities.postAfterLayout(avatarImage, new Runnable()
        {
            @Override
            public void run()
            {
                avatarSize = avatarImage.getWidth();
            }
        });
    }

    /**
     * Pairs a game id with its icon view; setInstalled picks the image from the id.
     */
    public class GamesHelper
    {
        public int gameId;
        public ImageView imageView;

        public GamesHelper(int gameId, ImageView imageView)
        {
            this.gameId = gameId;
            this.imageView = imageView;
        }

        public ImageView getImageView()
        {
            return imageView;
        }

        /**
         * Ids 1, 2, 3, 8 and 9 have their own installed and need-install images. Any other id,
         * including -1 for a missing id, uses the id 3 images.
         */
        public void setInstalled(boolean installed)
        {
            if (installed)
            {
                switch (gameId)
                {
                    case 1:
                    {
                        imageView.setImageResource(R.drawable.icon_game_holdem_installed);
                        break;
                    }
                    case 2:
                    {
                        imageView.setImageResource(R.drawable.icon_game_blackjack_installed);
                        break;
                    }
                    case 3:
                    {
                        imageView.setImageResource(R.drawable.icon_game_pokeroids_installed);
                        break;
                    }
                    case 8:
                    {
                        imageView.setImageResource(R.drawable.icon_game_slots_installed);
                        break;
                    }
                    case 9:
                    {
                        imageView.setImageResource(R.drawable.icon_game_gni_installed);
                        break;
                    }
                    default:
                    {
                        imageView.setImageResource(R.drawable.icon_game_pokeroids_installed);
                        break;
                    }
                }
            }
            else
            {
                switch (gameId)
                {
                    case 1:
                    {
                        imageView.setImageResource(R.drawable.icon_game_holdem_need_install);
                        break;
                    }
                    case 2:
                    {
                        imageView.setImageResource(R.drawable.icon_game_blackjack_need_install);
                        break;
                    }
                    case 3:
                    {
                        imageView.setImageResource(R.drawable.icon_game_pokeroids_need_install);
                        break;
                    }
                    case 8:
                    {
                        imageView.setImageResource(R.drawable.icon_game_slots_need_install);
                        break;
                    }
                    case 9:
                    {
                        imageView.setImageResource(R.drawable.icon_game_gni_need_install);
                        break;
                    }
                    default:
                    {
                        imageView.setImageResource(R.drawable.icon_game_pokeroids_need_install);
                        break;
                    }
                }
            }
        }
    }
}
