// Stand-in for the Feed.fm player SDK's session with its server (a music streaming service, not
// rebuilt): events are written to the SDK log instead of being sent.
package fm.feed.android.playersdk;

import java.util.Map;

public class Session {
    final String token;

    Session(String token) {
        this.token = token;
    }

    public void logEvent(String event, Map<String, Object> parameters) {
        FMLog.log("event " + event + " " + parameters.keySet());
    }
}
