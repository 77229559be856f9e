package com.brisaro.common.platform.responses;

import java.util.List;
import java.util.Set;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class AccessoryTypeResponse {
    public long id;
    public String name;
    public List<AccessoryResponse> accessoriesResponse;
    public String exclude_male_accessory_type_ids;
    public String exclude_female_accessory_type_ids;
    public Set<Long> client_exclude_male_accessory_type_ids;
    public Set<Long> client_exclude_female_accessory_type_ids;
    public int non_removable_male;
    public int non_removable_female;
}
