package com.evberen.salon.utility;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks for the values users type into forms.
 */
public class Validations {

    public static boolean isStringEmpty(String text) {
        // Whitespace only counts as empty.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isTextViewEmpty(CharSequence text) {
        return text == null || TextUtils.isEmpty(text.toString().trim());
    }

    public static boolean isValidEmail(String email) {
        // Surrounding spaces are ignored before matching.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A mobile number is 7 to 13 digits.
     */
    public static boolean isValidMobileNumber(CharSequence mobile) {
        // Only the digits 0 to 9; a plus sign, spaces or dashes inside fail, while spaces around
        // are trimmed.
        return mobile != null && mobile.toString().trim().matches("\\d{7,13}");
    }

    /**
     * A password has at least 6 characters.
     */
    public static boolean isValidPassword(CharSequence password) {
        // Length only; spaces count and are not trimmed.
        return password != null && password.length() >= 6;
    }
}
