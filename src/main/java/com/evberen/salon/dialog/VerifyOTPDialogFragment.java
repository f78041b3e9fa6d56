/*
 * Verifies the one-time code sent to a user's mobile number, and offers a panel to have the code
 * sent to an email address instead. Each button posts one of three requests tagged with the
 * REQUEST_ constants and shows a progress overlay first. onSuccess then switches on the tag that
 * comes back. A resend or an email request clears the code box and restarts the one-minute resend
 * countdown. A verify closes the dialog and moves on to the dashboard or to sign-up. The countdown
 * keeps the resend link hidden until TimerTextView calls timeFinished.
 */
package com.evberen.salon.dialog;

import com.evberen.salon.utility.AppConstants;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.mukesh.OtpView;
import com.evberen.salon.R;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.activity.SignUpActivity;
import com.evberen.salon.customview.TimerTextView;
import com.evberen.salon.interfaces.TimeCompletedListner;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import java.util.HashMap;
import java.util.Map;

public class VerifyOTPDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks, TimeCompletedListner {
    private final static String REQUEST_OTP_ON_EMAIL = "request_otp_on_email";
    private final static String REQUEST_RESEND_OTP = "resend_otp";
    private final static String REQUEST_VERIFY_OTP = "verify_otp";
    private String countryCode = "";
    private String mobileNumber = "";
    /**
     * Holds the "userId" argument, which every request sends as "user_id".
     */
    private String lastId = "";
    private String action = "";
    private View view;
    private RelativeLayout layoutProgressBar;

    private OtpView otpView;
    private ImageView btnChangeMobileNumber;
    private Button btnVerify;
    private Button btnVerifyCancel;
    private TimerTextView timerTextView;
    private TextView btnResend;
    private TextView lblVerifyNumber;

    private TextView btnGetOtpOnEmail;

    private LinearLayout layoutGetOTPOnEmail;
    private LinearLayout layoutOTP;

    private Button btnGetOTP, btnEmailCancel;

    private EditText etEmailID;
    private Dialog dialog;
    /**
     * Read from the arguments; it decides whether a verified user is logged in at once or sent to
     * sign-up.
     */
    private boolean isEmailAvailable;

    public VerifyOTPDialogFragment() {
    }

    /**
     * Every value, the boolean included, is stored with putSerializable, and onCreateView casts
     * each one back. "userId" ends up in lastId.
     */
    public static VerifyOTPDialogFragment newInstance(String userId, String ccode, String MobileNo, String action, boolean isEmailAvailable) {
        VerifyOTPDialogFragment frag = new VerifyOTPDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("userId", userId);
        args.putSerializable("mobileNumber", MobileNo);
        args.putSerializable("ccode", ccode);
        args.putSerializable("action", action);
        args.putSerializable("isEmailAvailable", isEmailAvailable);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_verify_otp, container, false);
        btnVerify = view.findViewById(R.id.btnVerify);
        btnChangeMobileNumber = view.findViewById(R.id.btnChangeMobileNumber);
        btnVerifyCancel = view.findViewById(R.id.btnVerifyCancel);
        otpView = view.findViewById(R.id.otpView);
        lblVerifyNumber = view.findViewById(R.id.lblVerifyNumber);
        layoutGetOTPOnEmail = view.findViewById(R.id.layoutGetOTPOnEmail);
        layoutOTP = view.findViewById(R.id.layoutOTP);
        btnGetOtpOnEmail = view.findViewById(R.id.btnGetOtpOnEmail);
        btnGetOTP = view.findViewById(R.id.btnGetOTP);
        etEmailID = view.findViewById(R.id.etEmailID);
        btnEmailCancel = view.findViewById(R.id.btnEmailCancel);
        timerTextView = view.findViewById(R.id.timerTextView);
        btnResend = view.findViewById(R.id.btnResend);


