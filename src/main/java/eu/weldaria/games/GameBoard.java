/*
 * Runs a four-seat betting table screen. onCreate builds a new Table in the application object,
 * places the seat, bet and info points from the screen size, and derives line coefficients through
 * computeProjections. It then wires the board, profile panel, ad banner and chat widgets to
 * listener classes that each receive this activity. Chat goes through openChatWriter and
 * sendChatMessage, which switch between the message log and the input box and record each step in
 * the static chatState under the app's chatLock, while the table model is shared under tableLock.
 * onPause saves the game phase into a slot that onRestart restores, and onDestroy releases the
 * image cache, the table and the ad.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import eu.weldaria.games.model.Table;
import eu.weldaria.games.utils.NumberFormatter;
import eu.weldaria.games.views.CardsView;
import eu.weldaria.games.views.ChatController;
import eu.weldaria.games.views.ChipsView;
import eu.weldaria.games.views.GameBoardView;
import eu.weldaria.games.views.SeatsView;

/**
 * Static fields hold screen metrics and chat or seat state that other classes can read without an
 * instance; onCreate overwrites them for each new activity.
 */
public class GameBoard extends Activity
{
	
	/**
	 * onCreate resets this static flag to true, and sendChatMessage checks it before showing the
	 * ad again; it is separate from app.chatEnabled, which decides whether the chat balloons
	 * appear.
	 */
	public static boolean chatEnabled=true;
	/**
	 * Set in onCreate from the default display, in pixels; computeProjections reads screenWidth,
	 * so these must be assigned before it runs.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public GameApp app;
	private Drawable chipDrawable;
	public static float density;
	public Button exitButton;
	/**
	 * Formatted chip count of the current user. Because it is static, when onCreate finds no user
	 * it keeps the value from an earlier instance, or null.
	 */
	public static String userChipsText=null;
	public ProgressDialog progressDialog;
	ActionHandler actionHandler;
	SeatsView seatsView;
	ChipsView chipsView;
	CardsView cardsView;
	ChatController chatController;
	GameBoardView boardView;
	public static long lastTime;
	public static Vibrator vibrator;
	/**
	 * The chat state codes overlap: IDLE and NONE are both 0, and SENDING and SENT are both 1, so
	 * a stored chatState can't tell the two members of each pair apart.
	 */
	public static int STATE_IDLE=0x00;
	public static int STATE_SENDING=0x01;
	public static int STATE_NONE=0x00;
	public static int STATE_SENT=0x01;
	public static int STATE_WRITING=0x02;
	public static int STATE_CHAT_OPEN=0x03;
	/**
	 * Starts as STATE_CHAT_OPEN, becomes STATE_WRITING when the input opens, and becomes
	 * STATE_SENT or stays WRITING after a send attempt; the methods here write it only under
	 * app.chatLock.
	 */
	public static int chatState=STATE_CHAT_OPEN;
	/**
	 * onCreate sets this to true; sendChatMessage reads it under chatLock to decide whether the
	 * log and ad come back after the input closes.
	 */
	public static boolean seated;
	public AdView adView;
	public Button adCloseButton;
	/**
	 * onCreate sets this to false; together with chatEnabled it decides whether sendChatMessage
	 * makes the banner and its close button visible again.
	 */
	public boolean adShown;
	public int pendingCount;
	private RelativeLayout adMainLayout;
	
	public ImageView starsImage;
	
	/**
	 * Action codes numbered 0 through 11, followed by mode values 0 for off and 1 for on.
	 */
	private int ACTION_NONE=0x00;
	private int ACTION_CALL=0x01;
	private int ACTION_RAISE=0x02;
	private int ACTION_CHECK=0x03;
	private int ACTION_FOLD=0x04;
	private int ACTION_ALL_IN=0x05;
	private int ACTION_BET=0x06;
	private int ACTION_SIT=0x07;
	private int ACTION_STAND=0x08;
	private int ACTION_REBUY=0x09;
	private int ACTION_TIP=0x0A;
	private int ACTION_SHOW=0x0B;
	private int MODE_OFF=0x00;
	private int MODE_ON=0x01;
	
	/**
	 * blindUnit is a tenth of the table's blindBase, so 1000 gives 100, and blindLabel is its
	 * formatted text; both are static and set in onCreate.
	 */
	public static long blindUnit;
	public static String blindLabel;
	
