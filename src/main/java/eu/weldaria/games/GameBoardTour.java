/*
 * Runs the tournament board screen. onCreate refuses to start without an access code or token,
 * builds a new Table from the intent extras under tableLock, and measures the display. It then
 * places four seats with their chip and label points, derives line coefficients for them in
 * computeTableCoordinates, and wires the profile, win and chat views to listener objects.
 * showChatInput and submitChatMessage switch between the chat panel and the message input,
 * changing the static currentState under chatLock. The lifecycle methods pause the board view,
 * park the phase in a slot and restore it, clear the player maps, and on destroy drop the table.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.util.DisplayMetrics;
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

import eu.weldaria.games.model.Table;
import eu.weldaria.games.utils.NumberFormatter;
import eu.weldaria.games.views.GameBoardViewTour;

public class GameBoardTour extends Activity {

	GameBoardViewTour gameBoardView;
	public GameApp gameApp;
	
	public FrameLayout userProfile;
	public ImageView userProfilePicture;
	public ImageView profileGoldPicture;
	public TextView profileName;
	public TextView profileChips;
	public TextView profileExp;
	public TextView wins;
	public TextView loses;
	public TextView totalRounds;
	public TextView avgBet;
	public TextView profileTourWon;
	private Button profileCloseButton;
	public Button addFriendButton;
	public Button removeFriendButton;
	public Button closeButton;
	private Button keyboardButton;
	public Button exitButton;
	
	public FrameLayout winContainer;
	private Button winOkButton;
	public TextView endText;
	public TextView winTextPrize;
	private TextView winTextNote;
	public ImageView tourHeaderWonText;
	public ImageView tourHeaderEndText;
	
	public FrameLayout chatContainer;
	private FrameLayout chatContainerInner;
	public FrameLayout chatContainerControls;
	public FrameLayout chatWriteContainer;
	private LinearLayout chatTextControlsInner;
	private LinearLayout chatTap;
	public EditText chatInput;
	public TextView chatText;
	public ScrollView chatScroll;
	public TextView chatTextControls;
	public ScrollView chatScrollControls;
	private Button chatOkButton;
	private Button chatCancelButton;
	private Button chatExitButton;
	
	public FrameLayout chatBalloons;
	public ImageView chatBalloon;
	public ImageView chatBalloonClose;
	public ImageView chatBalloonHighlight;
	private Drawable chipDrawable;
	
	public static boolean showCloseButton = true;
	public static long startTime;
	
	private int codeZero = 0;
	private int codeOne = 1;
	private int codeTwo = 2;
	private int codeThree = 3;
	private int codeFour = 4;
	private int codeFive = 5;
	private int codeSix = 6;
	private int codeSeven = 7;
	private int codeEight = 8;
	private int codeNine = 9;
	private int codeTen = 10;
	private int codeEleven = 11;
	private int zeroCode = 0;
	private int oneCode = 1;
	
	public ProgressDialog progressDialog;
	
    /**
     * These statics are written by onCreate and read by computeTableCoordinates and the chat code,
     * so onCreate must set them before computeTableCoordinates runs. Being static, they outlive
     * one activity instance and are shared by every instance.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static String currentBetText;
    public static boolean chatOpen;
    public static Vibrator vibrator;
    public static String balanceText = null;
    public static long currentBet;
	
	public boolean closeShown;
	
	/**
	 * The state values overlap: stateBusy equals stateIdle (0) and stateSending equals stateReady
	 * (1), so a comparison of currentState cannot tell those pairs apart.
	 */
	public static int stateIdle = 0;
	public static int stateReady = 1;
	public static int stateBusy = stateIdle;
	public static int stateSending = stateReady;
	public static int stateBlocked = 2;
	public static int stateChatOpen = 3;
	/**
	 * Starts as stateChatOpen (3), which onCreate sets again under chatLock together with
	 * chatOpen.
	 */
	public static int currentState = stateChatOpen;
	
	TournamentKeyboard keyboardHandler;
	eu.weldaria.games.views.ChatPanelView chatPanelView;
	eu.weldaria.games.views.TableLayoutView tableLayoutView;
	eu.weldaria.games.views.BettingView bettingView;
	eu.weldaria.games.views.PlayerSeatView chatInputHandler;
	
	DialogInterface.OnClickListener dismissListener = new LeaveDialogYesListener(this);
	DialogInterface.OnClickListener leaveDialogListener = new LeaveDialogNoListener(this);
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    /**
     * Fills per-seat line coefficients from seatPositions, chipPositions, labelPositions and
     * seatHeight. These must already be set, as must the statics screenWidth and density. The
     * output arrays are sized for four seats, so seatPositions may hold at most four entries. Each
     * row stores a slope and intercept, with the slope derived from the intercept so the line
     * reaches y = 0 at a chosen x.
     */
    private static void computeTableCoordinates(Table table) {
        table.topCenter = new int[2];
        table.topCenterLine = new float[4];
        table.seatLines = new float[4][4];
        table.seatMidLines = new float[4][4];
        table.chipLines = new float[4][4];
        table.topCenter[0] = screenWidth / 2;
        table.topCenter[1] = (int) (5f * density);
        int i;
        for (i = 0; i < table.seatPositions.length; i++) {
            // line through the seat point and (screenWidth, 0)
            table.seatLines[i][1] = table.seatPositions[i][1] / (1f - (float) table.seatPositions[i][0] / (screenWidth));
            // The slope is minus the intercept over screenWidth, which puts y = 0 at x =
            // screenWidth. For example, with screenWidth 800 and a seat at (200, 60), the
            // intercept is 60 / 0.75 = 80 and the slope is -0.1.
            table.seatLines[i][0] = -table.seatLines[i][1] / screenWidth;
            // This is int-by-int division, truncated before the cast. The seat (200, 60) therefore
            // gives 0, not 0.3.
            table.seatLines[i][2] = (float) (table.seatPositions[i][1] / table.seatPositions[i][0]);
            table.seatLines[i][3] = 0f;

            // slope and intercept of the line through the chip point and the label point
            table.chipLines[i][0] = (float) (table.labelPositions[i][1] - table.chipPositions[i][1]) / (table.labelPositions[i][0] - table.chipPositions[i][0]);
            table.chipLines[i][1] = table.chipPositions[i][1] - table.chipPositions[i][0] * table.chipLines[i][0];

            // line through the chip point and (screenWidth / 2 + 5 * density, 0)
            table.chipLines[i][3] = table.chipPositions[i][1] / (1f - (float) table.chipPositions[i][0] / (screenWidth / 2 + 5f * density));
            // Same construction as the seat line, with the zero crossing at screenWidth / 2
            // (integer halved) plus 5 * density.
            table.chipLines[i][2] = -table.chipLines[i][3] / (screenWidth / 2 + 5f * density);

            // Same as seatLines, but through the seat point shifted down by half the seat height.
            // Its [2] entry is the same truncated ratio as seatLines.
            table.seatMidLines[i][1] = (table.seatPositions[i][1] + table.seatHeight / 2) / (1f - (float) table.seatPositions[i][0] / (screenWidth));
            table.seatMidLines[i][0] = -table.seatMidLines[i][1] / screenWidth;
            table.seatMidLines[i][2] = (float) (table.seatPositions[i][1] / table.seatPositions[i][0]);
            table.seatMidLines[i][3] = 0f;
        }
        // The top centre is (screenWidth / 2, 5 * density), and its line also crosses zero at x =
        // screenWidth. Its [2] entry truncates too: (7 / 400) gives 0 for a width of 800 at
        // density 1.5.
        table.topCenterLine[1] = table.topCenter[1] / (1f - (float) table.topCenter[0] / (screenWidth));
        table.topCenterLine[0] = -table.topCenterLine[1] / screenWidth;
        table.topCenterLine[2] = (float) (table.topCenter[1] / table.topCenter[0]);
        table.topCenterLine[3] = 0f;

    }

	// opens the message input if the user is allowed to chat, otherwise prints a hint
	static void showChatInput(GameBoardTour tour) {
		// From phase 3 up, anyone may chat. Below that, only a user already seated may.
		boolean canChat = tour.gameApp.getPhase() > 2;
		if (!canChat) {
			// tableLock guards currentTable and its maps, which onStop, onRestart and onDestroy clear
			// or null.
			synchronized (tour.gameApp.tableLock) {
				// Seated players are keyed by the user id written as a decimal string.
				if (tour.gameApp.currentTable.seatedPlayers.containsKey(String.valueOf(tour.gameApp.getCurrentUser().id))) {
					canChat = true;
				}
			}
		}
		// Refused users get a red hint line in chatText, and a posted runnable scrolls to it once
		// layout has run. The input stays hidden.
		if (!canChat) {
			tour.chatText.append(Html.fromHtml("<font color='red'>**  "
					+ tour.getString(R.string.please_sit_first_to_start_sending_chat_messages)
					+ " </font>"));
			tour.chatText.append("\n");
			tour.chatScroll.post(new ChatWarningScroller(tour));
		} else {
			// Hides the panel and its close button and shows only the input, then marks the state
			// blocked.
			tour.closeButton.setVisibility(View.GONE);
			tour.chatContainer.setVisibility(View.GONE);
			tour.chatWriteContainer.setVisibility(View.VISIBLE);
			synchronized (tour.gameApp.chatLock) {
				currentState = stateBlocked;
			}
		}
	}

	// sends the typed message and echoes it in both chat views
	static void submitChatMessage(GameBoardTour tour) {
		// Reads the open flag once, so the show and hide decisions below agree even if another
		// thread changes chatOpen meanwhile.
		boolean open;
		synchronized (tour.gameApp.chatLock) {
			// chatOpen is read once under chatLock, so both branches below act on the same value.
			open = chatOpen;
		}
		// Only a non-empty text is sent. An empty one falls through to the error branch below.
		if (tour.chatInput.getText() != null && tour.chatInput.getText().toString().length() > 0) {
			// The handler is fetched again on every send. The message is echoed locally whether or
			// not a handler exists.
			tour.chatInputHandler = tour.gameBoardView.networkReader;
			if (tour.chatInputHandler != null) {
				tour.chatInputHandler.sendMessage(tour.chatInput.getText().toString());
			}
			tour.chatWriteContainer.setVisibility(View.GONE);
			// The panel comes back only if it was open before the input was shown. The close
			// button additionally needs showCloseButton and closeShown.
			if (open) {
				tour.chatContainer.setVisibility(View.VISIBLE);
				if (showCloseButton && tour.closeShown) {
					tour.closeButton.setVisibility(View.VISIBLE);
				}
			}
			synchronized (tour.gameApp.chatLock) {
				tour.chatText.append(Html.fromHtml("<font color='#009900'>" + tour.getString(R.string.me_)
						+ " </font>"));
				tour.chatText.append(tour.chatInput.getText().toString() + "\n");
				// chatText ends each line with a newline, while chatTextControls starts each line
				// with one, so the two views keep different line breaks.
				tour.chatTextControls.append("\n");
				tour.chatTextControls.append(Html.fromHtml("<font color='#009900'>" + tour.getString(R.string.me_)
						+ " </font>"));
				tour.chatTextControls.append(tour.chatInput.getText().toString());
				tour.chatInput.setText("");
				tour.chatInput.setHint(R.string.your_message);
			}
			tour.chatScroll.post(new ChatScroller(tour));
			// Both scrolls are posted rather than run directly, so they happen after the appended
			// text has been laid out.
			tour.chatScrollControls.post(new ChatControlsScroller(tour));
			synchronized (tour.gameApp.chatLock) {
				currentState = stateSending;
			}
		} else {
			// On empty input the input area stays visible while the chat is open, and the state
			// returns to stateBlocked so the user can retype.
			if (tour.gameApp.soundsEnabled) {
				tour.gameApp.playSound(GameApp.SOUND_ERROR);
			}
			if (open) {
				tour.chatWriteContainer.setVisibility(View.VISIBLE);
			} else {
				tour.chatWriteContainer.setVisibility(View.GONE);
			}
			synchronized (tour.gameApp.chatLock) {
				currentState = stateBlocked;
			}
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		gameApp = (GameApp) getApplication();

		// With neither credential present, the activity returns result code 121 and finishes
		// before any view or table is created. gameBoardView stays null in that case.
		if (gameApp.mappAccessCode == null && gameApp.fbAccessToken == null) {
			setResult(121, new Intent());
			finish();
			return;
		}
		
		System.gc();
		Bundle b = getIntent().getExtras();
		// Bundle.getLong and getInt return 0 for a missing key, so a missing extra gives a table
		// with zero values.
		final long id = b.getLong("id");
		final long fee = b.getLong("fee");
		final long prize = b.getLong("prize");
		final int rounds = b.getInt("rounds");
		
		// currentTable is replaced here and must exist before initialize() and the seat layout
		// below.
		synchronized(gameApp.tableLock) { gameApp.currentTable = new Table(id,fee,prize,rounds);}
		
	    Display display = getWindowManager().getDefaultDisplay(); 

	    DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		
		// Raw display pixels. Everything below is derived from these two values and density.
		screenWidth = display.getWidth();
	    screenHeight = display.getHeight();
	    
	    setContentView(R.layout.game_board_tour);

		// volume keys control the media stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		new StringBuilder(String.valueOf(screenWidth)).append(" - ").append(screenHeight).toString();
		
		chipDrawable = getResources().getDrawable(
				R.drawable.chips_bet_1);
		
		gameApp.currentTable.initialize();
		
//		seat geometry of the table

		Table table = gameApp.currentTable;
			
        Drawable place = getResources().getDrawable(R.drawable.place);

        table.seatWidth = screenWidth / 4;
        // The seat height keeps the aspect ratio of the place drawable. For example, width 800
        // with a 100x120 drawable gives 800 / 4 = 200, then 200 * 120 / 100 = 240, evaluated left
        // to right in integers.
        int seatHeight = screenWidth / 4 * place.getIntrinsicHeight() / place.getIntrinsicWidth();

        // adjusting table height
        Drawable place_down = getResources().getDrawable(R.drawable.place_down);
        table.seatHeight = seatHeight;
        // The board height is the screen minus two thirds of a seat, 20 dp, a full seat and the
        // place_down image. For example, 480 - 80 - 20 - 120 - 40 = 220 with seat height 120 at
        // density 1 and place_down 40 high.
        table.boardHeight = screenHeight - 2 * seatHeight / 3 - (int) (20 * density) - seatHeight - place_down.getIntrinsicHeight();

        table.seatPositions = new int[4][2];
        table.chipPositions = new int[4][2];
        table.labelPositions = new int[4][2];

        // Seats are numbered right to left: seat 3 at x = 1, seat 2 at a quarter width, seat 1 at
        // half, seat 0 at three quarters. The outer seats 3 and 0 sit 20 dp higher than the inner
        // two.
        table.seatPositions[3][0] = +1; //ofset, adjusting the place in X
        table.seatPositions[3][1] = 2 * seatHeight / 3 - (int) (20 * density); //adjsting the place in Y
        // A chip sits inside the seat's right edge, 2 dp in plus one chip width, and above the
        // seat bottom by 11/4 of the chip width. For seat 2 at (200, 80), seat size 200x120 and
        // chip width 30, this gives x = 368 and y = 80 + 120 + 2 - 82 = 120.
        table.chipPositions[3][0] = table.seatPositions[3][0] + table.seatWidth + (int) (-2 * density) - (chipDrawable.getIntrinsicWidth());
        table.chipPositions[3][1] = table.seatPositions[3][1] + table.seatHeight + (int) (2 * density) - chipDrawable.getIntrinsicWidth() * 11 / 4;
        // dpValueText must parse as a decimal integer, otherwise Integer.valueOf throws
        // NumberFormatException and onCreate fails. The label is placed at the seat's bottom edge.
        table.labelPositions[3][0] = (int) (table.seatPositions[3][0] + Integer.valueOf(gameApp.dpValueText) + 4 * density);
        table.labelPositions[3][1] = table.seatPositions[3][1] + table.seatHeight;

        table.seatPositions[2][0] = table.seatWidth;
        table.seatPositions[2][1] = 2 * seatHeight / 3;
        table.chipPositions[2][0] = table.seatPositions[2][0] + table.seatWidth + (int) (-2 * density) - (chipDrawable.getIntrinsicWidth());
        table.chipPositions[2][1] = table.seatPositions[2][1] + table.seatHeight + (int) (2 * density) - chipDrawable.getIntrinsicWidth() * 11 / 4;
        table.labelPositions[2][0] = (int) (table.seatPositions[2][0] + Integer.valueOf(gameApp.dpValueText) + 4 * density);
        table.labelPositions[2][1] = table.seatPositions[2][1] + table.seatHeight;

        table.seatPositions[1][0] = 2 * table.seatWidth;
        table.seatPositions[1][1] = 2 * seatHeight / 3;
        table.chipPositions[1][0] = table.seatPositions[1][0] + table.seatWidth + (int) (-2 * density) - (chipDrawable.getIntrinsicWidth());
        table.chipPositions[1][1] = table.seatPositions[1][1] + table.seatHeight + (int) (2 * density) - chipDrawable.getIntrinsicWidth() * 11 / 4;
        table.labelPositions[1][0] = (int) (table.seatPositions[1][0] + Integer.valueOf(gameApp.dpValueText) + 4 * density);
        table.labelPositions[1][1] = table.seatPositions[1][1] + table.seatHeight;

        table.seatPositions[0][0] = 3 * table.seatWidth;
        table.seatPositions[0][1] = 2 * seatHeight / 3 - (int) (20 * density);
        table.chipPositions[0][0] = table.seatPositions[0][0] + table.seatWidth + (int) (-2 * density) - (chipDrawable.getIntrinsicWidth());
        table.chipPositions[0][1] = table.seatPositions[0][1] + table.seatHeight + (int) (2 * density) - chipDrawable.getIntrinsicWidth() * 11 / 4;
        table.labelPositions[0][0] = (int) (table.seatPositions[0][0] + Integer.valueOf(gameApp.dpValueText) + 4 * density);
        table.labelPositions[0][1] = table.seatPositions[0][1] + table.seatHeight;
		
        // Called only after all three position arrays and seatHeight are set. Afterwards the
        // assignments on the next line make betPositions, stackPositions and chipPaths refer to
        // the same arrays, so a change through either name shows in both.
        computeTableCoordinates(gameApp.currentTable);
        // the view reads the chip points and lines under these names
        table.betPositions = table.chipPositions; table.stackPositions = table.labelPositions; table.chipPaths = table.chipLines;
        
        // The opening bet is a tenth of the fee in integer division: a fee of 1000 gives 100, and
        // any fee under 10 gives 0.
        currentBet = gameApp.currentTable.fee / 10;
		currentBetText = NumberFormatter.format(currentBet);
		
		gameBoardView = (GameBoardViewTour) findViewById(R.id.game_view);
		
		// The user's clock entry is loaded only when none is present yet.
		if(gameBoardView.clockSync.entries.get(String.valueOf(gameApp.currentUserId))==null)
			gameBoardView.clockSync.load(gameApp.currentUserId);
		
		// With no current user, the static balanceText keeps whatever an earlier instance left,
		// initially null.
		if (gameApp.getCurrentUser() != null) {
			balanceText = NumberFormatter.format(gameApp.getCurrentUser().chips);
		}
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
        exitButton = (Button) findViewById(R.id.exitB);
        exitButton.setOnClickListener(new BoardHandler(this));

		showCloseButton = true;
		
		closeShown = false;
		
		pendingAction = 0;
    	
    	// The close button is built in code, starts invisible, and is pinned bottom-left of the ad
    	// layout 25 dp up, using gameApp.screenDensity rather than density.
    	closeButton = new Button(this);
    	closeButton.setBackgroundResource(R.drawable.window_close);
    	closeButton.setVisibility(View.INVISIBLE);
    	RelativeLayout adCloseLayout = (RelativeLayout) findViewById(R.id.ad_close_layout);
    	RelativeLayout.LayoutParams adLpClose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	adLpClose.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	adLpClose.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	adLpClose.bottomMargin = (int) (25 * gameApp.screenDensity);
    	adLpClose.leftMargin = (int) (0 * gameApp.screenDensity);
    	closeButton.setLayoutParams(adLpClose);          	    
    	adCloseLayout.addView(closeButton);
    	closeButton.setOnClickListener(new CloseBalloonListener(this));
    	
    	userProfile = (FrameLayout) findViewById(R.id.user_profile);
    	userProfilePicture = (ImageView) findViewById(R.id.user_profile_picture);
    	profileGoldPicture = (ImageView) findViewById(R.id.profile_gold_picture);
    	profileName = (TextView) findViewById(R.id.profile_name);
    	profileChips = (TextView) findViewById(R.id.profile_chips);
    	profileExp = (TextView) findViewById(R.id.profile_exp);
    	wins = (TextView) findViewById(R.id.wins);
    	loses = (TextView) findViewById(R.id.loses);
    	totalRounds = (TextView) findViewById(R.id.total_rounds);
    	avgBet = (TextView) findViewById(R.id.avg_bet);
    	profileTourWon = (TextView) findViewById(R.id.profile_tour_won);

    	winContainer = (FrameLayout) findViewById(R.id.win_container);
    	winOkButton = (Button) findViewById(R.id.win_ok_btn);
    	endText = (TextView) findViewById(R.id.end_text);
    	winTextPrize = (TextView) findViewById(R.id.win_text_prize);
    	winTextNote = (TextView) findViewById(R.id.win_text_note);
    	tourHeaderWonText = (ImageView) findViewById(R.id.tour_header_won_text);
    	tourHeaderEndText = (ImageView) findViewById(R.id.tour_header_end_text);
    	
    	profileCloseButton = (Button) findViewById(R.id.profile_close);
    	profileCloseButton.setOnClickListener(new ProfileCloseListener(this));
    	
    	addFriendButton = (Button) findViewById(R.id.add_friend);
    	addFriendButton.setOnClickListener(new AddFriendListener(this));

    	removeFriendButton = (Button) findViewById(R.id.remove_friend);
    	removeFriendButton.setOnClickListener(new RemoveFriendListener(this));

    	    	   
    	    chatBalloons = (FrameLayout) findViewById(R.id.chat_balloons);
    	    chatBalloon = (ImageView) findViewById(R.id.chat_balloon);
    	    chatBalloonHighlight = (ImageView) findViewById(R.id.chat_balloon_ht);
    	    chatBalloonClose = (ImageView) findViewById(R.id.chat_balloon_cl);
    	    chatContainer = (FrameLayout) findViewById(R.id.chat_container);
    	    chatContainerControls = (FrameLayout) findViewById(R.id.chat_container_controls);
    	    chatContainerInner = (FrameLayout) findViewById(R.id.chat_container_inner);
    	    chatWriteContainer = (FrameLayout) findViewById(R.id.chat_write_container);
    	    chatTextControlsInner = (LinearLayout) findViewById(R.id.chat_text_controls_inner);
    	    chatTap = (LinearLayout) findViewById(R.id.chat_tap);
    	    
    	    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
    	      FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
    	    // Exact float matches pick the inner chat size. At density 0.75 the height fills the
    	    // space below seat 2. At density 1 it is 115 high with width screenWidth - 320, for
    	    // example 480 on an 800-wide screen. Any other density uses 140 and screenWidth - 480.
    	    if (density == 0.75){
    	    lp.width = screenWidth-240;
    	    lp.height = (screenHeight - gameApp.currentTable.seatPositions[2][1] - gameApp.currentTable.seatHeight - gameApp.dpValue);
    	    }
    	    else  if (density == 1){
    	    	lp.height = 115;
    	    	lp.width = screenWidth-320;
    	    }
    	    else{
    	    	lp.height = 140;
    	    	lp.width = screenWidth-480;
    	    }
    	    chatContainerInner.setLayoutParams(lp);
    	   
        // The chat starts open. currentState and chatOpen change together under chatLock, as they do
        // in the chat methods.
        synchronized(gameApp.chatLock){
    	    currentState = stateChatOpen;
            chatOpen = true;    	    
        }
    	// Balloons are shown only when chat is enabled. Otherwise they keep their layout
    	// visibility.
    	if (gameApp.chatEnabled) {
    		   chatBalloons.setVisibility(View.VISIBLE);
        	   chatBalloonClose.setVisibility(View.VISIBLE);
    	}
    	keyboardButton = (Button) findViewById(R.id.keyboard_btn);
    	keyboardButton.setOnClickListener(new KeyboardButtonListener(this));
    	
    	chatInput = (EditText) findViewById(R.id.chat_edit);
    	
    	chatText = (TextView) findViewById(R.id.chat_text);
    	chatScroll = (ScrollView) findViewById(R.id.chat_scroll);
    	
    	chatTextControls = (TextView) findViewById(R.id.chat_text_controls);
    	chatScrollControls = (ScrollView) findViewById(R.id.chat_scroll_controls);
    	
    	chatTap.setOnClickListener(new ChatTapListener(this));
    	chatText.setOnClickListener(new ChatTextClickListener2(this));
    	chatTextControls.setOnClickListener(new ChatControlsClickListener(this));
    	chatInput.setOnKeyListener(new ChatEditKeyListener(this));
    	chatOkButton = (Button) findViewById(R.id.chat_ok);
    	chatOkButton.setOnClickListener(new ChatOkListener(this));
    	chatCancelButton = (Button) findViewById(R.id.chat_cancel);
    	chatCancelButton.setOnClickListener(new ChatCancelListener(this));
    	chatExitButton = (Button) findViewById(R.id.chat_exit);
    	chatExitButton.setOnClickListener(new ChatExitListener(this));
    	chatBalloon.setOnClickListener(new ChatBalloonClickListener(this));
    	chatBalloonClose.setOnClickListener(new ChatBalloonCloseClickListener(this));
    	chatBalloonHighlight.setOnClickListener(new ChatBalloonHighlightClickListener(this));
    	winOkButton.setOnClickListener(new WinOkListener(this));
    	
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
	    // Id 4 is the connecting spinner and id 6 the low-connectivity spinner. Both are
	    // indeterminate and not cancelable by the user. Any other id returns null.
	    ProgressDialog dialog = new ProgressDialog(this);
	    switch(id) {           
	    case 4:
	        dialog.setIndeterminate(true);
	        dialog.setCancelable(false);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        dialog.setMessage(getString(R.string.connecting_please_wait_));
	        return dialog;
	    case 6:
	        dialog.setIndeterminate(true);
	        dialog.setCancelable(false);
	        dialog.setTitle(getString(R.string.low_connectivity));
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        dialog.setMessage(getString(R.string.re_establishing_connection_));
	        return dialog;
	    default:
	        return null;
	    }
	}
	
	@Override
	protected void onDestroy() {
		
		// gameBoardView is null when onCreate returned early for missing credentials, so the view
		// cleanup is skipped then.
		if(gameBoardView!=null){
			if(gameBoardView.clockSync!=null)
				gameBoardView.clockSync.destroy();
		gameBoardView.clockSync = null;
		gameBoardView.resourceCache = null;
		}
		
		// currentTable ends up null. Code running after destruction must check it under tableLock.
		synchronized(gameApp.tableLock){
		// The maps are emptied before currentTable is dropped, all inside tableLock, so other
		// holders of the lock see either a full table or null.
		if (gameApp.currentTable != null) {
			if(gameApp.currentTable.playerCache!=null)
			gameApp.currentTable.playerCache.clear();
			if(gameApp.currentTable.seatedPlayers!=null)
			gameApp.currentTable.seatedPlayers.clear();
			gameApp.currentTable.roundData=null;
		}

		gameApp.currentTable = null;
		}
		// Drops the cached user pictures so they do not outlive the board.
		if (gameApp.getCurrentUser() != null) {
			gameApp.getCurrentUser().picture = null;
			gameApp.getCurrentUser().smallPicture = null;
		}
		
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle the BACK key
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 
			// Back without auto-repeat asks for confirmation, and both buttons use the same
			// leaveDialogListener.
			new AlertDialog.Builder(this)
	        .setMessage(R.string.you_are_about_to_leave_tournament_are_you_sure_)
	        .setPositiveButton(R.string.yes, leaveDialogListener)
	        .setNegativeButton(R.string.no, leaveDialogListener)
	        .show();			
		}
		// Returns false for every key, BACK included, and never calls super.onKeyDown.
		return false;
	}
	
    private int pendingAction;
    
	@Override
	protected void onPause() {
		super.onPause();
        // The board view checks paused under pauseLock, so the flag is set under the same lock.
        synchronized (gameApp.pauseLock) {
			gameBoardView.paused = true;
		}
		
		int phase = gameApp.getPhase();
		// The current phase is parked in the slot and read back by onRestart, which then resets
		// the slot to -1.
		gameApp.setSlot(phase);
		
		// onPause runs on the UI thread, so runOnUiThread runs this runnable at once rather than
		// queuing it.
		runOnUiThread(new NetworkWriterThread(this));
	}
	
	@Override
    protected void onRestart() {    
		synchronized (gameApp.pauseLock) {
			gameBoardView.paused = false;
		}
		
		if(chatText!=null)
			chatText.setText("");
		if(chatTextControls!=null)
			chatTextControls.setText("");
		
		// A slot of -1 means nothing was parked. Otherwise the phase is restored, the slot cleared
		// to -1 and mode set to 1, so a second restart without a pause changes nothing.
		if(gameApp!= null && gameApp.getSlot() != -1){
			
			int actualPhase = gameApp.getSlot();
			
			gameApp.setPhase(actualPhase);
			gameApp.setSlot(-1);	
			gameApp.setMode(1);
		}
		
		// The player maps are emptied on restart, and the chat text is also cleared above.
		synchronized(gameApp.tableLock){
			if(gameApp.currentTable!=null){
				if(gameApp.currentTable.seatedPlayers!=null)
					gameApp.currentTable.seatedPlayers.clear();
				if(gameApp.currentTable.playerCache!=null)
					gameApp.currentTable.playerCache.clear();
			}
		}
        
        super.onRestart();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
    @Override
    protected void onStop() {    
    	// Clears both player maps whenever a table exists, under the same lock as onRestart and
    	// onDestroy.
    	synchronized(gameApp.tableLock){
    		if(gameApp.currentTable!=null){
    			gameApp.currentTable.seatedPlayers.clear();
    			gameApp.currentTable.playerCache.clear();
    		}
    	}	
        super.onStop();
    }
}
