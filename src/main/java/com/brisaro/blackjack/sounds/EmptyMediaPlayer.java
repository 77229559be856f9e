/*
 * No-op BJMediaPlayer returned by nullSafe(), so calls such as prepareForPlay().playIfEnabled()
 * chain without null checks.
 */
package com.brisaro.blackjack.sounds;

public class EmptyMediaPlayer extends BJMediaPlayer{
    @Override
    public BJMediaPlayer prepareForPlay() {
        return this;
    }

    @Override
    public void release() {

    }

    @Override
    public void fadeOut(int duration) {

    }

    @Override
    public void setProgress(float progress) {

    }

    @Override
    public void playIfEnabled() {

    }

}
