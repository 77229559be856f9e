/*
 * Runs a blackjack table screen. onCreate builds the table, the CommunicationEngine and an
 * EventsCenter, makes a BetCenter the parent link of the event chain, and adds the chat, menu,
 * reconnect and info views. Events arrive two ways: onGameEventReceived handles the types
 * registered with EventsCenter (connection state, shuffle, sit-in and sit-out, chat, errors), and
 * onChainEventOccurred handles UI events, passing any type its switch lacks to the parent element.
 * updateRadioAndMusic, run on each resume, chooses between a looping MediaPlayer and the feedFm
 * radio using stored preferences and feedfm_privilege. Subclasses supply the layout, table and
 * connection through empty hook methods.
 */
package com.brisaro.blackjack.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brisaro.blackjack.BlackjackApplication;
import com.brisaro.blackjack.animations.AnimationDirector;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShufflingAnimation;
import com.brisaro.blackjack.connection.CommunicationEngine;
import com.brisaro.blackjack.dialogs.BlackjackChatDialog;
import com.brisaro.blackjack.dialogs.BlackjackGiftsDialog;
import com.brisaro.blackjack.dialogs.InGameSettingsDialog;
import com.brisaro.blackjack.dynamic_image_cache.AvatarsLruCache;
import com.brisaro.blackjack.dynamic_image_cache.BlackJackResources;
import com.brisaro.blackjack.enums.LeaveTableAction;
import com.brisaro.blackjack.events.BetCenter;
import com.brisaro.blackjack.events.EventsCenter;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.CloseBackgroundMusicEvent;
import com.brisaro.blackjack.events.ingame.DisableRadioEvent;
import com.brisaro.blackjack.events.ingame.DisconnectEvent;
import com.brisaro.blackjack.events.ingame.EnableRadioEvent;
import com.brisaro.blackjack.events.ingame.ErrorGameEvent;
import com.brisaro.blackjack.events.ingame.InactivityEvent;
import com.brisaro.blackjack.events.ingame.IncomingChatMessageEvent;
import com.brisaro.blackjack.events.ingame.JoinUserAtTable;
import com.brisaro.blackjack.events.ingame.MuteUserEvent;
import com.brisaro.blackjack.events.ingame.OpenBackgroundMusicEvent;
import com.brisaro.blackjack.events.ingame.ProfileDialogEvent;
import com.brisaro.blackjack.events.ingame.RemoveFriendEvent;
import com.brisaro.blackjack.events.ingame.RemoveRadioEvent;
import com.brisaro.blackjack.events.ingame.RequestSeatEvent;
import com.brisaro.blackjack.events.ingame.ResetChatTimerEvent;
import com.brisaro.blackjack.events.ingame.SendPrivateMessageEvent;
import com.brisaro.blackjack.events.ingame.ShowChatDialogEvent;
import com.brisaro.blackjack.events.ingame.ShowPlayerProfileEvent;
import com.brisaro.blackjack.events.ingame.SitInEvent;
import com.brisaro.blackjack.events.protocol.RequestSitInEvent;
import com.brisaro.blackjack.events.protocol.SendChatEvent;
import com.brisaro.blackjack.events.protocol.SitOutEvent;
import com.brisaro.blackjack.interfaces.ChatSender;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GiftsDialogListener;
import com.brisaro.blackjack.interfaces.InGameTable;
import com.brisaro.blackjack.interfaces.ProfileDetailsRequestListener;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.ServerActionType;
import com.brisaro.blackjack.models.BlackJackProfileDialogListener;
import com.brisaro.blackjack.models.ChatMessage;
import com.brisaro.blackjack.models.ProfileDialog;
import com.brisaro.blackjack.requests.UserProfileRequest;
import com.brisaro.blackjack.requests.VirtualGiftsRequest;
import com.brisaro.blackjack.runnables.GetProfileInGameDetails;
import com.brisaro.blackjack.settings.QuickSettingsPrefs;
import com.brisaro.blackjack.views.ingame.chat.ChatBar;
import com.brisaro.blackjack.views.ingame.chat.ChatHorizontalListView;
import com.brisaro.blackjack.views.ingame.table.ChatButton;
import com.brisaro.blackjack.views.ingame.table.MenuTopRight;
import com.brisaro.blackjack.views.ingame.table.NotificationInactivityView;
import com.brisaro.blackjack.views.ingame.table.ReconnectView;
import com.brisaro.blackjack.views.ingame.table.TableInfoLabelsLayout;
import com.brisaro.blackjack.views.ingame.tutorial.TutorialFeedFmView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.BaseActivity;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.ProgressDialogRunnable;
import com.brisaro.common.dialogs.ReportChatDialog;
import com.brisaro.common.dialogs.ReportUserDialog;
import com.brisaro.common.dialogs.SendPrivateMessageDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.SendPrivateMessageRequest;
import com.brisaro.common.platform.requests.SendVirtualGiftRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.Log;
import com.brisaro.feedfm.FeedFmListener;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import eu.weldaria.games.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Besides being the activity, this object is the bottom link of the event chain, a listener on
 * EventsCenter and the listener for profile and gift dialogs, so dialogs and views call back into
 * it rather than into the network layer directly.
 */
public class InGameActivity extends BaseActivity implements GameEventChainElement, GameEventListener, ProfileDetailsRequestListener, GiftsDialogListener, InGameTable {
    /**
     * Holds the feedFm player view. It stays null until addFeedFmView finds it, and the radio
     * handlers (RADIO_CLICKED, CLOSE_RADIO, animateRadioView) do nothing while it is null.
     */
    public FrameLayout radioContainer;
    public boolean feedFmAvailable;
    /**
     * Set to 1 when the account had a feedfm_privilege other than 0 at the last
     * updateRadioAndMusic, and to 0 when the privilege is 0. onProfileInGameDetailsFinished
     * compares the fresh privilege against it to decide whether to redo the radio setup.
     */
    public int radioPrivilegeLevel = 0;
    /**
     * A value of -1 means no table to join. JOIN_USER_AT_TABLE sets it, and finishWithResult adds
     * it to the result Intent only when it is 0 or more.
     */
    public int joinTableId = -1;
    public String address;
    public int gameServerId;
    public int port;
    public EventsCenter eventsCenter;
    /**
     * Recent chat lines as "playerId: message", oldest first. appendChatHistory limits it to 40,
     * and buildChatLogText joins it into the text sent with a chat report.
     */
    public Queue<String> chatHistory;
    public BlackjackChatDialog chatDialog;
    public BlackjackGiftsDialog giftsDialog;
    public GeneralMessageDialog connectionProblemDialog;
    /**
     * The next link up the event chain. onCreate sets it to a BetCenter. Until then, any chain
     * event that falls through to the default case would hit a null reference.
     */
    public GameEventChainElement parentElement;
    public ProfileDialog profileDialog;
    public ChatBar chatBar;
    public ChatButton chatButton;
    public Table table;
    public CommunicationEngine communicationEngine;
    /**
     * Null whenever no background track exists. CLOSE_BG_MUSIC releases the player and nulls the
     * field, but onStop only releases it, so the field can point at a released player.
     * isBackgroundMusicPlaying handles that case.
     */
    public MediaPlayer backgroundMusicPlayer;
    public FrameLayout parentLayout;// The parent of all children views. this is the topmost layout.
    public LinearLayout chatFrame;
    public ChatHorizontalListView chatMessagesList;
    /**
     * Log tag shared by all the sound and radio log lines, including those inside the
     * FeedFmListener, which reads it through getSoundsTag.
     */
    public static String soundsTag = "Sounds";
    public MenuTopRight menuTopRight;

    /**
     * Runs the base purchase handling and then queues getProfileInGameDetailsRunnable on the
     * executor. A change in radio privilege then reaches onProfileInGameDetailsFinished through
     * onFinishGetProfileInGameDetailsRunnable.
     */
    @Override
    public void OnPurchaseSuccess(CheckoutPricePointResponse checkoutPricePointResponse) {
        super.OnPurchaseSuccess(checkoutPricePointResponse);
        Log.debug("Purchases", "GameBoardActivity - OnPurchaseSuccess() is called!");
        executor.submit(getProfileInGameDetailsRunnable);
    }

