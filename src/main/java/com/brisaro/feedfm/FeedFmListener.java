package com.brisaro.feedfm;

/**
 * Receives the radio's events from a FeedFmInterface: the player's availability and start, the
 * player view's close button, and play and pause pressed in the player view.
 */
public interface FeedFmListener {

    void onPlayerAvailable();

    void onPlayerUnAvailable();

    void onCloseBtnPressed();

    void onStatePlaying();

    void onStatePause();

    void onPlayerInitialized();
}
