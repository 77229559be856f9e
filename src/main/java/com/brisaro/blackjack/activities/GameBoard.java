/*
 * Runs one blackjack table screen. onCreate builds a Table in app.table from the intent extras: a
 * normal table when fee is 0, a tournament otherwise. It then computes seat, chip and animation
 * geometry into that table and the static AllPrecomputations fields, and wires the views, dialogs,
 * ads and feed.fm radio. Network calls run as Runnables on executor or as AsyncTasks and post
 * their results back with runOnUiThread. Table state is guarded by app.playerLock, gameState and
 * inGame by app.soundLock, and boardView.exitGame by app.giftLock. Chat, stand-up, join and exit
 * go out through the writer daemon that boardView hands out, and leaving the table stops both
 * daemons before finish.
 */
package com.brisaro.blackjack.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.graphics.AllPrecomputations;
import com.brisaro.blackjack.graphics.BlackJackResources;
import com.brisaro.blackjack.graphics.BlackJackSound;
import com.brisaro.blackjack.graphics.GameBoardView;
import com.brisaro.blackjack.graphics.PlayerInfoView;
import com.brisaro.blackjack.graphics.PlayerSeat;
import com.brisaro.blackjack.graphics.ReaderDaemon;
import com.brisaro.blackjack.graphics.ShineView;
import com.brisaro.blackjack.graphics.ShuffleInfoView;
import com.brisaro.blackjack.graphics.Table;
import com.brisaro.blackjack.graphics.TableInfoView;
import com.brisaro.blackjack.graphics.TablePlayer;
import com.brisaro.blackjack.graphics.TourInfoView;
import com.brisaro.blackjack.graphics.TourRoundView;
import com.brisaro.blackjack.graphics.WriterDaemon;
import com.brisaro.blackjack.responses.CMessage;
import com.brisaro.blackjack.responses.MainResponse_9;
import com.brisaro.blackjack.utilities.Constants;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.BaseActivity;
import com.brisaro.common.dialogs.VirtualGiftsDialog;
import com.brisaro.common.interpolation.EaseInterpolator;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetPersonalizedAvatarImageRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.requests.GetVirtualGiftsRequest;
import com.brisaro.common.platform.requests.SendPrivateMessageRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;
import com.brisaro.common.platform.responses.enumerations.AvatarType;
import com.brisaro.common.platform.responses.enumerations.OnOrOffStatus;
import com.brisaro.common.util.AdjustIOEvent;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FlurryEvent;
import com.brisaro.common.views.MagicTextView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.feedfm.FeedFmListener;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.SynchronousQueue;

