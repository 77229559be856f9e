package com.brisaro.blackjack.events.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.AudioAssosiaction;
import com.brisaro.blackjack.models.AnimationInfo;
import com.brisaro.blackjack.sounds.BJSound;

import java.util.ArrayList;
import java.util.List;

/**
 * Game event driven by an Animator, with sounds scheduled against it.
 * Animation events can be created with any type of Animator instance
 */
public class AnimationEvent extends GameEvent implements AudioAssosiaction {

	public final Animator animator;
	/**
	 * Starts as an empty AnimationInfo, so it is null only if setAnimationInfo is given null.
	 */
	public AnimationInfo animationInfo;

	/**
	 * Kept in the order addSoundAtTime was called, so subclasses can remove a sound's listener by
	 * that index.
	 */
	public List<AnimatorListenerAdapter> soundListeners = new ArrayList<AnimatorListenerAdapter>();

	public AnimationEvent(Animator animator, EventType type) {
		super(type);
		this.animator = animator;
		this.animationInfo = new AnimationInfo();
	}

	public AnimationEvent setAnimationInfo(AnimationInfo animationInfo){
		this.animationInfo = animationInfo;
		return this;
	}

	public void cancelAnimation(){
		animator.cancel();
	}

	/**
	 * Schedules the {@link com.brisaro.blackjack.sounds.BJSound BJSound} to be played once the animator starts,
	 * after the given fraction of the animator's duration
	 */
	public void addSoundAtTime(float timeInSeconds, final BJSound sound) {
		// The offset is a fraction of the duration, not seconds. For example, 0.5 × 600 ms plus a
		// 200 ms set start delay gives 700 ms.
		soundListeners.add(new AnimatorListenerAdapter(){

			@Override public void onAnimationStart(Animator animation) {
				float delay = 0;
				if(animator instanceof AnimatorSet){
					delay = animator.getStartDelay();
				}

				// A zero-duration animator never schedules any of its sounds.
				if(animator.getDuration() == 0){
					return;
				}

				// The Handler posts to the Looper of the thread that starts the animator.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						play(sound);
					}
				}, (long) (delay+ timeInSeconds * animator.getDuration()));

				super.onAnimationStart(animation);
			}

		});

		// Registers the listener that was just appended, which is the last one in the list.
		animator.addListener(soundListeners.get(soundListeners.size()-1));
	}


	/**
	 * Plays the given sound.
	 */
	public void play(BJSound sound) {
		sound.play();
	}

	public AnimationInfo getAnimationInfo() {
		return animationInfo;
	}

	/**
	 * Defaults to true; most subclasses override it to false.
	 */
	public boolean isSkippable() {
		return true;
	}

	public boolean isFocusRelated() {
		return false;
	}

	public boolean isOnActiveHand() {
		return false;
	}

	public boolean isBlocking() {
		return false;
	}

	public void removeSoundListeners(){
		for (Animator.AnimatorListener listener : soundListeners) {
			animator.removeListener(listener);
		}
	}

}