	/*view controls and components*/
	public FrameLayout profilePanel;
	
	public ImageView profilePicture;
	
	public ImageView profileGoldPicture;

	public TextView profileName;

	public TextView profileChips;

	public TextView profileExp;

	public TextView winsView;

	public TextView losesView;

	public TextView totalRoundsView;
	
	public TextView avgBetView;

	public TextView profileTourWonView;

	private Button profileCloseButton;
	
	public FrameLayout chatBalloons;
	public ImageView chatBalloon;
	public ImageView chatBalloonHighlight;
	public ImageView chatBalloonClose;
	public FrameLayout chatContainerView;
	public FrameLayout chatContainerControls;
	private FrameLayout chatInnerContainer;
	public FrameLayout chatWriteContainer;
	private LinearLayout chatControlsInner;
	private Button keyboardButton;
	public EditText chatEdit;
	public TextView chatText;
	public ScrollView chatScroll;
	public TextView chatTextControls;
	public ScrollView chatScrollControls;
	
	private LinearLayout chatTap;
	private Button chatOkButton;
	private Button chatCancelButton;
	private Button chatExitButton;
	
	public Button addFriendButton;
	public Button removeFriendButton;
	
	/**
	 * Only calls the superclass, so nothing laid out in onCreate is recomputed here and the
	 * coordinates keep the screen size they were built from.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);		
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        // The title bar is removed and the window made fullscreen before setContentView, because
        // the platform requires requestWindowFeature to come before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        app=(GameApp)getApplication();
        if(app.mappAccessCode==null && app.fbAccessToken==null){
        	// When both of these are null, result code 121 is returned and the activity finishes
        	// before any view or table model is built, so every field below stays null; the
        	// lifecycle methods guard boardView and currentTable for that case.
        	setResult(121, new Intent());
        	finish();
        } else{
        System.gc();
        Intent intent=getIntent();
        Bundle extras=intent.getExtras();
        // The extras bundle is used without a null check, and any missing int or long key reads as
        // 0.
        long id=extras.getLong("id");
        int minBuyIn=extras.getInt("minBuyIn");
        int maxBuyIn=extras.getInt("maxBuyIn");
        int seatsPlaying=extras.getInt("seatsPlaying");
        int seats=extras.getInt("seats");
        synchronized (app.tableLock) {
        	// A fresh Table replaces any previous one under tableLock, the lock every reader of
        	// currentTable takes. onDestroy sets it back to null.
        	app.currentTable=new Table(id,minBuyIn,maxBuyIn,seatsPlaying,seats);
		}
    	Display d=getWindowManager().getDefaultDisplay();
        density=getResources().getDisplayMetrics().density;  
        setContentView(R.layout.game_board);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	screenWidth=d.getWidth();
    	screenHeight=d.getHeight();
        String screenSize=screenWidth+" - "+screenHeight;
        // The intrinsic width of the first bet-chip image sets the chip offsets for all four bet
        // positions.
        chipDrawable=getResources().getDrawable(R.drawable.chips_bet_1);
        int seatTop;
        app.currentTable.initialize();    
        
        
        /*** set model coordinates ***/
        
