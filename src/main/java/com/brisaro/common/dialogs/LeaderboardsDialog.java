/*
 * Shows a leaderboard dialog with tabs for the weekly series, tournaments, hall of fame and
 * trophies, where the weekly series and tournaments each have a current-week and a previous-week
 * view, plus an info overlay with rules and a prize table. The dialog fetches nothing itself. Tab
 * clicks and scroll-to-end events go to the IListener_LeaderboardsDialog, which calls back into
 * the set*Response and add*Response methods; those build adapters, fill a list and then switch the
 * visible views through setCurrentTabCombination. The current-week list is stretched to its full
 * height inside an ObservableScrollView, and a pinned copy of the player's own row is shown or
 * hidden as the list header moves. show() must run before setThisWeekLeaderboardResponse because
 * it finds the scroll view, and onStop drops that view and clears the adapters.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.GeneralUserListAdapter;
import com.brisaro.common.adapters.LeaderboardAdapter;
import com.brisaro.common.adapters.LeaderboardTrophiesAdapter;
import com.brisaro.common.interfaces.GeneralUserListAdapterListener;
import com.brisaro.common.interfaces.IListener_LeaderboardsDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.platform.responses.RegularLeaderboardEntry;
import com.brisaro.common.platform.responses.enumerations.LeaderboardEntry;
import com.brisaro.common.platform.responses.enumerations.LeaderboardPrize;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.DateUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.UserName;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the dialog_leaderboards layout. The view fields are bound in onCreate, so every other
 * method here assumes onCreate has already run.
 */
public class LeaderboardsDialog extends GeneralBigDialog {

    public static final int BATCH = 50;
    private static final int ALL = 500;
    /**
     * Highest page number at which EndlessScrollListener still asks for more data. With 9,
     * requests go out at pages 1 through 9, and no more are made after that.
     */
    private static final int MAX_I = 9;
    private Context wContext;
    /**
     * Receives every close, tab, paging and profile request from this dialog. It is set to null in
     * dismiss.
     */
    private IListener_LeaderboardsDialog wIListenerLeaderboardsDialog;
    /**
     * Latest current-week response. The info overlay builds its prize table from it.
     */
    private LeaderboardResponse wLeaderboardresponse_thisWeek;
    /**
     * Tab currently shown. It is null until the first setCurrentTabCombination and again after
     * dismiss, so the first call with any value passes the equality check.
     */
    private enumTAB_COMBINATIONS wCurrentTabCombination;
    private GeneralUserListAdapter generalUserListAdapter;

    @SuppressWarnings("Convert2Lambda")
    private com.brisaro.common.views.ObservableScrollView.Callbacks observableScrollViewCallbacks = new ObservableScrollView.Callbacks() {
        @Override
        public void onScrollChanged(int scrollY) {
            // getLocationInWindow fills a two-element array with the view's x and y in window
            // coordinates; only y is compared.
            int[] locBottom = new int[]{0, 0};
            wContainer_stickyBottom.getLocationInWindow(locBottom);
            int[] locTop = new int[]{0, 0};
            thisWeekAdapter.getHeaderView().getLocationInWindow(locTop);
            // The pinned row is hidden once its top is at or below the header's top. For example,
            // pinned at y=900 and header at y=400 hides it, while a header still lower at y=1200
            // keeps it shown.
            if (locBottom[1] >= locTop[1]) {
                wContainer_stickyBottom.setVisibility(View.GONE);
            } else {
                wContainer_stickyBottom.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * These view references are filled by __bindViews and stay null until onCreate runs.
     */
    LinearLayout wContainer_titlesOfViewlist;
    MyTextView wTV_timeUntilPrizepoolEndsValue;
    MyTextView wTV_tabWeeklySeries;
    MyTextView wTV_tabTournaments;
    MyTextView wTV_tabHallOfFame;
    MyTextView wTV_tabTrophies;
    LinearLayout wContainer_tabAmazon;
    LinearLayout wContainer_prizepool;
    MyTextView wTV_prizepoolValue;
    LinearLayout wContainer_secondaryTabs;
    MyTextView wTV_currentWeekSecondaryTab;
    MyTextView wTV_previousWeekSecondaryTab;
    MyTextView wTV_awardTitle;
    MyTextView wTV_pointsTitle;
    ListView wListView_simple;
    FrameLayout wContainer_sticky;
    ListView wListView_sticky;
    FrameLayout wContainer_stickyBottom;
    LinearLayout wContainer_infoDialog;
    ScrollView wScrollView_infoDialog;
    /**
     * Found in show() and set to null in onStop, so the scroll setup in
     * setThisWeekLeaderboardResponse needs show() to have run since the last stop.
     */
    private ObservableScrollView observableScrollView;
    /**
     * Kept so that a later current-week response can remove the previous layout listener before
     * adding a new one, which stops listeners from piling up.
     */
    private ViewTreeObserver.OnGlobalLayoutListener stickyLayoutListener;
    /**
     * Page number the scroll listener last asked for, read back through getZeroIndex_currentPage.
     */
    private int wZeroIndex_currentPage;
    /**
     * Monitor object handed out by getLock; this class does not synchronize on it itself.
     */
    private Object wLock = new Object();

    /**
     * Adapter for the current-week list. Its header view is the reference point for hiding the
     * pinned row.
     */
    private LeaderboardAdapter thisWeekAdapter;
    /**
     * Adapter for the previous-week list. It is replaced on each set call and extended by the add
     * calls.
     */
    private LeaderboardAdapter previousWeekAdapter;

    // TROPHIES

    private LeaderboardTrophiesAdapter w_LeaderboardTrophiesAdapter;

    /**
     * Stores the context and listener only. Views are bound later, in onCreate.
     */
    public LeaderboardsDialog(Context theContext, IListener_LeaderboardsDialog theIListenerLeaderboardsDialog) {
        super(theContext, R.layout.dialog_leaderboards);
        wContext = theContext;
        wIListenerLeaderboardsDialog = theIListenerLeaderboardsDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the visibility setup below, which reads the bound fields.
        __bindViews();
        __bindClicks();

        // The tournaments tab appears only when the game id is blackjack.
        wTV_tabTournaments.setVisibility(Constants.GAME_ID == GameId.BLACKJACK ? View.VISIBLE : View.GONE);
        wContainer_infoDialog.setVisibility(View.GONE);
        // The extra tab is shown only for the two listed sub ids and hidden for every other build.
        if (GameSubId.ABZORBA_AMAZON == Constants.GAME_SUB_ID || GameSubId.ABZORBA_AMAZON_PRO == Constants.GAME_SUB_ID) {
            wContainer_tabAmazon.setVisibility(View.VISIBLE);
        } else {
            wContainer_tabAmazon.setVisibility(View.GONE);
        }

        // The close button only asks the listener to close; the dialog does not dismiss itself
        // here.
        wBTN_closeDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (wIListenerLeaderboardsDialog != null) {
                    wIListenerLeaderboardsDialog.onCloseRequested();
                }
            }
        });
    }

