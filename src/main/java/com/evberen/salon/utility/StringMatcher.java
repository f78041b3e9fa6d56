package com.evberen.salon.utility;

public class StringMatcher {
    /**
     * Skips text characters until the first character of the pattern matches,
     * then returns true only if the whole pattern follows consecutively
     */
    public static boolean match(String text, String pattern) {
        // An empty pattern matches any non-null text.
        if (pattern == null || text == null) {
            return false;
        } else if (pattern.length() > text.length()) {
            return false;
        }

        int i = 0;
        int j = 0;
        while (i < pattern.length() && j < text.length()) {
            if (pattern.charAt(i) == text.charAt(j)) {
                i++;
                j++;
            } else if (i > 0) {
                break;
            } else {
                j++;
            }
        }

        return (i == pattern.length());
    }


}
