package com.brisaro.common.platform.responses;

import java.util.Date;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class StatisticsResponse {
    public int code;
    public long id;
    public long chips;
    public int level;
    public int row_login_days;
    public Date date_last_login;
    public Date date_gold_member;
    public int platform;
    public float progress;
}