        Bundle arguments = getArguments();
        // Arguments are read only when a mobile number was stored; otherwise the fields keep their
        // empty defaults.
        if (arguments != null && arguments.getSerializable("mobileNumber") != null) {
            lastId = (String) arguments.getSerializable("userId");
            mobileNumber = (String) arguments.getSerializable("mobileNumber");
            countryCode = (String) arguments.getSerializable("ccode");
            action = (String) arguments.getSerializable("action");
            // The stored Boolean is unboxed, so the flag must be present whenever the mobile
            // number is.
            isEmailAvailable = (Boolean) arguments.getSerializable("isEmailAvailable");
            lblVerifyNumber.setText(String.format(getString(R.string.lbl_verify_otp_dialog),
                    countryCode + "-" + mobileNumber));
            otpView.requestFocus();
        }

        // The countdown starts as soon as the view is built, so resend stays hidden for the first
        // minute.
        setTimerInTextView();
        btnResend.setOnClickListener(v -> {
            // Any text in the email field sends the resend to email. After a code was requested by
            // email, resend keeps going there until the email cancel button clears the field.
            if (!TextUtils.isEmpty(etEmailID.getText())) {
                getOtpOnEmail();
            } else {
                Map<String, String> obj = new HashMap<>();
                obj.put("user_id", lastId);
                obj.put("mobile", mobileNumber);
                obj.put("mobile_country_code", countryCode);

                resendOTPRequest(obj);
            }
        });


        btnVerify.setOnClickListener(view -> {
            // At least four characters are required. A shorter code only shows a toast and sends
            // nothing.
            if (otpView.getText().toString().length() > 3) {
                Utility.hideKeyboard(getActivity());
                Map<String, String> obj = new HashMap<>();
                obj.put("verify_otp", otpView.getText().toString());
                obj.put("user_id", lastId);
                verifyOtpRequest(obj);
            } else {
                Utility.showToast(getActivity(), "Please enter Valid OTP sent on your mobile number");
            }
        });


        // dialog is assigned in onCreateDialog before any click can happen. This button and the
        // cancel button both simply close the dialog.
        btnChangeMobileNumber.setOnClickListener(v -> dialog.dismiss());


        btnVerifyCancel.setOnClickListener(v -> dialog.dismiss());


        // Swaps the code panel for the email panel; nothing is sent until btnGetOTP is pressed.
        btnGetOtpOnEmail.setOnClickListener(v -> {
            layoutOTP.setVisibility(View.GONE);
            layoutGetOTPOnEmail.setVisibility(View.VISIBLE);
        });

        btnGetOTP.setOnClickListener(v -> {

            // Empty or invalid input marks the field with an error and sends no request.
            if (TextUtils.isEmpty(etEmailID.getText()) || !Validations.isValidEmail(etEmailID.getText().toString())) {
                etEmailID.setError("Please enter valid email");
            } else {
                getOtpOnEmail();
            }

        });

