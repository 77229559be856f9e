// Stand-in for the Feed.fm player SDK's entry point (a music streaming service, not rebuilt):
// after initialize with a token, getInstance hands the one stand-in player to the listener on the
// main thread; without a token the player is reported unavailable.
package fm.feed.android.playersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FeedPlayerService {
    private static FeedAudioPlayer player;

    private FeedPlayerService() {
    }

    public static synchronized void initialize(Context context, String token, String secret) {
        if (player == null && token != null && !token.isEmpty()) {
            player = new FeedAudioPlayer(new Session(token));
            FMLog.log("initialized");
        }
    }

    public static synchronized void getInstance(AvailabilityListener listener) {
        final FeedAudioPlayer available = player;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (available != null) {
                listener.onPlayerAvailable(available);
            } else {
                listener.onPlayerUnavailable(new FeedException(new IllegalStateException("FeedPlayerService is not initialized")));
            }
        });
    }
}
