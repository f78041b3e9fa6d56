package com.evberen.salon.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that opens its entries in a dialog headed by its title.
 */
public class CustomSearchableSpinner extends AppCompatSpinner {

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        // MODE_DIALOG opens the entries in a dialog, and setPrompt gives that dialog its title.
        super(context, attrs, androidx.appcompat.R.attr.spinnerStyle, android.widget.Spinner.MODE_DIALOG);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }
}
