/*
 * Wraps an animator under the remove-hand-animation event type. It counts as a bet event, concerns
 * the local player according to isOwn, and can never be skipped.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.Animator;

import com.brisaro.blackjack.events.animations.AnimationEvent;

public class RemoveResultedHandAnim extends AnimationEvent {

	public final boolean isOwn;

	public RemoveResultedHandAnim(Animator animator, boolean isOwn) {
		super(animator, EventType.REMOVE_HAND_ANIM_EVENT);
		this.isOwn = isOwn;
	}

	@Override
	public boolean isBetEvent() {
		return true;
	}

	@Override
	public boolean concernsMyself() {
		return isOwn;
	}

	@Override
	public boolean isSkippable() {
		return false;
	}
}
