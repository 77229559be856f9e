// Stand-in for the Feed.fm player SDK's log collector (a music streaming service, not rebuilt):
// it keeps the player's last log lines for a remote-debugging report.
package fm.feed.android.playersdk;

import java.util.ArrayList;
import java.util.List;

public final class FMLog {
    private static final int MAX_LINES = 100;
    private static final List<String> lines = new ArrayList<>();

    private FMLog() {
    }

    static synchronized void log(String line) {
        if (lines.size() == MAX_LINES) {
            lines.remove(0);
        }
        lines.add(System.currentTimeMillis() + " " + line);
    }

    public static synchronized List<String> returnLogs() {
        return new ArrayList<>(lines);
    }
}
