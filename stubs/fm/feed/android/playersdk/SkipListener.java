// Stand-in for the Feed.fm player SDK's SkipListener (a music streaming service, not rebuilt).
package fm.feed.android.playersdk;

public interface SkipListener {
    void requestCompleted(boolean canSkipMore);
}