    /**
     * Looks up each view once and casts it to its expected type. A layout without one of these ids
     * leaves that field null.
     */
    private void __bindViews() {

        wTV_tabWeeklySeries = (MyTextView) findViewById(R.id.TV_tabWeeklySeries);
        wTV_tabTournaments = (MyTextView) findViewById(R.id.TV_tabTournaments);
        wTV_tabHallOfFame = (MyTextView) findViewById(R.id.TV_tabHallOfFame);
        wTV_tabTrophies = (MyTextView) findViewById(R.id.TV_tabTrophies);
        wContainer_tabAmazon = (LinearLayout) findViewById(R.id.LinearLayout_tabAmazon);
        wContainer_prizepool = (LinearLayout) findViewById(R.id.RelativeLayout_prizepool);
        wTV_prizepoolValue = (MyTextView) findViewById(R.id.TV_prizepoolValue);
        wTV_timeUntilPrizepoolEndsValue = (MyTextView) findViewById(R.id.TV_timeUntilPrizepoolEndsValue);
        wContainer_secondaryTabs = (LinearLayout) findViewById(R.id.LinearLayout_secondaryTabs);
        wTV_currentWeekSecondaryTab = (MyTextView) findViewById(R.id.TV_currentWeekSecondaryTab);
        wTV_previousWeekSecondaryTab = (MyTextView) findViewById(R.id.TV_previousWeekSecondaryTab);
        wContainer_titlesOfViewlist = (LinearLayout) findViewById(R.id.LinearLayout_titlesOfViewlist);
        wTV_awardTitle = (MyTextView) findViewById(R.id.TV_awardTitle);
        wTV_pointsTitle = (MyTextView) findViewById(R.id.TV_pointsTitle);
        wListView_simple = (ListView) findViewById(R.id.ListView_simple);
        wContainer_sticky = (FrameLayout) findViewById(R.id.FrameLayout_sticky);
        wListView_sticky = (ListView) findViewById(R.id.ListView_sticky);
        wContainer_stickyBottom = (FrameLayout) findViewById(R.id.FrameLayout_stickyBottom);
        wContainer_infoDialog = (LinearLayout) findViewById(R.id.LinearLayout_infoDialog);
        wScrollView_infoDialog = (ScrollView) findViewById(R.id.ScrollView_infoDialog);
    }

    /**
     * Each click goes to a public doOnClick method, which other code can also call directly.
     */
    private void __bindClicks() {
        findViewById(R.id.IV_closeInfoDialog).setOnClickListener((view) -> doOnClickBTN_closeInfoDialog());
        findViewById(R.id.IV_showInfoDialog).setOnClickListener((view) -> doOnClickBTN_showInfoDialog());
        findViewById(R.id.TV_tabWeeklySeries).setOnClickListener((view) -> doOnClickTV_tabWeeklySeries());
        findViewById(R.id.TV_tabTournaments).setOnClickListener((view) -> doOnClickTV_tabTournaments());
        findViewById(R.id.TV_tabHallOfFame).setOnClickListener((view) -> doOnClickTV_tabHallOfFame());
        findViewById(R.id.TV_tabTrophies).setOnClickListener((view) -> doOnClickTV_tabTrophies());
        findViewById(R.id.LinearLayout_tabAmazon).setOnClickListener((view) -> doOnClickTV_Container_tabAmazon());
        findViewById(R.id.TV_currentWeekSecondaryTab).setOnClickListener((view) -> doOnClickTV_currentWeekSecondaryTab());
        findViewById(R.id.TV_previousWeekSecondaryTab).setOnClickListener((view) -> doOnClickTV_previousWeekSecondaryTab());
    }

