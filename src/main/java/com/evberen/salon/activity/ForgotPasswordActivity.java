/*
 * Collects an email address, validates it, and posts it as a "forgot_password" request. The flow
 * is: the reset button runs isValid, and on success resetPasswordRequest shows the progress
 * overlay and posts {"email": ...} to AppConstants.BASE_URL with this activity as the callback.
 * Either callback hides the overlay. On success the activity shows any "errormessage" from the
 * response and closes; on error it stays open and shows the message. The progress layout is looked
 * up on first show, so hideProgressLayout relies on showProgressLayout having run before it.
 */
package com.evberen.salon.activity;

import com.evberen.salon.utility.AppConstants;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {

    private EditText txtEmail;
    private Button btnReset;
    private RelativeLayout layoutProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_forgot_password);
        initialize();
    }

    private void initialize() {
        txtEmail = findViewById(R.id.txtEmail);
        // The field starts empty on every creation of the activity.
        txtEmail.setText("");
        btnReset = findViewById(R.id.btnReset);

        btnReset.setOnClickListener(view -> {
            if (isValid())
                resetPasswordRequest();
        });
    }

    /**
     * The two checks are exclusive: empty input gets "Please enter email", and non-empty input
     * that fails Validations.isValidEmail gets "Please enter valid email". For example, "abc"
     * fails only the second check.
     */
    private boolean isValid() {
        boolean valid = true;

        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            txtEmail.setError("Please enter email");
            valid = false;
        }

        if (!Validations.isTextViewEmpty(txtEmail.getText())) {
            if(!Validations.isValidEmail(txtEmail.getText().toString()))
            {
                txtEmail.setError("Please enter valid email");
                valid = false;
            }
        }
        return valid;
    }

    private void resetPasswordRequest() {
        showProgressLayout();
        // The server receives the raw text of the field; it is not trimmed.
        Map<String, String> mParam = new HashMap<>();
        mParam.put("email", txtEmail.getText().toString());

        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(this, AppConstants.BASE_URL, mParam, this, "forgot_password");
    }

    @Override
    public void onSuccess(JsonObject result, String requestCode) {
        hideProgressLayout();

        if(result.has("errormessage")) {
            Utility.showToast(this, result.get("errormessage").getAsString());
        }
        finish();
    }

    @Override
    public void onError(boolean isNetworkError, String requestCode, String message) {
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(this, message);
        }
    }

    /**
     * Binds layoutProgressBar here, which is why this must run before hideProgressLayout.
     */
    private void showProgressLayout() {
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
