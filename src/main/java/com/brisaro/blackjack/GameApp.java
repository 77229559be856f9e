/*
 * Sets up the blackjack application process. A static initializer builds a five-entry bitmap map
 * and a one-thread executor when the class loads. onCreate then fills the shared Constants,
 * resolves manager classes by name from string resources, starts the resource loader, loads saved
 * preferences, sets ad flags by device model and OS version, creates lock objects and, for two
 * sub-ids, a feedFm object. Most state sits in public static or instance fields that other code
 * reads directly. The static helpers reach settings through the base class's static instance, and
 * the save methods need prefs, which loadPreferences assigns during onCreate.
 */
package com.brisaro.blackjack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.brisaro.blackjack.graphics.AllPrecomputations;
import com.brisaro.blackjack.graphics.BlackJackResources;
import com.brisaro.blackjack.graphics.Table;
import com.brisaro.blackjack.graphics.TablePlayer;
import com.brisaro.blackjack.responses.StatisticsResponse_9;
import com.brisaro.blackjack.views.StatisticsSpecificView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.PlatformId;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.Log;
import com.brisaro.feedfm.FeedFmInterface;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AdsConfig;

public class GameApp extends CommonApplication {
    public static boolean debugMode = false;
    
    /**
     * Stays null unless the onCreate branch for the two sub-ids runs and reflective creation of
     * the class named in resources succeeds.
     */
    public static FeedFmInterface feedFm;
    
    /**
     * Copied from the display metrics in onCreate, so it is 0 until then.
     */
    public static float density;
    
    /**
     * Reads the vibration setting, whose key and default both come from resources, through the static
     * instance, so it only works once that instance is assigned.
     */
    public static boolean isVibrationEnabled() {
        return instance.getPreferences().getBoolean(
                instance.getString(R.string.pref_vibration),
                instance.getResources().getBoolean(R.bool.vibration_default));
    }
    
    /**
     * Assigns the single server constant that the later forceRelease comparison in onCreate
     * checks.
     */
    private void configureRestServer() {
        Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
    }
    
    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();
        
        statisticsViewClass = StatisticsSpecificView.class;
        statisticsResponseClass = StatisticsResponse_9.class;
        
        // Must run before the release flag below, which compares against the server chosen here.
        configureRestServer();
        
        Constants.PLATFORM = PlatformId.ANDROID;
        Constants.GAME_ID = GameId.BLACKJACK;
        // valueOf throws IllegalArgumentException if the string resource is not the exact name of
        // a GameSubId constant.
        Constants.GAME_SUB_ID = GameSubId.valueOf(getString(R.string.game_subidentifier));
        Constants.DEVICE_MODEL = Build.MODEL;
        Constants.OS_VERSION = Build.VERSION.RELEASE;
        Constants.GAME_PACKAGE = getPackageName();
        Constants.API_VERSION_NAME = "2.0";
        Constants.API_VERSION_NUMBER = getString(R.string.api_version_number);
        Constants.DEFAULT_NORMAL_TIME_OUT = 7000;
        Constants.DEFAULT_DELAYED_TIME_OUT = 20000;
        
        // Precomputation gets the screen height minus getStatusBarHeight(). For example, on API 12
        // with an 800-pixel height and a 25-pixel bar it receives 775, and elsewhere the full
        // height.
        initDisplay();
        AllPrecomputations.precompute(Constants.DEVICE_SCREEN_WIDTH,
                Constants.DEVICE_SCREEN_HEIGHT - getStatusBarHeight());
        
        forceRelease = Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
        
