/*
 * Times the hand-related events during play: auto-focus, focus and distance changes, alignment,
 * splits and hand removal. Each case picks a duration and a start delay from the event's animation
 * info, namely the new-round and split flags, the auto-focus points and the new-card extra delay.
 * A split generally pushes events later (by 1955 ms, or by 1255 ms plus 700 ms per step). After
 * every event has been handled, applyDelayShift runs once over the collected associations with the
 * waitForDealer flag.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import android.animation.AnimatorSet;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.HandDistanceFromActiveChangedAnimationEvent;
import com.brisaro.blackjack.events.animations.HandFocusStateChangedAnimationEvent;
import com.brisaro.blackjack.events.animations.HandsAlignAnimations;
import com.brisaro.blackjack.events.animations.SplitMyHandsAnimEvent;
import com.brisaro.blackjack.events.animations.SplitOthersHandAnimEvent;

import java.util.List;

public class HandsAnimationScenario extends DefaultAnimationScenario {
  /**
   * Only waitForDealer is read from it here.
   */
  public final PlayingScenarioInfo playingInfo;

  public HandsAnimationScenario(PlayingScenarioInfo playingInfo) {
    this.playingInfo = playingInfo;
  }

  @Override
  public List<AnimateAssociation> buildAnimations(List<AnimationEvent> animationEvents) {
    for (AnimationEvent animationEvent : animationEvents) {
      switch (animationEvent.getEventType()) {
        case AUTO_FOCUS_ANIM_EVENT:
          // Auto-focus uses its own animator's duration and starts after the new-card extra delay,
          // plus 1955 ms when a split is present.
          associations.add(new AnimateAssociation(animationEvent, animationEvent.animator.getDuration(),
              (animationEvent.getAnimationInfo().hasSplit ? 1955L : 0L) +
              animationEvent.getAnimationInfo().newCardAnimationInfo.getNewCardExtraDelay()));
          break;
        case HAND_FOCUS_CHANGED_ANIMATION:
          associations.add(createFocusAnimation((HandFocusStateChangedAnimationEvent) animationEvent));
          break;
        case HAND_DISTANCE_FROM_ACTIVE_CHANGED_ANIMATION:
          associations.add(createDistanceAnimation((HandDistanceFromActiveChangedAnimationEvent) animationEvent));
          break;
        case HANDS_ALIGNMENT:
          associations.add(createAlignAnimation((HandsAlignAnimations) animationEvent));
          break;
        case SPLIT_MY_HANDS_ANIM:
          SplitMyHandsAnimEvent splitMyHandsAnimEvent = (SplitMyHandsAnimEvent) animationEvent;
          associations.add(new AnimateAssociation(animationEvent, splitMyHandsAnimEvent.getDuration(), splitMyHandsAnimEvent.getDelay()));
          break;
        case REMOVE_HAND_ANIM_EVENT:
          associations.add(new AnimateAssociation(animationEvent, 430L, 2255L));
          break;
        case SPLIT_OTHER_HANDS_ANIM:
          associations.add(new AnimateAssociation(animationEvent, animationEvent.animator.getDuration(), ((SplitOthersHandAnimEvent) animationEvent).getDelay()));
          break;
      }
    }
    // Runs after the loop, so it covers every association gathered above.
    applyDelayShift(playingInfo.waitForDealer);
    return associations;
  }

  /**
   * Checks run in order: new round, then split without auto-focus, then auto-focus. With no extra
   * delay and 2 points, auto-focus starts at 1200 + 700 = 1900 ms, and with a split 1900 + 1255 +
   * 1400 = 4555 ms.
   */
  public AnimateAssociation createFocusAnimation(HandFocusStateChangedAnimationEvent animationEvent) {
    if (animationEvent.getAnimationInfo().hasNewRound) {
      return new AnimateAssociation(animationEvent, 0, 0);
    }
    if (animationEvent.getAnimationInfo().hasSplit && !animationEvent.getAnimationInfo().autoFocusInfo.hasAutoFocus) {
      return new AnimateAssociation(animationEvent, 400L, 1955L);
    } else if (animationEvent.getAnimationInfo().autoFocusInfo.hasAutoFocus) {
      AnimateAssociation standard = new AnimateAssociation(animationEvent, 400L, animationEvent.getAnimationInfo().newCardAnimationInfo.getNewCardExtraDelay() + animationEvent.getAnimationInfo().autoFocusInfo.autoFocusPoints * 600L + 700L);
      if (animationEvent.getAnimationInfo().hasSplit) {
        return new AnimateAssociation(standard.animationEvent, standard.duration, standard.startDelay + 1255L + animationEvent.getAnimationInfo().autoFocusInfo.autoFocusPoints * 700L);
      } else {
        return standard;
      }
    }
    // Without split or auto-focus, a 400 ms focus change follows only the new-card extra delay.
    return new AnimateAssociation(animationEvent, 400L, animationEvent.getAnimationInfo().newCardAnimationInfo.getNewCardExtraDelay());
  }

  /**
   * Split is checked before auto-focus here; stagger factor 2 gives 1400 + 1255 = 2655 ms. The
   * auto-focus branch uses the same delay formula as createFocusAnimation.
   */
  public AnimateAssociation createDistanceAnimation(HandDistanceFromActiveChangedAnimationEvent animationEvent) {
    if (animationEvent.getAnimationInfo().hasNewRound) {
      return new AnimateAssociation(animationEvent, 0, 0);
    }
    if (animationEvent.getAnimationInfo().hasSplit) {
      return new AnimateAssociation(animationEvent, 400L, animationEvent.getStaggerFactor() * 700L + 1255L);
    } else if (animationEvent.getAnimationInfo().autoFocusInfo.hasAutoFocus) {
      return new AnimateAssociation(animationEvent, 400L, animationEvent.getAnimationInfo().newCardAnimationInfo.getNewCardExtraDelay() + animationEvent.getAnimationInfo().autoFocusInfo.autoFocusPoints * 600L + 700L);
    }
    // Plain case: a 200 ms move starting 200 ms after the new-card extra delay.
    return new AnimateAssociation(animationEvent, 200L, animationEvent.getAnimationInfo().newCardAnimationInfo.getNewCardExtraDelay() + 200L);
  }

  public AnimateAssociation createAlignAnimation(HandsAlignAnimations animationEvent) {
    if (animationEvent.getAnimationInfo().hasNewRound) {
      return new AnimateAssociation(animationEvent, 0, 0);
    } else if (animationEvent.getAnimationInfo().hasSplit) {
      // In a split the event is replaced by an empty generic ANIMATION event, so its own animator
      // is not placed in the list.
      return new AnimateAssociation(new AnimationEvent(new AnimatorSet(), GameEvent.EventType.ANIMATION), 0, 0);
    } else {
      return new AnimateAssociation(animationEvent, 0, 0);
    }
  }
}
