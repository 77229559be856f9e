// Stand-in for the Feed.fm player SDK's StateListener (a music streaming service, not rebuilt).
package fm.feed.android.playersdk;

public interface StateListener {
    void onStateChanged(State state);
}
