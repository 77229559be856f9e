/*
 * Draws a spinning prize wheel, starts a spin from a fast circular swipe, and animates the result
 * by counting the won currency up on screen. The constructor fills the static layout positions.
 * The caller then sets free-spin mode, the sound manager and the result view, and calls
 * initResources, then initEngine before the first layout, because initResources unboxes the mode
 * and onLayout uses the engine without a null check. Each onDraw runs one frame of
 * LuckyWheelEngine, a state machine (START, ACCELERATE, CONSTANT, DECELERATE, STOP) that reads and
 * writes the view's fields through the package-level accessors. A winning point reaches it through
 * stopSpinning, which sets winningIndex for the CONSTANT state to consume.
 */
package com.brisaro.common.luckywheel;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.VelocityTrackerCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointResponse;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own touches to detect the swipe that starts a spin, and to an animator on the
 * result label to show and hide it; the inner engine holds the per-frame logic.
 */
public class LuckyWheelView extends View implements View.OnTouchListener, Animator.AnimatorListener {

    /**
     * Seconds the won balance takes to count from its start value to its target after the wheel
     * stops; flashes are also drawn only within this window.
     */
    public static float stopDuration = 5.6f;
    /**
     * Seconds an empty result stays on screen before endSpin returns the wheel to START.
     */
    public static float emptyResultDuration = 3.0f;

    /**
     * Layout positions are static, so all instances share them and each constructor call
     * overwrites them; values are pixels, a dp number times the application density.
     */
    public static float cardWidthA;
    public static float cardWidthB;
    public static float cardWidthC;
    public static float panelX;
    public static float panelY;
    public static float wheelCenterX; // x center of the wheel
    public static float wheelCenterY; // y center of the wheel
    /**
     * Canvas translation applied before the hub bitmap is drawn centered through translateMatrix.
     */
    public static float hubOffsetX; // x position of the hub
    public static float hubOffsetY; // y position of the hub
    /**
     * Set to 38 dp above the wheel centre in the constructor.
     */
    public static float arrowY;
    /**
     * Taken from the background wheel bitmap in initResources; used to place the holster and to
     * size the flash effect.
     */
    public static int wheelWidth;
    public static int wheelHeight;
    public static float displayX;
    public static float displayY;
    public static float logoX;
    public static float logoY;
    public static float badgeX;
    public static float badgeY;
    public static float chipsTextX;
    public static float chipsTextY;
    public static float diamondsTextX;
    public static float diamondsTextY;
    public static float pointsTextY;
    public static float labelX;
    public static float labelY;
    public static float buttonX;
    public static float buttonY;

    /**
     * Shown balances: chips count up during a chip win, diamonds during a diamond win and also
     * change by the spin cost.
     */
    public volatile long chips;
    public volatile long diamonds;

    public Bitmap[] iconBitmaps;
    public Bitmap holsterBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap wheelBitmap;
    public Bitmap logoBitmap;
    public Bitmap badgeBitmap;
    public Bitmap[] displayBitmaps;
    public Bitmap hubBitmap;
    public Bitmap[] flashBitmaps;
    public LuckyWheelWinningPointResponse winningResponse;
    /**
     * Raw list of LuckyWheelWinningPointResponse in wheel order: buildWheelItems makes one sector
     * per entry, so an index into this list is also a sector index.
     */
    public List winningPoints;
    public BitmapFactory.Options decodeOptions;
    public Paint bitmapPaint;
    public long spinCost;
    public Display display;
    public LuckyWheelEngine engine;
    public Wheel wheel;

    /**
     * Start and target of the count-up; for a diamond win they hold diamond amounts, despite the
     * field names.
     */
    public long startChips;
    public long targetChips;
    public Arrow arrow;
    public Holster holster;
    /**
     * Zero means "not stopped yet"; the first STOP frame with non-negative velocity records the
     * time, and endSpin clears it.
     */
    public long stopTime;
    /**
     * True until the STOP state has shown the result and played its sound once; endSpin sets it
     * back for the next spin.
     */
    public boolean firstSpin;
    public CommonSoundManager soundManager;
    /**
     * Sector under the pointer on the previous frame; a change plays the tick sound.
     */
    public int selectedIndex;
    public FlashEffect flashEffect;
    public boolean hasNextSpin;
    /**
     * A positive balance allows a spin without charging diamonds (see updateSpinState).
     */
    public long luckyWheelBalance;
    public boolean spinEnabled;
    public float scale;
    public VelocityTracker velocityTracker;
    public int touchX;
    public int touchY;
    public Rect exitButtonBounds;
    public LuckyWheelListener listener;
    /**
     * dragSpinning marks a swipe in the spin direction; spinRequested marks that the swipe got
     * fast enough, and it stays set until the finger lifts.
     */
    public boolean dragSpinning;
    public boolean spinRequested;
    public Matrix translateMatrix;
    public Paint textPaint;
    /**
     * Boxed flag unboxed by initResources and endSpin, so it must be set through setFreeSpinMode
     * before either runs.
     */
    public Boolean freeSpinMode;
    public Results results;
    /**
     * Time of the previous frame in milliseconds; updateFrame turns the difference into the
     * per-frame step in seconds.
     */
    public long startTime;
    /**
     * -1 means no result has arrived; findWinningIndex sets it and the CONSTANT state consumes it
     * and puts back -1.
     */
    public volatile int winningIndex;
    public MediaPlayer spinSound;
    /**
     * Starts at -1 so the first setWheelType call, whatever its type, loads wheel content.
     */
    public int wheelType;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedIndex = 0;
        velocityTracker = null;
        stopTime = 0;
        firstSpin = true;
        winningIndex = -1;
        scale = 1;
        dragSpinning = false;
        spinRequested = false;
        wheelType = -1;