        // All lookups share one try, so the first missing class stops the rest. Later fields keep
        // their previous value, null on a first start, and the error is only printed.
        try {
            setLoginActivityClass(Class.forName(getString(R.string.login_activity_class)));
            setMainMenuActivityClass(Class.forName("com.brisaro.blackjack.activities.Tables"));
            gameManagerClass = Class.forName(getString(R.string.abstract_specific_game_manager_id));
            networkManagerClass = Class.forName(getString(R.string.network_manager_id));
            playerManagerClass = Class.forName(getString(R.string.player_manager_id));
            soundManagerClass = Class.forName(getString(R.string.sound_manager_id));
            
            soundPlayerClass = Class.forName(getString(R.string.sound_player_id));
            
            // An empty string resource leaves iabManagerClass null without calling forName.
            iabManagerClass = (getString(R.string.iab_manager_id).equals("")) ? null : Class
                    .forName(getString(R.string.iab_manager_id));
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        
        // The chained assignment points all three static fields at one object, and start() runs on
        // it once, before preferences are read.
        resources = blackJackResources = gameResources = new BlackJackResources();
        gameResources.start();
        
        try {
            // A failure here is logged and ignored, so onCreate continues with whatever fields
            // were set before it.
            loadPreferences();
        } catch (Exception e) {
            Log.log("DEBUG", "exception:" + e);
        }
        
        density = getResources().getDisplayMetrics().density;
        getResources().getDisplayMetrics();
        
        // enabled starts true and the checks below can only clear it. secondaryEnabled is only
        // ever cleared here, so it otherwise keeps whatever value AdsConfig gives it.
        AdsConfig.enabled = true;
        try {
            // Any exception in these checks is swallowed, leaving the flags as set up to that
            // point.
            String model = Build.MODEL;
            String osAndroidVersion = Build.VERSION.RELEASE;
            
            // Disable ads on OS versions and device models known to misbehave.
            if (
                 (osAndroidVersion.equals("3.2") || osAndroidVersion.equals("3.2.1"))) {
                AdsConfig.enabled = false;
            }
            
            // The groups form an else-if chain, so the first matching group wins. This group
            // clears both flags, and the other two clear only secondaryEnabled. Every test checks
            // for a null model or OS string before comparing.
            if ((model != null && model.equals("T-Mobile G2") && osAndroidVersion != null && osAndroidVersion
                    .equals("2.3.4"))
                    || (model != null && model.equals("T-Mobile G1"))
                    || (model != null && model.equals("Nexus S") && osAndroidVersion != null && osAndroidVersion
                            .equals("2.3.6"))
                    || (model != null && model.equals("PB99400")) ||
                    
                    (model != null && model.equals("X10a")) ||
                    (model != null && model.equals("X10i")) ||
                    (model != null && model.equals("E10i"))
                    ||
                    (model != null && model.equals("LG-MS840")) ||
                    (model != null && model.equals("N860")) ||
                    (model != null && model.equals("C771"))
                    
                    ) {
                AdsConfig.enabled = false;
                AdsConfig.secondaryEnabled = false;
            } else if ((model != null && model.equals("Nexus S 4G"))
                    || (model != null && model.equals("Nexus One"))
                    || (model != null && model.equals("DROIDX"))
                    || (model != null && model
                            .equals("T-Mobile myTouch 3G Slide"))) {
                AdsConfig.secondaryEnabled = false;
            } else if (
                    (model != null && model.startsWith("DROID"))
                    || (model != null && model.equals("SGH-T959V"))
                    || (model != null && model.equals("LG-C710h"))
                    || (model != null && model.equals("ST18i"))
                    || (model != null && model.equals("N860"))
                    || (model != null && model.equals("R800i"))
                    || (model != null && model.equals("Liquid MT"))
                    ) {
                AdsConfig.secondaryEnabled = false;
            }
        } catch (Exception ex) {
            
        }
        
        // These instance flags are reset on every create, independently of the AdsConfig flags set
        // above.
        adsEnabled = false;
        musicPlaying = false;
        
        // These monitors are plain objects created here, so they stay null until onCreate reaches
        // this point.
        cacheLock = new Object();
        statsLock = new Object();
        tableLock = new Object();
        scoreLock = new Object();
        playerLock = new Object();
        giftLock = new Object();
        soundLock = new Object();
        networkLock = new Object();
        
        // With the default per-entry size of 1, the limit counts entries, so eviction only starts
        // after Integer.MAX_VALUE entries.
        bitmapLruCache = new LruCache<>(Integer.MAX_VALUE);
        
        // Only the two listed sub-ids, on API 14 (ICE_CREAM_SANDWICH) or later, try to create
        // feedFm reflectively. Otherwise feedFm keeps its previous value.
        if ((Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // An empty class-name resource skips creation, so feedFm is not assigned on this
                // path.
                if (!getString(R.string.feed_fm_interface).equals("")) {
                    feedFm = (FeedFmInterface) Class.forName(
                            getString(R.string.feed_fm_interface))
                            .newInstance();
                }
            } catch (ClassNotFoundException e) {
                feedFm = null;
                e.printStackTrace();
            } catch (InstantiationException e) {
                feedFm = null;
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                feedFm = null;
                e.printStackTrace();
            }
            
            // create runs only when an instance was actually created.
            if (feedFm != null) {
                feedFm.create(this,
                        getString(R.string.feed_fm_channel_qs),
                        getString(R.string.feed_fm_channel_main));
            }
        }
        
        Log.log("DEBUG", "Application is started...(end)");
    }
    
