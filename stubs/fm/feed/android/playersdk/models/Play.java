// Stand-in for the Feed.fm player SDK's play of one song (a music streaming service, not rebuilt).
package fm.feed.android.playersdk.models;

public class Play {
    private final AudioFile audioFile;

    public enum LikeState { NONE, LIKED, DISLIKED }

    public Play(AudioFile audioFile) {
        this.audioFile = audioFile;
    }

    public AudioFile getAudioFile() {
        return audioFile;
    }

    public LikeState getLikeState() {
        if (audioFile.isLiked()) {
            return LikeState.LIKED;
        }
        return audioFile.isDisliked() ? LikeState.DISLIKED : LikeState.NONE;
    }
}
