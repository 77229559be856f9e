package com.brisaro.common.platform.validators;

import com.brisaro.common.util.Utilities;

/**
 * Checks an e-mail address before it is sent to the platform.
 */
public class EmailValidator {

    public static boolean isValid(String email) {
        return Utilities.isValidEmail(email);
    }
}