        btnEmailCancel.setOnClickListener(v -> {
            // Clearing the field matters, because resend and the routing after verification both
            // check whether it is empty.
            etEmailID.setText("");
            layoutOTP.setVisibility(View.VISIBLE);
            layoutGetOTPOnEmail.setVisibility(View.GONE);
        });
        return view;
    }

    private void getOtpOnEmail() {
        // The address is sent as typed; the check on it happens in the btnGetOTP handler.
        showProgressLayout();
        Map<String, String> obj = new HashMap<>();
        obj.put("email", etEmailID.getText().toString());
        obj.put("user_id", lastId);
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.VERIFY_EMAIL,
                obj, this, REQUEST_OTP_ON_EMAIL);
    }

    private void verifyOtpRequest(Map<String, String> obj) {
        showProgressLayout();
        // Posts the typed code and the user id; the reply arrives in onSuccess under
        // REQUEST_VERIFY_OTP.
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.VERIFY_OTP, obj, this, REQUEST_VERIFY_OTP);
    }

    private void resendOTPRequest(Map<String, String> obj) {
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.RESEND_OTP, obj, this, REQUEST_RESEND_OTP);
    }

    @Override
    public void onStart() {
        super.onStart();

        dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        //Remove title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onSuccess(JsonObject json, String requestFrom) {
        hideProgressLayout();
        switch (requestFrom) {
            case REQUEST_VERIFY_OTP:
                // The server's message is shown only when the response has one.
                if (json.has("errormessage"))
                    Utility.showToast(getActivity(), json.get("errormessage").getAsString());

                if (dialog != null)
                    dialog.dismiss();

                // If an email is on record, only the "Login" action (in any letter case) stores
                // the session and opens the dashboard; any other action just closes the dialog.
                // Without an email, sign-up opens with the user id and the trimmed address typed
                // here, or "" if none was typed.
                if (isEmailAvailable) {
                    if (action.equalsIgnoreCase("Login")) {
                        SessionManager sm = new SessionManager(getActivity());
                        sm.setUserData("User_id", lastId);
                        // Stored without the dash used in the label, so "44" and "7000000000"
                        // become "447000000000".
                        sm.setUserData("mobile_number", countryCode + mobileNumber);
                        sm.setIsLoggedIn(true);
                        Intent intentLoginActivity = new Intent(getActivity(), DashBoardActivity.class);
                        startActivity(intentLoginActivity);
                    }
                } else {
                    if (TextUtils.isEmpty(etEmailID.getText().toString())) {
                        Intent signUpOldActivityActivityIntent = new Intent(getActivity(), SignUpActivity.class);
                        signUpOldActivityActivityIntent.putExtra("email", "");
                        signUpOldActivityActivityIntent.putExtra("user_id", lastId);
                        startActivity(signUpOldActivityActivityIntent);
                    } else {
                        Intent signUpOldActivityActivityIntent = new Intent(getActivity(), SignUpActivity.class);
                        signUpOldActivityActivityIntent.putExtra("email", etEmailID.getText().toString().trim());
                        signUpOldActivityActivityIntent.putExtra("user_id", lastId);
                        startActivity(signUpOldActivityActivityIntent);
                    }

                }
                break;
            case REQUEST_RESEND_OTP:
                if (json.has("errormessage"))
                    Utility.showToast(getActivity(), json.get("errormessage").getAsString());

                // Clears the old entry and restarts the one-minute countdown for the new code.
                otpView.setText("");
                setTimerInTextView();
                break;
            case REQUEST_OTP_ON_EMAIL:

                if (json.has("errormessage"))
                    Utility.showToast(getActivity(), json.get("errormessage").getAsString());

                otpView.setText("");
                // Returns to the code panel so the emailed code can be typed. The email text is
                // kept, so resend keeps going to email.
                layoutOTP.setVisibility(View.VISIBLE);
                layoutGetOTPOnEmail.setVisibility(View.GONE);
                setTimerInTextView();

                break;
        }

    }

    private void setTimerInTextView() {
        btnResend.setVisibility(View.GONE);
        timerTextView.setVisibility(View.VISIBLE);
        // The end time is an absolute clock value one minute ahead: at 1,000,000 ms the end is
        // 1,060,000 ms. Registering this fragment makes TimerTextView call timeFinished when that
        // time is reached.
        long millis = System.currentTimeMillis();
        long ONE_MINUTE = 60000;
        millis += ONE_MINUTE;
        timerTextView.setEndTime(millis);
        timerTextView.setListener(this);
    }

    @Override
    public void timeFinished() {

        // Shows resend once the countdown ends; setTimerInTextView hides it again on the next
        // start.
        btnResend.setVisibility(View.VISIBLE);
        timerTextView.setVisibility(View.GONE);
    }


    @Override
    public void onError(boolean isStopLoading, String requestFrom, String code) {
        hideProgressLayout();
        // An empty code just hides the overlay, and the panels and countdown are left as they
        // were.
        if (!code.isEmpty())
            Utility.showToast(getActivity(), code);
    }

    private void showProgressLayout() {
        // The overlay is looked up on each call, which is also what makes it available to
        // hideProgressLayout.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        if (layoutProgressBar != null)
            layoutProgressBar.setVisibility(View.GONE);
    }

}
