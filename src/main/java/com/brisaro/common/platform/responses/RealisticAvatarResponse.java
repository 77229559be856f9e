package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class RealisticAvatarResponse {
    public long id;
    public long diamondsPrice;
    public boolean purchased;
}
