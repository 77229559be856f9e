// Stand-in for the Feed.fm player SDK's player states (a music streaming service, not rebuilt).
package fm.feed.android.playersdk;

public enum State {
    READY_TO_PLAY, PLAYING, PAUSED
}
