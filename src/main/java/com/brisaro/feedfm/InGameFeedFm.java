/*
 * Implements the player interface on the Feed.fm player SDK. create initializes the service and
 * asks for a player, which the SDK delivers to the availability listener; that listener stores it,
 * pauses it, marks availability and relays the events to the registered FeedFmListener. Playback
 * calls go to the stored player and update a local playing flag. The player view is built lazily
 * by getPlayerView, and its button callbacks are relayed to the same listener.
 */
package com.brisaro.feedfm;

import android.content.Context;
import android.view.View;

import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;

import eu.weldaria.games.R;

import fm.feed.android.playersdk.AvailabilityListener;
import fm.feed.android.playersdk.FeedAudioPlayer;
import fm.feed.android.playersdk.FeedPlayerService;

import java.util.List;

/**
 * The player exists only after the availability callback runs. Until then, play, pause and stop
 * do nothing.
 */
public class InGameFeedFm implements FeedFmInterface {

    private static final String TAG = "Feed.Fm.InGameFeedFm";
    private FeedFmListener feedFmListener;

    private FeedAudioPlayer mPlayer;

    private PlayerView playerView;

    private Boolean isAvailable = false;
    /**
     * Changed only by play, pause and stop here, so it does not reflect anything the player view
     * does on its own.
     */
    private boolean isNowPlaying = false;

    @Override
    public void create(Context context, String clientId, String secret) {
        FeedPlayerService.initialize(context, clientId, secret);
        // Initialization runs on every call, but a new player is requested only until one has been
        // delivered.
        if(mPlayer==null) {
            FeedPlayerService.getInstance(availabilityListener);
        }
    }

    @Override
    public void destroy() {
        // Releases only the view; the player, listener and availability flag are kept.
        destroyPlayerView();
    }

    @Override
    public void destroyPlayerView() {
        if (playerView != null) {
            playerView.destroy();
            // Cleared so the next getPlayerView builds a fresh view.
            playerView = null;
        }
    }

    @Override
    public View getPlayerView(Context context) {
        if (playerView == null) {
            // The listener field is read when each button event arrives, so a listener set after
            // the view exists still receives these callbacks.
            playerView = new PlayerView(context, new PlayerViewListener() {
                @Override
                public void onCloseBtnPressed() {
                    if (feedFmListener != null) {
                        feedFmListener.onCloseBtnPressed();
                    }
                }

                @Override
                public void onPause() {

                    if (feedFmListener != null) {
                        feedFmListener.onStatePause();
                    }
                }

                @Override
                public void onPlay() {
                    if (feedFmListener != null) {
                        feedFmListener.onStatePlaying();
                    }
                }
            });
        }
        return playerView;
    }

    @Override
    public List<String> getStationsList() {
        // Needs getPlayerView to have run first, since the list comes from the view.
        return playerView.getStationsList();
    }

    @Override
    public boolean isPlayerAvailable() {
        return isAvailable;
    }

    @Override
    public boolean isPlaying() {
        return isNowPlaying;
    }

    @Override
    public void pause() {

        if (mPlayer != null) {
            mPlayer.pause();
            isNowPlaying = false;
        }
    }

    @Override
    public void play() {
        if (mPlayer != null) {
            mPlayer.play();
            // Logged on every play call, including each resume.
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.FEEDFM_PLAY);
            isNowPlaying = true;
        }
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public void setFeedFmListener(FeedFmListener feedFmListener) {
        // A listener passed before the player exists is kept, so it hears the availability callback.
        this.feedFmListener = feedFmListener;
    }

    @Override
    public void showView(boolean in) {
        if (playerView!=null){
            // Does nothing before getPlayerView has created the view.
            playerView.setVisible(in);
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            isNowPlaying = false;
        }
    }

    @Override
    public int getBubbleResID() {
        return R.drawable.feed_balloon;
    }

    private AvailabilityListener availabilityListener = new AvailabilityListener() {
        @Override
        public void onPlayerAvailable(FeedAudioPlayer feedAudioPlayer) {

            if (feedFmListener != null) {
                // Fires before the player is stored and before the availability flag is set, so
                // isPlayerAvailable still returns false inside this callback.
                feedFmListener.onPlayerInitialized();
            }
            mPlayer = feedAudioPlayer;
            // Pausing right away leaves playback off until play is called.
            mPlayer.pause();

            Log.debug(TAG, "playerAvailabilityListener: onAvailable");
            if (feedFmListener != null) {
                feedFmListener.onPlayerAvailable();
            }
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.FEEDFM_USER_ELIGIBLE);
            isAvailable = true;
        }

        @Override
        public void onPlayerUnavailable(Exception e) {
            Log.error(TAG, "onPlayerUnavailable: ", e);
            if (feedFmListener != null) {
                feedFmListener.onPlayerUnAvailable();
            }
            // The previously stored player is not cleared, so play, pause and stop keep reaching
            // it.
            isAvailable = false;
        }

    };


    /**
     * PlayerView reports its buttons through these; getPlayerView maps them to onCloseBtnPressed,
     * onStatePause and onStatePlaying.
     */
    public interface PlayerViewListener {
        void onCloseBtnPressed();

        void onPause();

        void onPlay();
    }

}
