/*
 * Draws a blackjack table on a custom view and turns game events into UI work through one Handler.
 * Background threads and button code post Messages whose Bundle holds an int "cmd" plus extra
 * keys, and handleMessage switches on it to toggle table buttons, speak or play sounds, run
 * animations, or finish the hosting GameBoard activity with a result code. onDraw has the inner
 * DrawEngine paint the shared table and the chat bubbles, then invalidates so drawing repeats, and
 * the engine's measured frame rate rescales the animation step counts in GameConfiguration. The
 * table, seat views and players live on the application object and are guarded by
 * myApp.playerLock. onStart and onStop create and join the reader, writer and engine daemon
 * threads, and playMother settles a finished round before queuing END_ROUND.
 */
package com.brisaro.blackjack.graphics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.activities.GameBoard;
import com.brisaro.blackjack.responses.CMessage;
import com.brisaro.blackjack.responses.MainResponse_9;
import com.brisaro.blackjack.utilities.Constants;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.AdjustIOEvent;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.MyTextView;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.brisaro.common.util.FormatMoney;
import unnamed.EngineMessage;
import unnamed.LevelCalculator;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.UserName;
import com.nineoldandroids.animation.ObjectAnimator;
import unnamed.SoundSpeaker;
import unnamed.SpriteAnimation;
import com.nineoldandroids.animation.ValueAnimator;

public class GameBoardView extends View {

    /**
     * Set from the view's context while the view is constructed, so the application object must be
     * a GameApp or construction fails with a ClassCastException. Other members reach the shared
     * table, the locks (playerLock, stateLock, adLock, syncLock) and the login data through this
     * field.
     */
    public GameApp myApp = (GameApp) getContext().getApplicationContext();

    /**
     * Created as the last step of the constructor; while it is null, onDraw paints nothing and
     * schedules no further frame.
     */
    private DrawEngine drawEngine = null;
    /**
     * Created and started in onStart or connectionsCreateRecover, asked to stop by
     * surfaceDestroyedCustom and connectionsDestroyRecover, and set back to null only by
     * connectionsDestroyRecover after it has been joined.
     */
    public ReaderDaemon readerDaemon = null;
    /**
     * Created once in onStart and handed to the table; onStop destroys and joins it, then nulls it
     * so the next onStart builds a fresh thread. The handler's button cases and playMother queue
     * EngineMessages on it, so those paths need onStart to have run.
     */
    EngineDaemon engineDaemon = null;
    /**
     * Created in onStart or connectionsCreateRecover with this view; unlike the reader it is not
     * started here.
     */
    public WriterDaemon writerDaemon = null;
    /**
     * Index into chipValues of the first of the four denominations bound to chip buttons 7 to 10;
     * button 10 reads chipValues[chip_index + 3], so the value must stay at most chipValues.length
     * - 4, which fixChipButtons keeps by starting its search at that index.
     */
    public int chip_index = 0;
    /**
     * Last one-second frame-rate reading taken by DrawEngine.draw, as frames per second.
     */
    private double fps = 0;
    /**
     * Sum of up to ten whole-number fps readings; DrawEngine divides it by fpsSamples and then
     * resets both to zero, and playMother treats a zero value as no measurement yet.
     */
    private int fpsSum = 0;
    /**
     * Number of readings in fpsSum, from 0 to 10; playMother multiplies by it and divides by
     * fpsSum to get back the average frame rate.
     */
    private int fpsSamples = 0;
    int roundsToNextLevel = -1;
    long chipsBonusToNextLevel = -1;

    int nextLevelUp = -1;

    PrintWriter writer = null;
    BufferedReader reader = null;
    Socket socket = null;
    /**
     * Set to true by onStop and back to false by onStart, both under myApp.stateLock.
     */
    public boolean stopped = false;
    public boolean isSurfaceCreated = false;
    /**
     * Cleared by onStart under myApp.stateLock; MyAsyncTaskRecover reads it under the same lock
     * after tearing down the connection and skips reconnecting while it is true.
     */
    public boolean exitGame = false;
    /**
     * Length in milliseconds of the dealer's drawing and settling animations, computed at the end
     * of playMother from pre_delay and the measured frame rate.
     */
    int delay = 0;

    public long start_writer_time = 0;
    public long start_reader_time = 0;
    public long last_writer_time = 0;
    public long last_reader_time = 0;

    public boolean is_slow_connection = false;

    private boolean isBusy = false;
    private int lastState = 0;

    /**
     * Fifteen ascending chip denominations. The four chip buttons add chipValues[chip_index]
     * through chipValues[chip_index + 3] to the pending bet, and fixChipButtons chooses chip_index
     * from the balance so the four values suit it.
     */
    private long[] chipValues =
            {20L, 100L, 500L, 2000L, 10000L, 50000L, 100000L, 250000L, 500000L, 1000000L, 5000000L, 10000000L, 50000000L, 100000000L, 500000000L};
    /**
     * User id of the tournament player last announced as leading; case 186 speaks a lead only when
     * the leader differs from this id, so the same lead is not repeated each round. Starts at -1,
     * so the first qualifying lead is always announced.
     */
    private long lastWinnerId = -1;

    /**
     * Built in the constructor and bound to the looper of the thread that ran it, the UI thread
     * for a view. setVisibility, setState, sendMessage, sendSoundMessage, showAd, hideAd,
     * hideAlert and showAlertView all post through it, so their UI changes run on that thread even
     * when called from a daemon.
     */
    Handler handler;

    /**
     * Speaks hand totals and table events; built around the handler in the constructor, muted or
     * unmuted there from the voice preference, and toggled again by button 198.
     */
    public SoundSpeaker speaker;
    public Object slow_lock;

    /**
     * One FIFO of waiting chat messages per seat. handleChatMessage adds to a seat's queue while
     * that seat's bubble sequence runs and takes the next message when the sequence's wait or the
     * whole sequence ends, so messages from one seat show one after another in arrival order.
     */
    private Queue<CMessage>[] seatMessageQueues;
    /**
     * The bubble AnimatorSet per seat, or null; handleChatMessage queues a new message whenever
     * the seat's entry is non-null and still running.
     */
    public Animator[] speakAnimators;
    /**
     * Pulse animation per sit button; animate_seats stores it and its end listener sets the slot
     * back to null so a later pulse can start.
     */
    public Animator[] sitButtonsAnimators;

    /**
     * One chat bubble per seat, drawn by DrawEngine.drawAll after the table so bubbles appear on
     * top of it.
     */
    private Speak[] speaks;

    /**
     * Zone artwork chosen in the constructor from tb_info.level using the bands below 10, 10 to
     * 27, 28 to 117, 118 to 297, and 298 or more.
     */
    private Drawable zoneDrawable;

    /**
     * Calling invalidate after a drawn frame schedules the next onDraw, so while a table and a
     * draw engine exist the view redraws continuously, paced by the platform's frame timing. With
     * either missing, this method draws nothing and schedules no redraw. Any exception from
     * drawing is passed to Crashlytics.logException and the frame is dropped rather than crashing
     * the UI thread.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (myApp.table != null && drawEngine != null) {
                drawEngine.draw(canvas);
                invalidate();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Holds a target frame rate, the matching frame period in seconds and a start tick from
     * SystemClock.elapsedRealtime; DrawEngine builds one for 60 fps, which gives a period of 1/60,
     * about 0.0167 s.
     */
    class FPSTimer {
        private double framePeriod;
        private int fps;
        private double accumulated;
        private long lastTick;

        /**
         * Stores the target rate and then calls reset, so the period and tick are valid as soon as
         * the object exists.
         */
        public FPSTimer(int fps) {
            this.fps = fps;
            this.reset();
        }

        /**
         * Recomputes the period from fps, restarts the tick at the current elapsed-realtime clock
         * and clears the accumulated time. An fps of 0 would make framePeriod positive infinity,
         * since the division is in doubles.
         */
        public void reset() {
            this.framePeriod = 1.0 / this.fps;
            this.lastTick = SystemClock.elapsedRealtime();
            this.accumulated = 0;
        }
    }

    /**
     * Paints one frame per onDraw call and measures the real frame rate over windows longer than
     * one second. After ten readings have been summed, the next window averages them and rescales
     * the GameConfiguration frame counts that set how long card, chip and alert animations last.
     */
    public class DrawEngine {
        private boolean active = true;
        private Handler handler;
        private FPSTimer fpsTimer;

        private long lastTimeMillis;
        private long elapsedTime;

        private int frameCount;

        float[] frameTimes = new float[100];

        private Paint paint = new Paint();


        /**
         * Starts the first measuring window at the current wall-clock time and keeps the handler
         * passed by the constructor.
         */
        public DrawEngine(Handler handler) {
            this.handler = handler;
            this.fpsTimer = new FPSTimer(60);
            this.lastTimeMillis = System.currentTimeMillis();
        }

        /**
         * elapsedTime is measured from the start of the current window, not from the previous
         * frame, so frameCount frames over elapsedTime ms gives the rate; for example 130 frames
         * in 2000 ms gives fps 65.
         */
        public void draw(Canvas canvas) {
            long currentTimeMillis = System.currentTimeMillis();
            elapsedTime = currentTimeMillis - lastTimeMillis;

            drawAll(canvas);
            ++frameCount;

            // A reading is taken only after more than 1000 ms; shorter windows just keep counting
            // frames. Each reading restarts the window at the current time.
            if (elapsedTime > 1000) {
                fps = ((double) frameCount * 1000 / (elapsedTime));
                // The first ten readings are added up; on the reading after those ten, the sum is
                // averaged and both counters reset, and that eleventh reading itself is not
                // counted.
                if (fpsSamples < 10) {
                    fpsSum += (int) fps;
                    fpsSamples++;
                } else {
                    // average of the last samples drives the animation step counts
                    fpsSum = fpsSum / fpsSamples;
                    // With an average of 60 fps each of the four step counts becomes 60·9/20 = 27
                    // frames, about 0.45 s, and ALERT_FRAMES becomes 180 frames, about 3 s.
                    // Integer division truncates: an average of 41 fps gives 369/20 = 18 steps.
                    GameConfiguration.CSTEPS = fpsSum * 9 / 20;
                    GameConfiguration.CSTEPS_SPLIT = fpsSum * 9 / 20;
                    GameConfiguration.CSTEPS_RECOVER = fpsSum * 9 / 20;
                    GameConfiguration.DELAY_FRAMES = fpsSum * 9 / 20;
                    GameConfiguration.ALERT_FRAMES = fpsSum * 3;

                    // Resetting both to zero means playMother sees fpsSum == 0 right after each
                    // average and falls back to its fixed 500 ms per step until the next reading
                    // arrives.
                    fpsSamples = 0;
                    fpsSum = 0;
                }

                // Restarting the frame count together with the window start keeps each reading
                // limited to the frames of its own window.
                frameCount = 0;
                lastTimeMillis = currentTimeMillis;
            }

        }

        /**
         * Holds myApp.playerLock for the whole frame, so code that changes the table, players or
         * seat views under the same lock never interleaves with painting. The table is drawn first
         * and the per-seat chat bubbles after it, which puts bubbles on top.
         */
        protected void drawAll(Canvas canvas) {
            synchronized (myApp.playerLock) {
                myApp.table.draw(canvas);
                for (Speak speak : speaks) {
                    speak.draw(canvas);
                }
            }
        }
    }

