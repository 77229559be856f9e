/*
 * Builds betting-phase animations by running element scenarios over the same pending events,
 * namely bets, hands, score labels, time update, then balance and level, and concatenating their
 * results in that order. Hands and score labels get a PlayingScenarioInfo made with no arguments,
 * and the time update scenario gets false.
 */
package com.brisaro.blackjack.animations.scenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.BetsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.HandsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.PlayingScenarioInfo;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ScoreLabelScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.TimeUpdateScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.UpdateBalanceAndLevelAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.List;

public class BettingAnimationScenario extends DefaultAnimationScenario {
    public BettingAnimationScenario() {
    }

    @Override
    public List<AnimateAssociation> buildAnimations(List<AnimationEvent> pendingEvents) {
        this.associations.addAll((new BetsAnimationScenario()).buildAnimations(pendingEvents));
        this.associations.addAll((new HandsAnimationScenario(new PlayingScenarioInfo())).buildAnimations(pendingEvents));

        ScoreLabelScenario scoreLabelScenario = new ScoreLabelScenario(new PlayingScenarioInfo());
        this.associations.addAll(scoreLabelScenario.buildAnimations(pendingEvents));

        this.associations.addAll((new TimeUpdateScenario(false)).buildAnimations(pendingEvents));
        this.associations.addAll((new UpdateBalanceAndLevelAnimationScenario()).buildAnimations(pendingEvents));
        // Results are appended to the inherited associations list, so a second call on this
        // instance returns the first call's associations as well.
        return this.associations;
    }
}