    /**
     * Needs chatFrame and chatMessagesList from findViews and a live eventsCenter, which is why
     * onCreate calls it last. The chat button is added to parentLayout after the other overlays,
     * so it is drawn above them.
     */
    public void initChat() {
        chatBar = new ChatBar(chatFrame, this, eventsCenter, this);
        chatBar.buildButtons();

        chatMessagesList.bringToFront();
        // Scrolling the message strip restarts the chat bar's timer through a ResetChatTimerEvent,
        // keyed by the chat bar's current seat index.
        chatMessagesList.setOnScrollListener(() -> resetChatTimer());
        chatButton = new ChatButton(this, eventsCenter);
        parentLayout.addView(chatButton);
        chatButton.setOnClickListener(view -> onChatButtonClicked(view));
    }

    /**
     * Sends the event through onChainEventOccurred. That method has no case for it, so it goes on
     * to the parent element.
     */
    private void resetChatTimer() {
        onChainEventOccurred(new ResetChatTimerEvent(chatBar.getSeatIndex()));
    }

    private void onChatButtonClicked(View view) {
        onChainEventOccurred(new ShowChatDialogEvent());
    }

    /**
     * Must run after setLayout, because the ids are looked up in whatever layout the subclass set.
     * onCreate calls it before the login check, so these fields are set even when the activity
     * finishes at once.
     */
    public final void findViews() {
        parentLayout = (FrameLayout) findViewById(R.id.parentLayout);
        chatFrame = (LinearLayout) findViewById(R.id.chat_frame);
        chatMessagesList = (ChatHorizontalListView) findViewById(R.id.chat_messages_list);
    }

    /**
     * Empty hook that onCreate calls after onTableAssigned and before the info labels and dialogs
     * are built. Subclasses put table-specific setup here.
     */
    public void onTableSetup() {
    }

    /**
     * Empty hook that receives the table returned by initTable, right after the BetCenter is
     * attached as parent element.
     */
    public void onTableAssigned(Table table) {
    }

    /**
     * Requires table to be set, since the gifts dialog is sized from table.seats(). The chat
     * dialog gets a WeakReference to this activity instead of a plain reference.
     */
    public final void initDialogs() {
        giftsDialog = new BlackjackGiftsDialog(this, table.seats());
        giftsDialog.addListener(this);
        chatDialog = new BlackjackChatDialog(new WeakReference<BaseActivity>(this), new ChatSender() {
            @Override
            public void onReportButtonPressed() {
                // The report dialog is filled with buildChatLogText, so a report carries at most
                // the last 40 chat lines. The chosen reason and that text are then sent on the
                // executor.
                ReportChatDialog reportChatDialog = new ReportChatDialog(InGameActivity.this);
                reportChatDialog.addListener((reason, chatLogText) -> {
                    sendReport(reason, chatLogText);
                });
                reportChatDialog.showFor(buildChatLogText());
            }

            private void sendReport(String reason, String chatLogText) {
                // Sent off the UI thread on the shared executor, tagged with the current table
                // identity. The last argument is always 0L here.
                executor.submit(new SendChatReportRunnable(reason, chatLogText, table.tableIdentity(), 0L));
            }

            @Override
            public void send(String text) {
                // Outgoing chat text becomes a SendChatEvent. onChainEventOccurred has no case for
                // it, so it is forwarded to the parent element.
                InGameActivity.this.onChainEventOccurred(new SendChatEvent(text));
            }
        });

        // Three buttons at indices 0, 1 and 2: cancel, wireless settings and retry.
        // onConnectionProblemButton switches on those indices, so reordering these arrays changes
        // what each button does.
        connectionProblemDialog = new GeneralMessageDialog(this, getString(R.string.network_connection_problems_dialog_text), new int[]{
                R.layout.general_dialog_black_button,
                R.layout.general_dialog_black_button,
                R.layout.general_dialog_green_button}, new int[]{
                R.string.network_connection_problems_dialog_cancel,
                R.string.network_connection_problems_dialog_wireless_settings,
                R.string.network_connection_problems_dialog_retry});
        // Not closable, so the user has to pick one of the three buttons, and each choice goes
        // through onConnectionProblemButton.
        connectionProblemDialog.setClosable(false);
        connectionProblemDialog.addListener(which -> onConnectionProblemButton(which));
    }

    /**
     * Does its work only the first time, because of the radioContainer == null check. Later calls
     * from updateRadioAndMusic leave the existing container alone.
     */
    public final void addFeedFmView() {
        if (!isFeedFmDisabled()) {
            if (BlackjackApplication.feedFmInterface != null && BlackjackApplication.feedFmInterface.isPlayerAvailable() && radioContainer == null) {
                radioContainer = (FrameLayout) findViewById(R.id.feedFmFrameLayoutContainer);
                // The container starts transparent and GONE. animateRadioView(true) later makes it
                // visible and fades alpha from 0 to 1.
                radioContainer.setAlpha(0);
                radioContainer.setVisibility(View.GONE);
                try {
                    // An Android view can have only one parent, so the shared player view is added
                    // only when it is detached and the container is still empty. If the player
                    // throws, the error is logged and the radio stays hidden.
                    if (radioContainer != null && radioContainer.getChildCount() == 0 && BlackjackApplication.feedFmInterface.getPlayerView(this).getParent() == null) {
                        radioContainer.addView(BlackjackApplication.feedFmInterface.getPlayerView(this));
                        Log.debug(soundsTag, "OnStart, add feedFM View OK");
                    }

                } catch (Exception e) {
                    CommonApplication.getInstance().logException(e);
                    Log.debug(soundsTag, "OnStart, error at feedFM addView");
                }
            }
        }
    }

    /**
     * Returns false here, so all feedFm and radio code runs. A subclass that returns true skips
     * the radio in addFeedFmView, updateRadioAndMusic, onStop and onDestroy, and that value is
     * also passed to BetCenter and MenuTopRight.
     */
    public boolean isFeedFmDisabled() {
        return false;
    }

    /**
     * Adds a reconnect overlay that fills the parent layout and receives events from the same
     * eventsCenter.
     */
    public final void addReconnectView() {
        ReconnectView reconnectView = new ReconnectView(this, this.eventsCenter);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        parentLayout.addView(reconnectView, layoutParams);
    }

    /**
     * The labels view supplies its own layout params from the table it is built with.
     */
    public void addTableInfoLabels() {
        TableInfoLabelsLayout tableInfo = new TableInfoLabelsLayout(this, table);
        parentLayout.addView(tableInfo, tableInfo.getLayoutParams());
    }

