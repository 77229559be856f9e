/*
 * Runs the offline blackjack table as a SurfaceView that owns the player's Hand, the bet and the
 * touch buttons. The constructor builds the Hand from the offline user and picks the chip tier and
 * drawables. surfaceCreated lays the buttons out once, then starts a DrawThread and a LogicThread,
 * so actions can only be posted after it has run. Touches hit-test each ButtonControl under its
 * own lock. Bet changes happen under app.tableLock, and game moves go to the logic thread as
 * BoardAction objects. updateControls and the touch handler tell the Handler what to show through
 * Bundle commands, and playMother settles the round into gameHand fields and precomputes the
 * chip-animation paths.
 */
package eu.weldaria.games.views;

import android.content.Context;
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

import eu.weldaria.games.ButtonControl;
import eu.weldaria.games.GameApp;
import eu.weldaria.games.GameBoardOffline;
import eu.weldaria.games.R;
import eu.weldaria.games.model.BoardAction;
import eu.weldaria.games.model.Card;
import eu.weldaria.games.model.Hand;
import eu.weldaria.games.model.Table;
import eu.weldaria.games.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The view is its own SurfaceHolder.Callback, registered in the constructor. The surface lifecycle
 * therefore decides when the two worker threads, each handed this view, are started and stopped.
 */
public class GameBoardViewOffline extends SurfaceView implements SurfaceHolder.Callback 
{	
	
	/**
	 * Created in surfaceCreated only while null, and nulled in surfaceDestroyed after it has been
	 * joined. This allows at most one drawing thread per surface.
	 */
	private DrawThread drawThread = null;
	
	/**
	 * The intrinsic width and height of coveredCard are passed to every Card built here, so they
	 * fix the card size for both dealer and player.
	 */
	Drawable splitIcon, insertMiddleIcon, expBarEmpty, expBarFullLeft, 
	expBarFullRight, expStarIcon, infoBackground, coveredCard, 
	coveredMidCard, backIcon;
	
	private Drawable
	clearIcon, clearIconPressed, dealIcon, dealIconPressed, 
	chipSmallIcon, chipSmallIconPressed, 
	chipMediumIcon, chipMediumIconPressed, chipLargeIcon, 
	chipLargeIconPressed, insYesIcon, insYesIconPressed, insNoIcon, insNoIconPressed;
	
	
	/**
	 * Height passed to every Popup that showPopup creates.
	 */
	int popupHeight = 110;
	
	/**
	 * Each control carries a lock object. The touch handler reads visibility, bounds and state
	 * only inside that lock. A press sets state to 2 and a release puts ButtonControl.NORMAL back.
	 * Double and split can also hold ButtonControl.INACTIVE, which blocks both pressing and
	 * tapping.
	 */
	public ButtonControl clearTouch, dealTouch, chipSmallTouch, 
	chipMediumTouch, chipLargeTouch, 
	standTouch, hitTouch, doubleTouch, splitTouch, 
	insYesTouch, insNoTouch;
	
	
	/**
	 * Receives BoardAction objects through post. It stays null until surfaceCreated starts it, so
	 * any tap that posts an action needs the surface to exist first.
	 */
	LogicThread logicThread = null;
	
	/**
	 * showPopup replaces this under app.popupLock, and surfaceCreated clears it under the same
	 * lock.
	 */
	Popup popupMessage = null;
	
	//slot indexes
	private int slotIndexZero = 0;
	private int slotIndexOne = 1;
	private int slotIndexTwo = 2;
	private int slotIndexThree = 3;
	private int slotIndexFour = 4;
	private int slotIndexFive = 5;
	private int slotIndexSix = 6;
	private int slotIndexSeven = 7;
	private int slotIndexEight = 8;
	private int slotIndexNine = 9;
	private int slotIndexTen = 10;
	private int slotIndexEleven = 11;
	private int slotIndexTwelve = 12;

	/**
	 * These ids are sent with command 133 instead of 114. updateControls sends the double-button
	 * state under id 21 and the split-button state under id 20.
	 */
	private int buttonIndexTwenty = 20;
	private int buttonIndexTwentyOne = 21;
	
	
	/**
	 * Holds thirteen entries, one per slot index 0 to 12, recording the last visibility asked for
	 * each slot. updateControls compares against it, so a message goes out only when a slot
	 * changes. The touch handler also writes entries directly when it hides the betting or
	 * insurance buttons. This keeps the next updateControls call from thinking those slots are
	 * still shown.
	 */
	public int[] slotVisibilities = {
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE,
			View.INVISIBLE
	};
	
	
	
	private int slotIndexZeroAlt = 0;
	private int slotIndexOneAlt = 1;
	private int slotIndexTwoAlt = 2;
	private int slotIndexThreeAlt = 3;
	private int slotIndexFourAlt = 4;
	private int slotIndexFiveAlt = 5;
	private int slotIndexSixAlt = 6;
	private int slotIndexSevenAlt = 7;
	private int slotIndexEightAlt = 8;
	private int slotIndexNineAlt = 9;
	private int slotIndexTenAlt = 10;
	private int slotIndexElevenAlt = 11;
	
	
	
	/**
	 * Supplies the offline user, the button bitmaps, the shared locks (tableLock, popupLock,
	 * pauseLock), the game phase and the state saved between surfaces.
	 */
	public GameApp app;
	Context hostContext;
	/**
	 * Set to true at the end of the first surfaceCreated and never reset in surfaceDestroyed.
	 * Every later surfaceCreated therefore takes the restore branch and keeps the button layout
	 * from the first call.
	 */
	private boolean surfaceReady = false;
	/**
	 * Replaced by a fresh Hand in the restore branch of surfaceCreated. Code that keeps a
	 * reference across surfaces will see the old object.
	 */
	public Hand gameHand;
	/**
	 * A ViewHandler that receives Bundles keyed by "cmd": 114 for slot visibility, 133 for button
	 * state, and 111 with "min_diff" when chips leave the player.
	 */
	Handler handler;
	/**
	 * Changed by the chip and clear taps under app.tableLock and taken from the chips on deal.
	 * playMother uses it as the stake for the main hand, the split hand and half of it for
	 * insurance.
	 */
	public long currentBet;
	/**
	 * Can differ from currentBet: a double shows twice the bet and taking insurance shows one and
	 * a half times it, while currentBet itself stays unchanged.
	 */
	public String currentBetText;
	

	double scaleFactor = 0;
	
	int unusedIndex = 0;
	
	
	int unusedIndexAlt;
	
	int pendingState = 0;
	
	/**
	 * Multiplied by the phase counter to stagger dealer cards and the settlement animation. With a
	 * phase of 3 the dealer's drawn cards get delays 45, 60, 75 and so on.
	 */
	int animationStep = 15;
	
	/**
	 * Chosen once in the constructor from the starting chips, 0 through 4. It selects the step
	 * each chip button adds. Tier 0 adds 5, 20 or 100; tier 1 adds 20, 100 or 500; tier 2 adds
	 * 100, 500 or 2000; tier 3 adds 500, 2000 or 10000; tier 4 adds 2000, 10000 or 50000.
	 */
	private int betTier = 0;
	
	private int chipThresholdHigh = 6500;
	private int chipThresholdMid = 6000;
	private int chipThresholdLow = 5000;
	
	
	/**
	 * Every branch of the chip-tier chain in the constructor overwrites this initial value.
	 */
	private long maxBet = 20000;
	
	
	private int motherLogCounter = 0;
	
	
	/**
	 * Passed as the last argument of every Card. Doubled, it gives the number of points in each
	 * chip-animation path built by playMother.
	 */
	public int cardSlots = 10;
	public int handSlots = 10;
	public int splitSlots = 10;
	
	int extraCounter = 0;
	int extraCounterAlt = 0;
	
	
	/**
	 * Maps two-character card codes to Integer drawable ids. The constructor fills it with the
	 * same 52 keys from one of two drawable sets, so lookups by code work at either density.
	 */
	HashMap cardDrawableIds = new HashMap();
	
	
	
	

