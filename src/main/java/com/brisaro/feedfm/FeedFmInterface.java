/*
 * Declares what the game needs from an in-game music player: setup with client credentials,
 * teardown, an embeddable player view with its stations and visibility, playback controls, state
 * queries and a listener hook.
 */
package com.brisaro.feedfm;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface FeedFmInterface {

    void create(Context in, String clientId, String secret);

    void destroy();

    void destroyPlayerView();

    View getPlayerView(Context in);

    List<String> getStationsList();

    boolean isPlayerAvailable();

    boolean isPlaying();

    void pause();

    void play();

    void resume();

    void setFeedFmListener(FeedFmListener feedFmListener);

    void showView(boolean in);

    void stop();

    int getBubbleResID();
}
