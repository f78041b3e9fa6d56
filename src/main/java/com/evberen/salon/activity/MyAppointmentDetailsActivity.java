/*
 * Inflates the appointment details layout and puts into its mainFragment container a details
 * fragment built from the extras of the intent that started it.
 */
package com.evberen.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evberen.salon.R;
import com.evberen.salon.fragment.MyAppoinmentDetailsFragment;

/**
 * Hosts the details of one appointment, passing the id and fromHistory extras on.
 */
public class MyAppointmentDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointment_details);

        // fromHistory is false when the launcher did not set it, while a missing id reaches the
        // fragment as null.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment,
                MyAppoinmentDetailsFragment.newInstance(getIntent().getStringExtra("id"),
                        getIntent().getBooleanExtra("fromHistory", false)), "").commit();
    }
}
