package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class PhysicalStoreItem {
    public String name;
    public long priceCents;
    public int unlockGameLevel;
    public boolean isUnlocked;
    public String productImageUrl;
}
