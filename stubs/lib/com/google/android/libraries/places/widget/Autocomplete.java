// Replacement for the Places SDK's Autocomplete: builds the intent for the place search screen,
// which belongs to Google's service and is not rebuilt; no activity here answers it.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public class Autocomplete {
    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) names.add(field.name());
            return new Intent("com.google.android.libraries.places.AUTOCOMPLETE")
                    .putExtra("mode", mode.name()).putStringArrayListExtra("place_fields", names);
        }
    }
}
