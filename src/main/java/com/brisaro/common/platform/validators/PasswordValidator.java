package com.brisaro.common.platform.validators;

/**
 * Checks a password before it is sent to the platform: 4 to 20 characters, no white space.
 */
public class PasswordValidator {

    public static boolean isValid(String password) {
        return password != null && password.matches("\\S{4,20}");
    }
}
