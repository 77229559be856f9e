// Stand-in for the Feed.fm player SDK's PlayListener (a music streaming service, not rebuilt).
package fm.feed.android.playersdk;

import fm.feed.android.playersdk.models.Play;

public interface PlayListener {
    void onPlayStarted(Play play);
    void onProgressUpdate(Play play, float elapsedSeconds, float percent);
    void onSkipStatusChanged(boolean canSkip);
}
