/*
 * Runs the single-player blackjack table on a SurfaceView: it lays out and draws the cards,
 * running totals, chip movements and touch buttons, and settles each hand against the dealer.
 * Three threads share tb_me, curr_bet and myApp.table, mostly under myApp.playerLock: DrawThread
 * redraws at up to sixty frames a second, EngineDaemon applies queued DEAL, HIT, STAND, SPLIT,
 * INSURANCE and NEXT_HAND actions, and mHandler runs clicks, button visibility, sounds and score
 * saving on the thread that built the view. surfaceCreated must run first, since it places the
 * buttons and starts both threads; surfaceDestroyed stops and joins them.
 */
package com.brisaro.blackjack.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.activities.GameBoardOffline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.AdsConfig;
import unnamed.EngineMessage;
import unnamed.LevelCalculator;
import com.brisaro.common.util.FormatMoney;

public class GameBoardViewOffline extends SurfaceView implements SurfaceHolder.Callback{
	
	/**
	 * Created by surfaceCreated only when null and set back to null by surfaceDestroyed, so each
	 * new surface gets a fresh draw thread.
	 */
	private DrawThread drawThread=null;
	/**
	 * Same lifecycle as drawThread; every game action (deal, hit, stand, split, insurance, next
	 * hand) reaches the table through this queue.
	 */
	private EngineDaemon engineDaemon=null;
	public  Drawable chip1_i,chip2_i,chip3_i,chip1_i_pressed,chip2_i_pressed,chip3_i_pressed;	
	/**
	 * Index into chipValues of the cheapest of the four chips on offer; CHIP1B to CHIP4B add
	 * chipValues[chip_index] up to chipValues[chip_index+3]. Set by fixChipButtons.
	 */
	public int chip_index=0;
	/**
	 * Button ids: each is both an index into table_buttons and the view value carried by cmd 114
	 * and 174 messages. STAR_ANIMATE has no button and only marks the level-up star in
	 * table_buttons.
	 */
	public final int EXITB=0;
	public final int CLEARB=1;
	public final int DEALB=2;
	public final int CHIP1B=3;
	public final int CHIP2B=4;
	public final int CHIP3B=5;
	public final int HITB=6;
	public final int STANDB=7;
	public final int DOUBLEB=8;
	public final int SPLITB=9;
	public final int INSURANCE_YESB=10;
	public final int INSURANCE_NOB=11;
	public final int STAR_ANIMATE=12;
	public final int CHIP4B=13;
	
	/**
	 * Passed as the view argument of setState, so cmd 133 switches the double or split button
	 * between its normal and inactive image.
	 */
	public final int DOUBLEB_STATE=20;
	public final int SPLITB_STATE=21;
	
	/**
	 * Frame rate bookkeeping for DrawThread.run: fps is the latest one-second measurement, fpsSum
	 * and fpsSamples collect up to ten of them before the animation steps are retuned.
	 */
	private double fps=0;
	private int fpsSum=0;
	private int fpsSamples=0;
	private int frameTicks=0;
	
	public boolean isSurfaceCreated=false;
	/**
	 * Last visibility requested for each button id. Every entry starts at 4, the value of
	 * View.INVISIBLE, so createControls treats all buttons as hidden until it posts a change; it
	 * compares against this array so it posts messages only when a state actually changes.
	 */
	public int table_buttons[]={4,4,4,4,4,4,4,4,4,4,4,4,4,4};
	
	/**
	 * Messages land on the thread that constructed the view; DrawThread and EngineDaemon use it to
	 * hand UI and persistence work back to that thread.
	 */
	private Handler mHandler;
	
 	//player constants
 	public final int HOME=0;
 	/**
 	 * Player states compared with myApp.table.gc.player_state: PLAYER_NOT_BET is betting, PLAYER
 	 * is the player's turn and PLAYER_VIEWING_MOTHER is the dealer's play and settlement;
 	 * createControls and drawTableStatusUpdate pick the buttons from these values.
 	 */
 	public final int VIEWER=1;
 	public final int VIEWER_NOW=2;
 	public final int PLAYER_START_GAME=3;
 	public final int PLAYER_NOT_BET=4;
 	public final int PLAYER_WAIT_FIN_GAME=5;
 	public final int PLAYER_WAIT_TURN=6;
 	public final int PLAYER=7;  
 	public final int PLAYER_FINISHED=8;
 	public final int PLAYER_VIEWING_MOTHER=9;
 	public final int PLAYER_WAIT_FIN_GAME_AF=10;
 	public final int PLAYER_BET_DONE=11;
 	
 	public int T_BGS_TIME=6500;
 	public int T_BGS_TIME_LIMITED_PLUS=6000;
 	public int T_BGS_TIME_LIMITED=5000;
 	
 	/**
 	 * Number of frames a card slide takes. Starts at 10 and is rewritten by DrawThread.run from
 	 * the measured frame rate, together with cardDelayStep and idleDelay.
 	 */
 	public int CSTEPS=10;
 	public int CSTEPS_SPLIT=10;
 	public int CSTEPS_RECOVER=10;
 	/**
 	 * Frames between consecutive cards of a deal; the n-th dealt card waits cardDelayStep*n frames
 	 * before it starts moving.
 	 */
 	private int cardDelayStep=15;
 	/**
 	 * Recomputed as three times the averaged frame rate by DrawThread.run.
 	 */
 	private int idleDelay=110;
 	
 	private int dealCount=0;
 	
 	/**
 	 * Card code to drawable id. Codes are the two-digit strings "01" to "52"; shoe and hand
 	 * strings are built from these codes, two characters per card.
 	 */
 	private HashMap<String,Integer> cardImageIds=new HashMap<String,Integer>();
 	/**
 	 * Margins handed to the layout params in the cmd 123 handler; both stay 0 in this class.
 	 */
 	private int animLeftMargin=0,animTopMargin=0;
 	
 	private Drawable tableBackground;	
	public Drawable deal_i;
	public Drawable clear_i;
	public Drawable deal_i_pressed;
	public Drawable clear_i_pressed;
	
	public Drawable ins_yes_i,ins_no_i;
	public Drawable ins_yes_i_pressed,ins_no_i_pressed;
	
	public TouchButton clear_t;
	public TouchButton deal_t;
	public TouchButton chip1_t;
	public TouchButton chip2_t;
	public TouchButton chip3_t;
	private TouchButton chip4Button;
	public TouchButton hit_t;
	public TouchButton stand_t;
	public TouchButton split_t;
	public TouchButton double_t;
	
	public TouchButton ins_yes_t;
	public TouchButton ins_no_t;
	
	public TouchButton touchButtons[];
	
	public GameApp myApp;
	
	/**
	 * Stake on one hand, in chips. It stays at the base stake after a double or split; those are
	 * recorded in tb_me.is_double and tb_me.hand2, and every payout is worked out from this value.
	 * Guarded by myApp.playerLock because DrawThread reads it each frame.
	 */
	public long curr_bet=0;
	public String curr_bet_rounded;
	
	/**
	 * The seated player for the current hand. It is rebuilt from myApp.getOfflinePlayer() on every
	 * NEXT_HAND and on surface re-creation, so its score is a display copy; in this class the
	 * persisted score changes only through cmd 111 and 112.
	 */
	public TablePlayer tb_me;
	
	/**
	 * Counts hands started since the last shuffle; NEXT_HAND resets it to 0 and reshuffles when it
	 * reaches 4.
	 */
	private int roundsSinceShuffle;
	
	private Context context;
	
	/**
	 * Drawn beside the hand being played once the player has split.
	 */
	private Drawable handBadge;
	private Drawable insuranceBackground;
	private long sessionTimeout=20000;
	
	/**
	 * Chip denominations in ascending order. fixChipButtons picks a window of four consecutive
	 * values, so the window can start at index 6 at most.
	 */
	private long[] chipValues={
			20,
			100,
			500,
			2000,
			10000,
			50000,
			100000,
			250000,
			500000,
			1000000
	};	
	
	/**
	 * cardBack is the face-down image and cardFlipBack is shown during the second half of a flip
	 * (mode 2). Their intrinsic sizes also give every Card its width and height.
	 */
	private Drawable cardBack;
	private Drawable cardFlipBack;	
	