	/** constructor used when the view is inflated from xml */
	public GameBoardViewOffline(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		
		// Registering the callback is what makes surfaceCreated and surfaceDestroyed run. The
		// screen is kept on while this surface is shown.
		SurfaceHolder holder = getHolder();
		holder.setKeepScreenOn(true); 
		holder.addCallback(this);		
		hostContext = context;
		
		
		// The cast requires the application context to be a GameApp; any other Application type
		// throws here.
		app = (GameApp) this.getContext().getApplicationContext();
		splitIcon = getResources().getDrawable(R.drawable.split_id);
		insertMiddleIcon = getResources().getDrawable(R.drawable.ins_middle_v);
		
		expBarEmpty = getResources().getDrawable(R.drawable.exp_bar_empty);
		expBarFullLeft = getResources().getDrawable(R.drawable.exp_bar_full_left);
		expBarFullRight = getResources().getDrawable(R.drawable.exp_bar_full_right);
		
		
		
		
		// The star is chosen once, from the starting level: under 10, under 28, under 118, under
		// 298, then anything higher.
		if (app.getOfflineUser().level < 10) {
			expStarIcon = getResources().getDrawable(R.drawable.exp_star_iron);
		}
		else if (app.getOfflineUser().level < 28) {
			expStarIcon = getResources().getDrawable(R.drawable.exp_star_bronze);
		}
		else if (app.getOfflineUser().level < 118) {
			expStarIcon = getResources().getDrawable(R.drawable.exp_star_silver);
		}
		else if (app.getOfflineUser().level < 298) {
			expStarIcon = getResources().getDrawable(R.drawable.exp_star_gold);
		}
		else  {
			expStarIcon = getResources().getDrawable(R.drawable.exp_star_platinum);
		}
		

		surfaceReady = false;
		
		
		
		unusedIndexAlt = 0;
		
		
		currentBet = 0;
		currentBetText = NumberFormatter.format(currentBet);
		
		
		// Builds the player's hand from a snapshot of the offline user, then resets it to idle
		// with empty card lists and zero banked chips. The restore branch of surfaceCreated
		// repeats these same steps.
		gameHand = new Hand(
				app.getOfflineUser().userId, 
				app.getOfflineUser().userName, 
				app.getOfflineUser().chips, 
				app.getOfflineUser().experience,
				app.getOfflineUser().avatarName,
				app.getOfflineUser().level
				);
		
		gameHand.state = Hand.STATE_IDLE;
		// The floor and ceiling come from the level held at construction and are not recomputed in
		// this class after playMother.
		gameHand.levelFloor = NumberFormatter.levelFloor(gameHand.level);
		gameHand.levelCeil = NumberFormatter.levelCeil(gameHand.level);
		gameHand.chipsText = NumberFormatter.format(gameHand.chips);
		gameHand.slotIndex = 0;
		gameHand.bankedChips = 0;
		gameHand.displayTotal = "0";
		gameHand.cards = new ArrayList();
		gameHand.splitCards = new ArrayList();
		
		
		infoBackground = getResources().getDrawable(R.drawable.info_bg);
		// Only a density of exactly 1.0 selects the "_m" drawables; every other density uses the
		// plain set. Both branches register the same keys, so the code that looks cards up never
		// depends on which set was chosen.
		if (GameBoardOffline.density == 1.0f) {
			
			coveredCard = getResources().getDrawable(R.drawable.c_covered_m);
			coveredMidCard = getResources().getDrawable(R.drawable.c_covered_mid_m);
			cardDrawableIds.put("01", new Integer(R.drawable.c_01_m));
			cardDrawableIds.put("02", new Integer(R.drawable.c_02_m));
			cardDrawableIds.put("03", new Integer(R.drawable.c_03_m));
			cardDrawableIds.put("04", new Integer(R.drawable.c_04_m));
			cardDrawableIds.put("05", new Integer(R.drawable.c_05_m));
			cardDrawableIds.put("06", new Integer(R.drawable.c_06_m));
			cardDrawableIds.put("07", new Integer(R.drawable.c_07_m));
			cardDrawableIds.put("08", new Integer(R.drawable.c_08_m));
			cardDrawableIds.put("09", new Integer(R.drawable.c_09_m));
			cardDrawableIds.put("10", new Integer(R.drawable.c_10_m));
			cardDrawableIds.put("11", new Integer(R.drawable.c_11_m));
			cardDrawableIds.put("12", new Integer(R.drawable.c_12_m));
			cardDrawableIds.put("13", new Integer(R.drawable.c_13_m));

			cardDrawableIds.put("14", new Integer(R.drawable.c_14_m));
			cardDrawableIds.put("15", new Integer(R.drawable.c_15_m));
			cardDrawableIds.put("16", new Integer(R.drawable.c_16_m));
			cardDrawableIds.put("17", new Integer(R.drawable.c_17_m));
			cardDrawableIds.put("18", new Integer(R.drawable.c_18_m));
			cardDrawableIds.put("19", new Integer(R.drawable.c_19_m));
			cardDrawableIds.put("20", new Integer(R.drawable.c_20_m));
			cardDrawableIds.put("21", new Integer(R.drawable.c_21_m));
			cardDrawableIds.put("22", new Integer(R.drawable.c_22_m));
			cardDrawableIds.put("23", new Integer(R.drawable.c_23_m));
			cardDrawableIds.put("24", new Integer(R.drawable.c_24_m));
			cardDrawableIds.put("25", new Integer(R.drawable.c_25_m));
			cardDrawableIds.put("26", new Integer(R.drawable.c_26_m));
			cardDrawableIds.put("27", new Integer(R.drawable.c_27_m));
			
			cardDrawableIds.put("28", new Integer(R.drawable.c_28_m));
			cardDrawableIds.put("29", new Integer(R.drawable.c_29_m));
			cardDrawableIds.put("30", new Integer(R.drawable.c_30_m));
			cardDrawableIds.put("31", new Integer(R.drawable.c_31_m));
			cardDrawableIds.put("32", new Integer(R.drawable.c_32_m));
			cardDrawableIds.put("33", new Integer(R.drawable.c_33_m));
			cardDrawableIds.put("34", new Integer(R.drawable.c_34_m));
			cardDrawableIds.put("35", new Integer(R.drawable.c_35_m));
			cardDrawableIds.put("36", new Integer(R.drawable.c_36_m));
			cardDrawableIds.put("37", new Integer(R.drawable.c_37_m));
			cardDrawableIds.put("38", new Integer(R.drawable.c_38_m));
			cardDrawableIds.put("39", new Integer(R.drawable.c_39_m));
			cardDrawableIds.put("40", new Integer(R.drawable.c_40_m));
			cardDrawableIds.put("41", new Integer(R.drawable.c_41_m));
			
			
			cardDrawableIds.put("42", new Integer(R.drawable.c_42_m));
			cardDrawableIds.put("43", new Integer(R.drawable.c_43_m));
			cardDrawableIds.put("44", new Integer(R.drawable.c_44_m));
			cardDrawableIds.put("45", new Integer(R.drawable.c_45_m));
			cardDrawableIds.put("46", new Integer(R.drawable.c_46_m));
			cardDrawableIds.put("47", new Integer(R.drawable.c_47_m));
			cardDrawableIds.put("48", new Integer(R.drawable.c_48_m));
			cardDrawableIds.put("49", new Integer(R.drawable.c_49_m));
			cardDrawableIds.put("50", new Integer(R.drawable.c_50_m));
			cardDrawableIds.put("51", new Integer(R.drawable.c_51_m));
			cardDrawableIds.put("52", new Integer(R.drawable.c_52_m));
			
		}
		else {
			coveredCard = getResources().getDrawable(R.drawable.c_covered);
			coveredMidCard = getResources().getDrawable(R.drawable.c_covered_mid);
			
			cardDrawableIds.put("01", new Integer(R.drawable.c_01));
			cardDrawableIds.put("02", new Integer(R.drawable.c_02));
			cardDrawableIds.put("03", new Integer(R.drawable.c_03));
			cardDrawableIds.put("04", new Integer(R.drawable.c_04));
			cardDrawableIds.put("05", new Integer(R.drawable.c_05));
			cardDrawableIds.put("06", new Integer(R.drawable.c_06));
			cardDrawableIds.put("07", new Integer(R.drawable.c_07));
			cardDrawableIds.put("08", new Integer(R.drawable.c_08));
			cardDrawableIds.put("09", new Integer(R.drawable.c_09));
			cardDrawableIds.put("10", new Integer(R.drawable.c_10));
			cardDrawableIds.put("11", new Integer(R.drawable.c_11));
			cardDrawableIds.put("12", new Integer(R.drawable.c_12));
			cardDrawableIds.put("13", new Integer(R.drawable.c_13));

			cardDrawableIds.put("14", new Integer(R.drawable.c_14));
			cardDrawableIds.put("15", new Integer(R.drawable.c_15));
			cardDrawableIds.put("16", new Integer(R.drawable.c_16));
			cardDrawableIds.put("17", new Integer(R.drawable.c_17));
			cardDrawableIds.put("18", new Integer(R.drawable.c_18));
			cardDrawableIds.put("19", new Integer(R.drawable.c_19));
			cardDrawableIds.put("20", new Integer(R.drawable.c_20));
			cardDrawableIds.put("21", new Integer(R.drawable.c_21));
			cardDrawableIds.put("22", new Integer(R.drawable.c_22));
			cardDrawableIds.put("23", new Integer(R.drawable.c_23));
			cardDrawableIds.put("24", new Integer(R.drawable.c_24));
			cardDrawableIds.put("25", new Integer(R.drawable.c_25));
			cardDrawableIds.put("26", new Integer(R.drawable.c_26));
			cardDrawableIds.put("27", new Integer(R.drawable.c_27));
			
			cardDrawableIds.put("28", new Integer(R.drawable.c_28));
			cardDrawableIds.put("29", new Integer(R.drawable.c_29));
			cardDrawableIds.put("30", new Integer(R.drawable.c_30));
			cardDrawableIds.put("31", new Integer(R.drawable.c_31));
			cardDrawableIds.put("32", new Integer(R.drawable.c_32));
			cardDrawableIds.put("33", new Integer(R.drawable.c_33));
			cardDrawableIds.put("34", new Integer(R.drawable.c_34));
			cardDrawableIds.put("35", new Integer(R.drawable.c_35));
			cardDrawableIds.put("36", new Integer(R.drawable.c_36));
			cardDrawableIds.put("37", new Integer(R.drawable.c_37));
			cardDrawableIds.put("38", new Integer(R.drawable.c_38));
			cardDrawableIds.put("39", new Integer(R.drawable.c_39));
			cardDrawableIds.put("40", new Integer(R.drawable.c_40));
			cardDrawableIds.put("41", new Integer(R.drawable.c_41));
			
			
			cardDrawableIds.put("42", new Integer(R.drawable.c_42));
			cardDrawableIds.put("43", new Integer(R.drawable.c_43));
			cardDrawableIds.put("44", new Integer(R.drawable.c_44));
			cardDrawableIds.put("45", new Integer(R.drawable.c_45));
			cardDrawableIds.put("46", new Integer(R.drawable.c_46));
			cardDrawableIds.put("47", new Integer(R.drawable.c_47));
			cardDrawableIds.put("48", new Integer(R.drawable.c_48));
			cardDrawableIds.put("49", new Integer(R.drawable.c_49));
			cardDrawableIds.put("50", new Integer(R.drawable.c_50));
			cardDrawableIds.put("51", new Integer(R.drawable.c_51));
			cardDrawableIds.put("52", new Integer(R.drawable.c_52));
			
			
		}
		
		
		
		
		clearIcon = getResources().getDrawable(R.drawable.clear_i_v);
		clearIconPressed = getResources().getDrawable(R.drawable.clear_i_pressed_v);
		dealIcon = getResources().getDrawable(R.drawable.deal_i_v);
		dealIconPressed = getResources().getDrawable(R.drawable.deal_i_pressed_v);
		
		// The tier bounds are inclusive. For example, 5000 chips gives tier 0 with a 5000 maximum
		// bet, while 5001 gives tier 1 with a 10000 maximum. Each higher tier moves the three chip
		// images up one step.
		if (gameHand.chips <= 5000) {
			maxBet = 5000;
			betTier = 0;
			chipSmallIcon = getResources().getDrawable(R.drawable.chip_5_i);
			chipSmallIconPressed = getResources().getDrawable(R.drawable.chip_5_i_pressed);
			chipMediumIcon = getResources().getDrawable(R.drawable.chip_20_i);
			chipMediumIconPressed = getResources().getDrawable(R.drawable.chip_20_i_pressed);
			chipLargeIcon = getResources().getDrawable(R.drawable.chip_100_i);
			chipLargeIconPressed = getResources().getDrawable(R.drawable.chip_100_i_pressed);
		}
		else if (gameHand.chips <= 20000) {
			maxBet = 10000;
			betTier = 1;
			chipSmallIcon = getResources().getDrawable(R.drawable.chip_20_i);
			chipSmallIconPressed = getResources().getDrawable(R.drawable.chip_20_i_pressed);
			chipMediumIcon = getResources().getDrawable(R.drawable.chip_100_i);
			chipMediumIconPressed = getResources().getDrawable(R.drawable.chip_100_i_pressed);
			chipLargeIcon = getResources().getDrawable(R.drawable.chip_500_i);
			chipLargeIconPressed = getResources().getDrawable(R.drawable.chip_500_i_pressed);
		}
		else if (gameHand.chips <= 100000) {
			maxBet = 20000;
			betTier = 2;
			chipSmallIcon = getResources().getDrawable(R.drawable.chip_100_i);
			chipSmallIconPressed = getResources().getDrawable(R.drawable.chip_100_i_pressed);
			chipMediumIcon = getResources().getDrawable(R.drawable.chip_500_i);
			chipMediumIconPressed = getResources().getDrawable(R.drawable.chip_500_i_pressed);
			chipLargeIcon = getResources().getDrawable(R.drawable.chip_2k_i);
			chipLargeIconPressed = getResources().getDrawable(R.drawable.chip_2k_i_pressed);
		}
		else if (gameHand.chips <= 500000) {
			maxBet = 50000;
			betTier = 3;
			chipSmallIcon = getResources().getDrawable(R.drawable.chip_500_i);
			chipSmallIconPressed = getResources().getDrawable(R.drawable.chip_500_i_pressed);
			chipMediumIcon = getResources().getDrawable(R.drawable.chip_2k_i);
			chipMediumIconPressed = getResources().getDrawable(R.drawable.chip_2k_i_pressed);
			chipLargeIcon = getResources().getDrawable(R.drawable.chip_10k_i);
			chipLargeIconPressed = getResources().getDrawable(R.drawable.chip_10k_i_pressed);
		}
		else  {
			maxBet = 100000;
			betTier = 4;
			chipSmallIcon = getResources().getDrawable(R.drawable.chip_2k_i);
			chipSmallIconPressed = getResources().getDrawable(R.drawable.chip_2k_i_pressed);
			chipMediumIcon = getResources().getDrawable(R.drawable.chip_10k_i);
			chipMediumIconPressed = getResources().getDrawable(R.drawable.chip_10k_i_pressed);
			chipLargeIcon = getResources().getDrawable(R.drawable.chip_50k_i);
			chipLargeIconPressed = getResources().getDrawable(R.drawable.chip_50k_i_pressed);
		}
		
		insYesIcon = getResources().getDrawable(R.drawable.ins_yes_i);
		insYesIconPressed = getResources().getDrawable(R.drawable.ins_yes_i_pressed);
		insNoIcon = getResources().getDrawable(R.drawable.ins_no_i);
		insNoIconPressed = getResources().getDrawable(R.drawable.ins_no_i_pressed);
		
		// The betting and insurance controls take a null first argument and two drawables. Stand,
		// hit, double and split are built from the app's bitmaps, and only double and split get a
		// third, inactive bitmap.
		clearTouch = new ButtonControl(null, clearIcon, clearIconPressed);
		dealTouch = new ButtonControl(null, dealIcon, dealIconPressed);
		
		chipSmallTouch = new ButtonControl(null, chipSmallIcon, chipSmallIconPressed);
		chipMediumTouch = new ButtonControl(null, chipMediumIcon, chipMediumIconPressed);
		chipLargeTouch = new ButtonControl(null, chipLargeIcon, chipLargeIconPressed);
		
		standTouch = new ButtonControl(app.buttonAUpBitmap, 
				app.buttonADownBitmap, null);
		hitTouch = new ButtonControl(app.buttonBUpBitmap, 
				app.buttonBDownBitmap, null);
		doubleTouch = new ButtonControl(app.buttonCUpBitmap, 
				app.buttonCDownBitmap,
				app.buttonCInactiveBitmap);
		splitTouch = new ButtonControl(app.buttonDUpBitmap, 
				app.buttonDDownBitmap,
				app.buttonDInactiveBitmap);
		
		insYesTouch = new ButtonControl(null, insYesIcon, insYesIconPressed);
		insNoTouch = new ButtonControl(null, insNoIcon, insNoIconPressed);
		
		
		
		backIcon = getResources().getDrawable(R.drawable.back_2_vertical);
		
		
		
		
		
		// Created last in the constructor. setSlotVisibility and sendButtonState dereference it,
		// and their first callers run from surfaceCreated.
		handler = new ViewHandler(this, hostContext);
		

		 
		this.setFocusable(true); //make sure we get key events
		

	}
	
	
	
	
	/**
	 * Updates the mirror array first, then posts command 114 with the slot index and visibility.
	 * The actual view change is left to the handler, so the array reflects the request even before
	 * the handler has processed it.
	 */
	private void setSlotVisibility(int index, int visibility) {
		slotVisibilities[index] = visibility;
		
	Message m = handler.obtainMessage(); 
	Bundle b = new Bundle();
	b.putInt("view", 
			index);
	b.putInt("cmd", 
			114);
	b.putInt("visibility", 
			visibility);
	m.setData(b);
	handler.sendMessage(m);
	}
	
