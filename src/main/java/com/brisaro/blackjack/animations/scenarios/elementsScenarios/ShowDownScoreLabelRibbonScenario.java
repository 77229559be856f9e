/*
 * Times score labels, result ribbons, rotations and frame hiding at showdown. Results and ribbons
 * follow the dealer reveal, and ribbons add their bonusPoints value. Rotations reuse the parent's
 * getRotateAssociation with a default PlayingScenarioInfo. The frame hides with the hand-removal
 * timing. Unlike the parent, it never calls applyDelayShift.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.ScoreLabelRotateAnim;
import com.brisaro.blackjack.events.ingame.ShowRibbonAnimEvent;

import java.util.List;

public class ShowDownScoreLabelRibbonScenario extends ScoreLabelScenario {
    public final ShowDownScenarioInfo showDownInfo;

    public ShowDownScoreLabelRibbonScenario(ShowDownScenarioInfo showDownInfo) {
        super(new PlayingScenarioInfo());
        this.showDownInfo = showDownInfo;
    }

    @Override
    public List buildAnimations(List events) {

        for (AnimationEvent event : (List<AnimationEvent>) events) {
            switch (event.getEventType()) {
                case SCORE_LABEL_RESULT: {

                    // This is the same start rule as showdown blackjacks: sequenceIndex after a
                    // peek, otherwise dealer cards at 770 ms each plus timeUpdateDuration.
                    associations.add(new AnimateAssociation(event, event.animator.getDuration(),
                            showDownInfo.dealerPeeked ?
                                    sequenceIndex :
                                    sequenceIndex + ((showDownInfo.dealerCardCount * 385 * 2) + timeUpdateDuration)));
                    break;
                }
                case SHOW_RES_RIBBON_EVENT: {

                    associations.add(new AnimateAssociation(event, 266,
                            showDownInfo.dealerPeeked ?
                                    sequenceIndex :
                                    sequenceIndex + ((showDownInfo.dealerCardCount * 385 * 2) + timeUpdateDuration + ((ShowRibbonAnimEvent)event).bonusPoints())));
                    break;
                }
                case SCORE_LABEL_ROTATE_ANIM: {

                    associations.add(getRotateAssociation((ScoreLabelRotateAnim) event));
                    break;
                }
                case HIDE_SCORE_FRAME: {

                    // Example: 2 dealer cards and 1 chip-move kind give 1540 + 3500 + 667 = 5707
                    // ms after sequenceIndex.
                    associations.add(new AnimateAssociation(event, 0,
                            showDownInfo.dealerCardCount * 385 * 2 + 3500 + sequenceIndex + showDownInfo.chipMoveKindCount * 667));
                    break;
                }
            }
        }

        // only the first ribbon event of each level keeps its listener

        boolean levels[] = new boolean[3];

        // The levels array is local to each call. A ribbon level outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        for(AnimationEvent event : (List<AnimationEvent>) events) {

            if(event.getEventType() == GameEvent.EventType.SHOW_RES_RIBBON_EVENT) {
                ShowRibbonAnimEvent showRibbonAnimEvent =((ShowRibbonAnimEvent)event);
                if(levels[((ShowRibbonAnimEvent) event).level]) {
                    showRibbonAnimEvent.detachListener();
                }else {
                    levels[((ShowRibbonAnimEvent) event).level] = true;
                }
            }
        }

        return associations;
    }


}
