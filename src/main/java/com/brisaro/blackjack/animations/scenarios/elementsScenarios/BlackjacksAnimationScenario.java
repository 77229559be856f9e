/*
 * Gives each BLACKJACK_ANIM_EVENT an association that uses its own animator's duration and no
 * delay. Every blackjack after the first loses its sound listeners, so the sound is not stacked.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.ArrayList;
import java.util.List;

public class BlackjacksAnimationScenario extends DefaultAnimationScenario {
  @Override
  public List<AnimateAssociation> buildAnimations(List<AnimationEvent> animationEvents) {
    List<AnimationEvent> blackJackAnimations = new ArrayList<>();
    for (AnimationEvent event : animationEvents) {
      switch (event.getEventType()) {
        case BLACKJACK_ANIM_EVENT:
          // The list is used only to tell whether an earlier blackjack was already seen.
          if (blackJackAnimations.size() > 0){
            event.removeSoundListeners();
          }
          blackJackAnimations.add(event);
          associations.add(new AnimateAssociation(event, event.animator.getDuration(),0));
          break;
      }
    }
    return associations;
  }
}
