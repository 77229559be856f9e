package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class UserLoyaltyLevel {
}