	/**
	 * Button scale chosen so the insurance-yes image spans 21% of the screen width; all buttons
	 * and the bet holder are drawn with it.
	 */
	float scale=0;
	/**
	 * Loads images, builds the player from the saved offline profile, creates the buttons with
	 * their click listeners and installs the message handler. Button positions need the surface
	 * and are set in surfaceCreated.
	 */
	public GameBoardViewOffline(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder=this.getHolder();
		holder.setKeepScreenOn(true);//keeps the screen from locking
		holder.addCallback(this);
		this.context=context;
		myApp=(GameApp)getContext().getApplicationContext();
		
		handBadge=getResources().getDrawable(R.drawable.split_id);
		insuranceBackground=getResources().getDrawable(R.drawable.ins_middle_v);
		
		isSurfaceCreated=false;
		
		this.roundsSinceShuffle=0;
		curr_bet=0;	
		curr_bet_rounded=FormatMoney.formatLong(curr_bet);
		
		// Score, level and experience come from the persisted offline profile; seat 0 is the only
		// player seat used in this class.
		this.tb_me= new TablePlayer(
				myApp.getOfflinePlayer().user_id,
				myApp.getOfflinePlayer().name,
				myApp.getOfflinePlayer().score,
				myApp.getOfflinePlayer().level,
				myApp.getOfflinePlayer().full_name,
				myApp.getOfflinePlayer().experience);
		
		this.tb_me.status=TablePlayer.PLAYER;
		// The experience bounds of the current level feed the progress bar fraction in cmd 125.
		this.tb_me.prev_level_experience=LevelCalculator.calculatePreviousLevelExperience(this.tb_me.experience);
		this.tb_me.next_level_experience=LevelCalculator.calculateNextLevelExperience(this.tb_me.experience);
		this.tb_me.score_rounded=FormatMoney.formatLong(this.tb_me.score);
		this.tb_me.seat=0;
		this.tb_me.bet=0;
		this.tb_me.bet_rounded="0";
		// Fresh empty lists, since drawCards and drawHandTotal walk them every frame.
		this.tb_me.cards1=new ArrayList<Card>();
		this.tb_me.cards2=new ArrayList<Card>();
		
		//card loading
		cardBack=getResources().getDrawable(R.drawable.deck_c_covered);
		cardFlipBack=getResources().getDrawable(R.drawable.deck_c_covered_mid);
		
		// Four runs of thirteen codes, each going two up to king and then ace, which is why
		// drawHandTotal's (code % 13) + 1 gives the rank: "01" gives 2, "12" gives 13 (counted as
		// 10) and "13" gives 1, the ace.
		cardImageIds.put("01",new Integer(R.drawable.deck_c2));
		cardImageIds.put("02",new Integer(R.drawable.deck_c3));
		cardImageIds.put("03",new Integer(R.drawable.deck_c4));
		cardImageIds.put("04",new Integer(R.drawable.deck_c5));
		cardImageIds.put("05",new Integer(R.drawable.deck_c6));
		cardImageIds.put("06",new Integer(R.drawable.deck_c7));
		cardImageIds.put("07",new Integer(R.drawable.deck_c8));
		cardImageIds.put("08",new Integer(R.drawable.deck_c9));
		cardImageIds.put("09",new Integer(R.drawable.deck_ct));
		cardImageIds.put("10",new Integer(R.drawable.deck_cj));
		cardImageIds.put("11",new Integer(R.drawable.deck_cq));
		cardImageIds.put("12",new Integer(R.drawable.deck_ck));
		cardImageIds.put("13",new Integer(R.drawable.deck_c1));
		cardImageIds.put("14",new Integer(R.drawable.deck_d2));
		cardImageIds.put("15",new Integer(R.drawable.deck_d3));
		cardImageIds.put("16",new Integer(R.drawable.deck_d4));
		cardImageIds.put("17",new Integer(R.drawable.deck_d5));
		cardImageIds.put("18",new Integer(R.drawable.deck_d6));
		cardImageIds.put("19",new Integer(R.drawable.deck_d7));
		cardImageIds.put("20",new Integer(R.drawable.deck_d8));
		cardImageIds.put("21",new Integer(R.drawable.deck_d9));
		cardImageIds.put("22",new Integer(R.drawable.deck_dt));
		cardImageIds.put("23",new Integer(R.drawable.deck_dj));
		cardImageIds.put("24",new Integer(R.drawable.deck_dq));
		cardImageIds.put("25",new Integer(R.drawable.deck_dk));
		cardImageIds.put("26",new Integer(R.drawable.deck_d1));
		cardImageIds.put("27",new Integer(R.drawable.deck_h2));
		cardImageIds.put("28",new Integer(R.drawable.deck_h3));
		cardImageIds.put("29",new Integer(R.drawable.deck_h4));
		cardImageIds.put("30",new Integer(R.drawable.deck_h5));
		cardImageIds.put("31",new Integer(R.drawable.deck_h6));
		cardImageIds.put("32",new Integer(R.drawable.deck_h7));
		cardImageIds.put("33",new Integer(R.drawable.deck_h8));
		cardImageIds.put("34",new Integer(R.drawable.deck_h9));
		cardImageIds.put("35",new Integer(R.drawable.deck_ht));
		cardImageIds.put("36",new Integer(R.drawable.deck_hj));
		cardImageIds.put("37",new Integer(R.drawable.deck_hq));
		cardImageIds.put("38",new Integer(R.drawable.deck_hk));
		cardImageIds.put("39",new Integer(R.drawable.deck_h1));
		cardImageIds.put("40",new Integer(R.drawable.deck_s2));
		cardImageIds.put("41",new Integer(R.drawable.deck_s3));
		cardImageIds.put("42",new Integer(R.drawable.deck_s4));
		cardImageIds.put("43",new Integer(R.drawable.deck_s5));
		cardImageIds.put("44",new Integer(R.drawable.deck_s6));
		cardImageIds.put("45",new Integer(R.drawable.deck_s7));
		cardImageIds.put("46",new Integer(R.drawable.deck_s8));
		cardImageIds.put("47",new Integer(R.drawable.deck_s9));
		cardImageIds.put("48",new Integer(R.drawable.deck_st));
		cardImageIds.put("49",new Integer(R.drawable.deck_sj));
		cardImageIds.put("50",new Integer(R.drawable.deck_sq));
		cardImageIds.put("51",new Integer(R.drawable.deck_sk));
		cardImageIds.put("52",new Integer(R.drawable.deck_s1));
		
		//button load		
		clear_i=getResources().getDrawable(R.drawable.clear_i_v);
		clear_i_pressed=getResources().getDrawable(R.drawable.clear_i_pressed_v);
		
		deal_i=getResources().getDrawable(R.drawable.deal_i_v);
		deal_i_pressed=getResources().getDrawable(R.drawable.deal_i_pressed_v);
		
		ins_yes_i=getResources().getDrawable(R.drawable.ins_yes_i_v);
		ins_yes_i_pressed=getResources().getDrawable(R.drawable.ins_yes_i_pressed_v);
		ins_no_i=getResources().getDrawable(R.drawable.ins_no_i_v);
		ins_no_i_pressed=getResources().getDrawable(R.drawable.ins_no_i_pressed_v);
		
		// Example: a 1080-pixel-wide screen and a 200-pixel-wide image give 1080*0.21/200 = 1.134.
		scale=(float)GameBoardOffline.screenWidth*0.21f/((float)ins_yes_i.getIntrinsicWidth());
		
		this.clear_t=new TouchButton(
				clear_i,
				clear_i_pressed,null,
				scale
			);
		
		this.deal_t=new TouchButton(
				deal_i,
				deal_i_pressed,null,
				scale
		);
		
		// fixChipButtons below replaces these normal images with the ones for the chip window that
		// matches the score.
		this.chip1_t=new ChipButton(
				GameApp.gameResources.chip_20,
				GameApp.gameResources.chip_pressed,null,
				scale
		);
		
		this.chip2_t=new ChipButton(
				GameApp.gameResources.chip_100,
				GameApp.gameResources.chip_pressed,null,
				scale
		);
		
		this.chip3_t=new ChipButton(
				GameApp.gameResources.chip_500,
				GameApp.gameResources.chip_pressed,null,
				scale
		);
		
		this.chip4Button=new ChipButton(
				GameApp.gameResources.chip_2k,
				GameApp.gameResources.chip_pressed,null,
				scale
		);
		
		this.hit_t=new TouchButton(
				getResources().getDrawable(R.drawable.hit_i_v),
				getResources().getDrawable(R.drawable.hit_i_pressed_v),null,
				scale
		);
		
		this.stand_t=new TouchButton(
				getResources().getDrawable(R.drawable.stand_i_v),
				getResources().getDrawable(R.drawable.stand_i_pressed_v),null,
				scale
		);
		
		this.split_t=new TouchButton(
				getResources().getDrawable(R.drawable.split_i_v),
				getResources().getDrawable(R.drawable.split_i_pressed_v),
				getResources().getDrawable(R.drawable.split_i_inactive_v),
				scale
		);
		
		this.double_t=new TouchButton(
				getResources().getDrawable(R.drawable.double_i_v),
				getResources().getDrawable(R.drawable.double_i_pressed_v),
				getResources().getDrawable(R.drawable.double_i_inactive_v),
				scale
		);
		
		this.ins_yes_t=new TouchButton(
				ins_yes_i,
				ins_yes_i_pressed,null,
				scale
		);
		
		this.ins_no_t=new TouchButton(
				ins_no_i,
				ins_no_i_pressed,null,
				scale
		);
		
		// Touch dispatch order for onTouchEvent. Split shares clear's position and double shares
		// deal's, so which button reacts depends on which one is visible at the time.
		this.touchButtons=new TouchButton[12];
		this.touchButtons[0]=clear_t;
		this.touchButtons[1]=deal_t;
		this.touchButtons[2]=chip1_t;
		this.touchButtons[3]=chip2_t;
		this.touchButtons[4]=chip3_t;
		this.touchButtons[5]=hit_t;
		this.touchButtons[6]=stand_t;
		this.touchButtons[7]=split_t;
		this.touchButtons[8]=double_t;
		this.touchButtons[9]=ins_yes_t;
		this.touchButtons[10]=ins_no_t;
		this.touchButtons[11]=chip4Button;
		
		this.fixChipButtons(tb_me.score);//sets the chips by default	  	        

		mHandler = new Handler() {
        	public void handleMessage(Message msg) {
	        	Bundle bundle=msg.getData();
	        	int cmd=bundle.getInt("cmd");        		
        	}
		};		
		
		//button actions
		hit_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				// Clicks only post cmd 174 with the button id; the bet and engine work runs in the
				// handler rather than inside the touch callback.
				sendMessage(HITB);
			}
		});
		
		stand_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(STANDB);				
			}
		});
		
		split_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(SPLITB);				
			}
		});
		
		double_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(DOUBLEB);				
			}
		});
		
		this.ins_yes_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(INSURANCE_YESB);				
			}
		});
		
		this.ins_no_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(INSURANCE_NOB);				
			}
		});
		
		this.clear_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(CLEARB);				
			}
		});
		
		this.deal_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(DEALB);				
			}
		});
		
		this.chip1_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(CHIP1B);				
			}
		});
		
		this.chip2_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(CHIP2B);				
			}
		});
		
		this.chip3_t.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(CHIP3B);				
			}
		});
		
		this.chip4Button.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(MotionEvent e) {
				sendMessage(CHIP4B);				
			}
		});					
		
		//load graphics
		this.tableBackground=getResources().getDrawable(R.drawable.table_wood);
		
		// Replaces the handler assigned above; this is the instance every message in the class is
		// posted to. cmd picks the action: 114 visibility, 177 sound, 174 button press, 133
		// enabled state, 132 dealer's second card landed, 111 score change, 112 level bonus, 125
		// experience, 123 level up, 6002 and 6003 finish, 181 shuffle display.
		mHandler = new Handler() {
        	public void handleMessage(Message msg) {
	        	Bundle bundle=msg.getData();
	        	int cmd=bundle.getInt("cmd");        		
	        	// An exception in one command is printed and that message is dropped; the handler
	        	// keeps serving later messages.
	        	try{
	        	//button visibility
	        	if(cmd==114){	        		
	        		// Applies a visibility already recorded in table_buttons by setVisibility. The
	        		// quit button is an Android View and takes the raw value; the drawn buttons
	        		// only take visible or not.
	        		int view=bundle.getInt("view");
	        		int visibility=bundle.getInt("visibility");	        		
	        		
	        		switch(view){
		        		case EXITB:
		        			((GameBoardOffline)getContext()).quitButton.setVisibility(visibility);
		        		break;
		        		case CLEARB:
		        			if(visibility==View.VISIBLE) clear_t.setVisible(true); else clear_t.setVisible(false);
		        		break;		        		
		        		case DEALB:
		        			if(visibility==View.VISIBLE) deal_t.setVisible(true); else deal_t.setVisible(false);
		        		break;		        		
		        		case CHIP1B:
		        			if(visibility==View.VISIBLE) chip1_t.setVisible(true); else chip1_t.setVisible(false);
		        		break;
		        		case CHIP2B:
		        			if(visibility==View.VISIBLE) chip2_t.setVisible(true); else chip2_t.setVisible(false);
		        		break;
		        		case CHIP3B:
		        			if(visibility==View.VISIBLE) chip3_t.setVisible(true); else chip3_t.setVisible(false);
		        		break;
		        		case HITB:
		        			if(visibility==View.VISIBLE) hit_t.setVisible(true); else hit_t.setVisible(false);
		        		break;
		        		case STANDB:
		        			if(visibility==View.VISIBLE) stand_t.setVisible(true); else stand_t.setVisible(false);
		        		break;
		        		case DOUBLEB:
		        			if(visibility==View.VISIBLE) double_t.setVisible(true); else double_t.setVisible(false);
		        		break;
		        		case SPLITB:
		        			if(visibility==View.VISIBLE) split_t.setVisible(true); else split_t.setVisible(false);
		        		break;
		        		case INSURANCE_YESB:
		        			if(visibility==View.VISIBLE) ins_yes_t.setVisible(true); else ins_yes_t.setVisible(false);
		        		break;
		        		case INSURANCE_NOB:
		        			if(visibility==View.VISIBLE) ins_no_t.setVisible(true); else ins_no_t.setVisible(false);
		        		break;
		        		case CHIP4B:
		        			if(visibility==View.VISIBLE) chip4Button.setVisible(true); else chip4Button.setVisible(false);
			        	break;
		        		default:
		        		break;
	        		}		        				        					        		
	        	}
	        	//play a sound
	        	else if(cmd==177){
	        		// Sound requests from DrawThread come here so playback starts on the handler
	        		// thread instead of inside the drawing loop.
	        		int sound=bundle.getInt("sound");
	        		BlackJackResources.getBlackJackSoundManager().playSound(sound);
	        	}
	        	//button pressed
	        	else if(cmd==174){
		        	// Button presses. Bet changes take myApp.playerLock because DrawThread reads
		        	// curr_bet and tb_me every frame.
		        	int view=bundle.getInt("view");		        		        	
		        	switch(view){
			        	case CLEARB:
			        		// Clearing only resets the pending stake; nothing has been charged
			        		// yet, since the score is debited at DEAL.
			        		synchronized(myApp.playerLock){
				        		curr_bet=0;
				        		curr_bet_rounded=FormatMoney.formatLong(curr_bet);
			        		}
			        		BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_GENERAL_BUTTON);	
			        	break;
			        	case DEALB:
			        		// A zero stake cannot be dealt: only the alert sounds and every
			        		// control stays as it is.
			        		if(curr_bet<=0){
			        			BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_ALERT);
			        			break;
			        		}
		        			// The entries are written together with the buttons so later
		        			// createControls calls see them as hidden and post VISIBLE again when
		        			// betting returns.
		        			table_buttons[DEALB]=View.INVISIBLE;
		        			table_buttons[CLEARB]=View.INVISIBLE;
			  				deal_t.setVisible(false);
			  				clear_t.setVisible(false);
			  				chip1_t.setVisible(false);
			  				chip2_t.setVisible(false);
			  				chip3_t.setVisible(false);
			  				chip4Button.setVisible(false);
			  				table_buttons[CHIP1B]=View.INVISIBLE;
			  				table_buttons[CHIP2B]=View.INVISIBLE;
			  				table_buttons[CHIP3B]=View.INVISIBLE;	
			  				table_buttons[CHIP4B]=View.INVISIBLE;
			  				
			  				synchronized(myApp.playerLock){
			  					tb_me.score=tb_me.score-curr_bet;//so the player sees the score change at once
			  					tb_me.score_rounded=FormatMoney.formatLong(tb_me.score);
			  				}
			  				
			  				// Cmd 111 with min_diff debits the persisted offline score by the same
			  				// stake and saves it; tb_me.score above only changes the on-screen
			  				// value. Example: score 1000 and stake 200 leave both at 800.
			  				Message msg_minus = mHandler.obtainMessage();				    				
			    			Bundle data_minus = new Bundle();
			    			data_minus.putInt("cmd", 111);
			    			data_minus.putLong("min_diff", curr_bet);				    			
			    			msg_minus.setData(data_minus);
			    			mHandler.sendMessage(msg_minus);	
    		
							// The cards themselves are taken from the shoe on the engine thread.
							EngineMessage msgDeal=new EngineMessage(EngineMessage.DEAL);
			    			engineDaemon.enqueue(msgDeal);
			    			BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_GENERAL_BUTTON);
			        	break;
			        	
			        	case CHIP1B:
			        		//add the first chip to the bet if the player can afford it
			        		synchronized(myApp.playerLock){
			        			// Adds the chip only if the whole stake would still be covered by
			        			// the score. Example: score 1000, stake 900, chip 100 gives 1000
			        			// >= 1000, accepted; a second 100 chip would need 1100 and only
			        			// sounds the alert.
			        			if(tb_me.score>=curr_bet+chipValues[chip_index]){			        			
			        				BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_CHIPS);
					        		curr_bet=curr_bet+chipValues[chip_index];
					        		curr_bet_rounded=FormatMoney.formatLong(curr_bet);
					        	}
						        else{
						        	BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_ALERT);				        	
				        		}
				        	}
			        	break;
			        	
			        	case CHIP2B:
			        		synchronized(myApp.playerLock){
			        			// Second chip of the window, chipValues[chip_index+1], under the
			        			// same affordability rule as the first.
			        			if(tb_me.score>=curr_bet+chipValues[chip_index+1]){			        				
			        				BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_CHIPS);
					        		curr_bet=curr_bet+chipValues[chip_index+1];
					        		curr_bet_rounded=FormatMoney.formatLong(curr_bet);
					        	}
						        else{
						        	BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_ALERT);				        	
				        		}
				        	}
			        	break;	
			        	
			        	case CHIP3B:
			        		synchronized(myApp.playerLock){
			        			if(tb_me.score>=curr_bet+chipValues[chip_index+2]){			        				
			        				BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_CHIPS);
					        		curr_bet=curr_bet+chipValues[chip_index+2];
					        		curr_bet_rounded=FormatMoney.formatLong(curr_bet);
					        	}
						        else{
						        	BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_ALERT);				        	
				        		}
				        	}
			        	break;	
			        	
			        	case HITB:
			        		// Hit plays no sound here; the sliding card requests its own sound on
			        		// its first moving frame.
			        		EngineMessage msgHit=new EngineMessage(EngineMessage.HIT);
			        		engineDaemon.enqueue(msgHit);
			        	break;
			        	
			        	case STANDB:
			        		EngineMessage msgStand=new EngineMessage(EngineMessage.STAND); 
			        		engineDaemon.enqueue(msgStand);
			        		BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_GENERAL_BUTTON);
			        	break;
			        	
			        	case DOUBLEB:
			        		//give one card and stand
			        		EngineMessage msgDouble=new EngineMessage(EngineMessage.HIT);
			        		msgDouble.doubleBet=true;			        		
			        		synchronized(myApp.playerLock){			        			
				    			// The bet label shows the doubled stake; the extra stake is
				    			// debited from the displayed score here and from the saved score
				    			// by the cmd 111 below.
				    			curr_bet_rounded=FormatMoney.formatLong(curr_bet*2);
				    			tb_me.is_double=1;				    			
				    			tb_me.score=tb_me.score-curr_bet;//so the player sees the score change at once
				    			tb_me.score_rounded=FormatMoney.formatLong(tb_me.score);
				    		}			        		
			        		Message msg_minus_double = mHandler.obtainMessage();				    				
			    			Bundle data_minus_double = new Bundle();
			    			data_minus_double.putInt("cmd", 111);
			    			data_minus_double.putLong("min_diff", curr_bet);				    			
			    			msg_minus_double.setData(data_minus_double);
			    			mHandler.sendMessage(msg_minus_double);
			    			
			        		engineDaemon.enqueue(msgDouble);			        					        		
			        		
			        		BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_GENERAL_BUTTON);
			        	break;
			        	
			        	case SPLITB:
			        		// The second hand's stake equals curr_bet and is debited now;
			        		// splitHand on the engine thread moves the second card to hand 2.
			        		EngineMessage msgSplit=new EngineMessage(EngineMessage.SPLIT);
			        		synchronized(myApp.playerLock){
				    			curr_bet_rounded=FormatMoney.formatLong(curr_bet*2);	    			
				    			tb_me.score=tb_me.score-curr_bet;//so the player sees the score change at once
				    			tb_me.score_rounded=FormatMoney.formatLong(tb_me.score);
				    		}
			        		
			        		Message msg_minus_split = mHandler.obtainMessage();				    				
			    			Bundle data_minus_split = new Bundle();
			    			data_minus_split.putInt("cmd", 111);
			    			data_minus_split.putLong("min_diff", curr_bet);				    			
			    			msg_minus_split.setData(data_minus_split);
			    			mHandler.sendMessage(msg_minus_split);
			    			
			        		engineDaemon.enqueue(msgSplit);
			        		
			        		BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_GENERAL_BUTTON);
			        		BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_CARD_FLIP);
			        	break;
			        	case INSURANCE_YESB:
			        		// Both insurance buttons are hidden together and marked hidden in
			        		// table_buttons, since only one answer is taken per hand.
			        		table_buttons[INSURANCE_YESB]=View.INVISIBLE;
		  					table_buttons[INSURANCE_NOB]=View.INVISIBLE;
		  					ins_no_t.setVisible(false);
		  					ins_yes_t.setVisible(false);
		  					
		  					EngineMessage msg_ins_y=new EngineMessage(EngineMessage.INSURANCE);
		  					
				    		synchronized(myApp.playerLock){		  					
				    			// The label shows stake plus half-stake insurance, with integer
				    			// division: stake 100 shows 150, stake 25 shows 75/2 = 37.
				    			curr_bet_rounded=FormatMoney.formatLong((curr_bet*3l)/2l);
				    			tb_me.insurance=1;
				    			// Insurance costs curr_bet/2, debited from the displayed score
				    			// here and from the saved score by the cmd 111 below.
				    			tb_me.score=tb_me.score-curr_bet/2l;//so the player sees the score change at once
					    		tb_me.score_rounded=FormatMoney.formatLong(tb_me.score);
				    		}
				    		
				    		Message msg_minus_ins = mHandler.obtainMessage();				    				
			    			Bundle data_minus_ins = new Bundle();
			    			data_minus_ins.putInt("cmd", 111);
			    			data_minus_ins.putLong("min_diff", curr_bet/2l);				    			
			    			msg_minus_ins.setData(data_minus_ins);
			    			mHandler.sendMessage(msg_minus_ins);
			    			
			    			synchronized(myApp.playerLock){
			    				// With insurance now 1, createControls no longer offers insurance
			    				// and shows the play buttons.
			    				createControls(tb_me,false,myApp.table.gc.player_state);
			    			}
			    			
			    			engineDaemon.enqueue(msg_ins_y);
			    			BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_GENERAL_BUTTON);
			        	break;
			        	
			        	case INSURANCE_NOB:
			        		table_buttons[INSURANCE_YESB]=View.INVISIBLE;
		  					table_buttons[INSURANCE_NOB]=View.INVISIBLE;
		  					ins_no_t.setVisible(false);
		  					ins_yes_t.setVisible(false);
		  					
		  					EngineMessage msg_ins_n=new EngineMessage(EngineMessage.INSURANCE);
		  					
				    		synchronized(myApp.playerLock){
				    			// Value 2 records a declined offer: createControls offers
				    			// insurance only while it is 0, and the double check treats 2 like
				    			// 0.
				    			tb_me.insurance=2;
					    		createControls(tb_me,false,myApp.table.gc.player_state);
				    		}
				    		    			
			    			engineDaemon.enqueue(msg_ins_n);			        		
			        		BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_GENERAL_BUTTON);
			        	break;
			        	
			        	case CHIP4B:
			        		synchronized(myApp.playerLock){
			        			// Fourth chip, chipValues[chip_index+3]; fixChipButtons keeps
			        			// chip_index at most 6, so this stays within the ten values.
			        			if(tb_me.score>=curr_bet+chipValues[chip_index+3]){			        				
			        				BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_CHIPS);
					        		curr_bet=curr_bet+chipValues[chip_index+3];
					        		curr_bet_rounded=FormatMoney.formatLong(curr_bet);
					        	}
						        else{
						        	BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_ALERT);				        	
				        		}
				        	}
			        	break;	
			        	
			        	default:
			        	break;
		        	}
		        }
	        	//button state
	        	else if(cmd==133){
		        	// Enabled state from setState: 10 shows the inactive image and any other value
		        	// the normal one; createControls sends 1 or 10.
		        	int view=bundle.getInt("view");
		        	int state=bundle.getInt("state");
		        	if(view==DOUBLEB_STATE){
		        		if(state==10){
		        			double_t.setInactive(true);
		        		}
		        		else{
		        			double_t.setInactive(false);
		        		}
		        	}else if(view==SPLITB_STATE){
		        		if(state==10){
		        			split_t.setInactive(true);
		        		}
		        		else{
		        			split_t.setInactive(false);
		        		}
		        	}		        	
		        }
	        	//the second card of the deal has landed
		        else if(cmd==132){
		        	// Sent by DrawThread when the dealer's second card finishes sliding in on a
		        	// two-card deal. stand enqueues an immediate STAND; draw shows the play
		        	// controls instead.
		        	boolean stand=true;
		        	boolean draw=false;
		        	synchronized(myApp.playerLock){
		        		//a player blackjack, or a dealer blackjack not showing an ace, ends the turn at once
		        		if(!(
		        				(tb_me.h1==21 || tb_me.h1A==21)
		        				&& tb_me.hand1!=null
		        				&& tb_me.hand1.length()==4
		        				&& tb_me.hand2==null
		        			)){
		        			if(myApp.table.motherTP!=null
			        				&& myApp.table.motherTP.hand1!=null
			        				&& myApp.table.motherTP.hasMother21()
			        				&& myApp.table.motherTP.hand1.length()>0
			        				){
			        			// The dealer's face-up card is the first two characters of hand1.
			        			String cStr=myApp.table.motherTP.hand1.substring(0, 2);
			        			// Rank 1 is the ace, as in drawHandTotal: up-card "26" gives (26 %
			        			// 13) + 1 = 1, so play continues with controls, which can offer
			        			// insurance; a dealer 21 with any other up-card leaves stand true.
			        			if(cStr==null || (Integer.parseInt(cStr)%13)+1==1){
			        				draw=true;
			        				stand=false;
			        			}
			        		}else{
			        			draw=true;
			        			stand=false;
			        		}
		        		}
		        	}		        		
		        	
		        	// Exactly one of the two flags is true after the block above, so every landing
		        	// either stands or refreshes the controls.
		        	if(stand){
		        		EngineMessage msgAutoStand=new EngineMessage(EngineMessage.STAND);
		        		engineDaemon.enqueue(msgAutoStand);
		        	}else if(draw){
		        		synchronized(myApp.playerLock){
		        			createControls(tb_me,false,myApp.table.gc.player_state);
		        		}
		        	}
		        }
	        	//score change
		        else if(cmd==111){
		        	// Applies a score change to the persisted offline profile and saves it under
		        	// off_score. Only one key is used: a non-zero min_diff wins and plus_diff is
		        	// then ignored.
		        	long min_diff=bundle.getLong("min_diff");
		        	long plus_diff=bundle.getLong("plus_diff");		        	
		        	
		        	if(min_diff!=0){
		        		myApp.getOfflinePlayer().score=myApp.getOfflinePlayer().score-min_diff;					
		        	}else if(plus_diff!=0){
		        		myApp.getOfflinePlayer().score=myApp.getOfflinePlayer().score+plus_diff;
		        	}
		        	
		        	myApp.getOfflinePlayer().score_rounded=FormatMoney.formatLong(myApp.getOfflinePlayer().score);
		        	myApp.saveLong("off_score", myApp.getOfflinePlayer().score);
		        	// The chip label is refreshed from the view's tb_me.score_rounded, not from
		        	// the saved profile.
		        	myApp.table.playerInfoViews.setChips(tb_me.score_rounded.toString());
		        }
	        	//level-up bonus
		        else if(cmd==112){
		        	// Level bonus chips, posted by drawTableStatusUpdate when a level-up lands on
		        	// one of its bonus levels.
		        	long plus_diff=bundle.getLong("plus_diff");		        	
		        	
		        	if(plus_diff!=0){
		        		myApp.getOfflinePlayer().score=myApp.getOfflinePlayer().score+plus_diff;
		        	}		        	
		        	
		        	myApp.getOfflinePlayer().score_rounded=FormatMoney.formatLong(myApp.getOfflinePlayer().score);
		        	myApp.saveLong("off_score", myApp.getOfflinePlayer().score);
		        	
		        	// After the toast, the star image follows tb_me.level: below 10 iron, below 28
		        	// bronze, below 118 silver, below 298 gold, otherwise platinum. Example: level
		        	// 28 gets silver.
		        	showAlertCustomGlobal(getContext().getString(R.string.level_bonus_prefix)+" "+FormatMoney.formatLong(plus_diff)+" "+getContext().getString(R.string.level_bonus_suffix));
		        	
		        	//set also the level
		        	if(tb_me.level<10){
		        		myApp.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.star_iron));
		        	}
		        	else if(tb_me.level<28){
		        		myApp.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.star_bronze));
		        	}
		        	else if(tb_me.level<118){
		        		myApp.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.star_silver));
		        	}
		        	else if(tb_me.level<298){
		        		myApp.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.star_gold));
		        	}
		        	else{
		        		myApp.table.playerInfoViews.setZoneImage(getResources().getDrawable(R.drawable.star_platinum));
		        	}
		        	
		        	myApp.table.playerInfoViews.setChips(tb_me.score_rounded.toString());
		        }
	        	//experience update
		        else if(cmd==125){
		        	// Saves experience and level and sets the progress bar to the part of the
		        	// current level already done. Example: experience 1500 between bounds 1000 and
		        	// 2000 gives 0.5.
		        	synchronized(myApp.playerLock){
		        		GameBoardOffline.experienceLabel=FormatMoney.formatLong(tb_me.experience);
				    	myApp.saveLong("off_experience", myApp.getOfflinePlayer().experience);
				    	myApp.saveInt("off_level", myApp.getOfflinePlayer().level);
				    	
				    	float prog=(float)(tb_me.experience-tb_me.prev_level_experience)/(float)(tb_me.next_level_experience-tb_me.prev_level_experience);
				    	
				    	myApp.table.playerInfoViews.setProgress(prog, GameBoardOffline.experienceLabel);
		        	}		        			        			        	
		        }
	        	//level up
		        else if(cmd==123){
		        	// The sound plays at once; on the UI thread the level label is updated and
		        	// table_buttons marks the star as shown, a mark the next createControls call
		        	// clears.
		        	BlackJackResources.getBlackJackSoundManager().playSound(BlackJackSound.SOUND_STARS);
		        	((GameBoardOffline)context).runOnUiThread(
	       	             new Runnable(){
	       	            	@Override
	       	            public void run() {
	       	            		Paint paint = new Paint();       	            		
	       	            		paint.setTextSize(13*GameBoardOffline.density);       	            		
	       	            		paint.setColor(-1);
	       	            		paint.setStrokeWidth(2);
	       	            		paint.setStyle(Paint.Style.FILL);
	       	            		paint.setAntiAlias(true);       	            			       	            		       	            		
	       	            		
	       	            		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	       	            		lp.leftMargin=animLeftMargin;
	       	            		lp.topMargin=animTopMargin;
	       	            		TranslateAnimation anim = new TranslateAnimation(0.0f, 2.0f, 0.0f, 0.0f);
	       	            		anim.setInterpolator(new CycleInterpolator(7));
	       	            		anim.setRepeatCount(3);
	       	            		anim.setDuration(500);
	       	            		myApp.table.playerInfoViews.setLevel(tb_me.level);
	       	            		table_buttons[STAR_ANIMATE]=View.VISIBLE;
                            }
	       	             });	       	             
		        }
		        else if(cmd==6002){
		        	// 6002 and 6003 both close the activity and return the command number as the
		        	// result code.
		        	Intent data = new Intent();
		  			((GameBoardOffline)context).setResult(6002, data);
		  			((GameBoardOffline)context).finish();
		        }
		        else if(cmd==6003){
		        	Intent data = new Intent();
		  			((GameBoardOffline)context).setResult(6003, data);
		  			((GameBoardOffline)context).finish();
		        }
	        	//rounds left before the shoe is reshuffled
		        else if(cmd==181){
		        	// Shows how many hands remain before the next reshuffle. roundsSinceShuffle 0
		        	// means a shuffle just happened and shows the shuffling state; 1 shows 3 hands
		        	// left.
		        	synchronized(myApp.playerLock){
			        	if(roundsSinceShuffle==0){
			        		myApp.table.shuffleInfo.shuffling(4-roundsSinceShuffle, 0,4);			        				        	
			        	}
			        	else{
			        		myApp.table.shuffleInfo.setRounds(4-roundsSinceShuffle);
			        	}
		        	}		        	
		        }
	        }catch(Exception ess){
	        	ess.printStackTrace();
	        }	        	        	
		}};			
		
		setFocusable(true);
	}
	    
	/**
	 * Picks the four chip denominations to offer from the score and sets their images; the
	 * constructor calls it with the starting score.
	 */
	public void fixChipButtons(long user_score){
  		//pick the chip set that fits the player's score
  		long user_chip_count=user_score/200;
  		// Starts from the highest window start, 6, so the window's last chip stays inside
  		// chipValues.
  		int chip_index=this.chipValues.length-4;
  		
  		// Steps down while a two-hundredth of the score is at most the chip at the window start.
  		// Example: score 100000 gives 500; the index falls past 100000, 50000, 10000, 2000 and 500
  		// (500 <= 500) and stops at 1, offering 100, 500, 2000 and 10000. A score of 0 ends at
  		// index 0.
  		while(chip_index>0 && user_chip_count<=chipValues[chip_index]){
  			chip_index--;  			
  		}
  		this.chip_index=chip_index;
  		
  		// Only the normal images change; every chip keeps chip_pressed as its pressed image.
  		this.chip1_t.setBbNormal(GameApp.gameResources.chips[chip_index]);
  		this.chip2_t.setBbNormal(GameApp.gameResources.chips[chip_index+1]);
  		this.chip3_t.setBbNormal(GameApp.gameResources.chips[chip_index+2]);
  		this.chip4Button.setBbNormal(GameApp.gameResources.chips[chip_index+3]);
  	}			
	
	/**
	 * Posts a button press (cmd 174) so the click is handled on the handler thread.
	 */
	public void sendMessage(int view){
		Message msg=mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("cmd", 174);
		data.putInt("view", view);
		msg.setData(data);				
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Lets DrawThread request a sound without playing it from inside the frame loop.
	 */
	public void sendSoundMessage(int sound){
		Message msg=mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("cmd", 177);
		data.putInt("sound", sound);
		msg.setData(data);				
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Passes the caption through LevelCalculator.getEscapedJS before the toast;
	 * showAlertCustomGlobal shows its caption as given.
	 */
	public void showAlertGlobal(String caption){
		GameApp.getInstance().showToastShort(LevelCalculator.getEscapedJS(caption,(Activity)getContext()), true);		
	}
	public void showAlertCustomGlobal(String caption){
		GameApp.getInstance().showToastShort(caption, true);
	}
	
	public DrawThread getDrawThread(){
		return drawThread;
	}
	
	public EngineDaemon getEngineDaemon(){
		return engineDaemon;
	}
	
	/**
	 * Runs on every surface creation. The first time it lays out the bet holder and buttons; later
	 * times it rebuilds the player and restores a hand saved in myApp. Either way it then starts
	 * any missing threads and refreshes the controls.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(!isSurfaceCreated){
			tableBackground.setBounds(0,0,GameBoardOffline.screenWidth, GameBoardOffline.screenHeight);
			
			//leave room for the banner
			int betLine_y=0;			
			// Without gold membership and with the secondary ad slot enabled, the bet line sits 50
			// dp above the bottom to leave room for the banner. Example: height 1920 at density 3
			// gives 1770.
			if(!myApp.goldMember && AdsConfig.secondaryEnabled){
				betLine_y=(int)(GameBoardOffline.screenHeight-50*GameBoardOffline.density);
			}
			else{
				betLine_y=GameBoardOffline.screenHeight;
			}
			
			// The bet holder uses the button scale; it is centred horizontally with its bottom
			// edge on the bet line.
			int bb_w = (int)(GameApp.gameResources.bet_middle.getIntrinsicWidth()*scale);			
			int bb_h = (int)(GameApp.gameResources.bet_middle.getIntrinsicHeight()*scale);
			
			AllPrecomputations.BET_HOLDER=new Point();
			AllPrecomputations.BET_HOLDER.x=(int)((GameBoardOffline.screenWidth-bb_w)*0.5f);
			AllPrecomputations.BET_HOLDER.y=betLine_y-bb_h;		
			
			GameApp.gameResources.bet_middle.setBounds(
					AllPrecomputations.BET_HOLDER.x,AllPrecomputations.BET_HOLDER.y,bb_w+AllPrecomputations.BET_HOLDER.x,bb_h+AllPrecomputations.BET_HOLDER.y
			);						
			// Insurance yes goes to the right edge and no to the left edge, both resting on the
			// bet line.
			ins_yes_t.x=GameBoardOffline.screenWidth-(ins_yes_i.getIntrinsicWidth()*scale);
			ins_yes_t.y=betLine_y-(ins_no_i.getIntrinsicHeight()*scale);
			ins_yes_t.b_normal.setBounds((int)ins_yes_t.x,(int)ins_yes_t.y,(int)(ins_yes_t.x+ins_yes_i.getIntrinsicWidth()*scale),(int)(ins_yes_t.y+ins_yes_i.getIntrinsicHeight()*scale));
			ins_yes_t.b_pressed.setBounds((int)ins_yes_t.x,(int)ins_yes_t.y,(int)(ins_yes_t.x+ins_yes_i.getIntrinsicWidth()*scale),(int)(ins_yes_t.y+ins_yes_i.getIntrinsicHeight()*scale));
			
			ins_no_t.x=0;
			ins_no_t.y=betLine_y-(ins_no_i.getIntrinsicHeight()*scale);
			ins_no_t.b_normal.setBounds((int)ins_no_t.x,(int)ins_no_t.y,(int)(ins_no_t.x+ins_no_i.getIntrinsicWidth()*scale),(int)(ins_no_t.y+ins_no_i.getIntrinsicHeight()*scale));
			ins_no_t.b_pressed.setBounds((int)ins_no_t.x,(int)ins_no_t.y,(int)(ins_no_t.x+ins_no_i.getIntrinsicWidth()*scale),(int)(ins_no_t.y+ins_no_i.getIntrinsicHeight()*scale));

			// Clear sits on top of the bet holder's left end and deal on top of its right end.
			clear_t.x=GameApp.gameResources.bet_middle.getBounds().left;
			clear_t.y=GameApp.gameResources.bet_middle.getBounds().top-(clear_i.getIntrinsicHeight()*scale);
			clear_t.b_normal.setBounds((int)clear_t.x,(int)clear_t.y,(int)(clear_t.x+clear_i.getIntrinsicWidth()*scale),(int)(clear_t.y+clear_i.getIntrinsicHeight()*scale));
			clear_t.b_pressed.setBounds((int)clear_t.x,(int)clear_t.y,(int)(clear_t.x+clear_i.getIntrinsicWidth()*scale),(int)(clear_t.y+clear_i.getIntrinsicHeight()*scale));
			
			deal_t.x=GameApp.gameResources.bet_middle.getBounds().right-(deal_i.getIntrinsicWidth()*scale);
			deal_t.y=GameApp.gameResources.bet_middle.getBounds().top-(deal_i.getIntrinsicHeight()*scale);
			deal_t.b_normal.setBounds((int)deal_t.x,(int)deal_t.y,(int)(deal_t.x+deal_i.getIntrinsicWidth()*scale),(int)(deal_t.y+deal_i.getIntrinsicHeight()*scale));
			deal_t.b_pressed.setBounds((int)deal_t.x,(int)deal_t.y,(int)(deal_t.x+deal_i.getIntrinsicWidth()*scale),(int)(deal_t.y+deal_i.getIntrinsicHeight()*scale));
			
			//the chip buttons sit inside the bet holder
			chip1_t.x=AllPrecomputations.BET_HOLDER.x+scale*13*GameApp.density;
			chip1_t.y=AllPrecomputations.BET_HOLDER.y+scale*12*GameApp.density;
			
			chip2_t.x=AllPrecomputations.BET_HOLDER.x+scale*71*GameApp.density;//58 between
			chip2_t.y=AllPrecomputations.BET_HOLDER.y+scale*12*GameApp.density;
			
			chip3_t.x=AllPrecomputations.BET_HOLDER.x+scale*129*GameApp.density;
			chip3_t.y=AllPrecomputations.BET_HOLDER.y+scale*12*GameApp.density;
			
			// Offsets are scaled density units from the holder's top-left corner; the fourth chip
			// continues the same 58-unit spacing after 129.
			chip4Button.x=AllPrecomputations.BET_HOLDER.x+scale*187*GameApp.density;
			chip4Button.y=AllPrecomputations.BET_HOLDER.y+scale*12*GameApp.density;

			// Split takes clear's slot with stand directly below it; drawTableStatusUpdate draws
			// the two groups in different player states, so they do not appear together.
			split_t.x=clear_t.x;
			split_t.y=clear_t.y;
			split_t.b_normal.setBounds((int)split_t.x,(int)split_t.y,(int)(split_t.x+split_t.width),(int)(split_t.y+split_t.height));
			split_t.b_pressed.setBounds((int)split_t.x,(int)split_t.y,(int)(split_t.x+split_t.width),(int)(split_t.y+split_t.height));
			split_t.b_inactive.setBounds((int)split_t.x,(int)split_t.y,(int)(split_t.x+split_t.width),(int)(split_t.y+split_t.height));
			
			stand_t.x=split_t.x;
			stand_t.y=split_t.y+split_t.height;
			stand_t.b_normal.setBounds((int)stand_t.x,(int)stand_t.y,(int)(stand_t.x+stand_t.width),(int)(stand_t.y+stand_t.height));
			stand_t.b_pressed.setBounds((int)stand_t.x,(int)stand_t.y,(int)(stand_t.x+stand_t.width),(int)(stand_t.y+stand_t.height));
			
			// Double takes deal's slot with hit directly below it, mirroring split and stand on
			// the left.
			double_t.x=deal_t.x;
			double_t.y=deal_t.y;
			double_t.b_normal.setBounds((int)double_t.x,(int)double_t.y,(int)(double_t.x+double_t.width),(int)(double_t.y+double_t.height));
			double_t.b_pressed.setBounds((int)double_t.x,(int)double_t.y,(int)(double_t.x+double_t.width),(int)(double_t.y+double_t.height));
			double_t.b_inactive.setBounds((int)double_t.x,(int)double_t.y,(int)(double_t.x+double_t.width),(int)(double_t.y+double_t.height));
			
			hit_t.x=deal_t.x;
			hit_t.y=deal_t.y+deal_t.height;
			hit_t.b_normal.setBounds((int)hit_t.x,(int)hit_t.y,(int)(hit_t.x+hit_t.width),(int)(hit_t.y+hit_t.height));
			hit_t.b_pressed.setBounds((int)hit_t.x,(int)hit_t.y,(int)(hit_t.x+hit_t.width),(int)(hit_t.y+hit_t.height));
			
			// The insurance panel is centred horizontally, 34 scaled dp above the bet line.
			int ins_x=(int)((GameBoardOffline.screenWidth-insuranceBackground.getIntrinsicWidth()*scale)*0.5f);
			int ins_y=(int)((int)(betLine_y-insuranceBackground.getIntrinsicHeight()*scale)-34*GameApp.density*scale);
			
			insuranceBackground.setBounds(ins_x,ins_y, (int)(insuranceBackground.getIntrinsicWidth()*scale)+ins_x, (int)(insuranceBackground.getIntrinsicHeight()*scale)+ins_y);
			
			// The bet display and the score texts use the table's scale, not the button scale.
			myApp.table.playerBet.setScale(myApp.table.scale);
			myApp.table.scoreText=new ScoreTexts(myApp.table,myApp.table.scale);
		}
		else{
			// Re-creation: the player is rebuilt under playerLock because the drawing code, the
			// engine and the handler read tb_me under the same lock.
			synchronized(myApp.playerLock){			
				this.tb_me= new TablePlayer(
						myApp.getOfflinePlayer().user_id,
						myApp.getOfflinePlayer().name,
						myApp.getOfflinePlayer().score,
						myApp.getOfflinePlayer().level,
						myApp.getOfflinePlayer().full_name,
						myApp.getOfflinePlayer().experience
				);
				
				this.tb_me.status=TablePlayer.PLAYER;
				this.tb_me.prev_level_experience=LevelCalculator.calculatePreviousLevelExperience(this.tb_me.experience);
				this.tb_me.next_level_experience=LevelCalculator.calculateNextLevelExperience(this.tb_me.experience);
				this.tb_me.score_rounded=FormatMoney.formatLong(this.tb_me.score);
				this.tb_me.seat=0;
				this.tb_me.bet=0;
				this.tb_me.bet_rounded="0";
				this.tb_me.cards1=new ArrayList<Card>();
				this.tb_me.cards2=new ArrayList<Card>();		
				
				// Without a table there is nothing to restore or draw, so the activity is finished
				// and no threads are started.
				if(myApp==null || myApp.table==null){
					((GameBoardOffline)getContext()).finish();
					return;
				}
				
				// The dealer starts empty here; cards are added only when a hand is restored.
				myApp.table.motherTP=new TablePlayer(TablePlayer.MOTHER);
				myApp.table.motherTP.seat=-1;
					
				// A positive savedBet is taken as the bet to restore.
				if(myApp.savedBet>0){
					curr_bet=myApp.savedBet;
					curr_bet_rounded=FormatMoney.formatLong(curr_bet);
				}
				
				//restore a hand that was in progress
				if(myApp.table.gc.player_state!=PLAYER_NOT_BET){
					// A hand is restored only in the PLAYER state with both savedDealerHand and savedHand1
					// set. Every other case goes back to betting.
					if(myApp.table.gc.player_state==PLAYER){
						
						if(myApp.savedDealerHand!=null && myApp.savedHand1!=null ){
							
							// The saved shoe replaces the current one so later hits continue from
							// where the saved hand stopped.
							myApp.table.gc.shoe=myApp.savedShoe;							
							if(myApp.savedHand1!=null){
								tb_me.hand_playing=myApp.savedHandPlaying;
								tb_me.insurance=myApp.savedInsurance;
								tb_me.is_double=myApp.savedIsDouble;
								tb_me.hand1=myApp.savedHand1;			
								
								// Rebuilds cards two characters at a time: "0813" becomes "08" as
								// card 1 and "13" as card 2.
								int card_i=0;
								String remainingCards=myApp.savedHand1;
								while(remainingCards.length()>0){
									String cardCode=remainingCards.substring(0, 2);
									card_i++;
									
									Card cd=new Card(
										myApp.table,
										tb_me,	
										false,
										true,
										cardCode,
										1,
										card_i,
										GameBoardOffline.screenWidth,
										0,
										myApp.table.place_coord[tb_me.seat][0],myApp.table.place_coord[tb_me.seat][1],
										cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
										context,
										cardImageIds.get(cardCode),
										0,
										CSTEPS
									);
									
									tb_me.cards1.add(cd);					
									
									if(remainingCards.length()==2){
										break;
									}
									else{
										remainingCards=remainingCards.substring(2,remainingCards.length());
									}				
								}								
								// calculateValues(1) refreshes the hand-1 totals that the double,
								// split and auto-stand checks read.
								tb_me.calculateValues(1);
							}
													
							if(myApp.savedHand2!=null){
								tb_me.hand2=myApp.savedHand2;							
								
								int card_i=0;
								String remainingCards=myApp.savedHand2;
								while(remainingCards.length()>0){
									String cardCode=remainingCards.substring(0, 2);
									card_i++;
									
									Card cd=new Card(
										myApp.table,
										tb_me,	
										false,
										true,
										cardCode,
										2,
										card_i,
										GameBoardOffline.screenWidth,
										0,
										myApp.table.place_coord[tb_me.seat][0],myApp.table.place_coord[tb_me.seat][1],
										cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
										context,
										cardImageIds.get(cardCode),
										0,
										CSTEPS
									);
									
									tb_me.cards2.add(cd);					
									
									if(remainingCards.length()==2){
										break;
									}
									else{
										remainingCards=remainingCards.substring(2,remainingCards.length());
									}
									
								}
								tb_me.calculateValues(2);
							}
													
							if(myApp.savedDealerHand!=null){
								myApp.table.motherTP.hand1=myApp.savedDealerHand;			
								
								int card_i=0;
								String remainingCards=myApp.savedDealerHand;
								while(remainingCards.length()>0){
									String cardCode=remainingCards.substring(0, 2);
									card_i++;
									
									Card cd;
									
									// With exactly two dealer cards the second is restored face
									// down as "-1" with no image, as during a live deal; longer
									// dealer hands are restored face up.
									if(card_i==2 && myApp.table.motherTP.hand1.length()==4){
										//the dealer's second card stays face down
										cd=new Card(
											myApp.table,
											myApp.table.motherTP,	
											false,
											true,
											"-1",
											1,
											card_i,
											GameBoardOffline.screenWidth,
											0,
											myApp.table.mother_coord[0],myApp.table.mother_coord[1],
											cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
											context,
											-1,
											0,
											CSTEPS
										);
										
										card_i++;
									}
									else{
										cd=new Card(
											myApp.table,
											myApp.table.motherTP,	
											false,
											true,
											cardCode,
											1,
											card_i,
											GameBoardOffline.screenWidth,
											0,
											myApp.table.mother_coord[0],myApp.table.mother_coord[1],
											cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
											context,
											cardImageIds.get(cardCode),
											0,
											CSTEPS
										);
									}
									
									myApp.table.motherTP.cards1.add(cd);					
									
									if(remainingCards.length()==2){
										break;
									}
									else{
										remainingCards=remainingCards.substring(2,remainingCards.length());
									}
								}								
								
								// Recounts the dealer's totals with false, the same argument DEAL
								// uses while the hole card is still down.
								myApp.table.motherTP.calculateMotherValues(false);
							}												  
						}
						else{
							myApp.table.gc.player_state=PLAYER_NOT_BET;
						}
					}
					else{
						myApp.table.gc.player_state=PLAYER_NOT_BET;
					}
				}
				
				// The saved shoe and hands are consumed once: they are cleared whether or not the
				// hand was restored.
				myApp.savedShoe=null;
				myApp.savedDealerHand=null;
				myApp.savedHand1=null;
				myApp.savedHand2=null;				
			}
		}
		
		// The empty block only waits until any other holder of myApp.networkLock lets go.
		synchronized (myApp.networkLock) {
		}
		// Threads are created only when missing; surfaceDestroyed nulls both, so a returning
		// surface starts new ones.
		if(drawThread==null){
			drawThread=new DrawThread(holder,mHandler);
			drawThread.start();
		}
		
		if(engineDaemon==null){
			engineDaemon=new EngineDaemon();
			engineDaemon.start();
		}
		
		// Shows the buttons that fit the current state, for a fresh table or for a restored hand.
		synchronized(myApp.playerLock){
			createControls(tb_me,false,myApp.table.gc.player_state);
		}	
		
		// isSurfaceCreated becomes true only at the end, so the next creation takes the restore
		// branch.
		synchronized(myApp.giftLock){
			this.isSurfaceCreated=true;
		}
	}

	/**
	 * Size changes are ignored; layout is computed once in surfaceCreated.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	
	}

	/**
	 * Stops both threads before the surface goes away: the draw flag and the daemon's destroyed
	 * flag are set first, then each thread is joined, retrying on interruption, so neither is
	 * still running once this returns.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry=true;
		boolean retryEngine=true;
		
		if(drawThread!=null){
			drawThread.setRunning(false);
		}	
		
		if(engineDaemon!=null){
			engineDaemon.destroy();
		}
		
		if(drawThread!=null){
			while (retry) {
		        try {
		        	drawThread.join();
		        	retry = false;
		        } catch (InterruptedException e) {
		        	// try again
		        }
		    }
		}
		
		if(engineDaemon!=null){
			while (retryEngine) {
		        try {
		        	engineDaemon.join();
		        	retryEngine = false;
		        } catch (InterruptedException e) {
		        	// try again
		        }
		    }
		}
		
		drawThread = null;		
		engineDaemon = null;		
		
		// The card lists are dropped with the surface; drawCards skips null lists and the
		// re-creation branch builds new ones.
		if(tb_me!=null){
			tb_me.cards1.clear();
			tb_me.cards2.clear();
			tb_me.cards1=null;
			tb_me.cards2=null;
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

	/**
	 * Claims every key event it is given.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return true;
	}
	
	/**
	 * Offers the touch to each button in touchButtons order and stops at the first that takes it;
	 * returning true keeps the rest of the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.touchButtons!=null){
			for (TouchButton btn : touchButtons) {
				if(btn.onTouch(event)){
					break;
				}
			}
		}
		return true;
	}
	
	/**
	 * Builds the animated Card for the next card of the dealer or of the hand being played. With
	 * given_card null it draws from the shoe, records the code in the hand and removes two
	 * characters from the front of the shoe; with a code given it only builds the Card.
	 */
	public Card generateHitCard(Table table,TablePlayer tp,String given_card){
		Card card=null;
		
		if(tp.status==TablePlayer.MOTHER){
			if(given_card==null){
				given_card=table.gc.getHitCard();
				tp.inCardMother(given_card);
				
				//take the card off the shoe
				table.gc.setShoe(table.gc.shoe.substring(2, table.gc.shoe.length()));	
			}
			// The position in the hand is the card count of the hand string, two characters per
			// card: a six-character hand gives 3.
			card=new Card(
					table,
					tp,	
					true,							
					true,
					given_card,
					1,
					tp.hand1.length()/2,							
					GameBoardOffline.screenWidth,
					0,
					table.mother_coord[0],table.mother_coord[1],
					cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
					context,
					cardImageIds.get(given_card),
					0,
					CSTEPS);			
		}
		else{
			// hand_playing 1 adds to hand 1; any other value adds to the split hand.
			if(tp.hand_playing==1){
				if(given_card==null){
					given_card=table.gc.getHitCard();					
					tp.inCardHand(given_card, 1);
					
					table.gc.setShoe(table.gc.shoe.substring(2, table.gc.shoe.length()));
				}
				
				card=new Card(
						table,
						tp,	
						true,							
						true,
						given_card,
						1,
						tp.hand1.length()/2,							
						GameBoardOffline.screenWidth,
						0,
						table.place_coord[tp.seat][0],table.place_coord[tp.seat][1],
						cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
						context,
						cardImageIds.get(given_card),
						0,
						CSTEPS
				);
			}								
			else{
				if(given_card==null){
					given_card=table.gc.getHitCard();
					
					tp.inCardHand(given_card, 2);
					
					table.gc.setShoe(table.gc.shoe.substring(2, table.gc.shoe.length()));
				}
				
				card=new Card(
						table,
						tp,	
						true,							
						true,
						given_card,
						2,
						tp.hand2.length()/2,							
						GameBoardOffline.screenWidth,
						0,
						table.place_coord[tp.seat][0],table.place_coord[tp.seat][1],
						cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
						context,
						cardImageIds.get(given_card),
						0,
						CSTEPS
				);
			}					
		}
		
		return card;
	}
	
	/**
	 * Records the new visibility at once, so the next createControls sees it, and posts cmd 114 to
	 * apply it on the handler thread.
	 */
	public void setVisibility(int view, int visibility){
		table_buttons[view]=visibility;
		Message msg=mHandler.obtainMessage();
		Bundle data = new Bundle();		
		data.putInt("view", view);
		data.putInt("cmd", 114);
		data.putInt("visibility", visibility);
		msg.setData(data);				
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Posts cmd 133; state 10 marks the button inactive, any other value active.
	 */
	public void setState(int view, int state){
		Message msg=mHandler.obtainMessage();
		Bundle data = new Bundle();		
		data.putInt("view", view);
		data.putInt("cmd", 133);
		data.putInt("state", state);
		msg.setData(data);				
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Works out which buttons the player should see for engine_state and posts only the changes,
	 * using table_buttons as the record of what is shown. Every caller in this class holds
	 * myApp.playerLock.
	 */
	public void createControls(TablePlayer player,boolean have_user,int engine_state){
		// Any call clears the level-up star mark left by cmd 123.
		if(this.table_buttons[STAR_ANIMATE]==View.VISIBLE){
			this.setVisibility(STAR_ANIMATE, View.INVISIBLE);
		}		
		
		// With have_user set or no player, only the exit button is ensured and nothing else
		// changes.
		if(have_user || player==null){
			if(this.table_buttons[EXITB]==View.INVISIBLE){
		  		this.setVisibility(EXITB, View.VISIBLE);
			}					
			return;
		}
		
		if(engine_state==PLAYER_NOT_BET){
			//betting: hide the play buttons, show the chips, deal and clear
			if(this.table_buttons[HITB]==View.VISIBLE){
				this.setVisibility(HITB, View.INVISIBLE);
			}
			if(this.table_buttons[STANDB]==View.VISIBLE){
				this.setVisibility(STANDB, View.INVISIBLE);
			}
			if(this.table_buttons[SPLITB]==View.VISIBLE){
				this.setVisibility(SPLITB, View.INVISIBLE);
			}
			if(this.table_buttons[DOUBLEB]==View.VISIBLE){
				this.setVisibility(DOUBLEB, View.INVISIBLE);
			}
			if(this.table_buttons[EXITB]==View.INVISIBLE){
				this.setVisibility(EXITB, View.VISIBLE);
			}
			if(this.table_buttons[CHIP1B]==View.INVISIBLE){
				this.setVisibility(CHIP1B, View.VISIBLE);
			}
			if(this.table_buttons[CHIP2B]==View.INVISIBLE){
				this.setVisibility(CHIP2B, View.VISIBLE);
			}
			if(this.table_buttons[CHIP3B]==View.INVISIBLE){
				this.setVisibility(CHIP3B, View.VISIBLE);
			}
			if(this.table_buttons[CHIP4B]==View.INVISIBLE){
				this.setVisibility(CHIP4B, View.VISIBLE);
			}
			if(this.table_buttons[DEALB]==View.INVISIBLE){
				this.setVisibility(DEALB, View.VISIBLE);
			}
			if(this.table_buttons[CLEARB]==View.INVISIBLE){
				this.setVisibility(CLEARB, View.VISIBLE);
			}
			if(this.table_buttons[INSURANCE_YESB]==View.VISIBLE){
				this.setVisibility(INSURANCE_YESB, View.INVISIBLE);
			}
			if(this.table_buttons[INSURANCE_NOB]==View.VISIBLE){
				this.setVisibility(INSURANCE_NOB, View.INVISIBLE);
			}
		}									 
		else if(engine_state==PLAYER){
			//insurance is offered while the dealer shows an ace on a fresh two-card hand
			if(player.insurance==0
			&& (myApp.table.motherTP!=null) 
			&& (myApp.table.motherTP.hand1!=null)
			&& (player.cards1.size()==2)
			&& (player.hand2==null)
			&& (myApp.table.motherTP.hand1.length()==4)
			&& (myApp.table.motherTP.h1==1)
			&& (player.score>=curr_bet/2l)
			){
				// insurance 0 means not yet answered, 1 taken, 2 declined. The offer also needs a
				// two-card unsplit hand, a two-card dealer hand whose counted value is 1 and a
				// score covering curr_bet/2; while it shows, the play buttons keep their previous
				// visibility.
				if(this.table_buttons[INSURANCE_YESB]==View.INVISIBLE){
					this.setVisibility(INSURANCE_YESB, View.VISIBLE);
				}
								
				if(this.table_buttons[INSURANCE_NOB]==View.INVISIBLE){
					this.setVisibility(INSURANCE_NOB, View.VISIBLE);
				}
			}
			else{
				if(this.table_buttons[INSURANCE_YESB]==View.VISIBLE){
					this.setVisibility(INSURANCE_YESB, View.INVISIBLE);
				}
								
				if(this.table_buttons[INSURANCE_NOB]==View.VISIBLE){
					this.setVisibility(INSURANCE_NOB, View.INVISIBLE);
				}
							
				if(this.table_buttons[EXITB]==View.INVISIBLE){
					this.setVisibility(EXITB, View.VISIBLE);
				}
											
				// Outside the insurance offer split is shown; whether it can be pressed is set by
				// setState below.
				if(this.table_buttons[SPLITB]==View.INVISIBLE){
					this.setVisibility(SPLITB, View.VISIBLE);
				}						
				
				// Split is enabled only for an unsplit two-card hand that canSplit allows, with a
				// score covering another full stake.
				if(player.canSplit
				&& player.cards1.size()==2
				&& player.hand2==null
				&& player.score>=curr_bet
				){
					setState(SPLITB_STATE, 1);
				}
				else{
					setState(SPLITB_STATE, 10);
				}
				
				if(this.table_buttons[HITB]==View.INVISIBLE){
					this.setVisibility(HITB, View.VISIBLE);
				}
				
				if(this.table_buttons[STANDB]==View.INVISIBLE){
					this.setVisibility(STANDB, View.VISIBLE);
				}
				
				if(this.table_buttons[DOUBLEB]==View.INVISIBLE){
					this.setVisibility(DOUBLEB, View.VISIBLE);
				}
								
				// Double is enabled only on hand 1 of an unsplit two-card hand, with a score
				// covering another stake, or 1.5 stakes once insurance was taken. Example: stake
				// 100 needs a score of 100, or 150 with insurance.
				if(player.hand_playing==1 && 
				(player.hand2==null) &&
				(player.hand1!=null && player.hand1.length()==4) &&
				(
						(
							(player.insurance==0 || player.insurance==2 ) && 
							player.score>=curr_bet
						)
						||
						(
							(player.insurance==1) &&
							(player.score>=((curr_bet*3l)/2l))
						)
				)
				){
					setState(DOUBLEB_STATE, 1);
				}
				else{
					setState(DOUBLEB_STATE, 10);						
				}
			}	 		 					 
		}
		else{
			// Any other state, such as the dealer's play, hides every button from HITB onward,
			// including the star mark and the fourth chip, and keeps exit visible.
			for(int b=HITB;b<this.table_buttons.length;b++){
				if(this.table_buttons[b]==View.VISIBLE) {
		  			this.setVisibility(b, View.INVISIBLE);
		  		}
			}			
			if(this.table_buttons[EXITB]==View.INVISIBLE){
				this.setVisibility(EXITB, View.VISIBLE);
			}
		}
	}
	
	/**
	 * Plays out the dealer and prepares the settlement for display: payouts go into
	 * score_to_increase and experience_to_increase, per-hand result texts are set and the chip
	 * animation paths are computed. Nothing is paid here; drawTableStatusUpdate applies the
	 * results once the animations finish.
	 */
	public void playMother(boolean reveal,Table table,int delayIndex){
		// true recounts with the hole card included, after the caller has turned it face up.
		table.motherTP.calculateMotherValues(true);
		int hitCount=0;
		//the dealer draws to 17
		while(table.motherTP.h1<17 && table.motherTP.h1A<=0 || table.motherTP.h1A<17 && table.motherTP.h1A>0){
			// Each drawn card starts cardDelayStep later than the one before; callers pass
			// delayIndex 2 so the first hit follows the hole-card flip. The loop hits while the
			// soft total is positive and under 17, or, without a soft total, while the hard total
			// is under 17. Example: ace and 6 gives soft 17, so the dealer stands.
			Card card=generateHitCard(table,table.motherTP,null);
			card.delay=cardDelayStep*delayIndex;
			table.motherTP.cards1.add(card);
			delayIndex++;
			hitCount++;
		}
		
		// All animation and payout fields are cleared before the results are added up, since tb_me
		// carries them from frame to frame.
		int gameResult=this.tb_me.getGameResult(1,table.motherTP);
		this.tb_me.chips_animate_mother_in=0;
		this.tb_me.chips_animate_mother_in_value=0;
		this.tb_me.chips_animate_mother_in_value_str=null;
		this.tb_me.chips_animate_mother_out=0;
		this.tb_me.chips_animate_mother_out_value=0;
		this.tb_me.chips_animate_mother_out_value_str=null;
		this.tb_me.chips_animate_user_in=0;
		this.tb_me.chips_animate_user_in_value=0;
		this.tb_me.chips_animate_user_in_value_str=null;
		this.tb_me.chips_animate_start=0;
		this.tb_me.experience_to_increase=0;
		this.tb_me.score_to_increase=0;
		// levelFactor scales every experience gain of this hand.
		int levelFactor=LevelCalculator.calculateLevelFactor(this.tb_me.experience);
		
		// A result of -1 skips hand 1 entirely.
		if(gameResult!=-1){
			// The stake returning to the player is counted first; the result below decides what
			// the dealer adds or takes.
			this.tb_me.chips_animate_user_in_value+=curr_bet;
			if(this.tb_me.is_double==1){
				this.tb_me.chips_animate_user_in_value+=curr_bet;
			}
			if(gameResult==TablePlayer.BLACKJACK){
				// Blackjack returns the stake plus 3 to 2: stake 100 gives 150 + 100 = 250, with
				// the 150 moving in from the dealer.
				this.tb_me.score_to_increase+=curr_bet*3/2+curr_bet;
				this.tb_me.experience_to_increase+=LevelCalculator.calculateExperienceGain(curr_bet*3/2,levelFactor,false)+1;
				this.tb_me.hand1_score=getContext().getString(R.string.plus)+FormatMoney.formatLong(curr_bet*3/2);
				this.tb_me.chips_animate_mother_in_value+=curr_bet*3/2;
				this.tb_me.chips_animate_mother_in=1;
				myApp.offTotalWins+=1;
				myApp.saveLong("off_total_wins", myApp.offTotalWins);
			}
			else if(gameResult==TablePlayer.WIN){
				long bet=curr_bet;
				if(this.tb_me.is_double==1){
					bet+=curr_bet;
				}
				this.tb_me.experience_to_increase+=LevelCalculator.calculateExperienceGain(bet,levelFactor,false)+1;
				// A win returns twice the stake played: stake 100 doubled gives bet 200 and 400
				// back.
				this.tb_me.score_to_increase+=bet+bet;
				this.tb_me.hand1_score=getContext().getString(R.string.plus)+FormatMoney.formatLong(bet);
				this.tb_me.chips_animate_mother_in=1;
				this.tb_me.chips_animate_mother_in_value+=bet;
				myApp.offTotalWins+=1;
				myApp.saveLong("off_total_wins", myApp.offTotalWins);
			}
			else if(gameResult==TablePlayer.LOOSE || gameResult==TablePlayer.BUST){
				long bet=curr_bet;
				if(this.tb_me.is_double==1){
					bet+=curr_bet;
				}
				// A loss or bust returns nothing; the stake is passed as a negative amount to the
				// experience gain and moves to the dealer.
				this.tb_me.experience_to_increase+=LevelCalculator.calculateExperienceGain(-bet,levelFactor,false);
				this.tb_me.hand1_score=getContext().getString(R.string.minus)+FormatMoney.formatLong(bet);
				this.tb_me.chips_animate_mother_out_value+=bet;
				this.tb_me.chips_animate_mother_out=1;
				myApp.offTotalLoses+=1;
				myApp.saveLong("off_total_loses", myApp.offTotalLoses);
			}
			else{
				long bet=curr_bet;
				if(this.tb_me.is_double==1){
					bet+=curr_bet;
				}
				// Any other result is a push: the stake comes back and the chips simply return to
				// the player.
				this.tb_me.experience_to_increase+=LevelCalculator.calculateExperienceGain(bet,levelFactor,true);
				this.tb_me.score_to_increase+=bet;
				this.tb_me.hand1_score=getContext().getString(R.string.push);
				this.tb_me.chips_animate_user_in=1;
			}
		}
		
		// The split hand settles on curr_bet; its stake is added to the returning chips before its
		// result is known.
		if(this.tb_me.hand2!=null){
			this.tb_me.chips_animate_user_in_value+=curr_bet;
			int gameResult2=this.tb_me.getGameResult(2,table.motherTP);
			if(gameResult2!=-1){
				if(gameResult2==TablePlayer.WIN){
					this.tb_me.experience_to_increase+=LevelCalculator.calculateExperienceGain(curr_bet,levelFactor,false)+1;
					this.tb_me.score_to_increase+=curr_bet+curr_bet;
					this.tb_me.hand2_score=getContext().getString(R.string.plus)+FormatMoney.formatLong(curr_bet);
					this.tb_me.chips_animate_mother_in_value+=curr_bet;
					this.tb_me.chips_animate_mother_in=1;
				}
				else if(gameResult2==TablePlayer.LOOSE || gameResult2==TablePlayer.BUST){
					this.tb_me.experience_to_increase+=LevelCalculator.calculateExperienceGain(-curr_bet,levelFactor,false);
					this.tb_me.hand2_score=getContext().getString(R.string.minus)+FormatMoney.formatLong(curr_bet);
					this.tb_me.chips_animate_mother_out_value+=curr_bet;
					this.tb_me.chips_animate_mother_out=1;
				}
				else{
					this.tb_me.experience_to_increase+=LevelCalculator.calculateExperienceGain(curr_bet,levelFactor,true);
					this.tb_me.score_to_increase+=curr_bet;
					this.tb_me.hand2_score=getContext().getString(R.string.push);
					this.tb_me.chips_animate_user_in=1;
				}
			}
		}
		
		// Insurance pays 2 to 1 when the dealer has blackjack: stake 100 means 50 insured, and 50
		// + 100 = 150 comes back. Otherwise the 50 goes to the dealer.
		if(this.tb_me.insurance==1){
			this.tb_me.chips_animate_user_in_value+=curr_bet/2;
			if(this.tb_me.getMotherGameInsuranceResult(table.motherTP)==TablePlayer.BLACKJACK){
				this.tb_me.score_to_increase+=curr_bet/2+curr_bet;
				this.tb_me.ins_score="+"+FormatMoney.formatLong(curr_bet);
				this.tb_me.chips_animate_mother_in_value+=curr_bet;
				this.tb_me.chips_animate_mother_in=1;
			}
			else{
				this.tb_me.ins_score="-"+FormatMoney.formatLong(curr_bet/2);
				this.tb_me.chips_animate_mother_out_value+=curr_bet/2;
				this.tb_me.chips_animate_mother_out=1;
			}
		}
		
		//net the chips moving to and from the dealer
		if(this.tb_me.chips_animate_mother_in==1 && this.tb_me.chips_animate_mother_out==1){
			// Chips paid by the dealer and chips taken by the dealer are netted so only one dealer
			// animation runs. Example: after a split, hand 1 wins 100 and hand 2 loses 100; both
			// sides are 100, neither dealer animation runs, and the 200 of stakes slide back,
			// matching a score_to_increase of 200.
			if(this.tb_me.chips_animate_mother_in_value>this.tb_me.chips_animate_mother_out_value){
				this.tb_me.chips_animate_mother_in_value=this.tb_me.chips_animate_mother_in_value-this.tb_me.chips_animate_mother_out_value;
				this.tb_me.chips_animate_mother_out=0;
				this.tb_me.chips_animate_mother_in=1;
				this.tb_me.chips_animate_user_in=1;
				this.tb_me.chips_animate_user_in_value+=this.tb_me.chips_animate_mother_in_value;
			}
			else if(this.tb_me.chips_animate_mother_out_value==this.tb_me.chips_animate_mother_in_value){
				this.tb_me.chips_animate_mother_in=0;
				this.tb_me.chips_animate_mother_out=0;
				this.tb_me.chips_animate_user_in=1;
			}
			else{
				this.tb_me.chips_animate_mother_out_value=this.tb_me.chips_animate_mother_out_value-this.tb_me.chips_animate_mother_in_value;
				this.tb_me.chips_animate_mother_out=1;
				this.tb_me.chips_animate_mother_in=0;
				this.tb_me.chips_animate_user_in=1;
				this.tb_me.chips_animate_user_in_value-=this.tb_me.chips_animate_mother_out_value;
			}
		}
		else if(this.tb_me.chips_animate_mother_in==1){
			this.tb_me.chips_animate_user_in=1;
			this.tb_me.chips_animate_user_in_value+=this.tb_me.chips_animate_mother_in_value;
		}
		else if(this.tb_me.chips_animate_mother_out==1){
			// Only losses: what the dealer takes is removed from the returning chips. A single
			// lost stake of 100 leaves 100 - 100 = 0, so no chips move to the player.
			this.tb_me.chips_animate_user_in_value-=this.tb_me.chips_animate_mother_out_value;
			if(this.tb_me.chips_animate_user_in_value>0){
				this.tb_me.chips_animate_user_in=1;
			}
		}
		
		// Chip moves take twice as many frames as a card slide. Each path array holds its start
		// point at index steps-1 and its end point at 0, since drawTableStatusUpdate counts the
		// counters down from steps.
		int steps=CSTEPS*2;
		if(this.tb_me.chips_animate_user_in==1){
			this.tb_me.chips_animate_user_in=steps;
			this.tb_me.steps_x_chips_animate_user_in_coord=new int[steps];
			this.tb_me.steps_y_chips_animate_user_in_coord=new int[steps];
			// Bet spot to the player's stack: y moves by equal steps and x is read off the line y
			// = a*x + b, with a = chips_anim[0][0][0] and b = chips_anim[0][0][1].
			int stepY=(table.place_chips_user_position_coord[0][1]-table.place_chips_bet_position_coord[0][0][1])/steps;
			int idx=steps-1;
			for(int s=0;s<steps;s++){
				if(s==0){
					this.tb_me.steps_x_chips_animate_user_in_coord[idx]=table.place_chips_bet_position_coord[0][0][0];
					this.tb_me.steps_y_chips_animate_user_in_coord[idx]=table.place_chips_bet_position_coord[0][0][1];
				}
				else if(s==steps-1){
					this.tb_me.steps_x_chips_animate_user_in_coord[idx]=table.place_chips_user_position_coord[0][0];
					this.tb_me.steps_y_chips_animate_user_in_coord[idx]=table.place_chips_user_position_coord[0][1];
				}
				else{
					this.tb_me.steps_y_chips_animate_user_in_coord[idx]=this.tb_me.steps_y_chips_animate_user_in_coord[idx+1]+stepY;
					this.tb_me.steps_x_chips_animate_user_in_coord[idx]=(int)((int)(this.tb_me.steps_y_chips_animate_user_in_coord[idx]-table.chips_anim[0][0][1])/table.chips_anim[0][0][0]);
				}
				idx--;
			}
		}
		
		if(this.tb_me.chips_animate_mother_in==1){
			this.tb_me.chips_animate_mother_in=steps;
			this.tb_me.steps_x_chips_animate_mother_in_coord=new int[steps];
			this.tb_me.steps_y_chips_animate_mother_in_coord=new int[steps];
			// From x 0 to the bet spot: x moves by equal steps of the bet x divided by steps, and
			// y comes from y = c*x + d with c = chips_anim[0][0][2] and d = chips_anim[0][0][3].
			int stepX=table.place_chips_bet_position_coord[0][0][0]/steps;
			int idx=steps-1;
			for(int s=0;s<steps;s++){
				if(s==0){
					this.tb_me.steps_x_chips_animate_mother_in_coord[idx]=0;
					this.tb_me.steps_y_chips_animate_mother_in_coord[idx]=table.place_chips_bet_position_coord[0][0][1];
				}
				else if(s==steps-1){
					this.tb_me.steps_x_chips_animate_mother_in_coord[idx]=table.place_chips_bet_position_coord[0][0][0];
					this.tb_me.steps_y_chips_animate_mother_in_coord[idx]=table.place_chips_bet_position_coord[0][0][1];
				}
				else{
					this.tb_me.steps_x_chips_animate_mother_in_coord[idx]=this.tb_me.steps_x_chips_animate_mother_in_coord[idx+1]+stepX;
					this.tb_me.steps_y_chips_animate_mother_in_coord[idx]=(int)((int)(table.chips_anim[0][0][2]*this.tb_me.steps_x_chips_animate_mother_in_coord[idx])+table.chips_anim[0][0][3]);
				}
				idx--;
			}
		}
		
		if(this.tb_me.chips_animate_mother_out==1){
			this.tb_me.chips_animate_mother_out=steps;
			this.tb_me.steps_x_chips_animate_mother_out_coord=new int[steps];
			this.tb_me.steps_y_chips_animate_mother_out_coord=new int[steps];
			// From the bet spot back along the same line, ending above the top edge by one scaled
			// chip width.
			int stepX=table.place_chips_bet_position_coord[0][0][0]/steps;
			int s=0;
			int idx=steps-1;
			while(s<steps){
				if(s==0){
					this.tb_me.steps_x_chips_animate_mother_out_coord[idx]=table.place_chips_bet_position_coord[0][0][0];
					this.tb_me.steps_y_chips_animate_mother_out_coord[idx]=table.place_chips_bet_position_coord[0][0][1];
				}
				else if(s==steps-1){
					this.tb_me.steps_x_chips_animate_mother_out_coord[idx]=table.place_chips_bet_position_coord[0][0][1];
					this.tb_me.steps_y_chips_animate_mother_out_coord[idx]=-(int)(GameApp.gameResources.chips_bet.getWidth()*table.scale);
				}
				else{
					this.tb_me.steps_x_chips_animate_mother_out_coord[idx]=this.tb_me.steps_x_chips_animate_mother_out_coord[idx+1]-stepX;
					this.tb_me.steps_y_chips_animate_mother_out_coord[idx]=(int)((int)(table.chips_anim[0][0][2]*this.tb_me.steps_x_chips_animate_mother_out_coord[idx])+table.chips_anim[0][0][3]);
				}
				s++;
				idx--;
			}
		}
		
		// Labels are built only for positive amounts; a zero leaves the text null.
		if(this.tb_me.chips_animate_mother_in_value>0){
			this.tb_me.chips_animate_mother_in_value_str=FormatMoney.formatLong(this.tb_me.chips_animate_mother_in_value);
		}
		if(this.tb_me.chips_animate_mother_out_value>0){
			this.tb_me.chips_animate_mother_out_value_str=FormatMoney.formatLong(this.tb_me.chips_animate_mother_out_value);
		}
		if(this.tb_me.chips_animate_user_in_value>0){
			this.tb_me.chips_animate_user_in_value_str=FormatMoney.formatLong(this.tb_me.chips_animate_user_in_value);
		}
		// A level up is flagged now but applied when the chip animations end.
		if(this.tb_me.level<LevelCalculator.calculateLevel(this.tb_me.experience+this.tb_me.experience_to_increase)){
			this.tb_me.is_level_up=1;
		}
		// Results wait until the last dealer card has landed. Example: cardDelayStep 15 and two
		// hits at 30 and 45 frames leave delayIndex 4, so 60 frames.
		this.tb_me.delay=cardDelayStep*delayIndex;
	}
	
	/**
	 * Paces DrawThread to a target frame rate by tracking how far real time runs ahead of or
	 * behind the ideal frame schedule.
	 */
	class FPSTimer {
	    private double frameInterval;
	    private double timeDebt;
	    private long lastFrameTime;
	    private int targetFps;
	 
	    public FPSTimer(int targetFps) {
	        this.targetFps = targetFps;
	        reset();
	    }
	 
	    /**
	     * frameInterval is in seconds: 60 fps gives about 0.0167.
	     */
	    public void reset() {
	        this.frameInterval = 1.0d / targetFps; 
	        this.lastFrameTime = SystemClock.elapsedRealtime();
	        this.timeDebt = 0.0;
	    }
	 
	    /**
	     * Adds the time since the last call to the debt and subtracts one frame. Behind by up to
	     * one frame it returns false so a frame is skipped; behind by more it resets the schedule
	     * and draws; ahead it sleeps off the difference. Example: 5 ms since the last call at 60
	     * fps leaves a debt of -0.0117 s, so it sleeps 11 ms and returns true.
	     */
	    public boolean waitForFrame() {
	    	boolean frameReady = true;
	        long now = SystemClock.elapsedRealtime();
	        long dt = now - lastFrameTime;
	        lastFrameTime = now;
	        timeDebt += dt / 1000.0;
	        timeDebt -= frameInterval;
	        if (timeDebt > 0.0) {
	            if (timeDebt > frameInterval) {
	                reset();
	            } else {
	            	frameReady=false;
	            }
	        } else {
	            try {
					Thread.sleep((long)(-timeDebt*1000.0));
				} catch (InterruptedException e) {}
	        }
	        return frameReady;
	    }
	}
	
	//draw thread
	public class DrawThread extends Thread {
		/**
		 * volatile so setRunning from the surface callbacks is seen by the loop on this thread.
		 */
		private volatile boolean running = true;
		private SurfaceHolder surfaceHolder;
		/**
		 * The view's handler, passed in by surfaceCreated; every cross-thread message from the
		 * draw loop goes through it.
		 */
		private Handler mHandler;
		private Paint paint;
		private TextPaint textPaint;
		
		public DrawThread(SurfaceHolder surfaceHolder, Handler mHandler) {
			this.surfaceHolder = surfaceHolder;
			this.mHandler=mHandler;	
			this.paint=new Paint();
			this.textPaint = new TextPaint();
		}

		public void setRunning(boolean run) {
			running = run;
		}
		
		public boolean isRunning(){
			return this.running;
		}		

		/**
		 * Draws frames until running is cleared by surfaceDestroyed or by a failed doDraw, and
		 * measures the frame rate about once a second.
		 */
		@Override
		public void run() {
			Canvas c;
			boolean timeForFrame=true;
			long startTime;
			long finishTime;
			int frameCount=0;
			
			startTime = SystemClock.elapsedRealtime();
			// Makes the exit button visible as soon as drawing starts.
			if(GameBoardViewOffline.this.table_buttons[EXITB]==View.INVISIBLE){
				this.setVisibility(EXITB, View.VISIBLE);
			}
			
			FPSTimer fps_t=new FPSTimer(60);
			
			while(running){						
				if(timeForFrame){
					c=null;
					try{
						c=surfaceHolder.lockCanvas(null);				
						synchronized (surfaceHolder) {
							// Drawing runs under the holder's lock and doDraw's own playerLock; a
							// false result ends the loop after this frame.
							if(!doDraw(c)){
								setRunning(false);
							}
						}
						frameCount++;
					}catch(Exception ee){
						Log.e("error",""+ee.toString());
						ee.printStackTrace(System.err);
					}finally{
						if (c!=null) {
							surfaceHolder.unlockCanvasAndPost(c);
						}
					}
				}
				// When the timer reports the loop is behind, the next pass skips drawing.
				timeForFrame = fps_t.waitForFrame();	
				
				finishTime = SystemClock.elapsedRealtime();
			    if (finishTime-startTime > 1000) {
			        // Example: 58 frames in 1004 ms gives about 57.8 fps.
			        fps = frameCount * 1000 / ((double)finishTime - startTime);
			        //average the frame rate over 10 seconds and tune the animation steps to it
			        if(fpsSamples<10){
			        	fpsSum=fpsSum+((int)fps);
			        	fpsSamples++;
			        }
			        else{			        	
			        	// Ten one-second samples are averaged, then the step counts are retuned so
			        	// motion keeps about the same duration. Example: an average of 60 gives
			        	// (60*9)/20 = 27 frames per card slide and idleDelay 180; at 30 fps it
			        	// gives 13.
			        	fpsSum=fpsSum/fpsSamples;
			        	CSTEPS=CSTEPS_SPLIT=CSTEPS_RECOVER=cardDelayStep=(fpsSum*9)/20;
			        	idleDelay=fpsSum*3;
			        	fpsSamples=0;
			        	fpsSum=0;
			        }			        
			        startTime=finishTime;
			        frameCount=0;
			    }
			}
		}
		
		/**
		 * Posts cmd 132 so the deal outcome check runs on the handler thread.
		 */
		public void sendMessageSecondCardIsFinished(int user_seat){
			Message msg=mHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("cmd", 132);
			data.putInt("user_seat", user_seat);
			msg.setData(data);				
			mHandler.sendMessage(msg);			
		}
		
		/**
		 * Advances and draws every card of both hands by one frame. A card waits out its delay,
		 * then moves (mode 1 along its precomputed path, mode 2 as a flip, mode 3 upward on the
		 * split hand), then stays drawn at its end point. Landing also triggers the auto-stand,
		 * blackjack sound and second-card checks.
		 */
		private void drawCards(TablePlayer player,Table Table,Canvas c){
			for(int i=0;player.cards1!=null && i<player.cards1.size();i++){
				Card card=player.cards1.get(i);
				if(card.is_animated && card.delay==0){	
					if(card.mode==1){
						// Landing frame: the last path point is skipped and the card is drawn at
						// its end point instead.
						if(card.step==card.steps_total-1){
							card.is_animated=false;
							// Codes starting with '-' are face down and use cardBack.
							if(card.card.charAt(0)=='-'){
								cardBack.setBounds(card.ex, card.ey, card.ex+card.width, card.ey+card.height);
								cardBack.draw(c);
							}
							else{
								card.image.setBounds(card.ex,card.ey,card.ex+card.width,card.ey+card.height);
								card.image.draw(c);
							}						
							// Auto-stand on 21 for the seated player's undoubled hand, checked on
							// the third and later cards, or on the second card after a split; a
							// two-card 21 on the deal is left to cmd 132.
							if(player.seat==Table.gc.who_is_playing && player.is_double==0 && (player.h1==21 || player.h1A==21) && (i>1 || (i==1 && player.cards2.size()==1))){
								Log.d("DEBUG", "do the autostand for hand 1");
								EngineMessage msg=new EngineMessage(EngineMessage.STAND);
								engineDaemon.enqueue(msg);
							}
							// Seat -1 is the dealer's seat set in surfaceCreated: the second of
							// two dealt dealer cards landing triggers cmd 132.
							if( player.hand1!=null &&
									player.seat==-1 && 
									player.hand1!=null && 
									player.hand1.length()==4 && i==1
							){
								this.sendMessageSecondCardIsFinished(player.seat);
							}		
							
							// h1 11 with h1A 21 on two cards is an ace plus a ten-value card.
							if(	i==1 && player.hand2==null && player.hand1!=null && 
								player.hand1.length()==4 &&
								player.h1==11 && player.h1A==21
							){
								BlackJackResources.getSoundManager().playSound(BlackJackSound.BLACKJACK_SOUND);
							}
						}
						else{
							// Each frame takes the next point of the precomputed path.
							card.cx=card.steps_x_coord[card.step];
							card.cy=card.steps_y_coord[card.step];
							if(card.card.charAt(0)=='-'){
								cardBack.setBounds(card.cx, card.cy, card.cx+card.width, card.cy+card.height);
								cardBack.draw(c);
							}
							else{
								card.image.setBounds(card.cx,card.cy,card.cx+card.width,card.cy+card.height);
								card.image.draw(c);
							}
							
							// The deal sound plays once, on the first moving frame.
							if(card.step==0){
								sendSoundMessage(BlackJackSound.SOUND_CARD);
							}
							card.step++;
						}								
					}
					else if(card.mode==2){
						//flip: slide out face down, slide back face up
						if((card.steps_total-card.step)>(card.steps_total/2)){
							// Example with steps_total 10: frames 0 to 4 slide right by a tenth of
							// the width each, face down; frames 5 to 9 slide back showing
							// cardFlipBack, clamped at ex; frame 10 lands face up.
							card.cx=card.cx+card.width/10;
						}
						else if((card.steps_total-card.step)>=1){
							card.cx=card.cx-card.width/10;
							if(card.cx<card.ex) card.cx=card.ex;
						}
						else{
							card.cx=card.ex;
							card.is_animated=false;
							card.mode=1;
							// Once the hole card is face up the dealer's totals are recounted with
							// it.
							Table.motherTP.calculateMotherValues(true);
							if(
									player.hand2==null && player.hand1!=null && 
									player.hand1.length()==4 &&
									player.h1==21 && player.h1A==-1
							){
								BlackJackResources.getSoundManager().playSound(BlackJackSound.BLACKJACK_SOUND);
							}
						}
						
						if((card.steps_total-card.step)>(card.steps_total/2)){
							cardBack.setBounds(card.cx, card.cy, card.cx+card.width, card.cy+card.height);
							cardBack.draw(c);
						}
						else if((card.steps_total-card.step)>=1){
							cardFlipBack.setBounds(card.cx, card.cy, card.cx+card.width, card.cy+card.height);
							cardFlipBack.draw(c);
						}
						else{
							card.image.setBounds(card.cx,card.cy,card.cx+card.width,card.cy+card.height);
							card.image.draw(c);
						}
						
						if(card.step==0){
							sendSoundMessage(BlackJackSound.SOUND_CARD_FLIP);
						}
						card.step++;
					}								
				}
				else if(card.is_animated && card.delay>0){
					// While waiting, a flip card stays drawn face down at its end point; a waiting
					// deal card is not drawn yet.
					card.delay--;
					if(card.mode==2){
						cardBack.setBounds(card.ex, card.ey, card.ex+card.width, card.ey+card.height);
						cardBack.draw(c);
					}
				}
				else{
					// Settled card, drawn at its end point.
					if(card.card.charAt(0)=='-'){
						cardBack.setBounds(card.ex, card.ey, card.ex+card.width, card.ey+card.height);
						cardBack.draw(c);
					}
					else{
						card.image.setBounds(card.ex,card.ey,card.ex+card.width,card.ey+card.height);
						card.image.draw(c);
					}
				}
				player.cards1.set(i, card);
			}
			
			// Cards of the split hand are always drawn with their own image.
			for(int i=0;player.cards2!=null && i<player.cards2.size();i++){
				Card card=player.cards2.get(i);
				if(card.is_animated && card.delay==0){			
					if(card.mode==1){//horizontal movement
						if(card.step==card.steps_total-1){
							card.is_animated=false;
							card.image.setBounds(card.ex,card.ey,card.ex+card.width,card.ey+card.height);
							card.image.draw(c);
							//auto stand on 21 for the second hand
							if(player.seat==Table.gc.who_is_playing && (player.h2==21 || player.h2A==21)){
								EngineMessage msg=new EngineMessage(EngineMessage.STAND);
								engineDaemon.enqueue(msg);
							}	
						}
						else{
							card.cx=card.steps_x_coord[card.step];
							card.cy=card.steps_y_coord[card.step];
							card.image.setBounds(card.cx,card.cy,card.cx+card.width,card.cy+card.height);
							card.image.draw(c);
							if(card.step==0){
								sendSoundMessage(BlackJackSound.SOUND_CARD);
							}
							card.step++;
						}																										
					}								
					else if(card.mode==3){//vertical movement
						// Moves up by height/steps_total per frame, then snaps to the seat
						// position and becomes a settled card.
						if((card.steps_total-card.step)>=1){
							card.cy=card.cy-card.height/card.steps_total;
						}
						else{
							card.ey=card.cy=Table.place_coord[player.seat][1];
							card.ex=card.cx=Table.place_coord[player.seat][0];
							card.is_animated=false;
							card.mode=1;	
							sendSoundMessage(BlackJackSound.SOUND_CARD_FLIP);
						}						
						card.image.setBounds(card.cx,card.cy,card.cx+card.width,card.cy+card.height);
						card.image.draw(c);	
						card.step++;
					}
				}
				else if(card.is_animated && card.delay>0){
					// A waiting card of the split hand is not drawn until its delay ends.
					card.delay--;
				}
				else{
					card.image.setBounds(card.ex,card.ey,card.ex+card.width,card.ey+card.height);
					card.image.draw(c);
				}
				player.cards2.set(i, card);
			}
		}
		
		/**
		 * hand 1 and 2 draw those hands' result texts; any other value draws the insurance result.
		 */
		private void drawScores(TablePlayer player,Table Table,Canvas c,int hand){
			if(hand==1){
				myApp.table.scoreText.finalScoreNormalDraw(player, c);
			}
			else if(hand==2){
				myApp.table.scoreText.finalScoreSplitDraw(player, c);
			}
			else{
				myApp.table.scoreText.finalInsuranceDraw(player, c);
			}
		}
		
		/**
		 * Draws the running total of the cards that have landed. The player's hand 1 and the
		 * dealer are recounted from the card codes; hand 2 uses h2 and h2A.
		 */
		private void drawHandTotal(TablePlayer player,Table Table,Canvas c,int hand){
			Paint paint = new Paint();
			paint.setColor(-13312);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.FILL);						
			paint.setTextSize(14*GameBoardOffline.density);
			paint.setAntiAlias(true);
			
			if(player.status!=TablePlayer.MOTHER){
				if(hand==1){
					int hand1SoftTotal=0;
					int hand1Total=0;
					for(int i=0;i<player.cards1.size();i++){
						Card card=player.cards1.get(i);
						// Cards still moving are left out, so the total grows as cards land.
						if(card.is_animated){
							continue;
						}
						// Rank from the code, with tens and faces counted as 10: "09" gives 10,
						// "10" gives 11 and so 10, "13" gives 1.
						int card_val=(Integer.parseInt(card.card)%13)+1;
						if(card_val>=10) card_val=10;
						hand1Total=hand1Total+card_val;
						// The first ace opens a soft total ten higher; later cards add to both.
						// Example: ace then 5 gives 6 and 16; a 9 makes 15 and 25, so the soft
						// total is dropped to -1 and stays dropped.
						if(card_val==1 && hand1SoftTotal==0){
							hand1SoftTotal=hand1Total+10;
						}
						else if(hand1SoftTotal>0){
							hand1SoftTotal=card_val+hand1SoftTotal;							
						}
						
						if(hand1SoftTotal>21){//no soft total any more
							hand1SoftTotal=-1;
						}
					}					
					
					// Shown as " 6/16 " while a soft total exists, else as " 15 ".
					if(hand1Total!=0){
						String total_str="";
						if(hand1SoftTotal>0){							
							total_str=" "+hand1Total+"/"+hand1SoftTotal+" ";
						}
						else{
							total_str=" "+hand1Total+" ";							
						}
						
						// A two-card ace plus ten-value hand shows BJ instead of the number.
						if(			player.hand2==null &&
									player.hand1!=null && 
									player.hand1.length()==4 &&
									player.h1==11 && player.h1A==21
						){
							myApp.table.scoreText.offScoreNormalDraw(player, " BJ ", c);						
						}
						else{
							myApp.table.scoreText.offScoreNormalDraw(player, total_str, c);
						}
					}
				}
				else{									
					String total_str="";
					if(player.h2A>0){							
						total_str=" "+player.h2+"/"+player.h2A+" ";
					}
					else{
						total_str=" "+player.h2+" ";
					}
					
					myApp.table.scoreText.offScoreSplitDraw(player, total_str, c);
				}
			}
			else if(player.status==TablePlayer.MOTHER){						
				int hand1SoftTotal=0;
				int hand1Total=0;
				for(int i=0;i<player.cards1.size();i++){
					Card card=player.cards1.get(i);
					int cw=card.width;
					int ch=card.height;
					
					if(card.is_animated){
						continue;
					}
					// A face-down card has code "-1": (-1 % 13) + 1 = 0, so it adds nothing to the
					// dealer's shown total.
					int card_val=(Integer.parseInt(card.card)%13)+1;
					if(card_val>=10) card_val=10;
					hand1Total=hand1Total+card_val;
					if(card_val==1 && hand1SoftTotal==0){
						hand1SoftTotal=hand1Total+10;
					}
					else if(hand1SoftTotal>0){
						hand1SoftTotal=card_val+hand1SoftTotal;							
					}
					
					if(hand1SoftTotal>21){//no soft total any more
						hand1SoftTotal=-1;
					}
					
					//the dealer stands on a soft 17 to 21
					if(hand1SoftTotal>=17 && hand1SoftTotal<=21) {
						// A soft 17 to 21 is shown as that one number: ace and 6 shows " 17 ", not
						// " 7/17 ".
						hand1Total=hand1SoftTotal;
						hand1SoftTotal=-1;						
					}
				}
				
				if(hand1Total!=0){
					String total_str="";
					if(hand1SoftTotal>0){							
						total_str=" "+hand1Total+"/"+hand1SoftTotal+" ";
					}
					else{
						total_str=" "+hand1Total+" ";
					}
					
					// A dealer two-card 21 shows BJ.
					if(		player.hand2==null &&
							player.hand1!=null && 
							player.hand1.length()==4 &&
							player.h1==21
					){
						myApp.table.scoreText.offScoreMotherDraw(player, " BJ ", c);
					}
					else{
						myApp.table.scoreText.offScoreMotherDraw(player, total_str, c);
					}
				}
			}
		}
		
		/**
		 * Same as the outer setVisibility, called from the draw thread.
		 */
		public void setVisibility(int view, int visibility){			
			GameBoardViewOffline.this.table_buttons[view]=visibility;
			Message msg=mHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("view", view);
			data.putInt("cmd", 114);
			data.putInt("visibility", visibility);
			msg.setData(data);				
			mHandler.sendMessage(msg);
		}
		
		/**
		 * Draws one frame of the player and dealer and steps the end-of-hand sequence: result
		 * texts, chip animations, settlement of level, score and experience, a pause, then
		 * NEXT_HAND. Runs under myApp.playerLock from doDraw.
		 */
		public void drawTableStatusUpdate(
				Table Table,
				Canvas c,
				int engine_state,
				Paint paint
		){
			// Works on a local reference written back near the end; the engine thread can only
			// replace tb_me between frames, since it needs playerLock too.
			TablePlayer tb_me=GameBoardViewOffline.this.tb_me;
			drawCards(tb_me,Table,c);
			
			// The badge marks which split hand is being played: its bottom edge sits at mid-height
			// of the seat area for hand 2 and at the bottom for hand 1.
			if(tb_me.hand2!=null && tb_me.hand_playing==2){	
				int x=(int)(Table.place_coord[tb_me.seat][0]-(handBadge.getIntrinsicWidth()*Table.scale));
				int y=(int)(Table.place_coord[tb_me.seat][1]+(Table.place_height/2)-(handBadge.getIntrinsicHeight()*Table.scale)-(2*GameBoardOffline.density));
				
				handBadge.setBounds(
						x,
						y,
						(int)(handBadge.getIntrinsicWidth()*Table.scale)+x,
						(int)(handBadge.getIntrinsicHeight()*Table.scale)+y
				);
				handBadge.draw(c);
			}
			else if(tb_me.hand2!=null && tb_me.hand_playing==1){					
				int x=(int)(Table.place_coord[tb_me.seat][0]-(handBadge.getIntrinsicWidth()*Table.scale));
				int y=(int)(Table.place_coord[tb_me.seat][1]+Table.place_height-handBadge.getIntrinsicHeight()*Table.scale-(2*GameBoardOffline.density));
				
				handBadge.setBounds(
						x,
						y,
						(int)(handBadge.getIntrinsicWidth()*Table.scale)+x,
						(int)(handBadge.getIntrinsicHeight()*Table.scale)+y
				);
				handBadge.draw(c);
			}
			
			if(tb_me.hand1!=null && tb_me.cards1.size()>0){
				drawHandTotal(tb_me,Table,c,1);												
			}
			if(tb_me.hand2!=null && tb_me.cards2.size()>0){
				drawHandTotal(tb_me,Table,c,2);
			}
			
			// The insurance bitmap is drawn to the right of the bet chips, vertically centred on
			// them.
			if(tb_me.insurance==1){				
				c.save();
                float center_ins_x=Table.place_chips_bet_position_coord[0][tb_me.seat][0]+(GameApp.gameResources.chips_bet.getWidth()*Table.scale);
                float center_ins_y=Table.place_chips_bet_position_coord[0][tb_me.seat][1];
                c.translate(center_ins_x, (GameApp.gameResources.chips_bet.getHeight()-GameApp.gameResources.ins.getHeight())*0.5f*Table.scale+center_ins_y);
                c.scale(Table.scale, Table.scale);                
                c.drawBitmap(GameApp.gameResources.ins, 0f,0f,null);
                c.restore();
			}
			
			if(	tb_me.hand1_score!=null || 
				tb_me.hand2_score!=null || 
				tb_me.ins_score!=null
			){
				// Results show only after the dealer's last card; tb_me.delay counts down in the
				// else branch below.
				if(tb_me.delay==0){
					if(tb_me.hand1_score!=null){
						drawScores(tb_me,Table,c,1);
					}
					if(tb_me.hand2_score!=null){
						drawScores(tb_me,Table,c,2);
					}
					if(tb_me.ins_score!=null){
						drawScores(tb_me,Table,c,3);
					}
					
					paint.setStrokeWidth(2);									
					paint.setStyle(Paint.Style.FILL);						
					paint.setTextSize(12*GameBoardOffline.density);
					paint.setColor(-13312);						
					paint.setAntiAlias(true);
					
					// Dealer payments slide in first; user-in and mother-out start only once
					// mother_in reaches 0 and may then run in the same frames. chips_animate_start
					// hides the static bet stack.
					if(tb_me.chips_animate_mother_in>0){
						tb_me.chips_animate_mother_in--;
						myApp.table.playerBet.animateMotherIn(c, tb_me);
					}
					
					if(tb_me.chips_animate_mother_in==0 && tb_me.chips_animate_user_in>0){
						tb_me.chips_animate_start=1;					
						tb_me.chips_animate_user_in--;
						myApp.table.playerBet.animateUserIn(c, tb_me);
					}
					
					if(tb_me.chips_animate_mother_in==0 && tb_me.chips_animate_mother_out>0){
						tb_me.chips_animate_start=1;
						tb_me.chips_animate_mother_out--;
						myApp.table.playerBet.animateMotherOut(c, tb_me);
					}
					
					// Settlement runs once both animations are done; it repeats every frame, but
					// each amount is zeroed after its first use.
					if(tb_me.chips_animate_user_in==0 && tb_me.chips_animate_mother_out==0){
						boolean level_up_started=false;
						// is_level_up is consumed here, so the bonus check below sees
						// level_up_started only in this one frame.
						if(tb_me.is_level_up==1){
							tb_me.is_level_up=0;
							tb_me.level_up_started=1;
							level_up_started=true;
							
							//the animation for the level up
							Message msg_alert = mHandler.obtainMessage();				    				
				  			Bundle data_alert = new Bundle();
				  			data_alert.putInt("cmd", 123);
				  			msg_alert.setData(data_alert);
				  			mHandler.sendMessage(msg_alert);
						}
						
						// The total payout goes to the saved score through cmd 111 and is zeroed
						// so it is sent once.
						if(tb_me.score_to_increase!=0){
							Message msg = mHandler.obtainMessage();				    				
			    			Bundle data = new Bundle();
			    			data.putInt("cmd", 111);
			    			if(tb_me.score_to_increase>0){
			    				data.putLong("plus_diff", tb_me.score_to_increase);
			    			}
			    			else{
			    				data.putLong("min_diff", tb_me.score_to_increase);
			    			}			    			
			    			msg.setData(data);
			    			mHandler.sendMessage(msg);
			    			
			    			tb_me.score_to_increase=0;
						}						
		    			
		    			// Experience, level bounds and level are written to tb_me and to the saved
		    			// profile together.
		    			if(tb_me.experience_to_increase>0){
			    			myApp.getOfflinePlayer().experience= (tb_me.experience=tb_me.experience+tb_me.experience_to_increase);
							myApp.getOfflinePlayer().prev_level_experience= (tb_me.prev_level_experience=LevelCalculator.calculatePreviousLevelExperience(tb_me.experience));
							myApp.getOfflinePlayer().next_level_experience= (tb_me.next_level_experience=LevelCalculator.calculateNextLevelExperience(tb_me.experience));
							myApp.getOfflinePlayer().level= (tb_me.level=LevelCalculator.calculateLevel(tb_me.experience));
							
							//bonus chips on reaching certain levels
							if(level_up_started && (tb_me.level==10 || tb_me.level==28 || tb_me.level==118 || tb_me.level==298 || tb_me.level==1198)){
								// The bonus fires only when this frame's level-up lands exactly on
								// one of these levels; a jump past one earns nothing.
								long bonus=0;
					  			if(tb_me.level==10){
					  				bonus=10000;
					  			}
					  			else if(tb_me.level==28){
					  				bonus=30000;
					  			}
					  			else if(tb_me.level==118){
					  				bonus=70000;
					  			}
					  			else if(tb_me.level==298){
					  				bonus=150000;
					  			}
					  			else if(tb_me.level==1198){
					  				bonus=400000;
					  			}
								Message msg = mHandler.obtainMessage();				    				
					  			Bundle data = new Bundle();
					  			data.putInt("cmd", 112);
					  			data.putLong("plus_diff", bonus);
					  			msg.setData(data);
					  			mHandler.sendMessage(msg);
							}
							
							//update level
							tb_me.level=GameBoardViewOffline.this.tb_me.level;
							
							//send to the interface
							Message msg = mHandler.obtainMessage();				    				
			  				// Cmd 125 saves experience and level and redraws the progress bar.
			  				Bundle data = new Bundle();
			  				data.putInt("cmd", 125);
			  				msg.setData(data);
			  				mHandler.sendMessage(msg);
			    			
							curr_bet_rounded=FormatMoney.formatLong(curr_bet);
							// Pause before the next hand, in frames: CSTEPS 27 gives 81, about
							// 1.35 s at 60 fps. It is set to this only when experience went up.
							tb_me.delay_extra_offline=CSTEPS*3;
			    			tb_me.experience_to_increase=0;
		    			}
		    			
	    				// The displayed score gets the returning chips; the saved score was
	    				// already credited by cmd 111.
	    				if(tb_me.chips_animate_user_in_value>0 || tb_me.chips_animate_mother_out_value>0){
	    					if(tb_me.chips_animate_user_in_value>0){
	    						tb_me.score+=tb_me.chips_animate_user_in_value;
					    		tb_me.score_rounded=FormatMoney.formatLong(tb_me.score);
	    					}		    					
	    					
	    					sendSoundMessage(BlackJackSound.SOUND_CHIPS_TO_STACK);
		  					  					
		  					tb_me.chips_animate_user_in_value=0;
		  					tb_me.chips_animate_mother_out_value=0;
		  				}
	    				
	    				if(tb_me.delay_extra_offline==0){	    					
	    					//pause over, start the next hand
	    					Message msg_auto = mHandler.obtainMessage();
							Bundle data_auto = new Bundle();
							data_auto.putInt("cmd", 181);
							msg_auto.setData(data_auto);
							mHandler.sendMessage(msg_auto);
							
							// The next hand is queued once: the counter is parked at -1 so later
							// frames neither re-send nor count down.
							engineDaemon.enqueue(new EngineMessage(EngineMessage.NEXT_HAND));
							tb_me.delay_extra_offline=-1;
	    				}
	    				else{
	    					if(tb_me.delay_extra_offline>0){
	    						tb_me.delay_extra_offline--;
	    					}	    					
	    				}
					}
				}
				else{
					// Counts down the wait for the last dealer card.
					if(tb_me.delay>0)	tb_me.delay--;
				}
			}
			
			// The bet stack shows until a result animation starts.
			if(tb_me.chips_animate_start==0 && curr_bet>0){
				myApp.table.playerBet.draw(tb_me, c, curr_bet_rounded);			
			}		
			
			GameBoardViewOffline.this.tb_me=tb_me;
			
			// The dealer is drawn after the player, and its total is recounted every frame.
			if(Table.motherTP.hand1!=null && Table.motherTP.cards1.size()>0){
				drawCards(Table.motherTP,Table,c);				
				drawHandTotal(Table.motherTP,Table,c,1);
			}
			
			//draw the buttons
			if(engine_state==PLAYER_NOT_BET){
		  		// Buttons are drawn by player state only: the betting set while betting, the play
		  		// set and insurance buttons during the turn, none otherwise.
		  		GameApp.gameResources.bet_middle.draw(c);
		  		deal_t.draw(c);
		  		clear_t.draw(c);
		  		chip1_t.draw(c);
		  		chip2_t.draw(c);
		  		chip3_t.draw(c);
		  		chip4Button.draw(c);
			}
			else if(engine_state==PLAYER){
				// The insurance panel shows only while the yes button is visible.
				if(ins_yes_t.getVisible()){
					synchronized (ins_yes_t.lock) {
						insuranceBackground.draw(c);
					}
	  			}		  			
	  			ins_yes_t.draw(c);
	  			ins_no_t.draw(c);
	  			
	  			split_t.draw(c);
	  			stand_t.draw(c);
	  			double_t.draw(c);
	  			hit_t.draw(c);					  			
			}
			
			myApp.table=Table;
		}
		
		/**
		 * Draws the background and then the frame under playerLock; returns false on any
		 * exception, which stops the draw thread.
		 */
		protected boolean doDraw(Canvas c){
			boolean done=false;
			try{
				tableBackground.draw(c);			
				synchronized (myApp.playerLock) {
					drawTableStatusUpdate(myApp.table,c,myApp.table.gc.player_state,this.paint);				
					done=true;
				}
			}catch(Exception e){
				e.printStackTrace();
				done=false;
			}			
			return done;			
		}
	}
	
	/**
	 * Single consumer of game actions. Producers on any thread call enqueue; run takes messages
	 * oldest first and each branch of handleEvent takes myApp.playerLock, so an action's table
	 * changes do not interleave with a frame being drawn.
	 */
	public class EngineDaemon extends Thread{
		private final Object lock=new Object();
		/**
		 * Set by destroy or by an uncaught error; checked by the loop and by enqueue.
		 */
		private boolean destroyed = false;
		/**
		 * Pending messages, changed only while holding lock.
		 */
		private final Vector<EngineMessage> events = new Vector<EngineMessage>();

		public boolean isDestroyed() {
			return destroyed;
		}
		
		/**
		 * Drops pending messages and wakes the loop so it sees destroyed and exits; a message
		 * already being handled still finishes.
		 */
		public void destroy() {
			destroyed = true;
			synchronized (lock) {
				events.removeAllElements();
				lock.notify();
			}
		}
		
		/**
		 * Drops pending messages without stopping; NEXT_HAND uses it to discard actions left over
		 * from the finished hand.
		 */
		public void empty() {
			synchronized (lock) {
				events.removeAllElements();
				lock.notify();
			}
		}
		
		/**
		 * Ignored after destroy or with a null message.
		 */
		public void enqueue(EngineMessage msg) {
			if (destroyed) return;
			if (msg == null) return;

			synchronized (lock) {
				events.addElement(msg);
				lock.notify();
			}
		}

		/**
		 * One message per pass: it is taken under the lock and handled outside it, so enqueue is
		 * not held up by a long handler.
		 */
		@Override
		public void run() {
			try {
				while (!destroyed) {
					EngineMessage m = null;

					// take the oldest message
					synchronized (lock) {
						if (events.size() > 0) {
							m = events.elementAt(0);
							events.removeElementAt(0);							
						}
					}

					if (m != null) {
						this.handleEvent(m);
					}

					// wait until notified or timed out
					synchronized (lock) {
						if (events.size() == 0) {
							try {
								// Sleeps until enqueue or destroy notifies, or for at most 2 s,
								// then rechecks destroyed.
								lock.wait(2000);
							} catch (InterruptedException e) {
								Log.w("WARN", "Thread Sr interrupted while idle.", e);
							}
						}
					}
				}
			} catch (Throwable t) {
				// An uncaught error marks the daemon destroyed, so later enqueue calls are
				// dropped.
				destroyed = true;
				Log.e("ERROR", "Thread Sr destroyed by Exception.", t);
				t.printStackTrace();
			}
		}
		
		/**
		 * Splits a two-card unsplit hand: the first card stays as hand 1 and the second is rebuilt
		 * as the first card of hand 2. Example: hand1 "0808" becomes hand1 "08" and hand2 "08".
		 * Any other hand is left unchanged.
		 */
		private void splitHand(Table table,TablePlayer player){
			if (player.hand1!=null && player.cards1.size()==2 && player.hand1.length()==4 && player.hand2==null ){
				String remainingCards=player.hand1;
				int k=0;
				while(remainingCards.length()>0){
					String cardCode=remainingCards.substring(0, 2);
					// k counts pairs: 0 is the first card, 1 the second.
					if(k==1){
						Card cd=new Card(
							table,
							player,	
							true,
							true,
							cardCode,
							1,
							2,
							GameBoardOffline.screenWidth,
							0,
							table.place_coord[player.seat][0],table.place_coord[player.seat][1],
							cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
							context,
							cardImageIds.get(cardCode),
							0,
							CSTEPS
						);
						cd.setSplit();
						cd.hand=2;
						
						player.cards2.add(cd);
						player.hand2=cardCode;
						player.calculateValues(2);
					}
					else{
						//the second card moves to the new hand
						player.cards1.remove(1);						
						player.hand1=cardCode;
						player.calculateValues(1);									
					}					
					
					if(remainingCards.length()==2){
						break;
					}
					else{
						remainingCards=remainingCards.substring(2,remainingCards.length());
					}
					k++;
				}										
			}						
		}
		
		/**
		 * Applies one game action on the engine thread; each branch takes myApp.playerLock while
		 * it changes the table.
		 */
		private void handleEvent(EngineMessage m){
			// Starts a fresh round: tb_me is rebuilt from the saved profile, so the credited score
			// and experience carry over, the dealer's cards are cleared and play returns to
			// betting.
			if(m.type==EngineMessage.NEXT_HAND){
				synchronized (myApp.playerLock) {
					tb_me= new TablePlayer(
							myApp.getOfflinePlayer().user_id,
							myApp.getOfflinePlayer().name,
							myApp.getOfflinePlayer().score,
							myApp.getOfflinePlayer().level,
							myApp.getOfflinePlayer().full_name,
							myApp.getOfflinePlayer().experience);
					
					tb_me.status=TablePlayer.PLAYER;
					tb_me.prev_level_experience=LevelCalculator.calculatePreviousLevelExperience(tb_me.experience);
					tb_me.next_level_experience=LevelCalculator.calculateNextLevelExperience(tb_me.experience);
					tb_me.score_rounded=FormatMoney.formatLong(tb_me.score);
					tb_me.seat=0;
					tb_me.bet=0;
					tb_me.bet_rounded="0";
					
					tb_me.insurance=0;
					tb_me.cards1=new ArrayList<Card>();
					tb_me.cards2=new ArrayList<Card>();
					myApp.table.motherTP.cards1.clear();
					myApp.table.motherTP.cards2.clear();
					
					// The stake is kept for the next round but capped at the score: stake 500 with
					// 300 left becomes 300.
					if(curr_bet>tb_me.score){
						curr_bet=tb_me.score;
						curr_bet_rounded=FormatMoney.formatLong(curr_bet);
					}										
					
					//reshuffle every 4 rounds
					roundsSinceShuffle++;
					// Every fourth round a new shoe is shuffled.
					if(roundsSinceShuffle==4){
						roundsSinceShuffle=0;
						myApp.table.gc.shuffledShoe();
					}
					myApp.table.gc.player_state=PLAYER_NOT_BET;
					createControls(tb_me,false,myApp.table.gc.player_state);
				}
				// Runs after the lock is released and drops any actions queued during the finished
				// hand.
				empty();
			}
			else if(m.type==EngineMessage.DEAL){
				synchronized (myApp.playerLock) {
					// The player's two cards are the first four characters of the shoe and the
					// dealer's the last four.
					tb_me.hand1=myApp.table.gc.shoe.substring(0, 4);
					tb_me.hand_playing=1;
					
					//the dealer's cards come from the end of the shoe
					myApp.table.motherTP.hand1=
					myApp.table.gc.shoe.substring(myApp.table.gc.shoe.length()-4, myApp.table.gc.shoe.length());
					
					// Both are cut off the shoe: a 40-character shoe keeps its middle 32.
					myApp.table.gc.shoe=myApp.table.gc.shoe.substring(4, myApp.table.gc.shoe.length()-4);
					
					int card_i=0;
					
					// Cards alternate player, dealer, player, dealer with delays of 0, 1, 2 and 3
					// times cardDelayStep, so they land one after another.
					for(int i=1;i<=2;i++){						
						String cardCode="";
						if(tb_me.hand1!=null && tb_me.hand1.length()==4){
							if(i==1){
								cardCode=tb_me.hand1.substring(0, 2);
							}
							else{
								cardCode=tb_me.hand1.substring(2, 4);
							}
							
							Card cd=new Card(
								myApp.table,
								tb_me,	
								true,
								true,
								cardCode,
								1,
								i,
								GameBoardOffline.screenWidth,
								0,
								myApp.table.place_coord[0][0],
								myApp.table.place_coord[0][1],
								cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
								context,
								cardImageIds.get(cardCode),
								cardDelayStep*card_i,
								CSTEPS
							);
							card_i++;
							tb_me.cards1.add(cd);
						}
						if(myApp.table.motherTP!=null &&  myApp.table.motherTP.hand1!=null && myApp.table.motherTP.hand1.length()==4){
							Card cd;
							if(i==1){
								cardCode=myApp.table.motherTP.hand1.substring(0, 2);
								
								cd=new Card(
									myApp.table,
									myApp.table.motherTP,	
									true,
									true,
									cardCode,
									1,
									i,
									GameBoardOffline.screenWidth,
									0,
									myApp.table.mother_coord[0],
									myApp.table.mother_coord[1],
									cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
									context,
									cardImageIds.get(cardCode),
									cardDelayStep*card_i,
									CSTEPS
								);
							}
							else{
								// The hole card is created as "-1" with no image; its real code
								// stays in motherTP.hand1 until it is revealed.
								cardCode=myApp.table.motherTP.hand1.substring(2, 4);
								
								//the dealer's second card is dealt face down
								cd=new Card(
									myApp.table,
									myApp.table.motherTP,	
									true,
									true,
									"-1",
									1,
									i,
									GameBoardOffline.screenWidth,
									0,
									myApp.table.mother_coord[0],
									myApp.table.mother_coord[1],
									cardBack.getIntrinsicWidth(),cardBack.getIntrinsicHeight(),
									context,
									-1,
									cardDelayStep*card_i,
									CSTEPS
								);
							}
							
							card_i++;
							myApp.table.motherTP.cards1.add(cd);
						}						
					}
					
					// Dealer totals are counted with the hole card still down.
					myApp.table.motherTP.calculateMotherValues(false);
					
					tb_me.calculateValues(1);					
					
					// The player's turn begins; the controls are set when the dealer's second card
					// lands and cmd 132 runs.
					myApp.table.gc.player_state=PLAYER;				
				}
				
				myApp.offTotalGames+=1;
				myApp.saveLong("off_total_games", myApp.offTotalGames);
				
				//running average of the bet
				myApp.offAverageBet=((myApp.offAverageBet*(myApp.offTotalGames-1))+curr_bet)/myApp.offTotalGames;
				myApp.saveLong("off_total_draws", myApp.offAverageBet);
			}
			else if(m.type==EngineMessage.HIT){
				synchronized (myApp.playerLock) {					
					// The hand is read before the hit, since the branches below can switch
					// hand_playing to 2.
					int hand=tb_me.hand_playing;										
					Card cd=generateHitCard(myApp.table,tb_me,null);
					
					cd.delay=0;
					if(hand==1){
						tb_me.cards1.add(cd);
					}
					else{
						tb_me.cards2.add(cd);
					}					
					
					// A bust on the only hand or on hand 2 ends the turn; a bust on hand 1 of a
					// split moves play to hand 2; a double ends the turn after its one card.
					if(tb_me.hand_playing==1 && tb_me.h1>21 && tb_me.hand2==null && myApp.table.gc.player_state==PLAYER){
						myApp.table.gc.player_state=PLAYER_VIEWING_MOTHER;						
					}
					else if(tb_me.hand_playing==1 && tb_me.h1>21 && tb_me.hand2!=null && myApp.table.gc.player_state==PLAYER){
						tb_me.hand_playing=2;
					}
					else if(tb_me.hand_playing==2 && tb_me.h2>21 && myApp.table.gc.player_state==PLAYER){
						myApp.table.gc.player_state=PLAYER_VIEWING_MOTHER;
					}
					else if(m.doubleBet==true){
						//a double ends the turn after one card
						myApp.table.gc.player_state=PLAYER_VIEWING_MOTHER;
					}
					
					createControls(tb_me,false,myApp.table.gc.player_state);
					
					// When the turn has ended by bust or double, the hole card is turned up and
					// the dealer plays at once.
					if(
						(tb_me.h1>21 || tb_me.h2>21 || m.doubleBet) && 
						myApp.table.gc.player_state==PLAYER_VIEWING_MOTHER && 
						myApp.table.gc.player_state==PLAYER_VIEWING_MOTHER
						){
						
						try{
							if(myApp.table.motherTP.hand1!=null
								&& myApp.table.motherTP.hand1.length()==4	
								&& myApp.table.motherTP.cards1.size()==2
								){
									//reveal the dealer's face-down card
									Card second_card=myApp.table.motherTP.cards1.get(1);
									// The face-down Card takes its real code and image from
									// motherTP.hand1 and starts one delay step later.
									second_card.setCard(myApp.table.motherTP.hand1.substring(2, 4),context,cardImageIds.get(myApp.table.motherTP.hand1.substring(2, 4)));
									second_card.delay=cardDelayStep*1;
									second_card.setRecovered();
									myApp.table.motherTP.cards1.set(1, second_card);
								}
								
								playMother(true,myApp.table,2);
							}catch(Exception e){
								Log.e("ERROR","playMother Exception:::::"+e.toString());
							}
					}					
				}
			}
			else if(m.type==EngineMessage.STAND){
				synchronized (myApp.playerLock) {
					// A STAND outside the player's turn is dropped, which absorbs repeats from the
					// auto-stand checks.
					if(myApp.table.gc.player_state!=PLAYER){
						return;
					}
					// On hand 1 of a split, stand moves to hand 2 and the turn goes on.
					if(tb_me.hand_playing==1 && tb_me.hand2!=null){//move on to the second hand
						tb_me.hand_playing=2;
					}
					else{
						myApp.table.gc.player_state=PLAYER_VIEWING_MOTHER;
						createControls(tb_me,false,myApp.table.gc.player_state);
					}
					
					if(myApp.table.gc.player_state==PLAYER_VIEWING_MOTHER){
						try{
							if(myApp.table.motherTP.hand1!=null
									&& myApp.table.motherTP.hand1.length()==4
									&& myApp.table.motherTP.cards1.size()==2			
							){
								//reveal the dealer's face-down card
								Card second_card=myApp.table.motherTP.cards1.get(1);
								second_card.setCard(myApp.table.motherTP.hand1.substring(2, 4),context,cardImageIds.get(myApp.table.motherTP.hand1.substring(2, 4)));
								second_card.delay=cardDelayStep*1;
								second_card.setRecovered();
								myApp.table.motherTP.cards1.set(1, second_card);
							}
							
							playMother(true,myApp.table,2);
						}catch(Exception e)
						{
							Log.e("ERROR","playMother Exception:::::"+e.toString());
						}
					}
				}								
			}
			else if(m.type==EngineMessage.SPLIT){
				// splitHand checks the hand itself; the controls are refreshed either way.
				synchronized (myApp.playerLock) {
					splitHand(myApp.table,tb_me);
					createControls(tb_me,false,myApp.table.gc.player_state);
				}
			}
			else if(m.type==EngineMessage.INSURANCE){
				synchronized (myApp.playerLock) {
					// After the insurance answer, a dealer 21 ends the turn with a queued STAND;
					// otherwise the play controls are shown.
					if(myApp.table.motherTP!=null && myApp.table.motherTP.hand1!=null && myApp.table.motherTP.hasMother21()){
						EngineMessage mStand=new EngineMessage(EngineMessage.STAND);
						engineDaemon.enqueue(mStand);
					}
					else{
						createControls(tb_me,false,myApp.table.gc.player_state);
					}				
				}
			}
		}
	}
}
