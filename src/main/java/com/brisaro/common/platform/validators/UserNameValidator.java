package com.brisaro.common.platform.validators;

/**
 * Checks a user name before it is sent to the platform: 3 to 20 letters, digits, '.', '_' or '-'.
 */
public class UserNameValidator {

    public static boolean isValid(String userName) {
        return userName != null && userName.matches("[\\p{L}0-9._-]{3,20}");
    }
}
