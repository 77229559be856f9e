package host;

import android.content.Intent;

import eu.weldaria.games.GameApp;
import eu.weldaria.games.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.weldaria.TableServer;
import standin.weldaria.WeldariaServer;

/**
 * The start command's host for the oldest generation (./start N weldaria): eu.weldaria.games.GameApp as
 * the application, as that version ran, from its splash screen, with that version's web and table
 * servers on loopback. Run by ./start (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GameApp.class, qualifiers = "w480dp-h800dp-port")
public class StartWeldaria {

    @Test
    public void run() throws Exception {
        long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
        System.setProperty(WeldariaServer.URL_PROPERTY, "http://127.0.0.1:" + WeldariaServer.PORT);
        WeldariaServer.start(WeldariaServer.PORT);
        TableServer.start(TableServer.PORT);
        try {
            Intent splash = new Intent(RuntimeEnvironment.getApplication(), Splash.class);
            StartProgram.report(StartProgram.follow(splash, seconds * 1000L));
        } finally {
            TableServer.stop();
            WeldariaServer.stop();
        }
    }
}