    /**
     * Needs myApp.table and GameApp.mainResponse set beforehand, since the first block writes
     * tb_info into the table and casts mainResponse to MainResponse_9. The order is: build tb_info
     * and pick the zone artwork, create the handler, give the handler to the table and the
     * speaker, apply saved sound settings, size the per-seat chat structures from table.seats, and
     * create the draw engine last.
     */
    public GameBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        synchronized (myApp.playerLock) {

            // tb_info is the local user's own record, filled from the login response: id,
            // formatted name, chip count, level, raw name and experience.
            myApp.table.tb_info = new TablePlayer(
                    GameApp.mainResponse.general_uid,
                    UserName.format(GameApp.mainResponse.name),
                    ((GameApp) GameApp.getInstance()).mainResponse.chips,
                    GameApp.mainResponse.level, GameApp.mainResponse.name,
                    ((MainResponse_9) GameApp.mainResponse).experience);

            // The experience bounds of the current level; case 125 places the progress bar between
            // them.
            myApp.table.tb_info.prev_level_experience =
                    LevelCalculator.getPreviousLevelExperience(((MainResponse_9) GameApp.mainResponse).experience);
            myApp.table.tb_info.next_level_experience =
                    LevelCalculator.getNextLevelExperience(((MainResponse_9) GameApp.mainResponse).experience);

            // The short money text shown for the chip count, which case 180 copies into
            // playerInfoViews.
            myApp.table.tb_info.score_rounded =
                    FormatMoney.formatShort(((GameApp) GameApp.getInstance()).mainResponse.chips);
            myApp.table.tb_info.abzorba_currency =
                    GameApp.mainResponse.diamonds;

            // Band edges are the same as in case 149: for example level 27 falls in the second
            // band and level 28 in the third.
            if (myApp.table.tb_info.level < 10) {
                zoneDrawable = getResources().getDrawable(R.drawable.beginner);
            } else if (myApp.table.tb_info.level < 28) {
                zoneDrawable = getResources().getDrawable(R.drawable.amateur);
            } else if (myApp.table.tb_info.level < 118) {
                zoneDrawable = getResources().getDrawable(R.drawable.superr);
            } else if (myApp.table.tb_info.level < 298) {
                zoneDrawable = getResources().getDrawable(R.drawable.pro);
            } else {
                zoneDrawable = getResources().getDrawable(R.drawable.mega);
            }
        }
        // Because the handler is created on the constructor's thread and bound to its looper,
        // handleMessage always runs there, whichever thread posted the message; the commands can
        // therefore touch views directly.
        handler = new Handler() {
            // Chip bonus from the last cmd 178; case 123 floats it over the seat only when it is
            // above zero, so a level-up without a bonus shows just the particles.
            private long levelUpChips;

            @Override
            public void handleMessage(Message msg) {
                int view;
                int visibility;
                int seat;
                long id;

                // Any exception inside a command is printed and swallowed, so one failing command
                // leaves the handler ready for the next message.
                try {
                    // Bundle.getInt returns 0 for a missing "cmd", and no case handles 0, so such
                    // a message falls to the default and does nothing.
                    int cmd = msg.getData().getInt("cmd");
                    switch (cmd) {
                        // Shown when the connection cannot be made; the toast text comes from the
                        // network_connection_failed string.
                        case 100:
                            GameApp.getInstance().showToastShort(getContext().getString(R.string.network_connection_failed), true);
                            break;
                        // Posted by setVisibility, which has already stored the value in
                        // table_buttons, so this only updates the drawn button named by "view".
                        // Views 0 to 3 are sit_0 to sit_3, and showing one also clears that seat's
                        // view; view 4 is the activity's exit button and receives the raw
                        // visibility value.
                        case 114:
                            view = msg.getData().getInt("view");
                            visibility = msg.getData().getInt("visibility");
                            switch (view) {
                                case 0:
                                    synchronized (myApp.playerLock) {
                                        // Callers pass View.VISIBLE (0) or View.INVISIBLE (4); any
                                        // value other than View.VISIBLE hides the button.
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.sit_0.setVisible(true);
                                            myApp.table.seatView[0].setPlayer(null);
                                        } else {
                                            myApp.table.sit_0.setVisible(false);
                                        }
                                    }
                                    break;
                                case 1:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.sit_1.setVisible(true);
                                            myApp.table.seatView[1].setPlayer(null);
                                        } else {
                                            myApp.table.sit_1.setVisible(false);
                                        }
                                    }
                                    break;
                                case 2:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.sit_2.setVisible(true);
                                            myApp.table.seatView[2].setPlayer(null);
                                        } else {
                                            myApp.table.sit_2.setVisible(false);
                                        }
                                    }
                                    break;
                                case 3:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.sit_3.setVisible(true);
                                            myApp.table.seatView[3].setPlayer(null);
                                        } else {
                                            myApp.table.sit_3.setVisible(false);
                                        }
                                    }
                                    break;
                                // The exit button is a real Android view, so the visibility value
                                // is applied unchanged.
                                case 4:
                                    ((GameBoard) getContext()).exitButton.setVisibility(visibility);
                                    break;
                                case 5:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.clear_t.setVisible(true);
                                        } else {
                                            myApp.table.clear_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 6:
                                    synchronized (myApp.playerLock) {
                                        // Showing the deal button also hides the activity's status
                                        // line.
                                        if (visibility == View.VISIBLE) {
                                            ((GameBoard) getContext()).statusText.setVisibility(View.INVISIBLE);
                                            myApp.table.deal_t.setVisible(true);
                                        } else {
                                            myApp.table.deal_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 7:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.chip1_t.setVisible(true);
                                        } else {
                                            myApp.table.chip1_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 8:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.chip2_t.setVisible(true);
                                        } else {
                                            myApp.table.chip2_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 9:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.chip3_t.setVisible(true);
                                        } else {
                                            myApp.table.chip3_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 10:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.chip4_t.setVisible(true);
                                        } else {
                                            myApp.table.chip4_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 11:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            // Before hit is shown, the local player's total is
                                            // spoken. With split_t inactive it is spoken at once;
                                            // otherwise it is queued followed by the split cue.
                                            // When h1A is above zero both h1 and h1A are spoken,
                                            // joined by OR_SOUND. Ids are SPEAKER_SOUNDS plus the
                                            // total, so a total of 14 plays SPEAKER_SOUNDS + 14.
                                            if (myApp.table.tb_me != null) {
                                                // a two card 21 needs no further action
                                                if (myApp.table.tb_me.hand2 == null && myApp.table.tb_me.hand1 != null && myApp.table.tb_me.hand1.length() == 4 && myApp.table.tb_me.h1 == 11 && myApp.table.tb_me.h1A == 21) {
                                                    // Returning here leaves hit_t as it was, so for this
                                                    // hand the request neither shows the button nor
                                                    // speaks; case 174 button 11 skips the same hand.
                                                    return;
                                                }
                                                // split_t inactive means createControls found no
                                                // split possible for this hand (state 10 in case
                                                // 133), so no split cue follows.
                                                if (myApp.table.split_t.getInactive()) {
                                                    if (myApp.table.tb_me.h1A > 0) {
                                                        int[] v = new int[]{BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h1, BlackJackSound.OR_SOUND, BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h1A};
                                                        speaker.speak(v);
                                                    } else {
                                                        speaker.speak(BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h1);
                                                    }
                                                } else if (myApp.table.tb_me.h1A > 0) {
                                                    int[] v = new int[]{BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h1, BlackJackSound.OR_SOUND, BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h1A, BlackJackSound.SPLIT};
                                                    speaker.speakQueued(v);
                                                } else {
                                                    int[] v = new int[]{BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h1, BlackJackSound.SPLIT};
                                                    speaker.speakQueued(v);
                                                }
                                            }
                                            // The button is shown after the speech is started or
                                            // queued, whether or not tb_me exists.
                                            myApp.table.hit_t.setVisible(true);
                                        } else {
                                            myApp.table.hit_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 12:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.stand_t.setVisible(true);
                                        } else {
                                            myApp.table.stand_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 13:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.double_t.setVisible(true);
                                        } else {
                                            myApp.table.double_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 14:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.split_t.setVisible(true);
                                        } else {
                                            myApp.table.split_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 15:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            // Showing the insurance yes button also queues the
                                            // insurance announcement; the no button, view 16,
                                            // shows without sound.
                                            speaker.speakQueued(BlackJackSound.INSURANCE);
                                            myApp.table.ins_yes_t.setVisible(true);
                                        } else {
                                            myApp.table.ins_yes_t.setVisible(false);
                                        }
                                    }
                                    break;
                                case 16:
                                    synchronized (myApp.playerLock) {
                                        if (visibility == View.VISIBLE) {
                                            myApp.table.ins_no_t.setVisible(true);
                                        } else {
                                            myApp.table.ins_no_t.setVisible(false);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Dismisses the progress dialog and hides the loading dialog when each is
                        // showing; any exception is ignored so the dialogs' state cannot stop the
                        // handler.
                        case 116:
                            try {
                                Log.i("DEBUG", "((GameBoard) getContext()).progressDialog.hide()");
                                if (((GameBoard) getContext()).progressDialog.isShowing()) {
                                    ((GameBoard) getContext()).progressDialog.dismiss();
                                }
                                if (((GameBoard) getContext()).loadingDialog.isShowing()) {
                                    ((GameBoard) getContext()).loadingDialog.hide();
                                }
                            } catch (Exception e) {
                            }
                            break;
                        // Dismisses the progress dialog if open, then finishes the activity with
                        // result code 168 and an empty intent; onStart posts this command when a
                        // reader daemon already exists.
                        case 117: {
                            try {
                                if (((GameBoard) getContext()).progressDialog.isShowing()) {
                                    ((GameBoard) getContext()).progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                            }
                            Intent exit_back_intent = new Intent();
                            ((GameBoard) getContext()).setResult(168, exit_back_intent);
                            ((GameBoard) getContext()).finish();
                            break;
                        }
                        // Counts the reconnect in the activity's connectionCounts[1] and runs
                        // MyAsyncTaskRecover, which stops, joins and rebuilds the reader and
                        // writer threads off the UI thread.
                        case 118:
                            Log.d("SOCKET", "Reconnect");
                            ((GameBoard) getContext()).connectionCounts[1]++;
                            MyAsyncTaskRecover myAsyncTask = new MyAsyncTaskRecover();
                            myAsyncTask.execute();
                            break;
                        // Posted by showAd; routing through the handler keeps ad view changes on
                        // the handler's thread.
                        case 119:
                            showAdv();
                            break;
                        // Posted by hideAd with the is_ins flag from createControls.
                        case 120: {
                            Boolean is_ins = msg.getData().getBoolean("is_ins");
                            hideAdv(is_ins);
                            break;
                        }
                        // Level-up feedback: plays the stars sound, then on the UI thread copies
                        // tb_info.level into playerInfoViews and, on API level 11 or later, floats
                        // the chip bonus over the local seat and fires two particle bursts. tb_me
                        // must be set, since its seat positions the effects.
                        case 123:
                            BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_STARS);
                            ((GameBoard) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (myApp.playerLock) {
                                        Table table = myApp.table;
                                    }
                                    int seat;
                                    // Reads the seat and updates the level display under
                                    // playerLock; the animations after it use only the saved seat
                                    // and do not hold the lock.
                                    synchronized (myApp.playerLock) {
                                        int level = myApp.table.tb_me.level;
                                        seat = myApp.table.tb_me.seat;
                                        myApp.table.playerInfoViews.setLevel(myApp.table.tb_info.level);
                                    }
                                    // The floating text and particles run only on API level 11 or
                                    // later; case 178 shows a toast with the level and bonus on
                                    // older devices instead.
                                    if (Build.VERSION.SDK_INT >= 11) {
                                        if (levelUpChips > 0L) {
                                            GameBoard board = (GameBoard) getContext();
                                            // Text size scales with GameBoard.uiScale, so 18 units
                                            // at a uiScale of 1.5 becomes 27.
                                            float textSize = GameBoard.uiScale * 18.0F;
                                            Paint paint = new Paint();
                                            paint.setTextSize(textSize);
                                            paint.setColor(-1);
                                            paint.setStyle(Paint.Style.FILL);
                                            paint.setAntiAlias(true);
                                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                                            String text = "+" + FormatMoney.formatShort(levelUpChips) + " chips";
                                            Rect rect = new Rect();
                                            // getTextBounds fills rect with the text's pixel
                                            // bounds for this paint; the placement below uses the
                                            // measured width of bonusText instead.
                                            paint.getTextBounds(text, 0, text.length(), rect);
                                            board.bonusText.setLayoutParams(params);
                                            board.bonusText.setVisibility(View.VISIBLE);
                                            board.bonusText.setText(text);
                                            board.bonusText.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
                                            board.bonusText.setTextSize(textSize);
                                            board.bonusText.setTextColor(Color.rgb(0, 255, 2));
                                            board.bonusText.setStroke(1.0F * GameBoard.uiScale
                                                    * CommonApplication.getInstance().displayMetrics.density, -16751104, Paint.Join.MITER, 4.0F);
                                            // measure(0, 0) passes two UNSPECIFIED specs, so the
                                            // measured size is the text's natural size, which the
                                            // margin arithmetic below needs.
                                            board.bonusText.measure(0, 0);
                                            float left = AllPrecomputations.SEAT_RECT[seat].left;
                                            // center the text horizontally over the seat, at its bottom edge
                                            params.leftMargin = (int) ((AllPrecomputations.SEAT_RECT[seat].width()
                                                    - board.bonusText.getMeasuredWidth()) * 0.5F + left);
                                            params.topMargin = (int) (AllPrecomputations.SEAT_RECT[seat].bottom
                                                    - board.bonusText.getMeasuredHeight());
                                            // A zero-length alpha animation to 0 makes the text
                                            // transparent before the set starts, so it does not
                                            // appear at full opacity at its new place.
                                            ObjectAnimator.ofFloat(board.bonusText, "alpha", new float[]{0.0F}).setDuration(0L).start();
                                            // The text rises by 50 density-scaled pixels over 2 s
                                            // while fading in during the first 0.5 s; the fade-out
                                            // starts after 1.5 s, so it ends together with the
                                            // rise at 2 s.
                                            ObjectAnimator moveUp = ObjectAnimator.ofFloat(board.bonusText, "translationY",
                                                    new float[]{0.0F, -50.0F * GameApp.density * GameBoard.uiScale}).setDuration(2000L);
                                            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(board.bonusText, "alpha", new float[]{0.0F, 1.0F}).setDuration(500L);
                                            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(board.bonusText, "alpha", new float[]{1.0F, 0.0F}).setDuration(500L);
                                            fadeOut.setStartDelay(1500L);
                                            AnimatorSet bonusAnimation = new AnimatorSet();
                                            bonusAnimation.play(moveUp).with(fadeIn).with(fadeOut);
                                            bonusAnimation.start();
                                        }
                                        // Both bursts use the activity's particlesAnchor and are
                                        // fired once; they differ in sprite image and angle range,
                                        // 90 to 180 degrees for the first and 90 to 300 for the
                                        // second.
                                        SpriteAnimation firstParticles = new SpriteAnimation((GameBoard) getContext(), 100, R.drawable.particles_gold, 1000L);
                                        firstParticles.setScaleRange(0.7F, 1.3F);
                                        firstParticles.setSpeedRange(0.1F, 0.15F);
                                        firstParticles.setAngleRange(90.0F, 180.0F);
                                        firstParticles.setFadeOut(200L);
                                        firstParticles.oneShot(((GameBoard) getContext()).particlesAnchor, 10);
                                        SpriteAnimation secondParticles = new SpriteAnimation((GameBoard) getContext(), 100, R.drawable.star_feedback_particle, 1000L);
                                        secondParticles.setScaleRange(0.7F, 1.3F);
                                        secondParticles.setSpeedRange(0.1F, 0.15F);
                                        secondParticles.setAngleRange(90.0F, 300.0F);
                                        secondParticles.setFadeOut(200L);
                                        secondParticles.oneShot(((GameBoard) getContext()).particlesAnchor, 10);
                                    }
                                }
                            });
                            break;
                        // Sets the progress bar to how far experience lies between the previous
                        // and next level bounds: prev 1000, next 2000 and experience 1500 give
                        // (1500 - 1000)/(2000 - 1000) = 0.5. The xp value from the message is
                        // shown as short money text beside it.
                        case 125:
                            synchronized (myApp.playerLock) {
                                GameBoard.experienceText = FormatMoney.formatShort(myApp.table.tb_info.experience);
                                float full_bar_value_float = (float) (myApp.table.tb_info.experience - myApp.table.tb_info.prev_level_experience) / (myApp.table.tb_info.next_level_experience - myApp.table.tb_info.prev_level_experience);
                                long xp = msg.getData().getLong("xp");
                                myApp.table.playerInfoViews.setProgress(full_bar_value_float, FormatMoney.formatShort(xp));
                            }
                            break;
                        case 127:
                            synchronized (myApp.syncLock) {
                            }
                            break;
                        // Stops the reader and writer through surfaceDestroyedCustom and then does
                        // what 183 does: binds the seat view to the player now stored under that
                        // seat's key in players, which may be null.
                        case 128:
                            surfaceDestroyedCustom();
                            // falls through
                        case 183:
                            synchronized (myApp.playerLock) {
                                seat = msg.getData().getInt("player_seat");
                                myApp.table.seatView[seat].setPlayer(myApp.table.players.get("" + seat));
                            }
                            break;
                        // Chooses the local player's move when this command arrives. A dealer 21
                        // whose first card is not an ace leaves everything untouched. On the local
                        // player's turn, a two-card 21 on a single hand queues STAND, or declines
                        // insurance when the dealer shows one card with h1 of 1 and insurance is
                        // still 0. Any other situation rebuilds the controls through
                        // createControls.
                        case 132: {
                            Table s;
                            synchronized (myApp.playerLock) {
                                s = myApp.table;
                            }
                            int game_score;
                            synchronized (myApp.playerLock) {
                                game_score = myApp.table.gc.player_state;
                            }

                            // A fresh dealer record is filled with motherTP's hand and has
                            // calculateMotherValues(true) run on it, so the totals tested below
                            // are computed on that separate record.
                            TablePlayer p = new TablePlayer(TablePlayer.MOTHER);
                            if (s.motherTP != null && s.motherTP.hand1 != null && s.motherTP.hand1.length() > 0) {
                                p.hand1 = s.motherTP.hand1;
                                p.calculateMotherValues(true);
                            }
                            synchronized (myApp.playerLock) {
                                boolean is_go = false;
                                boolean stand = true;
                                boolean hit;
                                // The first card is the first two characters read as a number;
                                // (number % 13) + 1 equals 1 for 0, 13, 26 and 39, which the
                                // existing note calls an ace.
                                if (p != null && p.h1 == 21 && p.hand1 != null && p.hand1.length() > 0 && p.hand1.substring(0, 2) != null && (Integer.parseInt(p.hand1.substring(0, 2)) % 13) + 1 != 1) {
                                    // dealer has 21 and the first card is not an ace
                                    stand = false;
                                    hit = false;
                                } else if (myApp.table.tb_me != null && myApp.table.tb_me.seat == s.gc.who_is_playing && (myApp.table.tb_me.h1 == 21 || myApp.table.tb_me.h1A == 21) && myApp.table.tb_me.hand1 != null && myApp.table.tb_me.hand1.length() == 4 && myApp.table.tb_me.hand2 == null) {
                                    hit = false;
                                    if (myApp.table.tb_me != null && myApp.table.tb_me.insurance == 0 && s.motherTP != null && s.motherTP.hand1 != null && myApp.table.tb_me.cards1.size() == 2 && myApp.table.tb_me.hand2 == null && s.motherTP.hand1.length() == 4 && s.motherTP.h1 == 1) {
                                        is_go = true;
                                        stand = false;
                                    }
                                } else {
                                    hit = true;
                                    stand = false;
                                }

                                // At most one path runs: is_go queues INSURANCE, stand queues
                                // STAND, and hit rebuilds the controls. After the dealer-21 branch
                                // all three are false and nothing is sent.
                                if (is_go) {
                                    TablePlayer p2 = myApp.table.players.get("" + myApp.table.tb_me.seat);
                                    TablePlayer me = myApp.table.tb_me;
                                    // Insurance 2 is the value that button 16, the no button, also
                                    // stores, and the same INSURANCE message goes to the engine.
                                    p2.insurance = 2;
                                    me.insurance = 2;
                                    EngineMessage msg2 = new EngineMessage(EngineMessage.INSURANCE);
                                    msg2.setPlayer(myApp.table.tb_me);
                                    engineDaemon.enqueue(msg2);
                                } else if (stand) {
                                    EngineMessage msg2 = new EngineMessage(EngineMessage.STAND);
                                    msg2.setPlayer(myApp.table.tb_me);
                                    engineDaemon.enqueue(msg2);
                                } else if (hit) {
                                    createControls(s, myApp.table.tb_me, false, game_score);
                                }
                            }
                            break;
                        }
                        // Enables or disables double (view 20) or split (view 21): state 10 marks
                        // the button inactive and any other state, 1 in createControls, makes it
                        // active again; other views are ignored.
                        case 133: {
                            view = msg.getData().getInt("view");
                            int state = msg.getData().getInt("state");

                            if (view == 20) {
                                synchronized (myApp.playerLock) {
                                    if (state == 10) {
                                        myApp.table.double_t.setInactive(true);
                                    } else {
                                        myApp.table.double_t.setInactive(false);
                                    }
                                }
                            } else if (view == 21) {
                                synchronized (myApp.playerLock) {
                                    if (state == 10) {
                                        myApp.table.split_t.setInactive(true);
                                    } else {
                                        myApp.table.split_t.setInactive(false);
                                    }
                                }
                            }
                            break;
                        }
                        // The chat line is added to the activity's chat list in all cases; the
                        // seat bubble is shown only when message_sound is set and sender_seat is 0
                        // or more, since speaks and the seat queues are indexed by seat.
                        case 135: {
                            String sender_name = msg.getData().getString("sender_name");
                            String text = msg.getData().getString("string_msg");
                            Long sender_usr_id = msg.getData().getLong("sender_usr_id");
                            Boolean message_sound = msg.getData().getBoolean("message_sound");
                            Integer sender_seat = msg.getData().getInt("sender_seat");

                            if (message_sound && sender_seat >= 0) {
                                handleChatMessage(new CMessage(sender_usr_id, sender_seat, sender_name, text));
                            }

                            ((GameBoard) getContext()).addChatMessage(new CMessage(sender_usr_id, sender_seat, sender_name, text));
                            break;
                        }
                        // Each of these finishes the activity with the command number itself as
                        // the result code, so the calling activity tells them apart by that code
                        // alone.
                        case 148:
                        case 150:
                        case 162:
                        case 169:
                        case 170:
                        case 171:
                        case 172:
                        case 173:
                        case 6003: {
                            Intent intent = new Intent();
                            ((GameBoard) getContext()).setResult(cmd, intent);
                            ((GameBoard) getContext()).finish();
                            break;
                        }
                        // Same level bands as the constructor, here setting the second set of zone
                        // images on the player info panel.
                        case 149:
                            synchronized (myApp.playerLock) {
                                if (myApp.table.tb_info.level < 10) {
                                    myApp.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.beginner2));
                                } else if (myApp.table.tb_info.level < 28) {
                                    myApp.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.amateur2));
                                } else if (myApp.table.tb_info.level < 118) {
                                    myApp.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.advanced2));
                                } else if (myApp.table.tb_info.level < 298) {
                                    myApp.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.pro2));
                                } else {
                                    myApp.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.mega2));
                                }
                            }
                            break;
                        // Finishes with result 158 and the current table id in "table_id", so the
                        // caller gets the table to open again.
                        case 158: {
                            Intent intent = new Intent();
                            intent.putExtra("table_id", myApp.tableId);
                            ((GameBoard) getContext()).setResult(158, intent);
                            Log.i("DEBUG", "re-enter table");
                            ((GameBoard) getContext()).finish();
                            break;
                        }
                        // Result code -1 is Activity.RESULT_OK.
                        case 161: {
                            Intent intent = new Intent();
                            ((GameBoard) getContext()).setResult(-1, intent);
                            ((GameBoard) getContext()).finish();
                            break;
                        }
                        case 163: {
                            Intent intent = new Intent();
                            Log.i("DEBUG", "finish-gotoTournamentsFinishedTournament");
                            ((GameBoard) getContext()).setResult(163, intent);
                            ((GameBoard) getContext()).finish();
                            break;
                        }
                        // Button presses posted by sendMessage, with "view" naming the button.
                        // Most game buttons read gc.player_state under playerLock first and ignore
                        // the press when it is 2 or less.
                        case 174:
                            view = msg.getData().getInt("view");
                            switch (view) {
                                // Seat buttons 0 to 3 pass their index to the activity's
                                // onSeatTouched; an exception there is logged and the click sound
                                // still plays.
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    try {
                                        ((GameBoard) getContext()).onSeatTouched(view);
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_GENERAL_BUTTON);
                                    break;
                                case 5:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                // A break inside the synchronized block releases the
                                                // lock and leaves this inner switch case, which also
                                                // skips the button sound after it.
                                                break;
                                            }
                                            // Button 5 resets the pending bet to a tenth of the
                                            // table's minimum buy-in, or to the whole balance when
                                            // that is smaller: minBuyIn 2000 and balance 150 give
                                            // chipUnit 150 instead of 200.
                                            long minimum_deal_bet = myApp.table.minBuyIn / 10;

                                            if (myApp.table.tb_me != null) {
                                                if (myApp.table.tb_me.balance >= minimum_deal_bet) {
                                                    GameBoard.chipUnit = minimum_deal_bet;
                                                } else {
                                                    GameBoard.chipUnit = myApp.table.tb_me.balance;
                                                }
                                                GameBoard.chipUnitText = FormatMoney.formatShort(GameBoard.chipUnit);
                                            }
                                        }
                                        BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_GENERAL_BUTTON);
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                // Button 6 places the bet: it hides deal, clear and the four chip
                                // buttons (4 in table_buttons means hidden), subtracts chipUnit
                                // from the local balance at once so the seat already shows the
                                // reduced amount, and queues a BET message carrying chipUnit for
                                // the engine.
                                case 6:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                break;
                                            }

                                            myApp.table.table_buttons[6] = 4;
                                            myApp.table.table_buttons[5] = 4;

                                            myApp.table.deal_t.setVisible(false);
                                            myApp.table.clear_t.setVisible(false);
                                            myApp.table.chip1_t.setVisible(false);
                                            myApp.table.chip2_t.setVisible(false);
                                            myApp.table.chip3_t.setVisible(false);
                                            myApp.table.chip4_t.setVisible(false);

                                            myApp.table.table_buttons[7] = 4;
                                            myApp.table.table_buttons[8] = 4;
                                            myApp.table.table_buttons[9] = 4;
                                            myApp.table.table_buttons[10] = 4;

                                            EngineMessage msg2 = new EngineMessage(EngineMessage.BET);
                                            msg2.setAmount(GameBoard.chipUnit);
                                            myApp.table.tb_me.progress_time = -1;
                                            myApp.table.tb_me.balance -= GameBoard.chipUnit;
                                            myApp.table.tb_me.balance_rounded = FormatMoney.formatShort(myApp.table.tb_me.balance);
                                            // tb_me is stored back under its seat key so players
                                            // and tb_me hold the same updated record.
                                            myApp.table.players.put("" + myApp.table.tb_me.seat, myApp.table.tb_me);
                                            engineDaemon.enqueue(msg2);
                                        }
                                        BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_GENERAL_BUTTON);
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                // Chip buttons 7 to 10 add chipValues[chip_index] to
                                // chipValues[chip_index + 3] to the pending bet only while the
                                // balance covers the new total. Example: chip_index 2, chipUnit
                                // 500 and balance 800; button 7 would need 500 + 500 = 1000, so it
                                // plays the alert sound and leaves chipUnit at 500.
                                case 7:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                break;
                                            }
                                            if (myApp.table.tb_me != null) {
                                                if (myApp.table.tb_me.balance >= GameBoard.chipUnit + chipValues[chip_index]) {
                                                    BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_CHIPS);
                                                    GameBoard.chipUnit += chipValues[chip_index];
                                                    GameBoard.chipUnitText = FormatMoney.formatShort(GameBoard.chipUnit);
                                                } else {
                                                    BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_ALERT);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                case 8:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                break;
                                            }
                                            if (myApp.table.tb_me != null) {
                                                if (myApp.table.tb_me.balance >= GameBoard.chipUnit + chipValues[chip_index + 1]) {
                                                    BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_CHIPS);
                                                    GameBoard.chipUnit += chipValues[chip_index + 1];
                                                    GameBoard.chipUnitText = FormatMoney.formatShort(GameBoard.chipUnit);
                                                } else {
                                                    BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_ALERT);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                case 9:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                break;
                                            }
                                            if (myApp.table.tb_me != null) {
                                                if (myApp.table.tb_me.balance >= GameBoard.chipUnit + chipValues[chip_index + 2]) {
                                                    BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_CHIPS);
                                                    GameBoard.chipUnit += chipValues[chip_index + 2];
                                                    GameBoard.chipUnitText = FormatMoney.formatShort(GameBoard.chipUnit);
                                                } else {
                                                    BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_ALERT);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                case 10:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                break;
                                            }
                                            if (myApp.table.tb_me != null) {
                                                if (myApp.table.tb_me.balance >= GameBoard.chipUnit + chipValues[chip_index + 3]) {
                                                    BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_CHIPS);
                                                    GameBoard.chipUnit += chipValues[chip_index + 3];
                                                    GameBoard.chipUnitText = FormatMoney.formatShort(GameBoard.chipUnit);
                                                } else {
                                                    BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_ALERT);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                // Button 11 hits: a two-card hand with h1 11 and h1A 21 is ignored
                                // here as in case 114. Otherwise one HIT is queued and hit_t is
                                // made inactive; while it stays inactive further presses are
                                // dropped, so a quick double tap sends a single hit.
                                case 11:
                                    synchronized (myApp.playerLock) {
                                        if (myApp.table.gc.player_state <= 2) {
                                            break;
                                        }
                                        if (myApp.table.tb_me != null && myApp.table.tb_me.hand1 != null && myApp.table.tb_me.hand2 == null && myApp.table.tb_me.hand1.length() == 4 && myApp.table.tb_me.h1 == 11 && myApp.table.tb_me.h1A == 21) {
                                            break;
                                        }
                                        // no hit on a hand that already has 21
                                        if ((!(myApp.table.tb_me != null && myApp.table.tb_me.hand1 != null && myApp.table.tb_me.hand_playing == 1 && (myApp.table.tb_me.h1 == 21 || (myApp.table.tb_me.h1 == 11 && myApp.table.tb_me.h1A == 21))) && (myApp.table.tb_me == null || myApp.table.tb_me.hand2 == null || myApp.table.tb_me.hand_playing != 2 || (myApp.table.tb_me.h2 != 21 && (myApp.table.tb_me.h2 != 11 || myApp.table.tb_me.h2A != 21)))) && !myApp.table.hit_t.getInactiveInternal()) {
                                            myApp.table.hit_t.setInactiveInternal(true);
                                            if (myApp.table.tb_me != null) {
                                                EngineMessage msg2 = new EngineMessage(EngineMessage.HIT);
                                                msg2.setPlayer(myApp.table.tb_me);
                                                engineDaemon.enqueue(msg2);
                                            }
                                            // The button is re-enabled 300 ms later on this view's
                                            // thread; the table is checked first since it may have
                                            // been cleared by then.
                                            postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (myApp.table != null) {
                                                        myApp.table.hit_t.setInactiveInternal(false);
                                                    }
                                                }
                                            }, 300);
                                        }
                                    }
                                    break;
                                // Button 12 queues STAND for the local player; nothing changes
                                // locally before the engine handles it.
                                case 12:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                break;
                                            }
                                            if (myApp.table.tb_me != null) {
                                                EngineMessage msg2 = new EngineMessage(EngineMessage.STAND);
                                                msg2.setPlayer(myApp.table.tb_me);
                                                engineDaemon.enqueue(msg2);
                                            }
                                        }
                                        BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_GENERAL_BUTTON);
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                // Button 13 doubles: chipUnit doubles and the seat balance drops
                                // by the new chipUnit / 2, the original bet. In normal mode
                                // tb_me.bet doubles too; in the other mode bet stays and
                                // playMother pays doubled hands from is_double. Normal mode with
                                // chipUnit 200: chipUnit becomes 400 and the stake text 400, or
                                // 500 when insured (400 + 400/4).
                                case 13:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                break;
                                            }
                                            if (myApp.table.tb_me != null && myApp.table.tb_me.hand1 != null && myApp.table.tb_me.hand2 == null && myApp.table.tb_me.hand1.length() == 4 && myApp.table.tb_me.h1 == 11 && myApp.table.tb_me.h1A == 21) {
                                                break;
                                            }
                                            if (myApp.table.gameMode == Constants.GameMode.NORMAL) {
                                                if (myApp.table.tb_me != null) {
                                                    GameBoard.chipUnit = GameBoard.chipUnit * 2;
                                                    if (myApp.table.tb_me.insurance == 1) {
                                                        GameBoard.chipUnitText = FormatMoney.formatShort(GameBoard.chipUnit + GameBoard.chipUnit / 4);
                                                    } else {
                                                        GameBoard.chipUnitText = FormatMoney.formatShort(GameBoard.chipUnit);
                                                    }
                                                    myApp.table.tb_me.bet += myApp.table.tb_me.bet;
                                                    myApp.table.tb_me.is_double = 1;
                                                    EngineMessage msg2 = new EngineMessage(EngineMessage.HIT);
                                                    msg2.setPlayer(myApp.table.tb_me);
                                                    msg2.doubleBet = true;
                                                    TablePlayer p = myApp.table.players.get("" + myApp.table.tb_me.seat);
                                                    p.balance -= GameBoard.chipUnit / 2;
                                                    p.balance_rounded = FormatMoney.formatShort(p.balance);
                                                    p.is_double = 1;
                                                    myApp.table.seatView[myApp.table.tb_me.seat].setChips(p.balance_rounded);
                                                    engineDaemon.enqueue(msg2);
                                                }
                                            } else {
                                                if (myApp.table.tb_me != null) {
                                                    // Here the text is computed from the old chipUnit
                                                    // before doubling: 200 gives 200 + 200 = 400, or 200
                                                    // + 300 = 500 when insured, matching the normal-mode
                                                    // figures.
                                                    GameBoard.chipUnitText = FormatMoney.formatShort(GameBoard.chipUnit + ((myApp.table.tb_me.insurance == 1) ? (3 * GameBoard.chipUnit / 2) : GameBoard.chipUnit));
                                                    GameBoard.chipUnit = 2 * GameBoard.chipUnit;
                                                    myApp.table.tb_me.is_double = 1;
                                                    EngineMessage msg2 = new EngineMessage(EngineMessage.HIT);
                                                    msg2.setPlayer(myApp.table.tb_me);
                                                    msg2.doubleBet = true;
                                                    TablePlayer p = myApp.table.players.get("" + myApp.table.tb_me.seat);
                                                    p.balance -= GameBoard.chipUnit / 2;
                                                    p.is_double = 1;
                                                    p.balance_rounded = FormatMoney.formatShort(p.balance);
                                                    myApp.table.seatView[myApp.table.tb_me.seat].setChips(p.balance_rounded);
                                                    engineDaemon.enqueue(msg2);
                                                }
                                            }
                                        }
                                        BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_GENERAL_BUTTON);
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                // Button 14 splits: another bet comes off the seat balance, the
                                // seat view splits and SPLIT is queued. The stake text becomes
                                // twice chipUnit, plus half a chipUnit when insured, so chipUnit
                                // 200 shows 400, or 500 with insurance.
                                case 14:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                break;
                                            }
                                            if (myApp.table.tb_me != null) {
                                                if (myApp.table.tb_me.insurance == 1) {
                                                    GameBoard.chipUnitText = FormatMoney.formatShort(2 * GameBoard.chipUnit + GameBoard.chipUnit / 2);
                                                } else {
                                                    GameBoard.chipUnitText = FormatMoney.formatShort(2 * GameBoard.chipUnit);
                                                }
                                                EngineMessage msg2 = new EngineMessage(EngineMessage.SPLIT);
                                                msg2.setPlayer(myApp.table.tb_me);
                                                TablePlayer p = myApp.table.players.get("" + myApp.table.tb_me.seat);
                                                p.balance -= p.bet;
                                                p.balance_rounded = FormatMoney.formatShort(p.balance);
                                                myApp.table.seatView[myApp.table.tb_me.seat].setChips(p.balance_rounded);
                                                myApp.table.seatView[myApp.table.tb_me.seat].split();
                                                engineDaemon.enqueue(msg2);
                                            }
                                        }
                                        BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_GENERAL_BUTTON);
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                // Button 15 buys insurance when the balance covers half of
                                // chipUnit. Both buttons hide, insurance becomes 1, half the bet
                                // leaves the balance and INSURANCE is queued; with bet and
                                // chipUnit 200 the balance drops by 100 and the stake text becomes
                                // 300. Otherwise a toast and the alert sound.
                                case 15:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                break;
                                            }
                                            if (myApp.table.tb_me.balance >= GameBoard.chipUnit / 2) {

                                                myApp.table.table_buttons[15] = 4;
                                                myApp.table.table_buttons[16] = 4;

                                                myApp.table.ins_no_t.setVisible(false);
                                                myApp.table.ins_yes_t.setVisible(false);

                                                if (myApp.table.tb_me != null) {
                                                    GameBoard.chipUnitText = FormatMoney.formatShort(3 * GameBoard.chipUnit / 2);
                                                    myApp.table.tb_me.insurance = 1;
                                                    EngineMessage msg2 = new EngineMessage(EngineMessage.INSURANCE);
                                                    msg2.setPlayer(myApp.table.tb_me);
                                                    TablePlayer p = myApp.table.players.get("" + myApp.table.tb_me.seat);
                                                    p.balance -= p.bet / 2;
                                                    p.balance_rounded = FormatMoney.formatShort(p.balance);
                                                    p.insurance = 1;
                                                    engineDaemon.enqueue(msg2);
                                                }
                                                BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_GENERAL_BUTTON);
                                            } else {
                                                GameApp.getInstance().showToastShort(getContext().getString(R.string.not_enough_chips), true);
                                                BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_ALERT);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                // Button 16 declines insurance: both buttons hide, insurance
                                // becomes 2 on the players entry and on tb_me, and an INSURANCE
                                // message is still queued, the same one case 132 sends.
                                case 16:
                                    try {
                                        synchronized (myApp.playerLock) {
                                            if (myApp.table.gc.player_state <= 2) {
                                                break;
                                            }
                                            myApp.table.table_buttons[15] = 4;
                                            myApp.table.ins_no_t.setVisible(false);
                                            myApp.table.ins_yes_t.setVisible(false);
                                            myApp.table.table_buttons[16] = 4;
                                            TablePlayer p = myApp.table.players.get("" + myApp.table.tb_me.seat);
                                            TablePlayer me = myApp.table.tb_me;
                                            p.insurance = 2;
                                            me.insurance = 2;
                                            EngineMessage msg2 = new EngineMessage(EngineMessage.INSURANCE);
                                            msg2.setPlayer(myApp.table.tb_me);
                                            engineDaemon.enqueue(msg2);
                                        }
                                        BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_GENERAL_BUTTON);
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                    // avatars of seats 0 to 3
                                    try {
                                        int game_score;
                                        synchronized (myApp.playerLock) {
                                            game_score = myApp.table.gc.player_state;
                                        }
                                        if (game_score <= 2) {
                                            break;
                                        }
                                        TablePlayer p;
                                        synchronized (myApp.playerLock) {
                                            p = myApp.table.players.get("" + (view - 22));
                                        }
                                        if (p != null) {
                                            ((GameBoard) getContext()).showGifts(Long.valueOf(p.user_id));
                                        }
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                    break;
                                // Buttons 191 to 193 of the drawn exit menu forward to the
                                // activity's hideExitMenu, onLeaveConfirmed and onExitClicked.
                                case 191:
                                    ((GameBoard) getContext()).hideExitMenu();
                                    break;
                                case 192:
                                    ((GameBoard) getContext()).onLeaveConfirmed();
                                    break;
                                case 193:
                                    ((GameBoard) getContext()).onExitClicked();
                                    break;
                                // Sound toggles 198 (voice), 199 (music), 200 (effects) and 202
                                // (radio) flip the matching soundsM flag, save it with putBoolean
                                // and apply it at once. The constructor reads the voice key back
                                // with a default of true.
                                case 198:
                                    synchronized (myApp.playerLock) {
                                        if (myApp.table.soundsM.isEnabledVoice()) {
                                            CommonApplication.getInstance().putBoolean(getContext().getString(R.string.setting_voice), false);
                                            speaker.setMuted(true);
                                            myApp.table.soundsM.setEnabledVoice(false);
                                        } else {
                                            CommonApplication.getInstance().putBoolean(getContext().getString(R.string.setting_voice), true);
                                            speaker.setMuted(false);
                                            myApp.table.soundsM.setEnabledVoice(true);
                                        }
                                    }
                                    break;
                                case 199:
                                    synchronized (myApp.playerLock) {
                                        if (myApp.table.soundsM.enabledMusic) {
                                            CommonApplication.getInstance().putBoolean(getContext().getString(R.string.music_enabled), false);
                                            ((GameBoard) getContext()).setMusicEnabled(false);
                                            myApp.table.soundsM.setEnabledMusic(false);
                                        } else {
                                            CommonApplication.getInstance().putBoolean(getContext().getString(R.string.music_enabled), true);
                                            ((GameBoard) getContext()).setMusicEnabled(true);
                                            myApp.table.soundsM.setEnabledMusic(true);
                                        }
                                    }
                                    break;
                                case 200:
                                    synchronized (myApp.playerLock) {
                                        if (myApp.table.soundsM.enabledEffect) {
                                            BlackJackResources.getBlackJackSoundManager().mute();
                                            CommonApplication.getInstance().putBoolean(getContext().getString(R.string.pref_sfx), false);
                                            myApp.table.soundsM.setEnabledEffect(false);
                                        } else {
                                            BlackJackResources.getBlackJackSoundManager().unmute();
                                            CommonApplication.getInstance().putBoolean(getContext().getString(R.string.pref_sfx), true);
                                            myApp.table.soundsM.setEnabledEffect(true);
                                        }
                                    }
                                    break;
                                // Turning the radio off pauses it when the activity's feedFmActive
                                // flag is set, hides its toggle and panel, and switches music back
                                // on. Turning it on needs feedfm_privilege 1 in the login
                                // response; music is then switched off. Without that privilege the
                                // press does nothing.
                                case 202:
                                    synchronized (myApp.playerLock) {
                                        if (myApp.table.soundsM.isEnabledRadio()) {
                                            CommonApplication.getInstance().putBoolean(getContext().getString(R.string.feedfm_enabled), false);

                                            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.RADIO_PAUSE);
                                            myApp.table.soundsM.setEnabledRadio(false);
                                            myApp.table.soundsM.setEnabledMusic(true);

                                            if (((GameBoard) getContext()).feedFmActive) {
                                                GameApp.feedFm.pause();
                                            }

                                            ((GameBoard) getContext()).radioView.getToggle().setVisibility(View.GONE);

                                            CommonApplication.getInstance().putBoolean(getContext().getString(R.string.music_enabled), true);
                                            ((GameBoard) getContext()).setMusicEnabled(true);

                                            if (((GameBoard) getContext()).radioPanel != null) {
                                                ((GameBoard) getContext()).radioPanel.setVisibility(View.GONE);
                                            }
                                        } else if (CommonApplication.getInstance().mainResponse.feedfm_privilege == 1) {
                                            CommonApplication.getInstance().putBoolean(getContext().getString(R.string.feedfm_enabled), true);

                                            myApp.table.soundsM.setEnabledRadio(true);

                                            if (((GameBoard) getContext()).feedFmActive && CommonApplication.getInstance().mainResponse.feedfm_privilege == 1) {
                                                GameApp.feedFm.play();
                                            } else {
                                                GameApp.feedFm.pause();
                                            }

                                            ((GameBoard) getContext()).radioView.getToggle().setVisibility(View.VISIBLE);
                                            ((GameBoard) getContext()).radioView.getToggle().setChecked(false);

                                            ((GameBoard) getContext()).setMusicEnabled(false);
                                            myApp.table.soundsM.setEnabledMusic(false);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Speaks the local player's result for the hand in "hand": the bust cue
                        // when either total of that hand is above 21; otherwise, with a hand
                        // present, a fixed sound when the A total is 21, both totals joined by
                        // OR_SOUND when the A total is above zero, or the plain total.
                        case 176:
                            synchronized (myApp.playerLock) {
                                int hand = msg.getData().getInt("hand");

                                if (hand == 1 && myApp.table != null && (myApp.table.tb_me.h1 > 21 || myApp.table.tb_me.h1A > 21)) {
                                    speaker.speakQueued(BlackJackSound.SOUND_BUST);
                                } else if (hand == 2 && myApp.table != null && (myApp.table.tb_me.h2 > 21 || myApp.table.tb_me.h2A > 21)) {
                                    speaker.speakQueued(BlackJackSound.SOUND_BUST);
                                } else if (myApp.table != null && myApp.table.tb_me.hand1 != null && hand == 1) {
                                    if (myApp.table != null && myApp.table.tb_me.h1A == 21) {
                                        speaker.speak(65597);
                                    } else if (myApp.table != null && myApp.table.tb_me.h1A > 0) {
                                        int[] v = new int[]{BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h1, BlackJackSound.OR_SOUND, BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h1A};
                                        speaker.speak(v);
                                    } else {
                                        speaker.speak(BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h1);
                                    }
                                } else if (myApp.table != null && myApp.table.tb_me.hand2 != null && hand == 2) {
                                    if (myApp.table != null && myApp.table.tb_me.h2A == 21) {
                                        speaker.speak(65597);
                                    } else if (myApp.table != null && myApp.table.tb_me.h2A > 0) {
                                        int[] v = new int[]{BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h2, BlackJackSound.OR_SOUND, BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h2A};
                                        speaker.speak(v);
                                    } else {
                                        speaker.speak(BlackJackSound.SPEAKER_SOUNDS + myApp.table.tb_me.h2);
                                    }
                                }
                            }
                            break;
                        // Posted by sendSoundMessage so sound effects are played from the
                        // handler's thread.
                        case 177: {
                            int sound = msg.getData().getInt("sound");
                            BlackJackResources.getBlackJackSoundManager().play(sound);
                            break;
                        }
                        // In normal mode: keeps the chip bonus for case 123, toasts the new level
                        // on devices below API 11, reports an analytics event on reaching level 2,
                        // and updates the shuffle indicator, animated when shuffling is 1 and
                        // otherwise just the round count. A rounds_to_shuffle of 0 or less leaves
                        // the indicator alone.
                        case 178:
                            if (myApp.table.gameMode == Constants.GameMode.NORMAL) {
                                Integer levelup = msg.getData().getInt("level_up");
                                levelUpChips = msg.getData().getLong("chips_bonus");
                                msg.getData().getInt("show_bonus_dialog");
                                if (levelup > 0) {
                                    if (Build.VERSION.SDK_INT < 11) {
                                        GameApp.getInstance().showToastShort("You just reached Level " + levelup + "!\n      +" + levelUpChips + " Chips!", true);
                                    }
                                    if (levelup == 2) {
                                        Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.REACH_L2.getValue()));
                                    }
                                }
                                int rounds_to_shuffle = msg.getData().getInt("rounds_to_shuffle");
                                int shuffling = msg.getData().getInt("shuffling");
                                if (rounds_to_shuffle > 0) {
                                    if (shuffling == 1) {
                                        myApp.table.shuffleInfo.shuffling(rounds_to_shuffle, 1500, 10);
                                    } else {
                                        myApp.table.shuffleInfo.setRounds(rounds_to_shuffle);
                                    }
                                }
                            } else {
                                synchronized (myApp.playerLock) {
                                    msg.getData().getInt("rounds_to_shuffle");
                                }
                            }
                            break;
                        // gift_id arrives as an int and is widened to long for loadGiftImage.
                        case 179: {
                            long gift_id = msg.getData().getInt("gift_id");
                            ((GameBoard) getContext()).loadGiftImage(gift_id);
                            break;
                        }
                        // Copies tb_info.score_rounded, the short chip text, into the info panel.
                        case 180:
                            synchronized (myApp.playerLock) {
                                myApp.table.playerInfoViews.setChips(myApp.table.tb_info.score_rounded.toString());
                            }
                            break;
                        // A negative seat clears all four seat views, any other value just that
                        // seat's view.
                        case 184:
                            synchronized (myApp.playerLock) {
                                seat = msg.getData().getInt("player_seat");
                                if (seat < 0) {
                                    myApp.table.seatView[0].setPlayer(null);
                                    myApp.table.seatView[1].setPlayer(null);
                                    myApp.table.seatView[2].setPlayer(null);
                                    myApp.table.seatView[3].setPlayer(null);
                                } else {
                                    myApp.table.seatView[seat].setPlayer(null);
                                }
                            }
                            break;
                        case 185:
                            synchronized (myApp.playerLock) {
                            }
                            break;
                        // Finishes a seat's round display: score animation, the seat's balance
                        // text, and result1 and result2 reset to -1 for the next round. For the
                        // local player it first speaks the outcome, preferring win over loss over
                        // push when the two hands differ, with no cue for bust, and in a
                        // tournament announces rounds and the leader.
                        case 186:
                            synchronized (myApp.playerLock) {
                                seat = msg.getData().getInt("player_seat");
                                if (msg.getData().getBoolean("is_me")) {
                                    if (myApp.table != null && ((GameBoard) getContext()).gameMode == Constants.GameMode.TOURNAMENT) {
                                        // The opponent is taken as seat 1 when the local player
                                        // sits at seat 0 and as seat 0 otherwise.
                                        int seatr = (myApp.table.tb_me.seat == 0) ? 1 : 0;
                                        TablePlayer seatrP = myApp.table.players.get("" + seatr);
                                        if (seatrP != null) {
                                            // The opponent's total counts chips still animating
                                            // back to that seat, so the comparison uses the
                                            // balance as it will be after the animation.
                                            long tital_b = seatrP.balance + seatrP.chips_animate_user_in_value;
                                            if (myApp.table != null && ((GameBoard) getContext()).gameMode == Constants.GameMode.TOURNAMENT && seatrP != null && myApp.table.tb_me.balance > 0 && tital_b > 0) {

                                                // Rounds 3 and 5 get spoken cues, round 1 shows the
                                                // final-round banner; other counts show nothing.
                                                if (myApp.table.rounds == 3) {
                                                    speaker.speakQueued(BlackJackSound.THREE_ROUND);
                                                } else if (myApp.table.rounds == 5) {
                                                    speaker.speakQueued(BlackJackSound.FIVE_ROUND);
                                                } else if (myApp.table.rounds == 1) {
                                                    ((GameBoard) getContext()).tourInfoView.setText("FINAL ROUND", true);
                                                    ((GameBoard) getContext()).tourInfoView.animateTour();
                                                }

                                                // announce a lead of at least 20 percent once per leader change
                                                if (lastWinnerId != myApp.table.tb_me.user_id && myApp.table.tb_me.balance >= tital_b * 1.2f) {
                                                    lastWinnerId = myApp.table.tb_me.user_id;
                                                    Log.i("tour", "I am first");
                                                    speaker.speakQueued(BlackJackSound.YOU_FIRST);
                                                } else if (lastWinnerId != seatrP.user_id && tital_b >= myApp.table.tb_me.balance * 1.2f) {
                                                    lastWinnerId = seatrP.user_id;
                                                    Log.i("tour", "opp first");
                                                    speaker.speakQueued(BlackJackSound.OPP_FIRST);
                                                }
                                            }
                                        }
                                    }

                                    if (myApp.table.seatView[seat].result1 == TablePlayer.WIN || myApp.table.seatView[seat].result2 == TablePlayer.WIN) {
                                        speaker.speakQueued(BlackJackSound.SOUND_WIN2);
                                        myApp.table.seatView[seat].playWinningAnimation();
                                    } else if (myApp.table.seatView[seat].result1 == TablePlayer.LOOSE || myApp.table.seatView[seat].result2 == TablePlayer.LOOSE) {
                                        speaker.speakQueued(BlackJackSound.SOUND_LOOSE);
                                    } else if (myApp.table.seatView[seat].result1 == TablePlayer.BUST || myApp.table.seatView[seat].result2 == TablePlayer.BUST) {
                                        // no announcement for a bust
                                    } else if (myApp.table.seatView[seat].result1 == TablePlayer.TIE || myApp.table.seatView[seat].result2 == TablePlayer.TIE) {
                                        speaker.speakQueued(BlackJackSound.SOUND_PUSH);
                                    }
                                }
                                // Runs for every seat, not only the local one, so each seat's
                                // chips update when its result is shown.
                                myApp.table.seatView[seat].playScoreAnimation();
                                myApp.table.seatView[seat].setChips(myApp.table.players.get("" + seat).balance_rounded);
                                myApp.table.seatView[seat].result1 = -1;
                                myApp.table.seatView[seat].result2 = -1;
                            }
                            break;
                        // Shows the text from the message in the tournament banner with the
                        // non-highlighted style; the "time" value is read but not applied.
                        case 187: {
                            String text = msg.getData().getString("text");
                            msg.getData().getInt("time");
                            ((GameBoard) getContext()).tourInfoView.setText(text, false);
                            ((GameBoard) getContext()).tourInfoView.animateTour();
                            break;
                        }
                        // Hides the banner and shows the round counter with the number from
                        // "rounds".
                        case 188: {
                            ((GameBoard) getContext()).tourInfoView.setVisibility(View.INVISIBLE);
                            Integer rounds = msg.getData().getInt("rounds");
                            myApp.table.tourRoundView.show();
                            myApp.table.tourRoundView.setRounds(rounds);
                            break;
                        }
                        // Shows the alert text posted by showAlertView on the status line; an
                        // empty string hides the line.
                        case 189:
                            synchronized (myApp.playerLock) {
                                String message = msg.getData().getString("message");
                                if (!"".equals(message)) {
                                    ((GameBoard) getContext()).statusText.setVisibility(View.VISIBLE);
                                    ((GameBoard) getContext()).statusText.setText(message);
                                } else {
                                    ((GameBoard) getContext()).statusText.setVisibility(View.INVISIBLE);
                                }
                            }
                            break;
                        // Posted by hideAlert; hides the status line without reading its text.
                        case 190:
                            synchronized (myApp.playerLock) {
                                msg.getData().getString("message");
                                ((GameBoard) getContext()).statusText.setVisibility(View.INVISIBLE);
                            }
                            break;
                        // Pulses the sit button of the given seat; touchButtons[seat] must be a
                        // SitButton.
                        case 194:
                            synchronized (myApp.playerLock) {
                                seat = msg.getData().getInt("seat");
                                if (myApp != null && myApp.table != null) {
                                    animate_seats((SitButton) myApp.table.touchButtons[seat]);
                                }
                            }
                            break;
                        // Plays the blackjack animation on the given seat, but only while a local
                        // player exists.
                        case 197:
                            if (myApp.table.tb_me != null) {
                                seat = msg.getData().getInt("seat");
                                myApp.table.seatView[seat].playBjAnimation();
                            }
                            break;
                        // Replaces the avatar of the seat with the image for the given user id.
                        case 201:
                            if (myApp != null && myApp.table != null) {
                                id = msg.getData().getLong("id");
                                seat = msg.getData().getInt("seat");
                                myApp.table.seatView[seat].updateAvatar(id);
                            }
                            break;
                        // Tournament end: this view is hidden and the result panel drops in. A
                        // "wn" value containing a comma is never a win, but has_seat records
                        // whether the local user's id is among its numeric entries. A single value
                        // wins only when it equals the local user's id; a missing value loses.
                        case 214: {
                            setVisibility(View.GONE);
                            invalidate();
                            String winners_val = msg.getData().getString("wn");
                            boolean is_win = true;
                            boolean has_seat = false;

                            if (winners_val != null && winners_val.indexOf(",") != -1) {
                                // several winners listed
                                Vector<String> us_seats = LevelCalculator.split(winners_val, ",");
                                int num_of_participants = 0;

                                for (int i = 0; us_seats != null && i < us_seats.size(); i++) {
                                    if (LevelCalculator.isNumber(us_seats.elementAt(i))) {
                                        num_of_participants++;
                                        // Entries that are not numbers are skipped, so a trailing
                                        // comma or blank entry does not make Long.valueOf throw
                                        // here.
                                        if (((GameApp) GameApp.getInstance()).mainResponse.general_uid == Long.valueOf(us_seats.elementAt(i))) {
                                            has_seat = true;
                                        }
                                    }
                                }
                                is_win = false;
                            } else if (winners_val == null || ((GameApp) GameApp.getInstance()).mainResponse.general_uid != Long.valueOf(winners_val)) {
                                is_win = false;
                            }

                            if (is_win) {
                                ((GameBoard) getContext()).topRightImage.setVisibility(View.GONE);
                                ((GameBoard) getContext()).topLeftImage.setVisibility(View.VISIBLE);
                                ((GameBoard) getContext()).infoText.setVisibility(View.VISIBLE);

                                ((GameBoard) getContext()).endText.setText(R.string.congrat);
                                ((GameBoard) getContext()).infoText.setText(FormatMoney.formatShort(myApp.table.prize) + " " + getContext().getString(R.string.BBD));
                                ((GameBoard) getContext()).secondaryText.setText(R.string.touch);

                                speaker.speakQueued(BlackJackSound.TOUR_WIN);

                                BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.SOUND_STARS);

                                myApp.tutorialShown = true;
                            } else {
                                ((GameBoard) getContext()).topLeftImage.setVisibility(View.GONE);
                                ((GameBoard) getContext()).topRightImage.setVisibility(View.VISIBLE);
                                ((GameBoard) getContext()).infoText.setVisibility(View.GONE);
                                // Several winners including the local user show the shared-win
                                // text without the lost cue; otherwise the lost text and TOUR_LOST
                                // are used.
                                if (has_seat) {
                                    ((GameBoard) getContext()).endText.setText(R.string.tour_end_several_winners);
                                } else {
                                    speaker.speakQueued(BlackJackSound.TOUR_LOST);
                                    ((GameBoard) getContext()).endText.setText(R.string.tour_lost);
                                }
                            }

                            ((GameBoard) getContext()).chatContainer.setVisibility(View.VISIBLE);
                            // Starting at minus the screen height makes the panel slide down from
                            // above into its place over 1 s, accelerating as it goes.
                            TranslateAnimation t = new TranslateAnimation(0, 0, -GameBoard.screenHeight, 0);
                            t.setInterpolator(new AccelerateInterpolator(1.0f));
                            t.setDuration(1000);
                            ((GameBoard) getContext()).chatContainer.startAnimation(t);
                            break;
                        }
                        // Dismisses the progress dialog when present and showing, then finishes
                        // with result code 6002.
                        case 6002: {
                            try {
                                if (((GameBoard) getContext()).progressDialog != null && ((GameBoard) getContext()).progressDialog.isShowing()) {
                                    ((GameBoard) getContext()).progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                            }
                            Intent intent = new Intent();
                            ((GameBoard) getContext()).setResult(6002, intent);
                            ((GameBoard) getContext()).finish();
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Gives the table the handler so table code can post the same commands, then applies the
        // saved sound settings. The voice preference defaults to true when absent; music and
        // effects follow CommonApplication's flags.
        synchronized (myApp.playerLock) {
            myApp.table.setHandler(handler);

            speaker = new SoundSpeaker(handler);

            if (CommonApplication.getInstance().getPreferences().getBoolean(getContext().getString(R.string.setting_voice), true)) {
                myApp.table.soundsM.setEnabledVoice(true);
                speaker.setMuted(false);
            } else {
                myApp.table.soundsM.setEnabledVoice(false);
                speaker.setMuted(true);
            }
            if (CommonApplication.isMusicEnabled()) {
                myApp.table.soundsM.setEnabledMusic(true);
            } else {
                myApp.table.soundsM.setEnabledMusic(false);
            }
            if (CommonApplication.isSoundEffectsEnabled()) {
                BlackJackResources.getBlackJackSoundManager().unmute();
                myApp.table.soundsM.setEnabledEffect(true);
            } else {
                BlackJackResources.getBlackJackSoundManager().mute();
                myApp.table.soundsM.setEnabledEffect(false);
            }
            // Radio is switched on here when the activity's feedFmActive flag is set; otherwise
            // its soundsM flag is left as it was.
            if (((GameBoard) getContext()).feedFmActive) {
                myApp.table.soundsM.setEnabledRadio(true);
            }
        }

        // slow_lock is a new plain monitor object created for each view.
        isBusy = false;
        slow_lock = new Object();

        setFocusable(true);

        int seats;

        // table.seats sets the length of the per-seat queue, animator and bubble arrays, so
        // sender_seat and seat values used later must lie below it.
        synchronized (myApp.playerLock) {
            seats = myApp.table.seats;
        }

        // Java cannot create an array of a generic type directly, so Array.newInstance builds a
        // LinkedList array of length seats and the result is cast; each slot is then given its own
        // empty list.
        seatMessageQueues = (Queue<CMessage>[]) Array.newInstance(LinkedList.class, seats);

        for (int i = 0; i < seats; i++) {
            seatMessageQueues[i] = new LinkedList<>();
        }

        speakAnimators = new Animator[seats];
        sitButtonsAnimators = new Animator[seats];

        speaks = new Speak[seats];

        // Every bubble starts INVISIBLE, so the first message on a seat takes the fade-in path of
        // handleChatMessage.
        for (int i = 0; i < speaks.length; i++) {
            speaks[i] = new Speak(i);
            speaks[i].state = Speak.State.INVISIBLE;
        }

        // Created last so onDraw only starts painting once the table, handler, speaker and bubbles
        // are all set up.
        if (drawEngine == null) {
            drawEngine = new DrawEngine(handler);
        }
    }

    /**
     * Chooses the four chip denominations and their images from a balance: the balance is divided
     * by 200, then the loop walks down from index 11 while the scaled value is at most
     * chipValues[i], stopping at 0. Starting at 11 keeps chip_index + 3 inside the 15 values and
     * the chip images.
     */
    public void fixChipButtons(long balance) {
        balance = balance / 200;

        // highest chip set whose base value is below the scaled balance
        int i;
        // Example: balance 1,000,000 scales to 5000; 5000 <= chipValues[i] holds down to index 4
        // (10000) and fails at index 3 (2000), so chip_index 3 binds chips 2000, 10000, 50000 and
        // 100000.
        for (i = chipValues.length - 4; i > 0 && balance <= chipValues[i]; i--) {
        }
        chip_index = i;
        synchronized (myApp.playerLock) {
            myApp.table.chip1_t.setBbNormal(GameApp.gameResources.chips[chip_index]);
            myApp.table.chip2_t.setBbNormal(GameApp.gameResources.chips[chip_index + 1]);
            myApp.table.chip3_t.setBbNormal(GameApp.gameResources.chips[chip_index + 2]);
            myApp.table.chip4_t.setBbNormal(GameApp.gameResources.chips[chip_index + 3]);
        }
    }

    /**
     * Pulses a sit button's progress from 0 to 1 with deceleration, then back to 0 with a bounce,
     * played one after the other. setDuration on the set applies to each child, so both halves run
     * 2000 ms in place of their own 400 and 800 ms. The set is stored per seat and cleared when it
     * ends.
     */
    public void animate_seats(final SitButton button) {
        if (sitButtonsAnimators != null && sitButtonsAnimators[button.getWhich()] == null || !sitButtonsAnimators[button.getWhich()].isRunning()) {
            ObjectAnimator a = ObjectAnimator.ofFloat(button, "progress", new float[]{0, 1}).setDuration(400);
            a.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator a2 = ObjectAnimator.ofFloat(button, "progress", new float[]{1, 0}).setDuration(800);
            a2.setInterpolator(new BounceInterpolator());

            AnimatorSet timeAnimator = new AnimatorSet();
            timeAnimator.setDuration(2000);
            timeAnimator.playSequentially(a, a2);
            sitButtonsAnimators[button.getWhich()] = timeAnimator;
            timeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    sitButtonsAnimators[button.getWhich()] = null;
                }
            });
            timeAnimator.start();
        }
    }

    /**
     * Hides the alert and buttons 5 to 16 both in drawing and in table_buttons, where 4 is the
     * hidden value that createControls compares against, then clears the local seat's view; tb_me
     * must be set. Unlike setVisibility, this changes the buttons directly under playerLock
     * instead of posting to the handler.
     */
    public void hideAllTouchButtons() {
        hideAlert();
        synchronized (myApp.playerLock) {
            myApp.table.deal_t.setVisible(false);
            myApp.table.clear_t.setVisible(false);
            myApp.table.hit_t.setVisible(false);
            myApp.table.double_t.setVisible(false);
            myApp.table.split_t.setVisible(false);
            myApp.table.stand_t.setVisible(false);
            myApp.table.chip1_t.setVisible(false);
            myApp.table.chip2_t.setVisible(false);
            myApp.table.chip3_t.setVisible(false);
            myApp.table.chip4_t.setVisible(false);
            myApp.table.ins_no_t.setVisible(false);
            myApp.table.ins_yes_t.setVisible(false);
            myApp.table.table_buttons[11] = 4;
            myApp.table.table_buttons[13] = 4;
            myApp.table.table_buttons[14] = 4;
            myApp.table.table_buttons[12] = 4;
            myApp.table.table_buttons[16] = 4;
            myApp.table.table_buttons[15] = 4;
            myApp.table.table_buttons[7] = 4;
            myApp.table.table_buttons[8] = 4;
            myApp.table.table_buttons[9] = 4;
            myApp.table.table_buttons[10] = 4;
            myApp.table.table_buttons[6] = 4;
            myApp.table.table_buttons[5] = 4;
            myApp.table.seatView[myApp.table.tb_me.seat].setPlayer(null);
        }
    }

    /**
     * Shows a chat line as a bubble over the sender's seat. While that seat's sequence runs the
     * message waits in the seat queue. Otherwise a sequence plays: the appear step (state FADE_IN,
     * or CHANGE_TEXT when the bubble is still up) with 700 ms of progress, VISIBLE and the chat
     * sound, a 1700 ms pause, a 700 ms fade-out, then INVISIBLE. Queued messages are taken after
     * the pause or at the end.
     */
    public void handleChatMessage(CMessage message) {
        if (message != null) {
            final int seat = message.sender_seat;
            Speak speak = speaks[seat];
            if (speakAnimators[seat] != null && speakAnimators[seat].isRunning()) {
                // a bubble is already showing on this seat: wait for it
                seatMessageQueues[seat].offer(message);
            } else if (speak.state == Speak.State.INVISIBLE) {
                // State changes and text swaps are zero-length ObjectAnimators, so they take
                // effect at exact points inside the AnimatorSets instead of at the moment this
                // method runs.
                ObjectAnimator fadeInState = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, new Object[]{Speak.State.FADE_IN}).setDuration(0L);
                ObjectAnimator visibleState = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, new Object[]{Speak.State.VISIBLE}).setDuration(0L);
                ObjectAnimator fadeOutState = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, new Object[]{Speak.State.FADE_OUT}).setDuration(0L);
                ObjectAnimator invisibleState = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, new Object[]{Speak.State.INVISIBLE}).setDuration(0L);
                ObjectAnimator currentText = ObjectAnimator.ofObject(speak, "currentText", TypeEvaluators.stringEvaluator, new Object[]{message.message}).setDuration(0L);
                // Two separate progress animators are used because one Animator cannot be placed
                // twice in the same sequence; both run the bubble's progress from 0 to 1, for
                // appearing and for fading.
                ObjectAnimator showProgress = ObjectAnimator.ofFloat(speak, "progress", new float[]{0.0F, 1.0F}).setDuration(700L);
                ObjectAnimator hideProgress = ObjectAnimator.ofFloat(speak, "progress", new float[]{0.0F, 1.0F}).setDuration(700L);
                AnimatorSet show = new AnimatorSet();
                show.playTogether(fadeInState, showProgress, currentText);
                AnimatorSet appear = new AnimatorSet();
                appear.playSequentially(show, visibleState);
                appear.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sendSoundMessage(BlackJackSound.SOUND_CHAT);
                    }
                });
                AnimatorSet hide = new AnimatorSet();
                hide.playTogether(fadeOutState, hideProgress);
                // A ValueAnimator with one value animates nothing and serves as a 1700 ms pause;
                // its end listener is where a waiting message can cut in.
                ValueAnimator wait = ValueAnimator.ofInt(new int[]{0}).setDuration(1700L);
                final AnimatorSet sequence = new AnimatorSet();
                wait.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // With another message waiting, the rest of the sequence is cancelled, its
                        // listeners removed first so the sequence end listener does not poll the
                        // queue a second time. The bubble is then VISIBLE, not INVISIBLE, so the
                        // recursive call takes the change-text branch and swaps the text in place.
                        if (!seatMessageQueues[seat].isEmpty()) {
                            sequence.removeAllListeners();
                            sequence.cancel();
                            speakAnimators[seat] = null;
                            handleChatMessage(seatMessageQueues[seat].poll());
                        }
                    }
                });
                sequence.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reached only after the bubble has gone INVISIBLE, so a message queued
                        // during the fade-out starts a fresh fade-in. With an empty queue the
                        // finished set stays in speakAnimators, but isRunning is false, so the
                        // next message plays at once.
                        if (!seatMessageQueues[seat].isEmpty()) {
                            speakAnimators[seat] = null;
                            handleChatMessage(seatMessageQueues[seat].poll());
                        }
                    }
                });
                sequence.playSequentially(appear, wait, hide, invisibleState);
                speakAnimators[seat] = sequence;
                sequence.start();
            } else {
                // Reached when the seat's bubble is not INVISIBLE and no sequence is running, as
                // after the pause listener cancels one. previousText captures the current text
                // before currentText replaces it, so the CHANGE_TEXT state can show the change
                // from the old line to the new.
                ObjectAnimator changeTextState = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, new Object[]{Speak.State.CHANGE_TEXT}).setDuration(0L);
                ObjectAnimator previousText = ObjectAnimator.ofObject(speak, "previousText", TypeEvaluators.stringEvaluator, new Object[]{speaks[seat].getCurrentText()}).setDuration(0L);
                ObjectAnimator currentText = ObjectAnimator.ofObject(speak, "currentText", TypeEvaluators.stringEvaluator, new Object[]{message.message}).setDuration(0L);
                ObjectAnimator showProgress = ObjectAnimator.ofFloat(speak, "progress", new float[]{0.0F, 1.0F}).setDuration(700L);
                ObjectAnimator hideProgress = ObjectAnimator.ofFloat(speak, "progress", new float[]{0.0F, 1.0F}).setDuration(700L);
                ObjectAnimator invisibleState = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, new Object[]{Speak.State.INVISIBLE}).setDuration(0L);
                ObjectAnimator visibleState = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, new Object[]{Speak.State.VISIBLE}).setDuration(0L);
                ObjectAnimator fadeOutState = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, new Object[]{Speak.State.FADE_OUT}).setDuration(0L);
                AnimatorSet change = new AnimatorSet();
                change.playTogether(changeTextState, previousText, currentText, showProgress);
                AnimatorSet appear = new AnimatorSet();
                appear.playSequentially(change, visibleState);
                appear.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sendSoundMessage(BlackJackSound.SOUND_CHAT);
                    }
                });
                AnimatorSet hide = new AnimatorSet();
                hide.playTogether(fadeOutState, hideProgress);
                ValueAnimator wait = ValueAnimator.ofInt(new int[]{0}).setDuration(1700L);
                final AnimatorSet sequence = new AnimatorSet();
                wait.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!seatMessageQueues[seat].isEmpty()) {
                            sequence.removeAllListeners();
                            sequence.cancel();
                            speakAnimators[seat] = null;
                            handleChatMessage(seatMessageQueues[seat].poll());
                        }
                    }
                });
                sequence.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!seatMessageQueues[seat].isEmpty()) {
                            speakAnimators[seat] = null;
                            handleChatMessage(seatMessageQueues[seat].poll());
                        }
                    }
                });
                sequence.playSequentially(appear, wait, hide, invisibleState);
                speakAnimators[seat] = sequence;
                sequence.start();
            }
        }
    }

    /**
     * Marks the ad as showing under adLock whether or not it is displayed; the ad view and
     * container are made visible only when the mode is not adModeAlert, ads are enabled and the
     * activity reports an ad loaded.
     */
    public void showAdv() {
        int mode;
        synchronized (myApp.adLock) {
            GameBoard.adShowing = true;
            mode = GameBoard.adMode;
        }
        if (mode != GameBoard.adModeAlert && GameBoard.adsEnabled && ((GameBoard) getContext()).adLoaded) {
            if (((GameBoard) getContext()).adView != null) {
                ((GameBoard) getContext()).adView.setVisibility(View.VISIBLE);
            }
            if (((GameBoard) getContext()).adContainer != null) {
                ((GameBoard) getContext()).adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks the ad as not showing and hides its view and container. In adModeAlert mode it also
     * plays the alert sound and vibrates for 1.5 s when vibration is on, either during play
     * (player_state above 2) or, earlier, when the local user's seat key is in players_to_join.
     */
    public void hideAdv(boolean is_ins) {
        int mode;
        synchronized (myApp.adLock) {
            GameBoard.adShowing = false;
            mode = GameBoard.adMode;
        }
        int game_score;
        synchronized (myApp.playerLock) {
            game_score = myApp.table.gc.player_state;
        }
        if (((GameBoard) getContext()).adView != null) {
            ((GameBoard) getContext()).adView.setVisibility(View.GONE);
        }
        if (((GameBoard) getContext()).adContainer != null) {
            ((GameBoard) getContext()).adContainer.setVisibility(View.GONE);
        }
        if (mode == GameBoard.adModeAlert) {
            if (game_score > 2) {
                sendSoundMessage(BlackJackSound.SOUND_ALERT);
                if (GameApp.isVibrationEnabled()) {
                    GameBoard.vibrator.vibrate(1500L);
                }
            } else {
                synchronized (myApp.playerLock) {
                    if (myApp.table.players_to_join.containsKey("" + myApp.table.tb_info.seat)) {
                        sendSoundMessage(BlackJackSound.SOUND_ALERT);
                        if (GameApp.isVibrationEnabled()) {
                            GameBoard.vibrator.vibrate(1500L);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts to the main looper so callers on any thread can use it, then inflates the custom toast
     * layout and shows it centered (gravity 17 is Gravity.CENTER) with duration 1, which is
     * Toast.LENGTH_LONG. Errors while posting or showing go to Crashlytics.logException.
     */
    public void showToast(final String text, int duration) {
        try {
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        View layout = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.custom_toast, null);
                        ((MyTextView) layout.findViewById(R.id.toast_text)).setText(text);
                        Toast toast = new Toast(getContext().getApplicationContext());
                        toast.setGravity(17, 0, 0);
                        toast.setDuration(1);
                        toast.setView(layout);
                        toast.show();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Looks up the display text for the alert key and shows a toast only when the text is non-null
     * and non-empty.
     */
    public void showAlertToast(String alert) {
        String text = LevelCalculator.getAlertText(alert, getContext());
        if (text != null && text.length() > 0) {
            showToast(text, 7000);
        }
    }

    /**
     * Posts cmd 189 with the looked-up text so the status line changes on the handler's thread; an
     * empty text hides the line there.
     */
    public void showAlertView(String alert) {
        String text = LevelCalculator.getAlertText(alert, getContext());
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 189);
        bundle.putString("message", text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Posts cmd 190, which hides the status line on the handler's thread.
     */
    public void hideAlert() {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 190);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void showAlertCustom(String alert) {
    }

    public void showAlertCustomLowConnectivity(String alert) {
    }

    public void showAlertCustomTime(String alert, int time) {
    }

    public DrawEngine getDrawEngine() {
        return drawEngine;
    }

    public ReaderDaemon getReaderDaemon() {
        return readerDaemon;
    }

    public WriterDaemon getWriterDaemon() {
        return writerDaemon;
    }

    public EngineDaemon getEngineDaemon() {
        return engineDaemon;
    }

    /**
     * Wraps a button press as cmd 174 with the button number, so presses found in touch handling
     * run through the handler's button switch.
     */
    public void sendMessage(int view) {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 174);
        bundle.putInt("view", view);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    /**
     * Wraps a sound id as cmd 177, played by the handler; the chat bubbles and hideAdv use it.
     */
    public void sendSoundMessage(int sound_id) {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 177);
        bundle.putInt("sound", sound_id);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    /**
     * Runs on MyAsyncTaskRecover's background thread. Restores the player_state saved by
     * connectionsDestroyRecover, where a player_state_back of -1 means nothing was saved, and sets
     * prog_state to 1. It then creates a writer and starts a new reader with false as its last
     * argument, where onStart passes true.
     */
    public void connectionsCreateRecover() {
        synchronized (myApp.playerLock) {
            if (myApp != null && myApp.table != null) {
                if (myApp.table.gc.player_state_back != -1) {
                    myApp.table.gc.player_state = myApp.table.gc.player_state_back;
                    myApp.table.gc.player_state_back = -1;
                    myApp.table.gc.prog_state = 1;
                }

            }
        }
        if (writerDaemon == null) {
            writerDaemon = new WriterDaemon(this);
        }

        if (readerDaemon == null) {
            readerDaemon = new ReaderDaemon(this, handler, false);
            readerDaemon.start();
        }

    }

    /**
     * Saves player_state into player_state_back, asks both threads to stop, then joins each,
     * retrying after any exception until a join returns, so it blocks until both have ended. Both
     * fields are nulled afterwards so connectionsCreateRecover builds new ones.
     */
    public void connectionsDestroyRecover() {
        synchronized (myApp.playerLock) {
            if (myApp != null && myApp.table != null) {
                myApp.table.gc.player_state_back = myApp.table.gc.player_state;
            }
        }

        if (writerDaemon != null) {
            writerDaemon.setRunning(false);
        }
        if (readerDaemon != null) {
            readerDaemon.setRunning(false);
        }
        boolean retry = true;
        if (writerDaemon != null) {
            while (retry) {
                try {
                    writerDaemon.join();
                    retry = false;
                } catch (Exception e) {

                }
            }
        }
        retry = true;
        if (readerDaemon != null) {
            while (retry) {
                try {
                    readerDaemon.join();
                    retry = false;
                } catch (Exception e) {

                }
            }
        }
        writerDaemon = null;
        readerDaemon = null;

    }

    /**
     * Shows the progress dialog, creates the writer and starts a reader; when a reader already
     * exists it posts cmd 117 instead, which finishes the activity with result 168. The engine
     * thread is created and handed to the table only when none exists, and the state flags are set
     * last under stateLock.
     */
    public void onStart() {
        if (((GameBoard) getContext()).progressDialog != null) {
            ((GameBoard) getContext()).progressDialog.show();
        }

        if (writerDaemon == null) {
            writerDaemon = new WriterDaemon(this);
        }

        if (readerDaemon == null) {
            Log.i("DEBUG", "ReaderDaemon is Onstart.........");
            readerDaemon = new ReaderDaemon(this, handler, true);
            readerDaemon.start();
        } else {
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", 117);
            msg.setData(bundle);
            this.handler.sendMessage(msg);
        }

        if (engineDaemon == null) {
            Log.i("DEBUG", "engineDaemon is onStart.........");
            engineDaemon = new EngineDaemon(this);
            engineDaemon.start();
            synchronized (myApp.playerLock) {
                if (myApp.table != null) {
                    myApp.table.setEngineDaemon(engineDaemon);
                }
            }
        }


        synchronized (myApp.stateLock) {
            isSurfaceCreated = true;
            stopped = false;
            exitGame = false;
        }
    }

    /**
     * Sets stopped under stateLock, calls destroy on the engine thread and joins it until the join
     * returns, then drops it so the next onStart builds a new one. The reader and writer are not
     * touched here.
     */
    public void onStop() {
        synchronized (myApp.stateLock) {
            stopped = true;
        }

        if (engineDaemon != null) {
            engineDaemon.destroy();
        }

        boolean retry = true;
        if (engineDaemon != null) {
            while (retry) {
                try {
                    engineDaemon.join();
                    retry = false;
                } catch (Exception e) {

                }
            }
        }
        engineDaemon = null;
    }

    /**
     * Only asks the reader and writer to stop; unlike connectionsDestroyRecover it neither joins
     * them nor clears the fields, so onStart will not create replacements while the old objects
     * are still set.
     */
    public void surfaceDestroyedCustom() {
        if (writerDaemon != null) {
            writerDaemon.setRunning(false);
        }
        if (readerDaemon != null) {
            readerDaemon.setRunning(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {

        return true;
    }

    /**
     * Touches go first to the exit menu, then the sounds menu, then each touch button in order,
     * and the first that claims the event ends the search; this runs under playerLock so buttons
     * do not change mid-dispatch. Returning false for a DOWN event means the platform sends no
     * further events of that gesture to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        synchronized (myApp.playerLock) {
            if (myApp == null || myApp.table == null) {
                return false;
            }

            if (myApp.table.exitM.onTouch(event)) {
                return true;
            }
            if (myApp.table.soundsM.onTouch(event)) {
                return true;
            }

            if (myApp.table.touchButtons != null) {
                for (TouchNode button : myApp.table.touchButtons) {
                    if (button.onTouch(event)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With givenCard null, the next card comes from the shoe and is added to the hand, and two
     * characters (one card) are cut from the shoe, so the shoe must hold at least one card. With
     * a givenCard, that card is used and neither the hand nor the shoe changes.
     */
    public Card generateHitCard(Table s, TablePlayer player, String givenCard) {
        String hitCard;

        // A dealer card goes to s.mother_coord and a player's card to the seat's place_coord, in
        // hand 1 or 2 by hand_playing. The card's position in its hand is the hand length / 2,
        // since each card takes two characters: a four-character hand gives 2. Each card moves
        // over GameConfiguration.CSTEPS steps, so its flight length follows the measured frame
        // rate.
        if (player.status == TablePlayer.MOTHER) {
            if (givenCard == null) {
                hitCard = s.gc.getHitCard();
                player.inCardMother(hitCard);
                // The shoe is cut after the card is added to the hand, so the string must still
                // hold at least two characters here or substring throws.
                s.gc.setShoe(s.gc.shoe.substring(2, s.gc.shoe.length()));
            } else {
                hitCard = givenCard;
            }
            return new Card(s, player, true, true, hitCard, 1, player.hand1.length() / 2, GameBoard.screenWidth, 0, s.mother_coord[0], s.mother_coord[1], GameApp.gameResources.c_covered.getIntrinsicWidth(), GameApp.gameResources.c_covered.getIntrinsicHeight(), getContext(), GameApp.gameResources.cards_hash.get(hitCard), 0, GameConfiguration.CSTEPS);
        } else if (player.hand_playing == 1) {
            if (givenCard == null) {
                hitCard = s.gc.getHitCard();
                player.inCardHand(hitCard, 1);
                s.gc.setShoe(s.gc.shoe.substring(2, s.gc.shoe.length()));
            } else {
                hitCard = givenCard;
            }

            return new Card(s, player, true, true, hitCard, 1, player.hand1.length() / 2, GameBoard.screenWidth, 0, s.place_coord[player.seat][0], s.place_coord[player.seat][1], GameApp.gameResources.c_covered.getIntrinsicWidth(), GameApp.gameResources.c_covered.getIntrinsicHeight(), getContext(), GameApp.gameResources.cards_hash.get(hitCard), 0, GameConfiguration.CSTEPS);
        } else {
            if (givenCard == null) {
                hitCard = s.gc.getHitCard();
                player.inCardHand(hitCard, 2);
                s.gc.setShoe(s.gc.shoe.substring(2, s.gc.shoe.length()));
            } else {
                hitCard = givenCard;
            }

            return new Card(s, player, true, true, hitCard, 2, player.hand2.length() / 2, GameBoard.screenWidth, 0, s.place_coord[player.seat][0], s.place_coord[player.seat][1], GameApp.gameResources.c_covered.getIntrinsicWidth(), GameApp.gameResources.c_covered.getIntrinsicHeight(), getContext(), GameApp.gameResources.cards_hash.get(hitCard), 0, GameConfiguration.CSTEPS);
        }
    }


    /**
     * Stores the new value in table_buttons at once under playerLock, so createControls sees it
     * before the handler runs, then posts cmd 114 to update the drawn button. The values in use
     * are 0 and 4, those of View.VISIBLE and View.INVISIBLE.
     */
    public void setVisibility(int view, int visibility) {
        synchronized (myApp.playerLock) {
            myApp.table.table_buttons[view] = visibility;
            Message msg = this.handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("view", view);
            bundle.putInt("cmd", 114);
            bundle.putInt("visibility", visibility);
            msg.setData(bundle);
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Posts cmd 133; state 10 marks double (view 20) or split (view 21) inactive and any other
     * value active.
     */
    public void setState(int view, int state) {
        Message msg = this.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("view", view);
        bundle.putInt("cmd", 133);
        bundle.putInt("state", state);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    /**
     * Builds the local player's controls from game_score, a player_state value. 4 with the player
     * seated hides hit, stand and double and shows exit, chips, clear and deal. 7 on the player's
     * turn shows the insurance pair or the play buttons. Anything else hides buttons 5 and up and
     * shows exit and the ad. Each setVisibility is posted only when the stored value differs.
     */
    public void createControls(Table table, TablePlayer tb_me, boolean pending_tutorial, int game_score) {

        // Button 17 is hidden at the start of every call if it is showing.
        if (table.table_buttons[17] == 0) {
            setVisibility(17, 4);
        }

        if (!pending_tutorial && tb_me != null) {

            if (game_score == 4 && (table.players.get("" + tb_me.seat) != null)) {
                // betting: chips, clear and deal
                hideAd(false);
                if (table.table_buttons[11] == 0) {
                    setVisibility(11, 4);
                }
                if (table.table_buttons[12] == 0) {
                    setVisibility(12, 4);
                }
                if (table.table_buttons[13] == 0) {
                    setVisibility(13, 4);
                }
                if (table.table_buttons[4] == 4) {
                    setVisibility(4, 0);
                }

                if (table.table_buttons[7] == 4) {
                    setVisibility(7, 0);
                }

                if (table.table_buttons[8] == 4) {
                    setVisibility(8, 0);
                }

                if (table.table_buttons[9] == 4) {
                    setVisibility(9, 0);
                }

                if (table.table_buttons[10] == 4) {
                    setVisibility(10, 0);
                }

                if (table.table_buttons[6] == 4) {
                    setVisibility(6, 0);
                }

                if (table.table_buttons[5] == 4) {
                    setVisibility(5, 0);
                }

            } else if (game_score == 7 && tb_me != null && table.gc.who_is_playing == tb_me.seat) {
                // The insurance offer needs insurance still 0, a two-card single hand, a dealer
                // hand of four characters (two cards) and a dealer h1 of 1; the ad is hidden with
                // is_ins true.
                if (tb_me.insurance == 0 && table.motherTP != null && table.motherTP.hand1 != null && tb_me.cards1.size() == 2 && tb_me.hand2 == null && table.motherTP.hand1.length() == 4 && table.motherTP.h1 == 1) {
                    // dealer shows an ace: offer insurance
                    hideAd(true);
                    if (table.table_buttons[15] == 4) {
                        setVisibility(15, 0);
                    }
                    if (table.table_buttons[16] == 4) {
                        setVisibility(16, 0);
                    }
                } else {
                    hideAd(false);
                    if (table.table_buttons[15] == 0) {
                        setVisibility(15, 4);
                    }
                    if (table.table_buttons[16] == 0) {
                        setVisibility(16, 4);
                    }
                    if (table.table_buttons[4] == 4) {
                        setVisibility(4, 0);
                    }
                    if (table.table_buttons[14] == 4) {
                        setVisibility(14, 0);
                    }
                    // Split is enabled for a splittable two-card single hand when the balance
                    // covers one more bet, so bet 200 needs a balance of at least 200; otherwise
                    // state 10 makes it inactive.
                    if (tb_me.canSplit && tb_me.cards1.size() == 2 && tb_me.hand2 == null && tb_me.balance >= tb_me.bet) {
                        setState(21, 1);
                    } else {
                        setState(21, 10);
                    }

                    if (table.table_buttons[11] == 4) {
                        setVisibility(11, 0);
                    }
                    if (table.table_buttons[12] == 4) {
                        setVisibility(12, 0);
                    }
                    if (table.table_buttons[13] == 4) {
                        setVisibility(13, 0);
                    }

                    // Double needs hand 1 in play, no second hand and a four-character first hand.
                    // In normal mode the balance must cover one more bet whether or not insured;
                    // in the other mode an insured player needs 1.5 bets, so bet 200 needs 300.
                    if (table.gameMode == Constants.GameMode.NORMAL) {
                        if (tb_me.hand_playing == 1 && tb_me.hand2 == null && tb_me.hand1 != null && tb_me.hand1.length() == 4 && (((tb_me.insurance == 0 || tb_me.insurance == 2) && tb_me.balance >= tb_me.bet) || (tb_me.insurance == 1 && tb_me.balance >= tb_me.bet))) {
                            setState(20, 1);
                        } else {
                            setState(20, 10);
                        }
                    } else {
                        if (tb_me.hand_playing == 1 && tb_me.hand2 == null && tb_me.hand1 != null && tb_me.hand1.length() == 4 && (((tb_me.insurance == 0 || tb_me.insurance == 2) && tb_me.balance >= tb_me.bet) || (tb_me.insurance == 1 && tb_me.balance >= 3 * tb_me.bet / 2))) {
                            setState(20, 1);
                        } else {
                            setState(20, 10);
                        }
                    }
                }

            } else {
                /* hide player controls */
                for (int i = 5; i < table.table_buttons.length; i++) {
                    // Every button from index 5 to the end of table_buttons that is currently
                    // shown (0) is posted as hidden, which includes 17; index 4, the exit button,
                    // is shown instead.
                    if (table.table_buttons[i] == 0) {
                        setVisibility(i, 4);
                    }
                }
                if (table.table_buttons[4] == 4) {
                    setVisibility(4, 0);
                }
                showAd();
            }

        } else {
            // A pending tutorial or a missing local player only shows the exit button and the ad
            // and leaves the game buttons as they are.
            if (table.table_buttons[4] == 4) {
                setVisibility(4, 0);
            }
            showAd();
        }
    }

    /**
     * Returns true as soon as any player at seats 0 to seats - 1 holds a card in cards1; empty
     * seats are skipped, and a table with no players gives false.
     */
    boolean hasCardsDealt(Table table) {
        boolean dealt = false;
        for (int i = 0; i < table.seats; i++) {
            TablePlayer player = table.players.get("" + i);

            if (player != null) {
                if (player.cards1.size() > 0) {
                    dealt = true;
                    break;
                }
            }
        }
        return dealt;
    }

    /**
     * Posts cmd 119, which runs showAdv on the handler's thread.
     */
    public void showAd() {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 119);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Posts cmd 120 with is_ins, which runs hideAdv on the handler's thread.
     */
    public void hideAd(boolean is_ins) {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 120);
        bundle.putBoolean("is_ins", is_ins);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Plays out the dealer's hand and settles every seat for the round. Then, for each seated
     * player with a hand, it stores result1 and result2 on the seat view, fills the chip-animation
     * values and paths and the score texts, flags a level up for the local user, and stores the
     * player back. It ends by queuing END_ROUND and turning the total delay into milliseconds.
     * motherTP must hold a hand.
     */
    public void playMother(boolean hide_advertise, Table s, int pre_delay) {
        TablePlayer player;
        int player_score;
        boolean I_am_in;

        s.motherTP.calculateMotherValues(true);
        int i = 0;
        // dealer draws until reaching 17, soft totals included
        while ((s.motherTP.h1 < 17 && s.motherTP.h1A <= 0) || (s.motherTP.h1A < 17 && s.motherTP.h1A > 0)) {
            // Each drawn card waits one DELAY_FRAMES step more than the previous one: with
            // pre_delay 2 and DELAY_FRAMES 27 the first card waits 54 frames and the next 81.
            Card hitCard2 = generateHitCard(s, s.motherTP, null);
            hitCard2.delay = GameConfiguration.DELAY_FRAMES * (pre_delay);
            s.motherTP.cards1.add(hitCard2);
            pre_delay++;
            i++;
        }

        for (i = 0; i < s.seats; i++) {
            player = s.players.get("" + i);

            // Seats with no player or no hand1 are skipped, so they get no result, no chip
            // animation and no delay.
            if (player == null || player.hand1 == null) {
                continue;
            }

            I_am_in = false;
            // I_am_in marks the local user's seat; only that seat earns experience and score
            // changes, while every seated player gets score texts and chip animations.
            if (s.tb_info != null && s.tb_info.user_id == player.user_id) {
                I_am_in = true;
            }

            player_score = player.getGameResult(1, s.motherTP);
            s.seatView[i].result1 = player_score;

            // The animation fields are zeroed first because the same player record carries over
            // from the previous round and the totals below use +=.
            player.chips_animate_mother_in = 0;
            player.chips_animate_mother_in_value = 0;
            player.chips_animate_mother_in_value_str = null;

            player.chips_animate_mother_out = 0;
            player.chips_animate_mother_out_value = 0;
            player.chips_animate_mother_out_value_str = null;

            player.chips_animate_user_in = 0;
            player.chips_animate_user_in_value = 0;
            player.chips_animate_user_in_value_str = null;

            player.chips_animate_start = 0;

            player.experience_to_increase = 0;
            player.score_to_increase = 0;

            // bet collects the seat's whole stake for the round: the first-hand bet, plus the
            // second hand and insurance added below, and in tournament mode a doubled bet. The
            // chips returned to the player are computed from it.
            long bet = player.bet;

            // The experience level group is taken from the local user's tb_info for every seat,
            // since only the local seat uses it.
            int user_level2 = LevelCalculator.getLevelGroup(s.tb_info.experience);

            if (s.gameMode == Constants.GameMode.NORMAL) {
                if (player_score != -1) {


                    // Blackjack pays 3:2 in integer arithmetic: bet 200 pays 300 and bet 25 pays
                    // 37.
                    if (player_score == TablePlayer.BLACKJACK) {
                        if (I_am_in) {
                            player.experience_to_increase += 1 + LevelCalculator.getExperience(player.bet * 3 / 2, user_level2, false);
                            player.score_to_increase += player.bet * 3 / 2;
                        }

                        player.hand1_score = getContext().getString(R.string.plus) + FormatMoney.format(player.bet * 3 / 2);
                        player.chips_animate_mother_in_value += player.bet * 3 / 2;
                        player.chips_animate_mother_in = 1;
                    } else if (player_score == TablePlayer.WIN) {
                        if (I_am_in) {
                            player.experience_to_increase += 1 + LevelCalculator.getExperience(player.bet, user_level2, false);
                            player.score_to_increase += player.bet;
                        }
                        player.hand1_score = getContext().getString(R.string.plus) + FormatMoney.format(player.bet);
                        player.chips_animate_mother_in = 1;
                        player.chips_animate_mother_in_value += player.bet;
                    } else if (player_score == TablePlayer.LOOSE || player_score == TablePlayer.BUST) {
                        if (I_am_in) {
                            player.experience_to_increase += LevelCalculator.getExperience(-player.bet, user_level2, false);
                            player.score_to_increase -= player.bet;
                        }
                        if (player_score == TablePlayer.BUST) {
                            player.hand1_score = getContext().getString(R.string.minus) + FormatMoney.format(player.bet);
                        } else {
                            player.hand1_score = getContext().getString(R.string.loose_tag) + FormatMoney.format(player.bet);
                        }

                        player.chips_animate_mother_out_value += player.bet;
                        player.chips_animate_mother_out = 1;
                    } else {
                        if (I_am_in) {
                            player.experience_to_increase += LevelCalculator.getExperience(player.bet, user_level2, true);
                        }
                        player.hand1_score = getContext().getString(R.string.push_tag);
                        player.chips_animate_user_in = 1;
                        player.chips_animate_user_in_value += player.bet;
                    }
                }

                //Hand2
                if (player.hand2 != null) {
                    // Hand 2 is settled at the same per-hand bet; only WIN, LOOSE and BUST have
                    // their own branches, so any other result apart from -1 falls to the push
                    // branch.
                    bet += player.bet;
                    player_score = player.getGameResult(2, s.motherTP);

                    s.seatView[i].result2 = player_score;

                    if (player_score != -1) {
                        if (player_score == TablePlayer.WIN) {
                            if (I_am_in) {
                                player.experience_to_increase += 1 + LevelCalculator.getExperience(player.bet, user_level2, false);

                                player.score_to_increase += player.bet;
                            }
                            player.hand2_score = getContext().getString(R.string.plus) + FormatMoney.format(player.bet);
                            player.chips_animate_mother_in_value += player.bet;
                            player.chips_animate_mother_in = 1;
                        } else if (player_score == TablePlayer.LOOSE || player_score == TablePlayer.BUST) {
                            if (I_am_in) {
                                player.experience_to_increase += LevelCalculator.getExperience(-player.bet, user_level2, false);
                                player.score_to_increase -= player.bet;
                            }

                            if (player_score == TablePlayer.BUST) {
                                player.hand2_score = getContext().getString(R.string.minus) + FormatMoney.format(player.bet);
                            } else {
                                player.hand2_score = getContext().getString(R.string.loose_tag) + FormatMoney.format(player.bet);
                            }

                            player.chips_animate_mother_out_value += player.bet;
                            player.chips_animate_mother_out = 1;
                        } else {
                            //push
                            if (I_am_in) {
                                player.experience_to_increase += LevelCalculator.getExperience(player.bet, user_level2, true);
                            }
                            player.hand2_score = getContext().getString(R.string.push_tag);

                            player.chips_animate_user_in = 1;
                            player.chips_animate_user_in_value += player.bet;
                        }
                    }
                }

                //insurance
                if (player.insurance == 1) {
                    // Normal-mode insurance is half the original bet, so bet is halved first when
                    // the hand was doubled, as doubling doubled player.bet. Example: bet 400 after
                    // doubling 200 gives bet_ins 200 and a stake of 100; a dealer blackjack pays
                    // 200, otherwise the 100 is lost.
                    long bet_ins = player.bet;
                    if (player.is_double == 1) bet_ins /= 2;

                    bet += bet_ins / 2;

                    if (player.getMotherGameInsuranceResult(s.motherTP) == TablePlayer.BLACKJACK) {
                        if (I_am_in) player.score_to_increase += bet_ins;
                        player.ins_score = "+" + FormatMoney.formatShort(bet_ins);
                        player.chips_animate_mother_in_value += bet_ins;
                        player.chips_animate_mother_in = 1;
                    } else {
                        if (I_am_in) player.score_to_increase -= bet_ins / 2;
                        player.ins_score = "-" + FormatMoney.formatShort(bet_ins / 2);
                        player.chips_animate_mother_out_value += bet_ins / 2;
                        player.chips_animate_mother_out = 1;
                    }
                }
            } else {
                if (player_score != -1) {
                    // In tournament mode player.bet stays the single bet when doubling, so a
                    // doubled hand adds one more bet to the stake and settles at twice the bet:
                    // bet 200 doubled and won pays 400 on a 400 stake.
                    if (player.is_double == 1) {
                        bet += player.bet;
                    }
                    if (player_score == TablePlayer.BLACKJACK) {
                        if (I_am_in) {
                            player.experience_to_increase += 1 + LevelCalculator.getTournamentExperience(player.bet * 3 / 2, user_level2, false);
                            player.score_to_increase += player.bet * 3 / 2;
                        }

                        player.hand1_score = getContext().getString(R.string.plus) + FormatMoney.format(player.bet * 3 / 2);
                        player.chips_animate_mother_in_value += player.bet * 3 / 2;
                        player.chips_animate_mother_in = 1;
                    } else if (player_score == TablePlayer.WIN) {
                        if (I_am_in) {
                            if (player.is_double == 1) {
                                player.experience_to_increase += 1 + LevelCalculator.getTournamentExperience(player.bet * 2, user_level2, false);
                                player.score_to_increase += player.bet * 2;
                            } else {
                                player.experience_to_increase += 1 + LevelCalculator.getTournamentExperience(player.bet, user_level2, false);
                                player.score_to_increase += player.bet;
                            }

                        }
                        if (player.is_double == 1) {
                            player.hand1_score = getContext().getString(R.string.plus) + FormatMoney.format(player.bet * 2);
                        } else {
                            player.hand1_score = getContext().getString(R.string.plus) + FormatMoney.format(player.bet);
                        }
                        player.chips_animate_mother_in = 1;
                        if (player.is_double == 1)
                            player.chips_animate_mother_in_value += player.bet * 2;
                        else
                            player.chips_animate_mother_in_value += player.bet;
                    } else if (player_score == TablePlayer.LOOSE || player_score == TablePlayer.BUST) {
                        if (I_am_in) {
                            if (player.is_double == 1) {
                                player.experience_to_increase += LevelCalculator.getTournamentExperience(-player.bet * 2, user_level2, false);
                                player.score_to_increase -= player.bet * 2;
                            } else {
                                player.experience_to_increase += LevelCalculator.getTournamentExperience(-player.bet, user_level2, false);
                                player.score_to_increase -= player.bet;
                            }

                        }
                        if (player.is_double == 1) {
                            if (player_score == TablePlayer.BUST) {
                                player.hand1_score = getContext().getString(R.string.minus) + FormatMoney.format(player.bet * 2);
                            } else {
                                player.hand1_score = getContext().getString(R.string.loose_tag) + FormatMoney.format(player.bet * 2);
                            }

                        } else {
                            if (player_score == TablePlayer.BUST) {
                                player.hand1_score = getContext().getString(R.string.minus) + FormatMoney.format(player.bet);
                            } else {
                                player.hand1_score = getContext().getString(R.string.loose_tag) + FormatMoney.format(player.bet);
                            }
                        }

                        if (player.is_double == 1) {
                            player.chips_animate_mother_out_value += player.bet * 2;
                        } else {
                            player.chips_animate_mother_out_value += player.bet;
                        }
                        player.chips_animate_mother_out = 1;
                    } else {
                        //push
                        if (I_am_in) {
                            if (player.is_double == 1) {
                                player.experience_to_increase += LevelCalculator.getTournamentExperience(player.bet * 2, user_level2, true);
                            } else {
                                player.experience_to_increase += LevelCalculator.getTournamentExperience(player.bet, user_level2, true);
                            }
                        }
                        player.hand1_score = getContext().getString(R.string.push_tag);
                        // On a tournament push the return animation is set only for an undoubled
                        // hand with insurance 0 or 2.
                        if (player.is_double == 0 && (player.insurance == 0 || player.insurance == 2)) {
                            player.chips_animate_user_in = 1;
                            player.chips_animate_user_in_value += player.bet;
                        }
                    }
                }

                //Hand2
                if (player.hand2 != null) {
                    bet += player.bet;
                    player_score = player.getGameResult(2, s.motherTP);

                    s.seatView[i].result2 = player_score;

                    if (player_score != -1) {
                        if (player_score == TablePlayer.WIN) {
                            if (I_am_in) {
                                player.experience_to_increase += 1 + LevelCalculator.getTournamentExperience(player.bet, user_level2, false);

                                player.score_to_increase += player.bet;
                            }
                            player.hand2_score = getContext().getString(R.string.plus) + FormatMoney.format(player.bet);
                            player.chips_animate_mother_in_value += player.bet;
                            player.chips_animate_mother_in = 1;
                        } else if (player_score == TablePlayer.LOOSE || player_score == TablePlayer.BUST) {
                            if (I_am_in) {
                                player.experience_to_increase += LevelCalculator.getTournamentExperience(-player.bet, user_level2, false);
                                player.score_to_increase -= player.bet;
                            }

                            if (player_score == TablePlayer.BUST) {
                                player.hand2_score = getContext().getString(R.string.minus) + FormatMoney.format(player.bet);
                            } else {
                                player.hand2_score = getContext().getString(R.string.loose_tag) + FormatMoney.format(player.bet);
                            }

                            player.chips_animate_mother_out_value += player.bet;
                            player.chips_animate_mother_out = 1;
                        } else {
                            //push
                            if (I_am_in) {
                                player.experience_to_increase += LevelCalculator.getTournamentExperience(player.bet, user_level2, true);
                            }
                            player.hand2_score = getContext().getString(R.string.push_tag);
                            if (player.is_double == 0 && (player.insurance == 0 || player.insurance == 2)) {
                                player.chips_animate_user_in = 1;
                                player.chips_animate_user_in_value += player.bet;
                            }
                        }
                    }
                }

                //insurance
                if (player.insurance == 1) {

                    // Tournament insurance costs half of player.bet and pays player.bet on a
                    // dealer blackjack, with no halving for doubles, because player.bet is not
                    // doubled in this mode.
                    bet += player.bet / 2;

                    if (player.getMotherGameInsuranceResult(s.motherTP) == TablePlayer.BLACKJACK) {
                        if (I_am_in) player.score_to_increase += player.bet;
                        player.ins_score = "+" + FormatMoney.formatShort(player.bet);
                        player.chips_animate_mother_in_value += player.bet;
                        player.chips_animate_mother_in = 1;
                    } else {
                        if (I_am_in) player.score_to_increase -= player.bet / 2;
                        player.ins_score = "-" + FormatMoney.formatShort(player.bet / 2);
                        player.chips_animate_mother_out_value += player.bet / 2;
                        player.chips_animate_mother_out = 1;
                    }
                }
            }

            if (player.chips_animate_mother_in == 1 && player.chips_animate_mother_out == 1) {
                //totals
                if (player.chips_animate_mother_in_value > player.chips_animate_mother_out_value) {
                    player.chips_animate_mother_in_value -= player.chips_animate_mother_out_value;
                    player.chips_animate_mother_out = 0;
                    player.chips_animate_mother_in = 1;
                    player.chips_animate_user_in = 1;
                    player.chips_animate_user_in_value += bet + player.chips_animate_mother_in_value;
                } else if (player.chips_animate_mother_out_value == player.chips_animate_mother_in_value) {
                    player.chips_animate_mother_in = 0;
                    player.chips_animate_mother_out = 0;
                    player.chips_animate_user_in = 1;
                    player.chips_animate_user_in_value += bet;
                } else {
                    // Here the dealer's net take is the difference, and the player gets the stake
                    // minus it back.
                    player.chips_animate_mother_out_value -= player.chips_animate_mother_in_value;
                    player.chips_animate_mother_out = 1;
                    player.chips_animate_mother_in = 0;
                    player.chips_animate_user_in = 1;
                    player.chips_animate_user_in_value += (bet - player.chips_animate_mother_out_value);
                }
            } else if (player.chips_animate_mother_in == 1) {
                // A pure win returns the stake plus the winnings: bet 200 won gives 200 + 200 =
                // 400.
                player.chips_animate_user_in = 1;
                player.chips_animate_user_in_value += bet + player.chips_animate_mother_in_value;
            } else if (player.chips_animate_mother_out == 1) {
                // A pure loss returns the stake minus what the dealer takes, 200 - 200 = 0 for a
                // plain lost bet of 200, and the return animation is only flagged when something
                // is left.
                player.chips_animate_user_in_value += bet - player.chips_animate_mother_out_value;
                if (player.chips_animate_user_in_value > 0) {
                    player.chips_animate_user_in = 1;
                }
            }

            // split selects the bet-position layout. Each path below gets CSTEPS points, filled
            // from the last index down as h decreases, so the first point written sits at index
            // step - 1 and the last at index 0.
            int split = player.getSplit();
            int step = GameConfiguration.CSTEPS;

            // The flag becomes the step count. Index step - 1 holds the bet position and index 0
            // the player's chip position; points between move x by delta per step and take y from
            // the line chips_anim[split][i][0]·x + chips_anim[split][i][1].
            if (player.chips_animate_user_in == 1) {
                player.chips_animate_user_in = step;
                player.steps_x_chips_animate_user_in_coord = new int[step];
                player.steps_y_chips_animate_user_in_coord = new int[step];
                // Example: bet x 300, player x 100 and 27 steps give delta (300 - 100)/27 = 7 px,
                // truncated, so the last interior point need not meet the end point exactly.
                int delta = (s.place_chips_bet_position_coord[split][i][0] - s.place_chips_user_position_coord[i][0]) / step;
                int h = step - 1;
                for (player_score = 0; player_score < step; player_score++) {
                    if (player_score == 0) {
                        player.steps_x_chips_animate_user_in_coord[h] = s.place_chips_bet_position_coord[split][i][0];
                        player.steps_y_chips_animate_user_in_coord[h] = s.place_chips_bet_position_coord[split][i][1];
                    } else if (player_score == step - 1) {
                        player.steps_x_chips_animate_user_in_coord[h] = s.place_chips_user_position_coord[i][0];
                        player.steps_y_chips_animate_user_in_coord[h] = s.place_chips_user_position_coord[i][1];
                    } else {
                        player.steps_x_chips_animate_user_in_coord[h] = player.steps_x_chips_animate_user_in_coord[h + 1] - delta;
                        player.steps_y_chips_animate_user_in_coord[h] = (int) (s.chips_anim[split][i][0] * player.steps_x_chips_animate_user_in_coord[h] + s.chips_anim[split][i][1]);
                    }
                    h--;
                }
            }

            // Index step - 1 is the top centre (half the screen width plus 5 density-scaled px, y
            // 0) and index 0 the bet position; y grows by the bet y / step per point and x is
            // solved from y = chips_anim[split][i][2]·x + chips_anim[split][i][3].
            if (player.chips_animate_mother_in == 1) {
                player.chips_animate_mother_in = step;
                player.steps_x_chips_animate_mother_in_coord = new int[step];
                player.steps_y_chips_animate_mother_in_coord = new int[step];

                int delta = s.place_chips_bet_position_coord[split][i][1] / step;

                int h = step - 1;

                for (player_score = 0; player_score < step; player_score++) {

                    if (player_score == 0) {
                        player.steps_x_chips_animate_mother_in_coord[h] = (int) (GameBoard.screenWidth / 2 + GameApp.density * 5.0F * GameBoard.uiScale);
                        player.steps_y_chips_animate_mother_in_coord[h] = 0;
                    } else if (player_score == step - 1) {
                        player.steps_x_chips_animate_mother_in_coord[h] = s.place_chips_bet_position_coord[split][i][0];
                        player.steps_y_chips_animate_mother_in_coord[h] = s.place_chips_bet_position_coord[split][i][1];
                    } else {
                        player.steps_y_chips_animate_mother_in_coord[h] = player.steps_y_chips_animate_mother_in_coord[h + 1] + delta;

                        player.steps_x_chips_animate_mother_in_coord[h] = (int) ((int) (
                                player.steps_y_chips_animate_mother_in_coord[h] - s.chips_anim[split][i][3]) / s.chips_anim[split][i][2]);
                    }
                    h--;
                }
            }

            // The reverse of the dealer-in path: index step - 1 is the bet position and index 0
            // the top centre, with y shrinking by delta per point and x solved from the same line.
            if (player.chips_animate_mother_out == 1) {
                player.chips_animate_mother_out = step;
                player.steps_x_chips_animate_mother_out_coord = new int[step];
                player.steps_y_chips_animate_mother_out_coord = new int[step];

                int delta = s.place_chips_bet_position_coord[split][i][1] / step;

                int h = step - 1;

                for (player_score = 0; player_score < step; player_score++) {

                    if (player_score == 0) {
                        player.steps_x_chips_animate_mother_out_coord[h] = s.place_chips_bet_position_coord[split][i][0];
                        player.steps_y_chips_animate_mother_out_coord[h] = s.place_chips_bet_position_coord[split][i][1];
                    } else if (player_score == step - 1) {
                        player.steps_x_chips_animate_mother_out_coord[h] = (int) (GameBoard.screenWidth / 2 + GameApp.density * 5.0F * GameBoard.uiScale);
                        player.steps_y_chips_animate_mother_out_coord[h] = 0;
                    } else {
                        player.steps_y_chips_animate_mother_out_coord[h] = player.steps_y_chips_animate_mother_out_coord[h + 1] - delta;
                        player.steps_x_chips_animate_mother_out_coord[h] = (int) ((int) (
                                player.steps_y_chips_animate_mother_out_coord[h] - s.chips_anim[split][i][3]) / s.chips_anim[split][i][2]);
                    }
                    h--;
                }
            }

            // The short texts are set only for positive amounts, so a zero amount leaves the text
            // null from the reset above.
            if (player.chips_animate_mother_in_value > 0) {
                player.chips_animate_mother_in_value_str = FormatMoney.formatShort(player.chips_animate_mother_in_value);
            }

            if (player.chips_animate_mother_out_value > 0) {
                player.chips_animate_mother_out_value_str = FormatMoney.formatShort(player.chips_animate_mother_out_value);
            }

            if (player.chips_animate_user_in_value > 0) {
                player.chips_animate_user_in_value_str = FormatMoney.formatShort(player.chips_animate_user_in_value);
            }

            // Flags a level up when the experience after this round reaches a higher level than
            // player.level; only the local seat can be flagged.
            if (I_am_in && player.level < LevelCalculator.getLevel(s.tb_info.experience + player.experience_to_increase)) {
                player.is_level_up = 1;
            }

            // Every seat waits behind all dealer cards: the same final pre_delay times
            // DELAY_FRAMES.
            player.delay = GameConfiguration.DELAY_FRAMES * (pre_delay);

            // The player is stored back under its seat key so the players map holds the updated
            // record.
            s.players.put("" + player.seat, player);
        }

        engineDaemon.enqueue(new EngineMessage(EngineMessage.END_ROUND));
        // delay is in milliseconds. When fpsSum is 0, before the first sample and right after each
        // averaging, half a second per step is used: pre_delay 4 gives 2000 ms. Otherwise
        // DELAY_FRAMES 27, pre_delay 4 and an average (fpsSum / fpsSamples) of 60 give
        // 27·4·1000/60 = 1800 ms.
        if (fpsSum == 0) delay = pre_delay * 1000 / 2;
        else delay = GameConfiguration.DELAY_FRAMES * pre_delay * 1000 * fpsSamples / fpsSum;
    }

    /**
     * Reconnection started by cmd 118. onPreExecute shows the loading dialog on the UI thread when
     * it is the local player's turn or player_state is 4; doInBackground stops and joins the old
     * reader and writer and, unless exitGame is set, creates new ones. cmd 116 is the handler
     * command that hides the loading dialog.
     */
    public class MyAsyncTaskRecover extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... unused) {
            // Joining happens on the background thread, so the UI thread keeps running while the
            // old threads finish.
            connectionsDestroyRecover();
            boolean exit;
            synchronized (myApp.stateLock) {
                exit = exitGame;
            }
            // exitGame is read under stateLock, the lock onStart writes it under, so the decision
            // uses the latest value.
            if (!exit) {
                connectionsCreateRecover();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work; the dialog is shown only when the
            // table, tb_me, the GameBoard context and its loadingDialog are all present.
            if (myApp.table != null && myApp.table.tb_me != null && (myApp.table.gc.who_is_playing == myApp.table.tb_me.seat || myApp.table.gc.player_state == 4) && (GameBoard) getContext() != null && ((GameBoard) getContext()).loadingDialog != null) {
                ((GameBoard) getContext()).loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String unused) {
        }

    }

}
