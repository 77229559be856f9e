package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.CloseTimerEvent;
import com.brisaro.blackjack.events.ingame.InsuranceLostEvent;
import com.brisaro.blackjack.events.ingame.InsurancePaidEvent;
import com.brisaro.blackjack.events.ingame.InsurancePermittedEvent;
import com.brisaro.blackjack.events.ingame.InsuranceRoundEndedEvent;
import com.brisaro.blackjack.events.ingame.InsuranceRoundStartedEvent;
import com.brisaro.blackjack.events.ingame.InsuranceWinEvent;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.GameRound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InsuranceStrategy extends GameEventStrategy {
    /**
     * Round serial and my paid flag for the current insurance phase; it starts as the default
     * round with serial -1.
     */
    public InsuranceRound insuranceRound = new InsuranceRound();

    @Override
    public List<GameEvent> execute(ServerMessage messageOld, ServerMessage messageNew) {
        this.currentServerMessage = messageNew;
        List<GameEvent> events = new ArrayList<>();
        // Non-informational actions yield no events and leave the stored round untouched.
        if (!currentServerMessage.action.isInfoAction()) return Collections.emptyList();


        // STATE:SELECT_INSURANCE: When insurance starts
        if (insuranceRound.roundChanged(new GameRound(currentServerMessage.roundSerial))
            && currentServerMessage.state() == State.SELECT_INSURANCE) {
            // A new round serial arriving in SELECT_INSURANCE starts a fresh round with nothing
            // paid yet.
            insuranceRound = new InsuranceRound(currentServerMessage.roundSerial, false);
            events.add(new InsuranceRoundStartedEvent());
        } else if (!insuranceRound.roundChanged(new GameRound(currentServerMessage.roundSerial))
            && currentServerMessage.state != State.SELECT_INSURANCE) {
            // Same round but no longer in SELECT_INSURANCE ends the phase and resets to the
            // default round.
            events.add(new InsuranceRoundEndedEvent());
            insuranceRound = new InsuranceRound();
        }

        // STATE:SELECT_INSURANCE: Players who paid for insurance
        if (currentServerMessage.state() == State.SELECT_INSURANCE) {
            for (PlayerState ps : currentServerMessage.players()) {
                if (ps.insurancePaid() && !ps.hasBlackJack()) {
                    // Announced insurance is half the first hand's bet in whole units: a bet of
                    // 100 shows 50, a bet of 25 shows 12. Blackjack holders are left out.
                    events.add(new InsurancePaidEvent(ps.hands.get(0).bet / 2L, ps.seat));
                }
            }
        }

        // STATE:PLAYING: Players who lost insurance (have to lose insuranceBet)
        if (currentServerMessage.state() == State.PLAYING) {
            for (PlayerState ps : currentServerMessage.players()) {
                if (ps.insurancePaid()) {
                    // While playing, every player who paid is shown as losing the stake, with no
                    // blackjack check here.
                    events.add(new InsuranceLostEvent(ps.seat, ps.hands().get(0).insurancePaidAmount()));
                }
            }
        }

        // STATE:SHOWDOWN: Players who won insurance (dealer has BlackJack and have to receive insuranceBet) or lost it
        if (currentServerMessage.state() == State.SHOWDOWN) {
            if (currentServerMessage.dealer.hasBlackJack()) {
                for (PlayerState ps : currentServerMessage.players()) {
                    if (ps.insurancePaid() && !ps.hasBlackJack()) {
                        events.add(new InsurancePaidEvent(ps.insurancePaidAmount(), ps.seat));
                        // With a dealer blackjack, each insured player without blackjack gets the
                        // stake shown again, then a win carrying twice the first bet and three
                        // times the stake. For example, a stake of 50 gives 150, and a bet of 100
                        // gives 200. The last argument marks my own seat.
                        events.add(new InsuranceWinEvent(ps.hands.get(0).bet * 2L, ps.seat, ps.insurancePaidAmount() * 3, myPlayerState().playerId() == ps.playerId()));
                    }
                }
            } else {
                for (PlayerState ps : currentServerMessage.players()) {
                    if (!ps.hasBlackJack() && ps.insurancePaid()) {
                        events.add(new InsuranceLostEvent(ps.seat, ps.insurancePaidAmount()));
                    }
                }
            }
        }

        // The permission and timer events below apply only during SELECT_INSURANCE.
        if (currentServerMessage.state() != State.SELECT_INSURANCE) return events;

        InsuranceRound insuranceRound = new InsuranceRound(
            currentServerMessage.roundSerial,
            this.insuranceRound.getInsurancePaid() ||
                (currentServerMessage.playerAction().isInsuranceAction() && currentServerMessage.currentPlayerId() == me.id()) ||
                myPlayerState().insurancePaid()
        );

        this.insuranceRound = insuranceRound;

        events.add(new InsurancePermittedEvent(
            !insuranceRound.getInsurancePaid() && myPlayerState().allowedInsurance(),
            myPlayerState().seat,
            myPlayerState().hasBlackJack()
        ));

        if (insuranceRound.getInsurancePaid()) {
            events.add(new CloseTimerEvent(myPlayerState().seat));
        }

        return events;
    }

    /**
     * Round marker with my insurance-paid flag; being an inner class, each instance is tied to its
     * strategy.
     */
    public class InsuranceRound extends GameRound {
        public final boolean insurancePaid;

        public InsuranceRound(long roundSerial, boolean insurancePaid) {
            super(roundSerial);
            this.insurancePaid = insurancePaid;
        }

        public InsuranceRound() {
            // Serial -1 with nothing paid.
            this(-1L, false);
        }

        public boolean getInsurancePaid() {
            return insurancePaid;
        }
    }
}
