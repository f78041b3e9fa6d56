/*
 * Inflates the booking layout and fills its mainFragment container with a booking fragment built
 * from the string extras of the intent that started it.
 */
package com.evberen.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evberen.salon.R;
import com.evberen.salon.fragment.MakeBookingFragment;

/**
 * Hosts the booking fragment for the cart's services, passing the three cart extras on.
 */
public class MakeBookingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_booking);

        // Each extra is read as a string, so a missing one reaches the fragment as null; replace
        // drops any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment,
                MakeBookingFragment.newInstance(getIntent().getStringExtra("serviceId"),
                        getIntent().getStringExtra("categoryId"), getIntent().getStringExtra("duration")), "").commit();
    }
}