	/**
	 * Posts command 133 with a button id and state. No mirror array is kept for these ids, so each
	 * call sends a message even when the state is unchanged.
	 */
	private void sendButtonState(int index, int state) {
		
	Message m = handler.obtainMessage(); 
	Bundle b = new Bundle();
	b.putInt("view", 
			index);
	b.putInt("cmd", 
			133);
	b.putInt("state", 
			state);
	m.setData(b);
	handler.sendMessage(m);
	}
	
	
  
    
    
  
  
    /** createCard serves to create the next card of the shoe. */
     
    public final Card createCard(Table table, Hand hand) {
    	
    	// Draws one card for the given hand and returns it without adding it to any card list;
    	// callers do that. Every branch reads table.nextCode() and then cuts the first two
    	// characters off table.code, one card code. The hand's code string therefore grows by two
    	// characters and the shoe shrinks by two.
    	Card card;
    	String code;
    	
    	
    	// A hand in STATE_FIRST, as the dealer hand created in surfaceCreated is, places its card
    	// at table.anchor. Player hands are placed at the table slot given by their slotIndex.
    	if (hand.state == Hand.STATE_FIRST) {
    		code = table.nextCode();
			
    		hand.setFirstCode(code);
    		table.setCode(table.code.substring(2, table.code.length()));
    		
    		card = new Card(
    				table, 
    				hand, 
    				true, 
    				code, 
					1, 
					hand.codes.length() / 2,
					GameBoardOffline.screenWidth,
					table.anchor[0], 
					table.anchor[1], 
					coveredCard.getIntrinsicWidth(),
			    	coveredCard.getIntrinsicHeight(),
			    	hostContext,
			    	(Integer) cardDrawableIds.get(code),
			    	0,
			    	cardSlots	
			    	);
    	}
    	else {
    		// When splitAllowed is 1 the code goes to the first code list (list 1) and the index
    		// comes from hand.codes. Any other value appends to list 2, and the index is counted
    		// from hand.splitCodes.
    		if (hand.splitAllowed == 1) {
    			
    			code = table.nextCode();
    			hand.addCode(code, 1);
       			table.setCode(table.code.substring(2, table.code.length()));
       			 		          
       			card = new Card(
       					table, 
       					hand, 
       					true, 
       					code, 
       					1, 
       					hand.codes.length() / 2,
       					GameBoardOffline.screenWidth,
       					table.slots[hand.slotIndex][0], 
       					table.slots[hand.slotIndex][1], 
       					coveredCard.getIntrinsicWidth(),
       			    	coveredCard.getIntrinsicHeight(),
       			    	hostContext,
       			    	(Integer) cardDrawableIds.get(code),
       			    	0,
       			    	cardSlots	
       					);
    		}
    		else {
    			
    			code = table.nextCode();
    			hand.addCode(code, 2);
       			table.setCode(table.code.substring(2, table.code.length()));
       			 		          
       			card = new Card(
       					table, 
       					hand, 
       					true, 
       					code, 
       					2, 
       					hand.splitCodes.length() / 2,
       					GameBoardOffline.screenWidth,
       					table.slots[hand.slotIndex][0], 
       					table.slots[hand.slotIndex][1], 
       					coveredCard.getIntrinsicWidth(),
       			    	coveredCard.getIntrinsicHeight(),
       			    	hostContext,
       			    	(Integer) cardDrawableIds.get(code),
       			    	0,
       			    	cardSlots	
       					);
    		}
       		
    	}
     	
       return card;
       
    }
    
  

	
	
	
	
	/** createControls serves to inflate the buttons and activate them */
	 
