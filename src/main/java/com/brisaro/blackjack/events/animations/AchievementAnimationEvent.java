/*
 * Wraps an achievement animator in an event that cannot be skipped. It adds a matching voice clip
 * that plays when the animator starts.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.messages.server.Achievement;
import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class AchievementAnimationEvent extends AnimationEvent {

    public AchievementAnimationEvent(Animator animator, Achievement achievement) {
        super(animator, EventType.ACHIEVEMENT_ANIMATION_EVENT);

        // Only the three achievements checked here get a sound, and any other achievement leaves
        // the event silent. A fraction of 0 posts the clip at start, but nothing plays if the
        // animator's duration is zero.
        if (achievement == Achievement.THREE_ROW_WINS) {
            addSoundAtTime(0, new BJSound(R.raw.achievement_3_wins_in_a_row));
        } else if (achievement==Achievement.FOUR_ROW_WINS) {
            addSoundAtTime(0, new BJSound(R.raw.achievement_4_wins_in_a_row));
        } else if (achievement == Achievement.WINS_STREAK ){
            addSoundAtTime(0, new BJSound(R.raw.achievement_winning_streak));
        }
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
