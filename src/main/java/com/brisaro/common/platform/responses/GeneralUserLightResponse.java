/*
 * Holds a user's basic account data as Gson reads it; it is used on its own, nested in the profile
 * answer, and extended with game stats by ExtGeneralUserLightResponse.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.OnOrOffStatus;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class GeneralUserLightResponse {
    public int code;
    public long id;
    public String fname;
    public String inapp_name;
    public String email;
    public int user_type;
    public OnOrOffStatus pushNotificationStatus;
    /**
     * The boxed Long fields stay null when the JSON omits them, unlike the primitive fields, which
     * read 0.
     */
    public Long accountTerminationOn;
    public int unsubscribe_from_emails;
    public String lname;
    public long diamonds;
    public int avatar_type_int;
    public Long dateRegTimestamp;
    public Long lastLoginTimestamp;
    public String games_flags;
    public String games_released_flags;
}