        // The masked screenLayout value picks a drawing scale: 3 (large) gives 1.5, 4 (xlarge)
        // gives 2, and any other size gives 1. The scale multiplies the canvas in drawScene and
        // the touch geometry.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Log.d("SCRATCH", "screenSize: " + screenSize);

        switch (screenSize) {
            case 3: // large
                scale = 1.5f;
                break;
            case 4: // xlarge
                scale = 2;
                break;

            default:
                scale = 1;
        }

        // initialize layout info
        wheelCenterX = 186.5f * CommonApplication.getInstance().getDensity();
        // Each position is a dp value times density, e.g. 252.5 dp at density 2 gives 505 px; the
        // screen scale is applied later, when drawing.
        wheelCenterY = 252.5f * CommonApplication.getInstance().getDensity();
        badgeX = 20.5f * CommonApplication.getInstance().getDensity();
        badgeY = 133.5f * CommonApplication.getInstance().getDensity();
        logoX = 313.5f * CommonApplication.getInstance().getDensity();
        logoY = 133.5f * CommonApplication.getInstance().getDensity();
        chipsTextX = 23 * CommonApplication.getInstance().getDensity();
        diamondsTextX = 330 * CommonApplication.getInstance().getDensity();
        chipsTextY = 124f * CommonApplication.getInstance().getDensity();
        diamondsTextY = chipsTextY;
        // The arrow sits 38 dp above the wheel centre, e.g. 505 − 76 = 429 px at density 2.
        arrowY = (float) (wheelCenterY - 38.0 * CommonApplication.getInstance().getDensity());
        pointsTextY = 116f * CommonApplication.getInstance().getDensity();
        labelX = 96f * CommonApplication.getInstance().getDensity();
        labelY = 145f * CommonApplication.getInstance().getDensity();
        buttonX = 80f * CommonApplication.getInstance().getDensity();
        buttonY = 187f * CommonApplication.getInstance().getDensity();
        cardWidthA = 72f * CommonApplication.getInstance().getDensity();
        cardWidthB = 228f * CommonApplication.getInstance().getDensity();
        cardWidthC = 80f * CommonApplication.getInstance().getDensity();
        panelX = 255f * CommonApplication.getInstance().getDensity();
        panelY = 96f * CommonApplication.getInstance().getDensity();
        displayX = 185f * CommonApplication.getInstance().getDensity();
        displayY = 74f * CommonApplication.getInstance().getDensity();
        hubOffsetX = 355f * CommonApplication.getInstance().getDensity();
        hubOffsetY = 16f * CommonApplication.getInstance().getDensity();

        // Set this class (and these methods) as the view's event
        // handlers
        setOnTouchListener(this);

