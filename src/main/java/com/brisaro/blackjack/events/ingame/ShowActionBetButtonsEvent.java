package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.FormatMoney;

import eu.weldaria.games.R;

public class ShowActionBetButtonsEvent extends GameEvent {
    public final long balance;
    public final long bet;
    public final long tableLimit;
    public final long committed;
    public final long unitBet;
    public final boolean unlimited;

    public ShowActionBetButtonsEvent(long balance, long bet, long tableLimit, long unitBet, long committed, boolean unlimited) {
        super(EventType.SHOW_ACTION_BET_BUTTONS);
        this.balance = balance;
        this.bet = bet;
        this.unlimited = unlimited;
        this.tableLimit = tableLimit;
        this.committed = committed;
        this.unitBet = unitBet;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

    /**
     * Branches on canMaxBet exactly as buttonLabel does, so the action matches the label shown.
     */
    public GameEvent followUpAction() {
        if (canMaxBet()) {
            return new MaxBetActionEvent();
        } else {
            return new QuadBetActionEvent();
        }
    }

    /**
     * Compared as a double, so a bet plus committed of 999,999,999 passes and 1,000,000,000 does
     * not.
     */
    public final boolean canMaxBet() {
        if (unlimited) {
            return true;
        }
        return bet + committed < Math.pow(10, 9);
    }

    public boolean isQuadAffordable() {
        if (unlimited) return true;
        if (canMaxBet()) return true;
        // With unitBet 100 and committed 50, 450 is needed, so bet plus committed and tableLimit
        // must both reach 450.
        if (unitBet * 4 + committed > Math.min(bet + committed, tableLimit)) {
            return false;
        }
        return true;
    }

    /**
     * The max label is capped at tableLimit; the x4 label shows unitBet * 4 + committed, so 250
     * and 0 give 1000.
     */
    public String buttonLabel() {
        if (canMaxBet()) {
            return CommonApplication.getInstance().getString(R.string.max_bet_caps) + "\n" + FormatMoney.format(Math.min(bet + committed, tableLimit));
        } else {
            return "x4\n" + FormatMoney.format(unitBet * 4 + committed);
        }
    }
}
