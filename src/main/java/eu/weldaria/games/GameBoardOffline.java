/*
 * Runs the offline card table screen. On creation it puts the offline user's chips into play and
 * builds a one-seat table. It then derives anchor points and straight-line coefficients from the
 * screen size and stores them on the table object held by the application. It then wires up the
 * layout view, a level badge, an exit button and an optional bottom banner ad. Lifecycle callbacks
 * pass state to the application object: onPause parks the phase and a snapshot of the hand and
 * bet, onRestart turns the parked phase back into the live one, and onDestroy empties the hand's
 * lists under the table lock and releases the ad view.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import eu.weldaria.games.model.Hand;
import eu.weldaria.games.model.Table;
import eu.weldaria.games.utils.NumberFormatter;
import eu.weldaria.games.views.GameBoardViewOffline;

public class GameBoardOffline extends Activity {

    /**
     * Screen size in pixels and display density, filled in onCreate; being static, every instance
     * overwrites the same values.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    private static Vibrator vibrator;

    /**
     * Set in onCreate to the formatted offline money balance, not to a name read from the table.
     */
    public static String tableName = null;

    private GameApp gameApp;

    private GameBoardViewOffline gameView;

    private Drawable infoBackground;
    private Drawable boardBackground;

    public ImageView starsImage;

    public AdView adView;
    /**
     * Set to false in onCreate and in both ad result callbacks; nothing in this class sets it to
     * true.
     */
    public boolean adReady;
    private RelativeLayout adLayout;

    private int zeroValue = 0;
    private int oneValue = 1;
    private int twoValue = 2;
    private int threeValue = 3;
    private int fourValue = 4;
    private int fiveValue = 5;
    private int sixValue = 6;
    private int sevenValue = 7;
    private int eightValue = 8;
    private int nineValue = 9;
    private int tenValue = 10;
    private int elevenValue = 11;

    public Button exitButton;

    /**
     * Only the base handling runs here; the points and lines computed in onCreate are not
     * recomputed on a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    /**
     * Initialize all the game objects and define the sizes of the graphic elements based on the
     * dimensions of the screen.
     */
    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        // The title feature must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Get the reference to the application instance
        gameApp = (GameApp) getApplication();
        // GameOff adds its daily bonus to offlineChips; the board plays and shows chips and money
        gameApp.getOfflineUser().chips = gameApp.getOfflineUser().money = gameApp.getOfflineUser().offlineChips;

        System.gc();

        // Read the width, height and density of the screen
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        // These are the pixel sizes for the orientation current at creation, and every point below
        // is derived from them.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        setContentView(R.layout.game_board_offline);

        // Volume keys adjust the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        String sizeInfo = "GameBoardOffline:" + screenWidth + " - " + screenHeight;


        infoBackground = getResources().getDrawable(R.drawable.info_bg);
        boardBackground = getResources().getDrawable(R.drawable.c_01);

        // A fresh table replaces whatever gameApp.currentTable held, and its new hand is given
        // seat -1.
        gameApp.currentTable = new Table(-1L, 50, 50, 0, 1);
        gameApp.currentTable.init();

        gameApp.currentTable.hand = new Hand(Hand.DEFAULT_TYPE);
        gameApp.currentTable.hand.seat = -1;

        gameApp.setPhase(4);

        tableName = NumberFormatter.format(gameApp.getOfflineUser().money);

        // Each pair of names shares one array: slots is cardPoints, from is middlePoints and to is
        // exitPoints, so a write through either name shows through the other. Only index 0, an x,y
        // pair, is used.
        gameApp.currentTable.cardPoints = gameApp.currentTable.slots = new int[1][2];
        gameApp.currentTable.middlePoints = gameApp.currentTable.from = new int[1][2];
        gameApp.currentTable.exitPoints = gameApp.currentTable.to = new int[1][2];

        gameApp.currentTable.centerX = screenWidth / 2;

        // At density 1 the card height is fixed at 146 pixels; at any other density it is twice
        // the board background's intrinsic height.
        if (density == 1)

            gameApp.currentTable.cardHeight = 146;

        else

            gameApp.currentTable.cardHeight = boardBackground.getIntrinsicHeight() * 2;

        // Reference points for the layout computations

        gameApp.currentTable.cardPoints[0][0] = screenWidth / 2 - (boardBackground.getIntrinsicWidth() / 2);
        // The card point is centered for the background's width and a third of the way down,
        // raised by 7 dp.
        gameApp.currentTable.cardPoints[0][1] = (int) (screenHeight / 3 - 7 * density);

        // The middle point sits at two thirds of the height less 25 dp, and the exit point on the
        // bottom edge at a third of the width. For example, 800x480 at density 1 gives middle
        // (400, 295) and exit (266, 480).
        gameApp.currentTable.middlePoints[0][0] = screenWidth / 2;
        gameApp.currentTable.middlePoints[0][1] = (int) (screenHeight * 2 / 3 - 25 * density);

        gameApp.currentTable.exitPoints[0][0] = screenWidth / 3;
        gameApp.currentTable.exitPoints[0][1] = screenHeight;

        // infoPoint and anchor share one array, as do middleLines and scale; the info point is
        // centered, 8 dp below the info background's height.
        gameApp.currentTable.infoPoint = gameApp.currentTable.anchor = new int[2];
        gameApp.currentTable.infoLine = new float[4];
        gameApp.currentTable.cardLines = new float[1][4];
        gameApp.currentTable.offsetLines = new float[1][4];
        gameApp.currentTable.middleLines = gameApp.currentTable.scale = new float[1][4];

        gameApp.currentTable.infoPoint[0] = screenWidth / 2;
        gameApp.currentTable.infoPoint[1] = infoBackground.getIntrinsicHeight() + (int) (8 * density);

        // Line coefficients through the card point

        float cardIntercept = (float) (gameApp.currentTable.cardPoints[0][1]) / (1 - ((float) gameApp.currentTable.cardPoints[0][0]) / (float) screenWidth);
        // With the intercept above this gives y = intercept + slope*x, the line through the card
        // point and (screenWidth, 0). For example, width 800 and card point (300, 200) give
        // intercept 200 / (1 - 0.375) = 320 and slope -0.4, and 320 - 0.4*300 = 200.
        float cardSlope = -cardIntercept / screenWidth;
        // y/x is the slope of the line from the origin through the card point; slot 3 stays 0.
        float cardRatio = (float) gameApp.currentTable.cardPoints[0][1] / (float) gameApp.currentTable.cardPoints[0][0];
        gameApp.currentTable.cardLines[0][0] = cardSlope;
        gameApp.currentTable.cardLines[0][1] = cardIntercept;
        gameApp.currentTable.cardLines[0][2] = cardRatio;
        gameApp.currentTable.cardLines[0][3] = (float) 0;

        // Line from the middle point to the exit point

        float middleSlope, middleIntercept;
        // Two-point slope from the middle point to the exit point: with the 800x480 example it is
        // (480 - 295) / (266 - 400), about -1.38. The intercept then follows from y = intercept +
        // slope*x at the middle point.
        middleSlope = ((float) (gameApp.currentTable.exitPoints[0][1] - gameApp.currentTable.middlePoints[0][1])) / (float) ((gameApp.currentTable.exitPoints[0][0] - gameApp.currentTable.middlePoints[0][0]));
        middleIntercept = gameApp.currentTable.middlePoints[0][1] - gameApp.currentTable.middlePoints[0][0] * middleSlope;

        gameApp.currentTable.middleLines[0][0] = middleSlope;
        gameApp.currentTable.middleLines[0][1] = middleIntercept;


        // Line through the middle point towards the center of the screen

        float centerIntercept, centerSlope;
        // This uses the card-line form through the middle point and (screenWidth / 2 + 5 dp, 0),
        // where screenWidth / 2 is integer division. Because the middle x is screenWidth / 2, the
        // line is steep: width 800 at density 1 gives intercept 295 * 81 = 23895 and slope -59.
        centerIntercept = ((float) gameApp.currentTable.middlePoints[0][1]) / (1 - ((float) (gameApp.currentTable.middlePoints[0][0]) / (screenWidth / 2 + 5 * density)));
        centerSlope = -centerIntercept / (screenWidth / 2 + 5 * density);

        // Slots 2 and 3 hold this center line, after the middle-to-exit line in slots 0 and 1.
        gameApp.currentTable.middleLines[0][2] = centerSlope;
        gameApp.currentTable.middleLines[0][3] = centerIntercept;

        // Line through the card point shifted by half the card height

        float offsetIntercept = ((float) (gameApp.currentTable.cardPoints[0][1]) + (float) (gameApp.currentTable.cardHeight / 2)) / (1 - (float) (gameApp.currentTable.cardPoints[0][0]) / (float) (screenWidth));
        // The offset line reaches (screenWidth, 0) and passes half a card height below the card
        // point. Its ratio still uses the unshifted card point, so it equals cardRatio.
        float offsetSlope = -offsetIntercept / (screenWidth);
        float offsetRatio = (float) gameApp.currentTable.cardPoints[0][1] / (float) gameApp.currentTable.cardPoints[0][0];
        gameApp.currentTable.offsetLines[0][0] = offsetSlope;
        gameApp.currentTable.offsetLines[0][1] = offsetIntercept;
        gameApp.currentTable.offsetLines[0][2] = offsetRatio;
        gameApp.currentTable.offsetLines[0][3] = (float) 0;

        // Line through the info point

        float infoIntercept = (float) (gameApp.currentTable.infoPoint[1]) / (1 - (float) (gameApp.currentTable.infoPoint[0]) / (float) (screenWidth));
        // Since the info point's x is screenWidth / 2, the intercept is about twice its y, and the
        // slope brings the line to 0 at the right edge.
        float infoSlope = -infoIntercept / (screenWidth);
        float infoRatio = (float) gameApp.currentTable.infoPoint[1] / (float) gameApp.currentTable.infoPoint[0];
        gameApp.currentTable.infoLine[0] = infoSlope;
        gameApp.currentTable.infoLine[1] = infoIntercept;
        gameApp.currentTable.infoLine[2] = infoRatio;
        gameApp.currentTable.infoLine[3] = (float) 0;


        // These lookups depend on setContentView having run above.
        gameView = (GameBoardViewOffline) findViewById(R.id.game_view_offline);

        starsImage = (ImageView) findViewById(R.id.stars_animate);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // The badge depends on level: iron below 10, bronze for 10 to 27, silver for 28 to 117,
        // gold for 118 to 297 and platinum from 298. A level of 28, for example, falls through to
        // silver.
        if (gameApp.getOfflineUser().level < 10)

            starsImage.setImageResource(R.drawable.star_iron);

        else if (gameApp.getOfflineUser().level < 28)

            starsImage.setImageResource(R.drawable.star_bronze);

        else if (gameApp.getOfflineUser().level < 118)

            starsImage.setImageResource(R.drawable.star_silver);

        else if (gameApp.getOfflineUser().level < 298)

            starsImage.setImageResource(R.drawable.star_gold);

        else

            starsImage.setImageResource(R.drawable.star_platinum);

        exitButton = (Button) findViewById(R.id.exitB);

        // The exit button finishes at once, with no confirmation, unlike the back key.
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        adReady = false;

        // The banner starts hidden and is added at the bottom left of the ad layout whether or not
        // an ad is requested.
        adView = new AdView(GameBoardOffline.this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        adView.setVisibility(View.INVISIBLE);

        adLayout = (RelativeLayout) findViewById(R.id.ad_main_layout);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        adView.setLayoutParams(params);

        adLayout.addView(adView);

        // An ad is requested only for users who are not gold members; for gold members the hidden
        // view stays empty.
        if (!gameApp.goldMember)

            adView.loadAd(new AdRequest());

        // The listener is attached after loadAd has been issued. Both result callbacks keep the
        // banner hidden and adReady false; a received ad lets the sensor pick the orientation,
        // while a failure locks it to landscape.
        adView.setAdListener(new AdListener() {

            @Override
            public void onReceiveAd(Ad ad) {

                adReady = false;
                adView.setVisibility(View.INVISIBLE);
                GameBoardOffline.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            @Override
            public void onPresentScreen(Ad ad) {
            }

            @Override
            public void onLeaveApplication(Ad ad) {

            }

            @Override
            public void onFailedToReceiveAd(Ad ad, ErrorCode error) {

                adReady = false;
                adView.setVisibility(View.INVISIBLE);
                GameBoardOffline.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }

            @Override
            public void onDismissScreen(Ad ad) {

            }
        });
    }

    @Override
    protected void onDestroy() {

        // The hand is cleared while holding gameApp.tableLock, so code synchronizing on the same lock
        // sees the lists either intact or null, never half-cleared.
        synchronized (gameApp.tableLock) {

            // Cards and discards are emptied before being dropped, so any other holder of the same
            // list objects also sees them empty.
            if (gameApp.currentTable != null && gameApp.currentTable.hand != null) {

                if (gameApp.currentTable.hand.cards != null)

                    gameApp.currentTable.hand.cards.clear();

                if (gameApp.currentTable.hand.discards != null)

                    gameApp.currentTable.hand.discards.clear();

                gameApp.currentTable.hand.cards = null;
                gameApp.currentTable.hand.discards = null;

            }
        }

        // The ad view is stopped and destroyed before its layout drops its children, and both
        // references are nulled.
        if (adView != null) {

            adView.stopLoading();
            adView.destroy();
            adView = null;

        }

        if (adLayout != null) {

            adLayout.removeAllViews();
            adLayout = null;
        }

        System.gc();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // result never changes, so every key returns false and super.onKeyDown is never called,
        // Back included.
        boolean result = false;

        // Only the first Back press opens the dialog; repeat events from holding the key are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            new AlertDialog.Builder(GameBoardOffline.this).setMessage(R.string.you_are_about_to_leave_table_are_you_sure_)
                    .setPositiveButton(R.string.yes, dialogClickListener)
                    .setNegativeButton(R.string.no, dialogClickListener).show();

        }

        return result;
    }

    /**
     * Shared by both dialog buttons: Yes finishes the activity, No only dismisses, and any other
     * button code does nothing.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            switch (which) {

                case DialogInterface.BUTTON_POSITIVE:

                    finish();

                    break;

                case DialogInterface.BUTTON_NEGATIVE:

                    dialog.dismiss();

                    break;
            }
        }
    };

    @Override
    protected void onPause() {

        super.onPause();

        // The phase is parked in the slot for onRestart. The table's shoe and dealer codes and the
        // view's bet and hand state are then stored on the application object, each behind a null
        // check.
        gameApp.setSlot(gameApp.getPhase());

        if (gameApp.currentTable != null) {
            gameApp.savedShoe = gameApp.currentTable.code;

            if (gameApp.currentTable.dealerHand != null)
                gameApp.savedDealerCodes = gameApp.currentTable.dealerHand.codes;
        }
        if (gameView != null && gameView.gameHand != null) {
            gameApp.savedHandCodes = gameView.gameHand.codes;
            gameApp.savedSplitCodes = gameView.gameHand.splitCodes;
            gameApp.savedSplitAllowed = gameView.gameHand.splitAllowed;
        }
        // The bet is saved whenever the view exists, the round and insurance state only when it
        // also has a hand.
        if (gameView != null) {
            gameApp.savedBet = gameView.currentBet;
            if (gameView.gameHand != null) {
                gameApp.savedRound = gameView.gameHand.round;
                gameApp.savedInsuranceState = gameView.gameHand.insuranceState;
            }
        }
    }

    @Override
    protected void onRestart() {
        // A slot of -1 means nothing is parked; otherwise the parked phase becomes current and the
        // slot is reset so it is restored only once. onRestart follows only a stop, so a pause
        // followed directly by resume leaves the slot set.
        if (gameApp != null && gameApp.getSlot() != -1) {
            int nextPhase = gameApp.getSlot();
            gameApp.setPhase(nextPhase);
            gameApp.setSlot(-1);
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

        super.onStop();
    }
}
