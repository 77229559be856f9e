/*
 * Keeps one seat's betting state on the client: the chips staked this round, the sidebet, the
 * previous round's bet used for rebet, double, quad and max, and a local balance with the stakes
 * already taken off. Game events arrive through onGameEventReceived and set the seat, whether
 * betting is allowed, the balance and the timer. UI actions arrive through onChainEventOccurred,
 * which changes the stakes and sends UI and PayBetEvent events to the parent element, passing on
 * anything it does not handle. A Handler task pays the placed bet just before the betting time
 * runs out. That task is cancelled when betting closes or the connection drops.
 */
package com.brisaro.blackjack.events;

import android.os.Handler;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.ingame.BalanceUpdateEvent;
import com.brisaro.blackjack.events.ingame.BetFailedEvent;
import com.brisaro.blackjack.events.ingame.BetResponseEvent;
import com.brisaro.blackjack.events.ingame.BettingPermittedEvent;
import com.brisaro.blackjack.events.ingame.ClearEvent;
import com.brisaro.blackjack.events.ingame.HideBetBarTutorialView;
import com.brisaro.blackjack.events.ingame.HideBetHighLightEvent;
import com.brisaro.blackjack.events.ingame.HideBettingBar;
import com.brisaro.blackjack.events.ingame.RequestBetEvent;
import com.brisaro.blackjack.events.ingame.RequestSidebetEvent;
import com.brisaro.blackjack.events.ingame.RoundBetEvent;
import com.brisaro.blackjack.events.ingame.SelectChipEvent;
import com.brisaro.blackjack.events.ingame.ShowActionBetButtonsEvent;
import com.brisaro.blackjack.events.ingame.ShowBetHighLight;
import com.brisaro.blackjack.events.ingame.ShowChipsEvent;
import com.brisaro.blackjack.events.ingame.SidebetConfigurationEvent;
import com.brisaro.blackjack.events.ingame.SidebetPaidEvent;
import com.brisaro.blackjack.events.ingame.SitInEvent;
import com.brisaro.blackjack.events.ingame.UpdateChipsStatusEvent;
import com.brisaro.blackjack.events.ingame.UpdateDealButtonEvent;
import com.brisaro.blackjack.events.ingame.UpdateUIBalanceEvent;
import com.brisaro.blackjack.events.protocol.PayBetEvent;
import com.brisaro.blackjack.events.protocol.TimeUpdatedEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.responses.Sidebet;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class BetCenter implements GameEventChainElement, GameEventListener, SeatConcernable {
	private final GameEventChainElement parentElement;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * payoutTask runs on that thread. Each removeCallbacksAndMessages(null) call cancels whatever
	 * payout is queued.
	 */
	private Handler handler = new Handler();
	/**
	 * currentBet and sidebetBet are this round's placed stakes and are already subtracted from
	 * balance. roundBet is the previous round's bet from ROUND_BET and drives the action-button
	 * bar. pendingSidebet is the sidebet carried into rebet-style actions.
	 */
	private long currentBet = 0, sidebetBet = 0, roundBet = 0, pendingSidebet = 0, balance, selectedChip;
	private final long minBet, maxBet;
	/**
	 * -1 means not seated; it is set by this player's SIT_IN and reset on SIT_OUT.
	 */
	private int seat = -1;
	private boolean bettingPermitted, sidebetEnabled = false;
	/**
	 * Milliseconds subtracted from the remaining betting time when scheduling payoutTask.
	 */
	private long payoutOffset = 300;
	/**
	 * Used only to pass through to ShowActionBetButtonsEvent.
	 */
	private final boolean unlimited;

    public BetCenter(GameEventChainElement parentElement, TypedGameEventSource eventSource, long minBet, long maxBet, boolean unlimited) {
        this.parentElement = parentElement;
        this.minBet = minBet;
        this.maxBet = maxBet;
        this.unlimited = unlimited;
        eventSource.registerForType(this, new ArrayList<>(Arrays.asList(
                GameEvent.EventType.SIT_OUT, GameEvent.EventType.TIME_UPDATED, GameEvent.EventType.BALANCE_UPDATE_EVENT,
                GameEvent.EventType.STAKES_RANK_EVENT, GameEvent.EventType.SIDEBET_CONFIGURATION,
                GameEvent.EventType.TOURNAMENT_HAS_BEGAN, GameEvent.EventType.ROUND_CHANGED, GameEvent.EventType.BET_PERMITTED, GameEvent.EventType.SHOW_BETBAR_TUTORIAL,
                GameEvent.EventType.ROUND_BET, GameEvent.EventType.TIME_UPDATED, GameEvent.EventType.DISCONNECT, GameEvent.EventType.SIT_IN
        )));
    }

    /**
     * Chooses which betting bar to show. Action buttons appear only when a previous round bet
     * exists and, together with the carried sidebet, fits the balance. For example, roundBet 100,
     * pendingSidebet 20 and balance 110 give 120 > 110, so both are zeroed and the chip bar is
     * shown instead; later rebet or double actions then send 0. These events go through this
     * class's own onChainEventOccurred on their way to the parent.
     */
    private void refreshBetBar() {
        if (bettingPermitted) {
            if (roundBet > 0 && roundBet+pendingSidebet <= balance) {
                Log.debug(BetCenter.class.getName(), "betPermitted: "+ roundBet+"/"+pendingSidebet);
                onChainEventOccurred(new ShowActionBetButtonsEvent(minBet, maxBet, balance, roundBet, pendingSidebet, unlimited));
            } else {
                roundBet = 0;
                pendingSidebet = 0;
                onChainEventOccurred(new ShowChipsEvent(minBet, maxBet, balance));
                // The chip room here is min(balance, maxBet - currentBet): balance 800, maxBet 500
                // and currentBet 200 give 300.
                parentElement.onChainEventOccurred(new UpdateChipsStatusEvent(Math.min(balance, maxBet - currentBet)));
            }
        } else {
            onChainEventOccurred(new HideBettingBar());
        }
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void setParentElement(GameEventChainElement parentEventCenter) {}

    @Override
    public int getSeatIndex() {
        return seat;
    }

    /**
     * Deal is offered only for a fresh bet: betting is open, chips are placed, and there is no
     * previous round bet.
     */
    private void updateDealButton() {
        parentElement.onChainEventOccurred(new UpdateDealButtonEvent(seat, roundBet == 0 && bettingPermitted && currentBet > 0));
    }

    /**
     * Handles bet actions coming up the chain, and passes anything else to the parent unchanged.
     */
    @Override
    public void onChainEventOccurred(GameEvent event) {
        switch(event.getEventType()) {
            case SELECT_CHIP:
                SelectChipEvent sce = (SelectChipEvent) event;
                // Only remembered here; the value is applied on the next REQUEST_BET.
                selectedChip = sce.chipValue;
                break;
            case REQUEST_BET:
                if (!bettingPermitted) {
                    break;
                }
                // A chip larger than the balance is refused, e.g. balance 50 with chip 100. maxBet
                // is not checked here; the chip-status event below tells the UI how much room is
                // left.
                if (balance-selectedChip < 0) {
                    parentElement.onChainEventOccurred(new BetFailedEvent());
                    break;
                }
                // Chips leave the local balance at once, so later checks and the display see the
                // remaining funds. CLEAR_BETS_ACTION gives them back.
                currentBet += selectedChip;
                balance -= selectedChip;
                Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+ event.getEventType().toString()+" "+roundBet+"/"+pendingSidebet+"/"+sidebetBet);
                parentElement.onChainEventOccurred(new BetResponseEvent(seat, 0, currentBet, selectedChip, pendingSidebet, true, State.BETTING));
                // Deal is enabled straight away here, without the roundBet check that
                // updateDealButton applies.
                parentElement.onChainEventOccurred(new UpdateDealButtonEvent(seat, true));
                parentElement.onChainEventOccurred(new UpdateUIBalanceEvent(balance, true, seat));
                // The room left counts the sidebet too: balance 900, maxBet 500, currentBet 100
                // and sidebetBet 25 give min(900, 375) = 375.
                parentElement.onChainEventOccurred(new UpdateChipsStatusEvent(Math.min(balance, maxBet-(currentBet+sidebetBet))));
                parentElement.onChainEventOccurred(new HideBetHighLightEvent(seat));
                parentElement.onChainEventOccurred(new HideBetBarTutorialView());
                break;
            case REQUEST_SIDEBET:
                if (!bettingPermitted) {
                    break;
                }
                Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+ event.getEventType().toString()+" sbAmount: "+ sidebetBet+" "+((RequestSidebetEvent) event).amount);
                // A new sidebet replaces the old one, so the old amount counts as refundable. With
                // balance 40 and sidebet 10, a request of 60 gives 40 + 10 - 60 < 0 and fails with
                // nothing changed.
                if (balance+sidebetBet-((RequestSidebetEvent) event).amount < 0) {
                    parentElement.onChainEventOccurred(new BetFailedEvent());
                    break;
                }
                // A first sidebet takes only a positive amount. Changing an existing one refunds
                // it first, and an amount of 0 removes it. With no sidebet and amount 0 nothing
                // changes, but the events below still fire with 0.
                if (sidebetBet == 0 && ((RequestSidebetEvent) event).amount > 0) {
                    sidebetBet = ((RequestSidebetEvent) event).amount;
                } else if (sidebetBet != 0 && ((RequestSidebetEvent) event).amount >= 0) {
                    balance += sidebetBet;
                    sidebetBet = ((RequestSidebetEvent) event).amount;
                }
                if (balance-sidebetBet < 0) {
                    parentElement.onChainEventOccurred(new BetFailedEvent());
                    break;
                }
                // Example: balance 90, sidebet 10 and a request of 25 leave balance 100 after the
                // refund, then sidebetBet 25 and balance 75.
                balance -= sidebetBet;

                // Copied into pendingSidebet so that refreshBetBar and the rebet-style actions
                // include it.
                pendingSidebet = sidebetBet;
                Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+ event.getEventType().toString()+" ok! "+ roundBet+"/"+pendingSidebet+"/"+sidebetBet);
                parentElement.onChainEventOccurred(new SidebetPaidEvent(sidebetBet, seat));
                parentElement.onChainEventOccurred(new UpdateUIBalanceEvent(balance, true, seat));
                parentElement.onChainEventOccurred(new UpdateChipsStatusEvent(Math.min(balance, maxBet-(currentBet+sidebetBet))));
                break;
            case BET_VIEW_ACTION:
                // While betting is open, a tap on this seat's bet spot with no previous round bet
                // places the selected chip by re-entering this switch with a RequestBetEvent. Any
                // other tap while open does nothing.
                if (bettingPermitted && event.concernsSeat(this) && roundBet == 0) {
                    onChainEventOccurred(new RequestBetEvent());
                    break;
                } else if (bettingPermitted) {
                    break;
                }
                // betting not permitted: falls through and clears the bets
            case CLEAR_BETS_ACTION:
                parentElement.onChainEventOccurred(new ClearEvent(seat));
                // Both stakes go back to the local balance; roundBet is left untouched.
                balance = balance+currentBet+sidebetBet;
                currentBet = sidebetBet = pendingSidebet = 0;
                Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+ event.getEventType().toString()+" "+roundBet+"/"+pendingSidebet+"/"+sidebetBet);
                parentElement.onChainEventOccurred(new UpdateUIBalanceEvent(balance, true, seat));
                parentElement.onChainEventOccurred(new UpdateChipsStatusEvent(Math.min(balance, maxBet - (currentBet+sidebetBet))));
                parentElement.onChainEventOccurred(new HideBetHighLightEvent(seat));
                // The highlight is hidden, and shown again only while betting is open.
                if (bettingPermitted) {
                    parentElement.onChainEventOccurred(new ShowBetHighLight(seat));
                }
                break;
            case DEAL_ACTION:
                // The sidebet amount is sent even with no main bet. It is marked paid and carried
                // into pendingSidebet only when a main bet exists.
                parentElement.onChainEventOccurred(new PayBetEvent(currentBet, sidebetBet));
                if (currentBet > 0 && sidebetBet > 0) {
                    parentElement.onChainEventOccurred(new SidebetPaidEvent(sidebetBet, seat));
                    pendingSidebet = sidebetBet;
                } else {
                    pendingSidebet = 0;
                }
                // Because pendingSidebet is passed, a sidebet placed without a main bet is
                // reported as 0.
                fireSidebetAnalytics(pendingSidebet);
                Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+ event.getEventType().toString()+" "+currentBet+"/"+pendingSidebet+"/"+sidebetBet);
                break;
            case NEW_BET_ACTION:
                if (bettingPermitted) {
                    // With roundBet at 0, refreshBetBar takes its chip branch, switching from the
                    // action buttons to chips.
                    roundBet = pendingSidebet = 0;
                    refreshBetBar();
                    Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+ event.getEventType().toString()+" "+roundBet+"/"+pendingSidebet+"/"+sidebetBet);
                }
                break;
            case REBET_BET_ACTION:
                Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+ event.getEventType().toString()+" "+roundBet+"/"+pendingSidebet+"/"+sidebetBet);
                // Rebet, double, quad and max pay straight from the previous round's bet and do
                // not touch the local balance or currentBet. With roundBet 50 and pendingSidebet
                // 10, rebet sends 50/10, double 100/10 and quad 200/10.
                parentElement.onChainEventOccurred(new PayBetEvent(roundBet, pendingSidebet));
                fireSidebetAnalytics(pendingSidebet);
                break;
            case DOUBLE_BET_ACTION:
                parentElement.onChainEventOccurred(new PayBetEvent(roundBet*2, pendingSidebet));
                fireSidebetAnalytics(pendingSidebet);
                break;
            case QUAD_BET_ACTION:
                parentElement.onChainEventOccurred(new PayBetEvent(roundBet*4, pendingSidebet));
                fireSidebetAnalytics(pendingSidebet);
                break;
            case MAX_BET_ACTION:
                // Max stakes the balance minus the carried sidebet, capped by maxBet. Balance
                // 1000, pendingSidebet 10 and maxBet 500 send 500; balance 300 sends 290.
                parentElement.onChainEventOccurred(new PayBetEvent(Math.min(balance-pendingSidebet, maxBet), pendingSidebet));
                fireSidebetAnalytics(pendingSidebet);
                break;
            default:
                parentElement.onChainEventOccurred(event);
                break;
        }
    }

    /**
     * The subscribed types are handled as one else-if chain, so each event takes at most one
     * branch. Once sidebetEnabled is true, SIDEBET_CONFIGURATION matches no branch and is ignored.
     */
    @Override
    public void onGameEventReceived(GameEvent gameEvent) {
        if (gameEvent.getEventType() == GameEvent.EventType.SIT_IN) {
            // Only this player's own sit-in sets the seat.
            if (gameEvent.concernsMyself()) {
                seat = ((SitInEvent) gameEvent).seatIndex;
            }
        } else if (gameEvent.getEventType() == GameEvent.EventType.SIDEBET_CONFIGURATION && !sidebetEnabled) {
            SidebetConfigurationEvent sce = (SidebetConfigurationEvent) gameEvent;
            // Only the perfect-pairs setting turns the flag on. In this class the flag only gates
            // fireSidebetAnalytics, and nothing here turns it off.
            if (sce.sidebet == Sidebet.perfectPairs) {
                sidebetEnabled = true;
            }
        } else if (gameEvent.concernsMyself() && gameEvent.getEventType() == GameEvent.EventType.SIT_OUT) {
            // These events still carry the old seat index, so seat is reset to -1 only after them.
            parentElement.onChainEventOccurred(new HideBetHighLightEvent(seat));
            parentElement.onChainEventOccurred(new UpdateUIBalanceEvent(-1, true, seat));
            onChainEventOccurred(new HideBettingBar());
            seat = -1;
        } else if (gameEvent.getEventType() == GameEvent.EventType.ROUND_CHANGED) {
            // The round's stakes are dropped without going back to balance, while roundBet and
            // pendingSidebet stay for a rebet. The response resets hand slots 0 to 2 to zero
            // amounts, NOT_RESULTED and State.INVALID.
            currentBet = sidebetBet = 0;
            Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+gameEvent.getEventType().toString()+" "+roundBet+"/"+pendingSidebet+"/"+sidebetBet);
            parentElement.onChainEventOccurred(new BetResponseEvent(seat, new int[]{0, 1, 2}, new long[]{0, 0, 0}, 0, new boolean[]{false, false, false}, new RoundResult[] {RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED}, true, State.INVALID));
        } else if (gameEvent.getEventType() == GameEvent.EventType.BET_PERMITTED) {
            BettingPermittedEvent bpe = (BettingPermittedEvent) gameEvent;
            // Closing betting cancels any queued payoutTask, so it cannot pay after the window
            // ends.
            if (!bpe.isPermitted) {
                handler.removeCallbacksAndMessages(null);
            }

            bettingPermitted = bpe.isPermitted;
            refreshBetBar();
            updateDealButton();

            // The bet spot is highlighted only when betting opens with no chips placed yet.
            if (bettingPermitted && currentBet == 0) {
                parentElement.onChainEventOccurred(new ShowBetHighLight(seat));
            }
        } else if (gameEvent.getEventType() == GameEvent.EventType.TIME_UPDATED && gameEvent.concernsSeat(this)) {
            // payoutTask is rescheduled on each tick to fire payoutOffset before the end:
            // remainingTime 5000 gives a 4700 ms delay. Handler treats a negative delay as zero,
            // so with less than 300 left it runs at once.
            if (bettingPermitted) {
                handler.removeCallbacksAndMessages(null);// we want to avoid accumulating events in the queue
                handler.postDelayed(payoutTask, ((TimeUpdatedEvent) gameEvent).time.remainingTime-payoutOffset);
            }
        } else if (gameEvent.getEventType() == GameEvent.EventType.BALANCE_UPDATE_EVENT) {
            // This seat's balance is taken from the update only when no stake is on the table or
            // betting is closed. Otherwise the locally reduced balance is kept and the update is
            // not forwarded: with balance 1000 and currentBet 100 the local value stays 900.
            if (gameEvent.concernsMyself() && ((currentBet == 0 && sidebetBet == 0) || !bettingPermitted)) {
                BalanceUpdateEvent bue = (BalanceUpdateEvent) gameEvent;
                balance = bue.getLastBalance();
                parentElement.onChainEventOccurred(new UpdateUIBalanceEvent(bue.balances, false, bue.index, bue.isForced()));
            } else if (!gameEvent.concernsMyself()) {
                // Other seats' balances are forwarded for display only, never forced, and do not
                // change this balance.
                parentElement.onChainEventOccurred(new UpdateUIBalanceEvent(((BalanceUpdateEvent) gameEvent).balances, false, ((BalanceUpdateEvent) gameEvent).index, false));
            }
        } else if (gameEvent.getEventType() == GameEvent.EventType.ROUND_BET) {
            // Only the main amount is stored; sidebetAmount is just logged, so pendingSidebet
            // keeps its earlier value.
            roundBet = ((RoundBetEvent) gameEvent).betAmount;
            Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+gameEvent.getEventType().toString()+" "+roundBet+"/"+pendingSidebet+" --> "+gameEvent.concernsMyself()+" "+((RoundBetEvent) gameEvent).sidebetAmount);
        } else if (gameEvent.getEventType() == GameEvent.EventType.DISCONNECT) {
            parentElement.onChainEventOccurred(new HideBetHighLightEvent(seat));
            // Cancelling here stops an automatic payout while disconnected.
            handler.removeCallbacksAndMessages(null);
        } else if (gameEvent.getEventType() == GameEvent.EventType.SHOW_BETBAR_TUTORIAL) {
            // Clearing the previous round bet before refreshBetBar makes the tutorial show the
            // chip bar.
            roundBet = pendingSidebet = 0;
            Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+gameEvent.getEventType().toString()+" "+roundBet+"/"+pendingSidebet);
            refreshBetBar();
            updateDealButton();
            parentElement.onChainEventOccurred(new ShowBetHighLight(seat));
        } else if (gameEvent.getEventType() == GameEvent.EventType.TOURNAMENT_HAS_BEGAN) {
            // Resets the rebet state without refreshing the bar.
            roundBet = pendingSidebet = 0;
            Log.debug(BetCenter.class.getName(), "onGameEventReceived: "+gameEvent.getEventType().toString()+" "+roundBet+"/"+pendingSidebet);
        }
    }

	/**
	 * Scheduled by TIME_UPDATED and cancelled when betting closes, on DISCONNECT, or by the next
	 * tick. PayBetEvent uses pendingSidebet while the paid event and analytics use sidebetBet;
	 * REQUEST_SIDEBET keeps the two equal.
	 */
	private final Runnable payoutTask = new Runnable() {
		@Override
		public void run() {
            if (currentBet > 0) {
                /*
                Runs shortly before the betting time ends: pays the placed bet, and the sidebet if any.
                 */
                parentElement.onChainEventOccurred(new PayBetEvent(currentBet, pendingSidebet));
                if (sidebetBet > 0) {
                    parentElement.onChainEventOccurred(new SidebetPaidEvent(sidebetBet, seat));
                }
                fireSidebetAnalytics(sidebetBet);
            }
		}
	};

    /**
     * Callers pass pendingSidebet, except payoutTask, which passes sidebetBet.
     */
    private void fireSidebetAnalytics(long sidebetAmount) {
        if (!sidebetEnabled) {
            return;
        }
        // SIDE_BET_BET is tracked on every call while the sidebet is enabled, even when the amount
        // is 0. A positive amount equal to minBet counts as MIN, and any other positive amount
        // counts as MAX.
        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.SIDE_BET_BET);
        if (sidebetAmount > 0) {
            Log.debug("Analytics", "fireSidebetAnalyticsEvent: " + sidebetAmount);
            AnalyticsUtils.AnalyticsEvents event = sidebetAmount == minBet ? AnalyticsUtils.AnalyticsEvents.SIDE_BET_PP_MIN_BET : AnalyticsUtils.AnalyticsEvents.SIDE_BET_PP_MAX_BET;
            AnalyticsUtils.trackEvent(event);
        }
    }
}
