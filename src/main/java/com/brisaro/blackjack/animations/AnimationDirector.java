/*
 * Receives game events, forwards ordinary ones up a chain and turns animation events into timed
 * animations. Skippable animation events play at once through the current scenario's
 * createAssociation; others wait in a queue until a START_ANIMATIONS_EVENT, when the scenario
 * builds associations for the whole queue. A STATE_UPDATE_EVENT drops the queue and swaps in the
 * scenario for the new state, and ROUND_CHANGED cancels and drops the queued animations.
 */
package com.brisaro.blackjack.animations;

import com.brisaro.blackjack.animations.scenarios.BettingAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.DealingAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.PlayingAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.SelectInsuranceAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.ShowDownAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.WaitingAnimationScenario;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.GameEvent.EventType;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AnimationDirector implements GameEventChainElement, GameEventListener {
    public final TypedGameEventSource eventSource;
    public GameEventChainElement parentElement;
    /**
     * Non-skippable animation events in arrival order, waiting for START_ANIMATIONS_EVENT; a state
     * update or a round change empties it.
     */
    public List<AnimationEvent> pendingEvents = new ArrayList();
    /**
     * Waiting scenario until the first state update picks one.
     */
    public DefaultAnimationScenario scenario;
    public TimelineAnimationScene timeline = new TimelineAnimationScene();

    /**
     * Clearing empties the pending animator list and a fresh scene follows, so animators already
     * started stay with the old set and the next play begins from nothing.
     */
    public final void resetTimeline() {
        this.timeline.clear();
        this.timeline = new TimelineAnimationScene();
    }

    public AnimationDirector(GameEventChainElement element, TypedGameEventSource source) {
        this.parentElement = element;
        this.scenario = new WaitingAnimationScenario();
        this.eventSource = source;
        source.registerForType(this, new ArrayList(Arrays.asList(new EventType[]{EventType.STATE_UPDATE_EVENT, EventType.ROUND_CHANGED, EventType.START_ANIMATIONS_EVENT, EventType.TIME_UPDATED})));
    }

    @Override
    public GameEventChainElement getParentElement() {
        return this.parentElement;
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        // Anything that is not an AnimationEvent goes to the parent element unchanged.
        if (!(event instanceof AnimationEvent)) {
            this.parentElement.onChainEventOccurred(event);
        } else {
            AnimationEvent animationEvent = (AnimationEvent)event;
            // A skippable event plays alone and immediately; the reset keeps it from being
            // replayed with later animations.
            if (animationEvent.isSkippable()) {
                AnimateAssociation associatedAnimation = this.scenario.createAssociation(animationEvent);
                this.timeline.add(associatedAnimation);
                this.timeline.play();
                this.resetTimeline();
            } else {
                this.pendingEvents.add(animationEvent);
            }
        }

    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        if (event.getEventType() == EventType.STATE_UPDATE_EVENT) {
            // The queue and timeline are dropped before the scenario changes, so events gathered
            // under the old state are never built by the new scenario.
            this.pendingEvents.clear();
            this.resetTimeline();
            ScenarioForState scenarioFactory = new ScenarioForState((StateUpdateEvent)event);
            this.scenario = scenarioFactory.createScenario();
        } else if (event.getEventType() == EventType.ROUND_CHANGED) {
            // Each queued event is cancelled, newest first, before the queue is emptied.
            for (int i = this.pendingEvents.size() - 1; i >= 0; --i) {
                this.pendingEvents.get(i).cancelAnimation();
            }

            this.pendingEvents.clear();
        } else if (event.getEventType() == EventType.START_ANIMATIONS_EVENT) {
            // The scenario turns the whole queue into associations, each carrying its own start
            // delay.
            List associations = this.scenario.buildAnimations(this.pendingEvents);
            Iterator associatedAnimation = associations.iterator();

            // Every association is added, started and reset on its own, so each runs in a separate
            // AnimatorSet and their start delays all count from about this moment.
            while (associatedAnimation.hasNext()) {
                AnimateAssociation animation = (AnimateAssociation)associatedAnimation.next();
                this.timeline.add(animation);
                this.timeline.play();
                this.resetTimeline();
            }
        }

    }

    @Override
    public void setParentElement(GameEventChainElement parentElement) {
        this.parentElement = parentElement;
    }

    /**
     * Wraps one state update so the scenario for its state can be made on demand.
     */
    public class ScenarioForState {
        public final StateUpdateEvent stateEvent;

        public ScenarioForState(StateUpdateEvent stateEvent) {
            this.stateEvent = stateEvent;
        }

        /**
         * Maps the game state to its scenario. Dealing needs the seat states to order the cards,
         * and showdown needs the event's remaining time. Any other state falls back to waiting.
         */
        public DefaultAnimationScenario createScenario() {
            switch (this.stateEvent.state) {
                case WAITING:
                    return new WaitingAnimationScenario();
                case BETTING:
                    return new BettingAnimationScenario();
                case DEALING:
                    return new DealingAnimationScenario(this.stateEvent.seatStates);
                case PLAYING:
                    return new PlayingAnimationScenario();
                case SELECT_INSURANCE:
                    return new SelectInsuranceAnimationScenario();
                case SHOWDOWN:
                    return new ShowDownAnimationScenario(this.stateEvent.remainingTime);
                default:
                    return new WaitingAnimationScenario();
            }
        }
    }
}
