package com.brisaro.common.luckywheel;

import com.brisaro.common.platform.responses.LuckyWheelWinningPointResponse;

/**
 * The platform's answer to a spin: the winning point it chose, the free spins left, the price of
 * the next paid spin and the diamonds this spin cost.
 */
public class LuckyVerticalWheelSpinResponse {
    public int code;
    public LuckyWheelWinningPointResponse luckyWheelWinningPointResponse;
    public long has_free_spins;
    public long cost_for_spinning;
    public long charged_amount;

    public enum LuckyVerticalWheelSpinResponseCode {
        SUCCESS, AUTHENTICATION_FAILED, NOT_ENOUGH_DIAMONDS_FOR_PAID_SPIN, LUCKY_WINNING_POINTS_NOT_FOUND, MISSING_FIELDS, UNRECOGNIZED;

        /**
         * Maps the raw code of the answer, as the platform's other answers do. Any code not
         * listed gives UNRECOGNIZED.
         */
        public static LuckyVerticalWheelSpinResponseCode valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 102:
                    return AUTHENTICATION_FAILED;
                case 110:
                    return NOT_ENOUGH_DIAMONDS_FOR_PAID_SPIN;
                case 404:
                    return LUCKY_WINNING_POINTS_NOT_FOUND;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
