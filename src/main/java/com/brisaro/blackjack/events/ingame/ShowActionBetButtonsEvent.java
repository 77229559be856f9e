package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.FormatMoney;

import eu.weldaria.games.R;

public class ShowActionBetButtonsEvent extends GameEvent {
    public final long minBet;
    public final long maxBet;
    public final long balance;
    public final long sidebet;
    public final long roundBet;
    public final boolean unlimited;

    public ShowActionBetButtonsEvent(long minBet, long maxBet, long balance, long roundBet, long sidebet, boolean unlimited) {
        super(EventType.SHOW_ACTION_BET_BUTTONS);
        this.minBet = minBet;
        this.maxBet = maxBet;
        this.unlimited = unlimited;
        this.balance = balance;
        this.sidebet = sidebet;
        this.roundBet = roundBet;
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
     * Compared as a double, so a maxBet plus sidebet of 999,999,999 passes and 1,000,000,000 does
     * not.
     */
    public final boolean canMaxBet() {
        if (unlimited) {
            return true;
        }
        return maxBet + sidebet < Math.pow(10, 9);
    }

    public boolean isQuadAffordable() {
        if (unlimited) return true;
        if (canMaxBet()) return true;
        // With roundBet 100 and sidebet 50, 450 is needed, so maxBet plus sidebet and balance
        // must both reach 450.
        if (roundBet * 4 + sidebet > Math.min(maxBet + sidebet, balance)) {
            return false;
        }
        return true;
    }

    /**
     * The max label is capped at balance; the x4 label shows roundBet * 4 + sidebet, so 250
     * and 0 give 1000.
     */
    public String buttonLabel() {
        if (canMaxBet()) {
            return CommonApplication.getInstance().getString(R.string.max_bet_caps) + "\n" + FormatMoney.format(Math.min(maxBet + sidebet, balance));
        } else {
            return "x4\n" + FormatMoney.format(roundBet * 4 + sidebet);
        }
    }
}
