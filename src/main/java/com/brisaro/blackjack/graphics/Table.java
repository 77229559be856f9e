/*
 * Holds the live state of one blackjack table (seated and joining players, the dealer's hand,
 * bets, gifts and the on-screen buttons) and paints it all on a Canvas each frame. A constructor
 * picks tournament or normal mode. Then init, or initOffline for a reduced setup, builds the
 * buttons and wires their clicks, and surfaceCreated lays them out from the screen size and scale.
 * This class never creates seatView, tableInfo, handler, engineDaemon, lruCache, tb_me or tb_info,
 * so they must be assigned before the methods that read them. draw advances every card, chip and
 * gift animation by one step per call, so animation speed follows the frame rate. Taps, finished
 * animations, sounds and button visibility all leave as Bundles with an integer "cmd" posted to
 * the handler, while automatic stands and bets go to the engine daemon's queue.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.activities.GameBoard;
import com.brisaro.blackjack.utilities.Constants;
import com.brisaro.common.CommonApplication;

import java.util.ArrayList;
import java.util.Hashtable;

import com.brisaro.common.util.FormatMoney;
import unnamed.EngineMessage;
import unnamed.LevelCalculator;
import com.brisaro.common.util.Log;

public class Table extends GraphicsNode {
    /**
     * Colours are built with Color.argb(alpha, red, green, blue), each from 0 to 255; alpha 127 is
     * about half opacity, 200 about 78 percent, and 0 makes TRANSPARENT_COLOR fully see-through.
     */
    public static final int TABLE_ID_BACKGROUND_COLOR = Color.argb(127, 50, 50, 50);
    public static final int TIMELEFT_COLOR_START = Color.argb(255, 0, 180, 0);
    public static final int SEAT_BACKGROUND_NORMAL_COLOR = Color.argb(200, 50, 50, 50);
    public static final int SEAT_BACKGROUND_WAITING_COLOR = Color.argb(127, 50, 50, 50);
    public static final int TRANSPARENT_COLOR = Color.argb(0, 0, 0, 0);

	/**
	 * Receives every message this class posts: clicks, sounds, visibility changes and animation
	 * events. It must be set through setHandler before any listener fires or draw runs, because
	 * every send calls obtainMessage on it.
	 */
	public Handler handler;

	public Rect temp_text_bounds = new Rect();
	public RectF temp_text_rect = new RectF();

	/**
	 * In tournament mode the constructor copies minBuyIn into fee; rounds and prize are only
	 * stored.
	 */
	public long fee;
	public int rounds;
	public long prize;

	public int place_width;
	public int place_height;
	public int place_down_height;

    // set when the NTP time synchronization succeeded
    public boolean ntpSuccess;

    // the engine deamon
    private EngineDaemon engineDaemon;

    // buttons
    public TouchNode[] touchButtons;

    // visibility state of the table buttons: 0 visible, 4 hidden
    public int[] table_buttons = {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};

    // seat buttons
    public SitButton sit_0;
    public SitButton sit_1;
    public SitButton sit_2;
    public SitButton sit_3;

    // send gift buttons
    public TouchButton send_gift_0;
    public TouchButton send_gift_1;
    public TouchButton send_gift_2;
    public TouchButton send_gift_3;


      // table info for status screen
    public TableInfoView tableInfo;

    public TourRoundView tourRoundView;

    public ShuffleInfoView shuffleInfo = null;

    // used to display all the players views for picture, name, bet, balance etc.
    public PlayerSeat[] seatView;

    public PlayerInfoView playerInfoViews;

    // the game configuration with the shoes etc
	public GameConfiguration gc;

	/**
	 * Draws the bet chips and runs the chip flights between dealer and players; created in init
	 * and initOffline and given the scale in surfaceCreated.
	 */
	public Bet playerBet;

    // the score text package used to display the player, user and mother scores
    public ScoreTexts scoreText;

    // the game buttons
    public ChipButton chip1_t;
    public ChipButton chip2_t;
    public ChipButton chip3_t;
    public ChipButton chip4_t;
    public TouchButton ins_yes_t;
    public TouchButton ins_no_t;
    public TouchButton hit_t;
    public TouchButton stand_t;
    public TouchButton split_t;
    public TouchButton double_t;
    public TouchButton clear_t;
    public TouchButton deal_t;
	
	// game players data
	public Hashtable<String, TablePlayer> players;
	/**
	 * Players still taking a seat, keyed like players by the decimal string of the seat number
	 * ("0" to "3"); for these, draw only hides the seat's sit button and draws the join view.
	 */
	public Hashtable<String, TablePlayer> players_to_join;
	public Hashtable<Long, Integer> players_seats;

	/**
	 * Queued virtual gifts per seat number; draw animates only the first gift in each list and
	 * removes it once it has finished and another is waiting.
	 */
	public Hashtable<Integer, ArrayList<VirtualGift>> gifts;
	public Hashtable<String, Float> gifts_animation_a_b;
	
	/**
	 * The dealer's hand. initOffline sets its seat to -1, and drawCards recognises dealer cards by
	 * seat -1.
	 */
	public TablePlayer motherTP;
	/**
	 * Null checks throughout treat a null tb_me as no local player at the table; tb_info is the
	 * profile whose score, currency, experience and level draw raises when payouts and gifts
	 * settle.
	 */
	public TablePlayer tb_me;
	public TablePlayer tb_info;

	// id of the Table
	public long id;
    /**
     * Number of seats looped over by surfaceCreated, draw and drawTableStatus as indices 0 to
     * seats-1; gift and sit buttons exist only for indices 0 to 3.
     */
    public int seats;
    public int seatsPlaying;
	public long minBuyIn;
	public long maxBuyIn;

    /**
     * Layout scale multiplied into button, chip and text sizes and positions; set by init or
     * initOffline.
     */
    public float scale;

    private Paint textPaint;
    private Paint bitmapPaint;

    private float factor = 0.6F;

    public ExitMenuGraphic exitM;
    public SoundsMenuGraphic soundsM;

    /**
     * Gift bitmaps keyed by gift id; a miss in draw triggers a one-time fetch request through the
     * handler.
     */
    public LruCache<Long, Bitmap> lruCache;
    
    public float[] mother_card_anim;
    public int[] mother_coord;
    
    public float[][] card_hand1_anim;
    public float[][] card_hand2_anim;
    public float[][][] chips_anim;
    
    public int[] right_cord;
    public int[][] counter_coord;
    public int[][] place_coord;
    public int[][] cycle_coord;
    public int[][] place_chips_user_position_coord;
    public int[][][] place_chips_bet_position_coord;

    /**
     * TOURNAMENT or NORMAL, fixed by the constructor used; init and surfaceCreated branch on it.
     */
    public Constants.GameMode gameMode;

    /**
     * Tournament table: two seats, both playing, and the entry fee equals minBuyIn; maxBuyIn stays
     * 0.
     */
    public Table(long id, long minBuyIn, long prize, int rounds) {
    	
    	super();
    	
    	this.id = id;
    	this.seatsPlaying = 2;
    	
    	this.minBuyIn = minBuyIn;
    	this.fee = minBuyIn;
    	this.rounds = rounds;
    	this.prize = prize;
    	
    	this.seats = 2;
    	
    	this.gameMode = Constants.GameMode.TOURNAMENT;
    	
    }
    
    /**
     * Normal table with caller-chosen seat counts and buy-in range; fee, rounds and prize stay 0.
     */
    public Table(long id, long minBuyIn, long maxBuyIn, int seatsPlaying, int seats) {
    	
    	super();
    	
    	this.id = id;
    	this.seatsPlaying = seatsPlaying;
    	
    	this.minBuyIn = minBuyIn;
    	this.maxBuyIn = maxBuyIn;
    	
    	this.seats = seats;
    	
    	this.gameMode = Constants.GameMode.NORMAL;
    	
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Target of the AUTO_STAND and AUTO_BET messages from drawCards and
     * drawTablePlayerProgressBar; must be set before those paths run or enqueue throws
     * NullPointerException.
     */
    public void setEngineDaemon(EngineDaemon daemon) {
        this.engineDaemon = daemon;
    }

	public void setSeatsPlaying(int seatsPlaying) {
		this.seatsPlaying= seatsPlaying;
	}

    /**
     * Supplies gift bitmaps to draw, which calls get on it whenever a seat has a queued gift, so
     * it must be non-null by then.
     */
    public void setLruCache(LruCache<Long, Bitmap> lruCache) {
        this.lruCache = lruCache;
    }

    /**
     * Reduced setup: builds the game configuration, the dealer with seat -1, a freshly shuffled
     * shoe and a bet, and sets player_state to 4. It creates no player tables, paints or buttons,
     * so draw still needs init.
     */
    public void initOffline(float scale) {
    	
		gc = new GameConfiguration();
		
		this.scale = scale;
		
		motherTP = new TablePlayer(TablePlayer.MOTHER);
		motherTP.seat = -1;

        // reset the shoes
		gc.shuffledShoe();
        // State 4 is the one in which draw shows the deal, clear and chip buttons for a seated
        // local user.
        gc.player_state = 4;

        playerBet = new Bet();
    	
    }
    
    
    /**
     * Full setup that must run before surfaceCreated and draw. It creates the player and gift
     * tables, paints, every button and both menus, and wires each click to sendMessage with a
     * fixed view code.
     */
    public void init(float scale) {
    	
		gc = new GameConfiguration();
        this.scale = scale;

		// Fresh tables on each call, so calling init again forgets every seated and joining player
		// and all queued gifts.
		players = new Hashtable<String, TablePlayer>();
		players_to_join = new Hashtable<String, TablePlayer>();
		
		players_seats = new Hashtable<Long, Integer>();
	    gifts = new Hashtable<Integer, ArrayList<VirtualGift>>();
	    
		motherTP = new TablePlayer(TablePlayer.MOTHER);
		
        // Text starts at 12 density-independent pixels in red; draw later sets 11 dp and a
        // yellow-orange colour before payouts.
        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(12*GameApp.density);
        textPaint.setStrokeWidth(2);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        
        playerBet = new Bet();
        
        sit_0 = new SitButton(0, GameApp.resources.sit_button_arrow, GameApp.resources.sit_button_shadow);
        sit_1 = new SitButton(1, GameApp.resources.sit_button_arrow, GameApp.resources.sit_button_shadow);
        // In NORMAL mode the seat buttons carry indices 0 to 3; otherwise the third and fourth are
        // built with 0 and 1. Their click codes further down follow the field name (2 and 3)
        // either way.
        if (gameMode == Constants.GameMode.NORMAL) {
            sit_2 = new SitButton(2, GameApp.resources.sit_button_arrow, GameApp.resources.sit_button_shadow);
            sit_3 = new SitButton(3, GameApp.resources.sit_button_arrow, GameApp.resources.sit_button_shadow);
        }
        else {
            sit_2 = new SitButton(0, GameApp.resources.sit_button_arrow, GameApp.resources.sit_button_shadow);
            sit_3 = new SitButton(1, GameApp.resources.sit_button_arrow, GameApp.resources.sit_button_shadow);
        }

        // gift - send buttons
        send_gift_0 = new TouchButton(GameApp.resources.send_gift0, GameApp.resources.send_gift0_pressed, null, scale);
        send_gift_1 = new TouchButton(GameApp.resources.send_gift1, GameApp.resources.send_gift1_pressed, null, scale);
        send_gift_2 = new TouchButton(GameApp.resources.send_gift2, GameApp.resources.send_gift2_pressed, null, scale);
        send_gift_3 = new TouchButton(GameApp.resources.send_gift3, GameApp.resources.send_gift3_pressed, null, scale);

        // basics
        chip1_t = new ChipButton(GameApp.resources.chip_20, GameApp.resources.chip_pressed, null, scale);
        chip2_t = new ChipButton(GameApp.resources.chip_100, GameApp.resources.chip_pressed, null, scale);
        chip3_t = new ChipButton(GameApp.resources.chip_500, GameApp.resources.chip_pressed, null, scale);
        chip4_t = new ChipButton(GameApp.resources.chip_2k, GameApp.resources.chip_pressed, null, scale);
        
        // basics
        clear_t = new TouchButton(GameApp.resources.clear_i, GameApp.resources.clear_i_pressed, null, scale);
        deal_t = new TouchButton(GameApp.resources.deal_i, GameApp.resources.deal_i_pressed, null, scale);
        
        hit_t = new TouchButton(GameApp.resources.hit_i, GameApp.resources.hit_i_pressed, null, scale);
        stand_t = new TouchButton(GameApp.resources.stand_i, GameApp.resources.stand_i_pressed, null, scale);
        // initialize the other touch button
        split_t = new TouchButton(GameApp.resources.split_i, GameApp.resources.split_i_pressed, GameApp.resources.split_i_inactive, scale);
        double_t = new TouchButton(GameApp.resources.double_i, GameApp.resources.double_i_pressed, GameApp.resources.double_i_inactive, scale);
        ins_yes_t = new TouchButton(GameApp.resources.ins_yes_i, GameApp.resources.ins_yes_i_pressed, null, scale);
        ins_no_t = new TouchButton(GameApp.resources.ins_no_i, GameApp.resources.ins_no_i_pressed, null, scale);
        
        // initialize the exit menu
        exitM = new ExitMenuGraphic();
        soundsM = new SoundsMenuGraphic();
        
        // Twenty slots in a fixed order: 0 to 3 sit, 4 to 7 gift, 8 clear, 9 deal, 10 to 13 chips,
        // 14 hit, 15 stand, 16 split, 17 double, 18 and 19 insurance yes and no. This order
        // matches neither the click view codes nor the table_buttons indices.
        touchButtons = new TouchButton[20];
        touchButtons[0] = sit_0;
        touchButtons[1] = sit_1;
        touchButtons[2] = sit_2;
        touchButtons[3] = sit_3;
        touchButtons[4] = send_gift_0;
        touchButtons[5] = send_gift_1;
        touchButtons[6] = send_gift_2;
        touchButtons[7] = send_gift_3;
        touchButtons[8] = clear_t;
        touchButtons[9] = deal_t;
        touchButtons[10] = chip1_t;
        touchButtons[11] = chip2_t;
        touchButtons[12] = chip3_t;
        touchButtons[13] = chip4_t;
        touchButtons[14] = hit_t;
        touchButtons[15] = stand_t;
        touchButtons[16] = split_t;
        touchButtons[17] = double_t;
        touchButtons[18] = ins_yes_t;
        touchButtons[19] = ins_no_t;

        // Menu clicks send view codes 191 to 193 and 198 to 202; each listener only posts
        // sendMessage, and the handler decides the effect.
        exitM.cancel.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(191);  } });
        exitM.standup.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(192);  } });
        exitM.exit.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(193);  } });
        // the music and radio buttons may be missing
        if (soundsM.music != null)
            soundsM.music.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(199);  } });
        soundsM.voice.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(198);  } });
        soundsM.effects.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(200);  } });
        if (soundsM.radio != null)
            soundsM.radio.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(202);  } });

        // Game-action view codes: hit 11, stand 12, double 13, split 14, insurance yes 15,
        // insurance no 16.
        hit_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(11);  } });
        stand_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(12);  } });
        split_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(14);  } });
        double_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(13);  } });
        ins_yes_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(15);  } });
        ins_no_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(16);  } });
		
		// Betting codes: clear 5, deal 6, and chips 7 to 10 in chip1 to chip4 order;
		// drawTablePlayerProgressBar passes the same numbers 5 to 10 to setVisibility.
		clear_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(5);  } });
		deal_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(6);  } });
		
		chip1_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(7);  } });
		chip2_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(8);  } });
		chip3_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(9);  } });
		chip4_t.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(10);  } });
		
		// Seat codes 0 to 3 and gift codes 22 to 25 follow the field suffix, not the index each
		// SitButton was built with.
		sit_0.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(0);  } });
		sit_1.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(1);  } });
		sit_2.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(2);  } });
		sit_3.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(3);  } });

		send_gift_0.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(22);  } });
		send_gift_1.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(23);  } });
		send_gift_2.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(24);  } });
		send_gift_3.setOnClickListener(new ClickListener(){  public void onClick(MotionEvent ev) { sendMessage(25);  } });

    }
    
	/**
	 * Lays out every button for the current screen from GameBoard.screenWidth, screenHeight, scale
	 * and density. Needs init first, plus seatView and AllPrecomputations.SEAT_RECT with at least
	 * seats entries, and tableInfo in NORMAL mode.
	 */
	public void surfaceCreated(DisplayMetrics dm) {
		
        // these are the very base
		for (int i = 0; i < seats; i++) {
			// Each gift button sits in the top-right corner of its seat rectangle: x is the seat's
			// right edge minus the icon's unscaled intrinsic width, and y is the seat's top. Both
			// drawables get the same bounds, and the button's lock is held while position, bounds
			// and visibility change together.
			if (i == 0) {
				synchronized (send_gift_0.lock) {
					send_gift_0.x = AllPrecomputations.SEAT_RECT[i].right - GameApp.resources.send_gift0.getIntrinsicWidth();
					send_gift_0.y = AllPrecomputations.SEAT_RECT[i].top;
			    	send_gift_0.b_normal.setBounds((int)send_gift_0.x, (int)send_gift_0.y, (int)(send_gift_0.x + GameApp.resources.send_gift0.getIntrinsicWidth()), (int)(send_gift_0.y + GameApp.resources.send_gift0.getIntrinsicHeight()));
			    	send_gift_0.b_pressed.setBounds((int)send_gift_0.x, (int)send_gift_0.y, (int)(send_gift_0.x + GameApp.resources.send_gift0.getIntrinsicWidth()), (int)(send_gift_0.y + GameApp.resources.send_gift0.getIntrinsicHeight()));
					send_gift_0.visible = true;
                }                
			}
			else if (i == 1) {
				synchronized (send_gift_1.lock) {
					send_gift_1.x = AllPrecomputations.SEAT_RECT[i].right - GameApp.resources.send_gift1.getIntrinsicWidth();
					send_gift_1.y = AllPrecomputations.SEAT_RECT[i].top;
			    	send_gift_1.b_normal.setBounds((int)send_gift_1.x, (int)send_gift_1.y, (int)(send_gift_1.x + GameApp.resources.send_gift1.getIntrinsicWidth()), (int)(send_gift_1.y + GameApp.resources.send_gift1.getIntrinsicHeight()));
			    	send_gift_1.b_pressed.setBounds((int)send_gift_1.x, (int)send_gift_1.y, (int)(send_gift_1.x + GameApp.resources.send_gift1.getIntrinsicWidth()), (int)(send_gift_1.y + GameApp.resources.send_gift1.getIntrinsicHeight()));
					send_gift_1.visible = true;
                }                
			}
			else if (i == 2) {
				synchronized (send_gift_2.lock) {
					send_gift_2.x = AllPrecomputations.SEAT_RECT[i].right - GameApp.resources.send_gift2.getIntrinsicWidth();
					send_gift_2.y = AllPrecomputations.SEAT_RECT[i].top;
			    	send_gift_2.b_normal.setBounds((int)send_gift_2.x, (int)send_gift_2.y, (int)(send_gift_2.x + GameApp.resources.send_gift2.getIntrinsicWidth()), (int)(send_gift_2.y + GameApp.resources.send_gift2.getIntrinsicHeight()));
			    	send_gift_2.b_pressed.setBounds((int)send_gift_2.x, (int)send_gift_2.y, (int)(send_gift_2.x + GameApp.resources.send_gift2.getIntrinsicWidth()), (int)(send_gift_2.y + GameApp.resources.send_gift2.getIntrinsicHeight()));
					send_gift_2.visible = true;
                }                
			}
			else if (i == 3) {
				synchronized (send_gift_3.lock) {
					send_gift_3.x = AllPrecomputations.SEAT_RECT[i].right - GameApp.resources.send_gift3.getIntrinsicWidth();
					send_gift_3.y = AllPrecomputations.SEAT_RECT[i].top;
			    	send_gift_3.b_normal.setBounds((int)send_gift_3.x, (int)send_gift_3.y, (int)(send_gift_3.x + GameApp.resources.send_gift3.getIntrinsicWidth()), (int)(send_gift_3.y + GameApp.resources.send_gift3.getIntrinsicHeight()));
			    	send_gift_3.b_pressed.setBounds((int)send_gift_3.x, (int)send_gift_3.y, (int)(send_gift_3.x + GameApp.resources.send_gift3.getIntrinsicWidth()), (int)(send_gift_3.y + GameApp.resources.send_gift3.getIntrinsicHeight()));
					send_gift_3.visible = true;
                }                
			}
            // Runs for every seat index, including any above 3, which get no gift button.
            seatView[i].init(i);
		}

		playerBet.setScale(scale);

        // Insurance yes goes in the bottom-right corner and insurance no in the bottom-left. Clear
        // and deal below take the same two corners; draw shows the insurance pair only in
        // player_state 7 and the bet pair only in state 4.
        ins_yes_t.x = GameBoard.screenWidth- ins_yes_t.width;
        ins_yes_t.y = GameBoard.screenHeight - ins_yes_t.height;
        ins_yes_t.b_normal.setBounds((int)ins_yes_t.x, (int)ins_yes_t.y, (int)(ins_yes_t.x+ins_yes_t.width), (int)(ins_yes_t.y+ins_yes_t.height));
        ins_yes_t.b_pressed.setBounds((int)ins_yes_t.x, (int)ins_yes_t.y, (int)(ins_yes_t.x+ins_yes_t.width), (int)(ins_yes_t.y+ins_yes_t.height));

        ins_no_t.x = 0.0f;
        ins_no_t.y = GameBoard.screenHeight- ins_no_t.height;
        ins_no_t.b_normal.setBounds((int)ins_no_t.x, (int)ins_no_t.y, (int)(ins_no_t.x+ins_no_t.width), (int)(ins_no_t.y+ins_no_t.height));
        ins_no_t.b_pressed.setBounds((int)ins_no_t.x, (int)ins_no_t.y, (int)(ins_no_t.x+ins_no_t.width), (int)(ins_no_t.y+ins_no_t.height));

        clear_t.x =  0.0f;
        clear_t.y = GameBoard.screenHeight- clear_t.height;
        clear_t.b_normal.setBounds((int)clear_t.x, (int)clear_t.y, (int)(clear_t.x+clear_t.width), (int)(clear_t.y+clear_t.height));
        clear_t.b_pressed.setBounds((int)clear_t.x, (int)clear_t.y, (int)(clear_t.x+clear_t.width), (int)(clear_t.y+clear_t.height));

        deal_t.x =  GameBoard.screenWidth- deal_t.width;
        deal_t.y =  GameBoard.screenHeight- deal_t.height;
        deal_t.b_normal.setBounds((int)deal_t.x, (int)deal_t.y, (int)(deal_t.x+deal_t.width), (int)(deal_t.y+deal_t.height));
        deal_t.b_pressed.setBounds((int)deal_t.x, (int)deal_t.y, (int)(deal_t.x+deal_t.width), (int)(deal_t.y+deal_t.height));

        // Holder size is its intrinsic size times scale; for a 400 px wide holder on a 1080 px
        // screen, x = (1080 - 400) * 0.5 = 340, centred.
        int width_bet = (int)(GameApp.resources.bet_middle.getIntrinsicWidth()*scale);
        int height_bet = (int)(GameApp.resources.bet_middle.getIntrinsicHeight()*scale);

        AllPrecomputations.BET_HOLDER = new Point();
        AllPrecomputations.BET_HOLDER.x = (int)((GameBoard.screenWidth-width_bet)*0.5f);
        // y adds 10*scale*density to screenHeight minus the height, so the holder's bottom edge
        // lies that far below the screen's bottom edge.
        AllPrecomputations.BET_HOLDER.y = (int)(GameBoard.screenHeight-height_bet+10*scale*GameApp.density);

        GameApp.resources.bet_middle.setBounds(AllPrecomputations.BET_HOLDER.x, AllPrecomputations.BET_HOLDER.y, AllPrecomputations.BET_HOLDER.x + width_bet, AllPrecomputations.BET_HOLDER.y + height_bet);

        // Chips sit 58 units apart (13, 71, 129, 187) and 12 units down inside the holder, each
        // multiplied by scale*density; at scale 1 and density 2, chip2 lands 142 px right of the
        // holder's left edge.
        chip1_t.x = AllPrecomputations.BET_HOLDER.x + 13*scale*GameApp.density;
        chip1_t.y = AllPrecomputations.BET_HOLDER.y + 12*scale*GameApp.density;

        chip2_t.x = AllPrecomputations.BET_HOLDER.x + 71*scale*GameApp.density;
        chip2_t.y = AllPrecomputations.BET_HOLDER.y + 12*scale*GameApp.density;

        chip3_t.x = AllPrecomputations.BET_HOLDER.x + 129*scale*GameApp.density;
        chip3_t.y = AllPrecomputations.BET_HOLDER.y + 12*scale*GameApp.density;

        chip4_t.x = AllPrecomputations.BET_HOLDER.x + 187*scale*GameApp.density;
        chip4_t.y = AllPrecomputations.BET_HOLDER.y + 12*scale*GameApp.density;

        // Play buttons along the bottom: stand at the left edge, split at x equal to its own
        // width, hit at the right edge and double just left of hit. Only x and y are assigned for
        // these four.
        stand_t.x = 0.0f;
        stand_t.y = GameBoard.screenHeight- stand_t.height;

        split_t.x = split_t.width;
        split_t.y = GameBoard.screenHeight- split_t.height;

        double_t.x = GameBoard.screenWidth- hit_t.width - double_t.width;
        double_t.y = GameBoard.screenHeight- double_t.height;

        hit_t.x = GameBoard.screenWidth- hit_t.width;
        hit_t.y = GameBoard.screenHeight- hit_t.height;

        // Insurance panel: centred horizontally and lifted 10*density*scale above the bottom edge,
        // whereas the bet holder hangs below it.
        int x = (int)((GameBoard.screenWidth-GameApp.resources.ins_middle.getIntrinsicWidth()*scale)*0.5f);
        int y = (int)(GameBoard.screenHeight-GameApp.resources.ins_middle.getIntrinsicHeight()*scale-GameApp.density*10*scale);

        GameApp.resources.ins_middle.setBounds(x, y, x + (int)(GameApp.resources.ins_middle.getIntrinsicWidth()*scale), y + (int)(GameApp.resources.ins_middle.getIntrinsicHeight()*scale));

        // The status view is set up only for normal tables; in tournament mode tableInfo is not
        // touched here.
        if (gameMode == Constants.GameMode.NORMAL) {
            tableInfo.show();
            tableInfo.setScale(scale);
            tableInfo.setId(id);
            tableInfo.setMin(minBuyIn);
        }

        // Rebuilt on each surface creation with the current scale; drawHandScore and
        // drawWinOrInsurance call into it, so draw must not run before this method.
        scoreText = new ScoreTexts(this, scale);

	}
	
	/**
	 * Paints one frame and advances each animation by one step. Each seat takes one of three
	 * paths: empty (show the sit button while player_state is at most 1), joining (hide the sit
	 * button, draw the join view) or seated (cards, scores, progress bar, payouts, bet, gifts).
	 * Then it draws the dealer's hand, the action buttons for the current player_state, and the
	 * menus. It also posts handler messages and changes player, profile and gift state, so every
	 * call counts as one animation step.
	 */
	@Override
	public void draw(Canvas canvas) {

        // the balance sound is sent at most once per frame
        boolean sound_play = false;
        // set once the current user is found seated at this table
        boolean score_animator_give_up = false;

			// seats, players, players_to_join, gifts and seatView must all be set; player keys are
			// the decimal string of i.
			for (int i = 0; i < seats; i++)
	        {
	            TablePlayer tpSeated = players.get(""+i);
	            if (tpSeated == null && players_to_join.get(""+i) == null) {
	            	// An empty seat gets its sit button only while player_state is at most 1;
	            	// either way the rest of the loop body is skipped for it.
	            	if (gc.player_state <= 1) {
	            		showSeatButton(this, i);
	            		continue;
	            	}
	            	continue;
	            }
	            else if (tpSeated == null && players_to_join.get(""+i) != null) {
	            	// A joining player hides the seat's sit button through the same recorded-state
	            	// check a seated one uses.
	            	createSeatPlayerEntryToJoin(players_to_join.get(""+i), this, canvas);
	            	seatView[i].drawJoinPlayer(canvas, scale);
	            }
	            else if (tpSeated != null) {
		            
		            // Cards are drawn first so the seat entry, scores and chips paint on top of
		            // them.
		            drawCards(tpSeated, this, canvas);

                    // A score is shown only for a hand that exists and holds at least one card;
                    // hand 2 is drawn with scoreSplitDraw.
                    if (tpSeated.hand1 != null && tpSeated.cards1.size() > 0) {
			            drawHandScore(tpSeated, this, canvas, 1);
		            }
		            if (tpSeated.hand2 != null && tpSeated.cards2.size() > 0) {
			            drawHandScore(tpSeated, this, canvas, 2);
		            }
		            
		            // is_table means the local user has a seat entry; playerSeat is that seat, or
		            // -1 when tb_me is null.
		            boolean is_table = false;
		            int playerSeat = -1;
		            if (tb_me != null) {
                        is_table = true;
                        playerSeat = tb_me.seat;
                    }
		            
		            // draw the seat entry and the progress bar
		            if (gc.status == GameConfiguration.PLAY && gc.who_is_playing == tpSeated.seat && tpSeated.seat != -1) {
                        // On the active player's turn the countdown is shown for other seats, but
                        // for the local user's own seat only when player_state is 7; otherwise the
                        // user's entry has no bar. With a second hand the timeout is 33000 instead
                        // of 23000.
                        if (is_table && playerSeat == tpSeated.seat && gc.player_state == 7) {
                            createSeatPlayerEntry(tpSeated, this, true, canvas);
                            if (tpSeated.hand2 != null)
                                drawTablePlayerProgressBar(tpSeated, this, canvas, 33000L, gc.player_state);
                            else
                                drawTablePlayerProgressBar(tpSeated, this, canvas, 23000L, gc.player_state);
                        } else if (is_table && playerSeat == tpSeated.seat) {
                            createSeatPlayerEntry(tpSeated, this, false, canvas);
                        } else {
                            createSeatPlayerEntry(tpSeated, this, true, canvas);
                            if (tpSeated.hand2 != null)
                                drawTablePlayerProgressBar(tpSeated, this, canvas, 33000L, gc.player_state);
                            else
                                drawTablePlayerProgressBar(tpSeated, this, canvas, 23000L, gc.player_state);
                        }
                    } else if (gc.status == GameConfiguration.INSURANCE && gc.who_is_playing == tpSeated.seat && tpSeated.seat != -1) {
                        // The insurance turn follows the same pattern with a 10000 timeout.
                        if (is_table && playerSeat == tpSeated.seat && gc.player_state == 7) {
                            createSeatPlayerEntry(tpSeated, this, true, canvas);
                            drawTablePlayerProgressBar(tpSeated, this, canvas, 10000L, gc.player_state);
                        } else if (is_table && playerSeat == tpSeated.seat) {
                            createSeatPlayerEntry(tpSeated, this, false, canvas);
                        } else {
                            createSeatPlayerEntry(tpSeated, this, true, canvas);
                            drawTablePlayerProgressBar(tpSeated, this, canvas, 10000L, gc.player_state);
                        }
		            } else if (gc.status == GameConfiguration.BET && is_table && gc.player_state == 4) {
                        // While betting in player_state 4, every seat's bar uses 12000; both
                        // branches of the seat check draw the same bar.
                        createSeatPlayerEntry(tpSeated, this, false, canvas);
			            if (playerSeat == tpSeated.seat)
				            drawTablePlayerProgressBar(tpSeated, this, canvas, 12000L, gc.player_state);
			            else
                            drawTablePlayerProgressBar(tpSeated, this, canvas, 12000L, gc.player_state);
		            } else if (gc.status == GameConfiguration.BET && (!is_table || playerSeat != tpSeated.seat)) {
                        // While betting in any other state, only seats other than the local user's
                        // get a bar, so a local user outside state 4 gets none.
                        createSeatPlayerEntry(tpSeated, this, false, canvas);
			            drawTablePlayerProgressBar(tpSeated, this, canvas, 12000L, gc.player_state);
		            } else {
			            // All other phases draw only the plain seat entry.
			            createSeatPlayerEntry(tpSeated, this, false, canvas);
		            }
		            
		            // Once the local user's entry is found the flag stays true for the rest of the
		            // frame. Later seats in the loop also reach drawBJ, and the end-of-frame
		            // buttons treat the user as seated.
		            if (tpSeated.user_id == ((GameApp)GameApp.getInstance()).mainResponse.general_uid)
                        score_animator_give_up = true;

		            // Results animate only after the per-player delay has counted down to zero;
		            // the else branch lowers it by one per frame while any result is pending.
		            if ((tpSeated.hand1_score != null || tpSeated.hand2_score != null || tpSeated.ins_score != null) && tpSeated.delay == 0) {
                        // this is only for victory, lose, push
                        if (tpSeated.hand1_score != null)
                            drawWinOrInsurance(tpSeated, this, canvas, 1);
                        if (tpSeated.hand2_score != null)
                            drawWinOrInsurance(tpSeated, this, canvas, 2);
                        if (tpSeated.ins_score != null)
                            drawWinOrInsurance(tpSeated, this, canvas, 3);

				        textPaint.setStrokeWidth(2);
				        textPaint.setStyle(Paint.Style.FILL);
				        textPaint.setTextSize(11*GameApp.density);
				        textPaint.setColor(0xFFFFCC00);
				        textPaint.setAntiAlias(true);
            
				        // Chip animations run in order: dealer-in first, one step per frame.
				        // User-in and dealer-out wait until its counter reaches 0 and may then run
				        // in the same frames. Setting chips_animate_start to 1 stops drawPlayerBet
				        // from drawing the static bet once chips move.
				        if (tpSeated.chips_animate_mother_in > 0) {
					        tpSeated.chips_animate_mother_in--;
					        playerBet.animateMotherIn(canvas, tpSeated);
				        } 
            
				        if (tpSeated.user_id == ((GameApp)GameApp.getInstance()).mainResponse.general_uid) {
					        // The win sound plays on the first frame after dealer-in ends, while
					        // the user-in counter still equals the length of the dealer-in
					        // coordinate array. That counter is decremented a few lines below in
					        // the same frame, so when it starts at that length the sound fires
					        // once.
					        if (tpSeated.score_to_increase != 0 && tpSeated.chips_animate_mother_in == 0 && tpSeated.steps_x_chips_animate_mother_in_coord != null && tpSeated.chips_animate_user_in == tpSeated.steps_x_chips_animate_mother_in_coord.length) {
		                        sendSoundMessage(BlackJackSound.SOUND_WIN);
					        }
				        }
            
				        if (tpSeated.chips_animate_mother_in == 0 && tpSeated.chips_animate_user_in > 0) {
					        tpSeated.chips_animate_start = 1;
					        tpSeated.chips_animate_user_in--;
					        playerBet.animateUserIn(canvas, tpSeated);
				        } 
            
				        if (tpSeated.chips_animate_mother_in == 0 && tpSeated.chips_animate_mother_out > 0) {
					        tpSeated.chips_animate_start = 1;
					        tpSeated.chips_animate_mother_out--;
					        playerBet.animateMotherOut(canvas, tpSeated);
				        } 
            
				        // Settlement is checked every frame once both counters are 0. Each part is
				        // guarded by a value it then clears (is_level_up, score_to_increase,
				        // experience_to_increase and the two chip values), so each payout is
				        // applied once.
				        if (tpSeated.chips_animate_user_in == 0 && tpSeated.chips_animate_mother_out == 0)
				        {
					        boolean is_level_up_opened = false;
					        // Level-up moves from is_level_up to level_up_started and posts cmd
					        // 123 once; is_level_up_opened tells the level check below that this
					        // happened in the same frame.
					        if (tpSeated.user_id == ((GameApp)GameApp.getInstance()).mainResponse.general_uid && tpSeated.is_level_up == 1) {        
						        tpSeated.is_level_up = 0;
						        tpSeated.level_up_started = 1;
						        Message m = handler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putInt("cmd", 123);
                                m.setData(b);
                                handler.sendMessage(m);
                                is_level_up_opened = true;
                            }

					        // The score gain goes to tb_info, not to tpSeated, and the rounded
					        // text is refreshed before cmd 180 is posted.
					        if (tpSeated.user_id == ((GameApp)GameApp.getInstance()).mainResponse.general_uid && tpSeated.score_to_increase != 0) {
                                tb_info.score += tpSeated.score_to_increase;
						        tb_info.score_rounded = FormatMoney.format(tb_info.score);
						        tpSeated.score_to_increase = 0;

						        Message m = handler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putInt("cmd", 180);
                                m.setData(b);
                                handler.sendMessage(m);
                            }
                                
					        if (tpSeated.user_id == ((GameApp)GameApp.getInstance()).mainResponse.general_uid && tpSeated.experience_to_increase > 0) {
						        // A doubled hand halves the global chip unit before its text is
						        // reformatted; a unit of 200 becomes 100.
						        if (tpSeated.is_double == 1) {
							        GameBoard.chipUnit /= 2;
							        tpSeated.is_double = 0;
						        }
						        GameBoard.chipUnitText = FormatMoney.format(GameBoard.chipUnit);

						        // Level and the previous and next thresholds are all recomputed
						        // from the new total experience, and the level is copied to the
						        // seat entry.
						        tb_info.experience += tpSeated.experience_to_increase;
	                            tb_info.prev_level_experience =  LevelCalculator.getPreviousLevelExperience(tb_info.experience);
	                            tb_info.next_level_experience =  LevelCalculator.getNextLevelExperience(tb_info.experience);
	                            tb_info.level = LevelCalculator.getLevel(tb_info.experience);
                                tpSeated.level = tb_info.level;

						        // The extra cmd 149 goes out only when a level-up message was
						        // posted in this frame and the new level is one of the five listed
						        // values.
						        if (is_level_up_opened && (tb_info.level == 10 || tb_info.level == 28  || tb_info.level == 118  || tb_info.level == 298  || tb_info.level == 1198)) {
							        Message m = handler.obtainMessage();
                                    Bundle b = new Bundle();
                                    b.putInt("cmd", 149);
                                    m.setData(b);
                                    handler.sendMessage(m);
                                }

						        // cmd 125 carries the experience gained, read before the field is
						        // cleared.
						        Message m = handler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putInt("cmd", 125);
                                b.putLong("xp", tpSeated.experience_to_increase);
                                m.setData(b);
                                handler.sendMessage(m);

						        tpSeated.experience_to_increase = 0;
					        } 

					        // Only chips_animate_user_in_value reaches the balance;
					        // chips_animate_mother_out_value just triggers the sound and message
					        // and is then zeroed. This branch sends is_me true and the one below
					        // sends false; they are otherwise the same.
					        if (tpSeated.user_id == ((GameApp)GameApp.getInstance()).mainResponse.general_uid && (tpSeated.chips_animate_user_in_value > 0 || tpSeated.chips_animate_mother_out_value > 0)) {
                                    
                                if (tpSeated.chips_animate_user_in_value > 0) {
							        tpSeated.balance += tpSeated.chips_animate_user_in_value;
							        tpSeated.balance_rounded = FormatMoney.format(tpSeated.balance);
						        }
            
						        // sound_play limits the chip-stack sound to one per frame even
						        // when several seats settle together.
						        if (!sound_play) { 
							        sound_play = true;
		                            sendSoundMessage(BlackJackSound.SOUND_CHIPS_TO_STACK);
                                }

                                Message m = handler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putInt("cmd", 186);
                                b.putInt("player_seat", tpSeated.seat);
                                b.putBoolean("is_me", true);
                                m.setData(b);
                                handler.sendMessage(m);

						        tpSeated.chips_animate_user_in_value = 0;
						        tpSeated.chips_animate_mother_out_value = 0;
					        } else if (tpSeated.chips_animate_user_in_value > 0 || tpSeated.chips_animate_mother_out_value > 0) {
						        tpSeated.balance += tpSeated.chips_animate_user_in_value;
						        tpSeated.balance_rounded = FormatMoney.format(tpSeated.balance);

						        if (!sound_play) {
							        sound_play = true;
		                            sendSoundMessage(BlackJackSound.SOUND_CHIPS_TO_STACK);
						        } 

                                Message m = handler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putInt("cmd", 186);
                                b.putInt("player_seat", tpSeated.seat);
                                b.putBoolean("is_me", false);
                                m.setData(b);
                                handler.sendMessage(m);

						        tpSeated.chips_animate_user_in_value = 0;
						        tpSeated.chips_animate_mother_out_value = 0;
					        }
        
				        }
			        } else {
				        if ((tpSeated.hand1_score != null || tpSeated.hand2_score != null || tpSeated.ins_score != null) && tpSeated.delay > 0)
					        tpSeated.delay--;
			        }

			        // The static bet is drawn until a chip animation has started for this player.
			        if (tpSeated.chips_animate_start == 0)
				        drawPlayerBet(canvas, this, tpSeated);

			        // Gifts are looked up by the seat number boxed as an Integer, not by the
			        // string keys used for players.
			        ArrayList<VirtualGift> gptSeaded = gifts.get(new Integer(tpSeated.seat));

			        if (gptSeaded != null && gptSeaded.size() > 0) {
				        VirtualGift vg = gptSeaded.get(0);
		 
				        // the first gift is dropped after three times its animation length when more are queued
						if (vg.step == vg.steps_total*3 && gptSeaded.size() > 1)
							gptSeaded.remove(0);
				        else {
					        // The bitmap comes from the cache by gift id; while it is missing the
					        // gift neither moves nor credits its value.
					        Bitmap bitmap = lruCache.get(new Long(vg.id));
					        if (bitmap != null) {
						        // In flight the gift is drawn at its current step's coordinates;
						        // from steps_total-1 on it stays at the last coordinate. With
						        // steps_total 20, frames at steps 0 to 18 move it, step 19 credits
						        // it, and it rests until step 60.
						        if (vg.step < vg.steps_total-1)
						        {
							        canvas.save();      		           	
						           	canvas.translate(vg.steps_x_animate[vg.step], vg.steps_y_animate[vg.step]);
	    				            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
	    				            canvas.restore();
						        }
						        else
						        {
							        canvas.save();      		           	
						           	canvas.translate(vg.steps_x_animate[vg.steps_total-1], vg.steps_y_animate[vg.steps_total-1]);
	    				            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
	    				            canvas.restore();
						        }

                                // this should be increased only if the step is equal to the total - 1
						        if (vg.step == vg.steps_total-1 && vg.value > 0 && vg.to_user_id == tb_info.user_id )
						        {
							        // Credit goes to score when specific_to_mapp_id is positive,
							        // otherwise to abzorba_currency, and only when tb_info is the
							        // recipient.
							        if (vg.specific_to_mapp_id > 0) {
                                        tb_info.score += vg.value;
									    tb_info.score_rounded = FormatMoney.format(tb_info.score);
                                    } else
								        tb_info.abzorba_currency += vg.value;
						        }

						        // step stops at steps_total*3. A lone gift stays shown at its
						        // final spot; it is removed only once another gift is queued
						        // behind it.
						        if (vg.step < vg.steps_total*3)
							        vg.step++;
					        } else {
						        // is_fetch makes the cmd 179 request go out once per gift, however
						        // many frames the bitmap stays missing.
						        if (vg.is_fetch == 0) {
							        vg.is_fetch = 1;
		                            Message m = handler.obtainMessage();
                                    Bundle b = new Bundle();
                                    b.putInt("cmd", 179);
                                    b.putLong("gift_id", vg.id);
                                    m.setData(b);
                                    handler.sendMessage(m);
						        }
					        }
				        }
			        }

		            if (score_animator_give_up) {
                        seatView[tpSeated.seat].drawBJ(canvas);
		            }

		            // Stores the entry back under the key of its own seat number.
		            players.put(""+tpSeated.seat, tpSeated);
	            }
	        }

            // The dealer's hand and score are drawn only while at least one player is seated.
            if (players.size() > 0) {
		        drawCards(motherTP, this, canvas);
		        if (motherTP.hand1 != null && motherTP.cards1.size() > 0)
			        drawHandScore(motherTP, this, canvas, 1);
            }

            // player_state 1 with the local user not seated: propose a random empty seat and draw
            // the sit buttons.
            if (gc.player_state == 1 && !score_animator_give_up) {

                // On API level 11 and above, cmd 194 with a random empty seat is posted on every
                // frame this branch runs, as long as some seatView has no player.
                if (Build.VERSION.SDK_INT >= 11) {
                    emptySeats.clear();
                    for (int i = 0; i < seats; i++) {
                        if (seatView[i].getPlayer() == null) {
                            emptySeats.add(Integer.valueOf(i));
                        }
                    }
                    if (emptySeats.size() > 0) {
                        Message m = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putInt("cmd", 194);
                        // Truncating random() * n gives an index from 0 to n-1, each equally
                        // likely. For example, with 3 empty seats, each seat gets a third.
                        int pos = (int)(Math.random()*emptySeats.size());
                        b.putInt("seat", (int)emptySeats.get(pos));
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                }

                // Only the first four seats have sit buttons; higher indices draw nothing.
                for (int i = 0; i < seats; i++)
			    {
                    if (i == 0)
					    sit_0.draw(canvas);
                    else if (i == 1)
					    sit_1.draw(canvas);
                    else if (i == 2)
					    sit_2.draw(canvas);
                    else if (i == 3)
					    sit_3.draw(canvas);
                }
            }
            else if (gc.player_state == 4 && score_animator_give_up) {
                // The bet holder background is drawn under deal_t's lock and only while deal_t is
                // visible, so it shows and hides together with the deal button.
                if (deal_t.getVisible()) {
                    synchronized (deal_t.lock) {
							GameApp.resources.bet_middle.draw(canvas);
                    }
                }

                deal_t.draw(canvas);
                clear_t.draw(canvas);

                chip1_t.draw(canvas);
                chip2_t.draw(canvas);
                chip3_t.draw(canvas);
                chip4_t.draw(canvas);
            }
            else if (gc.player_state == 7 && score_animator_give_up) {
                // The insurance panel follows the same rule, tied to ins_yes_t's visibility and
                // lock.
                if (ins_yes_t.getVisible()) {
                    synchronized (ins_yes_t.lock) {
                        GameApp.resources.ins_middle.draw(canvas);
                    }
                }

                // All six buttons are drawn in state 7; insurance no shares the bottom-left corner
                // with stand, and insurance yes the bottom-right with hit.
                ins_yes_t.draw(canvas);
                ins_no_t.draw(canvas);

                split_t.draw(canvas);
                double_t.draw(canvas);
                stand_t.draw(canvas);
                hit_t.draw(canvas);
            }
		
		// Menus are drawn last so they cover the table.
		exitM.draw(canvas);
		soundsM.draw(canvas);

	}
		
	/**
	 * Shows seat i's sit button only when it is recorded as hidden (4), so the visibility message
	 * is not posted again every frame.
	 */
	private void showSeatButton(Table table, int i) {
		
        if (table_buttons[i] == 4) {
        	setVisibility(i, 0);
        	table_buttons[i] = 0;
        }
        
	}
	
	/**
	 * Hides the sit button of a joining player's seat, 0 to 3, when it is recorded as visible;
	 * other seat numbers change nothing.
	 */
	public void createSeatPlayerEntryToJoin(TablePlayer tpSeating, Table table, Canvas canvas) {

        if (tpSeating.seat == 0) {
		    if (table_buttons[0] == 0) {
				setVisibility(0, 4);
        		table_buttons[0] = 4;
        	}
        }
        else if (tpSeating.seat == 1) {
		    if (table_buttons[1] == 0) {
				setVisibility(1, 4);
        		table_buttons[1] = 4;
		    }
        }
        else if (tpSeating.seat == 2) {
		    if (table_buttons[2] == 0) {
				setVisibility(2, 4);
        		table_buttons[2] = 4;
        	}
        }
        else if (tpSeating.seat == 3) {
		    if (table_buttons[3] == 0) {
				setVisibility(3, 4);
        		table_buttons[3] = 4;
        	}
        }

	}
		
	/**
	 * Posts cmd 132 with the seat; drawCards calls it for the dealer's entry, so user_seat is -1
	 * there.
	 */
	public void sendMessageSecondCardIsFinished(int player_index) {
		
        Message m = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("cmd", 132);
        b.putInt("user_seat", player_index);
        m.setData(b);
        handler.sendMessage(m);

	}

    /**
     * Posts cmd 160 once the dealer's second card has landed.
     */
    public void sendMessageSecondCardOfMotherIsFinished() {

        Message m = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("cmd", 160);
        m.setData(b);
        handler.sendMessage(m);

    }

    /**
     * cmd 176 with hand 1 or 2 after a card dealt to the local user finishes its flight.
     */
    public void sendMessageHitCardAnimationIsFinished(int hand) {

        Message m = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("cmd", 176);
        b.putInt("hand", hand);
        m.setData(b);
        handler.sendMessage(m);

    }

    /**
     * cmd 197 when the local user's first two cards form a blackjack.
     */
    public void sendMessageBlackJack(int player_index) {

        Message m = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("cmd", 197);
        b.putInt("seat", player_index);
        m.setData(b);
        handler.sendMessage(m);

    }

    /**
     * Every click listener from init arrives here as cmd 174 with its view code; with handler
     * still null this throws NullPointerException.
     */
    public void sendMessage(int view) {
		
        Message m = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("cmd", 174);
        b.putInt("view", view);
        m.setData(b);
        handler.sendMessage(m);

	}

    /**
     * cmd 177 with a BlackJackSound id; playback happens wherever the handler routes it.
     */
    public void sendSoundMessage(int sound) {

        Message m = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("cmd", 177);
        b.putInt("sound", sound);
        m.setData(b);
        handler.sendMessage(m);

    }

    /**
     * Records the new state in table_buttons and posts cmd 114. i indexes table_buttons (0 to 17)
     * and is also the view id the receiver gets; visible uses 0 for shown and 4 for hidden.
     */
    public void setVisibility(int i, int visible) {
    	
    	table_buttons[i] = visible;

    	Message m = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("view", i);
        b.putInt("cmd", 114);
        b.putInt("visibility", visible);
        m.setData(b);
        handler.sendMessage(m);
	    
    }
	
    
	/**
	 * Draws both hands of one player and advances each animated card by one step. A cards1 card is
	 * waiting out its delay, animating in mode 1 (deal flight) or mode 2 (flip), or resting at ex,
	 * ey; cards2 uses modes 1 and 3. Auto-stand, blackjack and card-finished messages fire on the
	 * frame a card finishes, so each fires once per card.
	 */
	private void drawCards(TablePlayer tpSeating, Table table, Canvas canvas) {
		// draws both hands of the player, advancing their animations
		int i;
        for (i = 0; i < tpSeating.cards1.size(); i++) {
    	    Card c = tpSeating.cards1.get(i);
		    // delay counts down by one per frame before a card starts moving.
		    if (c.is_animated && c.delay == 0) {
			    // if hit card
			    if (c.mode == 1) {
				    // The final frame draws at the end position ex, ey rather than from the step
				    // arrays, so steps_x_coord and steps_y_coord need entries for steps 0 to
				    // steps_total-2.
				    if (c.step == c.steps_total-1) {
        		    	c.is_animated = false;

			    	 	// Card strings starting with '-' are drawn face down.
			    	 	if (c.card.charAt(0) == '-') {
                            GameApp.resources.c_covered.setBounds(c.ex,c.ey,c.ex+c.width,c.ey+c.height);
                            GameApp.resources.c_covered.draw(canvas);
						}
			    	 	else {
                            c.image.setBounds(c.ex,c.ey,c.ex+c.width,c.ey+c.height);
			    		    c.image.draw(canvas);
                        }

					    // auto stand when my first hand reaches 21
					    if (table.tb_me != null && table.tb_me.user_id == tpSeating.user_id && tpSeating.seat == table.gc.who_is_playing && tpSeating.is_double == 0 && (tpSeating.h1 == 21 || tpSeating.h1A == 21) && ((i > 1 || (i == 1 && tpSeating.cards2.size() == 1))))
                        {
                            // Auto-stand for the local user on their turn when hand 1 reaches 21,
                            // hard or soft, and is not doubled. It applies to a third or later
                            // card (i > 1), or to the second card while cards2 holds exactly one
                            // card.
                            EngineMessage m = new EngineMessage(EngineMessage.AUTO_STAND);
                            m.setPlayer(table.tb_me);
							engineDaemon.enqueue(m);
                        }

					    // Dealer entry (seat -1) finishing its second card (i == 1, four-character
					    // hand1) while the local user is the current player.
					    if (table.tb_me != null && table.tb_me.seat == table.gc.who_is_playing && table.tb_me.hand1 != null && tpSeating.seat == -1 && tpSeating.hand1 != null && tpSeating.hand1.length() == 4 && i == 1)
					    {
						    sendMessageSecondCardIsFinished(tpSeating.seat);
					    }

                        // Sent for the dealer's second card whoever's turn it is.
                        if (tpSeating.seat == -1 && tpSeating.hand1 != null && tpSeating.hand1.length() == 4 && i == 1)
                        {
                            sendMessageSecondCardOfMotherIsFinished();
                        }

					    // Blackjack needs the local user's second card, no second hand, a
					    // four-character hand1, h1 == 11 and h1A == 21. Otherwise the hand-1
					    // finished message uses the same card-count test as the auto-stand.
					    if (table.tb_me != null && i == 1 && tpSeating.hand2 == null && table.tb_me.user_id == tpSeating.user_id && tpSeating.hand1 != null && tpSeating.hand1.length() == 4 && tpSeating.h1 == 11 && tpSeating.h1A == 21) {
						    sendMessageBlackJack(tpSeating.seat);
                        }
					    else if (table.tb_me != null && table.tb_me.user_id == tpSeating.user_id && ((i > 1 || (i == 1 && tpSeating.cards2.size() == 1)))) {
						    sendMessageHitCardAnimationIsFinished(1);
                        }
				    } else {
				    	// Mid-flight the position comes from the precomputed step arrays, then the
				    	// step advances.
				    	c.cx = c.steps_x_coord[c.step];
			    		c.cy = c.steps_y_coord[c.step];
				    	
				    	if (c.card.charAt(0) == '-')
			    		{
                            GameApp.resources.c_covered.setBounds(c.cx,c.cy,c.cx+c.width,c.cy+c.height);
                            GameApp.resources.c_covered.draw(canvas);
			    		}
	    				else {
                            c.image.setBounds(c.cx,c.cy,c.cx+c.width,c.cy+c.height);
		    		    	c.image.draw(canvas);
                        }
				    	
                        // The deal sound plays on the first animated frame only.
                        if (c.step == 0)
                            sendSoundMessage(BlackJackSound.SOUND_CARD);
                        
			    		c.step++;
				    }
			    }
			    else if (c.mode == 2) {
				    // Flip in mode 2: while more than half the steps remain the card slides right
				    // by a tenth of its width per frame, then slides back, clamped at ex. With
				    // steps_total 10, steps 0 to 4 slide right, steps 5 to 9 slide left showing
				    // the mid-flip face, and at step 10 the card settles.
				    if (c.steps_total-c.step > c.steps_total/2) {
					    c.cx += c.width/10;
				    }
				    else {
					    if (c.steps_total-c.step >= 1)
					    {
						    c.cx -= c.width/10;
						    if (c.cx < c.ex)
        		                c.cx = c.ex;
					    }
					    else
					    {
						    // Settling snaps the card to ex, makes it static and switches it to
						    // mode 1, and the dealer's values are recalculated whichever player
						    // owns the card.
						    c.cx = c.ex;
						    c.is_animated = false;
						    c.mode = 1;
						    
				        	table.motherTP.calculateMotherValues(true);
				        	
						    if (tpSeating.hand2 == null && tpSeating.hand1 != null && tpSeating.hand1.length() == 4 && tpSeating.h1 == 21 && tpSeating.h1A == -1)
					        {
					        }
				        }
				    }
				    
				    // The face follows the same thresholds: covered back in the first half,
				    // c_covered_mid while steps remain, the real image once settled.
				    if (c.steps_total-c.step > c.steps_total/2)
				    {
                        GameApp.resources.c_covered.setBounds(c.cx,c.cy,c.cx+c.width,c.cy+c.height);
                        GameApp.resources.c_covered.draw(canvas);
				    }
				    else if (c.steps_total-c.step >= 1) {
                        GameApp.resources.c_covered_mid.setBounds(c.cx,c.cy,c.cx+c.width,c.cy+c.height);
                        GameApp.resources.c_covered_mid.draw(canvas);
                    }
				    else {
                        c.image.setBounds(c.cx,c.cy,c.cx+c.width,c.cy+c.height);
                        c.image.draw(canvas);
                    }
                    
	                if (c.step == 0)
	                    sendSoundMessage(BlackJackSound.SOUND_CARD_FLIP);
                    
        		    if (c.step == c.steps_total-1) {
        		    	;
        		    }
        		    // step keeps rising after settling, but is_animated is now false, so the card
        		    // is not animated again.
        		    c.step++;
        		    
			    }
		    }
		    else if (c.is_animated && c.delay > 0) {
   			    // A waiting mode 2 card shows its back at the rest position; other waiting cards
   			    // in this hand draw nothing until their delay ends.
   			    c.delay--;
			    if (c.mode == 2) {
                    GameApp.resources.c_covered.setBounds(c.ex,c.ey,c.ex+c.width,c.ey+c.height);
                    GameApp.resources.c_covered.draw(canvas);
                }
		    }
			else {
				if (c.card.charAt(0) == '-') {
                    GameApp.resources.c_covered.setBounds(c.ex,c.ey,c.ex+c.width,c.ey+c.height);
                    GameApp.resources.c_covered.draw(canvas);
				}
				else {
                    c.image.setBounds(c.ex,c.ey,c.ex+c.width,c.ey+c.height);
                    c.image.draw(canvas);
                }
			}
		    
        	tpSeating.cards1.set(i, c);
        }

        // The second hand has no face-down handling; its cards are always drawn with c.image.
        for (i = 0; i < tpSeating.cards2.size(); i++) {
    	    Card c = tpSeating.cards2.get(i);
		    if (c.is_animated && c.delay == 0) {
			    // if hit card
			    if (c.mode == 1) {
				    // Auto-stand for hand 2 checks only the local user's turn and a total of 21,
				    // without the card-count or double checks used for hand 1.
				    if (c.step == c.steps_total-1) {
        		    	c.is_animated = false;
			    		c.image.setBounds(c.ex,c.ey,c.ex+c.width,c.ey+c.height);
			    		c.image.draw(canvas);
				    	
					    // auto stand when my second hand reaches 21 on my turn
					    if (table.tb_me != null && table.tb_me.user_id == tpSeating.user_id && tpSeating.seat == table.gc.who_is_playing && (tpSeating.h2 == 21 || tpSeating.h2A == 21))
                        {
                            Log.log("DEBUG", "do the autostand for hand 2");
                            EngineMessage m = new EngineMessage(EngineMessage.AUTO_STAND);
                            m.setPlayer(table.tb_me);
							engineDaemon.enqueue(m);
                        }
					    
					    // The hand-2 finished message fires for any card after the first.
					    if (table.tb_me != null && table.tb_me.user_id == tpSeating.user_id && (i > 0)) {
						    sendMessageHitCardAnimationIsFinished(2);
                        }
					    
				    }
				    else {
		    			c.cx = c.steps_x_coord[c.step];
			    		c.cy = c.steps_y_coord[c.step];
				    	
			    		c.image.setBounds(c.cx,c.cy,c.cx+c.width,c.cy+c.height);
		    		    c.image.draw(canvas);
                        
		                if (c.step == 0)
		                    sendSoundMessage(BlackJackSound.SOUND_CARD);
                        
			    		c.step++;
			    	
				    }
			    }
			    else if (c.mode == 3) {
				    // Mode 3 lifts the card by height/steps_total each frame, using integer
				    // division, so a 100 px card over 8 steps moves 12 px a frame. Then it snaps
				    // to the seat's place_coord, which becomes its new rest position.
				    if (c.steps_total-c.step >= 1)
				    {
					    c.cy -= c.height/c.steps_total;
				    }
				    else
				    {
    				    c.cy = table.place_coord[tpSeating.seat][1];
	    			    c.cx = table.place_coord[tpSeating.seat][0];
		    			c.ey = c.cy;
			    		c.ex = c.cx;
				    	
					    c.is_animated = false;
					    c.mode = 1;
					    
					    sendSoundMessage(BlackJackSound.SOUND_CARD_FLIP);
				    }
				    
		    		c.image.setBounds(c.cx,c.cy,c.cx+c.width,c.cy+c.height);
		    		c.image.draw(canvas);
		    		c.step++;
		    	}
			    
		    }
		    else if (c.is_animated && c.delay > 0) {
   			    // A delayed cards2 card is not drawn while it waits.
   			    c.delay--;
		    }
			else {
	    		c.image.setBounds(c.ex,c.ey,c.ex+c.width,c.ey+c.height);
	    		c.image.draw(canvas);
			}
		    
        	tpSeating.cards2.set(i, c);
        }
	}
		
	
	/**
	 * for_what 1 draws the hand-1 win animation, 2 the split-hand one, and any other value the
	 * insurance result text.
	 */
	private void drawWinOrInsurance(TablePlayer tpSeated, Table table, Canvas canvas, int for_what) {

        if (for_what == 1)
            seatView[tpSeated.seat].drawWinAnim(canvas, false);
        else if (for_what == 2)
            seatView[tpSeated.seat].drawWinAnim(canvas, true);
        else
            scoreText.finalInsuranceDraw(tpSeated, canvas);

	}

	/**
	 * The local user's bet is labelled with the global chip unit text whenever they are not in
	 * SEAT status; other players' bets show their rounded bet only during play, dealer play or
	 * insurance.
	 */
	private void drawPlayerBet(Canvas canvas, Table table, TablePlayer ptSeated) {

		if (table.tb_me != null && table.tb_me.seat == ptSeated.seat && table.tb_me.status != TablePlayer.SEAT) {
			
			String unit = GameBoard.chipUnitText;
			playerBet.draw(ptSeated, canvas, unit);
			
		}
		else if ((table.gc.status == GameConfiguration.PLAY || table.gc.status == GameConfiguration.MOTHER_PLAYING || table.gc.status == GameConfiguration.INSURANCE) && ptSeated.status != TablePlayer.SEAT) {
			
			playerBet.draw(ptSeated, canvas, ptSeated.bet_rounded);
			
		}
		
	}

	
	/**
	 * Hand 1's score is recomputed from its static cards; hand 2 and the blackjack checks use the
	 * stored h1, h1A, h2 and h2A fields.
	 */
	private void drawHandScore(TablePlayer ptSeated, Table table, Canvas canvas, int hand) {
		if (ptSeated.status != TablePlayer.MOTHER) {
			if (hand == 1) {
				boolean has_animate = false;
		        
				int score = 0;
				int score_soft = 0;
				
			    for (int i = 0; i < ptSeated.cards1.size(); i++) {
			    	Card c = ptSeated.cards1.get(i);
		        	if (c.is_animated)
		        		has_animate = true;
		        	else {
		        		String card = c.card;
		        		// Card strings must parse as integers or parseInt throws. val % 13 + 1
		        		// gives the rank and ranks of 10 and up count as 10: 12 gives 13, counted
		        		// as 10, and 13 gives 1.
		        		int val = Integer.parseInt(card);
					    int index = (val % 13) + 1;
					    if (index >= 10)
					    	index = 10;
		        		score += index;
		        		// The first ace opens a soft total 10 higher, and later cards add to both.
		        		// Cards 0 and 5 give score 7 and soft 17, shown as 7/17. A soft total over
		        		// 21 becomes -1 and drops out of the text.
		        		if (index == 1 && score_soft == 0)
		        			score_soft = score + 10;
		        		else if (score_soft > 0)
		        			score_soft += index;
		        		if (score_soft > 21)
		        			score_soft = -1;
		        	}
			    }
			    
			    // Nothing is drawn while no static card has been counted and score stays 0.
			    if (score != 0) {
			    	String score_text = "";
			    	if (score_soft > 0)
			    		score_text = " "+score+"/"+score_soft+" ";
			    	else 
			    		score_text = " "+score+" ";
			    	
			    	// The green BJ label replaces the number only once no card in the hand is
			    	// animating.
			    	if (!has_animate && ptSeated.hand2 == null && ptSeated.hand1 != null && ptSeated.hand1.length() == 4 && ptSeated.h1 == 11 && ptSeated.h1A == 21)
			    		scoreText.scoreNormalDraw(ptSeated, " BJ ", canvas, 0xFF33CC33);
			    	else
			    		scoreText.scoreNormalDraw(ptSeated, score_text, canvas, 0xFFFFFF53);
			    }
			}
			else {
				// hand 2
				String score_text = "";
		    	// A positive h2A adds the soft total, as in 5/15.
		    	if (ptSeated.h2A > 0)
		    		score_text = " "+ptSeated.h2+"/"+ptSeated.h2A+" ";
		    	else 
		    		score_text = " "+ptSeated.h2+" ";
		    	
	    		scoreText.scoreSplitDraw(ptSeated, score_text, canvas, 0xFFFFFF53);
		    	
			}
		}
		else if (ptSeated.status == TablePlayer.MOTHER) {
            // calculate his score here and print it from here
        
				int score = 0;
				
				int width_card = 0;
				int height_card = 0;
				
				int score_soft = 0;
				
			    // Dealer score: same counting as hand 1, but animating cards are skipped, and the
			    // text is placed using the size of the last card.
			    for (int i = 0; i < ptSeated.cards1.size(); i++) {
			    	Card c = ptSeated.cards1.get(i);
		        	width_card = c.width;
		        	height_card = c.height;
		        	if (c.is_animated)
		        		;
		        	else {
		        		String card = c.card;
		        		int val = Integer.parseInt(card);
					    int index = (val % 13) + 1;
					    if (index >= 10)
					    	index = 10;
		        		score += index;
		        		if (index == 1 && score_soft == 0)
		        			score_soft = score + 10;
		        		else if (score_soft > 0)
		        			score_soft += index;
		        		if (score_soft > 21)
		        			score_soft = -1;
		        		// A soft total from 17 to 21 replaces the hard one at once, so the dealer
		        		// shows one number: cards 0 and 5 show 17, not 7/17.
		        		if (score_soft >= 17 && score_soft <= 21) {
		        			score = score_soft;
		        			score_soft = -1;
		        		}
		        	}
			    }
			    
			    if (score != 0) {
			    	String score_text = "";
			    	if (score_soft > 0)
			    		score_text = " "+score+"/"+score_soft+" ";
			    	else 
			    		score_text = " "+score+" ";
			    	
			    	// The dealer shows BJ when hand1 has four characters and h1 is 21, even while
			    	// a card is still animating.
			    	if (ptSeated.hand2 == null && ptSeated.hand1 != null && ptSeated.hand1.length() == 4 && ptSeated.h1 == 21)
			    		scoreText.scoreMotherDraw(width_card, height_card, " BJ ", canvas, 0xFF33CC33);
			    	else
			    		scoreText.scoreMotherDraw(width_card, height_card, score_text, canvas, 0xFFFFFF53);
			    }
		}
	}	

    /**
     * Draws the insurance marker when the player took insurance, then hides the seat's sit button.
     */
    public void createSeatPlayerEntry(TablePlayer tpSeating, Table table, boolean playing, Canvas canvas) {

        if (tpSeating.insurance == 1) {
            canvas.save();
            float y;
            // The marker goes just right of the seat's hand-1 chip stack, centred on it
            // vertically: the bitmap height difference is halved and scaled. canvas.scale draws it
            // at the layout scale, and save and restore keep these transforms from leaking.
            float x = table.place_chips_bet_position_coord[0][tpSeating.seat][0] + GameApp.resources.chips_bet.getWidth() * scale;
            y = table.place_chips_bet_position_coord[0][tpSeating.seat][1];
            canvas.translate(x, y + (GameApp.resources.chips_bet.getHeight() - GameApp.resources.ins.getHeight()) * 0.5f * scale);
            canvas.scale(scale, scale);
            canvas.drawBitmap(GameApp.resources.ins, 0, 0, null);
            canvas.restore();
        }

        if (tpSeating.seat == 0) {
		    if (table_buttons[0] == 0) {
				setVisibility(0, 4);
        		table_buttons[0] = 4;
        	}
        }
        else if (tpSeating.seat == 1) {
		    if (table_buttons[1] == 0) {
				setVisibility(1, 4);
        		table_buttons[1] = 4;
        	}
        }
        else if (tpSeating.seat == 2) {
		    if (table_buttons[2] == 0) {
				setVisibility(2, 4);
        		table_buttons[2] = 4;
        	}
        }
        else if (tpSeating.seat == 3) {
		    if (table_buttons[3] == 0) {
				setVisibility(3, 4);
        		table_buttons[3] = 4;
        	}
        }

    }

    /**
     * Draws one seat's countdown and, when it runs out, triggers the automatic bet or stand for
     * the local user. progress_time is an absolute deadline in network time; a negative value
     * means no countdown.
     */
    public void drawTablePlayerProgressBar(TablePlayer tpSeating, Table table, Canvas canvas, long timeoutTime, int gcState) {

        if (tpSeating.progress_time >= 0) {
            // Time left is in getNetworkTime units; a timeLeft of exactly 0 matches neither
            // branch, so that frame draws no bar.
            long timeLeft = tpSeating.progress_time- CommonApplication.getNetworkTime();
            if (timeLeft < 0) {
                // -1 disables the countdown, so the timeout actions below run only once.
                tpSeating.progress_time = -1;
                // Auto-bet fires only while betting, with a local user at the table, in state 4 or
                // 210, and only after a bar has been drawn (prog_state 1). It hides table_buttons
                // 5 to 10 first and then enqueues the current chip unit as the bet.
                if (table.gc.status == GameConfiguration.BET && table.tb_me != null && (gcState == 4 || gcState == 210) && table.gc.prog_state ==1) {
                    setVisibility(6, 4);
                    setVisibility(5, 4);
                    setVisibility(7, 4);
                    setVisibility(8, 4);
                    setVisibility(9, 4);
                    setVisibility(10, 4);

                    // the betting time ran out, place the current chip unit automatically
                    EngineMessage m = new EngineMessage(EngineMessage.AUTO_BET);
                    m.setAmount(GameBoard.chipUnit);
                    engineDaemon.enqueue(m);

                }
                else if (table.gc.status == GameConfiguration.PLAY && table.tb_me != null && table.tb_me.seat == table.gc.who_is_playing && gcState == 7 && table.gc.prog_state ==1) {

                    // Auto-stand on the local user's turn first hides every visible button from
                    // index 5 up.
                    for (int i = 5; i < table_buttons.length; i++)
                    {
                        if (table_buttons[i] == 0)
                            setVisibility(i, 4);
                    }

                    EngineMessage m = new EngineMessage(EngineMessage.AUTO_STAND);
                    m.setPlayer(table.tb_me);

                    // One stand per remaining hand: the same message is queued twice when the user
                    // is on hand 1 and has a second hand, otherwise once.
                    if (table.tb_me.hand_playing == 1 && table.tb_me.hand2 != null) {
                        engineDaemon.enqueue(m);
                        engineDaemon.enqueue(m);
                    }
                    else
                    {
                        engineDaemon.enqueue(m);
                    }
                }
            }
            else if (timeLeft > 0) {

                // The bar fraction is the time left over the full timeout. For example, 6000 left
                // of 12000 gives 0.5. timeoutTime must be in the same units as
                // CommonApplication.getNetworkTime().
                seatView[tpSeating.seat].progressGraphic.setProgress((float) timeLeft / timeoutTime);
                seatView[tpSeating.seat].progressGraphic.drawProgressTime(canvas, this);

                // prog_state becomes 1 on the first frame a bar is drawn, which arms the timeout
                // actions above.
                if (table.gc.prog_state ==0)
                    table.gc.prog_state = 1;

            }
        }

        // Without NTP sync an extra marker is drawn on each call, whether or not a countdown is
        // running.
        if (!ntpSuccess)
            seatView[tpSeating.seat].progressGraphic.drawNtpFailedTime(canvas, this);

    }

    // empty seats collected when one is picked automatically
    private ArrayList<Integer> emptySeats = new ArrayList<Integer>();

    /**
     * Resets the sit buttons from the seating. With nobody seated it shows the first two, three or
     * four, depending on seats; otherwise it hides the buttons of occupied seats and, outside
     * player_state 7, shows those of empty ones.
     */
    public void drawTableStatus(Canvas canvas) {
		
    	if (players.size() == 0) {
			
			// With seats below 2 no buttons are shown here.
			if (seats == 2) {
                setVisibility(0, 0);
		        table_buttons[0] = 0;
                setVisibility(1, 0);
		        table_buttons[1] = 0;
			}
			else if (seats == 3) {
                setVisibility(0, 0);
		        table_buttons[0] = 0;
                setVisibility(1, 0);
		        table_buttons[1] = 0;
                setVisibility(2, 0);
		        table_buttons[2] = 0;
			}
			else if (seats >= 4) {
                setVisibility(0, 0);
		        table_buttons[0] = 0;      
                setVisibility(1, 0);
		        table_buttons[1] = 0;
                setVisibility(2, 0);
		        table_buttons[2] = 0;
                setVisibility(3, 0);
		        table_buttons[3] = 0;
			}
			
		}
		else {
			
			for (int i = 0; i < seats; i++)
	        {
	            TablePlayer ptSeated = players.get(""+i);
	            
	            if (ptSeated == null)
	            	continue;
	            
				createSeatPlayerEntry(ptSeated, this, false, canvas);
			}
			
			if (gc.player_state != 7) {
				
				
				for (int i = 0; i < seats; i++) {
					TablePlayer t = players.get(""+i);
					if (t == null) {
						if (i == 0) {
			                setVisibility(0, 0);
					        table_buttons[0] = 0;
						} else if (i == 1) {
			                setVisibility(1, 0);
					        table_buttons[1] = 0;
						} else if (i == 2) {
			                setVisibility(2, 0);
					        table_buttons[2] = 0;
						} else if (i == 3) {
			                setVisibility(3, 0);
					        table_buttons[3] = 0;
						}
					}
				}
			}
			
		}
	}

}
