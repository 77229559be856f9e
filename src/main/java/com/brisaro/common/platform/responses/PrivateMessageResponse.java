package com.brisaro.common.platform.responses;

import java.util.Date;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class PrivateMessageResponse {
    public long id;
    public long from_general_uid;
    public long to_general_uid;
    public String message;
    public Date date_reg;
}