    /**
     * Called once from onCreate with the BetCenter. Every chain event this activity does not
     * handle itself is forwarded to this element.
     */
    @Override
    public void setParentElement(GameEventChainElement parent) {
        parentElement = parent;
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    /**
     * The inactivity event builds the notification's child views and their properties. The
     * finished view is added straight to the top-level layout.
     */
    public final void addInactivityNotification(InactivityEvent inactivityEvent) {
        NotificationInactivityView notificationInactivityView = new NotificationInactivityView(this, eventsCenter, inactivityEvent.createViews(this), inactivityEvent.createViewProperties(this));
        parentLayout.addView(notificationInactivityView.addSubViews());
    }

    /**
     * Reached only from onChainEventOccurred when an event reports isAnimated(). Most actions run
     * on the shared executor through event.executeOn, and the edit actions all send the main
     * response's access_code together with the target user id.
     */
    public final void handleProfileDialogEvent(ProfileDialogEvent event) {
        switch (event.getEventType()) {
            case MUTE_USER:
                event.executeOn(executor, new MuteUserThreadRunnable(profileDialog.dialog(), event.getUserId(), ((MuteUserEvent) event).getMuteForMinutes()));
                break;
            case REMOVE_FAVORITE:
                event.executeOn(executor, new EditRunnable(CommonApplication.getInstance().getMainResponse().access_code, event.getUserId(), GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FAVORITE, profileDialog.dialog()));
                break;
            case ADD_FRIEND:
                event.executeOn(executor, new EditRunnable(CommonApplication.getInstance().getMainResponse().access_code, event.getUserId(), GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FRIEND, profileDialog.dialog()));
                break;
            case ADD_FAVORITE:
                event.executeOn(executor, new EditRunnable(CommonApplication.getInstance().getMainResponse().access_code, event.getUserId(), GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FAVORITE, profileDialog.dialog()));
                break;
            case REMOVE_FRIEND:
                // The profile dialog is dismissed before the edit is queued.
                // profileDialog.dialog() is still passed to the EditRunnable afterwards, and the
                // friend id comes from RemoveFriendEvent rather than getUserId().
                profileDialog.dismiss();
                event.executeOn(executor, new EditRunnable(CommonApplication.getInstance().getMainResponse().access_code, ((RemoveFriendEvent) event).getFriendId(), GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FRIEND, profileDialog.dialog()));
                break;
            case SEND_PRIVATE_MSG:
                final SendPrivateMessageDialog sendPrivateMessageDialog = new SendPrivateMessageDialog(this);
                // The dialog is final so the lambda can capture it and pass it on to
                // sendPrivateMessageAndDismiss. That method closes it before the send starts.
                sendPrivateMessageDialog.setListener((recipientId, messageText) -> sendPrivateMessageAndDismiss(sendPrivateMessageDialog, recipientId, messageText));
                sendPrivateMessageDialog.showFor(event.getUserId(), ((SendPrivateMessageEvent) event).getMessage());
                break;
            case REPORT_ABUSE:
                ReportUserDialog reportUserDialog = new ReportUserDialog(this);
                reportUserDialog.addListener((reason, userId) -> reportUser(event, reason, userId));
                reportUserDialog.showFor(event.getUserId());
                break;
        }
    }

    /**
     * The send is queued on the executor. The compose dialog and the profile dialog are both
     * closed right away, and success or failure is reported later by toast from
     * SendPrivateMessageRunnable.
     */
    private void sendPrivateMessageAndDismiss(SendPrivateMessageDialog dialog, long recipientId, String messageText) {
        dialog.dismiss();
        executor.submit(new SendPrivateMessageRunnable(recipientId, messageText));
        profileDialog.dismiss();
    }

    private void reportUser(ProfileDialogEvent event, String reason, long userId) {
        event.executeOn(executor, new SendReportRunnable(reason, userId));
    }

    /**
     * The order of steps matters. setLayout and findViews come first. Then the table, the
     * communication engine and EventsCenter are built, then the BetCenter parent, then the dialogs
     * (which need table), and finally the views that need eventsCenter. The performance trace is
     * stopped on both the early-exit path and the normal path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace myTrace = FirebasePerformance.startTrace("BJ_InGameActivity");
        super.onCreate(savedInstanceState);
        setLayout();
        findViews();
        // Without an online, logged-in session the activity finishes right away. No table, engine
        // or eventsCenter is created in that case.
        if (!CommonApplication.isOnlineAndLoggedIn()) {
            finish();
            myTrace.stop();
            return;
        }
        // Tags network traffic from the current thread with this value, so TrafficStats can
        // attribute it.
        TrafficStats.setThreadStatsTag(10000);
        chatHistory = new LinkedList<String>();
        address = getIntent().getStringExtra(getString(R.string.address));
        port = getIntent().getIntExtra(getString(R.string.port), -1);
        gameServerId = getIntent().getIntExtra(getString(R.string.gameServerId), -1);

        // initTable must return a non-null Table, because table.minBet(), table.seats() and
        // tableIdentity() are all used on it later in this method.
        table = initTable(getIntent());

        communicationEngine = new CommunicationEngine(this);
        // The same CommunicationEngine fills both of the first two constructor parameters. The
        // table is the third.
        eventsCenter = new EventsCenter(communicationEngine, communicationEngine, table);
        // Registers this activity for the event types that onGameEventReceived branches on. Events
        // of other types are not delivered to it through this registration.
        eventsCenter.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.CONNECTED,
                GameEvent.EventType.CONNECTING,
                GameEvent.EventType.INACTIVITY_EVENT,
                GameEvent.EventType.SHUFFLE,
                GameEvent.EventType.SIT_IN,
                GameEvent.EventType.SIT_OUT,
                GameEvent.EventType.NEW_NOTIFICATION,
                GameEvent.EventType.DISCONNECT,
                GameEvent.EventType.INCOMING_CHAT_MSG,
                GameEvent.EventType.CONNECTING,
                GameEvent.EventType.ERROR)));

        // BetCenter becomes the parent link. It is given an AnimationDirector built on the same
        // eventsCenter, plus the table's minimum and maximum bet.
        setParentElement(new BetCenter(new AnimationDirector(eventsCenter, eventsCenter), eventsCenter, table.minBet(), table.maxBet(), isFeedFmDisabled()));
        // Subclass hooks run here, after the chain exists but before the dialogs and views are
        // built.
        onTableAssigned(table);
        onTableSetup();
        addTableInfoLabels();
        initDialogs();
        // Turning off clipping lets child views and animations draw outside their own bounds
        // inside the top-level layout.
        parentLayout.setClipChildren(false);
        layoutSubviews(table, eventsCenter);
        // The menu is added at the right-hand edge with WRAP_CONTENT size, using the same
        // feedFm-disabled flag as BetCenter.
        menuTopRight = new MenuTopRight(InGameActivity.this, eventsCenter, InGameActivity.this, isFeedFmDisabled());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        parentLayout.addView(menuTopRight, params);
        addReconnectView();
        initChat();
        myTrace.stop();
    }

    /**
     * The branches are independent checks, so one event can match both the connection chain and
     * the later shuffle, sit and chat checks. In practice each type matches exactly one of them.
     */
    @Override
    public void onGameEventReceived(GameEvent gameEvent) {
        if (gameEvent.getEventType() == GameEvent.EventType.CONNECTED) {
            hideProgressBar();
        } else if (gameEvent.getEventType() == GameEvent.EventType.DISCONNECT) {
            // A forced disconnect, such as the ones from onStop, the maintenance error or
            // disconnectAndFinish, only hides the progress bar. Only a non-forced disconnect shows
            // the connection-problem dialog.
            if (!((DisconnectEvent) gameEvent).forced) {
                showConnectionProblemDialog();
            }
            hideProgressBar();
        } else if (gameEvent.getEventType() == GameEvent.EventType.CONNECTING) {
            showProgressBar();
        } else if (gameEvent.getEventType() == GameEvent.EventType.INACTIVITY_EVENT) {
            addInactivityNotification((InactivityEvent) gameEvent);
        } else if (gameEvent.getEventType() == GameEvent.EventType.ERROR) {

            // showing a toast with the error in debug ONLY
            if (CommonApplication.getInstance().isDebugOnly()) {
                Toast.makeText(getApplicationContext(), ((ErrorGameEvent) gameEvent).errorType.toString(), Toast.LENGTH_LONG).show();
            }
            // if ok, server in maintance mode, finish activity and return to lobby
            if (((ErrorGameEvent) gameEvent).errorType == ServerActionType.SERVER_IN_MAINTENANCE_MODE) {
                // Single-button dialog, so button index 0 is the only choice, and
                // onMaintenanceDialogResult finishes the activity for it. It cannot be cancelled,
                // so the user must press the button.
                GeneralMessageDialog inMaintainanceDialog = new GeneralMessageDialog(this, R.string.empty_string, R.string.server_in_maintance_message, new int[]{R.layout.general_dialog_green_button}, new int[]{R.string.ok});
                inMaintainanceDialog.setCancelable(false);
                inMaintainanceDialog.addListener(which -> {
                    onMaintenanceDialogResult(inMaintainanceDialog, which);
                });
                // A forced DisconnectEvent enters the chain before the dialog appears. Because it
                // is forced, it will not also show the connection-problem dialog.
                onChainEventOccurred(new DisconnectEvent(true));
                inMaintainanceDialog.show();
            }
        }

        // The shuffle animation is drawn over the top-level layout and also receives this
        // activity.
        if (gameEvent.getEventType() == GameEvent.EventType.SHUFFLE) {
            new ShufflingAnimation(parentLayout, this, this).startShuffle();
        }
        if (gameEvent.getEventType() == GameEvent.EventType.SIT_IN) {
            // The SitInEvent's playerId is passed as the user id and compared with general_uid
            // below.
            giftsDialog.loadAvatar(((SitInEvent) gameEvent).playerId, ((SitInEvent) gameEvent).seatIndex);

            // track the sit-in analytics event only for the local player
            if (((SitInEvent) gameEvent).playerId == CommonApplication.getInstance().getMainResponse().general_uid) {
                if (!isFeedFmDisabled()) {
                    AnalyticsUtils.trackEvent((AnalyticsUtils.AnalyticsEvents.SIT));
                }
            }
        } else if (gameEvent.getEventType() == GameEvent.EventType.SIT_OUT) {
            // The avatar in the gifts dialog is deselected for the seat that sat out. When the
            // event concerns the local player, the chat dialog is also dismissed.
            giftsDialog.deselectAvatar(((com.brisaro.blackjack.events.ingame.SitOutEvent) gameEvent).seatIndex, gameEvent.concernsMyself());
            if (gameEvent.concernsMyself()) {
                dismissChatDialog();
            }
        }
        if (gameEvent.getEventType() == GameEvent.EventType.INCOMING_CHAT_MSG) {
            IncomingChatMessageEvent event = (IncomingChatMessageEvent) gameEvent;
            // Emoticon messages are not added to the chat dialog or the report history. Only text
            // messages are stored and can be reported.
            if (!event.isEmoticon()) {
                chatDialog.addMessage(new ChatMessage(event.playerId, event.message, event.playerName));
                appendChatHistory(event.playerId, event.message);
            }
        }
    }

    /**
     * Index 0 is the only button in the maintenance dialog and finishes the activity. Any other
     * index just closes the dialog.
     */
    private void onMaintenanceDialogResult(GeneralMessageDialog dialog, int buttonIndex) {
        dialog.dismiss();
        switch (buttonIndex) { // abort
            case 0:
                finish();
        }
    }

    public void dismissChatDialog() {
        chatDialog.dismiss();
    }

    /**
     * Entries use the form "id: text". For example, player 42 saying "hi" is stored as "42: hi".
     */
    public final void appendChatHistory(long playerID, String message) {
        String chatMessage = String.valueOf(playerID) + ": " + message;
        // When the queue is full, the oldest entry is dropped before the new one is added. A 41st
        // message evicts the first, so the size stays at 40.
        if (chatHistory.size() == 40) {
            chatHistory.remove();
        }
        chatHistory.add(chatMessage);
    }

    /**
     * Joins the entries with newlines and adds no trailing newline. ["1: a", "2: b"] becomes "1:
     * a\n2: b", and an empty history gives "".
     */
    public final String buildChatLogText() {
        final StringBuilder builder = new StringBuilder();
        final Iterator<String> iterator = chatHistory.iterator();
        while (iterator.hasNext()) {
            final String message = iterator.next();
            final boolean last = !iterator.hasNext();
            builder.append(message + (last ? "" : "\n"));
        }
        return builder.toString();
    }

    /**
     * Routes events raised by views, dialogs and callbacks. Events flagged isAnimated() are
     * treated as profile-dialog events. Other types this activity does not claim go to
     * parentElement, which makes the activity the bottom of the chain.
     */
    @Override
    public void onChainEventOccurred(GameEvent gameEvent) {
        // An isAnimated() event is cast directly to ProfileDialogEvent, so only ProfileDialogEvent
        // instances may report it.
        if (gameEvent.isAnimated()) {
            handleProfileDialogEvent((ProfileDialogEvent) gameEvent);
        } else {
            switch (gameEvent.getEventType()) {
                case REQ_SEAT:
                    // RequestSeat is both the task and the listener for GetProfileInGameDetails.
                    // Its chips stay 0 unless onProfileDetailsRetrieved ran before run(). The
                    // progress bar shown here is hidden in that callback.
                    RequestSeat requestSeat = new RequestSeat(((RequestSeatEvent) gameEvent).seatIndex);
                    executor.submit(new GetProfileInGameDetails(requestSeat, requestSeat));
                    showProgressBar();
                    break;
                case SHOW_PLAYER_PROFILE:
                    // Each request replaces profileDialog with a new one. The profile is loaded on
                    // a new Thread, which fills that dialog through UserProfileRequest.
                    BlackJackProfileDialogListener listener = new BlackJackProfileDialogListener(this, this);
                    profileDialog = new ProfileDialog(new WeakReference<android.app.Activity>(this), listener, new ProgressDialogRunnable(this, ((ShowPlayerProfileEvent) gameEvent).getAnimator()));
                    UserProfileRequest upr = new UserProfileRequest(((ShowPlayerProfileEvent) gameEvent).getPlayerId(), InGameActivity.this, profileDialog);
                    new Thread(upr).start();
                    break;
                case LEAVE_REQUESTED:
                    // Uses the plain EXIT action. What happens next depends on the subclass's
                    // onLeaveTable, which is empty here.
                    onLeaveTable(LeaveTableAction.EXIT);
                    break;
                case LAYOUT_CHIPS:
                    // After chips are laid out, the chat strip is raised again so it stays above
                    // them.
                    if (chatMessagesList != null) {
                        chatMessagesList.bringToFront();
                    }
                    break;
                case JOIN_USER_AT_TABLE:
                    JoinUserAtTable action = (JoinUserAtTable) gameEvent;
                    // tableId is kept as the table to join. finishWithResult sends it back
                    // only when it is 0 or more.
                    joinTableId = action.tableId;
                    // The toast is shown only when isPrivate is non-null and true. When it is null
                    // or false, the activity leaves with EXIT_AND_JOIN_SPECIFIC_TABLE, and
                    // joinTableId (already set above) goes back in the result.
                    if (action.isPrivate != null && (action.isPrivate == null || action.isPrivate)) {
                        CommonApplication.getInstance().showToastShort(getString(R.string.join_player_in_private_table_error_msg), true);
                    } else {
                        onLeaveTable(LeaveTableAction.EXIT_AND_JOIN_SPECIFIC_TABLE);
                    }
                    break;
                case PROTOCOL_SIT_OUT:
                    // Starts the delayed background disconnect with the server's result code. That
                    // code becomes the activity result through finishWithResult.
                    disconnectInBackground(((SitOutEvent) gameEvent).getResultCode());
                    // The sit-out event still goes up the chain before the engine is torn down.
                    // Nulling communicationEngine means later calls here skip it.
                    parentElement.onChainEventOccurred(gameEvent);
                    try {
                        if (communicationEngine != null) {
                            communicationEngine.disconnect();
                        }
                        communicationEngine = null;
                    } catch (Exception e) {
                        CommonApplication.getInstance().logException(e);
                    }
                    break;
                case SHOW_CHAT_DIALOG:
                    chatDialog.show();
                    break;
                case CLOSE_BG_MUSIC:
                    // Listeners are cleared first so that stopping the player does not trigger the
                    // completion listener, which would restart the loop.
                    if (backgroundMusicPlayer != null) {
                        backgroundMusicPlayer.setOnCompletionListener(null);
                        backgroundMusicPlayer.setOnPreparedListener(null);
                        try {
                            backgroundMusicPlayer.stop();
                            backgroundMusicPlayer.release();
                            Log.debug(soundsTag, "CLOSE_BG_MUSIC!");

                        } catch (IllegalStateException exception) {
                            Log.d(soundsTag, "onChainEventOccurred: ", exception);
                        } finally {
                            // Nulled even when stop or release throws IllegalStateException, as
                            // happens with a player onStop already released. A later OPEN_BG_MUSIC
                            // then creates a new player.
                            backgroundMusicPlayer = null;
                        }
                    }
                    break;
                case OPEN_BG_MUSIC:
                    startBackgroundMusic();
                    break;
                // if the user clicks on the red radio icon
                case RADIO_CLICKED:
                    Log.debug(soundsTag, "onChainEventOccurred: RADIO_CLICKED");
                    if (radioContainer != null) {
                        // Three cases. If the container is hidden and feedfm_privilege is 1, it
                        // fades in. If it is hidden and the privilege is 0, the radio is enabled
                        // and a purchase offer is shown. In every other case, including a visible
                        // container, it fades out.
                        if (radioContainer.getVisibility() == View.GONE && BlackjackApplication.feedFmInterface.isPlayerAvailable() && CommonApplication.getInstance().getMainResponse().feedfm_privilege == 1) {
                            animateRadioView(true);
                        } else if (radioContainer.getVisibility() == View.GONE && BlackjackApplication.feedFmInterface.isPlayerAvailable() && CommonApplication.getInstance().getMainResponse().feedfm_privilege == 0) {
                            onChainEventOccurred(new EnableRadioEvent()); // automatically press on radio
                            // show shop
                            showDialogOffer("Special Offer", "Get $1 chips for only $2 and unlock Radio for free!");
                        } else {
                            animateRadioView(false);
                        }
                    }
                    break;
                case CLOSE_RADIO:
                    Log.debug(soundsTag, "onChainEventOccurred: CLOSE_RADIO");
                    // Only fades out when the container is actually visible, so closing an already
                    // hidden radio does nothing.
                    if (radioContainer != null && radioContainer.getVisibility() == View.VISIBLE) { // if radio on table
                        animateRadioView(false);
                    }
                    break;
                case OPEN_RADIO:
                    // Only logged. No state changes for this event type.
                    Log.debug(soundsTag, "onChainEventOccurred: OPEN_RADIO");

                    break;
                case SETTINGS_BUTTON_CLICKED:
                    // The settings dialog gets the feedFm-disabled flag. Its callbacks turn sound
                    // toggles into background-music events and radio toggles into setRadioPlaying.
                    InGameSettingsDialog inGameSettingsDialog = new InGameSettingsDialog(this, isFeedFmDisabled(), new InGameSettingsDialog.InGameSettingsDialogListener() {
                        @Override
                        public void onBackgroundSoundsChanged(boolean isSoundsOn) {
                            //If user is listening to the radio you do not need to start another music thread
                            if (BlackjackApplication.feedFmInterface != null && BlackjackApplication.feedFmInterface.isPlaying()) {
                                // While the radio is playing, toggling background sounds has no
                                // effect here, so the radio never ends up playing alongside the
                                // music track.
                                return;
                            }

                            if (isSoundsOn) {
                                onChainEventOccurred(new OpenBackgroundMusicEvent());
                            } else {
                                onChainEventOccurred(new CloseBackgroundMusicEvent());
                            }
                        }

                        @Override
                        public void onRadioPauseChanged(boolean isRadioPlaying) {
                            setRadioPlaying(isRadioPlaying);
                        }
                    });
                    inGameSettingsDialog.show();
                    break;
                case PURCHASE_BUTTON_CLICKED_EVENT:
                    // Opens the purchase flow through getChipsHandler.
                    getChipsHandler();
                    break;
                default:
                    // Everything without a case here, such as chat sends, radio enable and
                    // disable, and disconnect events, is passed up to the BetCenter.
                    parentElement.onChainEventOccurred(gameEvent);
                    break;
            }
        }
    }

    /**
     * Releases the shared image resources and caches first, then the dialogs, the event
     * registration, the radio player and the views. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {

        // BlackJackResources may have no instance, so release is called only when getInstance
        // returns one.
        if (BlackJackResources.getInstance() != null) {
            BlackJackResources.getInstance().release();
        }
        AsyncDrawableMechanism.clearGlideMemory(this);
        AvatarsLruCache.getInstance().clearCache();

        /**
         * Free dialogs
         * */
        if (chatDialog != null) {
            chatDialog.hide();
            chatDialog.cancel();
            chatDialog = null;
        }

        if (giftsDialog != null) {
            giftsDialog.hide();
            giftsDialog.cancel();
            giftsDialog = null;
        }

        if (connectionProblemDialog != null) {
            connectionProblemDialog.hide();
            connectionProblemDialog.cancel();
            connectionProblemDialog = null;
        }

        // profileDialog is only dropped here. Unlike the other dialogs, it is not hidden or
        // cancelled.
        if (profileDialog != null) {
            profileDialog = null;
        }

        /**
         * Free EventCenter and Communication Engine *
         */
        if (eventsCenter != null) {
            // Unregisters before the field is nulled, so EventsCenter stops delivering game events
            // to this activity.
            eventsCenter.unRegister(this);
            eventsCenter = null;
        }

        if (communicationEngine != null) {
            communicationEngine = null;
        }
        if (!isFeedFmDisabled()) {

            /**
             * Free FeedFm *
             */
            if (BlackjackApplication.feedFmInterface != null && BlackjackApplication.feedFmInterface.isPlayerAvailable()) {
                try {
                    Log.debug(soundsTag, "onFinish, kill feedfm");
                    // A DisableRadioEvent goes through the chain before the player is stopped and
                    // destroyed. The listener is cleared after the try, so it is cleared even if
                    // stopping throws.
                    onChainEventOccurred(new DisableRadioEvent());
                    BlackjackApplication.feedFmInterface.stop();
                    BlackjackApplication.feedFmInterface.destroy();
                    radioContainer = null;

                } catch (Exception e) {
                    CommonApplication.getInstance().logException(e);
                    Log.d(soundsTag, "onFinish, kill feedfm exception: ", e);
                }
                // Clearing the listener keeps the FeedFmListener created in updateRadioAndMusic,
                // which refers back to this activity, from firing after destruction.
                BlackjackApplication.feedFmInterface.setFeedFmListener(null);
            }
        }

        /**
         * Free Chat and Layouts *
         */
        if (parentLayout != null) {
            // Every added overlay (chat button, menu, reconnect view, info labels, tutorial) is
            // removed together with the top-level layout.
            parentLayout.removeAllViews();
            parentLayout = null;
        }

        if (chatMessagesList != null) {
            chatMessagesList.setOnScrollListener(null);
            chatMessagesList = null;
        }

        if (chatButton != null) {
            chatButton.setOnClickListener(null);
            chatButton = null;
        }

        if (chatBar != null) {
            chatBar = null;
        }

        // Nulling these makes later showConnectionProblemDialog calls pass null to runOnUiThread.
        showConnectionProblemRunnable = null;
        hideConnectionProblemRunnable = null;
        super.onDestroy();
    }

