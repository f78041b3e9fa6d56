// Replacement for the Places SDK's Place: the fields a request can ask for.
package com.google.android.libraries.places.api.model;

public class Place {
    public enum Field {
        ADDRESS, ID, LAT_LNG, NAME
    }
}