        // Allow the activity to receive keyboard events
        setFocusable(true);
    }

    /**
     * Package-level accessors through which LuckyWheelEngine reaches the view's state; each setter
     * returns the value it stored.
     */
    Bitmap getWheelBitmap()
    {
        return wheelBitmap;
    }

    Paint getTextPaint()
    {
        return this.textPaint;
    }

    Bitmap getLogoBitmap()
    {
        return logoBitmap;
    }

    Boolean getFreeSpinMode()
    {
        return freeSpinMode;
    }

    LuckyWheelListener getListener()
    {
        return listener;
    }

    boolean isSpinEnabled()
    {
        return spinEnabled;
    }

    MediaPlayer getSpinSound()
    {
        return spinSound;
    }

    Wheel getWheel()
    {
        return wheel;
    }

    boolean hasNextSpin()
    {
        return hasNextSpin;
    }

    long getSpinCost()
    {
        return spinCost;
    }

    Display getWheelDisplay()
    {
        return display;
    }

    int getWinningIndex()
    {
        return winningIndex;
    }

    int setWinningIndex(int winningIndex)
    {
        this.winningIndex = winningIndex;
        return winningIndex;
    }

    LuckyWheelWinningPointResponse getWinningResponse() {return winningResponse;}
    LuckyWheelWinningPointResponse setWinningResponse(LuckyWheelWinningPointResponse response) {
        this.winningResponse = response;
        return response;
    }

    List getWinningPoints() {return winningPoints;}

    FlashEffect getFlashEffect()
    {
        return flashEffect;
    }

    long getStartChips()
    {
        return startChips;
    }

    long setStartChips(long startChips)
    {
        this.startChips = startChips;
        return startChips;
    }

    long getChips()
    {
        return chips;
    }

    long setChips(long chips)
    {
        this.chips = chips;
        return chips;
    }

    long getDiamonds()
    {
        return diamonds;
    }

    long setDiamonds(long diamonds)
    {
        this.diamonds = diamonds;
        return diamonds;
    }

    /**
     * Returns the new total; refundSpinCost uses this to give back a spin cost.
     */
    long addDiamonds(long prize) {
        return diamonds += prize;
    }

    long subtractDiamonds(long cost) {
        return diamonds -= cost;
    }

    long getTargetChips()
    {
        return targetChips;
    }

    long setTargetChips(long targetChips)
    {
        this.targetChips = targetChips;
        return targetChips;
    }

    Arrow getArrow()
    {
        return arrow;
    }

    long getStopTime()
    {
        return stopTime;
    }

    long setStopTime(long stopTime)
    {
        this.stopTime = stopTime;
        return stopTime;
    }

    boolean isFirstSpin()
    {
        return firstSpin;
    }

    boolean setFirstSpin(boolean firstSpin)
    {
        this.firstSpin = firstSpin;
        return firstSpin;
    }

    CommonSoundManager getSoundManager()
    {
        return soundManager;
    }

    int getSelectedIndex()
    {
        return selectedIndex;
    }

    int setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    float getScale()
    {
        return scale;
    }

    long getStartTime()
    {
        return startTime;
    }

    /**
     * Static because the offsets it returns are shared by all instances.
     */
    static float getHubOffsetX()
    {
        return hubOffsetX;
    }

    long setStartTime(long startTime)
    {
        this.startTime = startTime;
        return startTime;
    }

    static float getHubOffsetY()
    {
        return hubOffsetY;
    }

    Holster getHolster()
    {
        return holster;
    }

    Bitmap getBadgeBitmap()
    {
        return badgeBitmap;
    }

    /**
     * Check if a spin is enabled.
     *
     * @return {@code true} if enabled, {@code false} if disabled
     */
    public boolean updateSpinState() {
        // A spin is allowed when there is free balance or enough diamonds. For example, balance 0,
        // diamonds 50 and cost 100 disable it, while a balance of 1 enables it whatever the
        // diamonds. The hasNextSpin result also decides whether beginAcceleration charges diamonds
        // and whether refundSpinCost gives them back.
        boolean hasNextSpin = false;
        boolean enoughDiamonds = false;
        boolean spinEnabled = false;

        if (luckyWheelBalance > 0) {
            hasNextSpin = true;
        }
        if (diamonds >= spinCost) {
            enoughDiamonds = true;
        }

        if (hasNextSpin || enoughDiamonds) {
            spinEnabled = true;
        }

        this.spinEnabled = spinEnabled;
        this.hasNextSpin = hasNextSpin;

        return spinEnabled;
    }

    /**
     * Initialize various data and bitmaps.
     */
    public void initResources() {
        // Options left at full decode, so each resource is loaded as a full bitmap.
        decodeOptions = new BitmapFactory.Options();
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        decodeOptions.inJustDecodeBounds = false;

        // load bitmaps
        wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.k0, decodeOptions);
        holsterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.z0, decodeOptions);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.q0, decodeOptions);
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.l0, decodeOptions);
        badgeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.G, decodeOptions);
        hubBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.H, decodeOptions);

        iconBitmaps = new Bitmap[3];
        iconBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.n0, decodeOptions);
        iconBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.o0, decodeOptions);
        iconBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.p0, decodeOptions);

        displayBitmaps = new Bitmap[2];
        displayBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.r0, decodeOptions);
        displayBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.s0, decodeOptions);

        flashBitmaps = new Bitmap[2];
        flashBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.w0, decodeOptions);
        flashBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.x0, decodeOptions);

        // Spin cost and balances from the main response
        spinCost = CommonApplication.getInstance().getMainResponse().lucky_wheel_cost_for_spinning;
        chips = CommonApplication.getInstance().getMainResponse().chips;
        diamonds = CommonApplication.getInstance().getMainResponse().diamonds;
        luckyWheelBalance = CommonApplication.getInstance().getMainResponse().lucky_wheel_balance;

        // Starts with the paid winning points; setWheelType may switch to the free list.
        winningPoints = CommonApplication.getInstance().getLuckyWheelWinningPointsResponse().luckyWheelWinningPointsResponse;

        wheelWidth = wheelBitmap.getWidth();
        wheelHeight = wheelBitmap.getHeight();

        // Recomputed here because the balances and cost were just loaded.
        updateSpinState();

        // translation matrix for drawing the hub
        translateMatrix = new Matrix();
        // Shifting by half the hub size makes the hub draw centered on the point that drawScene
        // translates to.
        translateMatrix.setTranslate((float) (-hubBitmap.getWidth() * 0.5), (float) (-hubBitmap.getHeight() * 0.5));

        // initialize text paint
        textPaint = new Paint();
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setTextSize(15 * CommonApplication.getInstance().getDensity());
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());

        holster = new Holster(holsterBitmap);

        // The display receives the sound manager and mode as they are now, so setSoundManager and
        // setFreeSpinMode must be called before this method.
        display = new Display(backgroundBitmap, displayBitmaps, soundManager, freeSpinMode);

        if(freeSpinMode) {
            display.showFreeSpin();
        } else {
            display.showPaidSpin();
        }

        // Sectors follow the order of winningPoints, which keeps the sector indexes in line with
        // the indexes findWinningIndex returns.
        wheel = new Wheel(BitmapFactory.decodeResource(getResources(), R.drawable.m0, decodeOptions), buildWheelItems());
        wheel.setSpeedFactor(3);
        // The arrow receives the wheel's sector angle, so it is built after the wheel.
        arrow = new Arrow(BitmapFactory.decodeResource(getResources(), R.drawable.t0, decodeOptions),
                wheel.sectorAngle);
        // The flash effect receives screen height first, then width; updateLayout later resizes it
        // to the wheel bitmap.
        flashEffect = new FlashEffect(CommonApplication.getInstance().getDisplayMetrics().heightPixels, CommonApplication.getInstance().getDisplayMetrics().widthPixels, flashBitmaps,
                soundManager);
    }

    public boolean isTouchInsideWheel(float x, float y)
    {
        // Offsets the touch from the scaled wheel centre, with the y centre taken at 0.8 of its
        // scaled value. The touch counts as inside when the squared distance is at most radius²
        // times scale and the point lies above that centre. For example, at scale 1 with centre
        // (373, 404) and radius 200, a touch at (373, 304) gives 0 + 10000 ≤ 40000 with _y = −100,
        // so it is inside.
        float _x = x - wheelCenterX * scale;
        float _y = y - wheelCenterY * scale * 0.8F;
        float radius2 = wheel.radius;
        return _x * _x + _y * _y <= radius2 * radius2 * scale && _y < 0.0F;
    }

    public final ArrayList buildWheelItems() {
        // Builds one Item per winning point, in list order: the short-formatted amount, an icon
        // picked by prize type, and a description.
        ArrayList wheelItems = new ArrayList();
        LuckyWheelWinningPointResponse luckyWheelWinningPointResponse;
        Bitmap itemImage;
        String itemAmount = "";
        String itemDescription = "";
        int imageIndex = -1;

        for (int i = 0; i < winningPoints.size(); i++) {
            luckyWheelWinningPointResponse = (LuckyWheelWinningPointResponse) winningPoints.get(i);
            itemAmount = FormatMoney.formatShort(luckyWheelWinningPointResponse.amount);

            if (LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.fromId(luckyWheelWinningPointResponse.lucky_wheel_winning_point_type)
                    == LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.CHIPS) {
                imageIndex = 0;
                itemDescription = getContext().getResources().getString(R.string.d0);
            } else if (LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.fromId(luckyWheelWinningPointResponse.lucky_wheel_winning_point_type)
                    == LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.DIAMONDS) {
                imageIndex = 1;
                itemDescription = CommonApplication.getInstance().getString(R.string.H0);
            } else if (LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.fromId(luckyWheelWinningPointResponse.lucky_wheel_winning_point_type)
                    == LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.EMPTY) {
                // An empty prize shows a fixed text in place of its amount and has no description.
                imageIndex = 2;
                itemAmount = CommonApplication.getInstance().getString(R.string.x4);
                itemDescription = "";
            } else {
                imageIndex = -1;
            }

            itemImage = iconBitmaps[imageIndex];

            Item item = new Item(itemAmount, itemImage, itemDescription);
            wheelItems.add(item);
        }

        return wheelItems;
    }

    public void refundSpin()
    {
        // These four delegate to the engine, so initEngine must have run first.
        this.engine.refundSpinCost();
    }

    public void notifyResult()
    {
        this.engine.notifyResult();
    }

    public void finishSpin()
    {
        this.engine.endSpin();
    }

    public void stopSpinning(int winningPointId) {
        Log.d(LuckyWheelView.class.getName(), "stopSpinning: " + winningPointId);
        // The id is matched against the current winningPoints. An id with no match leaves
        // winningIndex at -1, and the wheel keeps turning at constant speed.
        this.engine.findWinningIndex(winningPointId);
    }

    public void initEngine() {
        // Stamping the start time means the first frame steps by the time since this call, not
        // since the epoch.
        this.engine = new LuckyWheelEngine();
        this.startTime = System.currentTimeMillis();
    }

    // Type of wheel
    public void setWheelType(int type) {
        // Type 0 loads the free points and one wheel drawable, and any other type loads the paid
        // points and another drawable. Repeating the current type does nothing. The wheel must
        // exist, so this runs after initResources. Switching also changes which list a
        // winning-point id is looked up in.
        if (type == 0 && this.wheelType != type)
        {
            Log.d("LuckyWheelActivity", "Invalidate wheel type: " + type);

            this.wheelType = type;

            this.winningPoints = CommonApplication.getInstance().getLuckyWheelWinningPointsResponse().freePoints;
            this.wheel.setContent(BitmapFactory.decodeResource(getResources(), R.drawable.m0, decodeOptions), buildWheelItems());
            this.invalidate();

        } else if(this.wheelType != type) {

            Log.d("LuckyWheelActivity", "Invalidate wheel type: " + type);

            this.wheelType = type;

            this.winningPoints = CommonApplication.getInstance().getLuckyWheelWinningPointsResponse().luckyWheelWinningPointsResponse;
            this.wheel.setContent(BitmapFactory.decodeResource(getResources(), R.drawable.y0, decodeOptions), buildWheelItems());
            this.invalidate();
        }
    }

    public void startSpin() {
        // Has an effect only while the wheel is in START.
        this.engine.beginAcceleration();
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
    }

    /**
     * Keeps the result label visible for half a second after the animation ends; the hiding is
     * posted, so the UI thread goes on drawing and taking touches meanwhile.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        results.getLabel().postDelayed(() -> results.getLabel().setVisibility(View.INVISIBLE), 500);
    }

    @Override
    public void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public void onAnimationStart(Animator animator) {

        // Expects winningResponse to be set already; the CONSTANT state sets it when the result
        // arrives.
        results.getLabel().setVisibility(View.VISIBLE);
        results.setValue(this.winningResponse.amount);
    }

    public class LuckyWheelEngine {
        /**
         * Set for an empty result so the flash effect is not drawn; a chip or diamond result
         * clears it on its first STOP frame.
         */
        public boolean emptyShown;
        public float sectorAngles[] = new float[100];
        public int angleIndex = 0;
        /**
         * Reused each frame to measure the diamonds text in drawScene.
         */
        public Rect textBounds = new Rect();

        public void updateFrame(Canvas canvas) {
            if (canvas != null) {
                long timeNow = System.currentTimeMillis();
                // Seconds since the previous frame. If the stored start time lies in the future,
                // the frame draws nothing and startTime stays unchanged, so frames are skipped
                // until the clock passes it.
                float timeElapsed = (float) ((double) (timeNow - LuckyWheelView.this.getStartTime()) / 1000D);
                if (LuckyWheelView.this.getStartTime() > timeNow) {
                    // update later
                    return;
                }

                switch (LuckyWheelView.this.getWheel().state) {
                    default:
                        break;
                    case ACCELERATE:
                        // Acceleration stays at 1 every frame until velocity passes maxVelocity;
                        // then it drops to 0 and the wheel holds its speed.
                        LuckyWheelView.this.getWheelDisplay().startRolling();
                        LuckyWheelView.this.getWheel().acceleration = 1;

                        if (LuckyWheelView.this.getWheel().velocity > LuckyWheelView.this.getWheel().maxVelocity) {
                            LuckyWheelView.this.getWheel().acceleration = 0;
                            LuckyWheelView.this.getWheel().state = Wheel.State.CONSTANT;
                        }
                        break;

                    case CONSTANT:
                        // Waits at constant speed until stopSpinning supplies a winning index,
                        // then sets up the stop once.
                        if (LuckyWheelView.this.getWinningIndex() != -1) {

                            // set winning points
                            LuckyWheelView.this.setWinningResponse((LuckyWheelWinningPointResponse) LuckyWheelView.this.getWinningPoints()
                                    .get(LuckyWheelView.this.getWinningIndex()));

                            // Flash effect
                            if (LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.fromId(LuckyWheelView.this.getWinningResponse().lucky_wheel_winning_point_type)
                                    == LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.CHIPS) {
                                LuckyWheelView.this.getFlashEffect().setPrize(LuckyWheelView.this.getWinningResponse().amount,
                                        CommonApplication.getInstance().getString(R.string.C2));
                                // The count-up starts from the currency that was won. An empty
                                // result leaves startChips at its previous value.
                                LuckyWheelView.this.setStartChips(LuckyWheelView.this.getChips());
                            } else if (LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.fromId(LuckyWheelView.this.getWinningResponse().lucky_wheel_winning_point_type)
                                    == LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.DIAMONDS) {
                                LuckyWheelView.this.getFlashEffect().setPrize(LuckyWheelView.this.getWinningResponse().amount,
                                        CommonApplication.getInstance().getString(R.string.D2));
                                LuckyWheelView.this.setStartChips(LuckyWheelView.this.getDiamonds());
                            } else {
                                LuckyWheelView.this.getFlashEffect().setPrize(0L, CommonApplication.getInstance().getString(R.string.x4));
                            }

                            // calculate target amount
                            LuckyWheelView.this.setTargetChips(LuckyWheelView.this.getStartChips() + LuckyWheelView.this.getWinningResponse().amount);

                            // handle decelerating
                            float latencyAngle = (float) (LuckyWheelView.this.getWheel().angleOffset * Math.random());
                            LuckyWheelView.this.getWheel().setTarget(LuckyWheelView.this.getWinningIndex(), latencyAngle);

                            LuckyWheelView.this.getWheel().state = Wheel.State.DECELERATE;
                            // Cleared so the same result is not consumed on the next frame.
                            LuckyWheelView.this.setWinningIndex(-1);
                        }

                        break;

                    case DECELERATE:
                        // When forward motion ends, the wheel is given a backward velocity of
                        // −sqrt(2 · stopAngle · acceleration), e.g. −4 for stopAngle 8 and
                        // acceleration 1. STOP then waits for the velocity to climb back to zero.
                        if (LuckyWheelView.this.getWheel().velocity <= 0.0F) {
                            LuckyWheelView.this.getWheel().acceleration = 1;
                            LuckyWheelView.this.getWheel().velocity = (float) (-Math
                                    .sqrt(LuckyWheelView.this.getWheel().stopAngle * 2.0F * LuckyWheelView.this.getWheel().acceleration));
                            LuckyWheelView.this.getWheel().state = Wheel.State.STOP;
                        }
                        break;

                    case STOP:
                        // Once the backward motion ends, the wheel is frozen and the count-up runs
                        // on the time since the first stopped frame.
                        if (LuckyWheelView.this.getWheel().velocity >= 0.0F) {

                            LuckyWheelView.this.getWheel().velocity = 0F;
                            LuckyWheelView.this.getWheel().acceleration = 0F;
                            LuckyWheelView.this.getArrow().rotation = 0.0D;

                            if (LuckyWheelView.this.getStopTime() == 0L) {
                                LuckyWheelView.this.setStopTime(timeNow);
                            }

                            // durationCoeff is the elapsed fraction of stopDuration. For example,
                            // 2.8 s of 5.6 gives 0.5, and a count from 1000 to 1250 then shows
                            // 1125.
                            float durationSec = (float) (timeNow - LuckyWheelView.this.getStopTime()) / 1000F;
                            float durationCoeff = durationSec / LuckyWheelView.stopDuration;

                            long displayedChips = (long) ((float) LuckyWheelView.this.getStartChips()
                                    + (float) (LuckyWheelView.this.getTargetChips() - LuckyWheelView.this.getStartChips()) * durationCoeff);

                            if (LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.fromId(LuckyWheelView.this.getWinningResponse().lucky_wheel_winning_point_type)
                                    == LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.CHIPS) {

                                // The firstSpin gate makes the result display and win sound happen
                                // once per spin, not on every STOP frame.
                                if (LuckyWheelView.this.isFirstSpin()) {
                                    emptyShown = false;
                                    LuckyWheelView.this.getWheelDisplay().showWinResult();
                                    LuckyWheelView.this.getSoundManager().play(5);
                                    LuckyWheelView.this.setFirstSpin(false);
                                }

                                // Below 1 the interpolated value is shown; at or past 1 the exact
                                // target is set and the spin ends, so rounding cannot leave the
                                // balance short.
                                if (durationCoeff < 1.0F) {
                                    LuckyWheelView.this.setChips(displayedChips);
                                } else {
                                    LuckyWheelView.this.setChips(LuckyWheelView.this.getTargetChips());
                                    endSpin();
                                }

                                break;

                            } else if (LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.fromId(LuckyWheelView.this.getWinningResponse().lucky_wheel_winning_point_type)
                                    == LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.DIAMONDS) {
                                if (LuckyWheelView.this.isFirstSpin()) {
                                    emptyShown = false;
                                    LuckyWheelView.this.getWheelDisplay().showWinResult();
                                    LuckyWheelView.this.getSoundManager().play(5);
                                    LuckyWheelView.this.setFirstSpin(false);
                                }

                                if (durationCoeff < 1.0F) {
                                    // The diamond count reuses the same interpolated value, since
                                    // start and target hold diamonds for this prize.
                                    LuckyWheelView.this.setDiamonds(displayedChips);
                                } else {
                                    LuckyWheelView.this.setDiamonds(LuckyWheelView.this.getTargetChips());
                                    endSpin();
                                }

                                break;

                            } else if (LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.fromId(LuckyWheelView.this.getWinningResponse().lucky_wheel_winning_point_type)
                                    == LuckyWheelWinningPointResponse.LuckyWheelWinningPointResponseType.EMPTY) {

                                this.emptyShown = true;
                                // An empty result has no count-up; it ends after
                                // emptyResultDuration seconds, measured from the same stop time.
                                float durationEmptyCoeff = durationSec / LuckyWheelView.emptyResultDuration;

                                if (LuckyWheelView.this.isFirstSpin()) {
                                    LuckyWheelView.this.getWheelDisplay().showEmptyResult();
                                    LuckyWheelView.this.getSoundManager().play(1);
                                    LuckyWheelView.this.setFirstSpin(false);
                                }

                                if (durationEmptyCoeff >= 1.0F) {
                                    endSpin();
                                }

                                break;
                            } else {
                                break;
                            }
                        }

                        break;
                }
                // Motion is advanced after the state decisions, and the frame is drawn with the
                // updated positions.
                advance(timeElapsed);
                updateSectorIndex();
                drawScene(canvas);

                // Flashes are drawn only for a stopped chip or diamond result and only within
                // stopDuration. After endSpin the state is START, so they stop.
                if (!emptyShown && LuckyWheelView.this.getWheel().state == Wheel.State.STOP && ((float) (timeNow - LuckyWheelView.this.getStopTime()) / 1000F) < LuckyWheelView.stopDuration) {
                    LuckyWheelView.this.getFlashEffect().draw(timeElapsed, canvas);
                }

                // Becomes the reference for the next frame's elapsed time.
                LuckyWheelView.this.setStartTime(timeNow);
            }
        }

        public final void advance(float numSec) {
            LuckyWheelView.this.getWheel().update(numSec);
            // The arrow copies the wheel's velocity before its own update, so both move with the
            // same step.
            LuckyWheelView.this.getArrow().wheelVelocity = LuckyWheelView.this.getWheel().velocity;
            LuckyWheelView.this.getArrow().update(numSec);
            LuckyWheelView.this.getWheelDisplay().update(numSec);
        }

        public final void findWinningIndex(int winningPointId) {
            // stop wheel
            for (int i = 0; i < LuckyWheelView.this.getWinningPoints().size(); i++) {
                if (((LuckyWheelWinningPointResponse) LuckyWheelView.this.getWinningPoints().get(i)).id == winningPointId) {
                    LuckyWheelView.this.setWinningIndex(i);
                    break;
                }
            }
        }

        public void updateSectorIndex() {

            // Skipped while the wheel turns backward during the stop, so the reverse motion does
            // not change the selected sector or play ticks.
            if (LuckyWheelView.this.getWheel().velocity >= 0.0F) {
                // determine the index of the selected wheel item
                float wheelAngle = LuckyWheelView.this.getWheel().angle + LuckyWheelView.this.getWheel().angleOffset;
                // The angle plus offset is divided by the sector angle, floored, and reduced
                // modulo the item count. Java's remainder can be negative, which the next step
                // corrects. For example, sectorAngle 30, 12 items and angle −45 give floor(−1.5) =
                // −2, then −2 + 12 = 10.
                int sectorIndex = (int) Math.floor(wheelAngle / LuckyWheelView.this.getWheel().sectorAngle) % LuckyWheelView.this.getWheel().items.size();

                if (sectorIndex < 0) {
                    sectorIndex += LuckyWheelView.this.getWheel().items.size();
                }

                // The display shows the passing sector's item only while it is in its rolling
                // mode.
                if (LuckyWheelView.this.getWheelDisplay().isRolling()) {
                    LuckyWheelView.this.getWheelDisplay().setItem((Item) LuckyWheelView.this.getWheel().items.get(sectorIndex));
                }

                // play a sound when the item has changed
                if (sectorIndex != LuckyWheelView.this.getSelectedIndex()) {
                    LuckyWheelView.this.getSoundManager().play(2);
                }

                LuckyWheelView.this.setSelectedIndex(sectorIndex);
            }
        }

        public final void endSpin() {
            // Returns every per-spin field to its idle value so the next spin starts cleanly.
            // Free-spin mode is unboxed here, and the listener is told the spin ended.
            LuckyWheelView.this.setStopTime(0);
            LuckyWheelView.this.setFirstSpin(true);
            // Recomputed after the balances have changed, so the next spin's cost check uses the
            // new amounts.
            LuckyWheelView.this.updateSpinState();
            LuckyWheelView.this.getWheelDisplay().reset();

            if (LuckyWheelView.this.getFreeSpinMode()) {
                LuckyWheelView.this.getWheelDisplay().showFreeSpin();
            } else {
                LuckyWheelView.this.getWheelDisplay().showPaidSpin();
            }

            LuckyWheelView.this.getWheel().acceleration = 0;
            LuckyWheelView.this.getWheel().velocity = 0;
            LuckyWheelView.this.getArrow().rotation = 0.0D;
            LuckyWheelView.this.getFlashEffect().reset();
            // START is the only state in which touches and startSpin can begin a new spin.
            LuckyWheelView.this.getWheel().state = Wheel.State.START;

            if (LuckyWheelView.this.getListener() != null) {
                LuckyWheelView.this.getListener().onSpinEnded();
            }
        }

        public void refundSpinCost() {
            // Gives back the cost under the same condition that beginAcceleration used to charge
            // it: no free spin available.
            if (!LuckyWheelView.this.hasNextSpin()) {
                LuckyWheelView.this.addDiamonds(LuckyWheelView.this.getSpinCost());
            }
        }

        /**
         * Sizes the flash effect to the wheel bitmap's width and height; the flash may not exist
         * yet.
         */
        public void updateLayout(int width, int height) {
            if (LuckyWheelView.this.getFlashEffect() != null) {
                LuckyWheelView.this.getFlashEffect().setSize(wheelWidth, wheelHeight);
            }
        }

        // ends the spin at once when no spin is allowed, then reports whether it is
        public void notifyResult() {
            // Acts only in START. The listener is called without a null check, so it must be set
            // before a swipe can release a spin.
            if (LuckyWheelView.this.getWheel().state == Wheel.State.START) {
                LuckyWheelView.this.updateSpinState();
                if (!LuckyWheelView.this.isSpinEnabled()) {
                    endSpin();
                }
                LuckyWheelView.this.getListener().onSpinRequested(LuckyWheelView.this.isSpinEnabled());
            }
        }

        public final void drawScene(Canvas canvas) {
            // draw background
            canvas.scale(LuckyWheelView.this.getScale(), LuckyWheelView.this.getScale());
            canvas.drawBitmap(LuckyWheelView.this.getWheelBitmap(), 0, 0, null);

            // draw hub
            canvas.save();
            canvas.translate(LuckyWheelView.getHubOffsetX(), LuckyWheelView.getHubOffsetY());
            canvas.drawBitmap(hubBitmap, translateMatrix, null);
            canvas.restore();

            // draw wheel
            LuckyWheelView.this.getWheel().draw(canvas, wheelCenterX, wheelCenterY);

            // draw arrow
            LuckyWheelView.this.getArrow().draw(canvas, wheelCenterX, arrowY);

            // draw holster
            LuckyWheelView.this.getHolster().draw(canvas, wheelHeight * 0.3105F);

            // draw display
            LuckyWheelView.this.getWheelDisplay().draw(canvas, displayX, displayY);

            // draw chips banner
            canvas.drawBitmap(LuckyWheelView.this.getBadgeBitmap(), badgeX, badgeY, null);

            // draw chips
            canvas.drawText(FormatMoney.format(LuckyWheelView.this.getChips()), chipsTextX, chipsTextY, LuckyWheelView.this.getTextPaint());

            // draw diamonds banner
            canvas.drawBitmap(LuckyWheelView.this.getLogoBitmap(), logoX, logoY, null);

            // draw diamonds
            String diamonds = FormatMoney.format(getDiamonds());
            // The diamonds text is centered on diamondsTextX by subtracting half its measured
            // width; the chips text is left-aligned at its x.
            getTextPaint().getTextBounds(diamonds, 0, diamonds.length(), this.textBounds);
            canvas.drawText(diamonds, diamondsTextX - (this.textBounds.width() * 0.5F), diamondsTextY, LuckyWheelView.this.getTextPaint());
        }

        public void beginAcceleration() {
            // Ignored unless the wheel is idle, which keeps a second start from charging twice.
            if (LuckyWheelView.this.getWheel().state == Wheel.State.START) {
                // enter accelerate state
                LuckyWheelView.this.getWheel().state = Wheel.State.ACCELERATE;

                // play wheel motor sound
                LuckyWheelView.this.getSoundManager().play(7);
                // The looping spin sound plays only when sound effects are enabled and a player
                // was supplied through setSoundManager.
                if(CommonApplication.isSoundEffectsEnabled()) {
                    if (LuckyWheelView.this.getSpinSound() != null) {
                        LuckyWheelView.this.getSpinSound().start();
                    }
                }
                // deduct spin cost
                if (!LuckyWheelView.this.hasNextSpin()) {
                    LuckyWheelView.this.subtractDiamonds(LuckyWheelView.this.getSpinCost());
                }
            }
        }
    }

    public void setListener(LuckyWheelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until initEngine creates the engine. Invalidating after each frame
        // schedules the next, so the wheel animates continuously.
        if (this.engine != null) {
            this.engine.updateFrame(canvas);
            this.invalidate();
        }
    }

    // handle changes to the layout of the view, e.g. when the
    // screen orientation changes
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // On a size change the exit button is placed as a square in the top-right corner. For
        // example, density 2 and scale 1 give a size of 61 and a margin of 5, so the bounds are
        // Rect(width − 61, 5, width, 61). The engine must exist by now.
        if (changed) {
            int width = right - left;
            int height = bottom - top;
            this.engine.updateLayout(width, height);
            int buttonSize = (int) (this.scale * (CommonApplication.getInstance().getDensity() * 30.5));
            int buttonMargin = (int) (this.scale * (CommonApplication.getInstance().getDensity() * 2.5));
            this.exitButtonBounds = new Rect(width - buttonSize, buttonMargin, width,
                    buttonSize);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Must be called before initResources, which hands the sound manager to the display and flash
     * effect.
     */
    public void setSoundManager(CommonSoundManager soundManager, MediaPlayer mPlay) {
        this.soundManager = soundManager;
        this.spinSound = mPlay;
    }

    // Handle touch screen motion event. Note that this method will
    // not be called if the user performs a trackball event
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Velocities are read for the first pointer only. Every event is consumed, since the
        // method returns true.
        int id = event.getPointerId(0);

        // Get the (x, y) coordinates of the touch event
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // track button presses
                if (this.exitButtonBounds != null && this.exitButtonBounds.contains(x, y)) {
                    if (this.listener != null) {
                        this.listener.onExitButtonPressed();
                    }
                }

                // track wheel touch presses
                else if (wheel.state == Wheel.State.START && isTouchInsideWheel(x, y)) {
                    touchX = x;
                    touchY = y;
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // track wheel touch end
                if (dragSpinning && wheel.state == Wheel.State.START) {
                    if (spinRequested) {
                        spinRequested = false;
                        wheel.setSpinStrength(1);
                        engine.notifyResult();
                    } else {
                        wheel.setSpinStrength(0);
                        CommonApplication.getInstance().showToastShort(CommonApplication.getInstance().getString(R.string.I4),true);
                    }
                    dragSpinning = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The tracker is recycled on cancel. A press on the exit button does not obtain a
                // tracker, so a tracker left from an earlier swipe is reused until recycled.
                try {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        // A recycled tracker belongs to the pool; the next press obtains a new one.
                        velocityTracker = null;
                    }
                } catch (IllegalStateException illegalStateException)
                {
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchInsideWheel(x, y))
                // Process movements.
                {
                    if (velocityTracker != null) {
                        // track wheel velocity
                        velocityTracker.addMovement(event);
                        // computeCurrentVelocity(1000) yields pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        float velX = VelocityTrackerCompat.getXVelocity(velocityTracker, id);
                        float velY = VelocityTrackerCompat.getYVelocity(velocityTracker, id);

                        // ensure fling is in same direction as swipe to start spin
                        float snippetTouchX = touchX - wheelCenterX * scale;
                        float snippetTouchY = touchY - wheelCenterY * scale;
                        float crossProduct = (snippetTouchX * velY) - (snippetTouchY * velX);
                        if (crossProduct > 0) {
                            if (wheel.state == Wheel.State.START) {
                                dragSpinning = true;
                                // Strength is swipe speed divided by the wheel radius. For
                                // example, 600 px/s on radius 200 gives 3, which is above 1, so a
                                // spin is requested.
                                float velMag = (float) Math.sqrt((velX * velX) + (velY * velY));
                                wheel.setSpinStrength(velMag / wheel.radius);
                                if (wheel.getSpinStrength() > 1) {
                                    spinRequested = true;
                                }
                            }
                        }

                        // track previous touch position
                        touchX = x;
                        touchY = y;
                        return true;
                    }
                }
                // Moving outside the wheel, or without a tracker, zeroes the strength. A spin
                // already requested stays requested.
                if (wheel.state == Wheel.State.START) {
                    wheel.setSpinStrength(0);
                }
                break;
        }
        return true;
    }

    public void setFreeSpinMode(Boolean freeSpinMode)
    {
        this.freeSpinMode = freeSpinMode;
    }

    /**
     * Stores the values without recomputing spin state; they take effect at the next
     * updateSpinState call, such as in endSpin or notifyResult.
     */
    public void setNextSpin(long luckyWheelBalance, long spinCost)
    {
        this.luckyWheelBalance = luckyWheelBalance;
        this.spinCost = spinCost;
    }

    public void setResultView(TextView result)
    {
        // Must be called before the result animation runs, since the animator callbacks use the
        // Results wrapper.
        result.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
        results = new Results(result);
    }

}
