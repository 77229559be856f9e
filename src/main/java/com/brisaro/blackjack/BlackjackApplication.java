/*
 * Sets up the blackjack application process by filling the shared Constants before the common base
 * class initializes, so base setup reads this game's server, version, platform, game ids, device
 * data and timeouts. After base setup it registers the game's leagues and statistics views, the
 * statistics response class, and further response and activity classes that are looked up by name
 * from string resources. Two tasks are then queued on the background executor: configuring Adjust
 * for the chosen server, and starting the thread that loads blackjack image resources into the
 * shared sharedResources slot.
 */
package com.brisaro.blackjack;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.brisaro.blackjack.dynamic_image_cache.BlackJackResources;
import com.brisaro.blackjack.responses.StatisticsResponse_9;
import com.brisaro.blackjack.views.mainmenu.StatisticsSpecificView;
import com.brisaro.blackjack.views.mainmenu.UserProfileLeaguesSpecificCommonView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.PlatformId;
import com.brisaro.common.platform.RestServer;
import com.brisaro.feedfm.FeedFmInterface;

import eu.weldaria.games.R;

import java.util.Map;

public class BlackjackApplication extends CommonApplication
{
    public static FeedFmInterface feedFmInterface;

    public BlackjackApplication()
    {
    }

    public final void configureRestServer()
    {
        // The release load-balancer server is the default, and a debuggable build replaces it with
        // the development server; forceRelease is set to true in both cases.
        Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
        forceRelease = true;
        if(CommonApplication.getInstance().debuggable)
        {
            Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_SERVER;
        }
    }

    private void initSystemServices()
    {
        configureAdjust(Constants.IsReleaseServer());
    }

    public static void loadBlackJackResources()
    {
        // Each call stores a new BlackJackResources in sharedResources, and start() runs only
        // while the thread state is NEW, so start is never called on a thread that has already
        // run.
        sharedResources = new BlackJackResources(CommonApplication.getInstance());
        if(sharedResources.getState() == Thread.State.NEW)
            sharedResources.start();
    }

    public boolean isBetaBuild()
    {
        // Reports a beta build in every case.
        return true;
    }

    @Override
    public void onCreate()
    {
        // Every Constants field is filled in before super.onCreate() runs, so base setup sees this
        // game's values. configureRestServer must run first because initSystemServices later
        // checks IsReleaseServer(). debuggable is read from the manifest flag here already,
        // because configureRestServer needs it before super.onCreate() runs.
        debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        configureRestServer();
        Constants.API_VERSION_NUMBER = getString(R.string.api_version_number);
        Constants.GAME_SERVER_VERSION = "2";
        Constants.PLATFORM = PlatformId.ANDROID;
        Constants.GAME_ID = GameId.BLACKJACK;
        Constants.GAME_SUB_ID = GameSubId.valueOf(getString(R.string.game_sub_id));
        Constants.DEVICE_MODEL = android.os.Build.MODEL;
        Constants.OS_VERSION = android.os.Build.VERSION.RELEASE;
        Constants.GAME_PACKAGE = getPackageName();
        Constants.API_VERSION_NAME = "2.0";
        Constants.DEFAULT_NORMAL_TIME_OUT = 7000;
        Constants.DEFAULT_DELAYED_TIME_OUT = 14000;
        super.onCreate();
        // Classes named in string resources are loaded by reflection. A missing class only prints
        // a stack trace, and every setter after the failing line in this block is skipped.
        try
        {
            setLeaguesViewClass(UserProfileLeaguesSpecificCommonView.class);
            setStatisticsViewClass(StatisticsSpecificView.class);
            setStatisticsResponseClass(StatisticsResponse_9.class);
            setMainResponseClass(Class.forName(getString(R.string.main_response_class)));
            setMainMenuActivityClass(Class.forName(getString(R.string.main_menu_activity_class)));
            setLoginActivityClass(Class.forName(getString(R.string.login_activity_class)));
            setSplashScreenActivityClass(Class.forName(getString(R.string.splash_screen_activity_class)));
            setSettingsActivityClass(Class.forName(getString(R.string.settings_activity_class)));
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        // Adjust configuration and resource loading run on the background executor, so onCreate
        // returns without waiting for either of them.
        backgroundExecutor.submit(() -> initSystemServices());
        backgroundExecutor.submit(() -> loadBlackJackResources());

    }

    /**
     * Adds no sound entries to the map.
     */
    @Override
    public void registerSoundResources(Map map)
    {
    }
}
