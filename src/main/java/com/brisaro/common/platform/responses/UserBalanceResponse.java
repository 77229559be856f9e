package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class UserBalanceResponse {
    public int code;
    public long chips;
    public long diamonds;
    public int feedfm_enabled;
    public int feedfm_privilege;

    public UserBalanceResponse() {
    }

    public UserBalanceResponse(int code) {
        this.code = code;
    }
}
