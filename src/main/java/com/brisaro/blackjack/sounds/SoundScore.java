/*
 * Turns a hand Score into voice-over clips by looking up raw resources by name: "card" plus a
 * number, a soft prefix clip, and 21 or bust variants picked at random. Every returned sound is
 * retagged VOICE_OVER, so the dealer voice toggle gates it. The SoundScore itself is built with
 * soundId 0, so playing it directly is silent.
 */
package com.brisaro.blackjack.sounds;

import android.content.Context;

import com.brisaro.blackjack.models.Score;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundScore extends BJSound {
    public final Score score;
    /**
     * Selects the short path that announces only score.value().
     */
    public final boolean voiceOverOnly;

    public SoundScore(Score score, boolean voiceOverOnly) {
        super();
        this.score = score;
        this.voiceOverOnly = voiceOverOnly;
    }

    public SoundScore(Score score) {
        super();
        this.score = score;
        this.voiceOverOnly = false;
    }

    public List<BJSound> buildScoreSounds(Context context) {
        final List<BJSound> result = new ArrayList<>();
        final int highScore = score.highScore();
        final int lowScore = score.lowScore();

        // A value of 0 yields an empty, immutable list.
        if (score.value() == 0) {
            return Collections.emptyList();
        }
        if (voiceOverOnly) {
            if(score.value() != 21) {
                // getIdentifier returns 0 when no resource has that name, which produces a silent
                // BJSound.
                result.add(new BJSound(context.getResources().getIdentifier("card" + score.value(), "raw", context.getPackageName())));
            }
            else {
                // This path picks from two 21 clips, while the full path below picks from three.
                final RandomSound sound = new RandomSound(new BJSound[] {
                        new BJSound(context.getResources().getIdentifier("card21_02", "raw", context.getPackageName())),
                        new BJSound(context.getResources().getIdentifier("card21_03", "raw", context.getPackageName()))
                });
                result.add(sound.pickRandom());
            }
            return toVoiceOver(result);
        }

        // Example: highScore 18 gives card_soft followed by card18.
        if (highScore >= 17 && highScore < 21) {
            result.add(new BJSound(R.raw.card_soft));
            result.add(new BJSound(context.getResources().getIdentifier("card" + highScore, "raw", context.getPackageName())));
            return toVoiceOver(result);
        }
        if (highScore < 17 && highScore >= 12) {
            // Slashes become underscores because Android resource names cannot contain "/".
            result.add(new BJSound(context.getResources().getIdentifier("card" + score.handStringValue().replace("/", "_"), "raw", context.getPackageName())));
        }
        else if (lowScore < 21 && highScore != 21) {
            result.add(new BJSound(context.getResources().getIdentifier("card" + lowScore, "raw", context.getPackageName())));
        }
        else if (lowScore == 21 || highScore == 21) {
            final RandomSound sound = new RandomSound(new BJSound[]{
                    new BJSound(context.getResources().getIdentifier("card21_01", "raw", context.getPackageName())),
                    new BJSound(context.getResources().getIdentifier("card21_02", "raw", context.getPackageName())),
                    new BJSound(context.getResources().getIdentifier("card21_03", "raw", context.getPackageName()))
            });
            result.add(sound.pickRandom());
        }
        else {
            final RandomSound sound = new RandomSound(new BJSound[]{
                    new BJSound(context.getResources().getIdentifier("bust_01", "raw", context.getPackageName())),
                    new BJSound(context.getResources().getIdentifier("bust_02", "raw", context.getPackageName())),
                    new BJSound(context.getResources().getIdentifier("bust_03", "raw", context.getPackageName()))
            });
            result.add(sound.pickRandom());
        }
        return toVoiceOver(result);
    }

    /**
     * Wraps each sound in a new VOICE_OVER copy with the same soundId, leaving the input list
     * unchanged.
     */
    public final List<BJSound> toVoiceOver(List<BJSound> result) {
        final List<BJSound> voiceOverSounds = new ArrayList<>();
        for(BJSound sound: result) {
            voiceOverSounds.add(new BJSound(sound, BJSound.KIND.VOICE_OVER));
        }

        return voiceOverSounds;
    }
}
