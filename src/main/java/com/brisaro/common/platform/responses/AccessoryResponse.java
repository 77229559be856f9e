package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.AccessorySex;
import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class AccessoryResponse {
    public long id;
    public String name;
    public int version;
    public long price;
    public AccessorySex accessory_sex;
    public long accessory_type_id;
    public List<Long> accessory_set_ids;
    public int is_default;
    public int z_order;
}
