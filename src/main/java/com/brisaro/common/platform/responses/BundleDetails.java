package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class BundleDetails {
    public VirtualGoodType virtualGoodType;
    public long value;
    public long amount;
}
