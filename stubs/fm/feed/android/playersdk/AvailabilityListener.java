// Stand-in for the Feed.fm player SDK's AvailabilityListener (a music streaming service, not rebuilt).
package fm.feed.android.playersdk;

public interface AvailabilityListener {
    void onPlayerAvailable(FeedAudioPlayer player);
    void onPlayerUnavailable(Exception e);
}
