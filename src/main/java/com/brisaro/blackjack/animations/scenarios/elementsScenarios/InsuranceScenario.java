/*
 * Collects each INSURANCE_CHECK_BJ_ANIM event into a new local list, using the event's own
 * animator duration and no delay; every other event type is ignored.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.ArrayList;
import java.util.List;

public class InsuranceScenario extends DefaultAnimationScenario {

  @Override
  public List<AnimateAssociation> buildAnimations(List<AnimationEvent> animationEvents) {
    List<AnimateAssociation> offset = new ArrayList<>();

    for (AnimationEvent e : animationEvents) {
      switch (e.getEventType()) {
        case INSURANCE_CHECK_BJ_ANIM:
          offset.add(new AnimateAssociation(e, e.animator.getDuration(), 0));
          break;
      }
    }
    return offset;
  }
}