    /**
     * Rebuilds the info overlay from scratch. It adds a title, a two-column prize table from the
     * response, a spacer, and then a title and description for each rules paragraph of the current
     * tab.
     */
    private void prepareInfoWindowsElements(LeaderboardResponse response) {
        // A one-dp margin unit in pixels. The layout params below use it in multiples.
        int lDividerMargin = (int) Utilities.dpToPx(wContext, 1);
        // dpToPx is truncated to an int before being stored as a float, so the font size is a
        // whole number of pixels.
        float lFontSize = (int) Utilities.dpToPx(wContext, 10);


        LinearLayout lInfoContentWrapper = (LinearLayout) findViewById(R.id.LinearLayout_infoContentWrapper);
        // Clearing first means the check below holds, so the content is rebuilt on each call
        // instead of reused.
        lInfoContentWrapper.removeAllViews();

        if (lInfoContentWrapper.getChildCount() == 0) {
            List<InfoData> infoDataCollection = new ArrayList<>();
            // Any exception in this block, including one from a null response or prize list at the
            // array allocation, is caught below. The spacer in finally is still added, and only
            // the rules collected before the failure are shown.
            try {
                wLabel:
                {
                    LayoutInflater layoutInflater = (LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View[] rowPrizeInfo = new View[response.prizes.size()];
                    // The title gets a tenfold bottom margin, ordinary rows get one unit above and
                    // below, and the last row gets a fifteenfold bottom margin.
                    LayoutParams layoutParamsTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParamsTitle.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutParamsTitle.setMargins(0, lDividerMargin, 0, lDividerMargin * 10);

                    // Zero width with weight 1 makes the two prize cells in a row share the width
                    // equally.
                    LayoutParams layoutParamsElementInRow = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                    layoutParamsElementInRow.gravity = Gravity.CENTER_HORIZONTAL;

                    LayoutParams layoutParamsRows = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParamsRows.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutParamsRows.setMargins(0, lDividerMargin, 0, lDividerMargin);

                    LayoutParams layoutParamsRewardWrapper = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParamsRewardWrapper.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutParamsRewardWrapper.setMargins(0, lDividerMargin, 0, lDividerMargin * 15);

                    // The title text is chosen below from the current tab. Other tabs leave it
                    // empty and add no rules paragraphs.
                    TextView lLabel = new TextView(wContext);
                    lLabel.setTextColor(0xFFFFFFFF);
                    lLabel.setGravity(Gravity.CENTER_HORIZONTAL);
                    lLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize * 1.7f);
                    lLabel.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
                    lInfoContentWrapper.addView(lLabel, layoutParamsTitle);
                    // Both weekly-series tabs get the same ten paragraphs.
                    if (wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK || wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK) {
                        lLabel.setText(R.string.how_to_play);
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_p_1_title), wContext.getString(R.string.how_to_play_p_1_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_p_2_title), wContext.getString(R.string.how_to_play_p_2_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_p_3_title), wContext.getString(R.string.how_to_play_p_3_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_p_4_title), wContext.getString(R.string.how_to_play_p_4_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_p_5_title), wContext.getString(R.string.how_to_play_p_5_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_p_6_title), wContext.getString(R.string.how_to_play_p_6_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_p_7_title), wContext.getString(R.string.how_to_play_p_7_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_p_8_title), wContext.getString(R.string.how_to_play_p_8_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_p_9_title), wContext.getString(R.string.how_to_play_p_9_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_p_10_title), wContext.getString(R.string.how_to_play_p_10_description)));
                    } else if (wCurrentTabCombination == enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK || wCurrentTabCombination == enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK) {
                        lLabel.setText(R.string.how_to_play_lollipop);
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_lollipop_p_1_title), wContext.getString(R.string.how_to_play_lollipop_p_1_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_lollipop_p_2_title), wContext.getString(R.string.how_to_play_lollipop_p_2_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_lollipop_p_3_title), wContext.getString(R.string.how_to_play_lollipop_p_3_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_lollipop_p_4_title), wContext.getString(R.string.how_to_play_lollipop_p_4_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_lollipop_p_5_title), wContext.getString(R.string.how_to_play_lollipop_p_5_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_lollipop_p_6_title), wContext.getString(R.string.how_to_play_lollipop_p_6_description)));
                        infoDataCollection.add(new InfoData(wContext.getString(R.string.how_to_play_lollipop_p_7_title), wContext.getString(R.string.how_to_play_lollipop_p_7_description)));
                    }

                    LinearLayout[] rowPrise = null;
                    if (response.prizes != null) {
                        for (int i = 0; i < response.prizes.size(); i++) {
                            LeaderboardPrize prize = response.prizes.get(i);
                            // Each prize gets its own inflated row showing its 1-based position,
                            // the formatted chips and the diamonds.
                            rowPrizeInfo[i] = layoutInflater.inflate(R.layout.item_leaderboard_prize, null);
                            rowPrizeInfo[i].findViewById(R.id.FrameLayout_colors).setBackground(wContext.getResources().getDrawable(R.drawable.roundedrectanglewhite));
                            ((TextView) rowPrizeInfo[i].findViewById(R.id.TV_position)).setText(String.valueOf(i + 1));
                            ((TextView) rowPrizeInfo[i].findViewById(R.id.TV_moneyPrize)).setText(String.valueOf(FormatMoney.format(prize.chips)));
                            ((TextView) rowPrizeInfo[i].findViewById(R.id.TV_diamondsPrize)).setText(String.valueOf(prize.diamonds));
                            ImageView itemImage = ((ImageView) rowPrizeInfo[i].findViewById(R.id.IMG_item));

                            // Indexes 0 to 2 get trophy icons, 5 to 9 hide the icon, and 3, 4 and
                            // anything past 9 keep whatever the layout sets.
                            switch (i) {
                                case 0:
                                    itemImage.setImageResource(R.drawable.icon_trophy_first);
                                    break;
                                case 1:
                                    itemImage.setImageResource(R.drawable.icon_trophy_second);
                                    break;
                                case 2:
                                    itemImage.setImageResource(R.drawable.icon_trophy_third);
                                    break;
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                    itemImage.setVisibility(View.GONE);
                                    break;
                            }

                            // Drops the bottom divider on the last item of each column. With 10
                            // prizes, (10-1)/2 = 4, so the items at indexes 4 and 9 lose it.
                            if ((i == response.prizes.size() - 1) || (i == (response.prizes.size() - 1) / 2)) {
                                rowPrizeInfo[i].findViewById(R.id.View_bottomDivider).setVisibility(View.GONE);
                            }
                        }
                        // This makes two columns. Row i pairs prize i with prize i + rowPrise.length,
                        // so 10 prizes give 5 rows: 1|6, 2|7 … 5|10. With an odd count the last row
                        // holds a single prize.
                        rowPrise = new LinearLayout[(response.prizes.size() + 1) / 2];
                        // Rows take the left cell from the first half of the prizes and the right
                        // cell from the second half.
                        for (int i = 0; i < rowPrise.length; i++) {
                            rowPrise[i] = new LinearLayout(wContext);
                            rowPrise[i].setOrientation(LinearLayout.HORIZONTAL);

                            rowPrise[i].addView(rowPrizeInfo[i], layoutParamsElementInRow);
                            // With an odd count the second half is one shorter; for 9 prizes, row
                            // 4 would need index 9, which does not exist, so it has one cell.
                            if (i + rowPrise.length < rowPrizeInfo.length) {
                                rowPrise[i].addView(rowPrizeInfo[i + rowPrise.length], layoutParamsElementInRow);
                            }

                            // With 10 prizes, 5 rows and (10-1)/2 = 4 match the last row, so that
                            // row gets the larger bottom margin. With 9 prizes, 5 rows and 8/2 = 4
                            // do the same.
                            if (i == response.prizes.size() - 1 || i == (response.prizes.size() - 1) / 2) {
                                lInfoContentWrapper.addView(rowPrise[i], layoutParamsRewardWrapper);
                            } else {
                                lInfoContentWrapper.addView(rowPrise[i], layoutParamsRows);
                            }

                        }
                        break wLabel;
                    }
                }
            } catch (Exception e) {
            } finally {
                // Runs whether or not the prize table was built, so a small gap always separates
                // it from the rules text.
                View lViewLastPB = new View(wContext);
                lViewLastPB.setMinimumHeight(lDividerMargin * 2);
                lInfoContentWrapper.addView(lViewLastPB);
            }

            // Each paragraph becomes a white title, a grey description indented by four spaces,
            // and a spacer 2% of the screen height tall. Failures here are logged and reported
            // rather than thrown.
            try {
                for (InfoData lInputData : infoDataCollection) {
                    Log.debug("LeaderboardsDialog", "InfoData " + lInputData.title);
                    TextView lLabel = new TextView(wContext);
                    lLabel.setText(lInputData.title);
                    lLabel.setTextColor(0xFFFFFFFF);
                    lLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
                    lLabel.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());

                    TextView labelDescription = new TextView(wContext);
                    labelDescription.setText("    " + lInputData.description);
                    labelDescription.setTextColor(0xFFC8C8C8);
                    labelDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
                    labelDescription.setTypeface(CommonApplication.getInstance().getAleoBoldTypeface());

                    lInfoContentWrapper.addView(lLabel);
                    lInfoContentWrapper.addView(labelDescription);

                    View lView = new View(wContext);
                    lView.setMinimumHeight((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.02F));
                    lInfoContentWrapper.addView(lView);
                }
            } catch (Exception e) {
                Log.error("LeaderboardsDialog", "prepareInfoWindowsElements: ", e);
                CommonApplication.getInstance().logException(e);
            }
        }
    }

    /**
     * Gives the list a fixed height equal to all its rows, so it shows every row at once instead
     * of scrolling on its own. Without an adapter the height is left unchanged.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Get total height of all items.
        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < listAdapter.getCount(); itemPos++) {
            // Each row is built fresh with no recycled view, so the cost grows with the item
            // count.
            View item = listAdapter.getView(itemPos, null, listView);
            if (item instanceof ViewGroup) {
                // Row groups get wrap-content params so that measuring works on a view that has no
                // parent yet.
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // measure(0, 0) uses UNSPECIFIED specs, so each row reports its natural height.
            item.measure(0, 0);
            totalItemsHeight += item.getMeasuredHeight();
        }
        // n rows have n-1 dividers between them. For example, 12 rows with a 2 px divider add 22
        // px.
        int totalDividersHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);
        int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight + totalPadding;
        listView.setLayoutParams(params);
    }

    /**
     * Appends a page to the previous-week adapter. setBjPreviousWeekLeaderboardResponse must have
     * created that adapter first.
     */
    public void addBjPreviousWeekLeaderboardResponse(LeaderboardResponse response) {
        previousWeekAdapter.appendResponse(response);
    }

    /**
     * Dismiss dialog
     */
    @Override
    public void dismiss() {
        // References are cleared after the base dismiss. The other methods that use the listener
        // or these views assume they are still set, so they are meant to run only before this
        // point.
        super.dismiss();
        wCurrentTabCombination = null;
        wIListenerLeaderboardsDialog = null;
        wLeaderboardresponse_thisWeek = null;
        if (wContainer_stickyBottom != null) wContainer_stickyBottom.removeAllViews();
        wContainer_stickyBottom = null;
        wListView_simple = null;
        wListView_sticky = null;
    }

    public void doOnClickBTN_closeInfoDialog() {
        if (wContainer_infoDialog != null) {
            // Fades out only from full opacity, so a tap during the fade-in is ignored. The
            // overlay is set to GONE once the 333 ms fade ends, so it stops taking touches.
            if (wContainer_infoDialog.getAlpha() == 1.0f) {
                ObjectAnimator lObjectAnimator = ObjectAnimator.ofFloat(wContainer_infoDialog, "alpha", 0f).setDuration(333);
                lObjectAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                lObjectAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        wContainer_infoDialog.setVisibility(View.GONE);
                    }
                });
                lObjectAnimator.start();
            }
        }
    }

    public void doOnClickBTN_showInfoDialog() {
        // Content is rebuilt from the current-week response every time the overlay opens. Alpha is
        // reset to 0 before the fade so it always starts from transparent.
        prepareInfoWindowsElements(wLeaderboardresponse_thisWeek);
        wContainer_infoDialog.setAlpha(0f);
        ObjectAnimator lObjectAnimator = ObjectAnimator.ofFloat(wContainer_infoDialog, "alpha", 1.0f).setDuration(333);
        lObjectAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        lObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility and scroll position are set when the fade starts, so the overlay
                // appears from the top of its content.
                wContainer_infoDialog.setVisibility(View.VISIBLE);
                wScrollView_infoDialog.scrollTo(0, 0);
            }
        });
        lObjectAnimator.start();
    }

    /**
     * Tab choice is left to the listener, which is expected to deliver data through the set
     * methods.
     */
    public void doOnClickTV_Container_tabAmazon() {
        wIListenerLeaderboardsDialog.onAmazonTabSelected();
    }

    /**
     * Both secondary tabs make the same listener call; the listener decides which week to load.
     */
    public void doOnClickTV_currentWeekSecondaryTab() {
        wIListenerLeaderboardsDialog.onSecondaryTabSelected();
    }

    public void doOnClickTV_previousWeekSecondaryTab() {
        wIListenerLeaderboardsDialog.onSecondaryTabSelected();
    }

    /**
     * Switches the views immediately and, inside setCurrentTabCombination, asks the listener for
     * hall-of-fame data.
     */
    public void doOnClickTV_tabHallOfFame() {
        setCurrentTabCombination(enumTAB_COMBINATIONS.HALL_OFF_FAME);
    }

    /**
     * Only the listener is told; the view switch happens when the tournament data arrives.
     */
    public void doOnClickTV_tabTournaments() {
        wIListenerLeaderboardsDialog.onTournamentsTabSelected();
    }

    /**
     * Same pattern as the hall of fame: views switch now, and the listener is asked for trophies.
     */
    public void doOnClickTV_tabTrophies() {
        setCurrentTabCombination(enumTAB_COMBINATIONS.TROPHIES);
    }

    public void doOnClickTV_tabWeeklySeries() {
        wIListenerLeaderboardsDialog.onWeeklySeriesTabSelected();
    }

    public enumTAB_COMBINATIONS getCurrentTabCombination() {
        return wCurrentTabCombination;
    }

    /**
     * Shows and hides the list, sticky container, secondary tabs, prize pool and column titles for
     * the chosen tab, and marks the matching tab as selected. Repeating the current value does
     * nothing.
     */
    public void setCurrentTabCombination(enumTAB_COMBINATIONS theTabCombination) {
        if (wCurrentTabCombination == theTabCombination) {
            return;
        }
        // theTabCombination must not be null: a switch on a null enum throws NullPointerException.
        switch (theTabCombination) {
            case WEEKLY_SERIES_THIS_WEEK: {
                wListView_simple.setVisibility(View.GONE);
                wContainer_sticky.setVisibility(View.VISIBLE);
                wContainer_secondaryTabs.setVisibility(View.VISIBLE);
                wContainer_prizepool.setVisibility(View.VISIBLE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.GONE);
                wTV_pointsTitle.setVisibility(View.VISIBLE);
                wTV_tabWeeklySeries.setSelected(true);
                wTV_tabTournaments.setSelected(false);
                wTV_tabHallOfFame.setSelected(false);
                wTV_tabTrophies.setSelected(false);
                wTV_currentWeekSecondaryTab.setSelected(true);
                wTV_previousWeekSecondaryTab.setSelected(false);
                break;
            }
            case WEEKLY_SERIES_PREVIOUS_WEEK: {
                wListView_simple.setVisibility(View.VISIBLE);
                wContainer_sticky.setVisibility(View.GONE);
                wContainer_secondaryTabs.setVisibility(View.VISIBLE);
                wContainer_prizepool.setVisibility(View.VISIBLE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.VISIBLE);
                wTV_pointsTitle.setVisibility(View.VISIBLE);
                wTV_tabWeeklySeries.setSelected(true);
                wTV_tabTournaments.setSelected(false);
                wTV_tabHallOfFame.setSelected(false);
                wTV_tabTrophies.setSelected(false);
                wTV_currentWeekSecondaryTab.setSelected(false);
                wTV_previousWeekSecondaryTab.setSelected(true);
                break;
            }
            case TOURNAMENTS_THIS_WEEK: {
                wListView_simple.setVisibility(View.GONE);
                wContainer_sticky.setVisibility(View.VISIBLE);
                wContainer_secondaryTabs.setVisibility(View.VISIBLE);
                wContainer_prizepool.setVisibility(View.VISIBLE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.GONE);
                wTV_pointsTitle.setVisibility(View.VISIBLE);
                wTV_tabWeeklySeries.setSelected(false);
                wTV_tabTournaments.setSelected(true);
                wTV_tabHallOfFame.setSelected(false);
                wTV_tabTrophies.setSelected(false);
                wTV_currentWeekSecondaryTab.setSelected(true);
                wTV_previousWeekSecondaryTab.setSelected(false);
                break;
            }
            case TOURNAMENTS_PREVIOUS_WEEK: {
                wListView_simple.setVisibility(View.VISIBLE);
                wContainer_sticky.setVisibility(View.GONE);
                wContainer_secondaryTabs.setVisibility(View.VISIBLE);
                wContainer_prizepool.setVisibility(View.VISIBLE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.VISIBLE);
                wTV_pointsTitle.setVisibility(View.VISIBLE);
                wTV_tabWeeklySeries.setSelected(false);
                wTV_tabTournaments.setSelected(true);
                wTV_tabHallOfFame.setSelected(false);
                wTV_tabTrophies.setSelected(false);
                wTV_currentWeekSecondaryTab.setSelected(false);
                wTV_previousWeekSecondaryTab.setSelected(true);
                break;
            }
            // Clearing the adapter and then asking the listener means a click shows an empty list
            // until setHallOfFameResponse arrives. That method's own call here then returns early
            // on the equality check, so the new adapter is kept.
            case HALL_OFF_FAME: {
                wListView_simple.setAdapter(null);
                wListView_simple.setVisibility(View.VISIBLE);
                wContainer_sticky.setVisibility(View.GONE);
                wContainer_secondaryTabs.setVisibility(View.GONE);
                wContainer_prizepool.setVisibility(View.GONE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.INVISIBLE);
                wTV_pointsTitle.setVisibility(View.INVISIBLE);
                wTV_tabWeeklySeries.setSelected(false);
                wTV_tabTournaments.setSelected(false);
                wTV_tabHallOfFame.setSelected(true);
                wTV_tabTrophies.setSelected(false);
                wIListenerLeaderboardsDialog.onHallOfFameSelected();
                break;
            }
            // Same flow as the hall of fame, with setTrophiesResponse filling the list.
            case TROPHIES: {
                wListView_simple.setAdapter(null);
                wListView_simple.setVisibility(View.VISIBLE);
                wContainer_sticky.setVisibility(View.GONE);
                wContainer_secondaryTabs.setVisibility(View.GONE);
                wContainer_prizepool.setVisibility(View.GONE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.INVISIBLE);
                wTV_pointsTitle.setVisibility(View.INVISIBLE);
                wTV_tabWeeklySeries.setSelected(false);
                wTV_tabTournaments.setSelected(false);
                wTV_tabHallOfFame.setSelected(false);
                wTV_tabTrophies.setSelected(true);

                wIListenerLeaderboardsDialog.onTrophiesSelected();
                break;
            }
        }
        // Recorded only after the switch, so the tab-dependent listener calls above see the
        // previous value.
        wCurrentTabCombination = theTabCombination;
    }

    public int getZeroIndex_currentPage() {
        return wZeroIndex_currentPage;
    }

    /**
     * Hands out the shared monitor object so other code can synchronize on the same instance.
     */
    public Object getLock() {
        return wLock;
    }

    /**
     * Back does not call the base implementation; it only asks the listener to close, so the
     * dialog stays open if no listener is set.
     */
    @Override
    public void onBackPressed() {
        if (wIListenerLeaderboardsDialog != null) {
            wIListenerLeaderboardsDialog.onCloseRequested();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (thisWeekAdapter != null) {
            thisWeekAdapter.clear();
        }
        if (previousWeekAdapter != null) {
            previousWeekAdapter.clear();
        }
        if (generalUserListAdapter != null) {
            generalUserListAdapter.clear();
        }
        if (observableScrollView != null) {
            observableScrollView = null;
        }
    }

    /**
     * Builds the previous-week list for the tournament tab. A new scroll listener starts counting
     * pages from zero, but it only asks for more pages on the hall-of-fame, previous-week
     * weekly-series and trophies tabs.
     */
    public void setBjPreviousWeekLeaderboardResponse(LeaderboardResponse theleaderboardresponseThisWeek) {
        previousWeekAdapter = new LeaderboardAdapter((wContext), wIListenerLeaderboardsDialog);
        previousWeekAdapter.setData(theleaderboardresponseThisWeek, enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK);
        wListView_simple.setAdapter(previousWeekAdapter);
        wListView_simple.setOnScrollListener(new EndlessScrollListener());
        // The $1 and $2 placeholders are replaced into coloured markup. A rank of 0 is shown as
        // "-", so 0 becomes "-" and 17 stays "17".
        wTV_timeUntilPrizepoolEndsValue.setText(Html.fromHtml("<font color=#ffffff>$1</font> <font color=#16efff>$2</font>".replace("$1", "Your Rank: ").replace("$2", String.valueOf((theleaderboardresponseThisWeek.userRank) == 0 ? "-" : theleaderboardresponseThisWeek.userRank))));
        setCurrentTabCombination(enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK);
    }

    /**
     * Same as the tournament version, but for the weekly series. Scrolling to the end on this tab
     * asks the listener for more pages.
     */
    public void setPreviousWeekLeaderboardResponse(LeaderboardResponse theleaderboardresponseThisWeek) {
        previousWeekAdapter = new LeaderboardAdapter((wContext), wIListenerLeaderboardsDialog);
        previousWeekAdapter.setData(theleaderboardresponseThisWeek, enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK);
        wListView_simple.setAdapter(previousWeekAdapter);
        wListView_simple.setOnScrollListener(new EndlessScrollListener());
        wTV_timeUntilPrizepoolEndsValue.setText(Html.fromHtml("<font color=#ffffff>$1</font> <font color=#16efff>$2</font>".replace("$1", "Your Rank: ").replace("$2", String.valueOf((theleaderboardresponseThisWeek.userRank) == 0 ? "-" : theleaderboardresponseThisWeek.userRank))));
        setCurrentTabCombination(enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK);
    }

    /**
     * Appends a page to the weekly previous-week adapter created by the set method.
     */
    public void addPreviousWeekLeaderboardResponse(LeaderboardResponse theleaderboardresponseThisWeek) {
        previousWeekAdapter.appendResponse(theleaderboardresponseThisWeek);
    }

    /**
     * Row count of the previous-week adapter. The adapter must already exist.
     */
    public int askPreviousWeekAdapterCount() {
        return previousWeekAdapter.getCount();
    }

    /**
     * Fills the current-week view: it finds the player's entry, pins a copy of that row at the
     * bottom, builds the stretched list, and shows the prize pool total and time left. It then
     * wires the scroll checks and switches to the matching tab.
     */
    public void setThisWeekLeaderboardResponse(LeaderboardResponse theleaderboardresponseThisWeek, boolean isTournament) {
        wLeaderboardresponse_thisWeek = theleaderboardresponseThisWeek;
        // Stays 0 when the player is not in the entries, so the pinned row then shows the first
        // entry.
        int myUserPosition = 0;
        // The loop does not stop at the first match, so if an id appeared twice the later index
        // would win.
        for (int i = 0; i < theleaderboardresponseThisWeek.entries.size(); i++) {
            if (theleaderboardresponseThisWeek.entries.get(i).generalUserLightResponse.id == CommonApplication.getInstance().getMainResponse().general_uid) {
                myUserPosition = i;
            }
        }
        // Inserts an empty entry after the top ten, changing the caller's list. For example, 15
        // entries become 16, and a player at index 12 moves to 13.
        if (theleaderboardresponseThisWeek.entries.size() > 10) {
            theleaderboardresponseThisWeek.entries.add(10, new LeaderboardEntry());
            // Only entries at or after the inserted separator are shifted
            if (myUserPosition >= 10) {
                myUserPosition++;
            }
        }

        // Cleared before rebuilding, so repeated calls never stack pinned rows.
        wContainer_stickyBottom.removeAllViews();
        if (!theleaderboardresponseThisWeek.entries.isEmpty()) {
        // A final copy of the index so the runnable below can read it.
        final int rowIndex = myUserPosition;
        LayoutInflater layoutInflater = (LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View stickyLayout = layoutInflater.inflate(R.layout.item_leaderboard_entry, null);


        ((MyTextView) stickyLayout.findViewById(R.id.TV_name)).setText(UserName.formatName(theleaderboardresponseThisWeek.entries.get(myUserPosition).generalUserLightResponse));
        ((MyTextView) stickyLayout.findViewById(R.id.TV_points)).setText(FormatMoney.formatPoints(theleaderboardresponseThisWeek.entries.get(myUserPosition).points) + " pts");
        stickyLayout.findViewById(R.id.FrameLayout_entryColors).setBackground(wContext.getResources().getDrawable((R.drawable.roundedrectangle_entry)));
        ((MyTextView) stickyLayout.findViewById(R.id.TV_entryPosition)).setText(String.valueOf(theleaderboardresponseThisWeek.entries.get(myUserPosition).rank));

        ImageView avatarView = (ImageView) stickyLayout.findViewById(R.id.IMG_avatar);
        // The avatar is loaded after layout because its pixel width is needed for both the image
        // request and the corner radius.
        Utilities.postAfterLayout(avatarView, new Runnable() {
            @Override
            public void run() {
                int width = avatarView.getWidth();
                // The corner radius is 26% of the width times wScaleFactor squared, truncated to
                // an int.
                AsyncDrawableMechanism.loadRoundedImage(wContext, avatarView, new GetGeneralUserProfileImageRequest(theleaderboardresponseThisWeek.entries.get(rowIndex).generalUserLightResponse.id, width), (int)(width * .26F * wScaleFactor * wScaleFactor));
            }
        });

        wContainer_stickyBottom.addView(stickyLayout);
        }

        // A new adapter is created on every call and set on the sticky list, which the scroll
        // callback reads through getHeaderView.
        thisWeekAdapter = new LeaderboardAdapter((wContext), wIListenerLeaderboardsDialog);
        if (!isTournament) {
            thisWeekAdapter.setData(theleaderboardresponseThisWeek, enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK);
        } else {
            thisWeekAdapter.setData(theleaderboardresponseThisWeek, enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK);
        }
        wListView_sticky.setAdapter(thisWeekAdapter);
        // Must run after setAdapter, since it measures the rows the adapter produces.
        setListViewHeightBasedOnChildren(wListView_sticky);

        // The prize pool is the sum of the chips over all prizes, held in a long so that large
        // totals do not overflow.
        long totalPrizepoolMoney = 0;
        for (LeaderboardPrize lLeaderboardPrize : theleaderboardresponseThisWeek.prizes) {
            totalPrizepoolMoney += lLeaderboardPrize.chips;
        }

        // Any B or M in the formatted total becomes " Billion" or " Million" before the coloured
        // markup is built.
        wTV_prizepoolValue.setText(Html.fromHtml("<font color=#ffffff>$1</font> <font color=#16efff>$2</font>".replace("$1", "Prize Pool: ").replace("$2", FormatMoney.format(totalPrizepoolMoney).replace("B", " Billion").replace("M", " Million"))));

        // Milliseconds left until the leaderboard ends by network time. The first three parts are
        // shown as days, hours and minutes.
        long[] timeUntilPrizepoolEnds = DateUtils.splitDuration((theleaderboardresponseThisWeek.currentLeaderboardEnds) - CommonApplication.getNetworkTime());
        wTV_timeUntilPrizepoolEndsValue.setText(Html.fromHtml("<font color=#ffffff>$1</font> <font color=#16efff>$2</font>".replace("$1", "Ends in: ").replace("$2", timeUntilPrizepoolEnds[0] + "d " + timeUntilPrizepoolEnds[1] + "h " + timeUntilPrizepoolEnds[2] + "m")));
        // Requires show() to have set observableScrollView since the last onStop.
        observableScrollView.setCallbacks(observableScrollViewCallbacks);
        if (stickyLayoutListener != null) {
            observableScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(stickyLayoutListener);
        }
        // Reruns the scroll check on every layout pass, so the pinned row is correct before the
        // user scrolls.
        stickyLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (observableScrollViewCallbacks != null && observableScrollView != null) {
                    observableScrollViewCallbacks.onScrollChanged(observableScrollView.getScrollY());
                }
            }
        };
        observableScrollView.getViewTreeObserver().addOnGlobalLayoutListener(stickyLayoutListener);
        // Starts at the top so the header comparison begins from a known position.
        observableScrollView.scrollTo(0, 0);
        if (!isTournament) {
            setCurrentTabCombination(enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK);
        }
        else {
            setCurrentTabCombination(enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK);
        }
    }

    @Override
    public void show() {
        super.show();
        // The lookup and the analytics event happen once per show after creation or after onStop
        // has cleared the reference.
        if (observableScrollView == null) {
            observableScrollView = (ObservableScrollView) findViewById(R.id.ScrollView_leaderboard);
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.LEADERBOARDS_OPEN);
        }
    }

    /**
     * Builds the hall-of-fame list. Only a user click does anything: it asks the listener for that
     * user's profile, and the other adapter callbacks are left empty.
     */
    public void setHallOfFameResponse(List<GeneralUserProfileResponse> userList) {
        generalUserListAdapter = new GeneralUserListAdapter(wContext, new GeneralUserListAdapterListener() {
            @Override
            public void onUserClicked(GeneralUserProfileResponse user) {
                wIListenerLeaderboardsDialog.onProfileRequested(user.generalUserLightResponse.id);
            }

            @Override
            public void onAcceptClicked(GeneralUserProfileResponse user) {
            }

            @Override
            public void onRemoveClicked(GeneralUserProfileResponse user) {
            }

            @Override
            public void onDeclineClicked(GeneralUserProfileResponse user) {

            }
        });
        // The LEADERBOARD list type is set before the users are set.
        generalUserListAdapter.listType = GeneralUserListAdapter.Type.LEADERBOARD;
        generalUserListAdapter.setUsers(userList);

        wListView_simple.setAdapter(generalUserListAdapter);
        // A fresh scroll listener starts counting pages from zero for this list.
        wListView_simple.setOnScrollListener(new EndlessScrollListener());
        // After a tab click this returns early, because the tab is already recorded, and keeps the
        // adapter just set. Called without a click, it runs the full hall-of-fame switch, which
        // clears this adapter and asks the listener again.
        setCurrentTabCombination(enumTAB_COMBINATIONS.HALL_OFF_FAME);
    }

    public void addHallOfFameResponse(List<GeneralUserProfileResponse> moreUsers) {
        // Pages that arrive before the first setHallOfFameResponse are dropped.
        if (generalUserListAdapter != null) {
            generalUserListAdapter.appendLeaderboard(moreUsers);
        }
    }


    // TROPHIES

    public void setTrophiesResponse(List<RegularLeaderboardEntry> list) {
        // A null list only logs a warning, leaving the adapter and tab as they were.
        if (list != null) {
            w_LeaderboardTrophiesAdapter = new LeaderboardTrophiesAdapter(wContext, new LeaderboardTrophiesAdapter.IListener_BaseAdapter_LeaderboardTrophies() {
                @Override
                public void onTrophyClicked(RegularLeaderboardEntry entry) {
                    // Tapping a trophy row asks the listener for the profile of that entry's guid.
                    wIListenerLeaderboardsDialog.onProfileRequested(entry.getGuid());
                }
            });
            w_LeaderboardTrophiesAdapter.setTrophies(list);
            wListView_simple.setAdapter(w_LeaderboardTrophiesAdapter);
            wListView_simple.setOnScrollListener(new EndlessScrollListener());
            // Same early-return interplay with the tab click as setHallOfFameResponse.
            setCurrentTabCombination(enumTAB_COMBINATIONS.TROPHIES);
        } else {
            Log.warn("leagues", "response list is null!!!!!!!!");
        }
    }

    public void addTrophiesResponse(List<RegularLeaderboardEntry> moreTrophies) {
        // Pages that arrive before the first setTrophiesResponse are dropped.
        if (w_LeaderboardTrophiesAdapter != null) {
            w_LeaderboardTrophiesAdapter.appendTrophies(moreTrophies);
        }
    }

    /**
     * Each value fixes which views setCurrentTabCombination shows. Each value also stores an int
     * code that matches its declaration order.
     */
    public enum enumTAB_COMBINATIONS {
        WEEKLY_SERIES_THIS_WEEK(0),
        WEEKLY_SERIES_PREVIOUS_WEEK(1),
        HALL_OFF_FAME(2),
        TOURNAMENTS_THIS_WEEK(3),
        TOURNAMENTS_PREVIOUS_WEEK(4),
        TROPHIES(5);

        private int value;

        enumTAB_COMBINATIONS(int value) {
            this.value = value;
        }

        /**
         * Returns a new array in declaration order on each call, so callers may change it freely.
         */
        public static enumTAB_COMBINATIONS[] allCombinations() {
            return new enumTAB_COMBINATIONS[]{
                    WEEKLY_SERIES_THIS_WEEK,
                    WEEKLY_SERIES_PREVIOUS_WEEK,
                    HALL_OFF_FAME,
                    TOURNAMENTS_THIS_WEEK,
                    TOURNAMENTS_PREVIOUS_WEEK,
                    TROPHIES
            };
        }
    }

    /**
     * Asks the listener for the next page when the last row comes into view. It allows one request
     * in flight, treating any growth in the item count as the end of that load. For example, a
     * first scroll with 50 rows sets page 1. Reaching row 50 sets wZeroIndex_currentPage to 1 and
     * requests a page, and 100 rows then mean page 2.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        /**
         * Incremented each time the item count grows while a load is pending.
         */
        public int currentPage = 0;
        public int previousTotal = 0; // The total number of items in the dataset after the last load
        public boolean loading = true; // True if we are still waiting for the last set of data to load.

        private EndlessScrollListener() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Other tabs ignore scrolling entirely.
            if (wCurrentTabCombination == enumTAB_COMBINATIONS.HALL_OFF_FAME || wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK || wCurrentTabCombination == enumTAB_COMBINATIONS.TROPHIES) {
                // Only a larger total ends a pending load. If a request adds nothing, loading
                // stays true and no further request is made.
                if (loading && (totalItemCount > previousTotal)) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
                // Stops once currentPage passes MAX_I, so at most nine page requests are made per
                // listener.
                boolean loadMore = ((firstVisibleItem + visibleItemCount) >= totalItemCount) && (currentPage <= MAX_I);
                if (!loading && loadMore) {
                    // Published before the listener call so that getZeroIndex_currentPage returns
                    // the page being requested.
                    wZeroIndex_currentPage = currentPage;
                    if (wCurrentTabCombination == enumTAB_COMBINATIONS.HALL_OFF_FAME) {
                        wIListenerLeaderboardsDialog.loadHallOfFamePage();
                    } else if (wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK) {
                        wIListenerLeaderboardsDialog.loadPreviousWeekPage();
                    } else if (wCurrentTabCombination == enumTAB_COMBINATIONS.TROPHIES) {
                        wIListenerLeaderboardsDialog.loadTrophiesPage();
                    }
                    // Set after the request so repeated onScroll calls do not send it again before
                    // the data arrives.
                    loading = true;
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /**
     * A title and description pair for one rules paragraph in the info overlay.
     */
    public class InfoData {
        public String title;
        public String description;

        public InfoData(String theTitle, String theDescription) {
            title = theTitle;
            description = theDescription;
        }
    }
}
