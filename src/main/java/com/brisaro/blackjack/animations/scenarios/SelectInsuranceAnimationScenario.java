/*
 * Builds insurance-selection animations by running element scenarios over the same pending events,
 * namely cards, hands, bets, score labels, time update, then balance and level, and concatenating
 * their results in that order. Unlike the betting scenario it adds card animations and fills a
 * fresh local list, so repeated calls do not accumulate. No delay shift is applied here, unlike
 * the playing phase.
 */
package com.brisaro.blackjack.animations.scenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.BetsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.CardsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.HandsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.PlayingScenarioInfo;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ScoreLabelScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.TimeUpdateScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.UpdateBalanceAndLevelAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.ArrayList;
import java.util.List;

public class SelectInsuranceAnimationScenario extends DefaultAnimationScenario {
    public SelectInsuranceAnimationScenario() {
    }

    @Override
    public List<AnimateAssociation> buildAnimations(List<AnimationEvent> pendingEvents) {
        List<AnimateAssociation> insuranceSelectionAssociations = new ArrayList();
        insuranceSelectionAssociations.addAll((new CardsAnimationScenario()).buildAnimations(pendingEvents));

        // Hands and score labels get a PlayingScenarioInfo made with no arguments rather than one
        // scanned from the events.
        insuranceSelectionAssociations.addAll((new HandsAnimationScenario(new PlayingScenarioInfo())).buildAnimations(pendingEvents));
        insuranceSelectionAssociations.addAll((new BetsAnimationScenario()).buildAnimations(pendingEvents));

        ScoreLabelScenario scoreLabelScenario = new ScoreLabelScenario(new PlayingScenarioInfo());

        insuranceSelectionAssociations.addAll(scoreLabelScenario.buildAnimations(pendingEvents));

        // The time update scenario gets false, as in the betting phase.
        insuranceSelectionAssociations.addAll((new TimeUpdateScenario(false)).buildAnimations(pendingEvents));
        insuranceSelectionAssociations.addAll((new UpdateBalanceAndLevelAnimationScenario()).buildAnimations(pendingEvents));
        return insuranceSelectionAssociations;
    }
}
