package com.brisaro.common.enumerations;

import com.brisaro.common.platform.GameSubId;

/**
 * The push operator a game sub id registers with; its name is a path segment of the push
 * registration request.
 */
public enum Operator {
    ABZORBA,
    AMAZON,
    TANGO,
    PLAYPHONE;

    public static Operator forGameSub(int gameSubId) {
        for (GameSubId subId : GameSubId.values()) {
            if (subId.getIntId() == gameSubId) {
                if (subId.name().contains("AMAZON")) return AMAZON;
                if (subId == GameSubId.TANGO) return TANGO;
                if (subId == GameSubId.PLAYPHONE) return PLAYPHONE;
            }
        }
        return ABZORBA;
    }
}
