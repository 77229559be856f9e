package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.AccessorySex;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class AccessorySetResponse {
    public long id;
    public String name;
    public AccessorySex accessory_sex;
    public long sum;
}
