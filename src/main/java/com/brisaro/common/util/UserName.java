package com.brisaro.common.util;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

/**
 * The name a player is shown by: the in-app name, else first and last name, else "Player <id>".
 */
public class UserName {

    public static String getDisplayName(GeneralUserLightResponse user) {
        if (user == null) {
            return "";
        }
        if (user.inapp_name != null && !user.inapp_name.trim().isEmpty()) {
            return user.inapp_name.trim();
        }
        String fullName = ((user.fname == null ? "" : user.fname.trim()) + " " + (user.lname == null ? "" : user.lname.trim())).trim();
        return fullName.isEmpty() ? "Player " + user.id : fullName;
    }

    public static String format(GeneralUserLightResponse user) {
        return getDisplayName(user);
    }

    public static String formatName(GeneralUserLightResponse user) {
        return getDisplayName(user);
    }

    public static String displayName(GeneralUserLightResponse user) {
        return getDisplayName(user);
    }

    /**
     * A name the player typed or the server sent: trimmed, "" for none.
     */
    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    public static String format(String name) {
        return formatName(name);
    }

    public static String displayName(String name) {
        return formatName(name);
    }

    public static String of(GeneralUserLightResponse user) {
        return getDisplayName(user);
    }
}
