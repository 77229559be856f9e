package com.brisaro.blackjack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brisaro.blackjack.graphics.BlackJackResources;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.PlatformStandIn;
import com.brisaro.common.graphics.Resources;
import com.brisaro.common.platform.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The older generation's application as its host starts it: the platform setting, the offline
 * player kept in BLACKJACK_PREFS, and the loader thread that fills the table's art and sounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class LegacyBootstrapTest {

    @BeforeClass
    public static void pointAtStandIn() throws Exception {
        PlatformStandIn.pointAtFreePort();
        // The flag is static: an earlier test's application (one process, several apps) left it
        // set. Cleared before this class's app starts, it is set only by this app's loader.
        Resources.loaded = false;
    }

    @Test
    public void startLoadsTheOfflinePlayerAndTheTableArt() throws Exception {
        GameApp app = (GameApp) RuntimeEnvironment.getApplication();
        assertTrue(Constants.REST_SERVER.getUrl().startsWith(System.getProperty(Constants.PLATFORM_URL_PROPERTY)));
        assertEquals("Guest", app.getOfflinePlayer().name);
        assertEquals("com.brisaro.blackjack.activities.Tables", CommonApplication.getMainMenuActivityClass().getName());

        BlackJackResources loaded = GameApp.resources;
        loaded.join(20000);
        assertTrue(Resources.loaded);
        assertEquals(99, loaded.progress);
        assertTrue(loaded == GameApp.gameResources && loaded == GameApp.blackJackResources);
        assertNotNull(BlackJackResources.getSoundManager());
        assertNotNull(BlackJackResources.getBlackJackSoundManager());
        for (Bitmap chip : loaded.chips) {
            assertNotNull(chip);
        }
        // Card codes name faces that differ: the two of clubs is not the ace of clubs.
        Bitmap two = BitmapFactory.decodeResource(app.getResources(), loaded.cards_hash.get("01"));
        Bitmap ace = BitmapFactory.decodeResource(app.getResources(), loaded.cards_hash.get("13"));
        assertNotEquals(two.getPixel(1, 1), ace.getPixel(1, 1));

        // What the offline table saved is the player of the next start.
        app.saveString("off_name", "Ann");
        app.saveLong("off_score", 12345);
        app.saveInt("off_level", 3);
        app.onCreate();
        assertEquals("Ann", app.getOfflinePlayer().name);
        assertEquals(12345, app.getOfflinePlayer().score);
        assertEquals(3, app.getOfflinePlayer().level);
    }
}
