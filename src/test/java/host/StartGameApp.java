package host;

import android.content.Intent;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.activities.MainMenuActivityOffline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.legacy.LegacyGameServer;
import standin.platform.PlatformServer;

/**
 * The start command's host for the older generation (./start N gameapp): GameApp as the application,
 * as that version ran, its offline lobby first, with the platform and that version's game server on
 * loopback. Run by ./start (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GameApp.class, qualifiers = "w800dp-h480dp-land")
public class StartGameApp {

    @Test
    public void run() throws Exception {
        long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
        PlatformServer.start();
        PlatformServer.setGameServers(LegacyGameServer.host(), LegacyGameServer.start(0), LegacyGameServer.startTournament(0));
        try {
            Intent lobby = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivityOffline.class);
            StartProgram.report(StartProgram.follow(lobby, seconds * 1000L));
        } finally {
            LegacyGameServer.stop();
            PlatformServer.stop();
        }
    }
}
