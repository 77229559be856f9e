// Stand-in for the Feed.fm player SDK's song (a music streaming service, not rebuilt).
package fm.feed.android.playersdk.models;

public class AudioFile {
    private final Named track;
    private final Named artist;
    private final Named release;
    private final float durationInSeconds;
    private boolean liked;
    private boolean disliked;

    public AudioFile(String title, String artistName, String releaseTitle, float durationInSeconds) {
        this.track = new Named(title);
        this.artist = new Named(artistName);
        this.release = new Named(releaseTitle);
        this.durationInSeconds = durationInSeconds;
    }

    public Named getTrack() {
        return track;
    }

    public Named getArtist() {
        return artist;
    }

    public Named getRelease() {
        return release;
    }

    public float getDurationInSeconds() {
        return durationInSeconds;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isDisliked() {
        return disliked;
    }

    /** A track, an artist or a release: the parts of a song that have a title or a name. */
    public static class Named {
        private final String text;

        Named(String text) {
            this.text = text;
        }

        public String getTitle() {
            return text;
        }

        public String getName() {
            return text;
        }
    }
}