        Drawable placeDrawable=getResources().getDrawable(R.drawable.place);
		Drawable placeDownDrawable=getResources().getDrawable(R.drawable.place_down);
		// Seat height keeps the place image's aspect ratio at a quarter of the screen width. For
		// example, width 480 and a 100x80 image give 120*80/100 = 96, so seatTop = 64.
		int seatHeight=(screenWidth/4)*placeDrawable.getIntrinsicHeight()/placeDrawable.getIntrinsicWidth();
		int placeDownHeight=placeDownDrawable.getIntrinsicHeight();
		seatTop=(seatHeight*2/3);
		// Controls sit below the seat row: height minus seatTop, 20dp, one seat height and the
		// place_down image height.
		app.currentTable.controlsTop=screenHeight-seatTop-(int)(20*density)-seatHeight-placeDownHeight;
		// Each seat is a quarter of the screen wide, so the four seats fill one row.
		app.currentTable.seatWidth=screenWidth/4;
		app.currentTable.seatHeight=seatHeight;
		app.currentTable.seatPositions=new int[4][2];
		app.currentTable.betPositions=new int[4][2];
		app.currentTable.infoPositions=new int[4][2];
		// Seat 3 is the leftmost, at x 1, and seat 0 the rightmost. The outer seats 3 and 0 sit
		// 20dp higher than the inner seats 2 and 1. With width 480 the x values are 1, 120, 240
		// and 360 for seats 3, 2, 1 and 0.
		app.currentTable.seatPositions[3][0]=1+0;
		app.currentTable.seatPositions[3][1]=seatTop-(int)(density*20);
		// Bet chips go near each seat's lower right. x is the seat's right edge minus one chip
		// width and 2dp; y is the seat's bottom minus 11/4 chip widths plus 2dp. For example, seat
		// x 120, width 120, a 24px chip and density 1 give x = 120+120-24-2 = 214.
		app.currentTable.betPositions[3][0]=app.currentTable.seatPositions[3][0]+app.currentTable.seatWidth-
				chipDrawable.getIntrinsicWidth()+(int)(-density*2);
		app.currentTable.betPositions[3][1]=app.currentTable.seatPositions[3][1]+app.currentTable.seatHeight-
							chipDrawable.getIntrinsicWidth()*11/4+(int)(density*2);
		// Info text starts right of the seat's left edge, shifted by app.dpValueText parsed as an
		// integer plus 4dp, and sits at the seat's bottom edge. A non-numeric dpValueText throws
		// NumberFormatException here.
		app.currentTable.infoPositions[3][0]=(int)(app.currentTable.seatPositions[3][0]+
				(new Integer(app.dpValueText).intValue())+density*4);
		app.currentTable.infoPositions[3][1]=app.currentTable.seatPositions[3][1]+app.currentTable.seatHeight;
		//-----------------------------------------------
		app.currentTable.seatPositions[2][0]=0+app.currentTable.seatWidth;
		app.currentTable.seatPositions[2][1]=seatTop;
		app.currentTable.betPositions[2][0]=app.currentTable.seatPositions[2][0]+app.currentTable.seatWidth-
				chipDrawable.getIntrinsicWidth()+(int)(-density*2);
		app.currentTable.betPositions[2][1]=app.currentTable.seatPositions[2][1]+
				app.currentTable.seatHeight-chipDrawable.getIntrinsicWidth()*11/4+(int)(density*2);
		app.currentTable.infoPositions[2][0]=(int)(app.currentTable.seatPositions[2][0]
						+(new Integer(app.dpValueText).intValue())+density*4);
		app.currentTable.infoPositions[2][1]=app.currentTable.seatPositions[2][1]+app.currentTable.seatHeight;
		//-----------------------------------------------
		app.currentTable.seatPositions[1][0]=0+2*app.currentTable.seatWidth;
		app.currentTable.seatPositions[1][1]=seatTop;
		app.currentTable.betPositions[1][0]=app.currentTable.seatPositions[1][0]+app.currentTable.seatWidth-
				chipDrawable.getIntrinsicWidth()+(int)(-density*2);
		app.currentTable.betPositions[1][1]=app.currentTable.seatPositions[1][1]+
				app.currentTable.seatHeight-chipDrawable.getIntrinsicWidth()*11/4+(int)(density*2);
		app.currentTable.infoPositions[1][0]=(int)(app.currentTable.seatPositions[1][0]+
				(new Integer(app.dpValueText).intValue())+density*4);
		app.currentTable.infoPositions[1][1]=app.currentTable.seatPositions[1][1]+app.currentTable.seatHeight;
		//-----------------------------------------------
		app.currentTable.seatPositions[0][0]=0+3*app.currentTable.seatWidth;
		app.currentTable.seatPositions[0][1]=seatTop-(int)(density*20);
		app.currentTable.betPositions[0][0]=app.currentTable.seatPositions[0][0]+app.currentTable.seatWidth-
				chipDrawable.getIntrinsicWidth()+(int)(-density*2);
		app.currentTable.betPositions[0][1]=app.currentTable.seatPositions[0][1]+
				app.currentTable.seatHeight-chipDrawable.getIntrinsicWidth()*11/4+(int)(density*2);
		app.currentTable.infoPositions[0][0]=(int)(app.currentTable.seatPositions[0][0]+
				(new Integer(app.dpValueText).intValue())+density*4);
		app.currentTable.infoPositions[0][1]=app.currentTable.seatPositions[0][1]+app.currentTable.seatHeight;
		// Runs only after all three position arrays are filled for every seat, since it reads the
		// seat, bet and info points of each one.
		computeProjections(app.currentTable);		
		
