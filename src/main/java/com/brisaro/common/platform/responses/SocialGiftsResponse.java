package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class SocialGiftsResponse {
    public int code;
    public List<SocialGiftResponse> socialGiftsResponse;
}
