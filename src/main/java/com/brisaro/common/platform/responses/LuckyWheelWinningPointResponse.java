package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class LuckyWheelWinningPointResponse {
    public int id;
    public long amount;
    public int lucky_wheel_winning_point_type;
    public String description;

    public enum LuckyWheelWinningPointResponseType {
        CHIPS,
        DIAMONDS,
        EMPTY;

        /**
         * The type of a raw id, its ordinal; an unknown id gives EMPTY.
         */
        public static LuckyWheelWinningPointResponseType fromId(int id) {
            return id >= 0 && id < values().length ? values()[id] : EMPTY;
        }
    }
}
