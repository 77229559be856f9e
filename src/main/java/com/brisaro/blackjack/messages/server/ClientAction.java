/*
 * Enumerates the actions a client can send, with a check that picks out the two insurance replies.
 * toString turns five play actions into localized labels from the application's string resources
 * and falls back to the constant name for the rest.
 */
package com.brisaro.blackjack.messages.server;

import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

public enum ClientAction {

    JOIN_TABLE, REJECT_INSURANCE, HIT, STAND, STAND_UP, HEARTBEAT, SIT_IN, PAY_BET, PAY_INSURANCE, SURRENDER,
    SIT_OUT, SPLIT, DOUBLE_HIT, SET_CARDS, CHAT_MESSAGE, INVALID, SEND_VIRTUAL_GIFT;

    public boolean isInsuranceAction() {
        return this
                == REJECT_INSURANCE
                || this
                == PAY_INSURANCE;
    }

    /**
     * Gson writes enum constants by name, so this localized text only affects display; the five
     * localized cases need the application instance to exist.
     */
    @Override
    public String toString() {

        switch (this) {
            case DOUBLE_HIT:
                return CommonApplication.getInstance().getString(R.string.double_);
            case SURRENDER:
                return CommonApplication.getInstance().getString(R.string.fold);
            case STAND:
                return CommonApplication.getInstance().getString(R.string.stand);
            case SPLIT:
                return CommonApplication.getInstance().getString(R.string.split);
            case HIT:
                return CommonApplication.getInstance().getString(R.string.hit);
            default:
                return super.toString();
        }
    }
}