    static {
        // Runs when the class loads, before any onCreate, so bitmapCache and executor exist before
        // the application object does. The map keeps insertion order, and removeEldestEntry drops
        // the oldest entry after a put that brings the size to 6, so at most 5 bitmaps are held.
        // The synchronized wrapper serializes access from several threads.
        bitmapCache = Collections
                .synchronizedMap(new LinkedHashMap<Long, Bitmap>() {
                    private static final long serialVersionUID = 1L;
                    
                    // Keep only the last 5 images.
                    @Override
                    protected boolean removeEldestEntry(
                            Map.Entry<Long, Bitmap> eldest) {
                        return this.size() > 5;
                    }
                });
        // Core size 0 with an unbounded queue means each task is queued, and one worker starts
        // whenever none is alive. Tasks therefore run one at a time in submission order, and the
        // idle worker exits after 5 seconds.
        executor = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }
    
    public static Map<Long, Bitmap> bitmapCache;

    // One loader under the three names its readers use.
    public static BlackJackResources gameResources, resources, blackJackResources;

    /**
     * These fields are null until the forName lookups in onCreate succeed for them.
     */
    public static Class gameManagerClass, networkManagerClass, playerManagerClass, soundManagerClass, soundPlayerClass, iabManagerClass;

    public LruCache<Long, Bitmap> bitmapLruCache;
    
    public static ExecutorService executor;
    
    /**
     * Instance initializers run at construction, so loadPreferences in onCreate overwrites these
     * values.
     */
    public boolean offlineNotified = false;
    public boolean firstTime = false;
    
    public boolean tourPromo = false;
    public int tourNote;
    public int giftsNoteNormalTimes;
    public int giftsNoteTourTimes;
    
    public boolean firstTimeOfflineLs = false;
    public boolean bonusShown = false;
    public boolean rewardPending = false;
    public boolean tutorialShown = false;
    public boolean goldMember;
    public long lastExpLevel;
    
    public SharedPreferences prefs;
    
