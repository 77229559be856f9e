/*
 * Acts as the single Android Application object for the game apps. It holds a static instance plus
 * the shared server responses, display data, fonts, sounds, preferences and HTTP client, which
 * other classes reach through static and instance accessors. onCreate works out whether the build
 * is debuggable, creates Crashlytics and the preferences on the main thread, then queues the rest
 * of the setup on backgroundExecutor. That executor runs its tasks one at a time in the order
 * submitted, and each field stays null until the task that fills it has finished. Login data comes
 * in through setMainResponse and saveLoginResponse and is reordered by filterReleasedApps. Device
 * identity comes from the advertising id with retries, or from system settings.
 */
package com.brisaro.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.brisaro.common.callables.NtpCallable;
import com.brisaro.common.graphics.AllPrecomputations;
import com.brisaro.common.graphics.Resources;
import com.brisaro.common.interfaces.AmazonBillingInterface;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointsResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FacebookSDKWrapper;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.SntpClient;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.SeasonalFactory;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;

import io.branch.referral.Branch;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class CommonApplication extends MultiDexApplication {
    public static final String TAG = CommonApplication.class.getSimpleName();
    /**
     * Set by the constructor, so it points at the running application before onCreate runs;
     * several static helpers read it directly without a null check.
     */
    public static CommonApplication instance;
    /**
     * Created by createCommonSoundManager; until then registerMediaPlayer and removeMediaPlayer do
     * nothing. Players in it are matched by identity.
     */
    public Set<MediaPlayer> mediaPlayers;
    public AudioManager audioManager;
    public CommonSoundManager soundManager;

    public float density;
    /**
     * With an unbounded queue, ThreadPoolExecutor only grows past its core size when the queue is
     * full, which never happens here. All submitted work therefore runs on one thread, one task at
     * a time, in submission order. The maximum of two threads and the five-second keep-alive never
     * take effect.
     */
    public static final ExecutorService backgroundExecutor = new ThreadPoolExecutor(1, 2, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public DisplayMetrics displayMetrics;
    public Display display;
    public ConnectivityManager connectivityManager;

    /**
     * Static, so the instance getter, the setter and the alias methods all read and write this one
     * shared value. A non-null value is what hasMainResponse and the logged-in checks treat as
     * being logged in.
     */
    public static MainResponse mainResponse;
    public MainResponse specialMainResponse;
    public LoginResponse loginResponse;
    public GameServerResponse gameServerResponse;
    public GameServerResponse secondGameServerResponse;
    public LuckyWheelWinningPointsResponse luckyWheelWinningPointsResponse;

    /**
     * One shared Gson; Gson instances are thread-safe, so code on the executor and on the main
     * thread can use it together.
     */
    public static Gson gson = new Gson();

    /**
     * Activity and view classes supplied by the hosting game through the static setters so shared
     * code can refer to them; each stays null until its setter runs.
     */
    public static Class loginActivityClass;
    public static Class splashScreenActivityClass;
    public static Class mainMenuActivityClass;
    public static Class settingsActivityClass;
    public static Class statisticsViewClass;
    public static Class leaguesViewClass;
    public static Class statisticsResponseClass;
    public static Class mainResponseClass;

    /**
     * Raw lists. getGameServerResponseById casts each element of gameServerList to
     * GameServerResponse, so only that type may be stored there.
     */
    public List gameServerList;
    public List chipsPricePoints;
    public List diamondsPricePoints;

    //networkTime tuple, (first,second) = (SntpClient, elapsedRealtime when the network time was learned)
    public static Pair<SntpClient, Long> networkTimePair;

    public LoyaltyLevelDetails loyaltyLevelDetails;

    public Typeface robotoSlabBlackTypeface;
    public Typeface leagueSpartanTypeface;
    public Typeface aleoBoldTypeface;
    public Typeface passionOneTypeface;
    public Typeface handjetTypeface;
    public Typeface josefinSansTypeface;
    public Typeface josefinSansSemiBoldTypeface;
    public Typeface robotoSlabBoldTypeface;

    public ScratchesResponse scratchesResponse;

    /**
     * Created by ensurePreferences. isFirstFlagOn and isSoundEffectsEnabled read it directly and
     * catch the failure if it is still null.
     */
    public SharedPreferences mPrefs;

    public Set<SeasonalFactory> seasonalFactories;

    public FirebaseCrashlytics crashlytics;

    public OkHttpClient httpClient;

    /**
     * The runtime builds the Application once per process, before any other component. Clearing
     * the static mainResponse here makes each new process start with no logged-in data.
     */
    public CommonApplication() {
        instance = this;
        mainResponse = null;
    }

    /**
     * Reads the static mainResponse through instance. Java evaluates a static field access without
     * dereferencing the reference, so this does not throw even if instance is null.
     */
    public static boolean hasMainResponse() {
        return instance.mainResponse != null;
    }

    /**
     * debuggable is read from the manifest flag in onCreate; forceRelease makes isDebugOnly report
     * false even on a debuggable build.
     */
    public boolean debuggable = false;
    public boolean forceRelease = false;
    public boolean useHardwareLayers = false;

    public Bitmap cachedBitmap;

    public WeakReference getLoginActivityWeakReference() {
        return loginActivityWeakReference;
    }

    public void setLoginActivityWeakReference(WeakReference loginActivityWeakReference) {
        this.loginActivityWeakReference = loginActivityWeakReference;
    }

    public WeakReference loginActivityWeakReference;

    public WeakReference getGameActivityWeakReference() {
        return gameActivityWeakReference;
    }

    public int activityCount = 0;

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    /**
     * Counts failed advertising-id attempts. requestAdvertisingIdWithRetry stops retrying once it
     * reaches 3, and the shown code never resets it, so the limit holds for the life of the
     * process.
     */
    public int udidRetryCount = 0;

    public WeakReference gameActivityWeakReference;

    public boolean activeFlag;

    /**
     * One Toast, reused by showToast; it is only touched on the main thread because
     * showToastInternal posts there.
     */
    public Toast toast;

    /**
     * Creates mPrefs lazily on first use. setDefaultValues with readAgain false writes the XML
     * defaults only if they were never applied, so existing user values survive. The method is not
     * synchronized; the early call in onCreate sets the field before any background task can call
     * it.
     */
    public void ensurePreferences() {
        if (mPrefs == null) {
            PreferenceManager.setDefaultValues(this, R.xml.a, false);
            mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
    }

    public SharedPreferences getPreferences(){
        ensurePreferences();
        return mPrefs;
    }

    public GameServerResponse getSecondGameServerResponse() {
        return secondGameServerResponse;
    }

    public void setSecondGameServerResponse(GameServerResponse secondGameServerResponse) {
        this.secondGameServerResponse = secondGameServerResponse;
    }

    public static CommonApplication getInstance(){
        return instance;
    }

    public static Class getMainResponseClass() {
        return mainResponseClass;
    }

    public static void setMainResponseClass(Class mainResponseClass) {
        CommonApplication.mainResponseClass = mainResponseClass;
    }

    public static Class getStatisticsViewClass() {
        return statisticsViewClass;
    }

    public static void setStatisticsViewClass(Class statisticsViewClass) {
        CommonApplication.statisticsViewClass = statisticsViewClass;
    }

    /**
     * Uses the device clock when syncNetworkTime has stored no SNTP result; otherwise the stored
     * client computes the current time.
     */
    public static long getNetworkTime() {
        return networkTimePair ==null? System.currentTimeMillis(): networkTimePair.first.now();
    }

    public static Class getLeaguesViewClass() {
        return leaguesViewClass;
    }

    public static void setLeaguesViewClass(Class leaguesViewClass) {
        CommonApplication.leaguesViewClass = leaguesViewClass;
    }

    public static Class getStatisticsResponseClass() {
        return statisticsResponseClass;
    }

    public static void setStatisticsResponseClass(Class statisticsResponseClass) {
        CommonApplication.statisticsResponseClass = statisticsResponseClass;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    /**
     * Both the key and the default come from resources. Any failure, such as mPrefs or instance
     * being null, answers true rather than throwing.
     */
    public static boolean isFirstFlagOn(){
        try{
            return instance.mPrefs.getBoolean(instance.getString(R.string.T3), instance.getResources().getBoolean(R.bool.f));
        } catch(Exception e) {
            return true;
        }
    }

    /**
     * Same pattern as isFirstFlagOn, with its own key and default resource; errors also yield
     * true.
     */
    public static boolean isSoundEffectsEnabled(){
        try {
            return instance.mPrefs.getBoolean(instance.getString(R.string.U3), instance.getResources().getBoolean(R.bool.g));
        } catch(Exception e) {
            return true;
        }
    }

    /* offline CheckOfflineInstantOffer */
    public Boolean checkOfflineInstantOffer(boolean save) {
        // Without a main response there is no interval to test, so the offer is allowed.
        if (mainResponse == null) {
            return true;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // The default places the last trigger exactly one interval ago, so a first check with
        // nothing stored passes: now minus (now minus interval) equals the interval, which
        // satisfies >=.
        long defaultValueToHandleInstantOffer = c.getTimeInMillis() - mainResponse.offline_instant_offer_interval;
        long last_triggered_interval = getPreferences().getLong("last_triggered_offline_instant_offer_interval", defaultValueToHandleInstantOffer);
        // Example: an interval of 3600000 ms and a stored time 1000000 ms ago gives 1000000 <
        // 3600000, so the result is false; a stored time 4000000 ms ago passes. Both times come
        // from the device clock, not network time.
        if (c.getTimeInMillis() - last_triggered_interval >= mainResponse.offline_instant_offer_interval) {
            // The trigger time is recorded only when save is true, so callers can test the offer
            // without consuming it.
            if (save) {
                putLong("last_triggered_offline_instant_offer_interval", c.getTimeInMillis());
            }
            return true;
        }
        return false;
    }

    public GameServerResponse getGameServerResponse() {
        return gameServerResponse;
    }

    public void setGameServerResponse(GameServerResponse gameServerResponse) {
        this.gameServerResponse = gameServerResponse;
    }

    public MainResponse getSpecialMainResponse() {
        return specialMainResponse;
    }

    public void setSpecialMainResponse(MainResponse specialMainResponse) {
        this.specialMainResponse = specialMainResponse;
    }

    public MainResponse getMainResponse() {
        return mainResponse;
    }

    public void setMainResponse(MainResponse mainResponse) {
        this.mainResponse = mainResponse;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    /**
     * Runs on backgroundExecutor through loadCommonSoundManager. audioManager is set at the start
     * of the first run, so any later call returns at once.
     */
    private void createCommonSoundManager() {
        if (audioManager != null) {
            return;
        }

        Log.info(TAG, "loadCommonSoundManager() Start Loading CommonApplication Sounds");

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mediaPlayers = new HashSet<>();

        // The keys are the sound ids later passed to playSound, stopSound and playSoundWithVolume;
        // the numbering has gaps.
        Map<Integer, CommonSoundResource> mapResources = new HashMap<>();
        mapResources.put(0, new CommonSoundResource(R.raw.b));
        mapResources.put(2, new CommonSoundResource(R.raw.C));
        mapResources.put(3, new CommonSoundResource(R.raw.X));
        mapResources.put(6, new CommonSoundResource(R.raw.g));
        mapResources.put(4, new CommonSoundResource(R.raw.d));
        mapResources.put(5, new CommonSoundResource(R.raw.e));
        mapResources.put(7, new CommonSoundResource(R.raw.f));
        mapResources.put(9, new CommonSoundResource(R.raw.E));
        mapResources.put(10, new CommonSoundResource(R.raw.K));
        mapResources.put(11, new CommonSoundResource(R.raw.j));

        mapResources.put(24, new CommonSoundResource(R.raw.D));
        mapResources.put(25, new CommonSoundResource(R.raw.c));
        mapResources.put(26, new CommonSoundResource(R.raw.h));
        mapResources.put(27, new CommonSoundResource(R.raw.i));

        mapResources.put(1, new CommonSoundResource(R.raw.F));
        mapResources.put(29, new CommonSoundResource(R.raw.N));
        mapResources.put(16, new CommonSoundResource(R.raw.s));
        mapResources.put(18, new CommonSoundResource(R.raw.z));

        mapResources.put(19, new CommonSoundResource(R.raw.t));
        mapResources.put(20, new CommonSoundResource(R.raw.x));
        mapResources.put(21, new CommonSoundResource(R.raw.u));
        mapResources.put(22, new CommonSoundResource(R.raw.v));
        mapResources.put(23, new CommonSoundResource(R.raw.w));
        mapResources.put(30, new CommonSoundResource(R.raw.S));
        mapResources.put(31, new CommonSoundResource(R.raw.R));
        mapResources.put(32, new CommonSoundResource(R.raw.P));
        mapResources.put(33, new CommonSoundResource(R.raw.Q));

        // Subclass hook to add or replace entries. It runs before the manager is built, so those
        // entries are included.
        registerSoundResources(mapResources);

        soundManager = new CommonSoundManager(mapResources, 0.7F);
    }

    /**
     * Returns at once; the manager is built later on the executor thread, and play calls made
     * before then are ignored.
     */
    public void loadCommonSoundManager() {
        backgroundExecutor.submit(this::createCommonSoundManager);
    }

    public static Class getLoginActivityClass() {
        return loginActivityClass;
    }

    public static void setLoginActivityClass(Class loginActivityClass) {
        CommonApplication.loginActivityClass = loginActivityClass;
    }

    public static Class getSplashScreenActivityClass() {
        return splashScreenActivityClass;
    }

    public static Class getMainMenuActivityClass() {
        return mainMenuActivityClass;
    }

    public static void setMainMenuActivityClass(Class mainMenuActivityClass) {
        CommonApplication.mainMenuActivityClass = mainMenuActivityClass;
    }

    public static Class getSettingsActivityClass() {
        return settingsActivityClass;
    }

    public static void setSettingsActivityClass(Class settingsActivityClass) {
        CommonApplication.settingsActivityClass = settingsActivityClass;
    }

    public static void setSplashScreenActivityClass(Class splashScreenActivityClass) {
        CommonApplication.splashScreenActivityClass = splashScreenActivityClass;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public float getDensity() {
        return density;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    @Override
    public Display getDisplay() {
        return display;
    }

    public static Gson getGson() {
        return gson;
    }

    public void setGameServerList(List gameServerList) {
        this.gameServerList = gameServerList;
    }

    public List getGameServerList() {
        return gameServerList;
    }

    /**
     * Linear scan by id. Returns null both when no list has been set and when no entry matches.
     */
    public GameServerResponse getGameServerResponseById(int id) {
        List list = gameServerList;
        if (list == null) {
            return null;
        }
        for (GameServerResponse response : (List<GameServerResponse>) list) {
            if (response.id == id) {
                return response;
            }
        }
        return null;
    }

    public Typeface getRobotoSlabBlackTypeface() {
        return robotoSlabBlackTypeface;
    }

    public void setChipsPricePoints(List chipsPricePoints) {
        this.chipsPricePoints = chipsPricePoints;
    }

    public List getChipsPricePoints() {
        return chipsPricePoints;
    }

    public List getDiamondsPricePoints() {
        return diamondsPricePoints;
    }

    public void setDiamondsPricePoints(List diamondsPricePoints) {
        this.diamondsPricePoints = diamondsPricePoints;
    }

    public LoyaltyLevelDetails getLoyaltyLevelDetails() {
        return loyaltyLevelDetails;
    }

    public void setLoyaltyLevelDetails(LoyaltyLevelDetails loyaltyLevelDetails) {
        this.loyaltyLevelDetails = loyaltyLevelDetails;
    }

    public Typeface getLeagueSpartanTypeface() {
        return leagueSpartanTypeface;
    }

    public Typeface getAleoBoldTypeface() {
        return aleoBoldTypeface;
    }

    public Typeface getPassionOneTypeface() {
        return passionOneTypeface;
    }

    public Typeface getHandjetTypeface() {
        return handjetTypeface;
    }

    /**
     * Matches by reference and removes at most one entry, releasing the player only when asked. A
     * player that was never registered is left untouched, even when release is true.
     */
    public static void removeMediaPlayer(MediaPlayer mediaPlayer, boolean release) {
        Set<MediaPlayer> mediaPlayers = instance.mediaPlayers;

        if(mediaPlayers == null) {
            return;
        }

        Iterator<MediaPlayer> iterator = mediaPlayers.iterator();

        while (iterator.hasNext()) {
            MediaPlayer instance = iterator.next();
            if (instance == mediaPlayer) {
                iterator.remove();
                if (release) {
                    mediaPlayer.release();
                }
                break;
            }
        }
    }

    /**
     * Empty hook that subclasses override to add game-specific sounds to the map before
     * CommonSoundManager is built.
     */
    public void registerSoundResources(Map<Integer, CommonSoundResource> mapResources) {

    }

    /**
     * Players registered before the sound setup has created the set are not tracked.
     */
    public static void registerMediaPlayer(MediaPlayer mediaPlayer) {
        Set<MediaPlayer> mediaPlayers = instance.mediaPlayers;

        if(mediaPlayers != null) {
            mediaPlayers.add(mediaPlayer);
        }
    }

    /**
     * Does nothing until the sound manager exists, so callers may play sounds during startup
     * without checks.
     */
    public static void playSound(int soundResource) {
        if (instance != null && instance.soundManager != null) {
            instance.soundManager.play(soundResource);
        }
    }

    public static void stopSound(int soundResource) {
        if (instance != null && instance.soundManager != null) {
            instance.soundManager.stop(soundResource);
        }
    }

    /**
     * Passes the manager's current volume, so the caller controls loops and priority but not
     * loudness.
     */
    public static void playSoundWithVolume(int soundResource, int loopCount, int playPriority) {
        if (instance != null && instance.soundManager != null) {
            instance.soundManager.playWithVolume(soundResource, loopCount, playPriority, instance.soundManager.volume);
        }
    }

    public enum MediaPlayerAction {
        START,
        PAUSE,
        STOP;

        /**
         * Returns a new array on each call, in declaration order, so callers may modify it.
         */
        public static MediaPlayerAction[] getAll() {
            return new MediaPlayerAction[] {
                    START,
                    PAUSE,
                    STOP};
        }
    }

    /**
     * Clears the Facebook session first, then kills this app's own process.
     */
    public void restartApp() {
        FacebookSDKWrapper.getInstance().clearSession();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public LuckyWheelWinningPointsResponse getLuckyWheelWinningPointsResponse() {
        return luckyWheelWinningPointsResponse;
    }

    public void setLuckyWheelWinningPointsResponse(LuckyWheelWinningPointsResponse luckyWheelWinningPointsResponse) {
        this.luckyWheelWinningPointsResponse = luckyWheelWinningPointsResponse;
    }

    public void showToastShort(String message, boolean makeLonger) {
        showToastInternal(message, makeLonger, Gravity.CENTER,0,0);
    }

    /**
     * Posting to the main looper lets any thread call this. Exceptions are recorded to Crashlytics
     * rather than thrown.
     */
    public void showToastInternal(String message, boolean makeLonger, int gravity, int xAxis, int yAxis) {
        try {
            Handler mainHandler = new Handler(getMainLooper());
            mainHandler.post(() -> {
                showToast(message, gravity, xAxis, yAxis, makeLonger);
            });
        }catch (Exception ex){
            logException(ex);
        }
    }

    /**
     * The first call inflates the custom layout and creates the shared Toast. Later calls reuse
     * it: they update gravity, duration and text, and call show only when its view is not on
     * screen. Repeated calls while it is visible therefore only change what it shows.
     */
    private void showToast(String message,int gravity, int xAxis, int yAxis, boolean makeLonger) {
        try {
            if(this.toast == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View toastView = inflater.inflate(R.layout.C0, null);
                MyTextView textView = toastView.findViewById(R.id.cc);
                textView.setText(message);

                this.toast = new Toast(getInstance());

                this.toast.setGravity(gravity, xAxis, yAxis);

                this.toast.setDuration(makeLonger ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                this.toast.setView(toastView);
                this.toast.show();
            } else {
                this.toast.setDuration(makeLonger ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                this.toast.setGravity(gravity, xAxis, yAxis);

                // The text is replaced only when it differs from what the toast already shows.
                if (!message.equals(((MyTextView) this.toast.getView().findViewById(R.id.cc)).getText())){
                    ((MyTextView) this.toast.getView().findViewById(R.id.cc)).setText(message);
                }
                if (!this.toast.getView().isShown()){
                    this.toast.show();
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is stored, unlike
     * apply.
     */
    public void putBoolean(String key, boolean value) {
        ensurePreferences();
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    /**
     * The key is the string resource, resolved on each call.
     */
    public void setBooleanPref(int resid, boolean value) {
        ensurePreferences();
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(getString(resid), value);
        editor.commit();
    }

    public boolean getBooleanPref(int resid, boolean defaultValue) {
        ensurePreferences();
        return mPrefs.getBoolean(getString(resid), defaultValue);
    }

    /**
     * Logged in means a main response is held. Both checks read the static field and depend on
     * isNetworkConnected.
     */
    public static boolean isOnlineAndLoggedIn() {
        return (isNetworkConnected() && instance.mainResponse != null);
    }

    public static boolean isOfflineAndLoggedIn() {
        return (!isNetworkConnected() && instance.mainResponse != null);
    }

    /**
     * Reports false until initSystemServices has stored connectivityManager. With the NetworkInfo
     * API, a null active network means no connection.
     */
    public static boolean isNetworkConnected() {
        boolean isNetworkConnected = false;

        if (instance.connectivityManager != null) {
            NetworkInfo networkInfo = instance.connectivityManager
                    .getActiveNetworkInfo();
            isNetworkConnected = (networkInfo != null && networkInfo.isConnected());
        }
        return isNetworkConnected;
    }

    public boolean isWifiConnected() {
        boolean isWifiConnected = false;
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            isWifiConnected = networkInfo.isConnected();
        }
        return isWifiConnected;
    }

    public boolean getBooleanPreference(String key, boolean value) {
        ensurePreferences();
        return mPrefs.getBoolean(key, value);
    }

    public void putLong(String key, long value) {
        ensurePreferences();
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(key,value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        ensurePreferences();
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(key,value);
        editor.commit();
    }

    public void putString(String key, String value) {
        ensurePreferences();
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key,value);
        editor.commit();
    }

    public String getStringPref(int key, String defValue) {
        ensurePreferences();
        return mPrefs.getString(getString(key),defValue);
    }

    public String getDensityBucket() {
        // Any density not listed, including xhdpi itself and higher buckets, falls to the default
        // "xhdpi".
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return "mdpi";

            case DisplayMetrics.DENSITY_MEDIUM:
                return "mhdpi";

            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";

            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";

            default:
                return "xhdpi";
        }
    }

    public boolean isDebugOnly() {
        return (debuggable && !forceRelease);
    }

    public void logMessage(String msg) {
        FirebaseCrashlytics instance1 = crashlytics;
        if (instance1 != null) {
            instance1.log(msg);
        }
    }

    /**
     * Does nothing before onCreate has set crashlytics.
     */
    public void logException(Exception ex) {
        FirebaseCrashlytics instance1 = crashlytics;
        if (instance1 != null) {
            instance1.recordException(ex);
        }
    }

    public void logExceptionWithKey(Exception ex, String key) {
        crashlytics.log(key);
        if (crashlytics  != null) {
            crashlytics.recordException(ex);
        }
    }

    /**
     * Reads the secure setting named advertising_id; a missing setting or any exception gives
     * null.
     */
    public String getAdvertisingId() {
        String advertisingId = null;
        try {
            advertisingId = Settings.Secure.getString(CommonApplication.this.getContentResolver(), "advertising_id");
        } catch (Exception e) {
        }
        return advertisingId;
    }

    public void setScratchesResponse(ScratchesResponse scratchesResponse) {
        this.scratchesResponse = scratchesResponse;
    }

    public ScratchesResponse getScratchesResponse() {
        return scratchesResponse;
    }


    @Override
    public void onCreate() {
        // The trace covers only the synchronous part of onCreate, since the queued tasks finish
        // after stop.
        Trace startUp = FirebasePerformance.startTrace("onCreate_CommonApplication");
        // Set before super.onCreate and before any task is queued, so all later code sees the
        // flag.
        this.debuggable =  (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        super.onCreate();

        this.crashlytics = FirebaseCrashlytics.getInstance();
        // The preference defaults inflate preference views, which need a looper: done here, on
        // the main thread, before initSystemServices reaches them on the background executor.
        ensurePreferences();

        // The queued tasks run one after another on the single executor thread in this order. Each
        // task may rely on every earlier one having finished, but none of them has run when
        // onCreate returns.
        backgroundExecutor.submit(this::initSystemServices);
        backgroundExecutor.submit(this::registerFcmToken);
        backgroundExecutor.submit(this::initUdid);
        backgroundExecutor.submit(this::loadGameConfig);
        backgroundExecutor.submit(this::initAnalytics);
        backgroundExecutor.submit(this::loadAleoFont);
        backgroundExecutor.submit(this::loadFonts);
        backgroundExecutor.submit(this::initHttpClient);
        backgroundExecutor.submit(this::initSeasonalFactories);
        backgroundExecutor.submit(this::initBranch);

        startUp.stop();
    }

    /**
     * First task on the executor: fills the display fields, ensures preferences, stops the
     * finalizer watchdog and stores the ConnectivityManager that isNetworkConnected needs.
     */
    private void initSystemServices() {
        initDisplay();
        this.ensurePreferences();
        stopFinalizerWatchdog();

        this.connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    }

    /**
     * Fetching the token is asynchronous; onFcmTokenFetched runs when the Firebase task completes.
     */
    private void registerFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::onFcmTokenFetched);
    }

    /**
     * Fetches the advertising id on the io scheduler, waits 333 ms, then handles the result on the
     * main thread. Single.create turns exceptions thrown by fetchAdvertisingId into onError.
     */
    public void requestAdvertisingIdWithRetry() {
        Single.create(CommonApplication::fetchAdvertisingId)
                .subscribeOn(Schedulers.io())
                .delay(333L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        // Once three failures have been counted, results are ignored, so a success
                        // arriving after the limit does not set UDID.
                        if (udidRetryCount < 3) {
                            // An id shorter than five characters counts as a failure and triggers
                            // another attempt. Example: with the counter at 0, an empty id logs an
                            // error, raises the counter to 1 and resubscribes; the third bad
                            // result raises it to 3 and ends the retries.
                            if (s != null && s.length() >= 5) {
                                Constants.UDID = s;
                                Log.info(TAG, "initUDID onSuccess counter: " + udidRetryCount);
                            } else {
                                Log.error(TAG, "initUDID onSuccess counter: " + udidRetryCount);
                                udidRetryCount++;
                                requestAdvertisingIdWithRetry();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // UDID is cleared on every error before the code decides how to recover.
                        Constants.UDID = null;
                        e.printStackTrace();

                        // Without Play services the advertising id can never be fetched, so the
                        // settings-based id is used at once instead of retrying.
                        if (e instanceof GooglePlayServicesNotAvailableException) {
                            initUdidFromSettings();
                        } else {
                            if (udidRetryCount < 3) {
                                Log.error(TAG, "initUDID onError counter: " + udidRetryCount + " " + e);
                                udidRetryCount++;
                                requestAdvertisingIdWithRetry();
                            }
                        }
                    }
                });
    }


    private void initBranch() {
        initBranchSession();
    }

    /**
     * Logging is enabled only on debuggable builds; getAutoInstance creates or returns the Branch
     * singleton for the application context.
     */
    public void initBranchSession() {
        // Branch Logging
        if (this.debuggable) {
            io.branch.referral.Branch.enableLogging();
        }

        // Branch object initialization
        Branch.getAutoInstance(getApplicationContext());
    }

    /**
     * A failed task is only logged. On success the token is saved only if it differs from the
     * stored one, and the boolean under R.string.k1 is reset to false along with it.
     */
    private void onFcmTokenFetched(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.warn(TAG, "Fetching FCM registration token failed", task.getException());
        } else if(!getStringPref(R.string.b0,"").equals(task.getResult())){
            putString(getString(R.string.b0),task.getResult());
            putBoolean(getString(R.string.k1),false);
            Log.info(TAG,"FCM registration token updated");
        }

    }

    /**
     * Amazon store builds take the id from system settings, and all other builds ask for the
     * advertising id. isAmazonStore reads Constants.GAME_SUB_ID, which loadPackageInfo fills.
     */
    private void initUdid() {
        if (isAmazonStore()) {
            initUdidFromSettings();
        } else {
            requestAdvertisingIdWithRetry();
        }
    }

    public boolean isAmazonStore() {
        return (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON ||
                Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO);
    }

    private void loadGameConfig() {
        loadPackageInfo();
    }

    private void initSeasonalFactories() {
        initSeasonalSet();
    }

    /**
     * Starts with an empty set; getSeasonalFactory needs this to have run.
     */
    public void initSeasonalSet() {
        seasonalFactories = new HashSet<>();
    }

    private void initAnalytics() {
        AnalyticsUtils.initialize(getApplicationContext());
    }

    private void loadAleoFont() {
        // Loaded as its own task ahead of loadFonts, so this typeface becomes available before the
        // others.
        aleoBoldTypeface = Typeface.createFromAsset(getAssets(), "Aleo_Bold.otf");
    }

    private void loadFonts() {
        loadTypefaces();
    }

    private void initHttpClient() {
        initOkHttp();
    }

    /**
     * getAdvertisingIdInfo blocks and must not run on the main thread, which the io scheduler
     * avoids. The checked exceptions reach the observer's onError.
     */
    public static void fetchAdvertisingId(SingleEmitter<String> emitter) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(CommonApplication.getInstance());
        emitter.onSuccess(adInfo.getId());
    }

    public void setCachedBitmap(Bitmap cachedBitmap) {
        this.cachedBitmap = cachedBitmap;
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public void onDisplayReady() {
    }

    public static volatile boolean showLoginMenu;
    public static com.playphone.PlayPhoneSession playPhoneSession;

    public static Resources sharedResources;

    /**
     * Looks up the runtime's internal watchdog class, takes the stop method declared on its
     * superclass and invokes it on the static INSTANCE, making both accessible first. On a runtime
     * without these members, any Throwable is printed and ignored, so startup continues.
     */
    public static void stopFinalizerWatchdog() {
        try {
            // Stops the finalizer watchdog daemon through reflection
            Class<?> daemonClazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method stopMethod = daemonClazz.getSuperclass().getDeclaredMethod("stop");
            stopMethod.setAccessible(true);
            Field instanceField = daemonClazz.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object instanceOfDaemon = instanceField.get(null);
            stopMethod.invoke(instanceOfDaemon);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * filterReleasedApps keeps only the released apps whose id appears in this array.
     */
    public static int[] excludedGameIds = new int[]{1, 2, 8, 9};


    /**
     * Uses the in-memory login response when present, otherwise the list saved as JSON by
     * saveLoginResponse. If nothing was saved, Gson returns null for the empty string and
     * Arrays.asList throws. That RuntimeException is caught and logged, leaving the set empty.
     */
    public Set getInstalledGameIds() {
        final Set installedGameIds = new HashSet<>();
        try {
            final PackageManager packageManager = getPackageManager();

            List<ReleasedAppResponse> releasedAppsResponse = loginResponse != null ?
                    loginResponse.releasedAppsResponse :
                    null;
            List<ReleasedAppResponse> list = releasedAppsResponse != null ?
                    releasedAppsResponse :
                        Arrays.asList(getGson().fromJson(getInstance().getPreferences().getString("loginResponse_releasedAppsResponse", ""), ReleasedAppResponse[].class));

            for (ReleasedAppResponse r : list) {
                if (isPackageInstalled(r.released_game_package, packageManager)) {
                    installedGameIds.add(r.released_game_id);
                }
            }
        } catch (RuntimeException ex) {
            logException(ex);
        }

        return installedGameIds;
    }

    /**
     * versionName and versionCode are copied only if the package lookup succeeds; the other
     * constants are set either way.
     */
    public final void loadPackageInfo() {
        PackageInfo info = null;
        try {
            PackageManager packageManager = this.getPackageManager();
            String packageName = this.getPackageName();
            int flags = 0;
            info = packageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // Store game version
        if (info != null) {
            Constants.GAME_VERSION_NAME = info.versionName;
            Constants.GAME_VERSION_NUMBER = String.valueOf(info.versionCode);
        }

        // valueOf requires the resource string to equal an enum constant's name exactly; otherwise
        // it throws IllegalArgumentException.
        Constants.GAME_SUB_ID = GameSubId.valueOf(getString(R.string.b1));
        Constants.COUNTRY_CODE = getSimCountry();
        Constants.TIMEZONE = getTimezoneGmtOffset();
        Constants.APP_NAME = getString(R.string.E);
    }

    /**
     * Gives whole hours only, from the current offset including daylight saving. Example: an
     * offset of -28800000 ms gives -8 hours and "GMT-08"; +19800000 ms gives 5 hours and "GMT+05",
     * dropping the half hour.
     */
    public static String getTimezoneGmtOffset() {
        String tzString; // like "GMT-08" or "GMT+08"
        TimeZone tz = TimeZone.getDefault();
        long ms = Calendar.getInstance(tz).getTimeInMillis();
        int offset = tz.getOffset(ms);
        int hours = offset / (1000 * 60 * 60);

        String twoDigits = String.format("%02d", Math.abs(hours));
        tzString = "GMT" + ((offset >= 0) ? "+" : "-") + twoDigits;

        return  tzString;
    }

    /**
     * A null SIM country falls back to the default locale's country; an empty string from the
     * telephony service is returned as is.
     */
    public final String getSimCountry() {
        TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String simCountry = manager.getSimCountryIso();
        if (simCountry == null) {
            return Locale.getDefault().getCountry();
        } else {
            return simCountry;
        }
    }

    /**
     * Prefers the hardware serial unless it is null or "unknown". Otherwise it uses ANDROID_ID,
     * unless that is null or equals ANDROID_ID_MOTOROLA_DEFAULT, in which case the serial is
     * assigned anyway. A Crashlytics custom key records which branch ran.
     */
    public void initUdidFromSettings() {
        try {
            final String ANDROID_ID_MOTOROLA_DEFAULT = "9774d56d682e549c";
            String aID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String myAndroidDevId = Build.SERIAL;

            if (myAndroidDevId != null && !myAndroidDevId.equalsIgnoreCase("unknown")) {
                Constants.UDID = "ANDROID-SERIAL-" + myAndroidDevId;
                FirebaseCrashlytics.getInstance().setCustomKey("id", "useAltId0");
            } else if (aID == null || aID.equalsIgnoreCase(ANDROID_ID_MOTOROLA_DEFAULT)) {
                Constants.UDID = myAndroidDevId;
                FirebaseCrashlytics.getInstance().setCustomKey("id", "useAltId2");
            } else {
                Constants.UDID = aID;
                FirebaseCrashlytics.getInstance().setCustomKey("id", "useAltId1");
            }
            if(this.debuggable) {
                Log.debug(TAG, "Constants.UDID: " + Constants.UDID);
            }
        } catch (Exception ex) {
            try {
                FirebaseCrashlytics.getInstance().setCustomKey("id", "exAtGetAltId");
                Constants.UDID = Build.SERIAL;
                ex.printStackTrace();
                logExceptionWithKey(ex, "initUDID_getAltID");
            }catch (Exception ex2){
                ex2.printStackTrace();
                logExceptionWithKey(ex, "initUDID_getAltID2");
            }
        }
    }


    /**
     * At most 10 requests run at once, and up to 10 idle connections are kept for 15 seconds.
     * Connects time out after 15 seconds and are not retried automatically. Listing CLEARTEXT
     * among the specs allows plain http URLs alongside TLS.
     */
    public void initOkHttp() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(10);
        ConnectionPool pool = new ConnectionPool(10, 15L, TimeUnit.SECONDS);
        // Tags the traffic of the current thread, the executor thread when called from onCreate,
        // for TrafficStats accounting.
        TrafficStats.setThreadStatsTag(10000);
        if (debuggable) {
            httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS

                            , ConnectionSpec.COMPATIBLE_TLS
                            , ConnectionSpec.RESTRICTED_TLS
                            , ConnectionSpec.CLEARTEXT
                    ))
                    .dispatcher(dispatcher)
                    .connectionPool(pool)
                    .retryOnConnectionFailure(false)
                    .build();
        } else {
            httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS
                            , ConnectionSpec.COMPATIBLE_TLS
                            , ConnectionSpec.RESTRICTED_TLS
                            , ConnectionSpec.CLEARTEXT
                    ))
                    .dispatcher(dispatcher)
                    .connectionPool(pool)
                    .retryOnConnectionFailure(false)
                    .build();
        }
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Runs on the executor thread inside initSystemServices; display, displayMetrics, density and
     * the screen constants stay unset until then.
     */
    public final void initDisplay(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            display = getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        } else {
            display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        }

        displayMetrics = new DisplayMetrics();

        display.getMetrics(displayMetrics);

        final Point point = new Point();
        display.getSize(point);

        density = displayMetrics.density;

        // Width is the longer side and height the shorter, whatever the rotation: a 1080 x 2340
        // portrait size becomes width 2340 and height 1080.
        Constants.DEVICE_SCREEN_WIDTH = Math.max(point.x, point.y);
        Constants.DEVICE_SCREEN_HEIGHT = Math.min(point.x, point.y);

        AllPrecomputations.init(Constants.DEVICE_SCREEN_WIDTH, Constants.DEVICE_SCREEN_HEIGHT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (debuggable)
                Log.info(TAG, "initDisplay() (w/h) " + Constants.DEVICE_SCREEN_WIDTH + "/" + Constants.DEVICE_SCREEN_HEIGHT + " densityStable: " + DisplayMetrics.DENSITY_DEVICE_STABLE + " densityDpi: " + displayMetrics.densityDpi + " / density " + displayMetrics.density + " -> " + (float) (DisplayMetrics.DENSITY_DEVICE_STABLE / DisplayMetrics.DENSITY_MEDIUM) + " densityDef: " + DisplayMetrics.DENSITY_MEDIUM);
            // When the current density differs from the stable device density, the metrics are
            // reset to the stable value. Example: a stable 420 dpi gives a density of 420 / 160 =
            // 2.625.
            if (DisplayMetrics.DENSITY_DEVICE_STABLE != displayMetrics.densityDpi) {
                Log.info(TAG, "initDisplay() default " + displayMetrics.density + "  " + displayMetrics.densityDpi + "  " + DisplayMetrics.DENSITY_DEVICE_STABLE + "  " + DisplayMetrics.DENSITY_MEDIUM);
                displayMetrics.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                displayMetrics.density = (float) DisplayMetrics.DENSITY_DEVICE_STABLE / DisplayMetrics.DENSITY_MEDIUM;
                Log.info(TAG, "initDisplay() altered " + displayMetrics.density + "  " + displayMetrics.densityDpi + "  " + DisplayMetrics.DENSITY_DEVICE_STABLE + "  " + DisplayMetrics.DENSITY_MEDIUM);
                Log.info(TAG, "initDisplay()2  (w/h) " + Constants.DEVICE_SCREEN_WIDTH + "/" + Constants.DEVICE_SCREEN_HEIGHT + " densityStable: " + DisplayMetrics.DENSITY_DEVICE_STABLE + " densityDpi: " + displayMetrics.densityDpi + " / density " + displayMetrics.density + " densityDef: " + DisplayMetrics.DENSITY_MEDIUM);
            }
        }
        // Subclass hook, called on the background thread once the display data is set.
        onDisplayReady();
    }

    public boolean onBackPressed() { return false; }

    /**
     * Needs both mainResponse and loginResponse to be set, since it reads the user id and the
     * feedback address from them.
     */
    public Intent createFeedbackIntent(){
        Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
        feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        feedbackIntent.setType("text/html");
        String emailSubject = getString(R.string.E) +" - Id: " + getMainResponse().general_uid +
                " - Version Name: " + Constants.GAME_VERSION_NAME +
                " - Version Number: " + Constants.GAME_VERSION_NUMBER +
                " - Game Id: " + Constants.GAME_ID.getId() +
                " - Game Sub Id: " + Constants.GAME_SUB_ID.getId() +
                " - Platform Id: " + Constants.PLATFORM.getId() +
                " - Android Ver: " + Constants.OS_VERSION +
                " - Device: " + Constants.DEVICE_MODEL;
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getLoginResponse().feedbackEmail});

        return feedbackIntent;
    }

    /*
    * Keeps only the released apps with a listed game id, moves this app to the front
    * and the apps that are not installed on the device to the end
    * */
    public void filterReleasedApps() {
        if (loginResponse == null) {
            return;
        } else {
            List<ReleasedAppResponse> releasedApps = loginResponse.releasedAppsResponse;

            if (releasedApps == null) {
                return;
            }

            // Removing through the iterator is what allows editing the list while walking it;
            // loginResponse.releasedAppsResponse is changed in place. Example: ids [1, 3, 8] leave
            // [1, 8].
            Iterator<ReleasedAppResponse> iter = releasedApps.iterator();

            while (iter.hasNext()) {
                ReleasedAppResponse app = iter.next();
                boolean exclude = false;

                for (int id : excludedGameIds) {
                    if (id == app.released_game_id) {
                        exclude = true;
                        break;
                    }
                }

                if (!exclude) {
                    iter.remove();
                }
            }

            // Only the first entry whose package equals this app's package name is taken out; it
            // is put back at index 0 at the end.
            ReleasedAppResponse selfApp = null;
            iter = loginResponse.releasedAppsResponse.iterator();

            while (iter.hasNext()) {
                ReleasedAppResponse rr = iter.next();
                if (rr.released_game_package.equals(getPackageName())) {
                    selfApp = rr;
                    iter.remove();
                    break;
                }
            }

            try {
                iter = loginResponse.releasedAppsResponse.iterator();

                // Uninstalled apps are moved to the end in HashSet order, so their order among
                // themselves is not kept. Installed apps keep their relative order.
                final Set<ReleasedAppResponse> uninstalledApps = new HashSet<>();
                final PackageManager packageManager = getPackageManager();
                while (iter.hasNext()) {
                    final ReleasedAppResponse tmp = iter.next();
                    if (!isPackageInstalled(tmp.released_game_package, packageManager)) {
                        iter.remove();
                        uninstalledApps.add(tmp);
                    }
                }

                for (final ReleasedAppResponse item : uninstalledApps) {
                    loginResponse.releasedAppsResponse.add(item);
                }

            } catch (RuntimeException ex) {
                logException(ex);
            }

            // This app goes in front after the reordering, so the final order is this app, then
            // installed apps, then uninstalled ones.
            if (selfApp != null) {
                loginResponse.releasedAppsResponse.add(0, selfApp);
            }

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot see, which counts as not
     * installed.
     */
    public boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean syncNetworkTime() {
        //short circuit if we have fresh network time
        if (networkTimePair != null && isTimeSyncFresh(networkTimePair.second)) {
            return true;
        } else {
            // Queries only when connected. The call runs on the caller's thread and blocks until
            // NtpCallable returns. A null client leaves any earlier pair in place and returns
            // false.
            if (isNetworkConnected()) {
                TrafficStats.setThreadStatsTag(10009);
                SntpClient client = new NtpCallable().call();

                if (client != null) {
                    // elapsedRealtime is monotonic and keeps counting during sleep, so the age of
                    // the sync stays measurable even if the wall clock changes.
                    networkTimePair = new Pair<>(client, SystemClock.elapsedRealtime());
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isNetworkTimeValid() {
        return networkTimePair != null && isTimeSyncFresh(networkTimePair.second);
    }

    public static SntpClient getSntpClient() {
        return networkTimePair == null ? null : networkTimePair.first;
    }

    public static boolean isTimeSyncFresh(long lastTimeSync) {
        return false;
    }

    /**
     * Saves the released apps as JSON plus two strings, so getInstalledGameIds works after a
     * restart without a login. A null response clears the field but leaves the saved values.
     */
    public void saveLoginResponse(LoginResponse loginResponse) {
        if (loginResponse != null) {
            putString("loginResponse_releasedAppsResponse", gson.toJson(loginResponse.releasedAppsResponse));
            putString("loginResponse_facebookPageId", loginResponse.facebookPageId);
            putString("loginResponse_gameMarketUrl", loginResponse.gameMarketUrl);
        }
        this.loginResponse = loginResponse;
    }

    public void setAmazonBilling(AmazonBillingInterface amazonBilling) {
    }

    public AmazonBillingInterface getAmazonBilling() {
        return null;
    }

    /**
     * The app token comes from a string resource, and isLive selects production or sandbox. Only
     * the listed game and store pairs get an app secret; any other pair builds the config without
     * one.
     */
    public void configureAdjust(boolean isLive) {
        AdjustConfig config = new AdjustConfig(this,
                getString(R.string.g),
                (isLive) ? (AdjustConfig.ENVIRONMENT_PRODUCTION) : (AdjustConfig.ENVIRONMENT_SANDBOX));

        if (Constants.GAME_ID == GameId.BACCARAT && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        } else if (Constants.GAME_ID == GameId.BACCARAT && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        } else if (Constants.GAME_ID == GameId.POKER && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
                );
        } else if(Constants.GAME_ID == GameId.POKER && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        } else if(Constants.GAME_ID == GameId.POKER && Constants.GAME_SUB_ID == GameSubId.TANGO) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        } else if (Constants.GAME_ID == GameId.ROULLETE && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        } else if (Constants.GAME_ID == GameId.ROULLETE && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        } else if (Constants.GAME_ID == GameId.ROULLETE && Constants.GAME_SUB_ID == GameSubId.TANGO) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        } else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        } else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        }  else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.TANGO) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        } else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );

        } else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            //PRO BLACKJACK
            config.setAppSecret(
                    1,
                    0L,
                    0L,
                    0L,
                    0L
            );
        }

        // Logging is INFO when live and VERBOSE otherwise.
        config.setLogLevel(isLive ? LogLevel.INFO : LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }

    /**
     * Runs on the executor thread, and the getters return null until it completes. createFromAsset
     * throws if an asset is missing, which ends the task before the later typefaces are assigned.
     */
    public void loadTypefaces() {
        robotoSlabBlackTypeface = Typeface.createFromAsset(getAssets(), "RobotoSlab-Black.ttf");
        handjetTypeface = Typeface.createFromAsset(getAssets(), "Handjet_Regular.ttf");

        leagueSpartanTypeface = Typeface.createFromAsset(getAssets(), "LeagueSpartan.otf");
        passionOneTypeface = Typeface.createFromAsset(getAssets(), "Passion_one_regular.otf");
        josefinSansTypeface = Typeface.createFromAsset(getAssets(), "JosefinSansRegular.ttf");
        josefinSansSemiBoldTypeface = Typeface.createFromAsset(getAssets(), "JosefinSansSemiBold.ttf");
        robotoSlabBoldTypeface = Typeface.createFromAsset(getAssets(), "RobotoSlab_Bold.ttf");
    }

    public Typeface getJosefinSansTypeface() {
        return josefinSansTypeface;
    }

    public Typeface getJosefinSansSemiBoldTypeface() {
        return josefinSansSemiBoldTypeface;
    }

    public Typeface getRobotoSlabBoldTypeface() {
        return robotoSlabBoldTypeface;
    }

    /**
     * Returns an element of the set, or null when the set is empty; with several factories,
     * HashSet gives no defined order. Needs initSeasonalSet to have run.
     */
    public SeasonalFactory getSeasonalFactory() {
        Iterator<SeasonalFactory> iterator = seasonalFactories.iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    /**
     * Ads settings: adsDisabled skips the ad SDK setup, unityAdsTestMode asks the SDK for test ads.
     */
    public boolean adsDisabled;
    public boolean unityAdsTestMode;

    public boolean isAdsDisabled() { return adsDisabled; }
    /**
     * Reads through instance, so the application must already exist.
     */
    public static boolean canShowAds() { return !instance.adsDisabled; }

    // The forms below are the names other classes call these members by.
    public OkHttpClient getOkHttpClient() { return getHttpClient(); }
    public static CommonApplication getApplication() { return instance; }
    public MainResponse getUserProfile() { return mainResponse; }
    public MainResponse getUserData() { return mainResponse; }
    public MainResponse getUserSession() { return mainResponse; }
    /**
     * Each of these only reports whether a main response is held.
     */
    public static boolean isInitialized() { return hasMainResponse(); }
    public static boolean isReadyToPlay() { return hasMainResponse(); }
    public static boolean isReady() { return hasMainResponse(); }
    public static boolean hasProfileDetails() { return hasMainResponse(); }
    public static boolean isProfileValid() { return hasMainResponse(); }
    public static boolean isSoundEnabled() { return isSoundEffectsEnabled(); }
    public static boolean isMusicEnabled() { return isFirstFlagOn(); }
    public boolean isAmazon() { return isAmazonStore(); }
    public boolean isDebuggable() { return debuggable; }
    public Set getGameIds() { return getInstalledGameIds(); }
    public GameServerResponse findGameServerResponseById(int id) { return getGameServerResponseById(id); }
    /**
     * Same as getNetworkTime: the device clock until a network time has been stored.
     */
    public static long getServerTime() { return getNetworkTime(); }
    public void setBooleanPreference(String key, boolean value) { putBoolean(key, value); }
    public void setIntPreference(String key, int value) { putInt(key, value); }
    public static void unregisterMediaPlayer(MediaPlayer mediaPlayer, boolean release) { removeMediaPlayer(mediaPlayer, release); }
    public static void startAnimationEffect(int soundResource, int priority, int loop) { playSoundWithVolume(soundResource, priority, loop); }
    public static void stopAnimationEffect(int soundResource) { stopSound(soundResource); }
}
