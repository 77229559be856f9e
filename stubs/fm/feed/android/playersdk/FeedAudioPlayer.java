// Stand-in for the Feed.fm player SDK's player (a music streaming service, not rebuilt). No
// server can be reached, so it has no stations and streams nothing: it keeps the play state
// (ready, playing, paused) and tells its listeners when the state changes.
package fm.feed.android.playersdk;

import fm.feed.android.playersdk.models.Play;
import fm.feed.android.playersdk.models.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only a play state: play sets PLAYING, pause moves PLAYING to PAUSED, stop returns to
 * READY_TO_PLAY, and the state listeners and the log hear only real changes. No station or play
 * exists: the station list is empty, the current play is null, skips are refused to the skip
 * listeners, and ratings do nothing. Play, like-status and out-of-music listeners are stored but
 * never called.
 */
public class FeedAudioPlayer {
    final Session mSession;
    private State state = State.READY_TO_PLAY;
    private float secondsOfCrossfade;
    private Station activeStation;

    private final List<PlayListener> playListeners = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();
    private final List<StationChangedListener> stationChangedListeners = new ArrayList<>();
    private final List<LikeStatusChangeListener> likeStatusChangeListeners = new ArrayList<>();
    private final List<OutOfMusicListener> outOfMusicListeners = new ArrayList<>();
    private final List<SkipListener> skipListeners = new ArrayList<>();

    FeedAudioPlayer(Session session) {
        this.mSession = session;
    }

    private void setState(State newState) {
        if (state != newState) {
            state = newState;
            FMLog.log("state " + newState);
            for (StateListener listener : new ArrayList<>(stateListeners)) {
                listener.onStateChanged(newState);
            }
        }
    }

    public void play() {
        setState(State.PLAYING);
    }

    public void pause() {
        if (state == State.PLAYING) {
            setState(State.PAUSED);
        }
    }

    public void stop() {
        setState(State.READY_TO_PLAY);
    }

    /** Nothing is playing, so a skip is refused. */
    public void skip() {
        for (SkipListener listener : new ArrayList<>(skipListeners)) {
            listener.requestCompleted(false);
        }
    }

    public boolean canSkip() {
        return false;
    }

    /** Ratings apply to the current play, and there is none. */
    public void like() {
    }

    public void unlike() {
    }

    public void dislike() {
    }

    public Play getCurrentPlay() {
        return null;
    }

    public State getState() {
        return state;
    }

    public List<Station> getStationList() {
        return new ArrayList<>();
    }

    public void setActiveStation(Station station, boolean withCrossfade) {
        activeStation = station;
        for (StationChangedListener listener : new ArrayList<>(stationChangedListeners)) {
            listener.onStationChanged(station);
        }
    }

    public void setSecondsOfCrossfade(float seconds) {
        secondsOfCrossfade = seconds;
    }

    public void addPlayListener(PlayListener listener) {
        playListeners.add(listener);
    }

    public void removePlayListener(PlayListener listener) {
        playListeners.remove(listener);
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public void addStationChangedListener(StationChangedListener listener) {
        stationChangedListeners.add(listener);
    }

    public void removeStationChangedListener(StationChangedListener listener) {
        stationChangedListeners.remove(listener);
    }

    public void addLikeStatusChangeListener(LikeStatusChangeListener listener) {
        likeStatusChangeListeners.add(listener);
    }

    public void removeLikeStatusChangeListener(LikeStatusChangeListener listener) {
        likeStatusChangeListeners.remove(listener);
    }

    public void addOutOfMusicListener(OutOfMusicListener listener) {
        outOfMusicListeners.add(listener);
    }

    public void removeOutOfMusicListener(OutOfMusicListener listener) {
        outOfMusicListeners.remove(listener);
    }

    public void addSkipListener(SkipListener listener) {
        skipListeners.add(listener);
    }

    public void removeSkipListener(SkipListener listener) {
        skipListeners.remove(listener);
    }
}
