package com.evberen.salon.googleplaces;

import com.google.android.libraries.places.api.model.Place;

import java.util.Arrays;
import java.util.List;

/**
 * The place fields the address search asks for.
 */
public class PlacesFieldSelector {

    public List<Place.Field> getAllFields() {
        // Every Place.Field value; Arrays.asList gives a fixed-size list, so adding to it throws.
        return Arrays.asList(Place.Field.values());
    }
}
