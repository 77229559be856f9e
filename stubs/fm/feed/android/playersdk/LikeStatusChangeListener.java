// Stand-in for the Feed.fm player SDK's LikeStatusChangeListener (a music streaming service, not rebuilt).
package fm.feed.android.playersdk;

import fm.feed.android.playersdk.models.AudioFile;

public interface LikeStatusChangeListener {
    void onLikeStatusChanged(AudioFile audioFile);
}
