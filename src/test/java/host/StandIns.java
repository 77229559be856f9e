package host;

import standin.game.GameServer;
import standin.platform.PlatformServer;

/**
 * Starts and stops the stand-in servers (platform and game servers) on loopback, for the start
 * command and the tests.
 */
public final class StandIns {

    private StandIns() {
    }

    public static void start() throws Exception {
        PlatformServer.start();
        GameServer.start(GameServer.PORT);
        GameServer.start(GameServer.TOURNAMENT_PORT);
    }

    public static void stop() {
        GameServer.stop();
        PlatformServer.stop();
    }
}
