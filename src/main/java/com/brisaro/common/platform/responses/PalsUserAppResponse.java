package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class PalsUserAppResponse {
    public Integer gameId;
    public String palsAppId;
    public String title;
    public String description;
    public String iconUrl;
    public boolean gtcAccepted;
    public boolean localInstalled;
    public boolean installed;
    public String linkUrl;
}
