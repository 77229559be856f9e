// Stand-in for the Feed.fm player SDK's OutOfMusicListener (a music streaming service, not rebuilt).
package fm.feed.android.playersdk;

public interface OutOfMusicListener {
    void onOutOfMusic();
}