    /**
     * Safe to call from any thread, because the dialog is shown on the UI thread through
     * showConnectionProblemRunnable.
     */
    public void showConnectionProblemDialog() {
        runOnUiThread(showConnectionProblemRunnable);
    }

    /**
     * Button 0 only closes the dialog. Button 1 opens the Wi-Fi settings screen. Button 2 retries:
     * it shows the progress bar and calls startConnection, first syncing network time on the
     * executor when the current time is not valid.
     */
    private void onConnectionProblemButton(int which) {
        connectionProblemDialog.dismiss();
        switch (which) {
            case 0:
                break;
            case 1:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case 2:
                // When the network time is invalid, syncNetworkTime runs on the executor before
                // startConnection, so the connection starts on that worker thread. An
                // IllegalStateException from startConnection there ends the task without any
                // further handling.
                if (!CommonApplication.isNetworkTimeValid()) {
                    runOnUiThread(showProgressBarRunnable);
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            CommonApplication.syncNetworkTime();
                            runOnUiThread(showProgressBarRunnable);
                            try {
                                startConnection();
                            } catch (IllegalStateException stateException) {
                                return;
                            }
                        }
                    });
                } else {
                    // When the time is already valid, startConnection is called directly on the
                    // calling thread.
                    runOnUiThread(showProgressBarRunnable);
                    startConnection();
                }
                break;
        }
    }

    /**
     * Does nothing when background sounds are off, when the radio is playing, or when the track is
     * already playing. Otherwise it creates a new player at half volume and sets the listeners
     * that start playback and loop it.
     */
    public void startBackgroundMusic() {
        // quick_settings_background_sounds_preference_key
        // check if user is enabled the background sounds
        if (!QuickSettingsPrefs.isBackgroundSoundsEnabled()) return;
        // The radio takes priority. While feedFm is playing, no music player is created.
        if (BlackjackApplication.feedFmInterface != null && BlackjackApplication.feedFmInterface.isPlaying())
            return;
        // Prevents a second overlapping player. A released player left over from onStop counts as
        // not playing, so a new one is created.
        if (isBackgroundMusicPlaying()) return;
        // MediaPlayer.create returns null when the resource cannot be set up, so the null check
        // that follows ends the method quietly.
        backgroundMusicPlayer = MediaPlayer.create(this, R.raw.old_bj_background_music);
        if (backgroundMusicPlayer == null) return;
        backgroundMusicPlayer.setVolume(.5f, .5f);
        // Playback starts only through the prepared callback, and only if the field still holds a
        // player at that moment.
        backgroundMusicPlayer.setOnPreparedListener(mediaPlayer -> startPlayerOnPrepared(mediaPlayer));
        // On completion the track is started again, giving an endless loop. The loop stops when
        // CLOSE_BG_MUSIC clears this listener or nulls the field.
        backgroundMusicPlayer.setOnCompletionListener(mediaPlayer -> restartBackgroundMusicLoop(mediaPlayer));
        Log.debug(soundsTag, "startBackgroundMusic()");
    }

    /**
     * Restarts the player held in the field, not the one passed in. It does nothing if music was
     * closed in the meantime.
     */
    private void restartBackgroundMusicLoop(MediaPlayer mediaPlayer) {
        if (backgroundMusicPlayer != null) {
            backgroundMusicPlayer.start();
        }
        Log.debug(soundsTag, "onCompletion: loop background music");
    }

    /**
     * Exceptions from start, for example on a player that is no longer usable, are logged and not
     * rethrown.
     */
    private void startPlayerOnPrepared(MediaPlayer mp) {
        try {
            if (backgroundMusicPlayer != null) {
                backgroundMusicPlayer.start();
            }
        } catch (Exception e) {
            CommonApplication.getInstance().logException(e);
        }
    }

    /**
     * isPlaying() throws IllegalStateException on a released player. onStop releases the player
     * but keeps the field set, so this catch counts that player as not playing, and
     * startBackgroundMusic then creates a fresh one.
     */
    public boolean isBackgroundMusicPlaying() {
        boolean bResult = false;
        try {
            if (backgroundMusicPlayer != null && backgroundMusicPlayer.isPlaying())
                bResult = true;
        } catch (IllegalStateException exception) {
            bResult = false;
        }
        return bResult;
    }

    /**
     * Empty hook. Called from onConnectionProblemButton on retry. The subclass opens the server
     * connection here.
     */
    @Override
    public void startConnection() {
    }

    /**
     * Empty hook that receives EXIT or EXIT_AND_JOIN_SPECIFIC_TABLE from the chain handlers.
     */
    public void onLeaveTable(LeaveTableAction action) {
    }

    // animate radio view
    public final void animateRadioView(boolean bVisible) {
        // if entire view is not available
        if (radioContainer == null) {
            return;
        }
        ObjectAnimator animator;
        // Showing a view sets alpha to 0 and VISIBLE, raises it above siblings, and then fades in
        // over 299 ms.
        if (bVisible) {
            radioContainer.setAlpha(0);
            radioContainer.setVisibility(View.VISIBLE);
            radioContainer.bringToFront();
            animator = ObjectAnimator.ofFloat(radioContainer, "alpha", 0, 1).setDuration(299);
            animator.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        } else {
            // Hiding fades from 1 to 0 over 299 ms. The view is set to GONE only when the
            // animation ends, so visibility stays VISIBLE during the fade.
            animator = ObjectAnimator.ofFloat(radioContainer, "alpha", 1, 0).setDuration(299);
            animator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The container can be nulled by onDestroy before the fade ends, so it is
                    // checked again here.
                    if (radioContainer != null) radioContainer.setVisibility(View.GONE);
                }
            });
        }
        animator.start();
    }

    /**
     * For any other GAME_SUB_ID this returns false, whatever the value of feedfm_enabled.
     */
    public final boolean isRadioEnabled() {
        //Check if radio enabled according to GAME_SUB_ID && feedfm_enabled (Error if null?)
        return (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC && CommonApplication.getInstance().getMainResponse().feedfm_enabled == 1) ||
                (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID && CommonApplication.getInstance().getMainResponse().feedfm_enabled == 1);
    }

    /**
     * Does nothing while the activity is finishing or when feedFm is disabled. The radio is set up
     * only on Wi-Fi with an available player and isRadioEnabled true. In all other cases the radio
     * is removed and only background music follows its preference.
     */
    public final void updateRadioAndMusic() {
        if (!isFinishing()) {
            if (!isFeedFmDisabled()) {
                // attempt to play via WIFI connection
                if (CommonApplication.getInstance().isWifiConnected()
                        && BlackjackApplication.feedFmInterface != null
                        && BlackjackApplication.feedFmInterface.isPlayerAvailable()
                        && isRadioEnabled()) {
                    // player available!
                    feedFmAvailable = BlackjackApplication.feedFmInterface.isPlayerAvailable();
                    // Adds the player view the first time the radio is usable. Later calls find
                    // the container already set and add nothing.
                    addFeedFmView();

                    // start according to previous preferences
                    if (CommonApplication.getInstance().getPreferences().getBoolean(getString(R.string.in_game_radio), true)) {

                        // first - check privileges
                        if (CommonApplication.getInstance().getMainResponse().feedfm_privilege == 0) { // no privileges
                            // With no privilege the radio is paused even though the in_game_radio
                            // preference is on. The privilege-0 block further down then chooses
                            // the background music state.
                            BlackjackApplication.feedFmInterface.pause();
                        } else { // has privileges
                            // Recorded so that onProfileInGameDetailsFinished can notice when the
                            // privilege changes later.
                            radioPrivilegeLevel = 1; // 1 = credits allowed

                            // radio was playing before - resume it.
                            if (CommonApplication.getInstance().getPreferences().getBoolean(getString(R.string.in_game_radio_userPause), false)) {
                                // The in_game_radio_userPause flag is true when the radio was last
                                // playing, so the radio resumes. Otherwise the music track is
                                // started.
                                setRadioPlaying(true);
                            } else {
                                startBackgroundMusic(); // background sounds
                            }

                            // tutorial feed fm text view - shown at most 2 times
                            int timesShowedTutorial = CommonApplication.getInstance().getPreferences().getInt(getString(R.string.tutorial_feedfm_key), 0);
                            // The counter is stored before the hint is shown. With a stored value
                            // of 0 or 1 it goes up and the hint appears, and from 2 onward it is
                            // never shown again.
                            if (timesShowedTutorial < 2) {
                                ++timesShowedTutorial;
                                CommonApplication.getInstance().putInt(getString(R.string.tutorial_feedfm_key), timesShowedTutorial);
                                showRadioTutorial();
                            }
                        }
                    } else { // radio settings originally disabled
                        //start background music according to settings
                        if (CommonApplication.getInstance().getPreferences().getBoolean(getString(R.string.quick_settings_background_sounds_preference_key), true)) {
                            onChainEventOccurred(new OpenBackgroundMusicEvent());
                        } else {
                            onChainEventOccurred(new CloseBackgroundMusicEvent());
                        }
                    }

                    // override settings if no privileges
                    if (CommonApplication.getInstance().getMainResponse().feedfm_privilege == 0) { // no privileges
                        // Runs in both preference branches, so any earlier choice is overridden:
                        // an account with privilege 0 always ends up with level 0 and music set by
                        // the background-sounds preference.
                        radioPrivilegeLevel = 0; // 0 = no credits allowed
                        //start background music
                        if (CommonApplication.getInstance().getPreferences().getBoolean(getString(R.string.quick_settings_background_sounds_preference_key), true)) {
                            onChainEventOccurred(new OpenBackgroundMusicEvent());
                        } else {
                            onChainEventOccurred(new CloseBackgroundMusicEvent());
                        }
                    }

                    // The listener routes player state changes back into setRadioPlaying and the
                    // event chain. onDestroy clears it when the activity is destroyed.
                    BlackjackApplication.feedFmInterface.setFeedFmListener(new FeedFmListener() {
                        @Override
                        public void onPlayerAvailable() {
                            Log.debug(getSoundsTag(), "listener onPlayerAvailable");
                        }

                        @Override
                        public void onPlayerUnAvailable() {
                            Log.debug(getSoundsTag(), "listener onPlayerUnAvailable");
                            // When the player becomes unavailable, the radio is removed through
                            // the chain. That event is not handled here, so it goes to the parent
                            // element.
                            onChainEventOccurred(new RemoveRadioEvent());
                        }

                        @Override
                        public void onCloseBtnPressed() {
                            // close button was pressed - hide player for now.
                            Log.debug(getSoundsTag(), "onCloseBtnPressed()");
                            // The player's own close button only disables the radio through the
                            // chain. It does not change the stored preferences.
                            onChainEventOccurred(new DisableRadioEvent());
                        }

                        @Override
                        public void onStatePlaying() {
                            setRadioPlaying(true);
                        }

                        @Override
                        public void onStatePause() {
                            setRadioPlaying(false);
                        }

                        @Override
                        public void onPlayerInitialized() {
                            Log.debug(getSoundsTag(), "listener onPlayerInitialized");
                        }

                    });
                }
                // attempt to play via MOBILE connection or OTHER cases
                else {
                    // Off Wi-Fi, or without the player or radio permission, the radio is paused,
                    // removed and faded out, and background music is set from its preference
                    // instead.
                    feedFmAvailable = false;
                    if (BlackjackApplication.feedFmInterface != null) {
                        BlackjackApplication.feedFmInterface.pause();
                    }

                    // Forwarded to the parent element like other radio state events, so the rest
                    // of the chain can drop radio controls.
                    onChainEventOccurred(new RemoveRadioEvent());

                    if (radioContainer != null) {
                        animateRadioView(false);
                    }

                    if (BlackjackApplication.feedFmInterface == null) {
                        Log.debug(soundsTag, "OnResume - Error details : feedFmInterface: " + null);
                    }
                    if (!feedFmAvailable) {
                        Log.debug(soundsTag, "OnResume - Error details : isFeedFmEnabled: " + false);
                    }
                    // Background-sounds preference, default true. It decides between opening and
                    // closing the music track on this path.
                    if (CommonApplication.getInstance().getPreferences().getBoolean(getString(R.string.quick_settings_background_sounds_preference_key), true)) {
                        onChainEventOccurred(new OpenBackgroundMusicEvent());
                    } else {
                        onChainEventOccurred(new CloseBackgroundMusicEvent());
                    }
                }
            }
        }
    }

    // radio tutorial hint
    public final void showRadioTutorial() {
        // Requires at least two stations. With fewer, or a null list, no hint is shown.
        List<String> stationNames = BlackjackApplication.feedFmInterface.getStationsList();
        if (stationNames != null && stationNames.size() >= 2) {
            String firstStation = stationNames.get(0);
            String secondStation = stationNames.get(1);

            // Keeps the first character and lowercases the rest, so "JAZZ" becomes "Jazz". Each
            // name must be at least one character long for substring(0, 1).
            firstStation = firstStation.substring(0, 1) + firstStation.substring(1, firstStation.length()).toLowerCase();
            secondStation = secondStation.substring(0, 1) + secondStation.substring(1, secondStation.length()).toLowerCase();

            // With stations "Jazz" and "Rock" the text is "Jazz or \nRock?\nTune now!".
            String message_text = firstStation + " or \n" + secondStation + "?" + "\nTune now!";

            TutorialFeedFmView tutorialFeedFmView = new TutorialFeedFmView(this, message_text);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The hint is added to the top-level layout with WRAP_CONTENT size and no gravity, so
            // it sits at the top-left corner.
            parentLayout.addView(tutorialFeedFmView, layoutParams);
        }
    }

    public static String getSoundsTag() {
        return soundsTag;
    }

    // on play radio (check states)
    public final void setRadioPlaying(boolean isRadioOn) {
        // Playing stores true under in_game_radio_userPause, enables the radio and closes
        // background music. Pausing stores false, disables the radio and sets music from the
        // background-sounds preference. Each transition is also tracked for analytics.
        if (isRadioOn) {
            Log.debug(soundsTag, "listener onStatePlaying");
            BlackjackApplication.feedFmInterface.play();

            // USER event applied
            CommonApplication.getInstance().putBoolean(getString(R.string.in_game_radio_userPause), true);

            // The enable event goes up the chain before the close-music event, which is handled
            // locally in onChainEventOccurred.
            onChainEventOccurred(new EnableRadioEvent());
            onChainEventOccurred(new CloseBackgroundMusicEvent());

            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.RADIO_PLAY);
        } else {
            Log.debug(soundsTag, "listener onStatePause");
            BlackjackApplication.feedFmInterface.pause();
            // USER event applied
            onChainEventOccurred(new DisableRadioEvent());

            // updateRadioAndMusic reads this false value and starts background music on the next
            // resume instead of the radio.
            CommonApplication.getInstance().putBoolean(getString(R.string.in_game_radio_userPause), false);

            //restart background music
            if (CommonApplication.getInstance().getPreferences().getBoolean(getString(R.string.quick_settings_background_sounds_preference_key), true)) {
                onChainEventOccurred(new OpenBackgroundMusicEvent());
            } else {
                onChainEventOccurred(new CloseBackgroundMusicEvent());
            }
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.RADIO_PAUSE);
        }
    }

    // connection problem runnables
    public Runnable showConnectionProblemRunnable = new Runnable() {
        // Run on the UI thread. It does nothing once onDestroy has nulled the dialog.
        @Override
        public void run() {
            if (connectionProblemDialog != null)
                connectionProblemDialog.show();
        }
    };

    /**
     * Hides the dialog without dismissing it. onStop runs this on the UI thread.
     */
    public Runnable hideConnectionProblemRunnable = new Runnable() {
        @Override
        public void run() {
            if (connectionProblemDialog != null)
                connectionProblemDialog.hide();
        }
    };

    /**
     * The request carries the gift id and price, the access code, the table identity and all
     * recipient ids. It shows and hides the progress bar itself through the two runnables.
     */
    @Override
    public void onBuyGiftButtonPressed(VirtualGiftResponse response, long[] recipients) {
        VirtualGiftsRequest virtualGiftsRequest = new VirtualGiftsRequest(this, showProgressBarRunnable, hideProgressBarRunnable, CommonApplication.getInstance().getMainResponse().access_code, SendVirtualGiftRequest.GameMode.NORMAL, response.id, response.price, this.table.tableIdentity(), recipients);
        virtualGiftsRequest.start();
    }

    /**
     * May be called off the UI thread, so the privilege check is posted to the UI thread.
     */
    @Override
    public void onFinishGetProfileInGameDetailsRunnable() {
        runOnUiThread(() -> onProfileInGameDetailsFinished());
    }

    // re-apply the radio settings when the radio privilege has changed
    private void onProfileInGameDetailsFinished() {
        // For example, after a purchase changes feedfm_privilege from 0 to 1, the stored level 0
        // no longer matches. The radio preference is reset to on and the whole radio and music
        // setup runs again.
        if (CommonApplication.getInstance().getMainResponse().feedfm_privilege != radioPrivilegeLevel) {
            CommonApplication.getInstance().putBoolean(getString(R.string.in_game_radio), true);
            updateRadioAndMusic();
        }
    }

    /**
     * The activity ignores the chip count here and only hides the progress bar on the UI thread.
     */
    @Override
    public void onProfileDetailsRetrieved(final long chips) {
        runOnUiThread(() -> onProfileDetailsReady());
    }

    private void onProfileDetailsReady() {
        hideProgressBar();
    }

    /**
     * Both progress helpers post to the UI thread, so network callbacks on other threads can call
     * them.
     */
    public void showProgressBar() {
        runOnUiThread(showProgressBarRunnable);
    }

    public void hideProgressBar() {
        runOnUiThread(hideProgressBarRunnable);
    }

    /**
     * Builds the result for the calling screen. The table type from the starting Intent is copied
     * (or -1 if it was absent), the game server id is always -1, and the join id is included only
     * when it is set.
     */
    private void finishWithResult(int result) {
        Intent intent = new Intent();
        int type = getIntent().getIntExtra(getResources().getString(R.string.table_type), -1);
        // With joinTableId at 12 the extra is included. With the default -1 it is left out, so the
        // caller sees no table to join.
        if (joinTableId >= 0) {
            intent.putExtra(getResources().getString(R.string.table_id_to_join), this.joinTableId);
        }
        intent.putExtra(getResources().getString(R.string.table_type), type);
        intent.putExtra(getResources().getString(R.string.gameServerId), -1);
        setResult(result, intent);
        finish();
    }

    /**
     * Disconnect in background. At this point we're sure that disconnect will be forced during this method
     */
    public final void disconnectInBackground(final int result) {
        // The value given here becomes the result code passed to setResult. PROTOCOL_SIT_OUT
        // passes the event's result code.
        progressDialog.show();
        // The wait and the disconnect run on a new thread so the UI thread is not blocked. The
        // progress dialog stays up until the activity finishes.
        new Thread(() -> disconnectAndFinish(result)).start();
    }

    /**
     * The sleep gives other parts of the chain 2.5 seconds to finish before the forced disconnect.
     * An interrupt only shortens the wait.
     */
    private void disconnectAndFinish(int result) {
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
        }
        // Because the disconnect is forced, onGameEventReceived will not show the
        // connection-problem dialog as the table closes.
        onChainEventOccurred(new DisconnectEvent(true));
        runOnUiThread(() -> finishWithResult(result));
    }

    /**
     * Empty override, so the system back button does not leave the table. Leaving goes through
     * LEAVE_REQUESTED and onLeaveTable instead.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Stopping the activity pauses and hides the radio, forces a disconnect up the chain, hides
     * the dialogs and releases the music player. Any exception in the second part is logged and
     * not rethrown.
     */
    @Override
    public void onStop() {
        if (!isFeedFmDisabled()) {
            if (BlackjackApplication.feedFmInterface != null && BlackjackApplication.feedFmInterface.isPlayerAvailable()) {
                try {
                    Log.debug(soundsTag, "OnStop, pause feedFM and hide view");

                    // The radio is disabled through the chain before the player is paused and its
                    // view hidden. Errors are logged so that super.onStop still runs.
                    onChainEventOccurred(new DisableRadioEvent());
                    BlackjackApplication.feedFmInterface.pause();
                    BlackjackApplication.feedFmInterface.showView(false);
                } catch (Exception e) {
                    CommonApplication.getInstance().logException(e);
                    Log.debug(soundsTag, "OnStop, error at feedFM removeView");
                }
            }

        }
        super.onStop();
        try {
            // Sent to the parent directly, bypassing this activity's switch. The forced flag keeps
            // the connection-problem dialog hidden.
            getParentElement().onChainEventOccurred(new DisconnectEvent(true));
            runOnUiThread(hideConnectionProblemRunnable);
            runOnUiThread(hideProgressBarRunnable);
            // Released but not nulled. isBackgroundMusicPlaying and the CLOSE_BG_MUSIC handler
            // both handle that released player.
            if (backgroundMusicPlayer != null) {
                backgroundMusicPlayer.release();
            }
        } catch (Exception exception) {
            Log.d("BaseActivity", "onStop: ", exception);
            CommonApplication.getInstance().logException(exception);
        }
    }

    // override this method to decide in each layout where to place the views wrt to their parents.
    @Override
    public void layoutSubviews(Table table, TypedGameEventSource gameEventSource) {
    }

    // override this method to decide in each type of activity which is the whole layout.
    @Override
    public void setLayout() {
    }

    // override this method to decide in each type of activity which table will be created.
    @Override
    public Table initTable(android.content.Intent intent) {
        // Base version returns null. Subclasses must return a real Table, because onCreate uses it
        // right away.
        return null;
    }

    /**
     * Radio and music are reconciled before super.onResume, on every resume as well as the first
     * start.
     */
    @Override
    public void onResume() {
        updateRadioAndMusic();
        super.onResume();
    }

    /**
     * No extra work on pause. Radio and music are stopped in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends a sit-in request for one seat up the chain, with the chip balance from the profile
     * callback.
     */
    public class RequestSeat implements Runnable, ProfileDetailsRequestListener {
        /**
         * Index of the seat the player asked for, taken from the RequestSeatEvent.
         */
        public final int seatIndex;
        /**
         * Chip count sent with the sit-in request. It stays 0 unless onProfileDetailsRetrieved
         * stores a value first.
         */
        public long chips;

        public RequestSeat(int seatIndex) {
            this.seatIndex = seatIndex;
        }

        /**
         * Sends the sit-in request directly to the parent element, so it does not go through this
         * activity's switch.
         */
        @Override
        public void run() {
            getParentElement().onChainEventOccurred(new RequestSitInEvent(seatIndex, this.chips));
        }

        @Override
        public void onProfileDetailsRetrieved(long chips) {
            // Hides the progress bar that REQ_SEAT showed, then keeps the chip count for run().
            hideProgressBar();
            this.chips = chips;
        }
    }

    /**
     * Runs on the executor. The network call blocks that thread, and the progress display and
     * result toasts are posted to the UI thread.
     */
    public class SendPrivateMessageRunnable implements Runnable {

        public final long recipientId;
        public final String messageText;

        public SendPrivateMessageRunnable(long recipientId, String messageText) {
            this.recipientId = recipientId;
            this.messageText = messageText;
        }

        @Override
        public void run() {
            runOnUiThread(() -> showSendingProgress());
            // A blocking call that returns a Pair. Only first, the parsed response, is read, and
            // it may be null.
            Pair<PrivateMessageThreadResponse, ?> responsePair = (new SendPrivateMessageRequest(recipientId, messageText, CommonApplication.getInstance().getMainResponse().access_code)).call();
            // The result is handled on the UI thread, and only while the activity is not
            // finishing.
            runOnUiThread(() -> handleSendResult(responsePair));
        }

        private void showSendingProgress() {
            showProgressBarRunnable.run();
        }

        private void handleSendResult(Pair<PrivateMessageThreadResponse, ?> responsePair) {
            if (!isFinishing()) {
                // A null response, or a code other than SUCCESS, takes the failure path. Either
                // way the progress bar is hidden first.
                if (responsePair.first != null && PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(responsePair.first.code) == PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS) {
                    hideProgressBarRunnable.run();
                    CommonApplication.getInstance().showToastShort(getString(R.string.private_message_has_been_sent_successfully), false);
                } else {
                    hideProgressBarRunnable.run();
                    // A missing response gives a generic error toast and ends handling before
                    // valueOf is called on a null object.
                    if (responsePair.first == null) {
                        CommonApplication.getInstance().showToastShort(getString(R.string.error), false);
                        return;
                    }

                    // The code must name a PrivateMessageThreadResponseCode constant for valueOf
                    // to succeed. ACTION_IS_NOT_ALLOWED gets a banned-user toast, and all other
                    // failure codes show nothing.
                    switch (PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(responsePair.first.code)) {
                        case ACTION_IS_NOT_ALLOWED:
                            CommonApplication.getInstance().showToastShort(getString(R.string.user_is_banned), true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
