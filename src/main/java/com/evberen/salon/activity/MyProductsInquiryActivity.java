/*
 * Inflates the inquiry layout and places a product inquiry fragment into its mainFragment
 * container; this screen reads nothing from its intent.
 */
package com.evberen.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evberen.salon.R;
import com.evberen.salon.fragment.MyProductsInquiryFragment;

/**
 * Hosts the list of the user's product inquiries.
 */
public class MyProductsInquiryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_products_inquiry);

        // Both factory arguments are empty strings, so the fragment gets no values from this host.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment,
                MyProductsInquiryFragment.newInstance("", ""), "").commit();
    }
}