		blindUnit=app.currentTable.blindBase/10;
		blindLabel=NumberFormatter.format(blindUnit);
		
		/*** UI ***/
        
        boardView=(GameBoardView)findViewById(R.id.game_view);
        // The current user's picture is loaded only when the image cache has no entry keyed by
        // that user's id as a string.
        if(boardView.imageCache.entries.get(""+app.currentUserId)==null)
        	boardView.imageCache.load(app.currentUserId);
        	
        
        starsImage=(ImageView)findViewById(R.id.stars_animate);
        // The star badge follows the level: iron for no user or below 10, bronze for 10 to 27,
        // silver for 28 to 117, gold for 118 to 297, and platinum for 298 and above. Level 120,
        // for example, shows gold.
        if(app.getCurrentUser()==null || app.getCurrentUser().level<10){
        	
			starsImage.setImageResource(R.drawable.star_iron);
		} else{
			if (app.getCurrentUser().level<28){
					
					starsImage.setImageResource(R.drawable.star_bronze);
			} else{
				if(app.getCurrentUser().level<118){
					
						starsImage.setImageResource(R.drawable.star_silver);
				} else{
					if(app.getCurrentUser().level<298){
						
							starsImage.setImageResource(R.drawable.star_gold);
					} else{
						
							starsImage.setImageResource(R.drawable.star_platinum);
					}
				}
			}
		}
		if(app.getCurrentUser()!=null)
			userChipsText=NumberFormatter.format(app.getCurrentUser().chips);
        
        vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        
        exitButton=(Button)findViewById(R.id.exitB);
        exitButton.setOnClickListener(new ExitClickListener(this));
        // These values are reset for each instance because chatEnabled is static and the others
        // start fresh with the activity.
        chatEnabled=true;
        adShown = false;
        pendingCount=0;
        // The banner starts invisible and is anchored bottom-left in ad_main_layout. Its close
        // button goes into ad_close_layout instead, 25dp above the bottom edge, using
        // app.screenDensity.
        adView=new AdView(this,AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
        adView.setVisibility(View.INVISIBLE);
        adMainLayout=(RelativeLayout)findViewById(R.id.ad_main_layout);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		adView.setLayoutParams(params);
		adMainLayout.addView(adView);
		adCloseButton=new Button(GameBoard.this);
		adCloseButton.setBackgroundResource(R.drawable.window_close); 
		adCloseButton.setVisibility(View.INVISIBLE);
		RelativeLayout closeAdLayout=(RelativeLayout)findViewById(R.id.ad_close_layout);
		RelativeLayout.LayoutParams paramsButton=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsButton.bottomMargin=(int)(25*app.screenDensity);
		paramsButton.leftMargin=(int)(0*app.screenDensity);
		adCloseButton.setLayoutParams(paramsButton);		
		closeAdLayout.addView(adCloseButton);		
		// An ad is requested only for users who are not gold members, but the listener is attached
		// in both cases.
		if(!app.goldMember)
			adView.loadAd(new AdRequest());  
		adCloseButton.setOnClickListener(new AdCloseClickListener(this));
		adView.setAdListener(new BannerAdListener(GameBoard.this));
		
		//profile info controls
		
		profilePanel=(FrameLayout)findViewById(R.id.user_profile);
		profilePicture=(ImageView)GameBoard.this.findViewById(R.id.user_profile_picture);
		profileGoldPicture=(ImageView)GameBoard.this.findViewById(R.id.profile_gold_picture);
		profileName=(TextView)GameBoard.this.findViewById(R.id.profile_name);
		profileChips=(TextView)GameBoard.this.findViewById(R.id.profile_chips);
		profileExp=(TextView)GameBoard.this.findViewById(R.id.profile_exp);
		winsView=(TextView)GameBoard.this.findViewById(R.id.wins);
		losesView=(TextView)GameBoard.this.findViewById(R.id.loses);
		totalRoundsView=(TextView)GameBoard.this.findViewById(R.id.total_rounds);
		avgBetView=(TextView)GameBoard.this.findViewById(R.id.avg_bet);
		profileTourWonView=(TextView)GameBoard.this.findViewById(R.id.profile_tour_won);
		profileCloseButton=(Button)GameBoard.this.findViewById(R.id.profile_close);
		profileCloseButton.setOnClickListener(new ProfileCloseClickListener(GameBoard.this));
		addFriendButton=(Button)findViewById(R.id.add_friend);
		addFriendButton.setOnClickListener(new AddFriendClickListener(GameBoard.this));
		removeFriendButton=(Button)findViewById(R.id.remove_friend);
		removeFriendButton.setOnClickListener(new RemoveFriendClickListener(GameBoard.this));

		
		// Each chat widget's listener receives this activity, so it can call back into
		// openChatWriter, sendChatMessage and the chat fields.
		chatBalloons=(FrameLayout)findViewById(R.id.chat_balloons);
		chatBalloon=(ImageView)findViewById(R.id.chat_balloon);
		chatBalloonHighlight=(ImageView)findViewById(R.id.chat_balloon_ht);
		chatBalloonClose=(ImageView)findViewById(R.id.chat_balloon_cl);
		chatContainerView=(FrameLayout)findViewById(R.id.chat_container);
		chatContainerControls=(FrameLayout)findViewById(R.id.chat_container_controls);
		chatInnerContainer=(FrameLayout)findViewById(R.id.chat_container_inner);
		chatWriteContainer=(FrameLayout)findViewById(R.id.chat_write_container);
		chatControlsInner=(LinearLayout)findViewById(R.id.chat_text_controls_inner);
		chatTap=(LinearLayout)findViewById(R.id.chat_tap);
		FrameLayout.LayoutParams lpc=new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM|Gravity.RIGHT);
		// The inner chat box is anchored bottom-right and sized by exact density. At 0.75 it is
		// W-240 wide and as tall as the space below seat 2's bottom minus app.dpValue. At 1 it is
		// 115px tall and W-320 wide. Any other density gives 140px and W-480, so density 1 at
		// width 480 gives a box 160px wide.
		if(density==0.75){
			lpc.width=screenWidth-240;
			lpc.height=screenHeight-app.currentTable.seatPositions[2][1]-app.currentTable.seatHeight-app.dpValue;
		} else{
			if(density==1){
				lpc.height=115;
				lpc.width=screenWidth-320;
			} else{
				lpc.height=140;
				lpc.width=screenWidth-480;
			}
		}
		chatInnerContainer.setLayoutParams(lpc);		
		// chatState and seated are shared with other threads and are only written under chatLock.
		synchronized (app.chatLock) {
			chatState=STATE_CHAT_OPEN;
			seated=true;
		}
		// The balloons become visible only when the app-level chat setting is on; otherwise they
		// keep the visibility set in the layout.
		if(app.chatEnabled){
			chatBalloons.setVisibility(View.VISIBLE);
			chatBalloonClose.setVisibility(View.VISIBLE);
		}
		keyboardButton=(Button)findViewById(R.id.keyboard_btn);
		keyboardButton.setOnClickListener(new KeyboardClickListener(GameBoard.this));
		chatEdit=(EditText)findViewById(R.id.chat_edit);
		chatText=(TextView)findViewById(R.id.chat_text);
		chatScroll=(ScrollView)findViewById(R.id.chat_scroll);
		chatTextControls=(TextView)findViewById(R.id.chat_text_controls);
		chatScrollControls=(ScrollView)findViewById(R.id.chat_scroll_controls);
		chatTap.setOnClickListener(new ChatTapClickListener(GameBoard.this));
		chatText.setOnClickListener(new ChatTextClickListener(GameBoard.this));
		chatTextControls.setOnClickListener(new ChatControlsClickListener2(GameBoard.this));
		chatEdit.setOnKeyListener(new ChatKeyListener(GameBoard.this));
		chatOkButton=(Button)findViewById(R.id.chat_ok); 
		chatOkButton.setOnClickListener(new ChatOkClickListener(GameBoard.this));
		chatCancelButton=(Button)findViewById(R.id.chat_cancel);
		chatCancelButton.setOnClickListener(new ChatCancelClickListener(GameBoard.this));
				
