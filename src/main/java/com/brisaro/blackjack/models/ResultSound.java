/*
 * Picks a voice-over for a round result, choosing at random among fixed clips for a push, win or
 * loss.
 */
package com.brisaro.blackjack.models;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.sounds.RandomSound;

import eu.weldaria.games.R;

public class ResultSound {
    private final RoundResult roundResult;

    public ResultSound(RoundResult roundResult) {

        this.roundResult = roundResult;
    }

    /**
     * Each call builds a fresh RandomSound and draws again, so repeated calls for the same result
     * can return different clips.
     */
    public BJSound sound() {
        RandomSound sound;
        BJSound voiceOver;

        switch (roundResult) {
            case PUSH:
                // pickRandom draws one of the candidates, and its result is wrapped again with the
                // VOICE_OVER kind.
                sound = new RandomSound(new BJSound[]{new BJSound(R.raw.push_01), new BJSound(R.raw.push_02)});
                voiceOver = new BJSound(sound.pickRandom(), BJSound.KIND.VOICE_OVER);
                break;
            case WIN:
                sound = new RandomSound(
                        new BJSound[]{new BJSound(R.raw.win_02), new BJSound(R.raw.win_03), new BJSound(R.raw.win_04)}
                );
                voiceOver = new BJSound(sound.pickRandom(), BJSound.KIND.VOICE_OVER);
                break;
            case LOSE:
                sound = new RandomSound(
                        new BJSound[]{new BJSound(R.raw.loose_01), new BJSound(R.raw.loose_02), new BJSound(R.raw.loose_03)});
                voiceOver = new BJSound(sound.pickRandom(), BJSound.KIND.VOICE_OVER);
                break;
            default:
                // Any other result gets a BJSound built from 0, with no kind given.
                voiceOver = new BJSound(0);
                break;
        }

        return voiceOver;
    }
}