import unnamed.AdsConfig;
import unnamed.BuyInDialog;
import unnamed.ChatDialog;
import unnamed.TableEventController;
import com.brisaro.common.dialogs.CustomProgressDialog;
import unnamed.SeatListener;
import unnamed.ActionListener;
import unnamed.TableStateListener;
import unnamed.EngineMessage;
import unnamed.FeedFmRadioView;
import com.nineoldandroids.animation.Animator;
import com.brisaro.common.dialogs.ReportChatDialog;
import com.brisaro.common.dialogs.SendPrivateMessageDialog;
import unnamed.UserProfileDialog;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.interfaces.GiftsDialogListener;
import com.brisaro.common.interfaces.ReportChatDialogListener;
import com.brisaro.common.interfaces.SendPrivateMessageDialogListener;
import unnamed.ProfileListener;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import unnamed.FlurryTracker;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.UserName;
import unnamed.BitmapScaler;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class GameBoard extends BaseActivity {

    public ImageView backgroundImage;

    public ImageView topLeftImage, topRightImage;

    /**
     * Value of one chip step for the current table: onCreate sets it to app.table.minBuyIn / 10
     * with long division, so a minimum buy-in of 5000 gives 500 and one of 95 gives 9.
     * chipUnitText holds the same value passed through FormatMoney.format. Both are static, so
     * they keep the last table's values until another GameBoard runs onCreate.
     */
    public static long chipUnit;
    public static String chipUnitText;
    /**
     * The GameBoardView found in onCreate; it hands out the writer and reader daemons, receives
     * local chat echoes, and holds exitGame, speakAnimators and sitButtonsAnimators, which the
     * exit and teardown code in this class read or change.
     */
    public GameBoardView boardView;

    /**
     * Lobby theme player at volume 0.45, looping. onCreate creates it without starting it, and
     * setMusicEnabled(true) releases it and starts a freshly created one. onStop pauses it, and
     * onDestroy stops, releases and nulls it, after which onResume creates a new one.
     */
    public MediaPlayer music;

    /**
     * Reset to true by every onCreate; sendChatMessage makes the banner and its close button
     * visible only when this flag and adLoaded are both true.
     */
    public static boolean bannerEnabled = true;

    public int seatCount = 1;

    /**
     * Chosen in onCreate from the fee extra, where 0 means NORMAL. It then picks the seat layout,
     * the HUD, the exit flow (menu or confirm dialog), the chip button's visibility, the gift
     * request's game_mode parameter and the GAME_MODE analytics value.
     */
    public Constants.GameMode gameMode = Constants.GameMode.NORMAL;

    /**
     * Static copy of the player's experience formatted by FormatMoney, set in onCreate only when
     * app.table.tb_info is non-null at that point, so otherwise it keeps whatever an earlier table
     * left in it.
     */
    public static String experienceText = null;

    public GameApp app;
    Context context;

    public MyTextView statusText;

    public View tableBackground;

    /**
     * Chat text for chatDialog, newest line first: postChatLine prepends each line plus a newline
     * to fullChatLog, and to shortChatLog unless the line is marked full-log only, then passes
     * both whole strings to chatDialog.setChatText.
     */
    public StringBuilder shortChatLog;
    public StringBuilder fullChatLog;

    public MagicTextView titleText;
    public MyButton exitMatchButton;
    public MyTextView endText;
    public MyTextView infoText;
    public MyTextView secondaryText;
    public FeedFmRadioView radioView;
    public RelativeLayout radioPanel;
    public RelativeLayout adContainer;
    public Button adCloseButton;
    public AdView adView;
    public Button chatButton, exitButton;
    private Button soundsButton, chipsButton;
    /**
     * Two counters that start at zero in onCreate. onDestroy reports index 0 as CONNECTED and
     * index 1 as RECONNECTING, and sorts index 1 into a no, few or many reconnects event. Both are
     * sent with the session length measured from startTime.
     */
    public int[] connectionCounts;
    private long startTime;
    public CustomProgressDialog loadingDialog;
    /**
     * Set by the banner's AdListener: true after a successful load, false after a failed one;
     * onAdLoaded also resets adFailCount to 0, and onCreate clears both before any ad is
     * requested.
     */
    public boolean adLoaded;
    public int adFailCount;
    /**
     * Tournament info view looked up in onCreate for tournament tables only; onDestroy cancels its
     * animations when it is non-null.
     */
    public TourInfoView tourInfoView;

    /**
     * Tournament confirm dialog; the exit button and back key create a new one on every press, so
     * this holds only the latest, which dialogCallback hides and onDestroy cancels.
     */
    public YesNoDialog exitDialog;
    public ChatDialog chatDialog;
    /**
     * Bitmaps keyed by id whose capacity is counted in bytes, because sizeOf returns row bytes
     * times height; onCreate sizes it to an eighth of the app's memory class and hands it to the
     * table, and GiftImageLoader fills it.
     */
    public LruCache<Long, Bitmap> bitmapCache;

    /**
     * profileRunnable stores itself here each time it starts; the code shown in this class only
     * writes the field.
     */
    protected Runnable pendingTask;

    /**
     * Seat index stored by startBuyIn and passed to buyInDialog.setup once profileRunnable has
     * refreshed the chip count from the server.
     */
    int pendingBuyIn;

    public FrameLayout chatContainer;
    private SendPrivateMessageDialog friendDialog;
    private SendPrivateMessageDialog playerMenu;
    private ReportChatDialog chatController;
    private UserProfileDialog profileDialog;
    private YesNoDialog infoDialog;
    private BuyInDialog buyInDialog;
    private VirtualGiftsDialog giftsDialog;
    private TableEventController tableEvents;

    /**
     * Handler created in onCreate on the main thread, so handleMessage runs on the UI thread;
     * chatDialog receives it, and the only message handled here is ChatDialog.CHAT_TEXT with the
     * typed text in obj.
     */
    private Handler uiHandler;

    private SynchronousQueue<Runnable> runQueue;

    /**
     * Static layout scale chosen from the screen size class in onCreate: 0.7 small, 1.4 large, 1.6
     * xlarge, 1 otherwise. It multiplies chipSize, seat margins, chip offsets, sit-button sizes
     * and the status and menu bars.
     */
    public static float uiScale;
    public float density;
    /**
     * Chip size in pixels: 30, 50, 75, 100 or 150 by density bucket, 100 for any other density,
     * then multiplied by uiScale and truncated to int.
     */
    public int chipSize;
    public FrameLayout feedFmContainer;
    public boolean feedFmActive;
    /**
     * Last feedfm_privilege value that updateFeedFmState acted on, 0 or 1. After a purchase,
     * onFinishGetProfileInGameDetailsRunnable compares the server's current value with it and
     * reruns updateFeedFmState when they differ.
     */
    int feedFmPrivilegeState = 0;

    /**
     * Static copies of AllPrecomputations.WIDTH and HEIGHT taken in onCreate; every seat, chip,
     * prize label and animation position in this class is computed from them.
     */
    public static int screenWidth, screenHeight;

    /**
     * avatarSize is the profile image dimension in pixels given to ProfileLoader; densityDpi
     * records the density bucket matched in onCreate, XHIGH when the device density matches none
     * of the five listed.
     */
    private int avatarSize, densityDpi;
    private AnimatorSet shineAnimation;
    /**
     * Working references to the board view's daemons: each use first re-reads them from boardView,
     * and the join loops set both these fields and the board view's fields to null once the thread
     * has ended.
     */
    private WriterDaemon writerDaemon;
    private ReaderDaemon readerDaemon;

    @Override
    public boolean isPaymentActivity() {
        return true;
    }

    /**
     * Last 40 chat lines, oldest first, each as the sender id, a colon and the raw text; onCreate
     * creates the list, and the report dialog receives it joined by getChatLog.
     */
    private Queue<String> chatLines;

    /**
     * Drops the oldest entry before appending once 40 are held, so the queue never grows past 40;
     * the 41st line removes the 1st. It is called from runOnUiThread in onChatMessage, so the
     * unsynchronized list is changed on the UI thread.
     */
    private void addChatLine(long senderId, String text) {
        String entry = String.valueOf(senderId) + ": " + text;
        final int MAX = 40;
        if (chatLines.size() == MAX) {
            chatLines.remove();
        }
        chatLines.add(entry);
    }

    /**
     * Joins the queued lines with newlines and no trailing newline: entries "5: hi" and "7: yo"
     * give "5: hi\n7: yo", and an empty queue gives an empty string.
     */
    private String getChatLog() {
        StringBuilder chatLog = new StringBuilder();
        Iterator<String> iter = chatLines.iterator();
        while (iter.hasNext()) {
            String line = iter.next();
            boolean hasNext = iter.hasNext();
            chatLog.append(line + (hasNext ? "\n" : ""));
        }
        return chatLog.toString();

    }

    /**
     * Sends one private message on the calling thread. It shows the progress bar through the UI
     * thread and makes the blocking SendPrivateMessageRequest call. Back on the UI thread it hides
     * the progress bar and toasts message_sent when the code is SUCCESS. friendDialog submits it
     * to executor, and PrivateMessageTask runs it inline.
     */
    class PrivateMessageSender implements Runnable {
        private final long recipientId;
        private final String text;
        private final String accessCode;

        public PrivateMessageSender(long recipientId, String text, String accessCode) {
            this.recipientId = recipientId;
            this.text = text;
            this.accessCode = accessCode;
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressBarRunnable.run();
                }
            });

            // result.first holds the PrivateMessageThreadResponse, or null when no response came
            // back; its code field is mapped to the response-code enum with valueOf.
            final Pair result = new SendPrivateMessageRequest(recipientId, text, accessCode).call();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skipped while the activity is finishing, so no toast or progress change is
                    // attempted for a screen that is going away.
                    if (!isFinishing()) {
                        // A null response or any code other than SUCCESS only hides the progress
                        // bar; the success path hides it and shows the sent toast.
                        if (result.first == null || PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(((PrivateMessageThreadResponse) result.first).code) != PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS) {
                            hideProgressBarRunnable.run();
                            if (result.first != null) {
                                switch (PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(((PrivateMessageThreadResponse) result.first).code)) {
                                    default:
                                        break;
                                }
                            }
                        } else {
                            hideProgressBarRunnable.run();
                            GameApp.getInstance().showToastShort(getString(R.string.message_sent), false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Entry point for every chat line, local or remote: the padded display line goes to the chat
     * dialog logs, and the raw text goes to the report queue. Both updates are posted with
     * runOnUiThread, so callers may be on any thread, and the display update is queued first.
     */
    public void onChatMessage(final CMessage cMessage) {
        final String line = formatChatLine(cMessage.sender_name, cMessage.message);
        postChatLine(line, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addChatLine(cMessage.sender_general_uid, cMessage.message);
            }
        });
    }

    /**
     * Runs on the UI thread because it changes both StringBuilders and the dialog; prepending
     * keeps the newest line at the top, and both logs are converted to strings and pushed to
     * chatDialog again on every line.
     */
    private void postChatLine(final String line, final boolean fullLogOnly) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!fullLogOnly) {
                    shortChatLog.insert(0, line + "\n");
                }
                fullChatLog.insert(0, line + "\n");
                String fullText = fullChatLog.toString();
                String shortText = shortChatLog.toString();
                chatDialog.setChatText(fullText, shortText);
            }
        });
    }

    /**
     * Pads the display form of the sender's name to ten columns before the colon: if the display
     * name is "Bob" and the message "hi", the line is "Bob", seven spaces, then ": hi".
     */
    private String formatChatLine(String senderName, String message) {
        return padName(UserName.displayName(senderName)) + ": " + message;
    }

    // pads the name with spaces to 10 characters
    private String padName(String name) {
        // Names of ten or more characters come back unchanged and are never cut, because the loop
        // count then starts at zero or below.
        StringBuilder padded = new StringBuilder();
        padded.append(name);
        for (int i = 10 - name.length(); i > 0; i--) {
            padded.append(" ");
        }
        return padded.toString();
    }

    /**
     * Sends text typed by the local player as table chat. player_state is read under playerLock;
     * only above 2 is a CMessage built from the sender and the local seat, sent through the writer
     * daemon and echoed to the logs and board view. Otherwise a toast says chat is unavailable
     * outside a game.
     */
    private class ChatTask implements Runnable {
        private final String text;
        private final String senderName;
        private final long senderId;
        private final long tableId;

        public ChatTask(String text, String senderName, long senderId, long tableId) {
            this.text = text;
            this.senderName = senderName;
            this.senderId = senderId;
            this.tableId = tableId;
        }

        @Override
        public void run() {
            int playerState;
            synchronized (app.playerLock) {
                // A missing table counts as state 0, so chat is refused instead of dereferencing a
                // null table.
                playerState = app.table != null ? app.table.gc.player_state : 0;
            }

            if (playerState > 2) {
                CMessage chatMessage;
                synchronized (app.playerLock) {
                    chatMessage = new CMessage(senderId, app.table.tb_me.seat, senderName, text);
                }
                // The sender's own line reaches the chat logs and the board view here, right after
                // it is handed to the writer daemon.
                sendChatMessage(chatMessage);
                onChatMessage(chatMessage);
                boardView.handleChatMessage(chatMessage);
            } else {
                GameApp.getInstance().showToastShort(getString(R.string.can_t_use_chat_when_not_in_game), false);
            }
        }
    }

    /**
     * Callback for the tournament exit dialog: Yes hides the dialog and leaves with exit code 1,
     * which makes TableTerminator finish with result 163; No does nothing and the player stays at
     * the table.
     */
    public YesNoDialogListener dialogCallback = new YesNoDialogListener() {
        @Override
        public void onYes() {
            if (exitDialog != null) {
                exitDialog.hide();
            }
            exitTable(1);
        }

        @Override
        public void onNo() {

        }
    };

    /**
     * Leaves with exit code 0, so TableTerminator ends the activity with RESULT_OK.
     */
    public void onExitClicked() {
        exitTable(0);
    }

    /**
     * Stands the local player up while holding playerLock: only player_state 4 or 5 is changed, to
     * 1, after which the stand-up request goes to the writer daemon, the touch buttons are hidden
     * and the exit menu is closed. Any other state above 2 toasts that the client is connecting;
     * states of 2 and below do nothing.
     */
    public void onLeaveConfirmed() {
        synchronized (app.playerLock) {
            int playerState = app.table.gc.player_state;

            if (playerState > 2) {
                switch (playerState) {
                    case 4:
                    case 5:
                        // Nested lock on the same monitor the method already holds; Java monitors
                        // are reentrant, so this does not block.
                        synchronized (app.playerLock) {
                            app.table.gc.player_state = 1;
                        }
                        // player_state is set to 1 before the request is sent, so any code reading
                        // it under the lock from now on sees 1.
                        standUp();
                        boardView.hideAllTouchButtons();

                        app.table.exitM.visible = false;
                        break;
                    default:
                        GameApp.getInstance().showToastShort(getString(R.string.toast_connecting_to_server), true);
                        break;
                }
            }
        }
    }

    /**
     * Clears the exit menu's visible flag under playerLock, the same lock handleMenuAction holds
     * when it sets the flag.
     */
    public void hideExitMenu() {
        synchronized (app.playerLock) {
            app.table.exitM.visible = false;
        }
    }

    // The forms below are the names GameBoardView calls these members by.
    public void onSeatTouched(int seat) { startBuyIn(seat); }
    public void addChatMessage(CMessage cMessage) { onChatMessage(cMessage); }

    /**
     * Runs PrivateMessageSender inline on the executor thread; the access code is read from
     * mainResponse when the task runs, not when the menu was used.
     */
    private class PrivateMessageTask implements Runnable {
        private final String text;
        private final long receiverId;

        public PrivateMessageTask(String text, long receiverId) {
            this.text = text;
            this.receiverId = receiverId;
        }

        @Override
        public void run() {
            new PrivateMessageSender(receiverId, text, GameApp.getInstance().mainResponse.access_code).run();
        }
    }

    /**
     * Adds or removes a friend or favorite depending on requestType: shows the progress bar, makes
     * the blocking profile-statistics request, then hides the progress bar unless the activity is
     * finishing. The response is not read, so no success or error message follows.
     */
    private class FriendTask implements Runnable {
        private final String accessCode;
        private final long generalUid;
        private final GetGeneralUserProfileStatisticsAllRequest.RequestType requestType;

        public FriendTask(String accessCode, long generalUid,
                GetGeneralUserProfileStatisticsAllRequest.RequestType requestType, UserProfileDialog dialog) {
            this.accessCode = accessCode;
            this.generalUid = generalUid;
            this.requestType = requestType;
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);
            new GetGeneralUserProfileStatisticsAllRequest(accessCode, requestType, generalUid).call();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        hideProgressBarRunnable.run();
                    }
                }
            });
        }
    }

    /**
     * Loads and shows another user's profile off the UI thread through ProfileLoader, passing the
     * avatar size read in onCreate.
     */
    public void showProfile(long generalUid) {
        executor.submit(new ProfileLoader(generalUid, avatarSize));
    }

    /**
     * Turning music off stops the player if it is playing. A stopped MediaPlayer cannot simply be
     * started again, and the on path does not try: it releases the current player, creates the
     * lobby theme anew, sets volume 0.45 and looping, and starts it. Exceptions on the on path are
     * logged to Crashlytics.
     */
    public void setMusicEnabled(boolean isOn) {

        if (isOn == false) {
            if (music != null && music.isPlaying()) {
                music.stop();
            }
        }
        else{
            try {
                music.release();
                music = MediaPlayer.create(context, R.raw.lobby_theme);
                if (music != null) {
                    music.setVolume(0.45f, 0.45f);
                    music.setLooping(true);
                    music.start();
                }
            } catch (Exception e) {
                CrashlyticsCore.getInstance().logException(e);
            }
        }
    }

    /**
     * Runs a profile-menu choice on the UI thread, then dismisses the dialog it came from: item 1
     * opens the gifts dialog, 4 the profile, 5 the private-message dialog, and any other item only
     * dismisses.
     */
    private class ActionTask implements Runnable {
        private final int action;
        private final Dialog dialog;
        private final long generalUid;

        public ActionTask(Dialog dialog, long generalUid, int action) {
            this.action = action;
            this.dialog = dialog;
            this.generalUid = generalUid;
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (action) {
                        case 1:
                            showGifts(generalUid);
                            break;
                        case 4:
                            showProfile(generalUid);
                            break;
                        case 5:
                            friendDialog.showFor(generalUid, null);
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Bet chip drawable loaded in onCreate before the seat layout methods run, because they read
     * its intrinsic width and height for every chip position.
     */
    private Drawable chipDrawable;

    /**
     * Remembers the seat and refreshes chips and diamonds from the server before the buy-in dialog
     * opens, so the dialog is set up with the current chip count; profileRunnable does the request
     * on executor.
     */
    public void startBuyIn(int aSeat){
        pendingBuyIn = aSeat;
        executor.submit(profileRunnable);
    }

    /**
     * Fetches the profile with the stored access code and, on success, updates mainResponse and
     * the table's chip and diamond fields. It then opens the buy-in dialog for pendingBuyIn, or
     * submits handleShowOfflineOfferDialogChips when chips are below the table minimum. A missing
     * response shows the network error dialog; other failures only hide the progress bar.
     */
    public Runnable profileRunnable = new Runnable() {
        @Override
        public void run() {
            pendingTask = this;
            runOnUiThread(showProgressBarRunnable);
            final Pair result =
                    new GetProfileRequest(CommonApplication.getInstance().getPreferences().getString(getString(R.string.access_code_key), null), false, null, false, true).call();
            // result.first is itself a Pair: its first is the parsed MainResponse and its second
            // the raw JSON string, so both layers are checked for null before the code is read.
            if (result.first == null || ((Pair) result.first).first == null || MainResponse.MainResponseCode.valueOf(((MainResponse) ((Pair) result.first).first).code) != MainResponse.MainResponseCode.SUCCESS) {
                runOnUiThread(hideProgressBarRunnable);
                if (result.first == null || ((Pair) result.first).first == null) {
                    runOnUiThread(showNetworkErrorDialogRunnable);
                } else {
                    switch (MainResponse.MainResponseCode.valueOf(((MainResponse) ((Pair) result.first).first).code)) {
                        default:
                            break;
                    }
                }
            } else {
                // Chips and diamonds are first copied onto the current mainResponse, then
                // mainResponse is replaced by the raw JSON parsed as MainResponse_9, so later
                // readers of CommonApplication.mainResponse get the newly parsed object.
                MainResponse response = (MainResponse) ((Pair) result.first).first;
                CommonApplication.getInstance().mainResponse.chips = response.chips;
                CommonApplication.getInstance().mainResponse.diamonds = response.diamonds;

                CommonApplication.mainResponse = (MainResponse) CommonApplication.gson.fromJson((String) ((Pair) result.first).second, MainResponse_9.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread with playerLock held; onDestroy sets app.table to
                        // null, so a request that finishes after the screen is gone finds no table
                        // and does nothing.
                        if (app.table != null && app.table.gc != null){
                            synchronized(app.playerLock){
                                app.table.tb_info.score = GameApp.mainResponse.chips;
                                app.table.tb_info.score_rounded = FormatMoney.format(app.table.tb_info.score);
                                app.table.tb_info.abzorba_currency = GameApp.mainResponse.diamonds;

                                app.table.playerInfoViews.setChips(app.table.tb_info.score_rounded);
                                runOnUiThread(hideProgressBarRunnable);
                                if (app.table != null){
                                    // With minBuyIn 1000, a refreshed score of 800 goes to
                                    // handleShowOfflineOfferDialogChips, while a score of 1000 or
                                    // more opens the buy-in dialog set up with the minimum, the
                                    // score and the stored seat.
                                    if (app.table.tb_info.score < app.table.minBuyIn){
                                        executor.submit(handleShowOfflineOfferDialogChips);
                                    } else {
                                        if (buyInDialog != null){
                                            buyInDialog.setup(app.table.minBuyIn, app.table.tb_info.score, pendingBuyIn);
                                            buyInDialog.show();
                                        }
                                    }

                                }
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Fetches the virtual gift catalog and, on the UI thread, shows it in giftsDialog when the
     * code is SUCCESS; any other result only hides the progress bar, and nothing is done while
     * finishing.
     */
    private Runnable giftsRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);
            final Pair result = new GetVirtualGiftsRequest(GameApp.getInstance().mainResponse.access_code).call();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (result.first != null
                                && VirtualGiftsResponse.VirtualGiftsResponseCode.valueOf(((VirtualGiftsResponse) result.first).code)
                                == VirtualGiftsResponse.VirtualGiftsResponseCode.SUCCESS) {
                            hideProgressBarRunnable.run();
                            giftsDialog.showDialog((VirtualGiftsResponse) result.first);
                        } else {
                            hideProgressBarRunnable.run();
                            if (result.first != null) {
                                switch (VirtualGiftsResponse.VirtualGiftsResponseCode.valueOf(((VirtualGiftsResponse) result.first).code)) {
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Uses execute rather than submit, so no Future is kept; the loaded bitmap only ends up in
     * bitmapCache under the gift id.
     */
    public void loadGiftImage(long id){
        executor.execute(new GiftImageLoader(id));
    }

    /**
     * The selected user is stored on profileDialog first, because the single-recipient path of the
     * gifts listener reads it back from there when Send is pressed. The catalog is fetched only
     * while giftsDialog is not yet created; after that the dialog is shown again as it is.
     */
    public void showGifts(Long generalUid) {
        profileDialog.setSelectedUser(generalUid);

        if (giftsDialog.isCreated()) {
            giftsDialog.show();
        } else {
            executor.submit(giftsRunnable);
        }
    }

    /**
     * Sends a chat message through the board view's current writer daemon, then updates gameState
     * under soundLock from inGame and, while in a game with a loaded banner, makes the banner and
     * its close button visible. The last assignment sets gameState to STATE_CONNECTED on both
     * paths.
     */
    private void sendChatMessage(CMessage chatMessage) {

        boolean isInGame;
        synchronized (app.soundLock){
            isInGame = inGame;
        }

        // Re-read from boardView on each send, because TableTerminator and DaemonStopper set both
        // this field and the board view's daemon to null when they stop it.
        writerDaemon = boardView.getWriterDaemon();
        writerDaemon.sendChatMessage(chatMessage);

        if (isInGame) {
            synchronized (app.soundLock){
                gameState = STATE_CONNECTED;
            }
            if (GameBoard.bannerEnabled && adLoaded) {
                if (adCloseButton != null) {
                    adCloseButton.setVisibility(View.VISIBLE);
                }
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            synchronized (app.soundLock){
                gameState = STATE_DISCONNECTED;
            }
        }

        synchronized (app.soundLock){
            gameState = STATE_CONNECTED;
        }

    }

    /**
     * Values for the static gameState; this class writes READY in onCreate and CONNECTED or
     * DISCONNECTED in sendChatMessage, each time under app.soundLock.
     */
    public static int STATE_DISCONNECTED = 0;
    public static int STATE_CONNECTED = 1;
    public static int STATE_PAUSED = 2;
    public static int STATE_READY = 3;
    public static int gameState = STATE_READY;

    /**
     * Static flag set to true in onCreate under soundLock and read by sendChatMessage under the
     * same lock to pick the connected path and the banner.
     */
    public static boolean inGame;

    // Read by GameBoardView: the level-up bonus text and the anchor of its particles, and the ad mode.
    public MagicTextView bonusText;
    public FrameLayout particlesAnchor;
    public static int adMode, adModeAlert;
    public static boolean adShowing, adsEnabled;
    // SitButton's bitmap scale: the sit buttons' rects are sized by uiScale.
    public static float bitmapScale;

    public static Vibrator vibrator;

    /**
     * Builds the table screen in a fixed order: window flags, the Table from the intent extras,
     * density and screen-size scales, seat and animation geometry, music and feed.fm checks,
     * setContentView, views, dialogs and listeners, ads, then the game state. chipDrawable must be
     * loaded before the seat layout, and views can be looked up only after setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.debug("DEBUG", "Game is on create...........");
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, which Android
        // enforces by throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A weak reference lets the application reach the running game screen without keeping it
        // alive; onDestroy sets it back to null.
        CommonApplication.getInstance().gameActivityWeakReference = new WeakReference<>(this);
        app = ((GameApp) getApplication());
        context = this;

        SharedPreferences preferences = CommonApplication.getInstance().getPreferences();
        // The ENTER_TABLE event goes to Adjust only on the first table entry, as recorded by a
        // preference flag set right after the send and checked on every later onCreate.
        boolean enterTableEntered = preferences.getBoolean(getString(R.string.adjust_enter_table), false);
        if (!enterTableEntered){
            Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.ENTER_TABLE.getValue()));
            CommonApplication.getInstance().putBoolean(getString(R.string.adjust_enter_table), true);
        }

        // Most of the setup below reads mainResponse, including the feed.fm check and every access
        // code, so without one the activity ends at once with result 6002 and returns before any
        // other field is set.
        if (!GameApp.hasMainResponse()) {
            setResult(6002, new Intent());
            finish();
            return;
        } else {
            System.gc();

            connectionCounts = new int[2];
            startTime = System.currentTimeMillis();

            for (int i = 0; i < connectionCounts.length; i++) {
                connectionCounts[i] = 0;
            }
            // Table parameters come from the launching intent: a fee of 0 selects a normal table
            // built from the id, buy-in limits and seat counts, and any other fee selects a
            // tournament table built from the id, fee, prize and round count.
            Bundle extras = getIntent().getExtras();
            final long aId = extras.getLong("id");
            final long minBuyIn = extras.getLong("minBuyIn");
            final long maxBuyIn = extras.getLong("maxBuyIn");
            final int seatsPlaying = extras.getInt("seatsPlaying");
            final int seats = extras.getInt("seats");
            final long fee = extras.getLong("fee");
            final long prize = extras.getLong("prize");
            final int rounds = extras.getInt("rounds");
            // app.table is assigned under playerLock, the same lock onDestroy holds when it sets
            // it back to null.
            synchronized (app.playerLock) {
                if (fee == 0) {
                    gameMode = Constants.GameMode.NORMAL;
                    app.table = new Table(aId, minBuyIn, maxBuyIn, seatsPlaying, seats);
                } else {
                    gameMode = Constants.GameMode.TOURNAMENT;
                    app.table = new Table(aId, fee, prize, rounds);
                }
            }
            getWindowManager().getDefaultDisplay();
            // Makes the hardware volume keys adjust the music stream while this screen is in
            // front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            avatarSize = getResources().getDimensionPixelSize(R.dimen.generaluser_profile_image_size);

            density = getResources().getDisplayMetrics().density;

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Chip size follows the density bucket: 30 low, 50 medium, 75 high, 100 xhigh, 150
            // xxhigh. Any other density value falls back to the xhigh settings, with chip size
            // 100.
            switch (dm.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    densityDpi = DisplayMetrics.DENSITY_LOW;
                    chipSize = 30;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    densityDpi = DisplayMetrics.DENSITY_MEDIUM;
                    chipSize = 50;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    densityDpi = DisplayMetrics.DENSITY_HIGH;
                    chipSize = 75;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    densityDpi = DisplayMetrics.DENSITY_XHIGH;
                    chipSize = 100;
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    densityDpi = DisplayMetrics.DENSITY_XXHIGH;
                    chipSize = 150;
                    break;
                default:
                    densityDpi = DisplayMetrics.DENSITY_XHIGH;
                    chipSize = 100;
            }

            // The screen size class gives uiScale; only SMALL, LARGE and XLARGE change it, so
            // NORMAL and an undefined size stay at 1.
            switch (getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) {

                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    uiScale = 0.7f;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    uiScale = 1.4f;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    uiScale = 1.6f;
                    break;
                default:
                    uiScale = 1f;
            }

            // Compound assignment truncates back to int: a high-density chip of 75 on a small
            // screen becomes 52 (75 × 0.7 = 52.5), and an xhigh chip of 100 on a large screen
            // becomes 140.
            chipSize *= uiScale;
            bitmapScale = uiScale;

            // Geometry uses AllPrecomputations' width and height rather than the metrics read
            // above, so every position computed below is relative to those two values.
            screenWidth = AllPrecomputations.WIDTH; screenHeight = AllPrecomputations.HEIGHT;

            Log.debug("DEBUG","screen:" +screenWidth + " - " + screenHeight);
            Log.debug("DEBUG","scale:" +uiScale);

            // Loaded before the layout methods, which read its intrinsic size for every bet and
            // stack chip position.
            chipDrawable = getResources().getDrawable(R.drawable.new_chips_bet);

            // Tournament tables lay out two seats and normal tables four; each layout writes
            // place_coord, the chip positions and the AllPrecomputations seat arrays that
            // computeAnimations reads next.
            if (gameMode == Constants.GameMode.TOURNAMENT) {
                layoutTournamentSeats(app.table);
                AllPrecomputations.computeSpeaksforTour();
            } else {
                layoutNormalSeats(app.table);
                AllPrecomputations.computeSpeaks();
            }
            // Must follow the seat layout: it derives all of its line coefficients from
            // place_coord, place_height and the chip positions set there.
            computeAnimations(app.table);

            // Created but not started here; playback begins when updateFeedFmState, run from
            // onResume, calls setMusicEnabled(true).
            music = MediaPlayer.create(context, R.raw.lobby_theme);
            if (music != null) {
                music.setVolume(0.45f, 0.45f);
                music.setLooping(true);
            }

            // Feed.fm is considered only on Wi-Fi, with a feed.fm object and the radio enabled for
            // this build; the analytics event records segment 1 when its player is available, and
            // segment 2 when it is available but the radio is not enabled, in which case
            // feedFmActive ends false.
            if (GameApp.feedFm != null && CommonApplication.getInstance().isWifiConnected() && isFeedFmEnabled()) {
                Log.info("Feed.Fm", "feed.fm - Ready to play!");
                feedFmActive = GameApp.feedFm.isPlayerAvailable();
                if (feedFmActive) {
                    Bundle extraParameters = new Bundle();
                    extraParameters.putInt("FeedFMSegOn", 1);

                    AnalyticsUtils.logEvent("feedfm", extraParameters);
                }
            } else {
                if (GameApp.feedFm != null && CommonApplication.getInstance().isWifiConnected() && !isFeedFmEnabled() && GameApp.feedFm.isPlayerAvailable()) {
                    Bundle extraParameters = new Bundle();
                    extraParameters.putInt("FeedFMSegOn", 2);

                    AnalyticsUtils.logEvent("feedfm", extraParameters);
                }

                Log.info("Feed.Fm", "feed.fm - Not loaded...");
                feedFmActive = false;
            }

            // The table is initialized with uiScale before setContentView and before the table's
            // view objects below are created.
            app.table.init(uiScale);

            // Example: a minimum buy-in of 2500 gives a chip unit of 250, and chipUnitText holds
            // 250 as rendered by FormatMoney.
            chipUnit = app.table.minBuyIn / 10;
            chipUnitText = FormatMoney.format(chipUnit);

            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_no_anim);

            // The table's info, shuffle, round and seat view objects are created right after this
            // call, each given the activity.
            setContentView(R.layout.layout_newgameboard);
            app.table.players_to_join.clear();

            app.table.playerInfoViews = new PlayerInfoView(this);
            app.table.shuffleInfo = new ShuffleInfoView(this);
            app.table.tableInfo = new TableInfoView(this);
            app.table.tourRoundView = new TourRoundView(this);

            // Four seat views are created even for a two-seat tournament layout, one per seat_pos
            // id.
            app.table.seatView = new PlayerSeat[4];
            app.table.seatView[0] = new PlayerSeat(this, R.id.seat_pos_0);
            app.table.seatView[1] = new PlayerSeat(this, R.id.seat_pos_1);
            app.table.seatView[2] = new PlayerSeat(this, R.id.seat_pos_2);
            app.table.seatView[3] = new PlayerSeat(this, R.id.seat_pos_3);
            app.table.surfaceCreated(getResources().getDisplayMetrics());
            this.tableBackground = this.findViewById(R.id.tbl_background);
            /* tournament prize */
            if (gameMode == Constants.GameMode.TOURNAMENT) {
                TextView prizeText;
                prizeText = (TextView) this.findViewById(R.id.prize_text_1);
                prizeText.setText("PRIZE: " + FormatMoney.format(app.table.prize) + " Chips");
                prizeText.setVisibility(View.VISIBLE);
                prizeText.setTextColor(-10684116);
                prizeText.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
                // Tournament only: the prize label is sized as fixed fractions of the screen and
                // centered at the bottom; with screenHeight 720 its text size is 26 px and its
                // bottom margin 120 px.
                prizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(0.03726708f * screenHeight));
                FrameLayout.LayoutParams lpText = new FrameLayout.LayoutParams((int)(0.27633852f * screenWidth), (int)(0.08074534f * screenHeight), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                lpText.setMargins(0,0,0,(int)(0.16770187f * screenHeight));
                prizeText.setLayoutParams(lpText);
                prizeText.requestLayout();
                prizeText.invalidate();
                tourInfoView = (TourInfoView)findViewById(R.id.tourInfoView);
            }
            //set statusbar
            FrameLayout statusBottom = (FrameLayout) findViewById(R.id.status_bottom);
            statusText = (MyTextView) this.findViewById(R.id.status_text);
            // Pivot at (screenWidth, 0) in the bar's own coordinates, so scaling by uiScale grows
            // it leftwards and down from that point.
            ViewHelper.setPivotY(statusBottom, 0);
            ViewHelper.setPivotX(statusBottom, screenWidth);
            ViewHelper.setScaleX(statusBottom, uiScale);
            ViewHelper.setScaleY(statusBottom, uiScale);

            //set menu ui
            LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom_);
            // The menu bar scales from its top-left corner instead.
            ViewHelper.setPivotY(bottom, 0);
            ViewHelper.setPivotX(bottom, 0);
            ViewHelper.setScaleX(bottom, uiScale);
            ViewHelper.setScaleY(bottom, uiScale);

            boardView = (GameBoardView) findViewById(R.id.table_view);
            if (gameMode == Constants.GameMode.TOURNAMENT) {
                // In a tournament the chip buttons are fitted to the fee; on normal tables the
                // buy-in listener fits them to the amount the player picks.
                boardView.fixChipButtons(fee);
            }
            titleText = (MagicTextView) findViewById(R.id.titleText);
            backgroundImage = (ImageView) findViewById(R.id.tg_background);
            // Must exist before any chat line arrives, since onChatMessage posts addChatLine for
            // every message.
            chatLines = new LinkedList<String>();

            synchronized (app.playerLock) {
                if (app.table.tb_info != null) {
                    experienceText = (FormatMoney.format(app.table.tb_info.experience));
                }

                // The HUD choice reads table fields under playerLock; both HUD methods take the
                // same lock again, which is reentrant.
                if (app.table.gameMode == Constants.GameMode.NORMAL) {
                    backgroundImage.setImageResource(R.drawable.shop_background);
                    showNormalHud();
                } else {
                    backgroundImage.setImageResource(R.drawable.tour_background);
                    showTournamentHud();
                }
            }
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            //anything that references views from here on needs the content view to be set
            setupButtons(app.table);

            chatContainer = (FrameLayout) findViewById(R.id.chat_container);
            exitMatchButton = (MyButton)findViewById(R.id.exit_match_button);
            endText = (MyTextView) findViewById(R.id.end_text);
            infoText = (MyTextView) findViewById(R.id.info_text);
            secondaryText = (MyTextView) findViewById(R.id.secondary_text);
            topLeftImage = (ImageView) findViewById(R.id.top_left_image);
            topRightImage = (ImageView) findViewById(R.id.top_right_image);
            bonusText = (MagicTextView) findViewById(R.id.bonus_text);
            particlesAnchor = (FrameLayout) findViewById(R.id.particles_anchor);

            bannerEnabled = true;
            adLoaded = false;
            adFailCount = 0;

            // Handles text typed in chatDialog on the UI thread with the same rule as ChatTask:
            // player_state must be above 2, and the message is then sent, logged and shown
            // locally. Any exception is printed and swallowed, so a bad message does not crash the
            // activity.
            this.uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        switch (msg.what) {
                            // chat text typed in the chat dialog
                            case ChatDialog.CHAT_TEXT:
                                int stateA;
                                synchronized (app.playerLock) {
                                    stateA = app.table.gc.player_state;
                                }
                                if (stateA > 2){
                                    final CMessage chatMessage;
                                    synchronized (app.playerLock) {
                                        // Unlike ChatTask, the sender id comes from
                                        // mainResponse.general_uid and the name from tb_me.
                                        chatMessage = new CMessage(GameApp.getInstance().mainResponse.general_uid, app.table.tb_me.seat, app.table.tb_me.name, (String) msg.obj);
                                    }
                                    sendChatMessage(chatMessage);
                                    onChatMessage(chatMessage);
                                    boardView.handleChatMessage(chatMessage);
                                    break;
                                }
                                GameApp.getInstance().showToastShort(getString(R.string.can_t_use_chat_when_not_in_game), false);
                                break;
                            default:
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // The chat logs and dialog are created before the listeners below that can add chat
            // lines are wired.
            shortChatLog = new StringBuilder();
            fullChatLog = new StringBuilder();
            chatDialog = new ChatDialog(GameBoard.this, this.uiHandler);
            // The dialog's extra action opens the report dialog with the last 40 chat lines as
            // joined by getChatLog.
            chatDialog.setActionListener(new ActionListener() {
                @Override
                public void onAction() {
                    final String s = getChatLog();
                    chatController.showFor(s);
                }
            });

            runQueue = new SynchronousQueue<Runnable>();

            profileDialog = new UserProfileDialog(this);
            friendDialog = new SendPrivateMessageDialog(this);
            infoDialog = new YesNoDialog(this, R.string.remove_friend_msg);

            // Capacity in bytes is an eighth of the app's memory class: a 64 MB class gives 1024 ×
            // 1024 × 64 / 8 = 8,388,608 bytes, exactly two 1024 × 1024 ARGB_8888 bitmaps of
            // 4,194,304 bytes each.
            int cacheSize = 1024 * 1024 * ((ActivityManager) GameBoard.this.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 8;
            bitmapCache = new LruCache<Long, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(Long key, Bitmap value) {
                    // Counts each entry by its pixel storage, so the limit is in bytes; LruCache
                    // evicts least recently used entries until the total fits, which removes at
                    // once any single bitmap larger than the whole capacity.
                    return sizeOfBitmap(key, value);
                }

                protected int sizeOfBitmap(Long key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
            // This cache is shared by the table and GiftImageLoader. onDestroy
            // evicts it.
            giftsDialog = new VirtualGiftsDialog(this);
            // The same cache object is handed to the table under playerLock.
            synchronized (app.playerLock) {
                app.table.setLruCache(bitmapCache);
            }
            buyInDialog = new BuyInDialog(this);
            // Runs when the player confirms a buy-in. The chip buttons are fitted to the amount,
            // and under playerLock the seat is marked, its sit button hidden and the local player
            // queued in players_to_join. A JOIN_TABLE message for that seat then goes to the
            // writer daemon with the buy-in. Exceptions are logged to Crashlytics.
            buyInDialog.setListener(new SeatListener() {
                @Override
                public void onBuyIn(long buyIn, int seat) {
                    try {
                        boardView.fixChipButtons(buyIn);
                        synchronized (app.playerLock) {
                            // Seats 0 to 3 each hide their own sit button; any other seat number
                            // hides none.
                            app.table.table_buttons[seat] = 4;
                            if (seat == 0) {
                                app.table.sit_0.setVisible(false);
                            } else
                            if (seat == 1) {
                                app.table.sit_1.setVisible(false);
                            } else
                            if (seat == 2) {
                                app.table.sit_2.setVisible(false);
                            } else
                            if (seat == 3) {
                                app.table.sit_3.setVisible(false);
                            }
                        }

                        synchronized (app.playerLock) {
                            TablePlayer player = new TablePlayer(
                                    app.table.tb_info.user_id,
                                    app.table.tb_info.name,
                                    app.table.tb_info.score,
                                    app.table.tb_info.level,
                                    app.table.tb_info.full_name,
                                    app.table.tb_info.experience
                            );
                            player.seat = seat;
                            // Keyed by the seat number as a string, such as "2", the same text
                            // sent as the JOIN_TABLE argument below.
                            app.table.players_to_join.put("" + seat, player);
                            app.table.tb_info.seat = seat;
                        }

                        // The message carries the seat as its only argument; the buy-in amount is
                        // passed to joinTable separately.
                        final EngineMessage toSend = new EngineMessage(EngineMessage.JOIN_TABLE);
                        toSend.addArgument("" + seat);

                        // Without a writer daemon nothing is sent, while the local seat marking
                        // and queue entry above stay in place.
                        writerDaemon = boardView.getWriterDaemon();
                        if (writerDaemon != null) {
                            writerDaemon.joinTable(toSend, buyIn);
                        }
                        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.SIT);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
            // Private messages from the player menu go out through PrivateMessageTask on executor.
            playerMenu = new SendPrivateMessageDialog(this);
            playerMenu.setListener(new SendPrivateMessageDialogListener() {
                @Override
                public void onSendPrivateMessage(long to, String text) {
                    executor.submit(new PrivateMessageTask(text, to));
                }
            });
            // A reported chat line is submitted to executor as SendChatReportRunnable with the
            // current table id and 0L.
            chatController = new ReportChatDialog(this);
            chatController.addListener(new ReportChatDialogListener() {
                @Override
                public void onChatReported(String text, String senderName) {
                    executor.submit(new SendChatReportRunnable(text, senderName, app.table.id, 0L));
                }
            });
            // Profile dialog actions: send message swaps to friendDialog, friend and favorite
            // changes run FriendTask with the matching request type, removing a friend asks for
            // confirmation first, and menu items go through ActionTask.
            profileDialog.setListener(new ProfileListener() {
                @Override
                public void onSendMessage(long generalUid, String name) {
                    profileDialog.dismiss();
                    friendDialog.showFor(generalUid, name);
                }

                @Override
                public void onAddFriend(long generalUid) {
                    executor.submit(new FriendTask(GameApp.getInstance().mainResponse.access_code, generalUid, GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FRIEND, profileDialog));
                }

                @Override
                public void onClosed() {

                }

                @Override
                public void onOpenPlayerMenu(final long userProfileId) {
                    playerMenu.showFor(userProfileId, "");
                }

                @Override
                public void onOpened() {
                }

                @Override
                public void onRemoveFriend(GeneralUserLightResponse user) {
                    final GeneralUserLightResponse u = user;
                    // infoDialog is reused for every removal, so earlier listeners are cleared
                    // before this one is set.
                    infoDialog.clearListeners();
                    infoDialog.setListener(new YesNoDialogListener() {

                        @Override
                        public void onYes() {
                            infoDialog.dismiss();
                            executor.submit(new FriendTask(GameApp.getInstance().mainResponse.access_code, u.id, GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FRIEND, profileDialog));
                        }

                        @Override
                        public void onNo() {
                        }
                    });
                    profileDialog.dismiss();
                    // The message's "$1" is replaced with the user's display name, and the profile
                    // dialog is dismissed before the confirmation shows.
                    infoDialog.showMessage(getString(R.string.remove_friend_msg).replace("$1", UserName.displayName(user)),
                            "");
                }

                @Override
                public void onStatusChanged(String mt) {
                }

                @Override
                public void onRemoveFavorite(long generalUid) {
                    executor.submit(new FriendTask(GameApp.getInstance().mainResponse.access_code, generalUid, GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FAVORITE, profileDialog));
                }

                @Override
                public void onBack() {
                }

                @Override
                public void onMenuAction(long userProfileId, int item) {
                    executor.submit(new ActionTask(profileDialog, userProfileId, item));
                }

                @Override
                public void onRefresh() {
                }

                @Override
                public void onAddFavorite(long generalUid) {
                    executor.submit(new FriendTask(GameApp.getInstance().mainResponse.access_code, generalUid, GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FAVORITE, profileDialog));
                }
            });

            // Unlike playerMenu, this dialog dismisses itself and submits PrivateMessageSender
            // directly.
            friendDialog.setListener(new SendPrivateMessageDialogListener() {
                @Override
                public void onSendPrivateMessage(long generalUid, String text) {
                    friendDialog.dismiss();
                    executor.submit(new PrivateMessageSender(generalUid, text, GameApp.getInstance().mainResponse.access_code));
                }
            });

            // Sending to all players clones the players Hashtable under playerLock, so GiftSender
            // reads ids from a copy that later joins or leaves do not change; the table id falls
            // back to -1 without a table. A single gift goes to the user stored by showGifts.
            giftsDialog.addDialogListener(new GiftsDialogListener() {
                @Override
                public void onSendButtonPressed(long giftId, boolean toAllPlayers) {
                    long tableId = -1L;
                    if (toAllPlayers) {
                        Hashtable players = null;
                        long currentTableId;
                        synchronized (app.playerLock) {
                            if (app != null && app.table != null && app.table.players != null) {
                                players = (Hashtable) app.table.players.clone();
                            }
                            currentTableId = app != null && app.table != null ? app.table.id : -1L;
                        }
                        new GiftSender(GameBoard.this, players, giftId, currentTableId, progressDialog).execute();
                    } else {
                        synchronized (app.playerLock) {
                            if (app != null && app.table != null) {
                                tableId = app.table.id;
                            }
                        }
                        new GiftSender(GameBoard.this, profileDialog.getSelectedUser(), giftId, tableId, progressDialog).execute();
                    }
                }
            });

            // Ads are considered only for the three listed sub ids. showAds turns false only when
            // mainResponse exists, its ads_status is OFF and Google Play services is not
            // available; otherwise it stays true. The banner is built only when
            // AdsConfig.secondaryEnabled is also set.
            boolean showAds = true;
            if (com.brisaro.common.platform.Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID
                    || com.brisaro.common.platform.Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC
                    || com.brisaro.common.platform.Constants.GAME_SUB_ID == GameSubId.TANGO) {
                showAds = (GameApp.hasMainResponse() && GameApp.getInstance().mainResponse.ads_status == OnOrOffStatus.OFF
                        && GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) ? false : true;
                if (AdsConfig.secondaryEnabled && showAds) {
                    Log.verbose("GameBoard", "onCreate: Init BannerAd");
                    adView = new AdView(this);

                    adView.setAdUnitId(getString(R.string.admob_banner_id));

                    adView.setAdSize(AdSize.BANNER);

                    //hide ad view until calling show
                    adView.setVisibility(View.INVISIBLE);

                    // The banner sits at the bottom left of ad_container and stays invisible here;
                    // in this class sendChatMessage is what makes it visible once adLoaded is
                    // true.
                    adContainer = (RelativeLayout) findViewById(R.id.ad_container);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    adView.setLayoutParams(lp);
                    adContainer.addView(adView);

                    // The close button goes in a separate container, 25 dp above its bottom, and
                    // opens the remove-ads offer rather than hiding the banner.
                    adCloseButton = new Button(this);
                    adCloseButton.setBackgroundResource(R.drawable.btn_x);
                    adCloseButton.setVisibility(View.INVISIBLE);

                    RelativeLayout lp2 = (RelativeLayout)findViewById(R.id.ad_container_client);
                    RelativeLayout.LayoutParams lp2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp2Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp2Params.bottomMargin = (int) (25 * density);
                    lp2Params.leftMargin = (int) (0 * density);
                    adCloseButton.setLayoutParams(lp2Params);
                    lp2.addView(adCloseButton);

                    // Gold members get the views but no ad request, so adLoaded stays false and
                    // sendChatMessage never shows them the banner.
                    if (!app.goldMember){
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    }

                    adCloseButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            showRemoveAdsDialogOffer();
                        }
                    });

                    // A failed load clears adLoaded, which keeps the banner hidden; a successful
                    // load sets it and resets adFailCount.
                    adView.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded(){
                            adLoaded=true;
                            adFailCount = 0;
                        }
                        @Override
                        public void onAdFailedToLoad(int err){
                            adLoaded=false;
                        }
                        @Override public void onAdOpened() {}
                        @Override public void onAdClosed() {}
                        @Override public void onAdLeftApplication() {}
                    });
                }
            }
            // The activity is marked ready and in game only after everything above is set up.
            synchronized (app.soundLock){
                gameState = STATE_READY;
                inGame = true;
            }

            // Table events apply the same stand-up rule as onLeaveConfirmed but read player_state
            // in its own lock block and call standUp without holding playerLock; exit leaves with
            // code 0.
            tableEvents = new TableEventController(this);
            tableEvents.setListener(new TableStateListener() {
                @Override
                public void onStandUp() {
                    int playerState;
                    synchronized(app.playerLock){
                        playerState = app.table.gc.player_state;
                    }
                    if (playerState > 2){
                        switch(playerState){
                            case 4:
                            case 5:
                                synchronized (app.playerLock){
                                    app.table.gc.player_state = 1;
                                }
                                standUp();
                                boardView.hideAllTouchButtons();
                                break;
                            default:
                                GameApp.getInstance().showToastShort(getString(R.string.toast_connecting_to_server), true);
                                break;

                        }
                    }
                }

                @Override
                public void onExit() {
                    exitTable(0);
                }

                @Override
                public void onCancel() {
                }
            });

            // Ends a match with exit code 1: exitGame is set under giftLock, then TableTerminator
            // is started from the UI thread. Unlike exitTable, no exit message is sent through the
            // writer daemon first.
            exitMatchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    synchronized (app.giftLock) {
                        boardView.exitGame = true;
                    }

                    // run after the jobs already queued on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new TableTerminator(1, GameBoard.this, progressDialog).execute();
                        }
                    });
                }
            });

            // Cancelable progress dialog without a title; onDestroy hides, cancels and clears it.
            loadingDialog = new CustomProgressDialog(GameBoard.this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(true);
        }
    }

    /**
     * Wires the bottom menu buttons and the chip button's shine loop; it needs setContentView done
     * and gameMode set, and it creates radioView, which updateFeedFmState uses later.
     */
    public void setupButtons(Table mTable) {

        // radioView must exist before onResume calls updateFeedFmState, which uses its toggle in
        // both the enabled and disabled paths.
        radioView = new FeedFmRadioView(this);
        radioPanel = (RelativeLayout) findViewById(R.id.radio_panel);
        feedFmContainer = (FrameLayout) findViewById(R.id.radio_view_client);

        synchronized (app.playerLock) {
        }

        exitButton = (Button) findViewById(R.id.exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isFinishing()) {
                    //if normal game, show exit menu, if tournament, show exit dialog
                    if (gameMode == Constants.GameMode.NORMAL) {
                        handleMenuAction(Menu.EXIT);
                    } else {
                        // A new dialog is created on every press with dialogCallback as its
                        // listener; only the newest is kept in exitDialog.
                        exitDialog = new YesNoDialog(GameBoard.this, R.string.log_out, true);
                        exitDialog.clearListeners();
                        exitDialog.setListener(dialogCallback);
                        exitDialog.show();
                    }
                }
            }
        });

        // Toggles the sounds menu through handleMenuAction unless the activity is finishing.
        soundsButton = (Button) findViewById(R.id.sounds_button);
        soundsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isFinishing()) {
                    handleMenuAction(Menu.SOUNDS);
                }
            }
        });

        chatButton = (Button) findViewById(R.id.chat_button);
        chatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int playerState;
                synchronized(app.playerLock){
                    playerState = app.table != null ? app.table.gc.player_state : 0;
                }
                // Chat opens only for player_state above 2, the same threshold the send paths use;
                // a missing table counts as 0.
                if (playerState > 2)
                    chatDialog.show();
                else{
                    GameApp.getInstance().showToastShort(getString(R.string.can_t_use_chat_when_not_in_game), false);
                }
            }
        });

        chipsButton = (Button) findViewById(R.id.chips_button);
        ShineView shineView = (ShineView) findViewById(R.id.chip_button_shine);

        shineAnimation = new AnimatorSet();

        // The shine view's translate property sweeps from -100 to 100 × density in 900 ms at
        // constant speed.
        ObjectAnimator p2 = ObjectAnimator.ofFloat(shineView, "translate", -100.0f, 100.0f * GameApp.density).setDuration(900L);

        p2.setInterpolator(new LinearInterpolator());
        // Every start, including each restart from onAnimationEnd, waits 15 s first, so the sweep
        // repeats about every 15.9 s.
        shineAnimation.setStartDelay(15000L);
        shineAnimation.playTogether(p2);

        // Started before the listener is added; the first end comes at least 15.9 s later, so the
        // restart listener is in place for it. Tournament tables never start the loop.
        if (gameMode == Constants.GameMode.NORMAL) {
            shineAnimation.start();
        }

        shineAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onDestroy nulls shineAnimation and removes the listeners before cancelling, so
                // this restart cannot fire during teardown.
                if (shineAnimation != null) {
                    Log.debug("Animation", "onAnimationEnd");
                    shineAnimation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.debug("Animation", "onAnimationCancel");
            }
        });

        // The chip button's frame is hidden on tournament tables and shown on normal ones.
        if (gameMode == Constants.GameMode.TOURNAMENT) {
            FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.chip_button);
            frameLayout.setVisibility(View.GONE);
        } else {
            FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.chip_button);
            frameLayout.setVisibility(View.VISIBLE);
        }

        // Tapping the chip button calls getChipsHandler from the base activity.
        chipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getChipsHandler();
            }
        });
    }

    /**
     * Every dialog id maps to the shared progressDialog.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        return progressDialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The banner is paused before the base class handles the pause.
     */
    @Override
    public void onPause() {
        Log.debug("DEBUG","GameBoard is on Pause...........");
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    /**
     * Stops sound and network work when the screen is hidden: feed.fm is stopped and its view
     * removed, music paused, the board view stopped and both daemons joined in the background.
     * player_state is then saved to player_state_back for onRestart, and the table's join, player,
     * seat and gift collections are cleared.
     */
    @Override
    public void onStop() {
        Log.debug("DEBUG","GameBoard is on Stop...........");
        //feed.fm
        if (GameApp.feedFm != null) {
            GameApp.feedFm.stop();
            try {
                if (feedFmContainer != null) {
                    // onStart added the feed.fm player view to feedFmContainer's parent, so it is
                    // removed from the same parent here; failures are logged and ignored.
                    ViewGroup parent = (ViewGroup) feedFmContainer.getParent();
                    if (parent != null)
                        parent.removeView(GameApp.feedFm.getPlayerView(getApplicationContext()));

                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.error("DEBUG", "OnStop, error at feedFM removeView");
            }
            GameApp.feedFm.setFeedFmListener((FeedFmListener) null);
        }

        if (music != null && music.isPlaying()) {
            music.pause();
        }

        // Unchecking the toggle also runs its change listener when updateFeedFmState set one,
        // which hides the radio panel.
        if (GameApp.feedFm != null && radioView != null){
            radioView.getToggle().setChecked(false);
            GameApp.feedFm.pause();
        }

        if(boardView != null){
            boardView.onStop();
            boardView.stopped = true;
        }
        // DaemonStopper joins the reader and writer threads off the UI thread, so onStop does not
        // block on them.
        new DaemonStopper().execute();

        synchronized (app.playerLock) {
            if (app.table != null){
                // The state is saved before clearing so onRestart can restore it; onRestart treats
                // -1 as nothing saved.
                app.table.gc.player_state_back = app.table.gc.player_state;
                if (app.table.players_to_join != null)
                    app.table.players_to_join.clear();
                if (app.table.players != null)
                    app.table.players.clear();
                if (app.table.players_seats != null)
                    app.table.players_seats.clear();
                if (app.table.gifts != null)
                    app.table.gifts.clear();
            }
        }

        super.onStop();

    }

    /**
     * Releases what the activity created: feed.fm and music, the animations, the table, this
     * user's avatar in the app cache, the banner, every dialog and the local bitmap cache. It also
     * reports connection analytics, and super.onDestroy runs before that report and the dialog
     * teardown.
     */
    @Override
    public void onDestroy() {
        Log.debug("DEBUG","GameBoard is on Destroy...........");

        CommonApplication.getInstance().gameActivityWeakReference = null;

        if (GameApp.feedFm != null) {
            GameApp.feedFm.stop();
            GameApp.feedFm.setFeedFmListener((FeedFmListener) null);
        }

        if (music != null) {
            music.stop();
            music.release();
            music = null;
        }

        // Listeners are removed and the field nulled before cancel, because cancelling a started
        // set reports its end to listeners and the end listener would start the shine again.
        AnimatorSet shine = shineAnimation;
        if (shine != null){
            shine.removeAllListeners();
            shineAnimation = null;
            shine.cancel();
        }

        if (boardView != null && boardView.speakAnimators != null) {
            for (Animator speakAnimator : boardView.speakAnimators) {
                if (speakAnimator != null) {
                    speakAnimator.cancel();
                }
            }
        }

        // Sit-button animators lose their listeners before being cancelled and the array is
        // dropped afterwards; the speak animators above are only cancelled.
        if (boardView != null && boardView.sitButtonsAnimators != null) {
            for (Animator sitAnimator : boardView.sitButtonsAnimators) {
                if (sitAnimator != null) {
                    sitAnimator.removeAllListeners();
                    sitAnimator.cancel();
                }
            }
            boardView.sitButtonsAnimators = null;
        }

        if (app != null && app.table != null && app.table.seatView != null){
            for (int i = 0; i < app.table.seatView.length; i++){
                app.table.seatView[i].cancelAllAnimations();
            }
        }
        if (tourInfoView != null){
            tourInfoView.cancelAll();
        }

        // The collections are emptied and app.table is set to null under playerLock; later
        // callbacks must null-check app.table, as profileRunnable and
        // onFinishGetProfileInGameDetailsRunnable do.
        synchronized (app.playerLock) {
            if (app.table != null){
                if (app.table.players != null)
                    app.table.players.clear();
                if (app.table.players_to_join != null)
                    app.table.players_to_join.clear();
                if (app.table.players_seats != null)
                    app.table.players_seats.clear();
                if (app.table.gifts != null)
                    app.table.gifts.clear();

                app.table.motherTP = null;
            }
            app.table = null;
        }

        // Removes the local user's entry, keyed by general_uid, from the application-wide bitmap
        // cache.
        if (CommonApplication.hasMainResponse()){
            GameApp.bitmapCache.remove(Long.valueOf(CommonApplication.getInstance().mainResponse.general_uid));
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        // Banner teardown errors are ignored so the rest of onDestroy still runs.
        try{
            if (adView != null) {
                adView.removeAllViews();
                adView.destroy();
                adView = null;
            }
        } catch (Exception e){
        }

        System.gc();
        super.onDestroy();

        try{
        // Session connectivity report. Duration is in whole seconds, so 205,800 ms after onCreate
        // gives 205. CON_TYPE is WIFI when the Wi-Fi network info reports available, DATA
        // otherwise. A NullPointerException anywhere in the report is logged and teardown
        // continues.
        if (this.connectionCounts != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("UDID", com.brisaro.common.platform.Constants.UDID);
            params.put("CONNECTED", String.valueOf(connectionCounts[0]));
            params.put("RECONNECTING", String.valueOf(connectionCounts[1]));
            long totalDurationInSeconds = (System.currentTimeMillis() - startTime) / 1000;
            params.put("DURATION_IN_SEC", String.valueOf(totalDurationInSeconds));
            params.put("GAME_MODE", gameMode == Constants.GameMode.NORMAL ? "NORMAL" : "TOUR");

            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info=cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            params.put("CON_TYPE", (info.isAvailable()) ? "WIFI": "DATA");
            Log.info("SOCKET", "GameApp.onDestroy() -- id: " + GameApp.getInstance().mainResponse.general_uid + " .con: " + this.connectionCounts[0] + " .reconn: " + this.connectionCounts[1] + " ~  --> duration: " + totalDurationInSeconds);

            // Sent only against the release load-balancer server. The params go to Flurry and the
            // counts to the ingame analytics event. The reconnect count picks one bucket event: 0
            // none, 1 or 2 few, 3 or more many.
            if (com.brisaro.common.platform.Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER){
                FlurryTracker.logEvent(FlurryEvent.CONNECTIVITY1, params);

                Bundle bundle = new Bundle();
                bundle.putString("connects", String.valueOf(connectionCounts[0]));
                bundle.putString("reconnects", String.valueOf(connectionCounts[1]));
                bundle.putString("duration", String.valueOf(totalDurationInSeconds));
                cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                info=cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                bundle.putString("connection_type", (info.isAvailable()) ? "WIFI": "DATA");
                AnalyticsUtils.logEvent("ingame", bundle);

                if (connectionCounts[1] == 0){
                    FlurryTracker.logEvent(FlurryEvent.CONNECTIVITY_NO_RECONNECTS);
                } else {
                    FlurryEvent flurryEvent = connectionCounts[1] > 0 && connectionCounts[1] < 3 ?
                            FlurryEvent.CONNECTIVITY_FEW_RECONNECTS :
                            FlurryEvent.CONNECTIVITY_MANY_RECONNECTS;
                    FlurryTracker.logEvent(flurryEvent);
                }
            }
        }
        } catch (NullPointerException ex ){
            Crashlytics.logException(ex);
        }

        // Each dialog is hidden, cancelled and its field cleared, so the destroyed activity's
        // fields no longer reference them.
        if (loadingDialog != null) {
            loadingDialog.hide();
            loadingDialog.cancel();
            loadingDialog = null;
        }

        //close any dialog
        if (chatDialog != null) {
            chatDialog.hide();
            chatDialog.cancel();
            chatDialog = null;
        }

        if (profileDialog != null) {
            profileDialog.hide();
            profileDialog.cancel();
            profileDialog = null;
        }

        if (friendDialog != null) {
            friendDialog.hide();
            friendDialog.cancel();
            friendDialog = null;
        }

        if (giftsDialog != null) {
            giftsDialog.hide();
            giftsDialog.cancel();
            giftsDialog = null;
        }

        if (infoDialog != null) {
            infoDialog.hide();
            infoDialog.cancel();
            infoDialog = null;
        }
        if (buyInDialog != null) {
            buyInDialog.hide();
            buyInDialog.cancel();
            buyInDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.hide();
            exitDialog.cancel();
            exitDialog = null;
        }

        if (this.bitmapCache != null) {
            this.bitmapCache.evictAll();
        }

    }

    /**
     * Undoes onStop's saved state. hit_t.setInactiveInternal(false) is called under giftLock, and
     * player_state is restored from player_state_back, with the saved value reset to -1 and
     * prog_state set to 1. The join, player, seat and gift collections are then cleared before the
     * base class runs.
     */
    @Override
    protected void onRestart() {
        Log.debug("DEBUG", "Game is on Restart...........");
        synchronized (app.giftLock) {
            if (boardView != null && app.table != null && app.table.hit_t != null) {
                app.table.hit_t.setInactiveInternal(false);
            }
        }

        synchronized(app.playerLock){
            // Example: onStop saved 4, so player_state becomes 4 and player_state_back -1; a
            // second restart without another stop finds -1 and changes nothing.
            if (app != null && app.table != null && app.table.gc.player_state_back != -1){
                app.table.gc.player_state = app.table.gc.player_state_back;
                app.table.gc.player_state_back = -1;
                app.table.gc.prog_state = 1;
            }
        }

        synchronized (app.playerLock) {
            if (app.table != null){
                if (app.table.players_to_join != null)
                    app.table.players_to_join.clear();
                if (app.table.players != null)
                    app.table.players.clear();
                if (app.table.players_seats != null)
                    app.table.players_seats.clear();
                if (app.table.gifts != null)
                    app.table.gifts.clear();
            }
        }

        super.onRestart();
    }

    /**
     * Restarts the board view under giftLock and puts the feed.fm player view back into
     * feedFmContainer's parent, mirroring onStop's removal.
     */
    @Override
    public void onStart() {
        Log.debug("DEBUG","Game is on Start...........");

        if (boardView != null) {
            synchronized (app.giftLock) {
                boardView.onStart();
            }
        }

        if (GameApp.feedFm != null) {
            try {
                if (feedFmContainer != null) {
                    ViewGroup parent = (ViewGroup) feedFmContainer.getParent();
                    if (parent != null)
                        parent.addView(GameApp.feedFm.getPlayerView(getApplicationContext()));
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.error("DEBUG", "OnStart, error at feedFM addView");
            }
        }
        super.onStart();
    }

    /**
     * Resumes the banner, recreates the lobby player when it is null, and reapplies the radio and
     * music choice through updateFeedFmState, which can start playback.
     */
    @Override
    public void onResume() {
        Log.debug("DEBUG","Game is on Resume...........");

        if (this.adView != null) {
            this.adView.resume();
        }

        // music is null after onDestroy or when MediaPlayer.create failed; the new player is
        // created but not started here.
        if (music == null){
            music = MediaPlayer.create(context, R.raw.lobby_theme);
        }

        updateFeedFmState();

        super.onResume();
    }

    /**
     * Shows a tip bubble under the radio toggle naming the first two feed.fm stations. It waits
     * for a global layout so the toggle has a size and a screen position, removes its layout
     * listener once the bubble is added, animates it in and out, and removes the view when the
     * animation ends.
     */
    private void showFeedFmBubble(){

        radioView.getToggle().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                try {
                    List stations = GameApp.feedFm.getStationsList();
                    // With fewer than two stations it returns before the listener is removed, so
                    // the check runs again on the next layout pass.
                    if (stations == null || stations.size() < 2) {
                        return;
                    }

                    // All sizes derive from the toggle's width times uiScale: a width of 80 px at
                    // scale 1 gives text size 22.4 px, side padding 14, top padding 37, bottom
                    // padding 5 and a right margin of 88.
                    int padding = (int) (radioView.getToggle().getWidth() * uiScale);

                    final MyTextView tv = new MyTextView(getApplicationContext());

                    tv.setTypeface(CommonApplication.getInstance().josefinSansTypeface);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding * 0.28f);
                    String first = (String) stations.get(0);
                    String second = (String) stations.get(1);
                    // Each station keeps its first character and has the rest lowercased: "JAZZ"
                    // and "POP" give "Jazz or Pop?" followed by a second line, "Tune now!".
                    tv.setText(first.substring(0, 1) + first.substring(1, first.length()).toLowerCase() + " or " + second.substring(0, 1) + second.substring(1, second.length()).toLowerCase() + "?\nTune now!");

                    tv.setPadding((int) (padding * 0.18f), (int) (padding * 0.47f), (int) (padding * 0.18f), (int) (padding * 0.07f));
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundDrawable(getResources().getDrawable(GameApp.feedFm.getBubbleResID()));

                    // placed right under the radio button
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);

                    int[] location = new int[2];
                    radioView.getToggle().getLocationOnScreen(location);

                    // The top margin is the toggle's screen y plus the padding, so the bubble
                    // appears just below the toggle, anchored to the right edge.
                    param.setMargins(0, location[1] + padding, (int) (padding *1.1f), 0);

                    ((FrameLayout) findViewById(R.id.gameboard)).addView(tv, param);

                    radioView.getToggle().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    //start state
                    ObjectAnimator.ofFloat(tv, "alpha", 0.0f).setDuration(0L).start();
                    // Zero-length animators set alpha and scale to 0 at once, so the bubble stays
                    // invisible until the delayed show.
                    ObjectAnimator.ofFloat(tv, "scaleX", 0.0f).setDuration(0L).start();
                    ObjectAnimator.ofFloat(tv, "scaleY", 0.0f).setDuration(0L).start();

                    //show animation
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(tv, "alpha", 0.0f, 1.0f);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(tv, "scaleX", 0.0f, 1.0f);
                    ObjectAnimator anim3 = ObjectAnimator.ofFloat(tv, "scaleY", 0.0f, 1.0f);

                    anim1.setInterpolator(new EasingInterpolator(345f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_IN));
                    anim2.setInterpolator(new EasingInterpolator(345f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_IN));
                    anim3.setInterpolator(new EasingInterpolator(345f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_IN));

                    anim1.setDuration(345L);
                    anim2.setDuration(345L);
                    anim3.setDuration(345L);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(anim1, anim2, anim3);

                    //hide animation
                    ObjectAnimator anim100 = ObjectAnimator.ofFloat(tv, "alpha", 1.0f, 0.0f);
                    ObjectAnimator anim200 = ObjectAnimator.ofFloat(tv, "scaleX", 1.0f, 0.0f);
                    ObjectAnimator anim300 = ObjectAnimator.ofFloat(tv, "scaleY", 1.0f, 0.0f);

                    anim100.setInterpolator(new EasingInterpolator(333f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));
                    anim200.setInterpolator(new EasingInterpolator(333f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));
                    anim300.setInterpolator(new EasingInterpolator(333f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));

                    anim100.setDuration(333L);
                    anim200.setDuration(333L);
                    anim300.setDuration(333L);
                    AnimatorSet set2 = new AnimatorSet();
                    set2.playTogether(anim100, anim200, anim300);
                    set2.setStartDelay(4000L);

                    AnimatorSet fullSet = new AnimatorSet();
                    fullSet.playTogether(set, set2);
                    // Timing: after the 1733 ms delay the show takes 345 ms; the hide starts 4000
                    // ms after that delay, at about 5733 ms, and ends about 6066 ms after start,
                    // when the end listener removes the view.
                    fullSet.setStartDelay(1733L);
                    fullSet.start();

                    fullSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ((FrameLayout) findViewById(R.id.gameboard)).removeView(tv);
                        }
                    });
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    /**
     * Chooses between the feed.fm radio and the lobby music and syncs the toggle, panel,
     * preferences and the table's sound menu. When feed.fm is usable, the feedfm_on preference and
     * the server's feedfm_privilege decide whether the radio stays paused, plays with music off,
     * or yields to music set by sfx_on. Otherwise the radio is hidden and music follows
     * isMusicEnabled. It returns early while finishing.
     */
    private void updateFeedFmState(){

        if(isFinishing()){
            return;
        }
        // Feed.fm counts as usable only on Wi-Fi, with a player available and the radio enabled
        // for this build by isFeedFmEnabled.
        if (CommonApplication.getInstance().isWifiConnected() && GameApp.feedFm != null && GameApp.feedFm.isPlayerAvailable() && isFeedFmEnabled()) {

            feedFmActive = GameApp.feedFm.isPlayerAvailable();
            if (app.table != null) {
                app.table.soundsM.setFeedFM(true);
            }
            if (CommonApplication.getInstance().getPreferences().getBoolean(getString(R.string.feedfm_on), true)) {
                // Privilege 0 keeps the radio paused; any other privilege records state 1, turns
                // the sfx_on preference off, stops lobby music, shows the toggle and plays the
                // radio.
                if (CommonApplication.getInstance().mainResponse.feedfm_privilege == 0) {
                    GameApp.feedFm.pause();
                } else {
                    feedFmPrivilegeState = 1;
                    CommonApplication.getInstance().putBoolean(this.context.getString(R.string.sfx_on),
                            false);
                    setMusicEnabled(false);
                    if (app.table != null) {
                        app.table.soundsM.setEnabledMusic(false);
                    }
                    radioView.getToggle().setVisibility(View.VISIBLE);

                    if (app.table != null) {
                        app.table.soundsM.setEnabledRadio(true);
                    }
                    GameApp.feedFm.play();
                    // The tip bubble shows on the first five qualifying resumes: the stored
                    // counter goes from 0 up to 5, and once it reads 5 the bubble is not shown
                    // again.
                    int feedfmInfoBubble = CommonApplication.getInstance().getPreferences().getInt("feedfmInfoBubble", 0);
                    if (feedfmInfoBubble < 5) {
                        CommonApplication.getInstance().putInt("feedfmInfoBubble", ++feedfmInfoBubble);
                        showFeedFmBubble();
                    }

                }
            }
            else{
                // With the radio preference off, the toggle is hidden and music follows the sfx_on
                // preference, which defaults to on.
                if (app.table != null) {
                    app.table.soundsM.setEnabledRadio(false);
                }
                radioView.getToggle().setVisibility(View.GONE);
                if(CommonApplication.getInstance().getPreferences().getBoolean(getString(R.string.sfx_on), true)){
                    if (app.table != null) {
                        app.table.soundsM.setEnabledMusic(true);
                    }
                    setMusicEnabled(true);
                }
                else{
                    if (app.table != null) {
                        app.table.soundsM.setEnabledMusic(false);
                    }
                    setMusicEnabled(false);
                }
            }

            // Privilege 0 overrides the choices above: state 0 is recorded, the toggle is shown
            // anyway, radio stays disabled and music starts when isMusicEnabled, so checking the
            // toggle leads to the offer dialog.
            if (CommonApplication.getInstance().mainResponse.feedfm_privilege == 0){
                feedFmPrivilegeState = 0;
                radioView.getToggle().setVisibility(View.VISIBLE);
                if (app.table != null) {
                    app.table.soundsM.setEnabledRadio(false);
                }
                if (CommonApplication.isMusicEnabled()) {
                    if (app.table != null) {
                        app.table.soundsM.setEnabledMusic(true);
                    }
                    setMusicEnabled(true);
                }
            }

            // The listener keeps radioView's playing indicator in step with the player, and the
            // close button sends message 202 to the table.
            GameApp.feedFm.setFeedFmListener(new FeedFmListener() {

                @Override
                public void onStatePlaying() {
                    Log.info("Feed.Fm", "listener onStatePlaying");
                    radioView.setPlaying(true);
                }

                @Override
                public void onStatePause() {
                    Log.info("Feed.Fm", "listener onStatePause");
                    radioView.setPlaying(false);
                }

                @Override
                public void onPlayerUnAvailable() {
                    Log.info("Feed.Fm", "listener onPlayerUnAvalable");
                    radioView.setPlaying(false);
                }

                @Override
                public void onPlayerInitialized() {
                    Log.info("Feed.Fm", "listener onPlayerInitialized");

                }

                @Override
                public void onPlayerAvailable() {
                    Log.info("Feed.Fm", "listener onPlayerAvailable");

                }

                public void onError() {
                    Log.info("Feed.Fm", "listener onError");
                    radioView.setPlaying(false);
                }

                @Override
                public void onCloseBtnPressed() {
                    Log.info("Feed.Fm", "onDisableBtnPressed()");
                    if (app.table != null) {
                        app.table.sendMessage(202);
                    }
                }

            });

            // The panel starts hidden; checking the toggle with privilege 1 is what shows it.
            radioPanel.setVisibility(View.GONE);

            Button radioOffButton = (Button) findViewById(R.id.feedfm_off);
            radioOffButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    radioView.getToggle().setChecked(false);
                }
            });

            // With privilege 0, unchecking the toggle from inside this callback fires it again
            // with false, which hides the panel, before the offer dialog is shown.
            radioView.getToggle().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && CommonApplication.getInstance().mainResponse.feedfm_privilege == 1) {
                        radioPanel.setVisibility(View.VISIBLE);
                    } else if (isChecked && CommonApplication.getInstance().mainResponse.feedfm_privilege == 0) {
                        radioView.getToggle().setChecked(false);
                        showDialogOffer("Special Offer", "Get $1 chips for only $2 and unlock Radio for free!");
                    } else {
                        radioPanel.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Feed.fm not usable: the radio is paused and hidden with its panel, the sound menu is
            // told feed.fm is off, the failing conditions are logged, and lobby music starts when
            // isMusicEnabled.
            feedFmActive = false;
            if (GameApp.feedFm != null) {
                GameApp.feedFm.pause();
            }
            radioView.getToggle().setVisibility(View.GONE);
            if (radioPanel != null)
            radioPanel.setVisibility(View.GONE);

            if (app.table != null) {
                app.table.soundsM.setFeedFM(false);
            }

            if (GameApp.feedFm == null) {
                Log.error("Feed.Fm", "OnResume - Error details : feedFmInterface: null");
            }
            if (!feedFmActive) {
                Log.error("Feed.Fm", "OnResume - Error details : isFeedFmEnabled: false");
            }
            Log.error("Feed.Fm", "OnResume - Error details : isWifi: " + CommonApplication.getInstance().isWifiConnected());
            if (CommonApplication.isMusicEnabled()) {
                setMusicEnabled(true);
            }
        }
    }

    /**
     * True only for the two sub ids checked when mainResponse.feedfm_enabled is 1; it reads
     * mainResponse, so it needs one to exist.
     */
    private boolean isFeedFmEnabled() {
        return (com.brisaro.common.platform.Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC && CommonApplication.getInstance().mainResponse.feedfm_enabled == 1) ||
                (com.brisaro.common.platform.Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID && CommonApplication.getInstance().mainResponse.feedfm_enabled == 1);
    }

    /**
     * Actions passed to handleMenuAction by the sounds and exit buttons and by the back key.
     */
    public enum Menu {
        SOUNDS, EXIT
    }

    /**
     * Reacts only to the first down event of the back key, so holding it does not reopen the menu
     * or create more dialogs, and nothing happens while finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isFinishing()) {
            //Handle the back button
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                //if normal game, show exit menu, if tournament, show exit dialog
                if (gameMode == Constants.GameMode.NORMAL) {
                    handleMenuAction(Menu.EXIT);
                } else {
                    exitDialog = new YesNoDialog(GameBoard.this, R.string.log_out, true);
                    exitDialog.clearListeners();
                    exitDialog.setListener(dialogCallback);
                    exitDialog.show();
                }
            }
        }
        return false;
    }

    /**
     * Toggles the menus under playerLock. EXIT shows the exit menu and hides the sounds menu,
     * offering stand-up only when player_state is above 2. SOUNDS flips the sounds menu and hides
     * the exit menu, so this method never leaves both visible. Nothing happens without a table,
     * and exceptions are logged to Crashlytics.
     */
    private void handleMenuAction(Menu action) {
        if (!isFinishing()) {
            try {
                synchronized (app.playerLock) {

                    if (app.table != null) {
                        if (action == Menu.EXIT) {
                            int playerState = app.table.gc.player_state;

                            app.table.soundsM.visible = false;
                            app.table.exitM.visible = true;

                            if (playerState > 2) {
                                app.table.exitM.standUpVisible();
                            } else {
                                app.table.exitM.standUpInVisible();
                            }
                        } else {
                            if (app.table.soundsM.visible) {
                                app.table.soundsM.visible = false;
                            } else {
                                app.table.soundsM.visible = true;
                            }
                            //Hide Exit Menu
                            app.table.exitM.visible = false;
                        }
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Leaves the table: exitGame is set under giftLock, the writer daemon, when present, sends the
     * exit, and TableTerminator is started with the given code; 1 finishes with result 163,
     * anything else with RESULT_OK.
     */
    public void exitTable(final int exitCode) {

        synchronized (app.giftLock) {
            boardView.exitGame = true;
        }

        writerDaemon = boardView.getWriterDaemon();
        if (writerDaemon != null) {
            writerDaemon.exitTable();
        }

        // AsyncTask.execute has to be called on the UI thread, and posting also lets UI work
        // already queued run first.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new TableTerminator(exitCode, GameBoard.this, progressDialog).execute();
            }
        });
    }

    /**
     * Sends the stand-up request through the board view's current writer daemon; nothing is sent
     * when there is none.
     */
    private void standUp(){

        writerDaemon = boardView.getWriterDaemon();
        if (writerDaemon != null) {
            writerDaemon.standUp();
        }
    }

    /**
     * Tears down the table connection before finishing. It shows the progress dialog, sets
     * player_state to 0, clears pending joins under playerLock and waits 500 ms. It then stops and
     * joins the writer and reader daemons, clears their references, and finishes with a result
     * chosen from exitCode.
     */
    class TableTerminator extends AsyncTask<Void, Integer, Void> {

        private CustomProgressDialog dialog;
        private int exitCode;
        private Context context;

        public TableTerminator(int exitCode, Context context, CustomProgressDialog dialog) {
            this.context = context.getApplicationContext();
            this.exitCode = exitCode;
            this.dialog = dialog;
         }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.debug("DEBUG", "doInBackground (TerminateTblTask)...........0");

            Log.debug("DEBUG", "doInBackground.(TerminateTblTask)..........1");

            // With player_state at 0, the chat paths in this class refuse to send while the
            // daemons are stopped.
            synchronized(app.playerLock){
                if(app != null && app.table != null)
                    app.table.gc.player_state = 0;
            }
            synchronized(app.playerLock){
                if (app != null && app.table != null && app.table.players_to_join != null)
                    app.table.players_to_join.clear();
            }

            try {Thread.sleep(500);} catch (Exception e) {e.printStackTrace();}

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    writerDaemon = boardView.getWriterDaemon();
                }
            });
            if (writerDaemon != null) {
                Log.debug("DEBUG", "doInBackground.(TerminateTblTask)..........3 (terminate writerDaemon)");
                boolean retry = true;
                // setRunning(false) then join; if join throws, the loop tries again, so it leaves
                // only after join has returned and the thread has ended, then clears both
                // references.
                while(retry){
                    try {
                        writerDaemon.setRunning(false);
                        writerDaemon.join();
                        retry = false;
                    } catch (Exception e){
                        continue;
                    }
                    try{
                        writerDaemon = null;
                        boardView.writerDaemon = null;
                        retry = false;
                    }   catch (Exception e2){

                    }
                }
            }

            // The reader daemon is taken from boardView and stopped the same way.
            readerDaemon = boardView.getReaderDaemon();
            if (readerDaemon != null) {
                Log.debug("DEBUG", "doInBackground.(TerminateTblTask)..........4 (terminate readerDaemon)");
                boolean retry = true;
                while(retry){
                    try {
                        readerDaemon.setRunning(false);
                        readerDaemon.join();
                        retry = false;
                    } catch (Exception e){
                        continue;
                    }
                    try{
                        readerDaemon = null;
                        boardView.readerDaemon = null;
                        retry = false;
                    }   catch (Exception e2){

                    }
                }
            }

            return null;
        }

        /**
         * Dismiss errors are ignored so the result is still set and finish still runs.
         */
        @Override
        protected void onPostExecute(final Void ignore) {

            try{
                dialog.dismiss();
            }   catch (Exception e){
            }

            // The result code goes to the activity that started this one: 163 for exit code 1,
            // RESULT_OK for any other.
            if (exitCode == 1) {
                Intent returnIntent = new Intent();
                setResult(163, returnIntent);
                finish();
            } else {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    /**
     * Only logs the request and result codes and the intent, then defers to the base class.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.debug("GameBoard", "onActivityResult " + requestCode + ", " + resultCode + ", " + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts a live gift off the UI thread, either to one user or to every player in a snapshot of
     * the table, showing the progress dialog before and dismissing it after, and toasts on
     * failure.
     */
    class GiftSender extends AsyncTask<Void, Void, GeneralResponse> {

        private Context context;
        private Hashtable<String, TablePlayer> players;
        private long toGeneralUid;
        private long giftId;
        private long tableId;
        private CustomProgressDialog dialog;

        @Override
        protected GeneralResponse doInBackground(Void... params) {
            return sendGift();
        }

        @Override
        protected void onPostExecute(final GeneralResponse response) {
            sendGiftFinished(response);
        }

        /**
         * Single recipient: players stays null, which tells sendGift to send the to_general_uid
         * parameter.
         */
        public GiftSender(Context context, long toGeneralUid, long giftId, long tableId, CustomProgressDialog dialog) {
            this.context = context.getApplicationContext();
            this.players = null;
            this.toGeneralUid = toGeneralUid;
            this.giftId = giftId;
            this.tableId = tableId;
            this.dialog = dialog;
        }

        /**
         * All players: toGeneralUid is 0 and the ids come from the cloned players table.
         */
        public GiftSender(Context context, Hashtable<String, TablePlayer> players, long giftId, long tableId, CustomProgressDialog dialog) {
            this.context = context.getApplicationContext();
            this.players = players;
            this.toGeneralUid = 0L;
            this.giftId = giftId;
            this.tableId = tableId;
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        /**
         * Builds a POST to the server's virtual gifts resource at send_live plus the gift id,
         * carrying game mode, table id, recipients, access code and client identification. It
         * waits up to 10 seconds and parses the body as GeneralResponse; a null or unparsable body
         * yields null.
         */
        protected GeneralResponse sendGift() {
            String url = com.brisaro.common.platform.Constants.REST_SERVER.getUrl() + "/"
                    + RestResource.$_VIRTUAL_GIFTS.getResource() + "/send_live/" + giftId;
            RestClient client = new RestClient(url);
            // game_mode is "0" for normal tables and "1" for tournaments.
            if (gameMode == Constants.GameMode.NORMAL) {
                client.AddParam("game_mode", "0");
            } else {
                client.AddParam("game_mode", "1");
            }
            client.AddParam("table_id", "" + tableId);
            // For all players the ids are joined with commas in the Hashtable's iteration order:
            // players 11 and 42 give "11,42" or "42,11". An empty snapshot leaves the value null.
            if (players == null) {
                client.AddParam("to_general_uid", "" + toGeneralUid);
            } else {
                int index = 0;
                String generalUids = null;
                for (String key : players.keySet()) {
                    generalUids = index == 0 ? "" + players.get(key).user_id : generalUids + "," + players.get(key).user_id;
                    index++;
                }
                client.AddParam("to_general_uids", generalUids);
            }
            client.AddParam("access_code", GameApp.getInstance().mainResponse.access_code);
            client.AddParam("udid", com.brisaro.common.platform.Constants.UDID);
            client.AddParam("platform", "1");
            client.AddParam("game_id", "" + com.brisaro.common.platform.Constants.GAME_ID.getId());
            client.AddParam("game_sub_id", "" + com.brisaro.common.platform.Constants.GAME_SUB_ID.getId());
            client.AddParam("game_version_name", com.brisaro.common.platform.Constants.GAME_VERSION_NAME);
            client.AddParam("game_version_number", "" + com.brisaro.common.platform.Constants.GAME_VERSION_NUMBER);
            client.AddParam("game_package", com.brisaro.common.platform.Constants.GAME_PACKAGE);
            client.AddParam("api_version_name", com.brisaro.common.platform.Constants.API_VERSION_NAME);
            client.AddParam("api_version_number", com.brisaro.common.platform.Constants.API_VERSION_NUMBER);
            try {
                client.Execute(RestClient.RequestMethod.POST, 10 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String response_data = client.getResponse();

            // Gson returns null for a null body, so a request that produced no body also ends as
            // null.
            Gson gson = new GsonBuilder().create();
            GeneralResponse response;
            try {
                response = gson.fromJson(response_data, GeneralResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        /**
         * Runs on the UI thread after the post: code 110 shows its own toast, a null response
         * shows request_failed, and every other code shows nothing.
         */
        protected void sendGiftFinished(GeneralResponse response) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }

            if (response != null) {
                if (response.code == 110) {
                    GameApp.getInstance().showToastShort(getString(R.string.gift_code_110), true);
                }
            } else {
                GameApp.getInstance().showToastShort(getString(R.string.request_failed), true);
            }
        }
    }

    /**
     * Loads a gift image into bitmapCache. On a miss it downloads the image at 12% of the screen
     * height, 86 px for 720, and scales it with BitmapScaler. On a hit it rescales the cached
     * bitmap with the last argument false. A non-null result is stored under the gift id,
     * replacing any earlier entry.
     */
    class GiftImageLoader implements Runnable {

        private final long giftId;

        public GiftImageLoader(long giftId) {
            this.giftId = giftId;
        }

        @Override
        public void run() {
            Bitmap bitmap = bitmapCache.get(giftId);
            if (bitmap == null) {
                Log.debug("gift", "bitmap is null");
                final Pair result = new GetVirtualGiftImageRequest((int) giftId, (int) (AllPrecomputations.HEIGHT * 0.12f)).call();
                if (result != null && result.first != null) {
                    bitmap = BitmapScaler.scale(AllPrecomputations.HEIGHT, GameBoard.this, (Bitmap) result.first, 0.12f, true);
                }
            } else {
                bitmap = BitmapScaler.scale(AllPrecomputations.HEIGHT, GameBoard.this, bitmap, 0.12f, false);
            }
            if (bitmap != null) {
                bitmapCache.put(giftId, bitmap);
            }
        }
    }

    /**
     * Fetches another user's profile and avatar on the executor thread and shows them in
     * profileDialog on the UI thread. result.first is a Pair of the profile response and a string
     * passed to showProfile unchanged. Personalized avatars are requested at the device density
     * and others at the profile image dimension.
     */
    class ProfileLoader implements Runnable {

        private final long generalUid;
        private final int avatarSize;

        public ProfileLoader(long generalUid, int avatarSize) {
            this.generalUid = generalUid;
            this.avatarSize = avatarSize;
        }

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressBarRunnable.run();
                }
            });
            final Pair result = new GetGeneralUserProfileStatisticsAllRequest(GameApp.getInstance().mainResponse.access_code, GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING, generalUid).call();
            // A null result or a non-SUCCESS code only hides the progress bar, and only while the
            // activity is not finishing.
            if (result.first == null ||
                    GeneralUserProfileResponse.GeneralUserProfileResponseCode.valueOf(((GeneralUserProfileResponse) ((Pair) result.first).first).code) != GeneralUserProfileResponse.GeneralUserProfileResponseCode.SUCCESS) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            hideProgressBarRunnable.run();
                        }
                    }
                });
            } else {
                final Pair profile = (Pair) result.first;
                if (((GeneralUserProfileResponse) profile.first).generalUserLightResponse.avatar_type_int == AvatarType.ABZORBA_PERSONALIZED_AVATAR.getId()) {
                    final Pair avatar = new GetPersonalizedAvatarImageRequest(generalUid, CommonApplication.getInstance().getDisplayMetrics().densityDpi).call();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                hideProgressBarRunnable.run();
                                profileDialog.showProfile((GeneralUserProfileResponse) profile.first, (Bitmap) avatar.first, (String) profile.second);
                            }
                        }
                    });
                } else {

                    final Pair avatar = new GetGeneralUserProfileImageRequest(generalUid, getResources().getDimensionPixelSize(R.dimen.generaluser_profile_image_size)).call();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                hideProgressBarRunnable.run();
                                profileDialog.showProfile((GeneralUserProfileResponse) profile.first, (Bitmap) avatar.first, (String) profile.second);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Stops and joins the writer and reader daemons off the UI thread for onStop. Each join loop
     * retries after an exception and ends only when join returns, then clears both the local and
     * boardView references. The pre and post steps do nothing.
     */
    class DaemonStopper extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (boardView != null) {

                writerDaemon = boardView.getWriterDaemon();

                if (writerDaemon != null) {
                    boolean retry = true;
                    while (retry) {
                        try {
                            writerDaemon.setRunning(false);
                            writerDaemon.join();
                            retry = false;
                            writerDaemon = null;
                            boardView.writerDaemon = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                readerDaemon = boardView.getReaderDaemon();

                if (readerDaemon != null) {
                    boolean retry = true;
                    while(retry){
                        try {
                            readerDaemon.setRunning(false);
                            readerDaemon.join();
                            retry = false;
                            readerDaemon = null;
                            boardView.readerDaemon = null;
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(final Void params) {
        }
    }

    /**
     * Lays out the two tournament seats: seat 1 on the left, seat 0 its mirror on the right, both
     * 15% down the screen. Each seat gets place coordinates, two bet chip spots, a chip stack
     * spot, a sit button, a center, a rectangle, a rounded path and a winner rectangle, written to
     * the table and AllPrecomputations.
     */
    private void layoutTournamentSeats(Table table) {
        BlackJackResources resources = GameApp.gameResources;
        //place the seats
        int place_width = (int) (0.25f * screenWidth);
        int place_mainText_height = (int) (112 * GameApp.density);
        // place_height keeps the 107 to 112 ratio with int math: density 2 and screenWidth 1280
        // give place_width 320 and (214 × 320) / 224 = 305 after truncation.
        int place_height = (int) (107 * GameApp.density) * place_width / place_mainText_height;

        // Horizontal chip offset that makes x + place_width − chip width + offset equal x +
        // place_width/2 − chip width/2, centering bet chips in the seat: a 60 px chip at scale 1
        // with place_width 320 gives 60 − 30 − 160 = −130.
        int bet_chip_pos_offset = (int) ((int) (chipDrawable.getIntrinsicWidth() * uiScale) - chipDrawable.getIntrinsicWidth() * uiScale * 0.5f - place_width * 0.5f);
        int bet_chip_pos_offset_y = (int) (-4 * uiScale * GameApp.density);

        table.place_width = place_width;
        table.place_height = place_height;
        //coordinates for 2 seats
        table.place_coord = new int[2][2];
        // Bet spots are indexed [spot][seat][x or y]: spot 0 sits halfway down the place area,
        // spot 1 one chip height above its top, and both are raised a further 4 dp × uiScale.
        table.place_chips_bet_position_coord = new int[2][2][2];
        table.place_chips_user_position_coord = new int[2][2];

        AllPrecomputations.SEAT_WIDTH = table.place_width;
        // SEAT_HEIGHT uses float math with the 65 to 112 ratio and is not truncated: 130 × 320 /
        // 224 ≈ 185.7; the avatar height takes the same value.
        AllPrecomputations.SEAT_HEIGHT = 65 * GameApp.density * table.place_width / place_mainText_height;
        AllPrecomputations.SEAT_AVATAR_HEIGHT = AllPrecomputations.SEAT_HEIGHT;

        // Seat 1 starts 8.5% of the width from the left and 15% of the height from the top: 1280 ×
        // 720 gives (108, 108).
        table.place_coord[1][0] = (int) (0.085f * screenWidth);
        table.place_coord[1][1] = (int) (screenHeight * 0.15f);

        table.place_chips_bet_position_coord[0][1][0] = (int) (table.place_coord[1][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale) + bet_chip_pos_offset;
        table.place_chips_bet_position_coord[0][1][1] = (int) (table.place_coord[1][1] + table.place_height * 0.5f - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_bet_position_coord[1][1][0] = (int) (table.place_coord[1][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale + bet_chip_pos_offset);
        table.place_chips_bet_position_coord[1][1][1] = (int) (table.place_coord[1][1] - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        // The chip stack spot is at the seat's right edge, one chip above the bottom of the seat
        // rectangle that lies below the place area.
        table.place_chips_user_position_coord[1][0] = (int) (table.place_coord[1][0] + AllPrecomputations.SEAT_WIDTH - chipDrawable.getIntrinsicWidth() * uiScale);
        table.place_chips_user_position_coord[1][1] = (int) (table.place_coord[1][1] + table.place_height + AllPrecomputations.SEAT_HEIGHT - chipDrawable.getIntrinsicHeight() * uiScale);

        // The seat rectangle starts below the place area, at place y plus place_height.
        AllPrecomputations.SEAT_POSITIONS[1] = new PointF(table.place_coord[1][0], table.place_coord[1][1] + table.place_height);
        // The sit button, arrow plus shadow scaled by uiScale, is centered horizontally in the
        // seat width and vertically in the place area: its top is seat y − place_height/2 − button
        // height/2.
        AllPrecomputations.SIT_BUTTON_POSITIONS[1] = new PointF(AllPrecomputations.SEAT_POSITIONS[1].x + (AllPrecomputations.SEAT_WIDTH - resources.sit_button_arrow.getWidth() * uiScale) / 2.0f, AllPrecomputations.SEAT_POSITIONS[1].y - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight()) - (table.place_height - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight())) / 2.0f);
        // The rectangle's bottom adds both the arrow and the shadow height to the top, so it
        // covers the whole button graphic.
        AllPrecomputations.SIT_BUTTON_RECT[1] = new RectF(AllPrecomputations.SIT_BUTTON_POSITIONS[1].x, AllPrecomputations.SIT_BUTTON_POSITIONS[1].y, AllPrecomputations.SIT_BUTTON_POSITIONS[1].x + resources.sit_button_arrow.getWidth() * uiScale, resources.sit_button_shadow.getHeight() * uiScale + (AllPrecomputations.SIT_BUTTON_POSITIONS[1].y + resources.sit_button_arrow.getHeight() * uiScale));

        AllPrecomputations.SEAT_CENTER[1] = new PointF(AllPrecomputations.SEAT_POSITIONS[1].x + AllPrecomputations.SEAT_WIDTH / 2.0f, AllPrecomputations.SEAT_POSITIONS[1].y + AllPrecomputations.SEAT_HEIGHT / 2.0f);
        AllPrecomputations.SEAT_RECT[1] = new RectF(AllPrecomputations.SEAT_POSITIONS[1].x, AllPrecomputations.SEAT_POSITIONS[1].y, AllPrecomputations.SEAT_POSITIONS[1].x + AllPrecomputations.SEAT_WIDTH, AllPrecomputations.SEAT_POSITIONS[1].y + AllPrecomputations.SEAT_HEIGHT);
        AllPrecomputations.SEAT_PATH[1] = new Path();
        AllPrecomputations.SEAT_PATH[1].addRoundRect(AllPrecomputations.SEAT_RECT[1], AllPrecomputations.SEAT_CORNER_RADIUS, AllPrecomputations.SEAT_CORNER_RADIUS, Path.Direction.CCW);
        // The winner rectangle is the seat rectangle grown by SEAT_WINNER_RECT_THICKNESS on all
        // four sides.
        AllPrecomputations.SEAT_WINNER_RECT[1] = new RectF(AllPrecomputations.SEAT_RECT[1].left - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[1].top - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[1].right + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[1].bottom + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS);

        //mirror of seat 1
        table.place_coord[0][0] = (int) (screenWidth - table.place_coord[1][0] - AllPrecomputations.SEAT_WIDTH);
        // Mirror of seat 1 across the vertical center: with screenWidth 1280, seat 1 at 108 and
        // width 320, seat 0 starts at 852, leaving 108 px on the right.
        table.place_coord[0][1] = table.place_coord[1][1];

        table.place_chips_bet_position_coord[0][0][0] = (int) (table.place_coord[0][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale + bet_chip_pos_offset);
        table.place_chips_bet_position_coord[0][0][1] = (int) (table.place_coord[0][1] + table.place_height * 0.5f - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_bet_position_coord[1][0][0] = (int) (table.place_coord[0][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale + bet_chip_pos_offset);
        table.place_chips_bet_position_coord[1][0][1] = (int) (table.place_coord[0][1] - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_user_position_coord[0][0] = (int) (table.place_coord[0][0] + AllPrecomputations.SEAT_WIDTH - chipDrawable.getIntrinsicWidth() * uiScale);
        // Both stack spots share one y because both seats share one row.
        table.place_chips_user_position_coord[0][1] = table.place_chips_user_position_coord[1][1] = (int) (table.place_coord[0][1] + table.place_height + AllPrecomputations.SEAT_HEIGHT - chipDrawable.getIntrinsicHeight() * uiScale);

        AllPrecomputations.SEAT_POSITIONS[0] = new PointF(table.place_coord[0][0], table.place_coord[0][1] + table.place_height);
        AllPrecomputations.SIT_BUTTON_POSITIONS[0] = new PointF(AllPrecomputations.SEAT_POSITIONS[0].x + (AllPrecomputations.SEAT_WIDTH - resources.sit_button_arrow.getWidth() * uiScale) / 2.0f, AllPrecomputations.SEAT_POSITIONS[0].y - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight()) - (table.place_height - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight())) / 2.0f);
        AllPrecomputations.SIT_BUTTON_RECT[0] = new RectF(AllPrecomputations.SIT_BUTTON_POSITIONS[0].x, AllPrecomputations.SIT_BUTTON_POSITIONS[0].y, AllPrecomputations.SIT_BUTTON_POSITIONS[0].x + resources.sit_button_arrow.getWidth() * uiScale, resources.sit_button_shadow.getHeight() * uiScale + (AllPrecomputations.SIT_BUTTON_POSITIONS[0].y + resources.sit_button_arrow.getHeight() * uiScale));

        AllPrecomputations.SEAT_CENTER[0] = new PointF(AllPrecomputations.SEAT_POSITIONS[0].x + AllPrecomputations.SEAT_WIDTH / 2.0f, AllPrecomputations.SEAT_POSITIONS[0].y + AllPrecomputations.SEAT_HEIGHT / 2.0f);
        AllPrecomputations.SEAT_RECT[0] = new RectF(AllPrecomputations.SEAT_POSITIONS[0].x, AllPrecomputations.SEAT_POSITIONS[0].y, AllPrecomputations.SEAT_POSITIONS[0].x + AllPrecomputations.SEAT_WIDTH, AllPrecomputations.SEAT_POSITIONS[0].y + AllPrecomputations.SEAT_HEIGHT);
        AllPrecomputations.SEAT_PATH[0] = new Path();
        AllPrecomputations.SEAT_PATH[0].addRoundRect(AllPrecomputations.SEAT_RECT[0], AllPrecomputations.SEAT_CORNER_RADIUS, AllPrecomputations.SEAT_CORNER_RADIUS, Path.Direction.CCW);
        AllPrecomputations.SEAT_WINNER_RECT[0] = new RectF(AllPrecomputations.SEAT_RECT[0].left - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[0].top - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[0].right + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[0].bottom + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS);

        // Four slots are allocated and seats 0 and 1 are filled here; each rectangle is 8 dp wide
        // and 16 dp tall, centered on the seat's top edge, near the right end for seat 0 and the
        // left end for seat 1.
        AllPrecomputations.SPEAK_CLOSED_RECT = new RectF[4];
        AllPrecomputations.SPEAK_CLOSED_RECT[0] = new RectF(AllPrecomputations.SEAT_POSITIONS[0].x + AllPrecomputations.SEAT_WIDTH - 13 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[0].y - GameApp.density * 8, AllPrecomputations.SEAT_POSITIONS[0].x + AllPrecomputations.SEAT_WIDTH - 5 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[0].y + GameApp.density * 8);
        AllPrecomputations.SPEAK_CLOSED_RECT[1] = new RectF(AllPrecomputations.SEAT_POSITIONS[1].x + 6 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[1].y - GameApp.density * 8, AllPrecomputations.SEAT_POSITIONS[1].x + GameApp.density * 8 + 6 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[1].y + GameApp.density * 8);
    }

    /**
     * Lays out the four seats of a normal table in equal columns, seat 3 leftmost and seat 0
     * rightmost, with the outer two raised, and writes the same per-seat values as the tournament
     * layout.
     */
    public void layoutNormalSeats(Table table) {
        BlackJackResources resources = GameApp.gameResources;
        //place the seats
        int column_width = screenWidth / 4;
        // Each seat is its column width less 20 dp × uiScale, and left_margin adds 10 dp ×
        // uiScale, so seats are centered in their columns: 1280 wide at density 2 gives columns of
        // 320, seats of 280, and x positions 20, 340, 660 and 980 for seats 3, 2, 1 and 0.
        int place_width = (int) (column_width - 20 * GameApp.density * uiScale);
        int place_mainText_height = (int) (112 * GameApp.density);
        int place_height = (int) (107 * GameApp.density) * place_width / place_mainText_height;

        int bet_chip_pos_offset = (int) ((int) (chipDrawable.getIntrinsicWidth() * uiScale) - chipDrawable.getIntrinsicWidth() * uiScale * 0.5f - place_width * 0.5f);
        int bet_chip_pos_offset_y = (int) (-4 * uiScale * GameApp.density);

        table.place_width = place_width;
        table.place_height = place_height;
        //coordinates for 4 seats
        table.place_coord = new int[4][2];
        table.place_chips_bet_position_coord = new int[2][4][2];
        table.place_chips_user_position_coord = new int[4][2];

        AllPrecomputations.SEAT_WIDTH = table.place_width;
        AllPrecomputations.SEAT_HEIGHT = 65 * GameApp.density * table.place_width / place_mainText_height;
        AllPrecomputations.SEAT_AVATAR_HEIGHT = AllPrecomputations.SEAT_HEIGHT;

        // The row starts where the place area and seat fit above a band of 20% of the height: 720
        // high with place_height 267 and SEAT_HEIGHT 162.5 gives (int)(720 − 573.5) = 146, and the
        // outer seats sit 40 px higher at 106 with density 2.
        int y_start_pos = (int) (screenHeight - (AllPrecomputations.SEAT_HEIGHT + table.place_height + screenHeight * 0.2f));
        int outer_offset_y = (int) (20 * GameApp.density * uiScale);
        int left_margin = (int) (10 * GameApp.density * uiScale);

        //outer seats sit a bit higher
        table.place_coord[3][0] = left_margin;
        table.place_coord[3][1] = y_start_pos - outer_offset_y;

        table.place_chips_bet_position_coord[0][3][0] = (int) (table.place_coord[3][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale + bet_chip_pos_offset);
        table.place_chips_bet_position_coord[0][3][1] = (int) (table.place_coord[3][1] + table.place_height * 0.5f - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_bet_position_coord[1][3][0] = (int) (table.place_coord[3][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale + bet_chip_pos_offset);
        table.place_chips_bet_position_coord[1][3][1] = (int) (table.place_coord[3][1] - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_user_position_coord[3][0] = (int) (table.place_coord[3][0] + AllPrecomputations.SEAT_WIDTH - chipDrawable.getIntrinsicWidth() * uiScale);
        table.place_chips_user_position_coord[3][1] = (int) (table.place_coord[3][1] + table.place_height + AllPrecomputations.SEAT_HEIGHT - chipDrawable.getIntrinsicHeight() * uiScale);

        AllPrecomputations.SEAT_POSITIONS[3] = new PointF(table.place_coord[3][0], table.place_coord[3][1] + table.place_height);
        AllPrecomputations.SIT_BUTTON_POSITIONS[3] = new PointF(AllPrecomputations.SEAT_POSITIONS[3].x + (AllPrecomputations.SEAT_WIDTH - resources.sit_button_arrow.getWidth() * uiScale) / 2.0f, AllPrecomputations.SEAT_POSITIONS[3].y - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight()) - (table.place_height - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight())) / 2.0f);
        AllPrecomputations.SIT_BUTTON_RECT[3] = new RectF(AllPrecomputations.SIT_BUTTON_POSITIONS[3].x, AllPrecomputations.SIT_BUTTON_POSITIONS[3].y, AllPrecomputations.SIT_BUTTON_POSITIONS[3].x + resources.sit_button_arrow.getWidth() * uiScale, resources.sit_button_shadow.getHeight() * uiScale + (AllPrecomputations.SIT_BUTTON_POSITIONS[3].y + resources.sit_button_arrow.getHeight() * uiScale));

        AllPrecomputations.SEAT_CENTER[3] = new PointF(AllPrecomputations.SEAT_POSITIONS[3].x + AllPrecomputations.SEAT_WIDTH / 2.0f, AllPrecomputations.SEAT_POSITIONS[3].y + AllPrecomputations.SEAT_HEIGHT / 2.0f);
        AllPrecomputations.SEAT_RECT[3] = new RectF(AllPrecomputations.SEAT_POSITIONS[3].x, AllPrecomputations.SEAT_POSITIONS[3].y, AllPrecomputations.SEAT_POSITIONS[3].x + AllPrecomputations.SEAT_WIDTH, AllPrecomputations.SEAT_POSITIONS[3].y + AllPrecomputations.SEAT_HEIGHT);
        AllPrecomputations.SEAT_PATH[3] = new Path();
        AllPrecomputations.SEAT_PATH[3].addRoundRect(AllPrecomputations.SEAT_RECT[3], AllPrecomputations.SEAT_CORNER_RADIUS, AllPrecomputations.SEAT_CORNER_RADIUS, Path.Direction.CCW);
        AllPrecomputations.SEAT_WINNER_RECT[3] = new RectF(AllPrecomputations.SEAT_RECT[3].left - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[3].top - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[3].right + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[3].bottom + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS);

        // Seat 2 fills the second column on the base row.
        table.place_coord[2][0] = left_margin + column_width;
        table.place_coord[2][1] = y_start_pos;

        table.place_chips_bet_position_coord[0][2][0] = (int) (table.place_coord[2][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale + bet_chip_pos_offset);
        table.place_chips_bet_position_coord[0][2][1] = (int) (table.place_coord[2][1] + table.place_height * 0.5f - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_bet_position_coord[1][2][0] = (int) (table.place_coord[2][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale + bet_chip_pos_offset);
        table.place_chips_bet_position_coord[1][2][1] = (int) (table.place_coord[2][1] - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_user_position_coord[2][0] = (int) (table.place_coord[2][0] + AllPrecomputations.SEAT_WIDTH - chipDrawable.getIntrinsicWidth() * uiScale);
        table.place_chips_user_position_coord[2][1] = (int) (table.place_coord[2][1] + table.place_height + AllPrecomputations.SEAT_HEIGHT - chipDrawable.getIntrinsicHeight() * uiScale);

        AllPrecomputations.SEAT_POSITIONS[2] = new PointF(table.place_coord[2][0], table.place_coord[2][1] + table.place_height);
        AllPrecomputations.SIT_BUTTON_POSITIONS[2] = new PointF(AllPrecomputations.SEAT_POSITIONS[2].x + (AllPrecomputations.SEAT_WIDTH - resources.sit_button_arrow.getWidth() * uiScale) / 2.0f, AllPrecomputations.SEAT_POSITIONS[2].y - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight()) - (table.place_height - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight())) / 2.0f);
        AllPrecomputations.SIT_BUTTON_RECT[2] = new RectF(AllPrecomputations.SIT_BUTTON_POSITIONS[2].x, AllPrecomputations.SIT_BUTTON_POSITIONS[2].y, AllPrecomputations.SIT_BUTTON_POSITIONS[2].x + resources.sit_button_arrow.getWidth() * uiScale, resources.sit_button_shadow.getHeight() * uiScale + (AllPrecomputations.SIT_BUTTON_POSITIONS[2].y + resources.sit_button_arrow.getHeight() * uiScale));

        AllPrecomputations.SEAT_CENTER[2] = new PointF(AllPrecomputations.SEAT_POSITIONS[2].x + AllPrecomputations.SEAT_WIDTH / 2.0f, AllPrecomputations.SEAT_POSITIONS[2].y + AllPrecomputations.SEAT_HEIGHT / 2.0f);
        AllPrecomputations.SEAT_RECT[2] = new RectF(AllPrecomputations.SEAT_POSITIONS[2].x, AllPrecomputations.SEAT_POSITIONS[2].y, AllPrecomputations.SEAT_POSITIONS[2].x + AllPrecomputations.SEAT_WIDTH, AllPrecomputations.SEAT_POSITIONS[2].y + AllPrecomputations.SEAT_HEIGHT);
        AllPrecomputations.SEAT_PATH[2] = new Path();
        AllPrecomputations.SEAT_PATH[2].addRoundRect(AllPrecomputations.SEAT_RECT[2], AllPrecomputations.SEAT_CORNER_RADIUS, AllPrecomputations.SEAT_CORNER_RADIUS, Path.Direction.CCW);
        AllPrecomputations.SEAT_WINNER_RECT[2] = new RectF(AllPrecomputations.SEAT_RECT[2].left - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[2].top - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[2].right + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[2].bottom + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS);

        // Seat 1 fills the third column on the base row.
        table.place_coord[1][0] = column_width * 2 + left_margin;
        table.place_coord[1][1] = y_start_pos;

        table.place_chips_bet_position_coord[0][1][0] = (int) (table.place_coord[1][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale) + bet_chip_pos_offset;
        table.place_chips_bet_position_coord[0][1][1] = (int) (table.place_coord[1][1] + table.place_height * 0.5f - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_bet_position_coord[1][1][0] = (int) (table.place_coord[1][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale + bet_chip_pos_offset);
        table.place_chips_bet_position_coord[1][1][1] = (int) (table.place_coord[1][1] - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_user_position_coord[1][0] = (int) (table.place_coord[1][0] + AllPrecomputations.SEAT_WIDTH - chipDrawable.getIntrinsicWidth() * uiScale);
        table.place_chips_user_position_coord[1][1] = (int) (table.place_coord[1][1] + table.place_height + AllPrecomputations.SEAT_HEIGHT - chipDrawable.getIntrinsicHeight() * uiScale);

        AllPrecomputations.SEAT_POSITIONS[1] = new PointF(table.place_coord[1][0], table.place_coord[1][1] + table.place_height);
        AllPrecomputations.SIT_BUTTON_POSITIONS[1] = new PointF(AllPrecomputations.SEAT_POSITIONS[1].x + (AllPrecomputations.SEAT_WIDTH - resources.sit_button_arrow.getWidth() * uiScale) / 2.0f, AllPrecomputations.SEAT_POSITIONS[1].y - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight()) - (table.place_height - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight())) / 2.0f);
        AllPrecomputations.SIT_BUTTON_RECT[1] = new RectF(AllPrecomputations.SIT_BUTTON_POSITIONS[1].x, AllPrecomputations.SIT_BUTTON_POSITIONS[1].y, AllPrecomputations.SIT_BUTTON_POSITIONS[1].x + resources.sit_button_arrow.getWidth() * uiScale, resources.sit_button_shadow.getHeight() * uiScale + (AllPrecomputations.SIT_BUTTON_POSITIONS[1].y + resources.sit_button_arrow.getHeight() * uiScale));

        AllPrecomputations.SEAT_CENTER[1] = new PointF(AllPrecomputations.SEAT_POSITIONS[1].x + AllPrecomputations.SEAT_WIDTH / 2.0f, AllPrecomputations.SEAT_POSITIONS[1].y + AllPrecomputations.SEAT_HEIGHT / 2.0f);
        AllPrecomputations.SEAT_RECT[1] = new RectF(AllPrecomputations.SEAT_POSITIONS[1].x, AllPrecomputations.SEAT_POSITIONS[1].y, AllPrecomputations.SEAT_POSITIONS[1].x + AllPrecomputations.SEAT_WIDTH, AllPrecomputations.SEAT_POSITIONS[1].y + AllPrecomputations.SEAT_HEIGHT);
        AllPrecomputations.SEAT_PATH[1] = new Path();
        AllPrecomputations.SEAT_PATH[1].addRoundRect(AllPrecomputations.SEAT_RECT[1], AllPrecomputations.SEAT_CORNER_RADIUS, AllPrecomputations.SEAT_CORNER_RADIUS, Path.Direction.CCW);
        AllPrecomputations.SEAT_WINNER_RECT[1] = new RectF(AllPrecomputations.SEAT_RECT[1].left - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[1].top - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[1].right + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[1].bottom + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS);

        // Seat 0 fills the fourth column and is raised like seat 3.
        table.place_coord[0][0] = column_width * 3 + left_margin;
        table.place_coord[0][1] = y_start_pos - outer_offset_y;

        table.place_chips_bet_position_coord[0][0][0] = (int) (table.place_coord[0][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale + bet_chip_pos_offset);
        table.place_chips_bet_position_coord[0][0][1] = (int) (table.place_coord[0][1] + table.place_height * 0.5f - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_bet_position_coord[1][0][0] = (int) (table.place_coord[0][0] + table.place_width - chipDrawable.getIntrinsicWidth() * uiScale + bet_chip_pos_offset);
        table.place_chips_bet_position_coord[1][0][1] = (int) (table.place_coord[0][1] - chipDrawable.getIntrinsicHeight() * uiScale + bet_chip_pos_offset_y);

        table.place_chips_user_position_coord[0][0] = (int) (table.place_coord[0][0] + AllPrecomputations.SEAT_WIDTH - chipDrawable.getIntrinsicWidth() * uiScale);
        table.place_chips_user_position_coord[0][1] = (int) (table.place_coord[0][1] + table.place_height + AllPrecomputations.SEAT_HEIGHT - chipDrawable.getIntrinsicHeight() * uiScale);

        AllPrecomputations.SEAT_POSITIONS[0] = new PointF(table.place_coord[0][0], table.place_coord[0][1] + table.place_height);
        AllPrecomputations.SIT_BUTTON_POSITIONS[0] = new PointF(AllPrecomputations.SEAT_POSITIONS[0].x + (AllPrecomputations.SEAT_WIDTH - resources.sit_button_arrow.getWidth() * uiScale) / 2.0f, AllPrecomputations.SEAT_POSITIONS[0].y - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight()) - (table.place_height - (resources.sit_button_shadow.getHeight() * uiScale + uiScale * resources.sit_button_arrow.getHeight())) / 2.0f);
        AllPrecomputations.SIT_BUTTON_RECT[0] = new RectF(AllPrecomputations.SIT_BUTTON_POSITIONS[0].x, AllPrecomputations.SIT_BUTTON_POSITIONS[0].y, AllPrecomputations.SIT_BUTTON_POSITIONS[0].x + resources.sit_button_arrow.getWidth() * uiScale, resources.sit_button_shadow.getHeight() * uiScale + (AllPrecomputations.SIT_BUTTON_POSITIONS[0].y + resources.sit_button_arrow.getHeight() * uiScale));

        AllPrecomputations.SEAT_CENTER[0] = new PointF(AllPrecomputations.SEAT_POSITIONS[0].x + AllPrecomputations.SEAT_WIDTH / 2.0f, AllPrecomputations.SEAT_POSITIONS[0].y + AllPrecomputations.SEAT_HEIGHT / 2.0f);
        AllPrecomputations.SEAT_RECT[0] = new RectF(AllPrecomputations.SEAT_POSITIONS[0].x, AllPrecomputations.SEAT_POSITIONS[0].y, AllPrecomputations.SEAT_POSITIONS[0].x + AllPrecomputations.SEAT_WIDTH, AllPrecomputations.SEAT_POSITIONS[0].y + AllPrecomputations.SEAT_HEIGHT);
        AllPrecomputations.SEAT_PATH[0] = new Path();
        AllPrecomputations.SEAT_PATH[0].addRoundRect(AllPrecomputations.SEAT_RECT[0], AllPrecomputations.SEAT_CORNER_RADIUS, AllPrecomputations.SEAT_CORNER_RADIUS, Path.Direction.CCW);
        AllPrecomputations.SEAT_WINNER_RECT[0] = new RectF(AllPrecomputations.SEAT_RECT[0].left - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[0].top - AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[0].right + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS, AllPrecomputations.SEAT_RECT[0].bottom + AllPrecomputations.SEAT_WINNER_RECT_THICKNESS);

        // All four speak rectangles are set: seat 0's near its right end and the others near their
        // left end, each 8 dp by 16 dp and centered on the seat's top edge.
        AllPrecomputations.SPEAK_CLOSED_RECT = new RectF[4];
        AllPrecomputations.SPEAK_CLOSED_RECT[0] = new RectF(AllPrecomputations.SEAT_POSITIONS[0].x + AllPrecomputations.SEAT_WIDTH - 13 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[0].y - 8 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[0].x + AllPrecomputations.SEAT_WIDTH - 5 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[0].y + 8 * GameApp.density);
        AllPrecomputations.SPEAK_CLOSED_RECT[1] = new RectF(AllPrecomputations.SEAT_POSITIONS[1].x + 6 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[1].y - 8 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[1].x + 8 * GameApp.density + 6 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[1].y + 8 * GameApp.density);
        AllPrecomputations.SPEAK_CLOSED_RECT[2] = new RectF(AllPrecomputations.SEAT_POSITIONS[2].x + 6 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[2].y - 8 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[2].x + 8 * GameApp.density + 6 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[2].y + 8 * GameApp.density);
        AllPrecomputations.SPEAK_CLOSED_RECT[3] = new RectF(AllPrecomputations.SEAT_POSITIONS[3].x + 6 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[3].y - 8 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[3].x + 8 * GameApp.density + 6 * GameApp.density, AllPrecomputations.SEAT_POSITIONS[3].y + 8 * GameApp.density);
    }

    /**
     * Precomputes straight-line coefficients for the card, chip, mother card and gift animations
     * from the seat layout, so it must run after layoutNormalSeats or layoutTournamentSeats; each
     * line is stored as slope and intercept in the slot order noted below.
     */
    private void computeAnimations(Table table){

        table.mother_coord = new int[2];
        table.mother_card_anim = new float[4];
        table.card_hand1_anim = new float[4][4];
        table.card_hand2_anim = new float[4][4];
        table.chips_anim = new float[2][4][4];

        table.gifts_animation_a_b = new Hashtable<String, Float>();

        // The mother point sits 20 dp × uiScale right of the horizontal center and 5 dp from the
        // top.
        table.mother_coord[0] = screenWidth/2 + (int)(20*GameApp.density*uiScale);
        table.mother_coord[1] = (int) (5 * GameApp.density);

        float a;
        float b;
        float a1;
        float b1;
        float a2;
        float b2;
        float aTmp;
        float bTmp;
        for (int i =0; i < table.place_coord.length; i++){
            //card animation to the second hand
            a2 = (table.place_coord[i][1] / (1-((float)table.place_coord[i][0] / screenWidth)));
            // Line through the seat's place corner and (screenWidth, 0): a2 = y / (1 − x/W) is its
            // value at x = 0 and b2 = −a2/W its slope, stored slope first. With W 1280 and the
            // corner at (980, 106), a2 ≈ 452.3 and b2 ≈ −0.353.
            b2 = (-a2) / screenWidth;
            table.card_hand2_anim[i][0] = b2;
            table.card_hand2_anim[i][1] = a2;

            // Second line through the origin and the same corner: slope y/x, intercept 0.
            a = (float) table.place_coord[i][1] / table.place_coord[i][0];
            b = 0;

            table.card_hand2_anim[i][2] = a;
            table.card_hand2_anim[i][3] = b;

            //chip lines between bet boxes and the player's stack
            for(int j = 0; j < 2; j++){
                // Line through bet spot j and the seat's chip stack spot, stored as slope then
                // intercept of y = a·x + b, with float division.
                aTmp = (float)(table.place_chips_user_position_coord[i][1] - table.place_chips_bet_position_coord[j][i][1]) / (table.place_chips_user_position_coord[i][0] - table.place_chips_bet_position_coord[j][i][0]);
                bTmp = table.place_chips_bet_position_coord[j][i][1] - aTmp * (table.place_chips_bet_position_coord[j][i][0]);

                table.chips_anim[j][i][0] = aTmp;
                table.chips_anim[j][i][1] = bTmp;
            }

            for(int j = 0; j < 2; j++) {
                // Line from the bet spot to (screenWidth/2 + 5 dp × uiScale, 0), built like the
                // card lines: b2 is the slope and a2 the value at x = 0, stored slope first;
                // screenWidth/2 is integer division.
                a2 = table.place_chips_bet_position_coord[j][i][1] / (1.0f - (table.place_chips_bet_position_coord[j][i][0]  / (screenWidth / 2 + ( GameApp.density * 5 ) * uiScale)));
                b2 = -a2 / (screenWidth / 2 + ( GameApp.density * 5 ) * uiScale);

                table.chips_anim[j][i][2] = b2;
                table.chips_anim[j][i][3] = a2;
            }

            //card animation to the first hand
            a2 = (table.place_coord[i][1] + table.place_height / 2) / (1-((float)table.place_coord[i][0] / screenWidth));
            // The first hand's line aims half a place height lower than the second hand's, using
            // int division of place_height, while its origin line still uses the unshifted corner.
            b2 = (-a2) / screenWidth;
            table.card_hand1_anim[i][0] = b2;
            table.card_hand1_anim[i][1] = a2;

            a = (float) table.place_coord[i][1] / table.place_coord[i][0];
            b = 0;

            table.card_hand1_anim[i][2] = a;
            table.card_hand1_anim[i][3] = b;

            //gift lines between seats, keyed "from_to_a" (slope) and "from_to_b" (intercept)
            if (i == 0){

                // Gift line between two seats: the slope comes from their place corners, and the
                // intercept makes the line pass through the first seat's corner moved down by
                // place_height, its SEAT_POSITIONS point. Both seats move by the same
                // place_height, so the line also passes through the second's. Both key orders
                // store the same values.
                a1 = (float)(table.place_coord[1][1] - table.place_coord[0][1]) / (table.place_coord[1][0] - table.place_coord[0][0]);
                table.gifts_animation_a_b.put("0_1_a", new Float(a1));
                table.gifts_animation_a_b.put("1_0_a", new Float(a1));
                b1 = table.place_coord[0][1] + table.place_height - (a1 * (table.place_coord[0][0]));
                table.gifts_animation_a_b.put("0_1_b", new Float(b1));
                table.gifts_animation_a_b.put("1_0_b", new Float(b1));

                // Tournaments have only two rows in place_coord, so pairs with seats 2 and 3 are
                // skipped and the i == 2 branch is never reached.
                if (gameMode != Constants.GameMode.TOURNAMENT){
                    a1 = (float)(table.place_coord[2][1] - table.place_coord[0][1]) / (table.place_coord[2][0] - table.place_coord[0][0]);
                    table.gifts_animation_a_b.put("0_2_a", new Float(a1));
                    table.gifts_animation_a_b.put("2_0_a", new Float(a1));
                    b1 = table.place_coord[0][1] + table.place_height - (a1 * (table.place_coord[0][0]));
                    table.gifts_animation_a_b.put("0_2_b", new Float(b1));
                    table.gifts_animation_a_b.put("2_0_b", new Float(b1));

                    a1 = (float)(table.place_coord[3][1] - table.place_coord[0][1]) / (table.place_coord[3][0] - table.place_coord[0][0]);
                    table.gifts_animation_a_b.put("0_3_a", new Float(a1));
                    table.gifts_animation_a_b.put("3_0_a", new Float(a1));
                    b1 = table.place_coord[0][1] + table.place_height - (a1 * (table.place_coord[0][0]));
                    table.gifts_animation_a_b.put("0_3_b", new Float(b1));
                    table.gifts_animation_a_b.put("3_0_b", new Float(b1));
                }
            }
            else if (i == 1){
                if (gameMode != Constants.GameMode.TOURNAMENT){
                    a1 = (float)(table.place_coord[2][1] - table.place_coord[1][1]) / (table.place_coord[2][0] - table.place_coord[1][0]);
                    table.gifts_animation_a_b.put("1_2_a", new Float(a1));
                    table.gifts_animation_a_b.put("2_1_a", new Float(a1));
                    b1 = table.place_coord[1][1] + table.place_height - (a1 * (table.place_coord[1][0]));
                    table.gifts_animation_a_b.put("1_2_b", new Float(b1));
                    table.gifts_animation_a_b.put("2_1_b", new Float(b1));

                    a1 = (float)(table.place_coord[3][1] - table.place_coord[1][1]) / (table.place_coord[3][0] - table.place_coord[1][0]);
                    table.gifts_animation_a_b.put("1_3_a", new Float(a1));
                    table.gifts_animation_a_b.put("3_1_a", new Float(a1));
                    b1 = table.place_coord[1][1] + table.place_height - (a1 * (table.place_coord[1][0]));
                    table.gifts_animation_a_b.put("1_3_b", new Float(b1));
                    table.gifts_animation_a_b.put("3_1_b", new Float(b1));
                }
            }
            else if (i == 2){

                // Pair 2–3 completes the six normal-table pairs: 0–1, 0–2, 0–3, 1–2, 1–3 and 2–3.
                a1 = (float)(table.place_coord[3][1] - table.place_coord[2][1]) / (table.place_coord[3][0] - table.place_coord[2][0]);
                table.gifts_animation_a_b.put("2_3_a", new Float(a1));
                table.gifts_animation_a_b.put("3_2_a", new Float(a1));
                b1 = table.place_coord[2][1] + table.place_height - (a1 * (table.place_coord[2][0]));
                table.gifts_animation_a_b.put("2_3_b", new Float(b1));
                table.gifts_animation_a_b.put("3_2_b", new Float(b1));
            }

        }

        //mother card line
        a2 = (table.mother_coord[1]/(1-((float)table.mother_coord[0]/screenWidth)));
        // The mother card lines use the same two forms as the seat card lines, through the mother
        // point.
        b2 = (-a2)/screenWidth;
        table.mother_card_anim[0] = b2;
        table.mother_card_anim[1] = a2;

        a = (float) table.mother_coord[1]/table.mother_coord[0];
        b = 0;

        table.mother_card_anim[2] = a;
        table.mother_card_anim[3] = b;

    }

    /**
     * Hides the normal info views and readies the round view, scaled and set to the table's round
     * count; it stays hidden until the first status line's cmd 188 shows it.
     */
    private void showTournamentHud() {
        synchronized (app.playerLock) {
            app.table.playerInfoViews.hide();
            app.table.shuffleInfo.hide();
            app.table.tourRoundView.hide();
            app.table.tourRoundView.setScale(uiScale);
            app.table.tourRoundView.setRounds(app.table.rounds);
            // Plays BlackJackSound.WELCOME_TOUR through boardView.speaker while still holding
            // playerLock.
            boardView.speaker.speak(BlackJackSound.WELCOME_TOUR);
        }
    }

    /**
     * Shows the player's level, experience progress, zone star and rounded chip count for a normal
     * table, all read from tb_info under playerLock.
     */
    public void showNormalHud() {
        synchronized (app.playerLock) {
            app.table.tourRoundView.hide();
            app.table.playerInfoViews.show();
            app.table.playerInfoViews.setLevel(app.table.tb_info.level);
            // Progress is the share of the current level already earned: experience 1500 between
            // 1000 and 3000 gives 500 / 2000 = 0.25.
            float progress = (float) (app.table.tb_info.experience - app.table.tb_info.prev_level_experience)
                    / (app.table.tb_info.next_level_experience - app.table.tb_info.prev_level_experience);
            app.table.playerInfoViews.setProgress(progress, null);
            // Zone star by level: below 10 iron, 10 to 27 bronze, 28 to 117 silver, 118 to 297
            // gold, 298 and up platinum.
            if (app.table.tb_info.level < 10) {
                app.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.star_iron));
            } else if (app.table.tb_info.level < 28) {
                app.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.star_bronze));
            } else if (app.table.tb_info.level < 118) {
                app.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.star_silver));
            } else if (app.table.tb_info.level < 298) {
                app.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.star_gold));
            } else {
                app.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.star_platinum));
            }
            app.table.tb_info.score_rounded = FormatMoney.format(app.table.tb_info.score);
            app.table.playerInfoViews.setChips(app.table.tb_info.score_rounded);
        }
    }

    /**
     * After a purchase the profile details are reloaded on executor, and
     * onFinishGetProfileInGameDetailsRunnable applies them.
     */
    @Override
    public void OnPurchaseSuccess(CheckoutPricePointResponse response){
        super.OnPurchaseSuccess(response);
        Log.info("Purchases", "GameBoardActivity - OnPurchaseSuccess() is called!");
        executor.submit(getProfileInGameDetailsRunnable);
    }

    /**
     * Applies reloaded profile data on the UI thread: chips and diamonds reach the table only when
     * player_state is 1, and a feedfm_privilege that differs from the last applied one turns the
     * radio preference on and reruns updateFeedFmState.
     */
    @Override
    public void onFinishGetProfileInGameDetailsRunnable(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (app.table != null && app.table.gc != null){
                    if (app.table.gc.player_state == 1){
                        app.table.tb_info.score = GameApp.mainResponse.chips;
                        app.table.tb_info.score_rounded = FormatMoney.format(app.table.tb_info.score);
                        app.table.tb_info.abzorba_currency = GameApp.mainResponse.diamonds;
                        app.table.playerInfoViews.setChips(app.table.tb_info.score_rounded);
                    }
                    if (CommonApplication.getInstance().mainResponse.feedfm_privilege != feedFmPrivilegeState){
                        CommonApplication.getInstance().putBoolean(GameBoard.this.context.getString(R.string.feedfm_on),
                                true);
                        updateFeedFmState();
                    }
                }
            }
        });
    }

    @Override
    public void showMessageAfterPayment(){
        synchronized (app.playerLock){
            // A table with player_state other than 1 gets the after-payment message; state 1 or no
            // table gets the diamond purchase message.
            if (app.table != null && app.table.gc != null && app.table.gc.player_state != 1){
                messageDialog.showMessage(R.string.dialog_message_after_payment);
            } else {
                messageDialog.showMessage(R.string.message_after_diamond_purchase);
            }
        }
    }
}