    public final void updateControls(Hand hand, int phase) {
    	
    	String text = "(createControls), state::" + phase;
    	
    	
		// Slot 12 is hidden on every call, whatever the phase or hand.
		if (slotVisibilities[slotIndexTwelve] == View.VISIBLE) {
			setSlotVisibility(slotIndexTwelve, View.INVISIBLE);
		}
    	
    	// Without a hand, only slot 0 is made visible and nothing else is touched.
    	if (hand == null) {
    		
    		if (slotVisibilities[slotIndexZero] == View.INVISIBLE) {
    			setSlotVisibility(slotIndexZero, View.VISIBLE);
    		}
    	}
    	else {
    		
    	
	    	// Phase 4 is the betting layout. It hides slots 6 to 11 and shows slot 0 plus slots 1
	    	// to 5, which the touch handler pairs with clear, deal and the three chip buttons.
	    	if (phase == 4) {
	    		
	    		if (slotVisibilities[slotIndexSix] == View.VISIBLE) {
	    			setSlotVisibility(slotIndexSix, View.INVISIBLE);
	    		}
	    		if (slotVisibilities[slotIndexSeven] == View.VISIBLE) {
	    			setSlotVisibility(slotIndexSeven, View.INVISIBLE);
	    		}
	    		
	    		if (slotVisibilities[slotIndexNine] == View.VISIBLE) {
	    			setSlotVisibility(slotIndexNine, View.INVISIBLE);
	    		}
	    		if (slotVisibilities[slotIndexEight] == View.VISIBLE) {
	    			setSlotVisibility(slotIndexEight, View.INVISIBLE);
	    		}
	    		
	    		if (slotVisibilities[slotIndexZero] == View.INVISIBLE) {
	    			setSlotVisibility(slotIndexZero, View.VISIBLE);
	    		}
	    		
	    		if (slotVisibilities[slotIndexThree] == View.INVISIBLE) {
	    			setSlotVisibility(slotIndexThree, View.VISIBLE);
	    		}
	    		if (slotVisibilities[slotIndexFour] == View.INVISIBLE) {
	    			setSlotVisibility(slotIndexFour, View.VISIBLE);
	    		}
	    		if (slotVisibilities[slotIndexFive] == View.INVISIBLE) {
	    			setSlotVisibility(slotIndexFive, View.VISIBLE);
	    		}
	    		

	    		if (slotVisibilities[slotIndexTwo] == View.INVISIBLE) {
	    			setSlotVisibility(slotIndexTwo, View.VISIBLE);
	    		}
	    		if (slotVisibilities[slotIndexOne] == View.INVISIBLE) {
	    			setSlotVisibility(slotIndexOne, View.VISIBLE);
	    		}
	    		if (slotVisibilities[slotIndexTen] == View.VISIBLE) {
	    			setSlotVisibility(slotIndexTen, View.INVISIBLE);
	    		}
	    		if (slotVisibilities[slotIndexEleven] == View.VISIBLE) {
	    			setSlotVisibility(slotIndexEleven, View.INVISIBLE);
	    		}
	    	}
	    	else if (phase == 7) {

	    		// Insurance is offered only when all of these hold: it has not been answered yet
	    		// (state 0), the dealer holds exactly two codes with a hardTotal of 1, and the
	    		// player has two cards and no split. The player must also have chips for half the
	    		// bet. For example, a bet of 100 needs at least 50 chips, and with a bet of 105
	    		// integer division makes it 52.
	    		if (hand.insuranceState == 0 && 
	    				app.currentTable.dealerHand != null && 
						app.currentTable.dealerHand.codes != null && 
	    				hand.cards.size() == 2 && 
	    				hand.splitCodes == null &&
	    				app.currentTable.dealerHand.codes.length() == 4 && 
	    				app.currentTable.dealerHand.hardTotal == 1 &&
	    				hand.chips >= (currentBet / 2)
	    				) {
	    			

	    			//create insurance buttons
	    			if (slotVisibilities[slotIndexTen] == View.INVISIBLE) {
	    				setSlotVisibility(slotIndexTen, View.VISIBLE);
	    			}
	    			if (slotVisibilities[slotIndexEleven] == View.INVISIBLE) {
	    				setSlotVisibility(slotIndexEleven, View.VISIBLE);
	    			}
	    			
	    		}
	    		else {
	    			// Reached once insurance is answered or was never offered. The insurance slots
	    			// are hidden before the playing buttons are shown, so both sets are never
	    			// requested at once.
	    			if (slotVisibilities[slotIndexTen] == View.VISIBLE) {
	    				setSlotVisibility(slotIndexTen, View.INVISIBLE);
	    			}
	    			if (slotVisibilities[slotIndexEleven] == View.VISIBLE) {
	    				setSlotVisibility(slotIndexEleven, View.INVISIBLE);
	    			}

	    			//create playing buttons
	    			if (slotVisibilities[slotIndexZero] == View.INVISIBLE) {
	    				setSlotVisibility(slotIndexZero, View.VISIBLE);
	    			}
	    			if (slotVisibilities[slotIndexNine] == View.INVISIBLE) {
	    				setSlotVisibility(slotIndexNine, View.VISIBLE);
	    			}
	    			// The double button gets state 1 only when doubleAllowed is true, there are
	    			// exactly two cards, there is no split and the chips cover a second bet;
	    			// otherwise it gets 10. For example, a bet of 300 with 250 chips sends 10.
	    			if (hand.doubleAllowed == true && 
	    					hand.cards.size() == 2 && 
	    					hand.splitCodes == null && 
	    					hand.chips >= currentBet) {
	    				sendButtonState(buttonIndexTwentyOne, 1);
	    			}
	    			else {
	    				sendButtonState(buttonIndexTwentyOne, 10);
	    			}
	    			if (slotVisibilities[slotIndexSix] == View.INVISIBLE) {
	    				setSlotVisibility(slotIndexSix, View.VISIBLE);
	    			}
	    			if (slotVisibilities[slotIndexSeven] == View.INVISIBLE) {
	    				setSlotVisibility(slotIndexSeven, View.VISIBLE);
	    			}
	    			if (slotVisibilities[slotIndexEight] == View.INVISIBLE) {
	    				setSlotVisibility(slotIndexEight, View.VISIBLE);
	    			}
	    			// The split button gets state 1 only for an unsplit hand of exactly two codes
	    			// when the chips cover another bet. An accepted insurance (state 1) raises
	    			// that need to one and a half bets. For example, a bet of 200 needs 200 chips
	    			// when insurance was declined or never offered, but 300 once it was taken.
	    			if (hand.splitAllowed == 1 && 
	    					hand.splitCodes == null && 
	    					hand.codes != null && 
	    					hand.codes.length() == 4 && 
	    					(
    						((hand.insuranceState == 0 || hand.insuranceState == 2) && 
		    						hand.chips >= currentBet)
	    					||
	    						(hand.insuranceState == 1 &&
    								hand.chips >= ((currentBet * 3) / 2))
	    					)
	    					) {
	    				sendButtonState(buttonIndexTwenty, 1);
	    			}
	    			else {
	    				sendButtonState(buttonIndexTwenty, 10);
	    			}
	    			
	    			
	    		}
	    		
	    	}
	    	
	    	else {
	    		// Every other phase hides slots 5 to 12 and shows slot 0. Slots 1 to 4 are left as
	    		// they are.
	    		for (int k = 5; k < slotVisibilities.length; k++) {
		    		if (slotVisibilities[k] == View.VISIBLE) {
		    			setSlotVisibility(k, View.INVISIBLE);
		    		}
		    	}
		    	
		    	if (slotVisibilities[slotIndexZero] == View.INVISIBLE) {
		    		setSlotVisibility(slotIndexZero, View.VISIBLE);
		    	}
	    	}
    	}
    	
    }

    
    /**
     * Plays out the dealer hand, settles the main, split and insurance bets into gameHand, and
     * precomputes chip-flight paths. It takes the phase counter reached so far, so dealer cards
     * and the settlement animation are timed after what is already queued. Results are only
     * written to gameHand fields and the app's win and loss counters; this method does not change
     * the player's chips.
     */
    public final void playMother(Table table, int phase) {
    	
    	int n;
    	long expDifference;
    	long wonChips;
    	
    	Card card;
    	
    	
    	// The hole card is revealed before the draw loop, so the totals tested below include it.
    	table.dealerHand.reveal(true);
    	
    	// the dealer draws until reaching 17
    	while (	(table.dealerHand.hardTotal < 17 &&
    				table.dealerHand.softTotal <= 0)
    			||
    			(table.dealerHand.softTotal < 17 &&
    				table.dealerHand.softTotal > 0)
    			) {
    		// The loop keeps drawing while a hand with no soft total (0 or less) is under hard 17,
    		// or while a positive soft total is under 17. Each drawn card is delayed one
    		// animationStep later than the previous one, because the phase counter is incremented
    		// per card.
    		card = createCard(table, table.dealerHand);
    		card.delay = animationStep * phase;
    		table.dealerHand.cards.add(card);
    		phase++;
    	}
    	
    	
    	// A result of -1 from resolve skips the main-hand settlement. The split and insurance
    	// checks below still run.
    	n = gameHand.resolve(1, table.dealerHand);
    	
    	// Clears every per-round accumulator before settling, so totals from an earlier round
    	// cannot add into this one.
    	gameHand.motherInFlag = 0;
    	gameHand.motherInValue = 0;
    	
    	gameHand.motherOutFlag = 0;
    	gameHand.motherOutValue = 0;
    	
    	gameHand.userInFlag = 0;
    	gameHand.userInValue = 0;
    	
    	gameHand.roundCount = 0;
    	
    	gameHand.expGain = 0;
    	gameHand.winTotal = 0;
    	
    	
    	expDifference = NumberFormatter.levelOf(gameHand.level);
    	
    	if (n != -1) {	

        	
        	// userInValue starts as the stake on the table, plus a second bet when the hand was
        	// doubled. Outcomes below then add to or subtract from it.
        	gameHand.userInValue += currentBet;
        	if (gameHand.doubled == 1) {
        		gameHand.userInValue += currentBet;
        	}
    		
    		// A blackjack pays 3 to 2 on top of the returned bet. For a bet of 100, winTotal gains
    		// 250, motherInValue gains 150 and the text shows a win of 150. The 3/2 uses integer
    		// division, so a bet of 5 pays 7.
    		if (n == Hand.BLACKJACK) {
    			gameHand.winTotal += currentBet * 3 / 2 + currentBet;
    			gameHand.expGain += 1 + NumberFormatter.scale(currentBet * 3 / 2, expDifference, false);
    			
    			gameHand.resultText = this.getContext().getString(R.string.win_) + 
    					NumberFormatter.format(currentBet * 3 / 2);
    			
    			gameHand.motherInValue += currentBet * 3 / 2;
    			gameHand.motherInFlag = 1;
    			
    			app.totalWins++;
    			app.saveLong("off_total_wins", app.totalWins);    			
    		}
    		else if (n == Hand.WIN) {
    			// A plain win pays even money on the full stake. For a doubled bet of 100,
    			// wonChips is 200, winTotal gains 400 and motherInValue gains 200.
    			wonChips = currentBet;
        		if (gameHand.doubled == 1) {
        			wonChips += currentBet;
        		}
    			
    			gameHand.expGain += 1 + NumberFormatter.scale(wonChips, expDifference, false);
    			gameHand.winTotal += wonChips + wonChips;
    			
    			gameHand.resultText = this.getContext().getString(R.string.win_) + 
    					NumberFormatter.format(wonChips);
    			
    			gameHand.motherInFlag = 1;
    			gameHand.motherInValue += wonChips;
    			
    			app.totalWins++;
    			app.saveLong("off_total_wins", app.totalWins);
    		}
    		
    		
    		else if (n == Hand.BUST) {
    			// A Hand.BUST result feeds a negative amount into the experience scale, so expGain
    			// can shrink. The stake is recorded as chips going out, not added to winTotal.
    			wonChips = currentBet;
        		if (gameHand.doubled == 1) {
        			wonChips += currentBet;
        		}
    			gameHand.expGain += NumberFormatter.scale(-wonChips, expDifference, false);
    			gameHand.resultText = this.getContext().getString(R.string.bust_) + 
    					NumberFormatter.format(wonChips);
    			
    			gameHand.motherOutValue += wonChips;
    			
    			gameHand.motherOutFlag = 1;
    			
    			app.totalLoses++;
    			app.saveLong("off_total_loses", app.totalLoses);
    		}
    		else {
    			// Any other result returns the stake to winTotal. It passes true as the scale flag
    			// and sets userInFlag, so the returned stake gets a user animation.
    			wonChips = currentBet;
        		if (gameHand.doubled == 1) {
        			wonChips += currentBet;
        		}
    			gameHand.expGain += NumberFormatter.scale(wonChips, expDifference, true);
    			gameHand.winTotal += wonChips;
    			
    			
    			gameHand.resultText = this.getContext().getString(R.string.push);
    			
    			gameHand.userInFlag = 1;
    		}
    		
    		
    	}
    	
    	
    	
    	// The split hand always counts one bet, since no doubled check is made for it. It is
    	// settled the same way as the main hand, except that a win pays even money with no
    	// blackjack case.
    	if (gameHand.splitCodes != null) {

    		gameHand.userInValue += currentBet;
    		n = gameHand.resolve(2, table.dealerHand);
    		if (n != -1) {
        		if (n == Hand.WIN) {
        			
        			gameHand.expGain += NumberFormatter.scale(currentBet, expDifference, false) + 1;
        			gameHand.winTotal += currentBet + currentBet;
        			gameHand.splitResultText = this.getContext().getString(R.string.win_) + 
        					NumberFormatter.format(currentBet);
        			
        			gameHand.motherInValue += currentBet;
        			gameHand.motherInFlag = 1;
        		}
        		
        		
        		
        		else if (n == Hand.BUST) {
        			gameHand.expGain += NumberFormatter.scale(-currentBet, expDifference, false);
        			gameHand.splitResultText = this.getContext().getString(R.string.bust_) + 
        					NumberFormatter.format(currentBet);
        			
        			gameHand.motherOutValue += currentBet;
        			gameHand.motherOutFlag = 1;
        		}
        		else {
        			gameHand.expGain += NumberFormatter.scale(currentBet, expDifference, true);
        			gameHand.winTotal += currentBet;
        			gameHand.splitResultText = this.getContext().getString(R.string.push);
        			
        			gameHand.userInFlag = 1;
        		}
    		}
    		
    		
    	}
    	
    	
    	// Taken insurance adds half the bet to the stake. If the dealer ranks as blackjack,
    	// winTotal gains the half plus a full bet and motherInValue gains a full bet; otherwise
    	// the half goes out. For a bet of 100 that is +100 or -50.
    	if (gameHand.insuranceState == 1) {
    		gameHand.userInValue += (currentBet / 2);
    		if (Hand.rank(table.dealerHand) == Hand.BLACKJACK) {
    			gameHand.winTotal += currentBet / 2 + currentBet;
    			
    			gameHand.insuranceText = "+" + NumberFormatter.format(currentBet);
    			
    			gameHand.motherInValue += currentBet;
    			gameHand.motherInFlag = 1;
    		
    		}
    		else {
    			gameHand.insuranceText = "-" + NumberFormatter.format(currentBet / 2);
    			
    			gameHand.motherOutValue += (currentBet / 2);
    			gameHand.motherOutFlag = 1;
    		}
    	}     	
    	
    	String text = 
    			"tb_me.chips_animate_mother_out:::::" + 
    			gameHand.motherOutFlag +
    			", value:" +
    			gameHand.motherOutValue;
    	text = 
    			"tb_me.chips_animate_mother_in:::::" + 
    			gameHand.motherInFlag +
    			", value:" +
    			gameHand.motherInValue;
    	text = 
    			"curr_bet:::::" + 
    			currentBet;
    	text = 
    			"tb_me.experience_to_increase:::::" + 
    			gameHand.expGain;
    	
    	
    	
    	// Nets money in against money out so that at most one table animation runs. For example,
    	// in 150 and out 100 leaves in 50, and userInValue grows by 50. A split that wins 100 and
    	// loses 100 clears both flags but still animates the 200 stake back to the player.
    	if (gameHand.motherInFlag == 1 && gameHand.motherOutFlag == 1) {
    		
    		if (gameHand.motherInValue > gameHand.motherOutValue) {
    			gameHand.motherInValue -= gameHand.motherOutValue;
    			gameHand.motherOutFlag = 0;
    			gameHand.motherInFlag = 1;
    			
    			gameHand.userInFlag = 1;
    			gameHand.userInValue += (gameHand.motherInValue);
    		}
    		else if (gameHand.motherOutValue == gameHand.motherInValue) {
    			gameHand.motherInFlag = 0;
    			gameHand.motherOutFlag = 0;
    			
    			gameHand.userInFlag = 1;
    		}
    		else {
    			
    			gameHand.motherOutValue -= gameHand.motherInValue;
    			gameHand.motherOutFlag = 1;
    			gameHand.motherInFlag = 0;
    			
    			gameHand.userInFlag = 1;
    			gameHand.userInValue -= (gameHand.motherOutValue);
    		}
    		
    	}    	
    	else if (gameHand.motherInFlag == 1) {
    		gameHand.userInFlag = 1;
    		gameHand.userInValue += (gameHand.motherInValue);
    	}
    	else if (gameHand.motherOutFlag == 1) {
    		gameHand.userInValue -= (gameHand.motherOutValue);
    		if (gameHand.userInValue > 0) {
    			gameHand.userInFlag = 1;
    		}
    	}
    	
    	text = 
    			"tb_me.chips_animate_mother_out:::::" + 
    			gameHand.motherOutFlag +
    			", value:" +
    			gameHand.motherOutValue;
    	text = 
    			"tb_me.chips_animate_mother_in:::::" + 
    			gameHand.motherInFlag +
    			", value:" +
    			gameHand.motherInValue;
    	
    	text = 
    			"tb_me.chips_animate_user_in:::::" + 
    			gameHand.userInFlag +
    			", value:" +
    			gameHand.userInValue;
    	
    	
    	
    	// With cardSlots at 10, each path has 20 points. A flag that was 1 is replaced by this
    	// count, and nothing else in this method sets it to that value.
    	int steps = cardSlots * 2;
    	
        if (gameHand.userInFlag == 1) {
        	
        	
        	gameHand.userInFlag = steps;
        	
        	
        	gameHand.userPathX = new int[steps];
    		gameHand.userPathY = new int[steps];
        	
        	// The first point computed (k = 0) is stored at the last index and the final point at
        	// index 0. Middle points step in y by a truncated fraction of the distance. For
        	// example, from y 100 to y 500 gives a step of 20, so index 18 is 120, index 1 is 460,
        	// and index 0 snaps to exactly 500.
        	int tempDifferenceY = (table.to[0][1] - table.from[0][1]) / steps;
        	
        	int m = steps - 1;
	    	for (int k = 0; k < steps; k++) {
	    		
	    		if (k == 0) {
	    			gameHand.userPathX[m] = table.from[0][0];
	    			gameHand.userPathY[m] = table.from[0][1];
	    		}
	    		else if (k == steps - 1) {
	    			gameHand.userPathX[m] = table.to[0][0];
	    			gameHand.userPathY[m] = table.to[0][1];
	    		}
	    		else {
	    			
	    			gameHand.userPathY[m] = gameHand.userPathY[m + 1] +  
	    					tempDifferenceY;
	    			// Each middle x is found from its y by inverting a line y = a·x + b. Here
	    			// table.scale[0][0] is the slope a and table.scale[0][1] the offset b. The
	    			// mother paths use scale[0][2] and scale[0][3] in the same way.
	    			gameHand.userPathX[m] = (int) ((int) (gameHand.userPathY[m] -
	    					table.scale[0][1]) / table.scale[0][0]);
	    		}
	    		
	    		m--;
	    		
	    	}
        }

        if (gameHand.motherInFlag == 1) {
        	
        	gameHand.motherInFlag = steps;
        	
        	
        	gameHand.motherPathX = new int[steps];
    		gameHand.motherPathY = new int[steps];
        	
        	// The chips flow from the top-centre point (half the screen width plus 5 density
        	// units, y 0) down to table.from. With table.from at y 400 the step is 20, index 18 is
        	// at y 20 and index 0 lands on table.from.
        	int tempDifferenceY = table.from[0][1] / steps;
        	
        	int m = steps - 1;
	    	for (int k = 0; k < steps; k++) {
	    		
	    		if (k == 0) {
	    			gameHand.motherPathX[m] = (int) (GameBoardOffline.
	    					screenWidth / 2 + 5 * GameBoardOffline.density);
	    			gameHand.motherPathY[m] = 0;
	    		}
	    		else if (k == steps - 1) {
	    			gameHand.motherPathX[m] = table.from[0][0];
	    			gameHand.motherPathY[m] = table.from[0][1];
	    		}
	    		else {
	    			
	    			gameHand.motherPathY[m] = gameHand.motherPathY[m + 1] +  
	    					tempDifferenceY;
	    			gameHand.motherPathX[m] = (int) ((int) (gameHand.motherPathY[m] -
	    					table.scale[0][3]) / table.scale[0][2]);
	    		}
	    		
	    		m--;
	    		
	    	}
        }
        if (gameHand.motherOutFlag == 1) {	    	
        	
        	gameHand.motherOutFlag = steps;
        	
        	gameHand.outPathX = new int[steps];
    		gameHand.outPathY = new int[steps];
        	
        	// This is the reverse of the path above, from table.from up to the top centre, so y
        	// decreases by the step. With a start at y 400, index 18 is 380, index 1 is 40 and
        	// index 0 is 0.
        	int tempDifferenceY = table.from[0][1] / steps;
        	
        	int m = steps - 1;
	    	for (int k = 0; k < steps; k++) {
	    		
	    		if (k == 0) {
	    			gameHand.outPathX[m] = table.from[0][0];
	    			gameHand.outPathY[m] = table.from[0][1];
	    		}
	    		else if (k == steps - 1) {
	    			gameHand.outPathX[m] = (int) (GameBoardOffline.screenWidth / 2 + 5 * GameBoardOffline.density);
	    			gameHand.outPathY[m] = 0;
	    		}
	    		else {

	    			gameHand.outPathY[m] = gameHand.outPathY[m + 1] -  
	    					tempDifferenceY;
	    			gameHand.outPathX[m] = (int) ((int) (gameHand.outPathY[m] - 
	    					table.scale[0][3]) / table.scale[0][2]);
	    		}
	    		
	    		m--;
	    		
	    	}
        }
        

    		
		// levelUp is set to 1 when the stored experience is below what NumberFormatter.levelFor
		// returns for level plus expGain. This method never resets it to 0.
		int experienceBeforeHand = gameHand.experience;
		int experienceAfterHand = NumberFormatter.levelFor(gameHand.level + gameHand.expGain);
			
		if (experienceBeforeHand < experienceAfterHand) {
			// the experience passes through a level
			String txt = ("level:::::" + experienceAfterHand);
			gameHand.levelUp = 1;
		}
    	
    	
        
        // Records the phase reached after the dealer's draws, times the step, so the settlement
        // can be delayed until the last dealer card has been placed.
        gameHand.motherDelay = phase * animationStep;
        
        
    	String text2 = "playMother---->>>::::::::::::::::::::::::::::" + motherLogCounter;
    }
	
    
    
    
    public final void showPopup(String localePointer) {
    	
    	String popupText = null;
    	
    	// The argument is a key resolved through NumberFormatter.readText against the host
    	// context.
    	popupText = NumberFormatter.readText(localePointer, hostContext);
    	
    	// popupMessage is guarded by popupLock, the same lock surfaceCreated uses to clear it. Null or
    	// empty text leaves any current popup unchanged.
    	synchronized(app.popupLock) {
    		if (popupText != null && popupText.length() > 0) {
    			popupMessage = new Popup(this , popupText, 
    					popupHeight);
    		}
    	
    	}
    	
    }
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// called when the user presses a keyboard key
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// called when the user releases a keyboard key
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Consumes every touch, since the method ends by returning true whether or not a button was
	 * hit. ACTION_DOWN only marks a button as pressed. ACTION_UP on the same button does the work,
	 * and a release elsewhere returns every pressed button to NORMAL. Exceptions thrown inside are
	 * logged and swallowed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		//called when the user touches the screen
		
		
		try {
			
			
			switch (event.getAction()) {
			
				case MotionEvent.ACTION_DOWN: 
					
					// Phase 4 tests only the betting controls. Every other phase tests the playing
					// controls or the insurance controls.
					int currentPhase = app.getPhase();
					if (currentPhase == 4) {
						synchronized (dealTouch.lock) {
							// The hit test uses strict inequalities, so a touch exactly on a
							// button's edge counts as a miss. The first button hit wins, in the
							// order deal, clear, small, medium and large chip.
							if (dealTouch.visibility == View.VISIBLE && 
									(
											event.getX() > dealTouch.left && 
											event.getX() < dealTouch.left + 
											dealTouch.width &&
											event.getY() > dealTouch.top && 
											event.getY() < dealTouch.top + 
											dealTouch.height
									)) {
								dealTouch.state = 2;
									
								return true;	
							}
						}
						
						synchronized (clearTouch.lock) {
							if (clearTouch.visibility == View.VISIBLE && 
									(
											event.getX() > clearTouch.left && 
											event.getX() < clearTouch.left + 
											clearTouch.width &&
											event.getY() > clearTouch.top && 
											event.getY() < clearTouch.top + 
											clearTouch.height
									)) {
								clearTouch.state = 2;
								
									
								return true;	
							}
						}
						
						
						synchronized (chipSmallTouch.lock) {
							if (chipSmallTouch.visibility == View.VISIBLE && 
									(
											event.getX() > chipSmallTouch.left && 
											event.getX() < chipSmallTouch.left + 
											chipSmallTouch.width &&
											event.getY() > chipSmallTouch.top && 
											event.getY() < chipSmallTouch.top + 
											chipSmallTouch.height
									)) {
								chipSmallTouch.state = 2;
								
									
								return true;	
							}
						}
						
						synchronized (chipMediumTouch.lock) {
							if (chipMediumTouch.visibility == View.VISIBLE && 
									(
											event.getX() > chipMediumTouch.left && 
											event.getX() < chipMediumTouch.left + 
											chipMediumTouch.width &&
											event.getY() > chipMediumTouch.top && 
											event.getY() < chipMediumTouch.top + 
											chipMediumTouch.height
									)) {
								chipMediumTouch.state = 2;
								
									
								return true;	
							}
						}
						
						synchronized (chipLargeTouch.lock) {
							if (chipLargeTouch.visibility == View.VISIBLE && 
									(
											event.getX() > chipLargeTouch.left && 
											event.getX() < chipLargeTouch.left + 
											chipLargeTouch.width &&
											event.getY() > chipLargeTouch.top && 
											event.getY() < chipLargeTouch.top + 
											chipLargeTouch.height
									)) {
								// Unlike the other branches this one does not return, but it falls
								// through to the break and the final return true, with the same
								// effect.
								chipLargeTouch.state = 2;
							}
						}
					}
					else {
						// true while the playing controls are shown, false while the insurance controls are
						boolean standVisible;
						// Whether stand is visible decides which set of buttons is live. Stand,
						// hit, double and split are tested when it is shown, and only the
						// insurance buttons when it is hidden.
						synchronized (standTouch.lock) {
							if (standTouch.visibility == View.VISIBLE) {
								if (event.getX() > standTouch.left && 
										event.getX() < standTouch.left + 
										standTouch.width &&
										event.getY() > standTouch.top && 
										event.getY() < standTouch.top + 
										standTouch.height
										) {
									standTouch.state = 2;
									
									return true;	
								}
								standVisible = true;
							}
							else {
								standVisible = false;
							}
						}
						if (standVisible == true) {
							
							//set hit button down
							synchronized (hitTouch.lock) {
								if (hitTouch.visibility == View.VISIBLE && 
										(
												event.getX() > hitTouch.left && 
												event.getX() < hitTouch.left + 
												hitTouch.width &&
												event.getY() > hitTouch.top && 
												event.getY() < hitTouch.top + 
												hitTouch.height
										)) {
									
									hitTouch.state = 2;
									return true;	
								}
							}
						}
						if (standVisible == true) {
							//set double button down
							synchronized (doubleTouch.lock) {
								// Double and split can be pressed only from NORMAL, so an INACTIVE
								// button keeps its inactive look under the finger.
								if (doubleTouch.visibility == View.VISIBLE && 
										doubleTouch.state == ButtonControl.NORMAL &&
										(
												event.getX() > doubleTouch.left && 
												event.getX() < doubleTouch.left + 
												doubleTouch.width &&
												event.getY() > doubleTouch.top && 
												event.getY() < doubleTouch.top + 
												doubleTouch.height
										)) {
									
									doubleTouch.state = 2;
									return true;	
								}
							}
						}
						if (standVisible == true) {
							//set split button down
							synchronized (splitTouch.lock) {
								if (splitTouch.visibility == View.VISIBLE && 
										splitTouch.state == ButtonControl.NORMAL &&
										(
												event.getX() > splitTouch.left && 
												event.getX() < splitTouch.left + 
												splitTouch.width &&
												event.getY() > splitTouch.top && 
												event.getY() < splitTouch.top + 
												splitTouch.height
										)) {
									
									splitTouch.state = 2;
									
									return true;	
								}
							}
						}
						// set insurance controls down
						if (standVisible == false) {
							//set ins-yes button down
							synchronized (insYesTouch.lock) {
								if (insYesTouch.visibility == View.VISIBLE && 
										(
												event.getX() > insYesTouch.left && 
												event.getX() < insYesTouch.left + 
												insYesTouch.width &&
												event.getY() > insYesTouch.top && 
												event.getY() < insYesTouch.top + 
												insYesTouch.height
										)) {
									
									insYesTouch.state = 2;
									
									return true;	
								}
							}
						}
						if (standVisible == false) {
							//set ins-no button down
							synchronized (insNoTouch.lock) {
								if (insNoTouch.visibility == View.VISIBLE && 
										(
												event.getX() > insNoTouch.left && 
												event.getX() < insNoTouch.left + 
												insNoTouch.width &&
												event.getY() > insNoTouch.top && 
												event.getY() < insNoTouch.top + 
												insNoTouch.height
										)) {
									
									insNoTouch.state = 2;
									
								}
							}
						}
					}
					
					
					break;
					
					
					
					
					
				case MotionEvent.ACTION_UP:
					
					// The phase is read again on release. A phase change between press and release
					// therefore switches which buttons are tested.
					final int finalPhase = app.getPhase();
					if (finalPhase == 4) {
						
						boolean dealTapped = false;
						synchronized (dealTouch.lock) {
							//set deal button up
							if (dealTouch.visibility == View.VISIBLE &&
									(
											event.getX() > dealTouch.left && 
											event.getX() < dealTouch.left + 
											dealTouch.width &&
											event.getY() > dealTouch.top && 
											event.getY() < dealTouch.top + 
											dealTouch.height
									)) {
								dealTouch.state = ButtonControl.NORMAL;
									
								dealTapped = true;
							}
							
							
						}
						if (dealTapped == true) {
							
							// Dealing with no bet only plays the error sound. The betting buttons
							// stay visible and no action is posted.
							if (currentBet <= 0) {
								if (app.soundsEnabled) 
						        	app.playSound(GameApp.SOUND_ERROR);	
								
								return true;
							}
							
							// The slots are hidden by writing the array and the button visibility
							// directly, with no command 114 message. Both together stop further
							// taps on these buttons at once, and the next updateControls call
							// still sees them as hidden.
							slotVisibilities[slotIndexTwo] = View.INVISIBLE;
							dealTouch.visibility = View.INVISIBLE;
							
							slotVisibilities[slotIndexOne] = View.INVISIBLE;
							clearTouch.visibility = View.INVISIBLE;
							
							slotVisibilities[slotIndexThree] = View.INVISIBLE;
							chipSmallTouch.visibility = View.INVISIBLE;
							
							slotVisibilities[slotIndexFour] = View.INVISIBLE;
							chipMediumTouch.visibility = View.INVISIBLE;
							
							slotVisibilities[slotIndexFive] = View.INVISIBLE;
							chipLargeTouch.visibility = View.INVISIBLE;
							
							
							
							String text1 = "tb_me.score:" + this.gameHand.chips;
							text1 = "curr_bet:" + currentBet;
							
							// The bet leaves the chips before the deal action is posted, so the
							// logic thread never sees the round's stake still in the chip count.
							// Command 111 then reports the same amount to the handler.
							synchronized (app.tableLock) {
								this.gameHand.chips -= currentBet;
								
								this.gameHand.chipsText = 
										NumberFormatter.format(gameHand.chips);
							}
									
							Message message = handler.obtainMessage();
						    Bundle bundle = new Bundle();
						    
						    bundle.putInt("cmd", 111);
							bundle.putLong("min_diff", currentBet); 
						    
						    message.setData(bundle);
						    handler.sendMessage(message);
							
								
							// Posted last, after the chips, text and handler message have all been
							// updated.
							BoardAction action = new BoardAction(BoardAction.ACTION_DEAL);
							logicThread.post(action);
								
							
							
							return true;	
						}
						
						
						boolean clearTapped = false;
						//set clear button up
						synchronized (clearTouch.lock) {
							
							if (clearTouch.visibility == View.VISIBLE && 
									(
											event.getX() > clearTouch.left && 
											event.getX() < clearTouch.left + 
											clearTouch.width &&
											event.getY() > clearTouch.top && 
											event.getY() < clearTouch.top + 
											clearTouch.height
									)) {
								clearTouch.state = ButtonControl.NORMAL;
									
								clearTapped = true;
							}
							
						}
						if (clearTapped == true) {
							
							// Clearing only zeroes the bet. Chips were never taken for it, so
							// nothing has to be given back.
							synchronized (app.tableLock) {
								currentBet = 0;
								currentBetText = NumberFormatter.format(currentBet);
							}
							
							return true;	
						}
						
						boolean chipSmallTapped = false;
						//set chip small button up
						synchronized (chipSmallTouch.lock) {
							if (chipSmallTouch.visibility == View.VISIBLE && 
									(
											event.getX() > chipSmallTouch.left && 
											event.getX() < chipSmallTouch.left + 
											chipSmallTouch.width &&
											event.getY() > chipSmallTouch.top && 
											event.getY() < chipSmallTouch.top + 
											chipSmallTouch.height
									)) {
								chipSmallTouch.state = ButtonControl.NORMAL;
								chipSmallTapped = true;
													
								
							}
						}
						if (chipSmallTapped == true) {
							// Each chip tap adds the current tier's step, but only if the chips
							// cover the new bet and it stays within maxBet. A rejected tap plays
							// the error sound and leaves the bet as it was.
							synchronized (app.tableLock) {
								if (betTier == 0) {
									// For example, at tier 0 with 12 chips and a bet of 10, adding
									// 5 would make 15, which is more than the chips, so the tap is
									// rejected.
									if (gameHand.chips >= currentBet + 5 && currentBet + 5 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										
										currentBet += 5;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        app.playSound(GameApp.SOUND_ERROR);
										}
								}
								
								else if (betTier == 1) {
									if (gameHand.chips >= currentBet + 20 && currentBet + 20 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 20;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else if (betTier == 2) {
									if (gameHand.chips >= currentBet + 100 && currentBet + 100 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 100;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else if (betTier == 3) {
									if (gameHand.chips >= currentBet + 500 && currentBet + 500 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 500;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else {
									if (gameHand.chips >= currentBet + 2000 && currentBet + 2000 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 2000;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
							}
							
							return true;	
						}
						
						
						
						
						boolean chipMediumTapped = false;							
						//set chip medium button up
						synchronized (chipMediumTouch.lock) {											
							if (chipMediumTouch.visibility == View.VISIBLE && 
									(
											event.getX() > chipMediumTouch.left && 
											event.getX() < chipMediumTouch.left + 
											chipMediumTouch.width &&
											event.getY() > chipMediumTouch.top && 
											event.getY() < chipMediumTouch.top + 
											chipMediumTouch.height
									)) {
								chipMediumTouch.state = ButtonControl.NORMAL;
									
								chipMediumTapped = true;
							}
						}
						if (chipMediumTapped == true) {
							synchronized (app.tableLock) {
								if (betTier == 0) {
									// The medium chip uses the middle step of the tier. For
									// example, at tier 3 with maxBet 50000 and a bet of 49000,
									// adding 2000 would give 51000 and is refused.
									if (gameHand.chips >= currentBet + 20 && currentBet + 20 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 20;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else if (betTier == 1) {
									if (gameHand.chips >= currentBet + 100 && currentBet + 100 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 100;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else if (betTier == 2) {
									if (gameHand.chips >= currentBet + 500 && currentBet + 500 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 500;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else if (betTier == 3) {
									if (gameHand.chips >= currentBet + 2000 && currentBet + 2000 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 2000;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else {
									if (gameHand.chips >= currentBet + 10000 && currentBet + 10000 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 10000;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
							}
							
							return true;	
						}
						
						
						
						
						
						
						boolean chipLargeTapped = false;
						//set chip big button up
						synchronized (chipLargeTouch.lock) {
							if (chipLargeTouch.visibility == View.VISIBLE && 
									(
											event.getX() > chipLargeTouch.left && 
											event.getX() < chipLargeTouch.left + 
											chipLargeTouch.width &&
											event.getY() > chipLargeTouch.top && 
											event.getY() < chipLargeTouch.top + 
											chipLargeTouch.height
									)) {
								chipLargeTouch.state = ButtonControl.NORMAL;
									
								chipLargeTapped = true;
							}
						}
						if (chipLargeTapped == true) {
							synchronized (app.tableLock) {
								if (betTier == 0) {
									// The large chip uses the largest step of the tier. For
									// example, at tier 1 with a 10000 maximum and a bet of 9900,
									// adding 500 would reach 10400, so the tap is rejected.
									if (gameHand.chips >= currentBet + 100 && currentBet + 100 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 100;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else if (betTier == 1) {
									if (gameHand.chips >= currentBet + 500 && currentBet + 500 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 500;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else if (betTier == 2) {
									if (gameHand.chips >= currentBet + 2000 && currentBet + 2000 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 2000;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else if (betTier == 3) {
									if (gameHand.chips >= currentBet + 10000 && currentBet + 10000 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 10000;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
								else {
									if (gameHand.chips >= currentBet + 50000 && currentBet + 50000 <= maxBet) {
										if (app.soundsEnabled) 
									        app.playSound(GameApp.SOUND_BET);
										currentBet += 50000;
										currentBetText = NumberFormatter.format(currentBet);
									}
									else {
										if (app.soundsEnabled) 
								        	app.playSound(GameApp.SOUND_ERROR);
									}
								}
							}
							
							return true;	
						}
						
						
						
						
						//release other controls
						synchronized (dealTouch.lock) {
							// Reached only when the release landed on no betting button. Any
							// visible button that was pressed goes back to NORMAL, so sliding off
							// a button cancels it.
							if (dealTouch.visibility == View.VISIBLE) {
								dealTouch.state = ButtonControl.NORMAL;
							}
						}						
						
						synchronized (clearTouch.lock) {
							if (clearTouch.visibility == View.VISIBLE) {
								clearTouch.state = ButtonControl.NORMAL;
							}
						}
						
						synchronized (chipSmallTouch.lock) {
							if (chipSmallTouch.visibility == View.VISIBLE) {
								chipSmallTouch.state = ButtonControl.NORMAL;
							}
						}
						
						synchronized (chipMediumTouch.lock) {
							if (chipMediumTouch.visibility == View.VISIBLE) {
								chipMediumTouch.state = ButtonControl.NORMAL;
							}
						}
						
						
						synchronized (chipLargeTouch.lock) {
							if (chipLargeTouch.visibility == View.VISIBLE) {
								chipLargeTouch.state = ButtonControl.NORMAL;
							}
						}					
						
					}
					else {
						boolean standMissed = false;
						boolean standTapped = false;
						//set stand button up
						synchronized (standTouch.lock) {
							
							// standMissed means stand is showing but was not hit. It stays false
							// when stand is hidden, which selects the insurance branch below.
							if (standTouch.visibility == View.VISIBLE) {
								if (event.getX() > standTouch.left && 
										event.getX() < standTouch.left + 
										standTouch.width &&
										event.getY() > standTouch.top && 
										event.getY() < standTouch.top + 
										standTouch.height
										) {
									
									standTouch.state = ButtonControl.NORMAL;
									standTapped = true;
								}
								else {
									standMissed = true;
								}
							}
						}
						// Stand does not return early, but the break and final return true give
						// the same result.
						if (standTapped == true) {
							BoardAction action = new BoardAction(BoardAction.ACTION_STAND);
							logicThread.post(action);
							
						}
						else {
							
							if (standMissed == true) {
								boolean hitTapped = false;
								//set hit button up
								synchronized (hitTouch.lock) {
									if (hitTouch.visibility == View.VISIBLE && 
											(
													event.getX() > hitTouch.left && 
													event.getX() < hitTouch.left + 
													hitTouch.width &&
													event.getY() > hitTouch.top && 
													event.getY() < hitTouch.top + 
													hitTouch.height
											)) {
										
										hitTouch.state = ButtonControl.NORMAL;
										
										hitTapped = true;	
									}
								}
								if (hitTapped == true) {
									BoardAction action = new BoardAction(BoardAction.ACTION_HIT);
									logicThread.post(action);
									
									return true;	
								}
							}
							
							if (standMissed == true) {
								boolean doubleTapped = false;
								//set double button up
								synchronized (doubleTouch.lock) {
									if (doubleTouch.visibility == View.VISIBLE && 
											(
													event.getX() > doubleTouch.left && 
													event.getX() < doubleTouch.left + 
													doubleTouch.width &&
													event.getY() > doubleTouch.top && 
													event.getY() < doubleTouch.top + 
													doubleTouch.height
											)) {
										
										// A tap on an INACTIVE double is swallowed. Setting
										// INACTIVE on the first tap means a repeated tap cannot
										// take the bet a second time.
										if (doubleTouch.state == ButtonControl.INACTIVE) {
											return true;
										}
										doubleTouch.state = ButtonControl.INACTIVE;
										doubleTapped = true;
									}
								}
								if (doubleTapped == true) {
									BoardAction action = new BoardAction(BoardAction.ACTION_DOUBLE);
									synchronized (app.tableLock) {
										// The display shows twice the bet while currentBet keeps
										// the single amount. The extra bet leaves the chips and is
										// reported through command 111.
										currentBetText = NumberFormatter.format(2 * currentBet);
										
										gameHand.chips -= currentBet;
										gameHand.chipsText = 
												NumberFormatter.format(gameHand.chips);
									}
									
									Message message = handler.obtainMessage();
								    Bundle bundle = new Bundle();
								    
								    bundle.putInt("cmd", 111);
									bundle.putLong("min_diff", currentBet); 
								    
								    message.setData(bundle);
								    handler.sendMessage(message);
								    
									logicThread.post(action);
									
									return true;
								}
							}
							if (standMissed == true) {
								boolean splitTapped = false;
								//set split button up
								synchronized (splitTouch.lock) {
									if (splitTouch.visibility == View.VISIBLE && 
											(
													event.getX() > splitTouch.left && 
													event.getX() < splitTouch.left + 
													splitTouch.width &&
													event.getY() > splitTouch.top && 
													event.getY() < splitTouch.top + 
													splitTouch.height
											)) {
										
										// A tap on an INACTIVE split is swallowed before anything
										// changes.
										if (splitTouch.state == ButtonControl.INACTIVE) {
											return true;
										}
										
										splitTapped = true;
									}
								}
								if (splitTapped == true) {
									
									BoardAction action = new BoardAction(BoardAction.ACTION_STAND);
									action.doubled = true;
									
									synchronized (app.tableLock) {
										currentBetText = NumberFormatter.format(2 * currentBet);
										
										gameHand.doubled = 1;
										gameHand.chips -= currentBet;
										gameHand.chipsText = 
												NumberFormatter.format(gameHand.chips);
									}
									
									
									Message message = handler.obtainMessage();
								    Bundle bundle = new Bundle();
								    
								    bundle.putInt("cmd", 111);
									bundle.putLong("min_diff", currentBet);
								    
								    message.setData(bundle);
								    handler.sendMessage(message);
								    
									logicThread.post(action);
									
									return true;	
								}
							}
							if (standMissed == false) {
								boolean insYesTapped = false;
								//set ins-yes button up
								synchronized (insYesTouch.lock) {
									if (insYesTouch.visibility == View.VISIBLE && 
											(
													event.getX() > insYesTouch.left && 
													event.getX() < insYesTouch.left + 
													insYesTouch.width &&
													event.getY() > insYesTouch.top && 
													event.getY() < insYesTouch.top + 
													insYesTouch.height
											)) {
										
										// The tapped button is hidden at once under its own lock,
										// and its partner is hidden right after. A second tap
										// during the same answer therefore cannot post a second
										// action.
										insYesTouch.state = ButtonControl.NORMAL;
										insYesTouch.visibility = View.INVISIBLE;
										
										insYesTapped = true;
									}
								}
								if (insYesTapped == true) {
									
									slotVisibilities[slotIndexTen] = View.INVISIBLE;
									slotVisibilities[slotIndexEleven] = View.INVISIBLE;
									insNoTouch.visibility = View.INVISIBLE;
									
									BoardAction action = new BoardAction(BoardAction.ACTION_INSURANCE);
									
									synchronized (app.tableLock) {
										currentBetText = NumberFormatter.format
												(((currentBet * 3) / 2));
										
										// Taking insurance costs half the bet, using integer
										// division. For a bet of 100, 50 leaves the chips and the
										// display shows 150.
										gameHand.insuranceState = 1;
										gameHand.chips -= currentBet / 2;
										gameHand.chipsText = 
												NumberFormatter.format(gameHand.chips);
									}
									
									
									Message message = handler.obtainMessage();
								    Bundle bundle = new Bundle();
								    
								    bundle.putInt("cmd", 111);
									bundle.putLong("min_diff", currentBet / 2);
								    
								    message.setData(bundle);
								    handler.sendMessage(message);
									
									// With insuranceState now nonzero, updateControls takes its
									// non-insurance branch and brings up the playing buttons for
									// phase 7.
									synchronized (app.tableLock) {
										updateControls(gameHand, finalPhase);
									}
									
								    
									logicThread.post(action);
									
									return true;	
								}
							}
							if (standMissed == false) {
								boolean insNoTapped = false;
								//set ins-no button up
								synchronized (insNoTouch.lock) {
									if (insNoTouch.visibility == View.VISIBLE && 
											(
													event.getX() > insNoTouch.left && 
													event.getX() < insNoTouch.left + 
													insNoTouch.width &&
													event.getY() > insNoTouch.top && 
													event.getY() < insNoTouch.top + 
													insNoTouch.height
											)) {
										
										insNoTouch.state = ButtonControl.NORMAL;
										insNoTouch.visibility = View.INVISIBLE;
										
										
										insNoTapped = true;
									}
								}
								if (insNoTapped == true) {
									slotVisibilities[slotIndexTen] = View.INVISIBLE;
									insYesTouch.visibility = View.INVISIBLE;
									slotVisibilities[slotIndexEleven] = View.INVISIBLE;
									
									
									// Both answers post the same action type. The choice reaches
									// the logic side only through gameHand.insuranceState, which
									// is set before the post: 1 for yes, 2 for no.
									BoardAction action = new BoardAction(BoardAction.ACTION_INSURANCE);
									
									
									synchronized (app.tableLock) {
										gameHand.insuranceState = 2;
										
										
										updateControls(gameHand, finalPhase);
									}
									
									logicThread.post(action);
									
									return true;	
								}
							}
							
							
							
							//release other controls	
							synchronized (standTouch.lock) {	
								// Reached when the release hit no button. Visible buttons go back
								// to NORMAL, except that double and split keep INACTIVE, so a
								// cancelled press cannot re-enable them.
								if (standTouch.visibility == View.VISIBLE) { 			
									standTouch.state = ButtonControl.NORMAL;		
								}
							}
							
							synchronized (hitTouch.lock) {	
								if (hitTouch.visibility == View.VISIBLE) { 			
									hitTouch.state = ButtonControl.NORMAL;		
								}
							}
							
							synchronized (doubleTouch.lock) {	
								if (doubleTouch.visibility == View.VISIBLE && 
										doubleTouch.state != ButtonControl.INACTIVE) { 			
									doubleTouch.state = ButtonControl.NORMAL;	
								}
							}
							
							synchronized (splitTouch.lock) {	
								if (splitTouch.visibility == View.VISIBLE && 
										splitTouch.state != ButtonControl.INACTIVE) { 			
									splitTouch.state = ButtonControl.NORMAL;		
								}
							}
							
							synchronized (insYesTouch.lock) {	
								if (insYesTouch.visibility == View.VISIBLE) { 			
									insYesTouch.state = ButtonControl.NORMAL;		
								}
							}
							
							synchronized (insNoTouch.lock) {	
								if (insNoTouch.visibility == View.VISIBLE) { 			
									insNoTouch.state = ButtonControl.NORMAL;		
								}
							}
						}
						
					}
					
					
					
					break;
			}
			
			
			
			
	    }
		catch (Exception ex) {
	    	
	    	// The error is logged and the event is still reported as handled.
	    	Log.e("Error", ex.toString());
	    	ex.printStackTrace();
	    	
	    }
		
		
		return true;
	}
	
	

	
	/**
	 * Nothing is done here. The layout uses GameBoardOffline.screenWidth and screenHeight, not the
	 * size passed in.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	 
    
    
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		int buttentStart;
		
		
		// Layout runs only on the first creation. The positions set here stay valid for every
		// later surface of this view.
		if (surfaceReady == false) {
			
			backIcon.setBounds(0, 0, GameBoardOffline.screenWidth, 
					GameBoardOffline.screenHeight);
			
			// For gold members buttons sit on the bottom edge; for everyone else they sit 50
			// density units higher. For example, a screen 800 high at density 1.5 puts the base at
			// 725.
			if (app.goldMember) {
	    		buttentStart = GameBoardOffline.screenHeight;
	    	}
	    	else {
	    		buttentStart = (int) (GameBoardOffline.screenHeight - 50 * GameBoardOffline.density);
	    	}
			
			
			String text = "Game is on surfaceCreated..........." + buttentStart;
			
			insYesTouch.left = 0;
			insYesTouch.top = buttentStart - insNoIcon.getIntrinsicHeight();
			insYesTouch.visibility = View.INVISIBLE;
			insYesTouch.primaryDrawable.setBounds(
					(int) insYesTouch.left, 
					(int) insYesTouch.top, 
					(int) (insYesTouch.left + insYesIcon.getIntrinsicWidth()), 
					(int) (insYesTouch.top + insYesIcon.getIntrinsicHeight())
					);
			insYesTouch.secondaryDrawable.setBounds(
					(int) insYesTouch.left, 
					(int) insYesTouch.top, 
					(int) (insYesTouch.left + insYesIcon.getIntrinsicWidth()), 
					(int) (insYesTouch.top + insYesIcon.getIntrinsicHeight())
					);
			
			insNoTouch.left = GameBoardOffline.screenWidth - insYesIcon.getIntrinsicWidth();
			insNoTouch.top = buttentStart - insNoIcon.getIntrinsicHeight();
			
			insNoTouch.primaryDrawable.setBounds(
					(int) insNoTouch.left, 
					(int) insNoTouch.top, 
					(int) (insNoTouch.left + insNoIcon.getIntrinsicWidth()), 
					(int) (insNoTouch.top + insNoIcon.getIntrinsicHeight())
					);
			insNoTouch.secondaryDrawable.setBounds(
					(int) insNoTouch.left, 
					(int) insNoTouch.top, 
					(int) (insNoTouch.left + insNoIcon.getIntrinsicWidth()), 
					(int) (insNoTouch.top + insNoIcon.getIntrinsicHeight())
					);
			insNoTouch.visibility = View.INVISIBLE;
			
			
			
			
			
			
			// All three chips share the top derived from the small chip's height, so they line up
			// along one row.
			int bigChipTop = buttentStart - chipSmallIcon.getIntrinsicHeight();
			
			clearTouch.left = 0;
			clearTouch.top = buttentStart - clearIcon.getIntrinsicHeight();
			
			clearTouch.primaryDrawable.setBounds(
					(int) clearTouch.left, 
					(int) clearTouch.top, 
					(int) (clearTouch.left + clearIcon.getIntrinsicWidth()), 
					(int) (clearTouch.top + clearIcon.getIntrinsicHeight())
					);
			clearTouch.secondaryDrawable.setBounds(
					(int) clearTouch.left, 
					(int) clearTouch.top, 
					(int) (clearTouch.left + clearIcon.getIntrinsicWidth()), 
					(int) (clearTouch.top + clearIcon.getIntrinsicHeight())
					);
			clearTouch.visibility = View.INVISIBLE;
			
			dealTouch.left = 0;
			// Deal is stacked directly above clear, two clear-heights up from the base. With a
			// base of 725 and a clear height of 60, clear starts at 665 and deal at 605.
			dealTouch.top = buttentStart - clearIcon.getIntrinsicHeight() * 2;
			dealTouch.primaryDrawable.setBounds(
					(int) dealTouch.left, 
					(int) dealTouch.top, 
					(int) (dealTouch.left + dealIcon.getIntrinsicWidth()), 
					(int) (dealTouch.top + dealIcon.getIntrinsicHeight())
					);
			dealTouch.secondaryDrawable.setBounds(
					(int) dealTouch.left, 
					(int) dealTouch.top, 
					(int) (dealTouch.left + dealIcon.getIntrinsicWidth()), 
					(int) (dealTouch.top + dealIcon.getIntrinsicHeight())
					);
			dealTouch.visibility = View.INVISIBLE;
			
			
			// The chips run rightwards from clear, 8 density units apart. At density 1.5 with a
			// clear width of 80, the small chip starts at 92. With a medium width of 70, the
			// medium chip starts at 174 and the large at 256, because both later offsets add the
			// medium chip's width.
			chipSmallTouch.left = 
					clearTouch.left + 8 * GameBoardOffline.density + clearIcon.getIntrinsicWidth();
			chipSmallTouch.top = bigChipTop;
			chipSmallTouch.primaryDrawable.setBounds(
					(int) chipSmallTouch.left, 
					(int) chipSmallTouch.top, 
					(int) (chipSmallTouch.left + chipSmallIcon.getIntrinsicWidth()), 
					(int) (chipSmallTouch.top + chipSmallIcon.getIntrinsicHeight())
					);
			chipSmallTouch.secondaryDrawable.setBounds(
					(int) chipSmallTouch.left, 
					(int) chipSmallTouch.top, 
					(int) (chipSmallTouch.left + chipSmallIcon.getIntrinsicWidth()), 
					(int) (chipSmallTouch.top + chipSmallIcon.getIntrinsicHeight())
					);
			chipSmallTouch.visibility = View.INVISIBLE;
			
			chipMediumTouch.left = 
					chipSmallTouch.left + 8 * GameBoardOffline.density + chipMediumIcon.getIntrinsicWidth();
			chipMediumTouch.top = bigChipTop;
			chipMediumTouch.primaryDrawable.setBounds(
					(int) chipMediumTouch.left, 
					(int) chipMediumTouch.top, 
					(int) (chipMediumTouch.left + chipMediumIcon.getIntrinsicWidth()), 
					(int) (chipMediumTouch.top + chipMediumIcon.getIntrinsicHeight())
					);
			chipMediumTouch.secondaryDrawable.setBounds(
					(int) chipMediumTouch.left, 
					(int) chipMediumTouch.top, 
					(int) (chipMediumTouch.left + chipMediumIcon.getIntrinsicWidth()), 
					(int) (chipMediumTouch.top + chipMediumIcon.getIntrinsicHeight())
					);
			chipMediumTouch.visibility = View.INVISIBLE;
			
			
			chipLargeTouch.left = 
					chipMediumTouch.left + 8 * GameBoardOffline.density + chipMediumIcon.getIntrinsicWidth();
			chipLargeTouch.top = bigChipTop;
			chipLargeTouch.primaryDrawable.setBounds(
					(int) chipLargeTouch.left, 
					(int) chipLargeTouch.top, 
					(int) (chipLargeTouch.left + chipLargeIcon.getIntrinsicWidth()), 
					(int) (chipLargeTouch.top + chipLargeIcon.getIntrinsicHeight())
					);
			chipLargeTouch.secondaryDrawable.setBounds(
					(int) chipLargeTouch.left, 
					(int) chipLargeTouch.top, 
					(int) (chipLargeTouch.left + chipLargeIcon.getIntrinsicWidth()), 
					(int) (chipLargeTouch.top + chipLargeIcon.getIntrinsicHeight())
					);
			chipLargeTouch.visibility = View.INVISIBLE;
			
			
			// Hit, double, stand and split only get positions here, with no drawable bounds.
			// Double starts half a hit-button width in from the left, stand is flush right, and
			// split sits half a stand-width plus 6 density units left of it.
			hitTouch.left = 0;
			hitTouch.top = buttentStart - app.buttonBUpBitmap.getHeight();
			hitTouch.visibility = View.INVISIBLE;
			
			doubleTouch.left = app.buttonBUpBitmap.getWidth() / 2 +
					6 * GameBoardOffline.density;
			doubleTouch.top = buttentStart - app.buttonCUpBitmap.getHeight();
			doubleTouch.visibility = View.INVISIBLE;
			
			standTouch.left = GameBoardOffline.screenWidth - app.buttonAUpBitmap.getWidth();
			standTouch.top = buttentStart - app.buttonAUpBitmap.getHeight();
			standTouch.visibility = View.INVISIBLE;
					
			splitTouch.left = GameBoardOffline.screenWidth - app.buttonAUpBitmap.getWidth() / 2 -
					app.buttonDUpBitmap.getWidth() - 6 * GameBoardOffline.density;
			splitTouch.top = buttentStart - app.buttonDUpBitmap.getHeight();
			splitTouch.visibility = View.INVISIBLE;
			
			
			
			
			
			// For a screen 480 wide with yes and no icons 100 wide and a middle icon 80 wide,
			// offsetX is 100 - (280 - 480) / 2 + 0 = 200. That is where the middle piece starts
			// when the three pieces are centred. Unequal yes and no widths shift the result by
			// half their difference.
			insYesTouch.offsetX = insYesIcon.getIntrinsicWidth() - (
					insYesIcon.getIntrinsicWidth() + 
					insNoIcon.getIntrinsicWidth() + 
					insertMiddleIcon.getIntrinsicWidth() -  
					GameBoardOffline.screenWidth) / 2 + 
					(insNoIcon.getIntrinsicWidth() - 
							insYesIcon.getIntrinsicWidth()) / 2;
			insYesTouch.offsetY = 
					buttentStart - insertMiddleIcon.getIntrinsicHeight();
			
			
			
		}
		else {
			// Game is on surface recreation
			
			gameHand = new Hand(
					app.getOfflineUser().userId, 
					app.getOfflineUser().userName, 
					app.getOfflineUser().chips, 
					app.getOfflineUser().experience,
					app.getOfflineUser().avatarName,
					app.getOfflineUser().level
					);
			
			
			// Restoring begins from a new hand and a new dealer hand. Cards from the previous
			// surface were cleared in surfaceDestroyed and are rebuilt below from the saved code
			// strings.
			gameHand.state = Hand.STATE_IDLE;
			gameHand.levelFloor = NumberFormatter.levelFloor(gameHand.level);
			gameHand.levelCeil = NumberFormatter.levelCeil(gameHand.level);
			gameHand.chipsText = NumberFormatter.format(gameHand.chips);
			gameHand.slotIndex = 0;
			gameHand.bankedChips = 0;
			gameHand.displayTotal = "0";
			gameHand.cards = new ArrayList();
			gameHand.splitCards = new ArrayList();
			
			
			// A slotIndex of -1 keeps the dealer hand out of the player slot table. createCard
			// places its cards at the anchor because its state is STATE_FIRST.
			app.currentTable.dealerHand = new Hand(Hand.STATE_FIRST);
			app.currentTable.dealerHand.slotIndex = -1;
			
			
			// The saved bet is restored only when positive; otherwise the current bet is kept.
			if (app.savedBet > 0) {
				currentBet = app.savedBet;
				currentBetText = NumberFormatter.format(currentBet);
			}
			
			// Only phase 7 with both dealer and hand codes saved restores a round in progress.
			// Every other phase except 4 falls back to betting by setting phase 4.
			if (app.getPhase() != 4) {
				if (app.getPhase() == 7) {
				
					if (app.savedDealerCodes != null && 
							app.savedHandCodes != null) {
						
						// The shoe is restored first, so later draws continue from the same
						// remaining codes.
						app.currentTable.code = app.savedShoe;
								
			    		
			    		if (app.savedHandCodes != null) {
			    			
			    			
			    			gameHand.splitAllowed = app.savedSplitAllowed;
				    		gameHand.insuranceState = app.savedInsuranceState;
				    		
			        		gameHand.codes = app.savedHandCodes;
			        		
			        		
			        		String codesLeft = app.savedHandCodes;
			        		Card card;
			        		String cardCode;
			        		int cardIndex = 1;
			        		// Splits the saved string into two-character codes with a 1-based
			        		// index. For example, "051233" becomes cards "05", "12" and "33" at
			        		// indices 1, 2 and 3. The loop stops after the card that used up the
			        		// last two characters.
			        		while (codesLeft.length() > 0) {
			        			
			        			cardCode = codesLeft.
			        					substring(0, 2);
			        			
			        			
			        			
			        			card = new Card(
				    					app.currentTable, 
				    					gameHand, 
				    					false, 
				    					cardCode, 
				    					1, 
				    					cardIndex,
				    					GameBoardOffline.screenWidth,
				    					app.currentTable.slots[gameHand.slotIndex][0], 
				    					app.currentTable.slots[gameHand.slotIndex][1], 
				    					coveredCard.getIntrinsicWidth(),
								    	coveredCard.getIntrinsicHeight(),
								    	hostContext,
								    	(Integer) cardDrawableIds.get(cardCode),
								    	0,
								    	cardSlots	
				    					);
				    			gameHand.cards.add(card);  

			    	    		if (codesLeft.length() == 2) {
			    	    			break;
			    	    		}
			    	    		else {
			    	    			
			    	    			codesLeft = codesLeft.
			        						substring(2, codesLeft.length());
			    	    			cardIndex++;
			    	    		}
			        			
			        		}
			        		
			    			
			    			// Arranging runs once, after all cards are in the list.
			    			gameHand.arrange(1);
			    		}
			    		if (app.savedSplitCodes != null) {
			    			
			    			gameHand.splitCodes = app.savedSplitCodes;
			    			
			    			
			    			String codesLeft = app.savedSplitCodes;
			        		Card card;
			        		String cardCode;
			        		int cardIndex = 1;
			        		while (codesLeft.length() > 0) {
			        			
			        			cardCode = codesLeft.
			        					substring(0, 2);
			        			
			        			
			        			card = new Card(
				    					app.currentTable, 
				    					gameHand, 
				    					false, 
				    					cardCode, 
				    					2, 
				    					cardIndex,
				    					GameBoardOffline.screenWidth,
				    					app.currentTable.slots[gameHand.slotIndex][0], 
				    					app.currentTable.slots[gameHand.slotIndex][1], 
				    					coveredCard.getIntrinsicWidth(),
								    	coveredCard.getIntrinsicHeight(),
								    	hostContext,
								    	(Integer) cardDrawableIds.get(cardCode),
								    	0,
								    	cardSlots	
				    					);
				    			gameHand.splitCards.add(card); 
				    			
				    			if (codesLeft.length() == 2) {
	    	    	    			break;
	    	    	    		}
	    	    	    		else {
	    	    	    			
	    	    	    			codesLeft = codesLeft.
	    	        						substring(2, codesLeft.length());
	    	    	    			cardIndex++;
	    	    	    		}
			    		
			        		}
			        		
			    			
			    			gameHand.arrange(2);
			    		}
			        	
			    			
			        		
			    		if (app.savedDealerCodes != null) {
			        		app.currentTable.dealerHand.codes = app.savedDealerCodes;
			        		
			        		String codesLeft = app.savedDealerCodes;
			        		Card card;
			        		String cardCode;
			        		int cardIndex = 1;
			        		while (codesLeft.length() > 0) {
			        			
			        			cardCode = codesLeft.
			        					substring(0, 2);
			        			
			        			// with two cards dealt, the second one stays covered
			        			if (cardIndex == 2 && 
			    						app.currentTable.dealerHand.codes.length() == 4) {
			    					// The covered card gets code "-1" and drawable id -1 instead
			    					// of a lookup in cardDrawableIds.
			    					card = new Card(
					    					app.currentTable, 
					    					app.currentTable.dealerHand, 
					    					false, 
					    					"-1", 
					    					1, 
					    					cardIndex,
					    					GameBoardOffline.screenWidth,
					    					app.currentTable.anchor[0], 
											app.currentTable.anchor[1], 
					    					coveredCard.getIntrinsicWidth(),
									    	coveredCard.getIntrinsicHeight(),
									    	hostContext,
									    	-1,
									    	0,
									    	cardSlots	
					    					);
			    				}
			    				else {
			    					card = new Card(
					    					app.currentTable, 
					    					app.currentTable.dealerHand, 
					    					false, 
					    					cardCode, 
					    					1, 
					    					cardIndex,
					    					GameBoardOffline.screenWidth,
					    					app.currentTable.anchor[0], 
											app.currentTable.anchor[1], 
					    					coveredCard.getIntrinsicWidth(),
									    	coveredCard.getIntrinsicHeight(),
									    	hostContext,
									    	(Integer) cardDrawableIds.get(cardCode),
									    	0,
									    	cardSlots	
					    					);
			    				}
				    			app.currentTable.dealerHand.cards.add(card); 
				    			

	    	    	    		if (codesLeft.length() == 2) {
	    	    	    			break;
	    	    	    		}
	    	    	    		else {
	    	    	    			
	    	    	    			codesLeft = codesLeft.
	    	        						substring(2, codesLeft.length());
	    	    	    			cardIndex++;
	    	    	    		}
			        		
			        		}

				    			
	    	    			// Called with false here, where playMother calls reveal(true).
	    	    			app.currentTable.dealerHand.
	    	    				reveal(false);
			    			
			    		}
					}
					else {
			    		app.setPhase(4);
					}
				}
				else {
					app.setPhase(4);
				}
			}
			
			
			// The saved strings are cleared on every restore, whether or not they were used, so a
			// later surface cannot rebuild the same round twice. The saved bet is not cleared
			// here.
			app.savedShoe = null;
			app.savedDealerCodes = null;
			app.savedHandCodes = null;
			app.savedSplitCodes = null;
        
		}
		
		
		// Any popup from before the surface was lost is dropped, under the same lock showPopup
		// uses.
		synchronized (app.popupLock) {
			popupMessage = null;
		}
		
		// The threads are started only when their fields are null, which surfaceDestroyed
		// guarantees. Repeated surfaces therefore never run two copies.
		if (drawThread == null) {
			drawThread = new DrawThread(this, holder, handler);
			drawThread.start();
		}
		if (logicThread == null) {
			logicThread = new LogicThread(this);
			logicThread.start();
		}
		
		
		
		final int finalPhase = app.getPhase();
		
		// Controls are set for the phase as it stands after any fallback to 4 above, under the
		// table lock the touch handler also uses.
		synchronized (app.tableLock) {
			updateControls(gameHand, finalPhase);
		}
		
		
		// surfaceReady is set last, under pauseLock, after layout and controls are in place.
		synchronized (app.pauseLock) {
			// Set only after the threads have started and the controls are in place.
			surfaceReady = true;
		}
		

	}

		
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
        // stops the threads and waits for them to finish
		
		boolean retry;
		
        if (drawThread != null) {
        	// Both threads are told to stop before either is joined, so they wind down at the same
        	// time.
        	drawThread.requestStop();
        }
        
        
        if (logicThread != null) {
        	logicThread.destroy();
        }
        

        if(drawThread != null) {
            retry = true;
            // An interrupt during join is ignored and the join is retried, so this method returns
            // only after each thread has ended.
            while(retry) {
                try {
                	drawThread.join();
                    retry = false;
                }
                catch(InterruptedException e) {}
            }
        }
        if(logicThread != null) {
            retry = true;
            while(retry) {
                try {
                	logicThread.join();
                    retry = false;
                }
                catch(InterruptedException e) {}
            }
        }
        

        // Nulling the fields lets the next surfaceCreated start new threads.
        drawThread = null;
        logicThread = null;
        
        // The card lists are emptied and dropped. The restore branch of surfaceCreated replaces
        // gameHand with a Hand that has new lists before anything adds cards again.
        if (gameHand != null) {
        	gameHand.cards.clear();
        	gameHand.splitCards.clear();
        	
        	gameHand.cards = null;
        	gameHand.splitCards = null;
        }
		
	}

}
