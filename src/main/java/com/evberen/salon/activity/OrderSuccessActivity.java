/*
 * Shows a success message naming the booking date from the intent. On OK or back, it restarts the
 * dashboard as the root of a new task and closes itself.
 */
package com.evberen.salon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evberen.salon.R;

/**
 * Tells the user the booking is placed for its date and leads back to the dashboard.
 */
public class OrderSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success);

        TextView lblSuccessMessage = findViewById(R.id.lblSuccessMessage);
        // A missing bookingDate extra is joined into the text as the word null.
        lblSuccessMessage.setText("Your booking for " + getIntent().getStringExtra("bookingDate") + " is placed successfully.");

        Button btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so back from the dashboard
        // cannot return to the booking screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