		chatExitButton=(Button)findViewById(R.id.chat_exit);
		chatExitButton.setOnClickListener(new ChatExitClickListener(GameBoard.this));
		chatBalloon.setOnClickListener(new ChatBalloonClickListener2(GameBoard.this));
		chatBalloonClose.setOnClickListener(new ChatBalloonCloseClickListener2(GameBoard.this));
		chatBalloonHighlight.setOnClickListener(new ChatBalloonHighlightClickListener2(GameBoard.this));
        }
    }
      
    // precomputes the curve and line coefficients used to place items between the seats and the table center
    private static void computeProjections(Table t){
    	
    	// The center point lies at mid-screen horizontally and 5dp from the top.
    	t.centerPoint=new int[2];
		t.centerCurve=new float[4];
		t.seatCurves=new float[4][4];
		t.seatMidCurves=new float[4][4];
		t.betCurves=new float[4][4];
		t.centerPoint[0]=screenWidth/2+0;
		t.centerPoint[1]=+(int)(5*density);
		for(int i=0;i<t.seatPositions.length;i++){
			// The pair (p, m) describes y = p*x + m, the line through the seat's top-left corner
			// that reaches 0 at x = screenWidth, since m(1 - x/W) gives the seat's y at the seat's
			// x. With W 480 and a seat at (120, 64), m = 64/0.75 ≈ 85.3 and p ≈ -0.178.
			float m=t.seatPositions[i][1]/(1-(float)t.seatPositions[i][0]/screenWidth);
			float p=-m/screenWidth;
			t.seatCurves[i][0]=p;
			t.seatCurves[i][1]=m;
			// Index 2 is the integer quotient of the seat's y by its x, truncated, so 64/120 gives
			// 0; index 3 is always 0.
			t.seatCurves[i][2]=t.seatPositions[i][1]/t.seatPositions[i][0];
			t.seatCurves[i][3]=0;
			// Indices 0 and 1 of betCurves hold the slope and y-intercept of the line through the
			// bet point and the info point.
			float slope=(float)(t.infoPositions[i][1]-t.betPositions[i][1])/(float)(t.infoPositions[i][0]-t.betPositions[i][0]);
			float y0=t.betPositions[i][1]-slope*t.betPositions[i][0];
			t.betCurves[i][0]=slope;
			t.betCurves[i][1]=y0;		
			// Indices 2 and 3 describe the line through the bet point that reaches 0 at x = W/2 +
			// 5dp instead of at the screen edge.
			float m2=(float)t.betPositions[i][1]/(1-(float)t.betPositions[i][0]/(screenWidth/2+density*5));
			float p2=-m2/(screenWidth/2+density*5);
			t.betCurves[i][2]=p2;
			t.betCurves[i][3]=m2;
			// Built the same way as the seat curve, but through the seat's vertical middle, y +
			// seatHeight/2, with the half truncated to an integer.
			float m3=(t.seatPositions[i][1]+t.seatHeight/2)/(1-(float)t.seatPositions[i][0]/screenWidth);
			float p3=-m3/screenWidth;
			t.seatMidCurves[i][0]=p3;
			t.seatMidCurves[i][1]=m3;
			t.seatMidCurves[i][2]=t.seatPositions[i][1]/t.seatPositions[i][0];
			t.seatMidCurves[i][3]=0;
		}
		// The center curve has the same form. With center y at 5dp and x at W/2, m = 5dp/0.5 =
		// 10dp and p = -10dp/W; index 2 is the integer 5dp/(W/2), which is 0 whenever W/2 exceeds
		// 5dp.
		float m=t.centerPoint[1]/(1-(float)t.centerPoint[0]/screenWidth);
		float p=-m/screenWidth;
		t.centerCurve[0]=p;
		t.centerCurve[1]=m;
		t.centerCurve[2]=t.centerPoint[1]/t.centerPoint[0];
		t.centerCurve[3]=0;
    }
    
    // opens the message input, or asks the user to take a seat first
    void openChatWriter(){
    	boolean canWrite;
    	// In any phase above 2, anyone may write; otherwise the user must appear in seatedPlayers
    	// under their id as a string, checked under tableLock.
    	if(app.getPhase()>2)
    		canWrite=true;
    	else
    		canWrite=false;
    	if(!canWrite){
    		synchronized (app.tableLock) {
    			if(app.currentTable.seatedPlayers.containsKey(String.valueOf(app.getCurrentUser().id)))
    				canWrite=true;
			}
    	}
    	if(!canWrite){
    		// The refusal goes into the log in red, and SitFirstScrollRunnable is posted to
    		// chatScroll's queue so it runs after this append.
    		chatText.append(Html.fromHtml("<font color='red'>** "
    				+getString(R.string.please_sit_first_to_start_sending_chat_messages)
    				+"</font>"));
    		chatText.append("\n");
    		chatScroll.post(new SitFirstScrollRunnable(GameBoard.this));
    	} else{
    		// The ad and its close button are hidden while typing; sendChatMessage shows them
    		// again only if the user is seated, chatEnabled is set and adShown is true.
    		adCloseButton.setVisibility(View.GONE);
    		adView.setVisibility(View.GONE);
    		chatContainerView.setVisibility(View.GONE);
    		chatWriteContainer.setVisibility(View.VISIBLE);
    		synchronized (app.chatLock) {
				chatState=STATE_WRITING;
			}
    	}
    }
    
    void sendChatMessage(){
    	boolean isSeated;
    	// seated is copied once under chatLock, and the rest of the method uses that copy.
    	synchronized (app.chatLock) {
			isSeated=seated;
		}
    	if(chatEdit.getText()!=null && chatEdit.getText().toString().length()>0){
    		// chatController is read again from the board view on each send; when it is null the
    		// message is still echoed locally but not sent.
    		chatController=boardView.chatController;
    		if(chatController!=null)
    			chatController.send(chatEdit.getText().toString());
    		chatWriteContainer.setVisibility(View.GONE);
    		if(isSeated){
    			chatContainerView.setVisibility(View.VISIBLE);
    			if(chatEnabled && adShown){
    				adCloseButton.setVisibility(View.VISIBLE);
    				adView.setVisibility(View.VISIBLE);
    			}
    		}
    		// Your own message is added to both logs: the main log gets the text followed by a
    		// newline, while the controls log gets a newline before it. The edit box is then
    		// cleared and its hint reset.
    		synchronized (app.chatLock) {
    			chatText.append(Html.fromHtml("<font color='#009900'>"+getString(R.string.me_)+" </font>"));
    			chatText.append(chatEdit.getText().toString()+"\n");
    			chatTextControls.append("\n");
    			chatTextControls.append(Html.fromHtml("<font color='#009900'>"+getString(R.string.me_)+" </font>"));
    			chatTextControls.append(chatEdit.getText().toString());
    			chatEdit.setText("");
    			chatEdit.setHint(R.string.your_message);
			}
    		// Both scroll runnables are posted so each log scrolls after the new text is appended.
    		chatScroll.post(new ChatScrollRunnable(GameBoard.this));
    		chatScrollControls.post(new ChatControlsScrollRunnable(GameBoard.this));
    		synchronized (app.chatLock) {
				chatState=STATE_SENT;
			}
    	} else{
    		// An empty send plays the error sound when sounds are enabled and leaves the state at
    		// WRITING; the input stays open only while seated.
    		if(app.soundsEnabled)
    			app.playSound(GameApp.errorSound);
    		if(isSeated)
    			chatWriteContainer.setVisibility(View.VISIBLE);
    		else
    			chatWriteContainer.setVisibility(View.GONE);
    		synchronized (app.chatLock) {
				chatState=STATE_WRITING;
			}
    	}
    }
      
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press, with repeat count 0, opens the leave confirmation, and both
        // answers go to leaveListener; the method returns false either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount()==0) {
        	        	
        	String message=this.getString(R.string.you_are_about_to_leave_table_are_you_sure_);
        	
        	
			new AlertDialog.Builder(GameBoard.this)
			.setMessage(message)
			.setPositiveButton(R.string.yes, leaveListener)
			.setNegativeButton(R.string.no, leaveListener)
			.show();
        	        	
        	return false;
        }
        return false;
    }
    
    /**
     * Both listener fields are built when the activity object is constructed, before onCreate
     * runs.
     */
    DialogInterface.OnClickListener dismissListener
	=new DismissListener(GameBoard.this);
    
    DialogInterface.OnClickListener leaveListener=
			new LeaveConfirmListener(GameBoard.this);

	@Override
	protected void onStart()
	{
		super.onStart();		
	}

	@Override
	protected void onStop()
	{
		// The player maps are emptied under tableLock, and the null check covers a table that
		// onDestroy already cleared or that was never created.
		synchronized (app.tableLock) {
			if(app.currentTable!=null){
				app.currentTable.seatedPlayers.clear();
				app.currentTable.players.clear();
			}			
		}
		super.onStop();		
	}
       
    @Override
	protected void onPause() {
		super.onPause();
		// paused is read by the board view under pauseLock.
		synchronized (app.pauseLock) {
			boardView.paused=true;
		}
		// The current phase is saved into the slot; onRestart moves it back and resets the slot to
		// -1.
		int phase=app.getPhase();
		app.setSlot(phase);			
		// ActivityPauseRunnable is queued to run on the UI thread.
		runOnUiThread(new ActivityPauseRunnable(GameBoard.this));
	}
    
	
    @Override
	protected void onRestart() {
		// boardView, chatText and chatTextControls are null-checked because an early finish in
		// onCreate leaves them unset.
		synchronized (app.pauseLock) {
			if(boardView!=null)
				boardView.paused=false;
		}
		if(chatText!=null)
			chatText.setText("");
		if(chatTextControls!=null)
			chatTextControls.setText("");	
		// A slot of -1 means no phase was saved. Otherwise the phase is restored, the slot is
		// cleared back to -1 and the mode is set to 1.
		if(!(app==null || (app.getSlot()==-1))){
			app.setPhase(app.getSlot());
			app.setSlot(-1);
			app.setMode(1);
		}
		// Both seat lists are emptied again on restart, under tableLock, so they start empty
		// afterward.
		synchronized (app.tableLock) {
			if(app.currentTable!=null){
				if(app.currentTable.seatedPlayers!=null)
					app.currentTable.seatedPlayers.clear();
				if(app.currentTable.players!=null)
					app.currentTable.players.clear();
			}			
		}
		super.onRestart();
	}
    
    
    
	@Override
	protected void onResume() {
		
		super.onResume();		
	}

	@Override
	public Dialog onCreateDialog(int id) {

		// progress dialogs shown while the connection is (re)established
		ProgressDialog p=new ProgressDialog(GameBoard.this);
		Dialog dialog = null;

		switch(id) {
		// Id 4 is a non-cancelable spinner saying it is connecting; id 6 is the same but with a
		// low-connectivity title and a reconnecting message; any other id returns null.
		case 4:
			p.setIndeterminate(true);
			p.setCancelable(false);
			p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			p.setMessage(this.getString(R.string.connecting_please_wait_));
			dialog=p;
			break;
		case 6:
			p.setIndeterminate(true);
			p.setCancelable(false);
			p.setTitle(this.getString(R.string.low_connectivity));
			p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			p.setMessage(this.getString(R.string.re_establishing_connection_));
			dialog=p;
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

		
	
	@Override
	protected void onDestroy() {
		// The image cache is destroyed and cleared, and the draw-thread reference is dropped; the
		// null checks cover an activity that finished early in onCreate.
		if(boardView!=null){
			if(boardView.imageCache!=null)
				boardView.imageCache.destroy();
			boardView.imageCache=null;
			boardView.drawThread=null;
		}
		// currentTable becomes null under tableLock, so code reading it must take the same lock and
		// check for null.
		synchronized (app.tableLock) {
			if(app.currentTable!=null){
				if(app.currentTable.players!=null)
					app.currentTable.players.clear();
				if(app.currentTable.seatedPlayers!=null)
					app.currentTable.seatedPlayers.clear();
				app.currentTable.listener=null;
			}
			app.currentTable=null;
		}
		// The current user's picture and thumbnail are dropped so they are not kept after the
		// screen closes.
		if(app.getCurrentUser()!=null){
			app.getCurrentUser().picture=null;
			app.getCurrentUser().thumbnail=null;
		}
		// The ad stops loading and is destroyed before its layout's child views are removed and
		// the layout reference is cleared.
		if(adView!=null){
			adView.stopLoading();
			adView.destroy();
			adView=null;
		}
		if(adMainLayout!=null){
			adMainLayout.removeAllViews();
			adMainLayout=null;
		}
		System.gc();
		super.onDestroy();
	}
}
