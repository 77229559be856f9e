package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class PurchasedItemResponse {
    public long timestamp;
    public VirtualGoodType virtualGoodType;
    public long value;
    public double price;
    public List<BundleDetails> bundleDetails;
}
