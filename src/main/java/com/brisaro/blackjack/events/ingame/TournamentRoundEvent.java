/*
 * Describes one tournament round by number, total, and final and extra flags. It plays the
 * matching voice-over sounds and builds the round label from these values.
 */
package com.brisaro.blackjack.events.ingame;

import android.content.Context;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class TournamentRoundEvent extends GameEvent {
    public final boolean isFinal;
    public final int roundNumber;
    public final int totalRounds;
    public final boolean isExtra;

    public TournamentRoundEvent(int total, int number, boolean isFinal, boolean isExtra) {
        super(EventType.TOURNAMENT_ROUND_UPDATE);
        this.isFinal = isFinal;
        this.roundNumber = number;
        this.totalRounds = total;
        this.isExtra = isExtra;
    }

    public boolean isExtraRound()
    {
        return isExtra;
    }

    public boolean isFinalRound()
    {
        return isFinal;
    }

    public boolean isLastRound()
    {
        // Compares only the round numbers, independent of the isFinal flag.
        return roundNumber == totalRounds;
    }

    public void playRoundSound()
    {
        // Extra takes precedence over final; a round that is neither gets resource id 0, and play
        // is still called.
        BJSound sound = new BJSound(isExtra ? R.raw.extra_round : isFinalRound() ? R.raw.final_round : 0, BJSound.KIND.VOICE_OVER);
        sound.play();
    }

    public void playHalfwaySound()
    {
        // Uses integer division: with 10 rounds, round 6 plays the halfway cue; with 9 rounds, 9 /
        // 2 + 1 = 5 makes round 5 the one.
        BJSound sound = new BJSound(roundNumber == totalRounds / 2 + 1 ? R.raw.halfway : 0, BJSound.KIND.VOICE_OVER);
        sound.play();
    }

    public String getRoundLabel(Context ctx)
    {
        // A non-final round shows just its number, such as "3", even when flagged extra. A final
        // round shows the extra-round string if it is also extra, and the final-round string
        // otherwise.
        if (!isFinalRound())
        {
            return String.valueOf(roundNumber);
        }
        boolean hasExtraRound = isExtraRound();
        return ctx.getResources().getString(hasExtraRound ? R.string.extra_round : R.string.final_round);
    }
}
