// Replacement for the Places SDK entry point (served only as 6.x built on Compose, which cannot be
// linked here): remembers the key it was initialised with.
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {
    private static String apiKey;

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
