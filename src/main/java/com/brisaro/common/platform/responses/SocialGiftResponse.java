package com.brisaro.common.platform.responses;

import java.util.Date;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class SocialGiftResponse {
    public long id;
    public String sender_name;
    public long amount;
    public int is_ready_to_collect;
    public Date date_to_collect;
}