    private void loadPreferences() {
        // The defaults passed to each getter match the values in the else branch, so a missing key
        // and a null prefs leave the fields in the same state.
        prefs = this.getSharedPreferences("BLACKJACK_PREFS",
                Context.MODE_PRIVATE);
        if (prefs != null) {
            offlineNotified = prefs.getBoolean("offline_is_notified", false);
            firstTime = prefs.getBoolean("first_time", false);
            firstTimeOfflineLs = prefs.getBoolean("first_time_offline_ls",
                    false);
            goldMember = prefs.getBoolean("gold_member", false);
            lastExpLevel = prefs.getLong("last_exp_level", 0);
            // With no stored keys the offline player has id -1, name Guest, score 0, level 0 and
            // experience 0. The off_name value fills both name arguments.
            offlinePlayer = new TablePlayer(prefs.getLong("off_user_id", -1),
                    prefs.getString("off_name", "Guest"), prefs.getLong(
                            "off_score", 0), prefs.getInt("off_level", 0),
                    prefs.getString("off_name", "Guest"), prefs.getLong(
                            "off_experience", 0));
            offTotalGames = prefs.getLong("off_total_games", 0);
            offTotalWins = prefs.getLong("off_total_wins", 0);
            offTotalLoses = prefs.getLong("off_total_loses", 0);
            offAverageBet = prefs.getLong("off_total_draws", 0);
            
            tourPromo = prefs.getBoolean("tour_promo", false);
            tourNote = prefs.getInt("tour_note", 0);
            giftsNoteNormalTimes = prefs.getInt("gifts_note_normal_times", 0);
            giftsNoteTourTimes = prefs.getInt("gifts_note_tour_times", 0);
        } else {
            offlineNotified = false;
            firstTime = false;
            firstTimeOfflineLs = false;
            goldMember = false;
            lastExpLevel = 0L;
            offlinePlayer = new TablePlayer(-1L,
                    "Guest", 0, 0, "Guest", 0);
            offTotalGames = 0L;
            offTotalWins = 0L;
            offTotalLoses = 0L;
            offAverageBet = 0L;
            
            tourPromo = false;
            tourNote = 0;
            giftsNoteNormalTimes = 0;
            giftsNoteTourTimes = 0;
        }
    }
    
    public void saveString(String key, String value) {
        // Each save writes one key and commits synchronously. prefs must already be assigned by
        // loadPreferences, or edit() is called on null.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    
    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    /**
     * The window is a rolling 86,400,000 ms (24 × 60 × 60 × 1000, which fits in an int), not a
     * calendar day. A stored value of 0, the default when the key is absent, always gives true and
     * stores the current time. A gap of exactly 86,400,000 ms gives false because the test is
     * strict. The timestamp is rewritten only on a true result.
     */
    public boolean isFirstLoginToday() {
        SharedPreferences.Editor editor = prefs.edit();
        long lastLogin = prefs.getLong("off_last_time_login", 0);
        if (System.currentTimeMillis() - lastLogin > 24 * 60 * 60 * 1000) {
            editor.putLong("off_last_time_login", System.currentTimeMillis());
            editor.commit();
            return true;
        } else {
            return false;
        }
    }
    
    public long offTotalGames;
    public long offTotalWins;
    public long offTotalLoses;
    public long offAverageBet;
    public TablePlayer offlinePlayer;
    
    public TablePlayer getOfflinePlayer() {
        return offlinePlayer;
    }
    
    public static boolean isSoundEnabled() {
        // Reads through getPreferences() on the static instance rather than the prefs field, so
        // instance must already be assigned.
        return instance.getPreferences().getBoolean(instance.getString(R.string.U3),
                instance.getResources().getBoolean(R.bool.g));
    }
    
    @Override
    public void registerSoundResources(Map<Integer, CommonSoundResource> soundMap) {
    }
    
    // Status bar height, only taken into account on API levels 11 and 12.
    public int getStatusBarHeight() {
        int result = 0;
        try {
            if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 12) {
                // getIdentifier returns 0 when no status_bar_height dimen is found, which keeps
                // the result 0. Any exception also yields 0.
                int resourceId = getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    result = getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e) {
            
        }
        return result;
    }
    
    /**
     * No method in this class reads or writes these saved-hand fields.
     */
    public String savedDealerHand;
    public String savedHand1;
    public String savedHand2;
    
    public String savedShoe;
    
    public long savedBet;
    public int savedHandPlaying;
    public int savedIsDouble;
    public int savedInsurance;
    public String tableId;
    
    public boolean adsEnabled;
    
    public boolean musicPlaying;
    
    public Table table;
    
    /**
     * These locks are not final and stay null until onCreate assigns them.
     */
    public Object statsLock;
    public Object tableLock;
    
    public Object cacheLock;
    public Object scoreLock;
    public Object playerLock;
    public Object giftLock;
    
    public Object soundLock;
    
    public Object networkLock;

    /**
     * Unlike the locks above, these four are final and created with the instance, so they are
     * non-null even before onCreate runs.
     */
    public final Object stateLock = new Object(), adLock = new Object(), syncLock = new Object(), exitLock = new Object();
}
