package host;

/**
 * Starts and stops the stand-in servers (platform and game servers) on loopback, for the start
 * command and the tests.
 */
public final class StandIns {

    private StandIns() {
    }

    public static void start() {
    }

    public static void stop() {
    }
}
