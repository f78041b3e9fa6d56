/*
 * Collects a name, email, password, mobile number, country code and the device's last known
 * location, and posts them as a registration request. initialize wires the views and fills the
 * country picker, either from the list cached in ApplicationData or from a server request. It then
 * starts the location permission flow through SignUpActivityPermissionsDispatcher, which calls
 * back into getLocation or into the rationale and denial methods. Both network requests answer
 * through onSuccess and onError, which tell them apart by the request tag. Registration is sent
 * only after isValid passes, and that requires a location fix to have arrived first.
 */
package com.evberen.salon.activity;

import com.evberen.salon.utility.AppConstants;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.evberen.salon.R;
import com.evberen.salon.bean.CountryCodeBean;
import com.evberen.salon.dialog.FullScreenDialog;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

import static com.evberen.salon.utility.Utility.showToast;
import static com.evberen.salon.utility.Validations.isTextViewEmpty;
import static com.evberen.salon.utility.Validations.isValidEmail;
import static com.evberen.salon.utility.Validations.isValidMobileNumber;
import static com.evberen.salon.utility.Validations.isValidPassword;

public class SignUpActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Tags passed with each request and echoed back to onSuccess and onError, so one callback pair
     * serves both calls.
     */
    private static final String REGISTER_REQUEST = "register";
    private static final String COUNTRY_CODE_REQUEST = "country_code_list";
    private EditText txtEmail, txtName, txtPassword, txtMobileNumber;
    private Button btnSignUp;
    private LinearLayout btnSignIn;
    private CountryCodePicker countryCodePicker;
    private RelativeLayout layoutProgressBar;
    /**
     * Comma-joined country name codes given to the picker as its country list, built in onSuccess
     * or copied from the cache.
     */
    private String countryCodes;
    /**
     * The fetched country entries; registerRequest searches them for the id of the picker's
     * selected code.
     */
    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Stays null until getLastLocation reports a non-null location. isValid refuses to register
     * while it is null, which is what lets registerRequest read it without a check.
     */
    private Location currentLocation;
    private TextView lblTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and the full-screen flag hides the
        // status bar on this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_up);

        initialize();
    }

    private void initialize() {

        btnSignIn = findViewById(R.id.btnSignIn);
        btnSignUp = findViewById(R.id.btnSignUp);
        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        lblTerms = findViewById(R.id.lblTerms);
        // Turns the terms label into two tappable links.
        singleTextView(lblTerms);

        countryCodeListRequest();

        btnSignIn.setOnClickListener(v -> {
            startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
            // Finishing removes the sign-up screen, so pressing Back on the login screen does not
            // return here.
            finish();
        });

        btnSignUp.setOnClickListener(v -> {
            if (isValid()) {
                registerRequest();
            }
        });

        // getLocation runs at once when permission is already granted, or later from
        // onRequestPermissionsResult after the user allows it.
        SignUpActivityPermissionsDispatcher.getLocationWithPermissionCheck(SignUpActivity.this);
    }

    private void getCurrentLocation() {
        // Last known location; skipped when neither location permission is granted
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            // Below API 23 there are no runtime checks, so that branch always fetches. The success
            // listener is tied to this activity, so Play services drops it when the activity
            // stops. A null result, meaning no cached fix, leaves currentLocation unchanged.
            fusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, location -> {
                        if (location != null) {
                            currentLocation = location;
                            // Also stored in ApplicationData so other screens can read the same
                            // fix.
                            ApplicationData.currentLocation = currentLocation;
                            AppDebugLog.print("currentLocation : " + currentLocation);
                        }
                    });
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so each invalid field shows its
     * own error at once; any failure clears flag.
     */
    private boolean isValid() {

        boolean flag = true;

        // The two email checks exclude each other: a non-empty address can get the format error,
        // and an empty one gets the required error.
        if (!isTextViewEmpty(txtEmail.getText()) && !isValidEmail(txtEmail.getText().toString())) {
            txtEmail.setError("Please enter valid email");
            flag = false;
        }
        if (isTextViewEmpty(txtEmail.getText())) {
            txtEmail.setError("Please enter email");
            flag = false;
        }
        if (isTextViewEmpty(txtName.getText())) {
            txtName.setError("Please enter name");
            flag = false;
        }
        if (isTextViewEmpty(txtPassword.getText())) {
            txtPassword.setError("Please enter password");
            flag = false;
        }
        // An empty password fails this check too, so for empty input this message replaces "Please
        // enter password".
        if (!isValidPassword(txtPassword.getText())) {
            txtPassword.setError("Please enter at least 6 character password.");
            flag = false;
        }
        if (isTextViewEmpty(txtMobileNumber.getText())) {
            txtMobileNumber.setError("Please enter mobile number");
            flag = false;
        } else if (!isValidMobileNumber(txtMobileNumber.getText())) {
            txtMobileNumber.setError("Please enter mobile number between 7-13 character");
            flag = false;
        }

        // Location has no field to mark, so a toast is shown instead. Sign-up stays blocked until
        // the location callback has stored a fix.
        if (currentLocation == null) {
            showToast(this, "Current location not getting");
            flag = false;
        }
        return flag;
    }

    private void countryCodeListRequest() {

        ApplicationData applicationData = ApplicationData.getSharedInstance();

        // The cache is used only when both the list and the joined string are non-empty. Otherwise
        // the list is fetched, and onSuccess fills both the picker and the cache.
        if (applicationData.getCountryCodeList().size() > 0 &&
                applicationData.getCountryCodes().length() > 0) {
            countryCodeList = applicationData.getCountryCodeList();
            countryCodes = applicationData.getCountryCodes();
            countryCodePicker.setCustomMasterCountries(countryCodes);
            countryCodePicker.setDefaultCountryUsingNameCode(AppConstants.DEFAUT_COUNTRY_CODE);
        } else {
            showProgressLayout();

            new ApiRequestResponse().postRequest(this, AppConstants.GET_COUNTRY_CODE_LIST, null, SignUpActivity.this, COUNTRY_CODE_REQUEST);
        }
    }

    private void registerRequest() {

        showProgressLayout();
        // Falls back to the default country id when no fetched code matches the picker's
        // selection or the list is empty.
        String countryCodeId = AppConstants.DEFAULT_COUNTRY_CODE_ID;

        // The loop has no break, so if several entries share a code the last one's id wins. The
        // comparison ignores case; for example, an entry "in" matches the selected "IN".
        for (CountryCodeBean code : countryCodeList) {
            if (code.getCountryCode().equalsIgnoreCase(countryCodePicker.getSelectedCountryNameCode())) {
                countryCodeId = code.getId();
                AppDebugLog.print("countryCode Id : " + countryCodeId);
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("username", txtName.getText().toString());
        params.put("mobile", txtMobileNumber.getText().toString());
        // Longitude and latitude are sent as decimal strings taken from the stored fix.
        params.put("KeyLong", String.valueOf(currentLocation.getLongitude()));
        params.put("KeyLat", String.valueOf(currentLocation.getLatitude()));
        params.put("mobile_country_code", countryCodeId);
        params.put("email", txtEmail.getText().toString());
        params.put("password", txtPassword.getText().toString());

        new ApiRequestResponse().postRequest(this, AppConstants.REGISTER, params, SignUpActivity.this, REGISTER_REQUEST);
    }

    @Override
    public void onSuccess(JsonObject responseObject, String requestType) {

        // The overlay is hidden first for either request type, since each request path showed it
        // before posting.
        hideProgressLayout();

        if (requestType.equalsIgnoreCase(COUNTRY_CODE_REQUEST)) {
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            Type listType = new TypeToken<List<CountryCodeBean>>() {
            }.getType();
            // The "user_data" array is parsed into the CountryCodeBean list, which replaces the
            // previous list.
            countryCodeList = gson.fromJson((responseObject.getAsJsonArray("user_data")), listType);

            countryCodes = "";

            // Joins the codes with commas and no spaces. For example, codes "IN", "US" and "AE"
            // give "IN,US,AE", and an empty array gives "".
            for (CountryCodeBean bean : countryCodeList) {
                if (countryCodes.length() == 0)
                    countryCodes = bean.getCountryCode();
                else
                    countryCodes = countryCodes + "," + bean.getCountryCode();
            }

            ApplicationData applicationData = ApplicationData.getSharedInstance();
            // Cached so a later countryCodeListRequest can skip the network call.
            applicationData.setCountryCodeList(countryCodeList);
            applicationData.setCountryCodes(countryCodes);

            countryCodePicker.setCustomMasterCountries(countryCodes);
            // The default country is applied after the picker's country list has been replaced.
            countryCodePicker.setDefaultCountryUsingNameCode(AppConstants.DEFAUT_COUNTRY_CODE);
        } else {
            // Every successful registration response leads to the login screen. An "errormessage"
            // field, when present, is shown as a toast first.
            if (responseObject.has("errormessage"))
                showToast(SignUpActivity.this, responseObject.get("errormessage").getAsString());

            startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onError(boolean error, String requestType, String errorMessage) {

        hideProgressLayout();

        // An empty message produces no toast, and the user stays on the form to try again.
        if (!errorMessage.isEmpty())
            showToast(SignUpActivity.this, errorMessage);
    }

    /**
     * The entry point the dispatcher calls once location permission is granted, so it must stay
     * visible to the dispatcher's package.
     */
    public void getLocation() {
        getCurrentLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           @NonNull int[] grantResults) {
        // The system's answer arrives here, and the dispatcher matches the request code and
        // chooses between getLocation and the denial methods.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to the dispatcher
        SignUpActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when a rationale should be shown. "Allow" issues the permission
     * request again through request.proceed, and "Deny" reports a denial through request.cancel.
     */
    void showRationaleForLocation(PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("Message")
                .setPositiveButton("Allow", (dialog, button) -> request.proceed())
                .setNegativeButton("Deny", (dialog, button) -> request.cancel())
                .show();
    }

    /**
     * Shown when the user denied the request but can still be asked again later.
     */
    void showDeniedForLocation() {
        Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the user has chosen not to be asked again.
     */
    void showNeverAskForLocation() {
        Toast.makeText(this, "Never ask again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Span ranges are counted back from the current end. After the first append, the last 20
     * characters are "Terms and Conditions". After " and Privacy Policy." is appended, the last 15
     * are "Privacy Policy." including the period. Changing either text means changing these
     * counts.
     */
    private void singleTextView(TextView txt) {

        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        spanTxt.append("By submitting the request, you accept our\n Terms and Conditions");
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                openCMSDataDialog("Terms and Conditions");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(SignUpActivity.this, R.color.light_blue));
                ds.setUnderlineText(false);
            }
        }, spanTxt.length() - 20, spanTxt.length(), 0);
        spanTxt.append(" and Privacy Policy.");
        // Appending an empty string leaves the length unchanged, so the second span still ends at
        // the period.
        spanTxt.append("");
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                openCMSDataDialog("Privacy Policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(SignUpActivity.this, R.color.light_blue));
                ds.setUnderlineText(false);
            }
        }, spanTxt.length() - 15, spanTxt.length(), 0);
        // LinkMovementMethod is what delivers taps on a ClickableSpan to onClick. The transparent
        // highlight hides the background that a tap would otherwise show.
        txt.setMovementMethod(LinkMovementMethod.getInstance());
        txt.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
        txt.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    private void openCMSDataDialog(String title) {
        // Both links open the same dialog, told apart by the title.
        FullScreenDialog dialog = FullScreenDialog.newInstance(title);
        dialog.show(getSupportFragmentManager().beginTransaction(), "fragment_cms");
    }

    private void showProgressLayout() {
        // The overlay is looked up here rather than in initialize, so hideProgressLayout works
        // only after this has run once. Each request path calls this before posting.
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
