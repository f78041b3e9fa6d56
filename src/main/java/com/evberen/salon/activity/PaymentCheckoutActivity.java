/*
 * A thin host that copies the booking, service, category and duration extras from its launching
 * intent into a PaymentCheckoutFragment placed in R.id.mainFragment, which does the checkout work.
 */
package com.evberen.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evberen.salon.R;
import com.evberen.salon.fragment.PaymentCheckoutFragment;

public class PaymentCheckoutActivity extends AppCompatActivity {

    private String bookingId = "", serviceId = "", categoryId = "", duration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_checkout);

        bookingId = getIntent().getStringExtra("bookingId");
        serviceId = getIntent().getStringExtra("serviceId");
        categoryId = getIntent().getStringExtra("categoryId");
        duration = getIntent().getStringExtra("duration");
        // newInstance takes categoryId before serviceId, so its argument order differs from the
        // order in which the extras are read.
        loadFragment(PaymentCheckoutFragment.newInstance(bookingId, categoryId, serviceId, duration));

    }

    /**
     * Replaces whatever occupies mainFragment. It returns false without a transaction when given
     * null, and onCreate ignores the result.
     */
    private boolean loadFragment(Fragment fragment) {

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, fragment, "").commit();
            return true;
        }
        return false;
    }

}
