package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.PopupItemCategory;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class PopupItemResponse {
    public PopupItemType popupItemType;
    public PopupItemCategory category;
    public int pendingClaims;
    public long rewardAmount;
    public long scheduleId;
    public long expiresInMillis;
}
