/*
 * Round outcomes with helpers for display and refinement. RESULTED, NOT_RESULTED and IGNORE_RESULT
 * are status markers; the rest are outcomes that get a ribbon, a text color and a box background.
 * The derive overloads refine an outcome from more round data: a LOSE over 21 becomes BUST, and a
 * WIN on a single two-card 21 becomes BLACKJACK. One overload maps a count onto declaration order,
 * so the constants must not be reordered.
 */
package com.brisaro.blackjack.enums;

import android.graphics.Color;

import com.brisaro.blackjack.messages.server.HandState;
import com.brisaro.blackjack.models.Score;

import eu.weldaria.games.R;

import java.util.List;

public enum RoundResult {
    RESULTED,
    NOT_RESULTED,
    LOSE,
    PUSH,
    WIN,
    SURRENDER,
    BLACKJACK,
    BUST,
    IGNORE_RESULT;



    public static RoundResult[] all(){
        return new RoundResult[]{
                RESULTED,
                NOT_RESULTED,
                LOSE,
                PUSH,
                WIN,
                SURRENDER,
                BLACKJACK,
                BUST,
                IGNORE_RESULT
        };
    }

    public boolean isForRibbon() {
        return containsResult();
    }

    public boolean isNotBlackjack() {
        return this != BLACKJACK;
    }

    public boolean containsResult(){
        return this != RESULTED && this != NOT_RESULTED && this != IGNORE_RESULT;
    }

    public boolean isWinningResult(){
        return this == PUSH || this == WIN || this == BLACKJACK || this == SURRENDER;
    }

    /**
     * SURRENDER is shown as FOLD; every other constant shows its own name.
     */
    public String ribbonText() {
        switch (this){
            case SURRENDER:
                return "FOLD";
            default:
                return this.toString();
        }
    }

    public boolean isResulted() {
        return this == RESULTED;
    }

    /**
     * With no dealer bust, the result comes back unchanged. After a bust, a PUSH by a sole hand
     * with a zero dealer bet becomes LOSE, and a BLACKJACK becomes WIN.
     */
    public RoundResult derive(boolean dealerHasBusted, long dealerBet, int handCount) {
        if (!dealerHasBusted && (this != BLACKJACK || this != PUSH))
            return this;

        if (dealerBet == 0 && this == PUSH && handCount == 1)
            return LOSE;

        if (this == BLACKJACK)
            return WIN;
        return this;
    }

    public int textColor() {
        switch (this){
            case WIN:
                return Color.parseColor("#4fd133");
            case LOSE:
                return Color.parseColor("#c20812");
            case PUSH:
                return Color.parseColor("#0D5AB7");
            case BUST:
                return Color.parseColor("#c20812");
            case BLACKJACK:
                return Color.WHITE;
        }
        // RESULTED, NOT_RESULTED, SURRENDER and IGNORE_RESULT fall through to blue.
        return Color.BLUE;
    }

    public int background() {
        switch (this){
            case WIN:
                return R.drawable.cards_amount_box_win;
            case LOSE:
                return R.drawable.cards_amount_box_lost;
            case BUST:
                return R.drawable.cards_amount_box_lost;
            case BLACKJACK:
                return R.drawable.cards_amount_box_blackjack;
        }
        // PUSH, SURRENDER and the three status markers use the common box.
        return R.drawable.cards_amount_box_common;
    }

    public boolean isLoseResult() {
        switch (this){
            case LOSE:
            case BUST:
                return true;
        }
        return false;
    }

    /**
     * The index is lastSize plus 2, which skips RESULTED and NOT_RESULTED: 0 gives LOSE, 1 gives
     * PUSH, 4 gives BLACKJACK and 6 gives IGNORE_RESULT. Values below -2 or above 6 throw
     * ArrayIndexOutOfBoundsException, and the receiver is ignored.
     */
    public RoundResult derive(int lastSize) {
        return RoundResult.values()[lastSize + 2];
    }

    public boolean isNotResultedYet() {
        return this == NOT_RESULTED;
    }

    /**
     * Only LOSE can change: a score above 21, such as 23, turns it into BUST, while exactly 21
     * stays LOSE.
     */
    public RoundResult derive(Score score) {
        if(this != LOSE )
            return this;

        if(score.value() > 21)
            return BUST;
        else
            return this;
    }

    /**
     * Only a WIN with exactly one hand of exactly two cards whose Score is 21 becomes BLACKJACK.
     * Three cards making 21, or two hands, stay WIN.
     */
    public RoundResult derive(List<HandState> playerHandStates) {

        if(this != WIN)
            return this;

        if(playerHandStates.size() != 1)
            return this;

        if(playerHandStates.get(0).cards.length != 2)
            return this;

        if(new Score(playerHandStates.get(0).hand()).value() == 21)
            return containsResult() ? BLACKJACK : this;
        return this;
    }

    public boolean isBusted() {
        return this == BUST;
    }
}
