/*
 * Draws and drives one player's blackjack-style table on a SurfaceView. The constructor loads card
 * and button images, picking the chip set from the current table's minimum buy-in; surfaceCreated
 * places the buttons and starts the drawing, update and game-loop threads, plus networkReader and
 * networkWriter when app.chatEnabled is set. Touches press buttons on ACTION_DOWN and act on
 * ACTION_UP: they change GameBoardTour.currentBet and the seat stored in app.currentTable under
 * app.tableLock, and they queue BoardAction objects on gameLoopThread. updateControls and the
 * other helpers never touch Android views directly; they post Bundle messages keyed by "cmd" to
 * the GameHandler and keep viewVisibility as a mirror of what was asked. playDealer draws the
 * dealer's cards, settles every seat and precomputes the chip animation paths, while app.popupLock
 * guards messagePopup and app.pauseLock guards stopped.
 */
package eu.weldaria.games.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import eu.weldaria.games.ButtonControl;
import eu.weldaria.games.ClockSyncThread;
import eu.weldaria.games.GameApp;
import eu.weldaria.games.GameBoardTour;
import eu.weldaria.games.R;
import eu.weldaria.games.ShowAlert;
import eu.weldaria.games.utils.NumberFormatter;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Hashtable;

public class GameBoardViewTour extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * The seat the touch handlers act for. Deal, split, double and insurance use its slot to find
	 * the Hand stored in app.currentTable.seats, and the clear and chip handlers do nothing while
	 * it is null.
	 */
	eu.weldaria.games.model.Hand tableSeat;
	public eu.weldaria.games.utils.ResourceCache resourceCache;
	/**
	 * Created and started by surfaceCreated when null. Both stop paths call stopDrawing, join it
	 * and set it back to null, so each new surface gets a fresh thread.
	 */
	private DrawThread drawThread = null;
	/**
	 * Created with this view and the handler, and started by startThreads or surfaceCreated. The
	 * stop paths only call stopUpdating and keep the reference, and surfaceCreated uses its being
	 * non-null to choose the branch that only posts cmd 117.
	 */
	public TableLayoutView updateThread = null;
	/**
	 * Receives every BoardAction this view produces, both from touches and from playDealer,
	 * through enqueue. It is created only in the surfaceCreated branch taken while updateThread is
	 * null; destroy is called before join, and the field is cleared afterwards.
	 */
	GameLoopThread gameLoopThread = null;
	/**
	 * Constructed with this view by startThreads and surfaceCreated but never started in this
	 * class; the stop paths only clear its running flag.
	 */
	public ChatPanelView tickThread = null;
	/**
	 * Built and started only when app.chatEnabled is set, by startNetworkThreads or
	 * surfaceCreated. stopThreads calls destroy on it whenever it is set, but joins it only with
	 * chat enabled.
	 */
	public BettingView networkWriter = null;
	/**
	 * Built only when app.chatEnabled is set and not started in this class. The stop paths clear
	 * its running flag and, with chat enabled, drop the reference.
	 */
	public PlayerSeatView networkReader = null;

	/**
	 * Indexes into viewVisibility and the "view" value sent to the handler. Indexes 0 to 12 fit
	 * the 13-entry array; 20 and 21 are used only with sendViewState, which keeps no mirror.
	 */
	private int viewIndex0 = 0;
	private int viewIndex1 = 1;
	private int viewIndex2 = 2;
	private int viewIndex3 = 3;
	private int viewIndex4 = 4;
	private int viewIndex5 = 5;
	private int viewIndex6 = 6;
	private int viewIndex7 = 7;
	private int viewIndex8 = 8;
	private int viewIndex9 = 9;
	private int viewIndex10 = 10;
	private int viewIndex11 = 11;
	private int viewIndex12 = 12;
	private int viewIndex20 = 20;
	private int viewIndex21 = 21;
	double spareDouble = 0;
	/**
	 * Divisor for playDelayMs in playDealer. At 0, playDealer uses a fixed 500 ms per step
	 * instead.
	 */
	int playSteps = 0;
	int spareInt = 0;
	/**
	 * Started at once in the constructor, apart from the surface callbacks that start and stop the
	 * other threads.
	 */
	public ClockSyncThread clockSync = null;
	/**
	 * The popup currently shown. Every write happens under app.popupLock, and surfaceCreated sets
	 * it back to null.
	 */
	MessagePopup messagePopup = null;
	PrintWriter writer = null;
	BufferedReader reader = null;
	Socket socket = null;
	/**
	 * Set true under app.pauseLock by destroyThreads and surfaceDestroyed, and set false by
	 * surfaceCreated under the same lock.
	 */
	public boolean stopped = false;
	/**
	 * Stays false until the surfaceCreated call that starts updateThread. While it is false, each
	 * surfaceCreated recomputes bitmap sizes and button positions.
	 */
	private boolean layoutDone = false;
	public boolean paused = false;
	public String[] ntpServers = { "us.pool.ntp.org", "uk.pool.ntp.org",
			"europe.pool.ntp.org" };
	/**
	 * Mirror of the visibility last requested for views 0 to 12. setViewVisibility writes it
	 * before posting, and updateControls reads it so it posts only real changes; the deal and
	 * insurance release handlers write entries directly without posting.
	 */
	public int[] viewVisibility = { View.INVISIBLE, View.INVISIBLE,
			View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
			View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
			View.INVISIBLE, View.INVISIBLE, View.INVISIBLE };

	private int spareIndex0 = 0;
	private int spareIndex1 = 1;
	private int spareIndex2 = 2;
	private int spareIndex3 = 3;
	private int spareIndex4 = 4;
	private int spareIndex5 = 5;
	private int spareIndex6 = 6;
	private int spareIndex7 = 7;
	private int spareIndex8 = 8;
	private int spareIndex9 = 9;
	private int spareIndex10 = 10;
	private int spareIndex11 = 11;
	private int spareIndex12 = 12;
	private int spareIndex13 = 0;
	private int spareIndex14 = 1;

	public int minBuyInChips = 6500;
	public int timeoutMs = 6000;
	public int pollIntervalMs = 5000;
	public int retryDelayMs = 12000;
	public int maxWaitMs = 23000;
	public int animationDelayMs = 10000;
	public int dealDelayMs = 10000;
	/**
	 * Number of points in every chip path built by playDealer, and the last argument of each Card
	 * made by createCard.
	 */
	public int animationSteps = 10;
	public int chipSteps = 10;
	public int cardSteps = 10;
	/**
	 * Multiplier that turns a step count into a delay. Dealer card k of a round gets chipStackStep
	 * times its step, and each seat's resultDelay uses the step count after the last dealer card.
	 */
	int chipStackStep = 15;
	/**
	 * Popup lifetime passed to MessagePopup; showLongMessage doubles it, so 110 becomes 220.
	 */
	int messageDuration = 110;
	/**
	 * Rewritten by playDealer at the end of each dealer play.
	 */
	int playDelayMs = 0;

	public long startTime = 0;
	public long lastTime = 0;

	public boolean loaded = false;
	boolean ready = false;
	/**
	 * Maps a two-character card code to its drawable resource id. createCard casts the looked-up
	 * value to Integer.
	 */
	HashMap cardDrawableIds = new HashMap();

	/**
	 * Shared application state: the current table and its locks, the player, the sounds, and the
	 * bitmaps for play buttons, seat tags and side panels.
	 */
	public GameApp app;

	Drawable splitDrawable;
	Drawable betMiddleDrawable;
	Drawable insMiddleDrawable;
	Drawable infoBgDrawable;
	Drawable coveredCardDrawable;
	Drawable coveredMidDrawable;
	private Drawable clearDrawable;
	private Drawable clearPressedDrawable;
	private Drawable dealDrawable;
	private Drawable dealPressedDrawable;
	private Drawable chipSmallDrawable;
	private Drawable chipSmallPressedDrawable;
	private Drawable chipMediumDrawable;
	private Drawable chipMediumPressedDrawable;
	private Drawable chipLargeDrawable;
	private Drawable chipLargePressedDrawable;
	private Drawable chipXLargeDrawable;
	private Drawable chipXLargePressedDrawable;
	private Drawable insYesDrawable;
	private Drawable insYesPressedDrawable;
	private Drawable insNoDrawable;
	private Drawable insNoPressedDrawable;

	/**
	 * Each ButtonControl holds position, size, visibility, state and its own lock. onTouchEvent
	 * sets state 2 on press and ButtonControl.NORMAL on release, always inside that button's lock.
	 */
	public ButtonControl clearButton;
	public ButtonControl dealButton;
	public ButtonControl chipButtonSmall;
	public ButtonControl chipButtonMedium;
	public ButtonControl chipButtonLarge;
	public ButtonControl chipButtonXLarge;
	public ButtonControl hitButton;
	public ButtonControl standButton;
	public ButtonControl splitButton;
	public ButtonControl doubleButton;
	public ButtonControl insuranceYesButton;
	public ButtonControl insuranceNoButton;
	Drawable backgroundDrawable;

	/**
	 * Every change to Android views goes through messages on this handler, and each Bundle carries
	 * a "cmd" code. setViewVisibility sends 114, sendViewState 133, hideControls 119,
	 * setInsuranceVisible 120, and a repeated surfaceCreated sends 117.
	 */
	Handler handler;
	public Object lock;

	/**
	 * must run where app.currentTable is already set, since its minBuyIn picks the chip set. The
	 * table is read under app.tableLock, like every other access to currentTable
	 */
	public GameBoardViewTour(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Keeping the screen on and registering this view as the callback lets surfaceCreated and
		// surfaceDestroyed drive the thread lifecycle.
		SurfaceHolder holder = getHolder();
		holder.setKeepScreenOn(true);
		holder.addCallback(this);
		// The application context must be a GameApp; otherwise this cast throws before any image
		// is loaded.
		app = (GameApp) this.getContext().getApplicationContext();
		splitDrawable = getResources().getDrawable(R.drawable.split_id);
		betMiddleDrawable = getResources().getDrawable(R.drawable.bet_middle);
		insMiddleDrawable = getResources().getDrawable(R.drawable.ins_middle);
		eu.weldaria.games.model.Table table;
		// Only this table's minimum buy-in is used below, to pick the chip images. A later table
		// change does not reload them.
		synchronized (app.tableLock) {
			table = app.currentTable;
		}

		infoBgDrawable = getResources().getDrawable(R.drawable.info_bg);
		coveredCardDrawable = getResources().getDrawable(
				R.drawable.c_covered_tour);
		coveredMidDrawable = getResources().getDrawable(
				R.drawable.c_covered_mid_tour);

		// card codes are two characters, "01" to "52", the same width the deck string is cut by in
		// createCard. A code missing here makes the lookup return null
		cardDrawableIds.put("01", R.drawable.c_01);
		cardDrawableIds.put("02", R.drawable.c_02);
		cardDrawableIds.put("03", R.drawable.c_03);
		cardDrawableIds.put("04", R.drawable.c_04);
		cardDrawableIds.put("05", R.drawable.c_05);
		cardDrawableIds.put("06", R.drawable.c_06);
		cardDrawableIds.put("07", R.drawable.c_07);
		cardDrawableIds.put("08", R.drawable.c_08);
		cardDrawableIds.put("09", R.drawable.c_09);
		cardDrawableIds.put("10", R.drawable.c_10);
		cardDrawableIds.put("11", R.drawable.c_11);
		cardDrawableIds.put("12", R.drawable.c_12);
		cardDrawableIds.put("13", R.drawable.c_13);
		cardDrawableIds.put("14", R.drawable.c_14);
		cardDrawableIds.put("15", R.drawable.c_15);
		cardDrawableIds.put("16", R.drawable.c_16);
		cardDrawableIds.put("17", R.drawable.c_17);
		cardDrawableIds.put("18", R.drawable.c_18);
		cardDrawableIds.put("19", R.drawable.c_19);
		cardDrawableIds.put("20", R.drawable.c_20);
		cardDrawableIds.put("21", R.drawable.c_21);
		cardDrawableIds.put("22", R.drawable.c_22);
		cardDrawableIds.put("23", R.drawable.c_23);
		cardDrawableIds.put("24", R.drawable.c_24);
		cardDrawableIds.put("25", R.drawable.c_25);
		cardDrawableIds.put("26", R.drawable.c_26);
		cardDrawableIds.put("27", R.drawable.c_27);
		cardDrawableIds.put("28", R.drawable.c_28);
		cardDrawableIds.put("29", R.drawable.c_29);
		cardDrawableIds.put("30", R.drawable.c_30);
		cardDrawableIds.put("31", R.drawable.c_31);
		cardDrawableIds.put("32", R.drawable.c_32);
		cardDrawableIds.put("33", R.drawable.c_33);
		cardDrawableIds.put("34", R.drawable.c_34);
		cardDrawableIds.put("35", R.drawable.c_35);
		cardDrawableIds.put("36", R.drawable.c_36);
		cardDrawableIds.put("37", R.drawable.c_37);
		cardDrawableIds.put("38", R.drawable.c_38);
		cardDrawableIds.put("39", R.drawable.c_39);
		cardDrawableIds.put("40", R.drawable.c_40);
		cardDrawableIds.put("41", R.drawable.c_41);
		cardDrawableIds.put("42", R.drawable.c_42);
		cardDrawableIds.put("43", R.drawable.c_43);
		cardDrawableIds.put("44", R.drawable.c_44);
		cardDrawableIds.put("45", R.drawable.c_45);
		cardDrawableIds.put("46", R.drawable.c_46);
		cardDrawableIds.put("47", R.drawable.c_47);
		cardDrawableIds.put("48", R.drawable.c_48);
		cardDrawableIds.put("49", R.drawable.c_49);
		cardDrawableIds.put("50", R.drawable.c_50);
		cardDrawableIds.put("51", R.drawable.c_51);
		cardDrawableIds.put("52", R.drawable.c_52);

		// The clear and deal images do not depend on the buy-in.
		clearDrawable = getResources().getDrawable(R.drawable.clear_i);
		clearPressedDrawable = getResources().getDrawable(
				R.drawable.clear_i_pressed);
		dealDrawable = getResources().getDrawable(R.drawable.deal_i);
		dealPressedDrawable = getResources().getDrawable(
				R.drawable.deal_i_pressed);
		// the chip values grow with the table's minimum buy-in
		if (table.minBuyIn < 1000) {
			// The four tiers must match the increments in onTouchEvent. Below 1000 the chip
			// buttons add 5, 20, 100 and 500; below 2000 they add 20, 100, 500 and 2000; below
			// 20000 they add 100, 500, 2000 and 10000; otherwise 500, 2000, 10000 and 50000. A
			// table with minBuyIn 6500 falls in the third tier.
			chipSmallDrawable = getResources().getDrawable(
					R.drawable.chip_5_i);
			chipSmallPressedDrawable = getResources().getDrawable(
					R.drawable.chip_5_i_pressed);
			chipMediumDrawable = getResources().getDrawable(
					R.drawable.chip_20_i);
			chipMediumPressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_20_i_pressed);
			chipLargeDrawable = getResources().getDrawable(
					R.drawable.chip_100_i);
			chipLargePressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_100_i_pressed);
			chipXLargeDrawable = getResources().getDrawable(
					R.drawable.chip_500_i);
			chipXLargePressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_500_i_pressed);
		} else if (table.minBuyIn < 2000) {
			chipSmallDrawable = getResources().getDrawable(
					R.drawable.chip_20_i);
			chipSmallPressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_20_i_pressed);
			chipMediumDrawable = getResources().getDrawable(
					R.drawable.chip_100_i);
			chipMediumPressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_100_i_pressed);
			chipLargeDrawable = getResources().getDrawable(
					R.drawable.chip_500_i);
			chipLargePressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_500_i_pressed);
			chipXLargeDrawable = getResources().getDrawable(
					R.drawable.chip_2k_i);
			chipXLargePressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_2k_i_pressed);
		} else if (table.minBuyIn < 20000) {
			chipSmallDrawable = getResources().getDrawable(
					R.drawable.chip_100_i);
			chipSmallPressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_100_i_pressed);
			chipMediumDrawable = getResources().getDrawable(
					R.drawable.chip_500_i);
			chipMediumPressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_500_i_pressed);
			chipLargeDrawable = getResources().getDrawable(
					R.drawable.chip_2k_i);
			chipLargePressedDrawable = getResources().getDrawable(
					R.drawable.chip_2k_i_pressed);
			chipXLargeDrawable = getResources().getDrawable(
					R.drawable.chip_10k_i);
			chipXLargePressedDrawable = getResources().getDrawable(
					R.drawable.chip_10k_i_pressed);
		} else {
			chipSmallDrawable = getResources().getDrawable(
					R.drawable.chip_500_i);
			chipSmallPressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_500_i_pressed);
			chipMediumDrawable = getResources().getDrawable(
					R.drawable.chip_2k_i);
			chipMediumPressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_2k_i_pressed);
			chipLargeDrawable = getResources().getDrawable(
					R.drawable.chip_10k_i);
			chipLargePressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_10k_i_pressed);
			chipXLargeDrawable = getResources().getDrawable(
					R.drawable.chip_50k_i);
			chipXLargePressedDrawable = getResources()
					.getDrawable(
							R.drawable.chip_50k_i_pressed);
		}
		insYesDrawable = getResources().getDrawable(R.drawable.ins_yes_i);
		insYesPressedDrawable = getResources().getDrawable(
				R.drawable.ins_yes_i_pressed);
		insNoDrawable = getResources().getDrawable(R.drawable.ins_no_i);
		insNoPressedDrawable = getResources().getDrawable(
				R.drawable.ins_no_i_pressed);

		// The betting and insurance buttons are built from drawables with a null first argument.
		// The play buttons below pass app bitmaps instead.
		clearButton = new ButtonControl(null, clearDrawable,
				clearPressedDrawable);
		dealButton = new ButtonControl(null, dealDrawable,
				dealPressedDrawable);
		chipButtonSmall = new ButtonControl(null, chipSmallDrawable,
				chipSmallPressedDrawable);
		chipButtonMedium = new ButtonControl(null,
				chipMediumDrawable, chipMediumPressedDrawable);
		chipButtonLarge = new ButtonControl(null,
				chipLargeDrawable, chipLargePressedDrawable);
		chipButtonXLarge = new ButtonControl(null,
				chipXLargeDrawable, chipXLargePressedDrawable);

		// each play button shows the images of the action it queues on release: hitButton sends
		// HIT, standButton sends STAND, splitButton sends SPLIT and doubleButton sends a doubled HIT
		hitButton = new ButtonControl(app.hitIBitmap,
				app.hitIPressedBitmap, null);
		standButton = new ButtonControl(app.standIBitmap,
				app.standIPressedBitmap, null);
		// Only split and double get an inactive image, since a release in onTouchEvent sets only
		// these two to ButtonControl.INACTIVE.
		splitButton = new ButtonControl(app.splitIBitmap,
				app.splitIPressedBitmap, app.splitIInactiveBitmap);
		doubleButton = new ButtonControl(app.doubleIBitmap,
				app.doubleIPressedBitmap, app.doubleIInactiveBitmap);

		insuranceYesButton = new ButtonControl(null, insYesDrawable,
				insYesPressedDrawable);
		insuranceNoButton = new ButtonControl(null, insNoDrawable,
				insNoPressedDrawable);
		backgroundDrawable = getResources().getDrawable(R.drawable.back_tour);
		// The handler exists before any surface does, so updateControls and the message helpers
		// can post as soon as the view is built.
		handler = new GameHandler(this);
		clockSync = new ClockSyncThread(app.dpValue, app.picProfileBitmap,
				GameBoardTour.density);
		clockSync.start();
		ready = false;
		lock = new Object();

		// Focus lets key events reach onKeyDown and onKeyUp, which pass them straight to
		// SurfaceView.
		setFocusable(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return super.onKeyUp(keyCode, msg);
	}

	/**
	 * Posts cmd 133 with a view index and a state, without touching viewVisibility, so each call
	 * posts even when the state has not changed. updateControls uses it for views 20 and 21 with
	 * states 1 and 10.
	 */
	private void sendViewState(int view, int state) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("view", view);
		b.putInt("cmd", 133);
		b.putInt("state", state);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Brings the controls in line with the game state, in four cases. A null seat shows view 0 and
	 * hides the controls. curr_seat 4 with the player seated shows views 0 to 6 and hides 7 to 9
	 * and insurance; 4 is also the mode in which onTouchEvent enables deal, clear and chips. Any
	 * state other than 7 with the player's slot active hides views 5 to 12. Otherwise the player
	 * gets either the insurance pair or the play row. Every change checks viewVisibility first, so
	 * repeated calls post nothing new.
	 */
	public final void updateControls(eu.weldaria.games.model.Table table,
			eu.weldaria.games.model.Hand tablePlayer, int curr_seat) {
		String tablePlayerState = "(createControls), state::" + curr_seat;

		if (tablePlayer == null) {
			if (viewVisibility[viewIndex0] == View.INVISIBLE) {
				setViewVisibility(viewIndex0, View.VISIBLE);
			}
			hideControls();
		} else if (curr_seat == 4
				&& table.seats.get("" + tablePlayer.slot) != null) {
			setInsuranceVisible(false);
			if (viewVisibility[viewIndex7] == View.VISIBLE) {
				setViewVisibility(viewIndex7, View.INVISIBLE);
			}
			if (viewVisibility[viewIndex8] == View.VISIBLE) {
				setViewVisibility(viewIndex8, View.INVISIBLE);
			}
			if (viewVisibility[viewIndex9] == View.VISIBLE) {
				setViewVisibility(viewIndex9, View.INVISIBLE);
			}
			if (viewVisibility[viewIndex0] == View.INVISIBLE) {
				setViewVisibility(viewIndex0, View.VISIBLE);
			}
			if (viewVisibility[viewIndex3] == View.INVISIBLE) {
				setViewVisibility(viewIndex3, View.VISIBLE);
			}
			if (viewVisibility[viewIndex4] == View.INVISIBLE) {
				setViewVisibility(viewIndex4, View.VISIBLE);
			}
			if (viewVisibility[viewIndex5] == View.INVISIBLE) {
				setViewVisibility(viewIndex5, View.VISIBLE);
			}
			if (viewVisibility[viewIndex6] == View.INVISIBLE) {
				setViewVisibility(viewIndex6, View.VISIBLE);
			}
			if (viewVisibility[viewIndex2] == View.INVISIBLE) {
				setViewVisibility(viewIndex2, View.VISIBLE);
			}
			if (viewVisibility[viewIndex1] == View.INVISIBLE) {
				setViewVisibility(viewIndex1, View.VISIBLE);
			}
		} else if (curr_seat != 7
				|| tablePlayer == null
				|| table.activeSlot != tablePlayer.slot) {
			// The loop starts at index 5, so views 1 to 4 keep whatever state they had.
			for (int xi = viewIndex5; xi < viewVisibility.length; xi++) {
				if (viewVisibility[xi] == View.VISIBLE) {
					setViewVisibility(xi, View.INVISIBLE);
				}
			}
			if (viewVisibility[viewIndex0] == View.INVISIBLE) {
				setViewVisibility(viewIndex0, View.VISIBLE);
			}
			hideControls();
		} else {
			// insurance is only offered while the dealer shows an ace and the
			// player still holds the first two cards
			if (tablePlayer.insurance == 0
					&& table.dealer != null
					&& table.dealer.cardCodes != null
					&& tablePlayer.cards.size() == 2
					&& tablePlayer.splitCardCodes == null
					&& table.dealer.cardCodes.length() == 4
					&& table.dealer.total == 1) {
				// insurance stays 0 until the player answers. A yes stores 1 and a no stores 2 in
				// onTouchEvent, so the offer is not shown again while that value stays.
				setInsuranceVisible(true);
				if (viewVisibility[viewIndex11] == View.INVISIBLE) {
					setViewVisibility(viewIndex11, View.VISIBLE);
				}
				if (viewVisibility[viewIndex12] == View.INVISIBLE) {
					setViewVisibility(viewIndex12, View.VISIBLE);
				}
			} else {
				setInsuranceVisible(false);
				if (viewVisibility[viewIndex11] == View.VISIBLE) {
					setViewVisibility(viewIndex11, View.INVISIBLE);
				}
				if (viewVisibility[viewIndex12] == View.VISIBLE) {
					setViewVisibility(viewIndex12, View.INVISIBLE);
				}
				if (viewVisibility[viewIndex0] == View.INVISIBLE) {
					setViewVisibility(viewIndex0, View.VISIBLE);
				}
				if (viewVisibility[viewIndex10] == View.INVISIBLE) {
					setViewVisibility(viewIndex10, View.VISIBLE);
				}
				// Split is enabled (state 1) only when the player is flagged canSplit, holds an
				// unsplit two-card hand, and has balance for a second bet. Bet 200 with balance
				// 150 sends state 10.
				if (tablePlayer.canSplit
						&& tablePlayer.cards.size() == 2 && tablePlayer.splitCardCodes == null
						&& tablePlayer.balance >= tablePlayer.bet) {
					sendViewState(viewIndex21, 1);
				} else {
					sendViewState(viewIndex21, 10);
				}
				if (viewVisibility[viewIndex7] == View.INVISIBLE) {
					setViewVisibility(viewIndex7, View.VISIBLE);
				}
				if (viewVisibility[viewIndex8] == View.INVISIBLE) {
					setViewVisibility(viewIndex8, View.VISIBLE);
				}
				if (viewVisibility[viewIndex9] == View.INVISIBLE) {
					setViewVisibility(viewIndex9, View.VISIBLE);
				}
				String controlInsurance = "(createControls), tb.insurance::" + tablePlayer.insurance;
				// Double needs the first hand of an unsplit seat with exactly two cards (four
				// characters of codes). The balance must cover another bet, or 3·bet/2 once
				// insurance was bought. Bet 100 insured with balance 140 fails the 150 check and
				// sends 10; the same hand uninsured passes.
				if (tablePlayer.activeHand == 1
						&& tablePlayer.splitCardCodes == null
						&& tablePlayer.cardCodes != null
						&& tablePlayer.cardCodes.length() == 4
						&& ((tablePlayer.insurance == 0 || tablePlayer.insurance == 2)
								&& tablePlayer.balance >= tablePlayer.bet
								|| tablePlayer.insurance == 1
								&& tablePlayer.balance >= 3L * tablePlayer.bet / 2L)) {
					sendViewState(viewIndex20, 1);
				} else {
					sendViewState(viewIndex20, 10);
				}
			}
		}
	}

	/**
	 * Updates the mirror at once on the calling thread, then posts cmd 114. The view itself
	 * changes only when the handler processes the message, so viewVisibility can briefly run ahead
	 * of the screen.
	 */
	final public void setViewVisibility(int view, int visibility) {
		viewVisibility[view] = visibility;

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("view", view);
		b.putInt("cmd", 114);
		b.putInt("visibility", visibility);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Deals one card from table's deck to the dealer, the first hand or the split hand, chosen by
	 * role and activeHand, and returns the animated Card. After each draw the deck string loses
	 * its first two characters, the width of one card code, so a deck shorter than two characters
	 * makes substring throw. The position index is the card count read after the add: a hand
	 * holding "0713" passes 2.
	 */
	public final eu.weldaria.games.model.Card createCard(
			eu.weldaria.games.model.Table table,
			eu.weldaria.games.model.Hand tablePlayer) {
		eu.weldaria.games.model.Card card = null;

		// The dealer's card is placed at dealerPosition and counted as hand 1.
		if (tablePlayer.role == eu.weldaria.games.model.Hand.ROLE_DEALER) {
			String randomCard = table.drawCard();
			tablePlayer.addCard(randomCard);
			table.setDeck(table.deck.substring(2,
					table.deck.length()));
			card = new eu.weldaria.games.model.Card(table, tablePlayer, true, randomCard, 1,
					(tablePlayer.cardCodes.length() / 2), GameBoardTour.screenWidth,
					table.dealerPosition[0],
					table.dealerPosition[1],
					coveredCardDrawable
							.getIntrinsicWidth(), coveredCardDrawable
							.getIntrinsicHeight(), this
							.getContext(), (Integer) cardDrawableIds
							.get(randomCard), 0,
							animationSteps);
		} else if (tablePlayer.activeHand == 1) {
			String randomCard = table.drawCard();
			tablePlayer.addCardToHand(randomCard, 1);
			table.setDeck(table.deck.substring(2,
					table.deck.length()));
			card = new eu.weldaria.games.model.Card(
					table,
					tablePlayer,
					true,
					randomCard,
					1,
					tablePlayer.cardCodes.length() / 2,
					GameBoardTour.screenWidth,
					table.seatPositions[tablePlayer.slot][0],
					table.seatPositions[tablePlayer.slot][1],
					coveredCardDrawable.getIntrinsicWidth(),
					coveredCardDrawable.getIntrinsicHeight(), this.getContext(),
					(Integer) cardDrawableIds.get(randomCard),
					0, animationSteps);
		} else {
			// Any activeHand other than 1 means the split hand, so splitCardCodes must already be
			// non-null here.
			String randomCard = table.drawCard();
			tablePlayer.addCardToHand(randomCard, 2);
			table.setDeck(table.deck.substring(
					2, table.deck.length()));
			card = new eu.weldaria.games.model.Card(
					table,
					tablePlayer,
					true,
					randomCard,
					2,
					tablePlayer.splitCardCodes.length() / 2,
					GameBoardTour.screenWidth,
					table.seatPositions[tablePlayer.slot][0],
					table.seatPositions[tablePlayer.slot][1],
					coveredCardDrawable.getIntrinsicWidth(),
					coveredCardDrawable.getIntrinsicHeight(), this.getContext(),
					(Integer) cardDrawableIds.get(randomCard),
					0, animationSteps);
		}

		return card;

	}

	/**
	 * Plays the dealer out and settles every seat at the end of a round. step is the animation
	 * step the first dealer card starts at; each drawn card raises it by one and gets a delay of
	 * chipStackStep·step. With step 3 and two cards drawn, the cards get 45 and 60, every seat's
	 * resultDelay is 75, and with playSteps 0 playDelayMs is 2500. Each seat gets result labels,
	 * chip movements netted against its stake, and chip paths; the device's player also gets
	 * experience, net win and a level-up flag.
	 */
	public final void playDealer(eu.weldaria.games.model.Table table, int step) {
		table.dealer.setRevealed(true);
		// the dealer draws until the hand reaches 17
		while (table.dealer.total < 17 && table.dealer.softTotal <= 0
				|| table.dealer.softTotal < 17 && table.dealer.softTotal > 0) {
			// The loop ends only because createCard's addCard changes total and softTotal. While
			// softTotal is positive, it alone is compared with 17; otherwise total is.
			eu.weldaria.games.model.Card dealerCard = createCard(table, table.dealer);
			dealerCard.delay = chipStackStep * step;
			table.dealer.cards.add(dealerCard);
			step++;
		}
		// Seats are keyed "0" to seatCount-1. Empty seats and seats holding no cards are skipped.
		for (int slot = 0; slot < table.seatCount; slot++) {
			eu.weldaria.games.model.Hand tablePlayer = (eu.weldaria.games.model.Hand) table.seats
					.get("" + slot);
			if (tablePlayer == null || tablePlayer.cardCodes == null) {
				continue;
			}
			// Only the device's own player, matched by personId, collects experience and netWin.
			// Labels and chip movements are computed for every seat.
			boolean isMe = app.getPlayer() != null
					&& app.getPlayer().personId == tablePlayer.personId;
			// A result of -1 skips the main-hand settlement. The labels stay untouched and the
			// chip fields keep the zeros set just below.
			int result = tablePlayer.compareWith(1, table.dealer);
			// Every chip and gain field is reset first, so values from an earlier round cannot add
			// into this one.
			tablePlayer.chipsMotherIn = 0;
			tablePlayer.chipsMotherInValue = 0L;
			tablePlayer.chipsMotherOut = 0;
			tablePlayer.chipsMotherOutValue = 0L;
			tablePlayer.chipsUserIn = 0;
			tablePlayer.chipsUserInValue = 0L;
			tablePlayer.chipsUserOut = 0;
			tablePlayer.experienceGain = 0L;
			tablePlayer.netWin = 0L;
			// currBet totals what the seat has on the table: the bet, plus the double, the split
			// bet and the insurance stake. It is what returns to the player's stack before
			// netting.
			long currBet = tablePlayer.bet;
			// The factor comes from the device player's experience and is used only inside the
			// isMe blocks.
			long factor = NumberFormatter.experienceFactor(app.getPlayer().experience);
			if (result != -1) {
				if (tablePlayer.doubled == 1) {
					currBet += tablePlayer.bet;
				}
				// Blackjack pays 3 to 2 on the original bet: bet 200 wins 300, and experience
				// counts 1 plus the experience for 300.
				if (result == eu.weldaria.games.model.Hand.RESULT_BLACKJACK) {
					if (isMe) {
						tablePlayer.experienceGain += 1L + NumberFormatter.experienceFor(
								tablePlayer.bet * 3L / 2L, factor, false);
						tablePlayer.netWin += tablePlayer.bet * 3L / 2L;
					}
					tablePlayer.resultLabel = getContext().getString(R.string.win_)
							+ NumberFormatter.format(tablePlayer.bet * 3L / 2L);
					tablePlayer.chipsMotherInValue += tablePlayer.bet * 3L / 2L;
					tablePlayer.chipsMotherIn = 1;
				} else if (result == eu.weldaria.games.model.Hand.RESULT_WIN) {
					if (isMe) {
						if (tablePlayer.doubled == 1) {
							tablePlayer.experienceGain += 1L + NumberFormatter.experienceFor(
									2L * tablePlayer.bet, factor, false);
							tablePlayer.netWin += 2L * tablePlayer.bet;
						} else {
							tablePlayer.experienceGain += 1L + NumberFormatter.experienceFor(
									tablePlayer.bet, factor, false);
							tablePlayer.netWin += tablePlayer.bet;
						}
					}
					if (tablePlayer.doubled == 1) {
						tablePlayer.resultLabel = getContext().getString(R.string.win_)
								+ NumberFormatter.format(2L * tablePlayer.bet);
					} else {
						tablePlayer.resultLabel = getContext().getString(R.string.win_)
								+ NumberFormatter.format(tablePlayer.bet);
					}
					tablePlayer.chipsMotherIn = 1;
					if (tablePlayer.doubled == 1) {
						tablePlayer.chipsMotherInValue += 2L * tablePlayer.bet;
					} else {
						tablePlayer.chipsMotherInValue += tablePlayer.bet;
					}
				} else if (result == eu.weldaria.games.model.Hand.RESULT_LOSE) {
					if (isMe) {
						if (tablePlayer.doubled == 1) {
							tablePlayer.experienceGain += NumberFormatter.experienceFor(
									-2L * tablePlayer.bet, factor, false);
							tablePlayer.netWin -= 2L * tablePlayer.bet;
						} else {
							tablePlayer.experienceGain += NumberFormatter.experienceFor(
									-tablePlayer.bet, factor, false);
							tablePlayer.netWin -= tablePlayer.bet;
						}
					}
					if (tablePlayer.doubled == 1) {
						tablePlayer.resultLabel = getContext().getString(R.string.bust_)
								+ NumberFormatter.format(2L * tablePlayer.bet);
					} else {
						tablePlayer.resultLabel = getContext().getString(R.string.bust_)
								+ NumberFormatter.format(tablePlayer.bet);
					}
					if (tablePlayer.doubled == 1) {
						tablePlayer.chipsMotherOutValue += 2L * tablePlayer.bet;
					} else {
						tablePlayer.chipsMotherOutValue += tablePlayer.bet;
					}
					tablePlayer.chipsMotherOut = 1;
				} else {
					if (isMe) {
						if (tablePlayer.doubled == 1) {
							tablePlayer.experienceGain += NumberFormatter.experienceFor(
									2L * tablePlayer.bet, factor, true);
						} else {
							tablePlayer.experienceGain += NumberFormatter.experienceFor(
									tablePlayer.bet, factor, true);
						}
					}
					tablePlayer.resultLabel = getContext().getString(R.string.push);
				}
			}
			// The split hand carries a second bet equal to bet and is settled at even money.
			// Results other than win and lose get the push label.
			if (tablePlayer.splitCardCodes != null) {
				currBet += tablePlayer.bet;
				int splitResult = tablePlayer.compareWith(2, table.dealer);
				if (splitResult != -1) {
					if (splitResult == eu.weldaria.games.model.Hand.RESULT_WIN) {
						if (isMe) {
							tablePlayer.experienceGain += NumberFormatter.experienceFor(
									tablePlayer.bet, factor, false) + 1L;
							tablePlayer.netWin += tablePlayer.bet;
						}
						tablePlayer.splitResultLabel = getContext().getString(R.string.win_)
								+ NumberFormatter.format(tablePlayer.bet);
						tablePlayer.chipsMotherInValue += tablePlayer.bet;
						tablePlayer.chipsMotherIn = 1;
					} else if (splitResult == eu.weldaria.games.model.Hand.RESULT_LOSE) {
						if (isMe) {
							tablePlayer.experienceGain += NumberFormatter.experienceFor(
									-tablePlayer.bet, factor, false);
							tablePlayer.netWin -= tablePlayer.bet;
						}
						tablePlayer.splitResultLabel = getContext().getString(R.string.bust_)
								+ NumberFormatter.format(tablePlayer.bet);
						tablePlayer.chipsMotherOutValue += tablePlayer.bet;
						tablePlayer.chipsMotherOut = 1;
					} else {
						if (isMe) {
							tablePlayer.experienceGain += NumberFormatter.experienceFor(
									tablePlayer.bet, factor, true);
						}
						tablePlayer.splitResultLabel = getContext().getString(R.string.push);
					}
				}
			}
			// Insurance costs half the bet and pays the full bet when the dealer has blackjack.
			// Bet 200 stakes 100 and either gains 200 or loses 100.
			if (tablePlayer.insurance == 1) {
				currBet += tablePlayer.bet / 2L;
				if (eu.weldaria.games.model.Hand.resultOf(table.dealer) == eu.weldaria.games.model.Hand.RESULT_BLACKJACK) {
					if (isMe) {
						tablePlayer.netWin += tablePlayer.bet;
					}
					tablePlayer.insuranceLabel = "+" + NumberFormatter.format(tablePlayer.bet);
					tablePlayer.chipsMotherInValue += tablePlayer.bet;
					tablePlayer.chipsMotherIn = 1;
				} else {
					if (isMe) {
						tablePlayer.netWin -= tablePlayer.bet / 2L;
					}
					tablePlayer.insuranceLabel = "-" + NumberFormatter.format(tablePlayer.bet / 2L);
					tablePlayer.chipsMotherOutValue += tablePlayer.bet / 2L;
					tablePlayer.chipsMotherOut = 1;
				}
			}
			String motherOutMsg = "tablePlayer.chips_animate_mother_out:::::" + tablePlayer.chipsMotherOut
					+ ", value:" + tablePlayer.chipsMotherOutValue;
			String motherInMsg = "tablePlayer.chips_animate_mother_in:::::" + tablePlayer.chipsMotherIn
					+ ", value:" + tablePlayer.chipsMotherInValue;
			String currBetMsg = "curr_bet:::::" + currBet;
			// net the dealer's payout against the dealer's take
			if (tablePlayer.chipsMotherIn == 1 && tablePlayer.chipsMotherOut == 1) {
				// When chips go both ways, only the difference moves. Take bet 100, doubled and
				// won, with insurance lost: in 200, out 50, currBet 250. In is larger, so it
				// becomes 150, out is dropped, and the player receives 250 + 150 = 400.
				if (tablePlayer.chipsMotherInValue > tablePlayer.chipsMotherOutValue) {
					tablePlayer.chipsMotherInValue -= tablePlayer.chipsMotherOutValue;
					tablePlayer.chipsMotherOut = 0;
					tablePlayer.chipsMotherIn = 1;
					tablePlayer.chipsUserIn = 1;
					tablePlayer.chipsUserInValue = currBet + tablePlayer.chipsMotherInValue
							+ tablePlayer.chipsUserInValue;
				} else if (tablePlayer.chipsMotherOutValue == tablePlayer.chipsMotherInValue) {
					tablePlayer.chipsMotherIn = 0;
					tablePlayer.chipsMotherOut = 0;
					tablePlayer.chipsUserIn = 1;
					tablePlayer.chipsUserInValue = currBet + tablePlayer.chipsUserInValue;
				} else {
					tablePlayer.chipsMotherOutValue -= tablePlayer.chipsMotherInValue;
					tablePlayer.chipsMotherOut = 1;
					tablePlayer.chipsMotherIn = 0;
					tablePlayer.chipsUserIn = 1;
					tablePlayer.chipsUserInValue = currBet - tablePlayer.chipsMotherOutValue
							+ tablePlayer.chipsUserInValue;
				}
			} else if (tablePlayer.chipsMotherIn == 1) {
				tablePlayer.chipsUserIn = 1;
				tablePlayer.chipsUserInValue = currBet + tablePlayer.chipsMotherInValue
						+ tablePlayer.chipsUserInValue;
			} else if (tablePlayer.chipsMotherOut == 1) {
				tablePlayer.chipsUserInValue = currBet - tablePlayer.chipsMotherOutValue
						+ tablePlayer.chipsUserInValue;
				if (tablePlayer.chipsUserInValue > 0L) {
					tablePlayer.chipsUserIn = 1;
				}
			} else {
				tablePlayer.chipsUserInValue = currBet + tablePlayer.chipsUserInValue;
				if (tablePlayer.chipsUserInValue > 0L) {
					tablePlayer.chipsUserIn = 1;
				}
			}
			String nettedOutMsg = "tablePlayer.chips_animate_mother_out:::::" + tablePlayer.chipsMotherOut
					+ ", value:" + tablePlayer.chipsMotherOutValue;
			String nettedInMsg = "tablePlayer.chips_animate_mother_in:::::" + tablePlayer.chipsMotherIn
					+ ", value:" + tablePlayer.chipsMotherInValue;
			String userInMsg = "tablePlayer.chips_animate_user_in:::::" + tablePlayer.chipsUserIn
					+ ", value:" + tablePlayer.chipsUserInValue;
			int steps = animationSteps;
			// the paths are filled from the last point backwards
			if (tablePlayer.chipsUserIn == 1) {
				tablePlayer.chipsUserIn = steps;
				tablePlayer.userInX = new int[steps];
				tablePlayer.userInY = new int[steps];
				int dx = (table.betPositions[slot][0] - table.stackPositions[slot][0]) / steps;
				int index = steps - 1;
				for (int k = 0; k < steps; k++) {
					if (k == 0) {
						tablePlayer.userInX[index] = table.betPositions[slot][0];
						tablePlayer.userInY[index] = table.betPositions[slot][1];
					} else if (k == steps - 1) {
						tablePlayer.userInX[index] = table.stackPositions[slot][0];
						tablePlayer.userInY[index] = table.stackPositions[slot][1];
					} else {
						tablePlayer.userInX[index] = tablePlayer.userInX[index + 1] - dx;
						tablePlayer.userInY[index] = (int) (table.chipPaths[slot][0]
								* tablePlayer.userInX[index] + table.chipPaths[slot][1]);
					}
					index--;
				}
			}
			// The path from the dealer's side. The last index holds the top point, at half the
			// screen width plus 5·density with y 0, and index 0 holds the bet position. y grows by
			// betY/steps per point from the top, and x comes from solving y = chipPaths[slot][2]·x
			// + chipPaths[slot][3]. Bet y 400 and 10 steps give y 40 at index 8 up to 320 at index
			// 1.
			if (tablePlayer.chipsMotherIn == 1) {
				tablePlayer.chipsMotherIn = steps;
				tablePlayer.motherInX = new int[steps];
				tablePlayer.motherInY = new int[steps];
				int dy = table.betPositions[slot][1] / steps;
				int index = steps - 1;
				for (int k = 0; k < steps; k++) {
					if (k == 0) {
						tablePlayer.motherInX[index] = (int) (GameBoardTour.screenWidth / 2
								+ GameBoardTour.density * 5.0F);
						tablePlayer.motherInY[index] = 0;
					} else if (k == steps - 1) {
						tablePlayer.motherInX[index] = table.betPositions[slot][0];
						tablePlayer.motherInY[index] = table.betPositions[slot][1];
					} else {
						tablePlayer.motherInY[index] = tablePlayer.motherInY[index + 1] + dy;
						tablePlayer.motherInX[index] = (int) ((int) (tablePlayer.motherInY[index]
								- table.chipPaths[slot][3]) / table.chipPaths[slot][2]);
					}
					index--;
				}
			}
			// The reverse path, from the bet at the last index to the top point at index 0. y
			// falls by betY/steps from the bet, so bet y 400 gives 360 at index 8 down to 80 at
			// index 1; x comes from the same line as the inbound path.
			if (tablePlayer.chipsMotherOut == 1) {
				tablePlayer.chipsMotherOut = steps;
				tablePlayer.motherOutX = new int[steps];
				tablePlayer.motherOutY = new int[steps];
				int dy = table.betPositions[slot][1] / steps;
				int index = steps - 1;
				for (int k = 0; k < steps; k++) {
					if (k == 0) {
						tablePlayer.motherOutX[index] = table.betPositions[slot][0];
						tablePlayer.motherOutY[index] = table.betPositions[slot][1];
					} else if (k == steps - 1) {
						tablePlayer.motherOutX[index] = (int) (GameBoardTour.screenWidth / 2
								+ GameBoardTour.density * 5.0F);
						tablePlayer.motherOutY[index] = 0;
					} else {
						tablePlayer.motherOutY[index] = tablePlayer.motherOutY[index + 1] - dy;
						tablePlayer.motherOutX[index] = (int) ((int) (tablePlayer.motherOutY[index]
								- table.chipPaths[slot][3]) / table.chipPaths[slot][2]);
					}
					index--;
				}
			}
			// The level-up flag is raised when the experience after this round maps to a higher
			// level than the seat's current one.
			if (isMe) {
				int currentLevel = tablePlayer.level;
				int newLevel = NumberFormatter.levelFor(app.getPlayer().experience
						+ tablePlayer.experienceGain);
				if (currentLevel < newLevel) {
					String levelMsg = "level:::::" + newLevel;
					tablePlayer.levelUp = 1;
				}
			}
			// Results wait until after the last dealer card, using the final step count.
			tablePlayer.resultDelay = chipStackStep * step;
			// The settled Hand is stored back under its slot key.
			table.seats.put("" + tablePlayer.slot, tablePlayer);
		}
		// gameLoopThread must exist here. The action is queued only after every seat has been
		// settled.
		gameLoopThread.enqueue(new eu.weldaria.games.model.BoardAction(
				eu.weldaria.games.model.BoardAction.DEALER_PLAY));
		// Turns the final step count into milliseconds. playSteps 0 gives 500 ms per step;
		// otherwise the delay is step·chipStackStep·1000/playSteps, so 5 steps with playSteps 10
		// give 7500.
		if (playSteps == 0) {
			playDelayMs = step * 1000 / 2;
		} else {
			playDelayMs = step * chipStackStep * 1000 / playSteps;
		}
		String playMsg = "playMother---->>>::::::::::::::::::::::::::::" + playDelayMs;
	}

	/**
	 * Starts the threads that do not depend on the surface and keeps any that already exist. A
	 * saved slot other than -1 is passed to setPhase, reset to -1, and mode is set to 1 before the
	 * threads start.
	 */
	final public void startThreads() {
		if (app.getSlot() != -1) { // restore saved seat
			app.setPhase(app.getSlot());
			app.setSlot(-1);
			app.setMode(1);
		}

		if (tickThread == null) {
			tickThread = new ChatPanelView(this);
		}
		if (updateThread == null) {
			// updateThread is started here, while tickThread is only constructed.
			updateThread = new TableLayoutView(this, handler);
			updateThread.start();
		}
	}

	/**
	 * Stops only networkReader and networkWriter, leaving drawing and the game loop running. Their
	 * running flags are cleared, and joins happen, only with chat enabled. networkWriter.destroy
	 * runs whenever it is set, and both references end up null either way.
	 */
	public final void stopThreads() {
		if (app.chatEnabled) {
			if (networkReader != null) {
				networkReader.running = false;
			}
			if (networkWriter != null) {
				networkWriter.running = false;
			}
		}
		if (networkWriter != null) {
			networkWriter.destroy();
		}
		if (app.chatEnabled) {
			if (networkReader != null) {
				boolean retry = true;
				// join is retried after any exception, including an interrupt, until the thread
				// has ended.
				while (retry) {
					try {
						networkReader.join();
						retry = false;
						networkReader = null;
					} catch (Exception e) {
					}
				}
			}
		}
		if (app.chatEnabled) {
			if (networkWriter != null) {
				boolean retry = true;
				while (retry) {
					try {
						networkWriter.join();
						retry = false;
						networkWriter = null;
					} catch (Exception e) {
					}
				}
			}
		}

		networkReader = null;
		networkWriter = null;
	}

	/**
	 * every thread is told to stop before any join, so no join waits on a thread that is still
	 * being asked to run. updateThread and tickThread are only signalled, not joined or cleared.
	 * stopped is published under app.pauseLock, the same lock surfaceCreated uses to clear it
	 */
	public final void destroyThreads() {
		boolean retry = true;
		if (drawThread != null) {
			drawThread.stopDrawing();
		}
		if (tickThread != null) {
			tickThread.running = false;
		}
		if (updateThread != null) {
			updateThread.stopUpdating();
		}
		if (app.chatEnabled) {
			if (networkReader != null) {
				networkReader.running = false;
			}
			if (networkWriter != null) {
				networkWriter.running = false;
			}
		}
		if (gameLoopThread != null) {
			gameLoopThread.destroy();
		}
		if (drawThread != null) {
			retry = true;
			while (retry) {
				try {
					drawThread.join();
					retry = false;
				} catch (Exception e) {
				}
			}
		}
		if (gameLoopThread != null) {
			retry = true;
			while (retry) {
				try {
					gameLoopThread.join();
					retry = false;
				} catch (Exception e) {
				}
			}
		}
		// Both joined threads are dropped, so a later surfaceCreated sees them as null.
		// networkReader is cleared only with chat enabled.
		drawThread = null;
		gameLoopThread = null;
		if (app.chatEnabled) {
			networkReader = null;
		}
		synchronized (app.pauseLock) {
			stopped = true;
		}
	}

	/**
	 * Creates networkReader and networkWriter only when app.chatEnabled is set, keeping any
	 * already present. Only the writer is started here.
	 */
	public final void startNetworkThreads() {
		if (app.chatEnabled) {
			if (networkReader == null) {
				networkReader = new PlayerSeatView(this);
			}
			if (networkWriter == null) {
				networkWriter = new BettingView(this);
				networkWriter.start();
			}
		}
	}

	/**
	 * the popup is shown only when the lookup yields non-empty text. messagePopup is replaced
	 * under app.popupLock everywhere, surfaceCreated included
	 */
	public final void showMessage(String msg) {
		// lookupMessage turns msg into display text using this context. A null or empty result
		// leaves the current popup in place.
		String alertCode = NumberFormatter.lookupMessage(msg, this.getContext());
		synchronized (app.popupLock) {
			if (alertCode != null && alertCode.length() > 0) {
				messagePopup = new MessagePopup(this, alertCode, messageDuration);
			}
		}
	}

	/**
	 * Shows msg as given, without the lookup showMessage does, and replaces any current popup for
	 * messageDuration.
	 */
	public final void showMessageNow(String msg) {
		synchronized (app.popupLock) {
			messagePopup = new MessagePopup(this, msg, messageDuration);
		}
	}

	/**
	 * Posts cmd 119 and leaves viewVisibility unchanged, so the mirror checks in updateControls
	 * still see the earlier values.
	 */
	public final void hideControls() {
		Message layoutMsg = handler.obtainMessage();
		Bundle layoutMsgBundle = new Bundle();
		layoutMsgBundle.putInt("cmd", 119);
		layoutMsg.setData(layoutMsgBundle);
		handler.sendMessage(layoutMsg);
	}

	/**
	 * Like showMessageNow, but the popup lasts twice messageDuration.
	 */
	public final void showLongMessage(String msg) {
		synchronized (app.popupLock) {
			messagePopup = new MessagePopup(this, msg, messageDuration * 2);
		}

	}

	/**
	 * Opens ShowAlert with the code under "alert_code" and mode "1". The view's context must be an
	 * Activity for the cast.
	 */
	public final void showAlertCode(String alertCode) {
		Intent alertIntent = new Intent(this.getContext(),
				ShowAlert.class);
		alertIntent.putExtra("alert_code", alertCode);
		alertIntent.putExtra("mode", "1");
		((Activity) getContext())
				.startActivity(alertIntent);
	}

	/**
	 * Same as showAlertCode, but passes ready text under "alert_message".
	 */
	public final void showAlertMessage(String alert) {
		Intent alertIntent = new Intent(this.getContext(),
				ShowAlert.class);
		alertIntent.putExtra("alert_message", alert);
		alertIntent.putExtra("mode", "1");
		((Activity) getContext())
				.startActivity(alertIntent);
	}

	/**
	 * Posts cmd 120 with the flag under "is_ins". There is no mirror entry, so every call posts.
	 */
	public final void setInsuranceVisible(boolean visible) {
		Message infoMsg = handler.obtainMessage();
		Bundle infoMsgBundle = new Bundle();
		infoMsgBundle.putInt("cmd", 120);
		infoMsgBundle.putBoolean("is_ins", visible);
		infoMsg.setData(infoMsgBundle);
		handler.sendMessage(infoMsg);
	}

	/**
	 * Handles taps in two phases. ACTION_DOWN marks the button under the finger with state 2;
	 * ACTION_UP performs that button's action and resets its state. In mode 4 both phases go to
	 * deal, clear and the chip buttons; other modes use the play row or the insurance pair. Every
	 * path returns true, and any exception is logged and caught, so it does not leave the view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			eu.weldaria.games.model.Table tableData = null;
			Hashtable seats = null;
			int mode = 0;
			boolean insQStatus = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				// Only the table reference is taken under the lock; the seat loop below reads it
				// after the lock is released.
				synchronized (app.tableLock) {
					tableData = app.currentTable;
					seats = tableData.seats;
				}
				// The mode is read once per event and decides which button group is tested.
				mode = app.getMode();

				// a tap on a seat opens the player's profile
				for (int i = 0; i < tableData.seatCount; i++) {
					// The tap box starts at the seat's x, just below its tag bitmap, and is
					// dpValueText wide and high. Seat (100, 50), tag height 30 and "80" give x 100
					// to 180 and y 80 to 160, bounds excluded. The loop does not return, so the
					// buttons are still checked.
					if (event.getX() > tableData.seatPositions[i][0]
							&& event.getX() < tableData.seatPositions[i][0]
									+ new Integer(app.dpValueText).intValue()
							&& event.getY() > tableData.seatPositions[i][1]
									+ app.seatTagBitmap.getHeight()
							&& event.getY() < tableData.seatPositions[i][1]
									+ app.seatTagBitmap.getHeight()
									+ new Integer(app.dpValueText).intValue()) {
						eu.weldaria.games.model.Hand tablePlayer = (eu.weldaria.games.model.Hand) seats
								.get("" + i);
						if (tablePlayer != null) {
							// SeatTapTask runs with the tapped player's personId.
							new SeatTapTask(this,
									tablePlayer.personId).execute(new Void[0]);
						}
					}
				}

				// Each betting button is tested under its own lock, and the first hit returns.
				if (mode == 4) {
					synchronized (dealButton.lock) {
						if (dealButton.visibility == View.VISIBLE
								&& event.getX() > dealButton.x
								&& event.getX() < dealButton.x + dealButton.width
								&& event.getY() > dealButton.y
								&& event.getY() < dealButton.y + dealButton.height) {
							// Pressing only changes the button's look; nothing is queued until the
							// release.
							dealButton.state = 2;
							return true;
						}
					}
					synchronized (clearButton.lock) {
						if (clearButton.visibility == View.VISIBLE
								&& event.getX() > clearButton.x
								&& event.getX() < clearButton.x + clearButton.width
								&& event.getY() > clearButton.y
								&& event.getY() < clearButton.y + clearButton.height) {
							clearButton.state = 2;
							return true;
						}
					}
					synchronized (chipButtonSmall.lock) {
						if (chipButtonSmall.visibility == View.VISIBLE
								&& event.getX() > chipButtonSmall.x
								&& event.getX() < chipButtonSmall.x + chipButtonSmall.width
								&& event.getY() > chipButtonSmall.y
								&& event.getY() < chipButtonSmall.y + chipButtonSmall.height) {
							chipButtonSmall.state = 2;
							return true;
						}
					}
					synchronized (chipButtonMedium.lock) {
						if (chipButtonMedium.visibility == View.VISIBLE
								&& event.getX() > chipButtonMedium.x
								&& event.getX() < chipButtonMedium.x + chipButtonMedium.width
								&& event.getY() > chipButtonMedium.y
								&& event.getY() < chipButtonMedium.y + chipButtonMedium.height) {
							chipButtonMedium.state = 2;
							return true;
						}
					}
					synchronized (chipButtonLarge.lock) {
						if (chipButtonLarge.visibility == View.VISIBLE
								&& event.getX() > chipButtonLarge.x
								&& event.getX() < chipButtonLarge.x + chipButtonLarge.width
								&& event.getY() > chipButtonLarge.y
								&& event.getY() < chipButtonLarge.y + chipButtonLarge.height) {
							chipButtonLarge.state = 2;
							return true;
						}
					}
					synchronized (chipButtonXLarge.lock) {
						if (chipButtonXLarge.visibility == View.VISIBLE
								&& event.getX() > chipButtonXLarge.x
								&& event.getX() < chipButtonXLarge.x + chipButtonXLarge.width
								&& event.getY() > chipButtonXLarge.y
								&& event.getY() < chipButtonXLarge.y + chipButtonXLarge.height) {
							chipButtonXLarge.state = 2;
						}
						return true;
					}
				}

				// hitButton's visibility decides which row is live: visible means the play
				// buttons, hidden means the insurance pair. The two rows are never tested in the
				// same event
				synchronized (hitButton.lock) {
					if (hitButton.visibility == View.VISIBLE) {
						if (event.getX() > hitButton.x
								&& event.getX() < hitButton.x + hitButton.width
								&& event.getY() > hitButton.y
								&& event.getY() < hitButton.y + hitButton.height) {
							hitButton.state = 2;
							return true;
						}
						insQStatus = true;
					} else {
						insQStatus = false;
					}
				}

				// Stand, split and double are tested only while the play row is live.
				if (insQStatus) {
					synchronized (standButton.lock) {
						if (standButton.visibility == View.VISIBLE
								&& event.getX() > standButton.x
								&& event.getX() < standButton.x + standButton.width
								&& event.getY() > standButton.y
								&& event.getY() < standButton.y + standButton.height) {
							standButton.state = 2;
							return true;
						}
					}
				}

				if (insQStatus) {
					synchronized (splitButton.lock) {
						// Split and double are pressed only from ButtonControl.NORMAL, so an
						// inactive button never shows the pressed image.
						if (splitButton.visibility == View.VISIBLE
								&& splitButton.state == ButtonControl.NORMAL
								&& event.getX() > splitButton.x
								&& event.getX() < splitButton.x + splitButton.width
								&& event.getY() > splitButton.y
								&& event.getY() < splitButton.y + splitButton.height) {
							splitButton.state = 2;
							return true;
						}
					}
				}
				if (insQStatus) {
					synchronized (doubleButton.lock) {
						if (doubleButton.visibility == View.VISIBLE && doubleButton.state == ButtonControl.NORMAL
								&& event.getX() > doubleButton.x
								&& event.getX() < doubleButton.x + doubleButton.width
								&& event.getY() > doubleButton.y
								&& event.getY() < doubleButton.y + doubleButton.height) {
							doubleButton.state = 2;
							return true;
						}
					}
				}

				// The insurance pair is tested only while hitButton is hidden.
				if (!insQStatus) {
					synchronized (insuranceYesButton.lock) {
						if (insuranceYesButton.visibility == View.VISIBLE
								&& event.getX() > insuranceYesButton.x
								&& event.getX() < insuranceYesButton.x + insuranceYesButton.width
								&& event.getY() > insuranceYesButton.y
								&& event.getY() < insuranceYesButton.y + insuranceYesButton.height) {
							insuranceYesButton.state = 2;
							return true;
						}
					}
				}

				if (!insQStatus) {
					synchronized (insuranceNoButton.lock) {
						if (insuranceNoButton.visibility == View.VISIBLE
								&& event.getX() > insuranceNoButton.x
								&& event.getX() < insuranceNoButton.x + insuranceNoButton.width
								&& event.getY() > insuranceNoButton.y
								&& event.getY() < insuranceNoButton.y + insuranceNoButton.height) {
							insuranceNoButton.state = 2;
						}
						return true;
					}
				}

				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				synchronized (app.tableLock) {
					tableData = app.currentTable;
				}
				mode = app.getMode();

				// In mode 4 only the betting row answers a release, and the play and insurance
				// handlers below are never reached.
				if (mode == 4) {
					boolean pressButton = false;
					synchronized (dealButton.lock) {
						if (dealButton.visibility == View.VISIBLE
								&& event.getX() > dealButton.x
								&& event.getX() < dealButton.x + dealButton.width
								&& event.getY() > dealButton.y
								&& event.getY() < dealButton.y + dealButton.height) {
							// Releasing deal hides it at once through its own fields, before any
							// handler message, so a second release finds it invisible.
							dealButton.state = ButtonControl.NORMAL;
							dealButton.visibility = View.INVISIBLE;
							pressButton = true;
						}
					}
					if (pressButton) {
						// The betting buttons and their mirror entries 1 to 6 are hidden directly,
						// without posting cmd 114.
						viewVisibility[2] = View.INVISIBLE;
						viewVisibility[1] = View.INVISIBLE;
						clearButton.visibility = View.INVISIBLE;
						viewVisibility[3] = View.INVISIBLE;
						chipButtonSmall.visibility = View.INVISIBLE;
						viewVisibility[4] = View.INVISIBLE;
						chipButtonMedium.visibility = View.INVISIBLE;
						viewVisibility[5] = View.INVISIBLE;
						chipButtonLarge.visibility = View.INVISIBLE;
						viewVisibility[6] = View.INVISIBLE;
						chipButtonXLarge.visibility = View.INVISIBLE;
						// GameBoardTour.currentBet holds the current bet. It is read under
						// app.tableLock because the chip buttons change it under the same lock
						long curr_bet;
						synchronized (app.tableLock) {
							curr_bet = GameBoardTour.currentBet;
						}
						eu.weldaria.games.model.BoardAction action = new eu.weldaria.games.model.BoardAction(
								eu.weldaria.games.model.BoardAction.DEAL);
						// The DEAL action carries the bet read under the lock, so a later chip
						// press cannot change the amount sent.
						action.setAmount(curr_bet);
						// the bet leaves the balance as soon as deal is pressed: balance 5000 and
						// bet 650 leave 4350. payout is set to -1 and the seat is stored back in
						// currentTable before the DEAL action is queued
						synchronized (app.tableLock) {
							tableSeat.payout = -1L;
							tableSeat.balance = tableSeat.balance
									- curr_bet;
							tableSeat.balanceLabel = NumberFormatter
									.format(tableSeat.balance);
							app.currentTable.seats.put(""
									+ tableSeat.slot,
									tableSeat);
						}
						// The action is queued only after the debited seat has been stored back.
						gameLoopThread.enqueue(action);
						return true;
					}
					synchronized (clearButton.lock) {
						if (clearButton.visibility == View.VISIBLE
								&& event.getX() > clearButton.x
								&& event.getX() < clearButton.x + clearButton.width
								&& event.getY() > clearButton.y
								&& event.getY() < clearButton.y + clearButton.height) {
							clearButton.state = ButtonControl.NORMAL;
							pressButton = true;
						}
					}
					if (pressButton) {
						synchronized (app.tableLock) {
							// Clear resets the bet to a tenth of the minimum buy-in, or to the
							// whole balance when that is smaller. minBuyIn 6500 gives 650, while a
							// balance of 400 gives 400.
							long defaultBet = tableData.minBuyIn / 10;
							if (tableSeat != null) {
								if (tableSeat.balance >= defaultBet) {
									GameBoardTour.currentBet = defaultBet;
								} else {
									GameBoardTour.currentBet = tableSeat.balance;
								}
								GameBoardTour
										.currentBetText = NumberFormatter
										.format(GameBoardTour.currentBet);
							}

						}
						return true;

					}
					synchronized (chipButtonSmall.lock) {
						if (chipButtonSmall.visibility == View.VISIBLE
								&& event.getX() > chipButtonSmall.x
								&& event.getX() < chipButtonSmall.x + chipButtonSmall.width
								&& event.getY() > chipButtonSmall.y
								&& event.getY() < chipButtonSmall.y + chipButtonSmall.height) {
							chipButtonSmall.state = ButtonControl.NORMAL;
							pressButton = true;
						}
					}
					if (pressButton) {
						synchronized (app.tableLock) {
							if (tableSeat != null) {
								String currBetLab = "GameBoardTour.curr_bet:"
										+ GameBoardTour.currentBet;
								String minBuyInLab = "myApp.mTable.minBuyIn:"
										+ app.currentTable.minBuyIn;
								String seatBalanceLab = "tb_me.balance:"
										+ tableSeat.balance;
								// Adds the tier's smallest chip when the balance covers the new
								// bet and the new bet stays within 20 times the minimum buy-in;
								// the chips sound plays. Otherwise the bet stays and the alert
								// sound plays. With minBuyIn 1500 the step is 20 and the cap
								// 30000, so bet 150 with balance 160 is refused.
								if (tableData.minBuyIn < 1000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 5
											&& GameBoardTour.currentBet + 5 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 5);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else if (tableData.minBuyIn < 2000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 20
											&& GameBoardTour.currentBet + 20 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 20);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else if (tableData.minBuyIn < 20000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 100
											&& GameBoardTour.currentBet + 100 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 100);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else {
									if (tableSeat.balance >= GameBoardTour.currentBet + 500
											&& GameBoardTour.currentBet + 500 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 500);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								}
							}
						}
						return true;
					}
					synchronized (chipButtonMedium.lock) {
						if (chipButtonMedium.visibility == View.VISIBLE
								&& event.getX() > chipButtonMedium.x
								&& event.getX() < chipButtonMedium.x + chipButtonMedium.width
								&& event.getY() > chipButtonMedium.y
								&& event.getY() < chipButtonMedium.y + chipButtonMedium.height) {
							chipButtonMedium.state = ButtonControl.NORMAL;
							pressButton = true;
						}
					}
					if (pressButton) {
						synchronized (app.tableLock) {
							if (tableSeat != null) {
								// Same checks as the small chip, with the next value up: 20, 100,
								// 500 or 2000 by tier.
								if (tableData.minBuyIn < 1000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 20
											&& GameBoardTour.currentBet + 20 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 20);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else if (tableData.minBuyIn < 2000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 100
											&& GameBoardTour.currentBet + 100 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 100);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else if (tableData.minBuyIn < 20000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 500
											&& GameBoardTour.currentBet + 500 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 500);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else {
									if (tableSeat.balance >= GameBoardTour.currentBet + 2000
											&& GameBoardTour.currentBet + 2000 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 2000);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								}
							}
						}
						return true;
					}
					synchronized (chipButtonLarge.lock) {
						if (chipButtonLarge.visibility == View.VISIBLE
								&& event.getX() > chipButtonLarge.x
								&& event.getX() < chipButtonLarge.x + chipButtonLarge.width
								&& event.getY() > chipButtonLarge.y
								&& event.getY() < chipButtonLarge.y + chipButtonLarge.height) {
							chipButtonLarge.state = ButtonControl.NORMAL;
							pressButton = true;
						}
					}
					if (pressButton) {
						synchronized (app.tableLock) {
							if (tableSeat != null) {
								// Large chip values by tier are 100, 500, 2000 or 10000, under the
								// same balance and cap checks.
								if (tableData.minBuyIn < 1000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 100
											&& GameBoardTour.currentBet + 100 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 100);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else if (tableData.minBuyIn < 2000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 500
											&& GameBoardTour.currentBet + 500 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 500);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else if (tableData.minBuyIn < 20000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 2000
											&& GameBoardTour.currentBet + 2000 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 2000);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else {
									if (tableSeat.balance >= GameBoardTour.currentBet + 10000
											&& GameBoardTour.currentBet + 10000 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 10000);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								}
							}
						}
						return true;
					}
					synchronized (chipButtonXLarge.lock) {
						if (chipButtonXLarge.visibility == View.VISIBLE
								&& event.getX() > chipButtonXLarge.x
								&& event.getX() < chipButtonXLarge.x + chipButtonXLarge.width
								&& event.getY() > chipButtonXLarge.y
								&& event.getY() < chipButtonXLarge.y + chipButtonXLarge.height) {
							chipButtonXLarge.state = ButtonControl.NORMAL;
							pressButton = true;
						}
					}
					if (pressButton) {
						synchronized (app.tableLock) {
							if (tableSeat != null) {
								// Extra-large chip values by tier are 500, 2000, 10000 or 50000.
								// With minBuyIn 20000 the cap is 400000, so bet 350000 can still
								// take one more chip and bet 360000 cannot.
								if (tableData.minBuyIn < 1000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 500
											&& GameBoardTour.currentBet + 500 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 500);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else if (tableData.minBuyIn < 2000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 2000
											&& GameBoardTour.currentBet + 2000 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 2000);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else if (tableData.minBuyIn < 20000) {
									if (tableSeat.balance >= GameBoardTour.currentBet + 10000
											&& GameBoardTour.currentBet + 10000 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 10000);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								} else {
									if (tableSeat.balance >= GameBoardTour.currentBet + 50000
											&& GameBoardTour.currentBet + 50000 <= app.currentTable.minBuyIn * 20) {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundChips);
										}
										GameBoardTour
												.currentBetText = NumberFormatter
												.format(GameBoardTour.currentBet += 50000);
									} else {
										if (app.soundsEnabled) {
											app
													.playSound(GameApp.soundAlert);
										}
									}
								}
							}
						}
						return true;
					}

					// A release outside every button only resets the pressed look of the visible
					// ones.
					synchronized (dealButton.lock) {
						if (dealButton.visibility == View.VISIBLE) {
							dealButton.state = ButtonControl.NORMAL;
						}
					}
					synchronized (clearButton.lock) {
						if (clearButton.visibility == View.VISIBLE) {
							clearButton.state = ButtonControl.NORMAL;
						}
					}
					synchronized (chipButtonSmall.lock) {
						if (chipButtonSmall.visibility == View.VISIBLE) {
							chipButtonSmall.state = ButtonControl.NORMAL;
						}
					}
					synchronized (chipButtonMedium.lock) {
						if (chipButtonMedium.visibility == View.VISIBLE) {
							chipButtonMedium.state = ButtonControl.NORMAL;
						}
					}
					synchronized (chipButtonLarge.lock) {
						if (chipButtonLarge.visibility == View.VISIBLE) {
							chipButtonLarge.state = ButtonControl.NORMAL;
						}
					}
					synchronized (chipButtonXLarge.lock) {
						if (chipButtonXLarge.visibility == View.VISIBLE) {
							chipButtonXLarge.state = ButtonControl.NORMAL;
						}
					}
					return true;
				}

				boolean pressButton = false;
				// hitButton's visibility again chooses between the play row and the insurance
				// pair, as on ACTION_DOWN.
				synchronized (hitButton.lock) {
					if (hitButton.visibility == View.VISIBLE) {
						if (event.getX() > hitButton.x
								&& event.getX() < hitButton.x + hitButton.width
								&& event.getY() > hitButton.y
								&& event.getY() < hitButton.y + hitButton.height) {
							hitButton.state = ButtonControl.NORMAL;
							pressButton = true;
						}
						insQStatus = true;
					} else {
						insQStatus = false;
					}
				}
				// hitButton's release queues HIT. It only needs tableSeat to be set and mode not
				// to be 0
				if (pressButton) {
					synchronized (app.tableLock) {
						if (tableSeat != null && mode != 0) {
							eu.weldaria.games.model.BoardAction action = new eu.weldaria.games.model.BoardAction(
									eu.weldaria.games.model.BoardAction.HIT);
							// The action carries tableSeat and the table read at the start of this
							// release, and it is queued while the lock is held.
							action.setHand(tableSeat);
							action.setTable(tableData);
							gameLoopThread.enqueue(action);
						}
					}
					return true;
				}

				if (insQStatus) {
					synchronized (standButton.lock) {
						if (standButton.visibility == View.VISIBLE
								&& event.getX() > standButton.x
								&& event.getX() < standButton.x + standButton.width
								&& event.getY() > standButton.y
								&& event.getY() < standButton.y + standButton.height) {
							standButton.state = ButtonControl.NORMAL;
							pressButton = true;
						}
					}
				}
				// standButton's release queues STAND
				if (pressButton) {
					synchronized (app.tableLock) {
						if (tableSeat != null && mode != 0) {
							// STAND carries the same hand and table as HIT. A release with no
							// seat, or in mode 0, is consumed without queueing.
							eu.weldaria.games.model.BoardAction action = new eu.weldaria.games.model.BoardAction(
									eu.weldaria.games.model.BoardAction.STAND);
							action.setHand(tableSeat);
							action.setTable(tableData);
							gameLoopThread.enqueue(action);
						}
					}
					return true;
				}

				if (insQStatus) {
					synchronized (splitButton.lock) {
						if (splitButton.visibility == View.VISIBLE
								&& event.getX() > splitButton.x
								&& event.getX() < splitButton.x + splitButton.width
								&& event.getY() > splitButton.y
								&& event.getY() < splitButton.y + splitButton.height) {
							// state 10 is set before the action is queued, so a second tap on
							// splitButton is ignored until something resets it
							if (splitButton.state == ButtonControl.INACTIVE) {
								return true;
							}
							splitButton.state = ButtonControl.INACTIVE;
							pressButton = true;
						}
					}

					// splitButton queues SPLIT. The label shows twice the bet, and a second bet
					// leaves the stored seat's balance: bet 200 takes another 200
					if (pressButton) {
						synchronized (app.tableLock) {
							if (tableSeat != null && mode != 0) {
								GameBoardTour
										.currentBetText = NumberFormatter
										.format(2L * GameBoardTour.currentBet);
								eu.weldaria.games.model.BoardAction action = new eu.weldaria.games.model.BoardAction(
										eu.weldaria.games.model.BoardAction.SPLIT);
								action.setHand(tableSeat);
								action.setTable(app.currentTable);
								// The balance is taken from the Hand stored under tableSeat's slot
								// in currentTable.seats.
								eu.weldaria.games.model.Hand tb_me = (eu.weldaria.games.model.Hand) app.currentTable.seats
										.get("" + tableSeat.slot);
								tb_me.balance -= tb_me.bet;
								tb_me.balanceLabel = NumberFormatter
										.format(tb_me.balance);
								gameLoopThread.enqueue(action);
							}
							// The release is consumed whether or not an action was queued.
							return true;
						}
					}
				}

				if (insQStatus) {
					synchronized (doubleButton.lock) {
						if (doubleButton.visibility == View.VISIBLE
								&& event.getX() > doubleButton.x
								&& event.getX() < doubleButton.x + doubleButton.width
								&& event.getY() > doubleButton.y
								&& event.getY() < doubleButton.y + doubleButton.height) {
							if (doubleButton.state == ButtonControl.INACTIVE) {
								return true;
							}
							doubleButton.state = ButtonControl.INACTIVE;
							pressButton = true;
						}
					}
					if (pressButton) {
						synchronized (app.tableLock) {
							if (tableSeat != null && mode != 0) {
								// doubleButton doubles the bet. The label shows the doubled total,
								// plus half the bet when insured, so bet 100 insured shows 250.
								// currentBet becomes 200 and only the added 100 leaves the
								// balance
								GameBoardTour
										.currentBetText = NumberFormatter
										.format((tableSeat.insurance == 1 ? 3L * GameBoardTour.currentBet / 2L
												: GameBoardTour.currentBet)
												+ GameBoardTour.currentBet);
								// currentBet is doubled before the debit, so currentBet / 2 is
								// exactly the original bet taken from the balance.
								GameBoardTour.currentBet = 2L * GameBoardTour.currentBet;
								// doubled is set on tableSeat and on the stored seat, and the HIT
								// action is flagged doubled.
								tableSeat.doubled = 1;
								eu.weldaria.games.model.BoardAction action = new eu.weldaria.games.model.BoardAction(
										eu.weldaria.games.model.BoardAction.HIT);
								action.setHand(tableSeat);
								action.doubled = true;
								action.setTable(app.currentTable);
								eu.weldaria.games.model.Hand tb_me = (eu.weldaria.games.model.Hand) app.currentTable.seats
										.get("" + tableSeat.slot);
								tb_me.balance -= GameBoardTour.currentBet / 2L;
								tb_me.doubled = 1;
								tb_me.balanceLabel = NumberFormatter
										.format(tb_me.balance);
								gameLoopThread.enqueue(action);
							}
							return true;
						}
					}
				}

				if (!insQStatus) {
					synchronized (insuranceYesButton.lock) {
						if (insuranceYesButton.visibility == View.VISIBLE
								&& event.getX() > insuranceYesButton.x
								&& event.getX() < insuranceYesButton.x + insuranceYesButton.width
								&& event.getY() > insuranceYesButton.y
								&& event.getY() < insuranceYesButton.y + insuranceYesButton.height) {
							insuranceYesButton.state = ButtonControl.NORMAL;
							pressButton = true;
						}
					}
					if (pressButton) {
						// Insurance needs half the current bet in balance. Bet 300 with balance
						// 100 fails the 150 check, shows the not-enough-chips toast and plays the
						// alert sound.
						if (tableSeat.balance >= GameBoardTour.currentBet / 2L) {
							// The insurance pair is hidden through its fields and mirror entries
							// 11 and 12, without a handler message.
							viewVisibility[11] = View.INVISIBLE;
							viewVisibility[12] = View.INVISIBLE;
							insuranceNoButton.visibility = View.INVISIBLE;
							insuranceYesButton.visibility = View.INVISIBLE;
							synchronized (app.tableLock) {
								if (tableSeat != null && mode != 0) {
									GameBoardTour
											.currentBetText = NumberFormatter
											.format(3L * GameBoardTour.currentBet / 2L);
									tableSeat.insurance = 1;
									eu.weldaria.games.model.BoardAction action = new eu.weldaria.games.model.BoardAction(
											eu.weldaria.games.model.BoardAction.INSURANCE);
									action.setHand(tableSeat);
									action.setTable(app.currentTable);
									eu.weldaria.games.model.Hand tb_me = (eu.weldaria.games.model.Hand) app.currentTable.seats
											.get("" + tableSeat.slot);
									// the label shows bet plus insurance, 3·bet/2. insurance
									// becomes 1 on both tableSeat and the seat stored in
									// currentTable
									tb_me.balance -= tb_me.bet / 2L;
									tb_me.balanceLabel = NumberFormatter
											.format(tb_me.balance);
									tb_me.insurance = 1;
									gameLoopThread.enqueue(action);
								}
								return true;
							}
						}
						// The context is cast to GameBoardTour for the toast.
						Toast.makeText((GameBoardTour) this.getContext(),
								R.string.not_enough_chips,
								Toast.LENGTH_SHORT).show();
						if (app.soundsEnabled) {
							app
									.playSound(GameApp.soundAlert);
						}
						return true;
					}
				}

				if (!insQStatus) {
					synchronized (insuranceNoButton.lock) {
						if (insuranceNoButton.visibility == View.VISIBLE
								&& event.getX() > insuranceNoButton.x
								&& event.getX() < insuranceNoButton.x + insuranceNoButton.width
								&& event.getY() > insuranceNoButton.y
								&& event.getY() < insuranceNoButton.y + insuranceNoButton.height) {
							insuranceNoButton.state = ButtonControl.NORMAL;
							insuranceNoButton.visibility = View.INVISIBLE;
							pressButton = true;
						}
					}

					if (pressButton) {
						// Declining also hides the pair directly. insurance 2 records the answer,
						// so updateControls does not offer insurance again, and its double check
						// treats 2 like no insurance.
						viewVisibility[11] = View.INVISIBLE;
						insuranceYesButton.visibility = View.INVISIBLE;
						viewVisibility[12] = View.INVISIBLE;

						synchronized (app.tableLock) {
							eu.weldaria.games.model.Hand tb_me = (eu.weldaria.games.model.Hand) app.currentTable.seats
									.get("" + tableSeat.slot);
							tb_me.insurance = 2;
							tableSeat.insurance = 2;
							// This INSURANCE action carries only the hand, not the table, unlike
							// the one on the yes path.
							eu.weldaria.games.model.BoardAction action = new eu.weldaria.games.model.BoardAction(
									eu.weldaria.games.model.BoardAction.INSURANCE);
							action.setHand(tableSeat);
							gameLoopThread.enqueue(action);
							return true;
						}
					}
				}
				// No button matched, so pressed states go back to NORMAL. Inactive split and
				// double stay inactive and keep refusing taps.
				synchronized (hitButton.lock) {
					if (hitButton.visibility == View.VISIBLE) {
						hitButton.state = ButtonControl.NORMAL;
					}
				}
				synchronized (standButton.lock) {
					if (standButton.visibility == View.VISIBLE) {
						standButton.state = ButtonControl.NORMAL;
					}
				}
				synchronized (splitButton.lock) {
					if (splitButton.visibility == View.VISIBLE && splitButton.state != ButtonControl.INACTIVE) {
						splitButton.state = ButtonControl.NORMAL;
					}
				}
				synchronized (doubleButton.lock) {
					if (doubleButton.visibility == View.VISIBLE && doubleButton.state != ButtonControl.INACTIVE) {
						doubleButton.state = ButtonControl.NORMAL;
					}
				}
				synchronized (insuranceYesButton.lock) {
					if (insuranceYesButton.visibility == View.VISIBLE) {
						insuranceYesButton.state = ButtonControl.NORMAL;
					}
				}
				synchronized (insuranceNoButton.lock) {
					if (insuranceNoButton.visibility == View.VISIBLE) {
						insuranceNoButton.state = ButtonControl.NORMAL;
					}
				}
			}
		} catch (Exception e) {
			// Any exception during a touch is logged with its stack trace, and the event is still
			// consumed.
			Log.e("Error", e.toString());
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Size changes are ignored; all layout comes from surfaceCreated, using
	 * GameBoardTour.screenWidth and screenHeight.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Each new surface shows the progress dialog, clears the popup and starts a draw thread if
	 * none exists. While layoutDone is false, it sizes the shared bitmaps and places every button.
	 * While updateThread is null, it also starts the update, network and game-loop threads and
	 * clears stopped and paused. Once updateThread exists, later calls post cmd 117 instead.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (layoutDone == false) {
			backgroundDrawable.setBounds(0, 0, GameBoardTour.screenWidth,
					GameBoardTour.screenHeight);

			// Seat tags are a quarter of the width less 4·density, keeping their aspect ratio.
			// Width 800 and density 2 give 192, so a 200 by 50 tag becomes 192 by 48. Scaling is
			// skipped when the width already matches.
			int tagWidth = (int) (getWidth() / 4 - GameBoardTour.density * 4.0F);

			if (app.seatTagBitmap.getWidth() != tagWidth) {
				app.seatTagBitmap = Bitmap.createScaledBitmap(app.seatTagBitmap,
						tagWidth,
						app.seatTagBitmap.getHeight() * tagWidth / app.seatTagBitmap.getWidth(),
						true);
			}
			// The table's tag and arrow heights are refreshed from the bitmaps now in use.
			synchronized (app.tableLock) {
				app.currentTable.seatTagHeight = app.seatTagBitmap
						.getHeight();
				// cached layouts depend on the tag and arrow heights, so they are dropped while
				// those heights are updated under app.tableLock
				app.currentTable.cachedLayouts.clear();
				app.currentTable.seatArrowHeight = app.seatArrowBitmap
						.getHeight();
			}

			// The side panels are scaled to a quarter of the view width, keeping their aspect
			// ratio.
			if (app.leftPanelBitmap.getWidth() != getWidth() / 4) {
				app.leftPanelBitmap = Bitmap.createScaledBitmap(app.leftPanelBitmap,
						getWidth() / 4, (getWidth() / 4)
								* app.leftPanelBitmap.getHeight()
								/ app.leftPanelBitmap.getWidth(), true);
			}

			if (app.rightPanelBitmap.getWidth() != getWidth() / 4) {
				app.rightPanelBitmap = Bitmap.createScaledBitmap(app.rightPanelBitmap,
						getWidth() / 4, (getWidth() / 4)
								* app.rightPanelBitmap.getHeight()
								/ app.rightPanelBitmap.getWidth(), true);
			}

			// The insurance pair sits on the bottom edge, yes at the left and no at the right, and
			// both start hidden.
			insuranceYesButton.x = 0.0F;
			insuranceYesButton.y = GameBoardTour.screenHeight
					- insNoDrawable.getIntrinsicHeight();
			insuranceYesButton.visibility = View.INVISIBLE;
			insuranceYesButton.drawable.setBounds(
					(int) insuranceYesButton.x,
					(int) insuranceYesButton.y,
					(int) (insuranceYesButton.x + insYesDrawable
							.getIntrinsicWidth()),
					(int) (insuranceYesButton.y + insYesDrawable.getIntrinsicHeight()));
			insuranceYesButton.pressedDrawable.setBounds(
					(int) insuranceYesButton.x,
					(int) insuranceYesButton.y,
					(int) (insuranceYesButton.x + insYesDrawable
							.getIntrinsicWidth()),
					(int) (insuranceYesButton.y + insYesDrawable.getIntrinsicHeight()));
			insuranceNoButton.x = GameBoardTour.screenWidth
					- insYesDrawable.getIntrinsicWidth();
			insuranceNoButton.y = GameBoardTour.screenHeight
					- insNoDrawable.getIntrinsicHeight();

			insuranceNoButton.drawable.setBounds(
					(int) insuranceNoButton.x,
					(int) insuranceNoButton.y,
					(int) (insuranceNoButton.x + insNoDrawable.getIntrinsicWidth()),
					(int) (insuranceNoButton.y + insNoDrawable.getIntrinsicHeight()));
			insuranceNoButton.pressedDrawable.setBounds(
					(int) insuranceNoButton.x,
					(int) insuranceNoButton.y,
					(int) (insuranceNoButton.x + insNoDrawable.getIntrinsicWidth()),
					(int) (insuranceNoButton.y + insNoDrawable.getIntrinsicHeight()));
			insuranceNoButton.visibility = View.INVISIBLE;

			// Clear goes to the bottom left and deal to the bottom right, and both start hidden.
			clearButton.x = 0.0F;
			clearButton.y = GameBoardTour.screenHeight
					- clearDrawable.getIntrinsicHeight();
			clearButton.drawable.setBounds((int) clearButton.x,
					(int) clearButton.y, (int) (clearButton.x + clearDrawable
							.getIntrinsicWidth()),
					(int) (clearButton.y + clearDrawable.getIntrinsicHeight()));
			clearButton.pressedDrawable.setBounds((int) clearButton.x,
					(int) clearButton.y, (int) (clearButton.x + clearDrawable
							.getIntrinsicWidth()),
					(int) (clearButton.y + clearDrawable.getIntrinsicHeight()));
			clearButton.visibility = View.INVISIBLE;
			dealButton.x = GameBoardTour.screenWidth
					- dealDrawable.getIntrinsicWidth();
			dealButton.y = GameBoardTour.screenHeight
					- clearDrawable.getIntrinsicHeight();
			dealButton.drawable.setBounds((int) dealButton.x,
					(int) dealButton.y, (int) (dealButton.x + dealDrawable
							.getIntrinsicWidth()),
					(int) (dealButton.y + dealDrawable.getIntrinsicHeight()));
			dealButton.pressedDrawable.setBounds((int) dealButton.x,
					(int) dealButton.y, (int) (dealButton.x + dealDrawable
							.getIntrinsicWidth()),
					(int) (dealButton.y + dealDrawable.getIntrinsicHeight()));
			dealButton.visibility = View.INVISIBLE;
			// The chips are grouped around the center. Medium ends 10·density left of it and small
			// sits 20·density further left; large starts 10·density right of it and extra-large
			// 20·density beyond large. Width 800, density 2 and 60-pixel chips give x 320, 220,
			// 420 and 520.
			chipButtonMedium.x = GameBoardTour.screenWidth / 2
					- GameBoardTour.density * 10.0F - chipMediumDrawable.getIntrinsicWidth();
			chipButtonMedium.y = GameBoardTour.screenHeight
					- chipMediumDrawable.getIntrinsicHeight();
			chipButtonMedium.drawable.setBounds(
					(int) chipButtonMedium.x,
					(int) chipButtonMedium.y, (int) (chipButtonMedium.x + chipMediumDrawable
							.getIntrinsicWidth()), (int) (chipButtonMedium.y + chipMediumDrawable.getIntrinsicHeight()));
			chipButtonMedium.pressedDrawable.setBounds(
					(int) chipButtonMedium.x,
					(int) chipButtonMedium.y, (int) (chipButtonMedium.x + chipMediumDrawable
							.getIntrinsicWidth()), (int) (chipButtonMedium.y + chipMediumDrawable.getIntrinsicHeight()));
			chipButtonMedium.visibility = View.INVISIBLE;
			chipButtonSmall.x = chipButtonMedium.x
					- 20.0F * GameBoardTour.density
					- chipMediumDrawable.getIntrinsicWidth();
			chipButtonSmall.y = GameBoardTour.screenHeight
					- chipSmallDrawable.getIntrinsicHeight();
			chipButtonSmall.drawable.setBounds((int) chipButtonSmall.x,
					(int) chipButtonSmall.y, (int) (chipButtonSmall.x + chipSmallDrawable
							.getIntrinsicWidth()),
					(int) (chipButtonSmall.y + chipSmallDrawable.getIntrinsicHeight()));
			chipButtonSmall.pressedDrawable.setBounds((int) chipButtonSmall.x,
					(int) chipButtonSmall.y, (int) (chipButtonSmall.x + chipSmallDrawable
							.getIntrinsicWidth()),
					(int) (chipButtonSmall.y + chipSmallDrawable.getIntrinsicHeight()));
			chipButtonSmall.visibility = View.INVISIBLE;

			chipButtonLarge.x = GameBoardTour.screenWidth / 2
					+ GameBoardTour.density * 10.0F;
			chipButtonLarge.y = GameBoardTour.screenHeight
					- chipLargeDrawable.getIntrinsicHeight();
			chipButtonLarge.drawable.setBounds(
					(int) chipButtonLarge.x,
					(int) chipButtonLarge.y, (int) (chipButtonLarge.x + chipLargeDrawable
							.getIntrinsicWidth()), (int) (chipButtonLarge.y + chipLargeDrawable.getIntrinsicHeight()));
			chipButtonLarge.pressedDrawable.setBounds(
					(int) chipButtonLarge.x,
					(int) chipButtonLarge.y, (int) (chipButtonLarge.x + chipLargeDrawable
							.getIntrinsicWidth()), (int) (chipButtonLarge.y + chipLargeDrawable.getIntrinsicHeight()));
			chipButtonLarge.visibility = View.INVISIBLE;
			chipButtonXLarge.x = chipButtonLarge.x
					+ chipLargeDrawable.getIntrinsicWidth() + 20.0F * GameBoardTour.density;
			chipButtonXLarge.y = GameBoardTour.screenHeight
					- chipXLargeDrawable.getIntrinsicHeight();
			chipButtonXLarge.drawable.setBounds(
					(int) chipButtonXLarge.x, (int) chipButtonXLarge.y,
					(int) (chipButtonXLarge.x + chipXLargeDrawable.getIntrinsicWidth()), (int) (chipButtonXLarge.y + chipXLargeDrawable.getIntrinsicHeight()));
			chipButtonXLarge.pressedDrawable.setBounds(
					(int) chipButtonXLarge.x, (int) chipButtonXLarge.y,
					(int) (chipButtonXLarge.x + chipXLargeDrawable.getIntrinsicWidth()), (int) (chipButtonXLarge.y + chipXLargeDrawable.getIntrinsicHeight()));
			chipButtonXLarge.visibility = View.INVISIBLE;

			// the play buttons overlap when they do not fit the screen width
			int overlap = (app.doubleIBitmap.getWidth() + app.hitIBitmap.getWidth()
					+ app.playMiddleBitmap.getWidth() + app.splitIBitmap.getWidth()
					+ app.standIBitmap.getWidth() - GameBoardTour.screenWidth) / 4;
			// overlap is a quarter of the amount by which the five play images exceed the screen,
			// and it is negative when they fit. Five 200-pixel images on 800 give 50, placing
			// split at 150, double at 445 and hit at 600.
			standButton.x = 0.0F;
			standButton.y = GameBoardTour.screenHeight - app.standIBitmap.getHeight();
			standButton.visibility = View.INVISIBLE;
			splitButton.x = app.standIBitmap.getWidth() - overlap;
			splitButton.y = GameBoardTour.screenHeight - app.splitIBitmap.getHeight();
			splitButton.visibility = View.INVISIBLE;
			int rightStart = GameBoardTour.screenWidth - app.hitIBitmap.getWidth()
					- app.doubleIBitmap.getWidth();
			doubleButton.x = overlap * 9 / 10 + rightStart;
			doubleButton.y = GameBoardTour.screenHeight - app.doubleIBitmap.getHeight();
			doubleButton.visibility = View.INVISIBLE;
			hitButton.x = GameBoardTour.screenWidth - app.hitIBitmap.getWidth();
			hitButton.y = GameBoardTour.screenHeight - app.hitIBitmap.getHeight();
			hitButton.visibility = View.INVISIBLE;
			// The play label starts after stand and split, less twice the overlap. The integer
			// division by 4 runs before the doubling, so the 50 above gives 300.
			standButton.labelX = app.standIBitmap.getWidth() + app.splitIBitmap.getWidth()
					- (app.doubleIBitmap.getWidth() + app.hitIBitmap.getWidth()
							+ app.playMiddleBitmap.getWidth() + app.splitIBitmap.getWidth()
							+ app.standIBitmap.getWidth() - GameBoardTour.screenWidth) / 4 * 2;
			standButton.labelY = GameBoardTour.screenHeight - app.playMiddleBitmap.getHeight();
			// Centers the insurance label between the two buttons. Yes and no 200 wide, a 300
			// middle and screen 800 give 250, which is (800 - 300) / 2; the last term corrects for
			// unequal button widths.
			insuranceYesButton.labelX = insYesDrawable.getIntrinsicWidth()
					- (insYesDrawable.getIntrinsicWidth() + insNoDrawable.getIntrinsicWidth()
							+ insMiddleDrawable.getIntrinsicWidth() - GameBoardTour.screenWidth) / 2
					+ (insNoDrawable.getIntrinsicWidth() - insYesDrawable.getIntrinsicWidth()) / 2;
			insuranceYesButton.labelY = GameBoardTour.screenHeight - insMiddleDrawable.getIntrinsicHeight();
			// The deal label is placed the same way between clear and deal: 200, 200 and a 300
			// middle on 800 give 250.
			dealButton.labelX = clearDrawable.getIntrinsicWidth()
					- (clearDrawable.getIntrinsicWidth() + dealDrawable.getIntrinsicWidth()
							+ betMiddleDrawable.getIntrinsicWidth() - GameBoardTour.screenWidth) / 2;
			dealButton.labelY = GameBoardTour.screenHeight - betMiddleDrawable.getIntrinsicHeight();
		}

		((GameBoardTour) getContext()).progressDialog = (ProgressDialog) ((GameBoardTour) getContext())
				.onCreateDialog(4);
		((GameBoardTour) getContext()).progressDialog.show();
		synchronized (app.popupLock) {
			// Any popup left from before the surface change is dropped.
			messagePopup = null;
		}
		// Both stop paths clear drawThread, so a new surface always gets a fresh draw thread.
		if (drawThread == null) {
			drawThread = new DrawThread(this, holder, handler);
			drawThread.start();
		}
		if (tickThread == null) {
			tickThread = new ChatPanelView(this);
		}
		// The update, network and game-loop threads are started, and stopped is cleared, only
		// while updateThread is null. The stop paths never clear updateThread.
		if (updateThread == null) {
			updateThread = new TableLayoutView(this, handler);
			updateThread.start();
			// network threads start with chat on and the chat panel open, as it is on the first surface
			if (app.chatEnabled
					&& GameBoardTour.currentState == GameBoardTour.stateChatOpen) {
				if (networkReader == null) {
					networkReader = new PlayerSeatView(
							this);
				}
				if (networkWriter == null) {
					networkWriter = new BettingView(this);
					networkWriter.start();
				}
			}
			if (gameLoopThread == null) {
				gameLoopThread = new GameLoopThread(this);
				gameLoopThread.start();
			}

			// published under app.pauseLock, the lock destroyThreads and surfaceDestroyed use to set
			// stopped
			synchronized (app.pauseLock) {
				layoutDone = true;
				stopped = false;
				paused = false;
			}
		} else {
			// With updateThread already set, a new surface only posts cmd 117; gameLoopThread and
			// the network threads are not recreated in this branch.
			Message layoutMsg = handler.obtainMessage();
			Bundle layoutMsgBundle = new Bundle();
			layoutMsgBundle.putInt("cmd", 117);
			layoutMsg.setData(layoutMsgBundle);
			handler.sendMessage(layoutMsg);
		}
	}

	/**
	 * Shuts down the same way as destroyThreads. Every thread is signalled first, then the draw
	 * and game-loop threads are joined and cleared, updateThread and tickThread stay referenced,
	 * and stopped is set under app.pauseLock. networkWriter is only signalled, not joined or
	 * cleared.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		if (drawThread != null) {
			drawThread.stopDrawing();
		}
		if (tickThread != null) {
			tickThread.running = false;
		}
		if (updateThread != null) {
			updateThread.stopUpdating();
		}
		if (app.chatEnabled) {
			if (networkReader != null) {
				networkReader.running = false;
			}
			if (networkWriter != null) {
				networkWriter.running = false;
			}
		}
		if (gameLoopThread != null) {
			gameLoopThread.destroy();
		}
		if (drawThread != null) {
			retry = true;
			while (retry) {
				try {
					// join is retried after any exception until the thread ends, so no drawing
					// continues once this callback returns.
					drawThread.join();
					retry = false;
				} catch (Exception e) {
				}
			}
		}
		if (gameLoopThread != null) {
			retry = true;
			while (retry) {
				try {
					gameLoopThread.join();
					retry = false;
				} catch (Exception e) {
				}
			}
		}
		drawThread = null;
		if (app.chatEnabled) {
			networkReader = null;
		}
		gameLoopThread = null;
		synchronized (app.pauseLock) {
			stopped = true;
		}
	}

}
