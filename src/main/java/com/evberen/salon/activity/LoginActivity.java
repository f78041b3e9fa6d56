/*
 * Handles sign-in in three ways: a mobile number with a country code, Google, and Facebook. A skip
 * button goes straight to DashBoardActivity. A mobile login posts to AppConstants.LOGIN, and its
 * reply opens VerifyOTPDialogFragment. Google and Facebook both end in submitSocialData, which
 * posts to AppConstants.SOCIAL_LOGIN; its reply marks the session logged in and opens the
 * dashboard. Responses come back through onSuccess and onError, routed by the request-code string.
 * onActivityResult feeds both the Facebook CallbackManager and the Google result handler, so both
 * sign-in flows depend on it.
 */
package com.evberen.salon.activity;

import com.evberen.salon.utility.AppConstants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.evberen.salon.R;
import com.evberen.salon.bean.UserBean;
import com.evberen.salon.dialog.VerifyOTPDialogFragment;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {

    private EditText txtMobileNumber;
    private Button btnLogin;
    private Button btnSkip;
    private RelativeLayout layoutProgressBar;

    //Facebook Integration
    private LoginButton btnFacebookLogin;
    /**
     * Visible image that triggers the hidden Facebook LoginButton held in btnFacebookLogin.
     */
    private ImageView btnLoginFacebook;
    /**
     * Receives the Facebook login result once onActivityResult forwards it, and delivers it to the
     * callback registered in facebookSignIn.
     */
    private CallbackManager callbackManager;
    private static final String EMAIL = "email";

    //Google Integration
    private ImageView btnLoginGoogle;
    private GoogleSignInClient mGoogleSignInClient;

    private SessionManager session;
    /**
     * Both request-code strings are constants, so they can serve as case labels in onSuccess and
     * tell the two POST replies apart.
     */
    private final String REQUEST_LOGIN = "login";
    private final String REQUEST_SOCIAL_LOGIN = "REQUEST_SOCIAL_LOGIN";
    private CountryCodePicker countryCodePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        session = new SessionManager(this);

        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // The manager must exist before any activity result arrives, because onActivityResult
        // calls it unconditionally.
        callbackManager = CallbackManager.Factory.create();

        initialize();
    }

    private void initialize() {
        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        btnLogin = findViewById(R.id.btnLogin);
        btnLoginFacebook = findViewById(R.id.btnLoginFacebook);
        btnFacebookLogin = findViewById(R.id.btnFacebookLogin);
        btnLoginGoogle = findViewById(R.id.btnLoginGoogle);
        btnSkip = findViewById(R.id.btnSkip);
        countryCodePicker = findViewById(R.id.countryCodePicker);

        btnLogin.setOnClickListener(view -> {
            if (isValid())
                loginRequest();
        });

        btnSkip.setOnClickListener(view -> {

            // Skipping opens the dashboard without saving any user data and removes this screen
            // from the back stack.
            startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
            finish();
        });

        btnLoginGoogle.setOnClickListener(view -> {
            // Signing out first clears any cached Google account before a new sign-in intent
            // starts.
            mGoogleSignInClient.signOut();

            googleSignIn();
        });

        btnLoginFacebook.setOnClickListener(view -> {

            // Logging out and then clicking the hidden LoginButton starts a fresh Facebook login
            // that asks for the "email" permission. facebookSignIn then registers the callback
            // that receives the result.
            LoginManager.getInstance().logOut();

            btnFacebookLogin.setPermissions(Arrays.asList(EMAIL));

            btnFacebookLogin.performClick();

            facebookSignIn();
        });
    }

    private void facebookSignIn() {
        showProgressLayout();

        // The callback only receives a result after onActivityResult passes data to
        // callbackManager. onCancel and onError hide the overlay; onSuccess leaves it visible for
        // the Graph request and the social-login POST.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // onSuccess acts only when the SDK's current token is non-null and unexpired;
                // otherwise nothing further happens.
                boolean isLoggedIn = (accessToken != null && !accessToken.isExpired());
                if (isLoggedIn) {
                    getUserDetailsFromFacebook(loginResult);
                }
            }

            @Override
            public void onCancel() {
                hideProgressLayout();
                AppDebugLog.print("onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                hideProgressLayout();
                AppDebugLog.print("onError");
                AppDebugLog.print("onError : " + exception.getMessage());
            }
        });
    }

    private void googleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // RC_SIGN_IN marks this result so onActivityResult can route it to handleSignInResult.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private final int RC_SIGN_IN = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook manager first, whatever its request code; only code
        // 100 is then handled as Google's.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * A task that is already successful is used at once. Otherwise a listener waits for
     * completion, and getResult(ApiException.class) either returns the account or throws, which
     * leads to a failure toast and no POST.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        if (completedTask.isSuccessful()) {
            GoogleSignInAccount account = completedTask.getResult();
            updateUI(account);
        } else {
            showProgressLayout();
            completedTask.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    try {
                        hideProgressLayout();
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        updateUI(account);
                    } catch (ApiException e) {
                        // The ApiException status code indicates the detailed failure reason.
                        AppDebugLog.print("google sign in error :" + e.getStatusCode());
                        Utility.showToast(LoginActivity.this, "Google sign in failed, please try again");
                    }
                }
            });
        }
    }

    private void updateUI(GoogleSignInAccount account) {

        // Google sign-in sends its account id as g_id, with fb_id and dob left empty.
        submitSocialData("", account.getEmail(), account.getDisplayName(), "", account.getId());
    }

    public void showVerifyOTPDialog(String userId, String countryCode, String mobile, String action, boolean isEmailAvailable) {
        VerifyOTPDialogFragment verifyOTPDialogFragment = new VerifyOTPDialogFragment();
        verifyOTPDialogFragment = VerifyOTPDialogFragment.newInstance(userId, countryCode, mobile, action, isEmailAvailable);
        // Not cancelable, so the user has to complete the dialog's own flow rather than dismiss
        // it.
        verifyOTPDialogFragment.setCancelable(false);
        verifyOTPDialogFragment.show(getSupportFragmentManager(), "dialog_login");
    }

    /**
     * All three checks run, so several errors can show at once. With a trimmed mobile number,
     * "12345" is too short (under 7). "5000000" has length 7 but contains "000000", so it is
     * rejected. "5551234" passes. An empty country code only raises a toast.
     */
    private boolean isValid() {
        boolean valid = true;

        String selectedCountryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
        String mobile = txtMobileNumber.getText().toString().trim();

        if (TextUtils.isEmpty(selectedCountryCode)) {

            Toast.makeText(LoginActivity.this, "Please select mobile country code", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if (TextUtils.isEmpty(mobile)) {
            txtMobileNumber.setError("Please enter mobile number");
            valid = false;
        } else if (mobile.length() < 7) {
            txtMobileNumber.setError("Please enter valid mobile number");
            valid = false;
        }

        if(!TextUtils.isEmpty(mobile) && mobile.length()>6){
            if(mobile.contains("000000"))
            {
                txtMobileNumber.setError("Please enter valid mobile number");
                valid = false;
            }
        }



        return valid;
    }

    private void loginRequest() {
        Utility.hideKeyboard(LoginActivity.this);
        showProgressLayout();
        Map<String, String> mParam = new HashMap<>();
        // The country code is sent with its leading plus, for example "+91", as the picker returns
        // it.
        mParam.put("country_code", countryCodePicker.getSelectedCountryCodeWithPlus());
        mParam.put("mobile", txtMobileNumber.getText().toString());
        // The FCM id from the session goes with the login so the server can link the device.
        mParam.put("android_device_id", session.getFCMID());

        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        // REQUEST_LOGIN ("login") is the request code that onSuccess switches on.
        apiRequestResponse.postRequest(LoginActivity.this, AppConstants.LOGIN, mParam, this, REQUEST_LOGIN);
    }


    /**
     * Asks the Graph "me" endpoint for id, name, email and birthday. Missing optional fields, or a
     * JSONException part-way through, leave "" in their place. The POST is sent only if a
     * non-empty id was read.
     */
    protected void getUserDetailsFromFacebook(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                (object, response) -> {

                    AppDebugLog.print("loginResult resp" + object);
                    if (null != object && object.has("id")) {
                        String email = "", name = "", bDate = "", facebook_id = "";
                        try {

                            facebook_id = object.getString("id");
                            if (object.has("email"))
                                email = object.getString("email");
                            if (object.has("name"))
                                name = object.getString("name");
                            if (object.has("birthday"))
                                bDate = object.getString("birthday");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (facebook_id.length() > 0) {
                            submitSocialData(facebook_id, email, name, bDate, "");
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Every caller fills one of fb_id or g_id with the provider's id and passes "" for the other,
     * so the server always gets all six keys.
     */
    private void submitSocialData(String facebookId, String email, String name, String dob, String googleId) {

        showProgressLayout();
        AppDebugLog.print("Social Done : facebook_id :" + facebookId + "\n Name : " + name + "\n Eame : " + email + "\n g_id : " + googleId);

        Map<String, String> mParam = new HashMap<>();
        mParam.put("fb_id", facebookId);
        mParam.put("g_id", googleId);
        mParam.put("email", email);
        mParam.put("name", name);
        mParam.put("dob", dob);
        mParam.put("android_device_id", session.getFCMID());


        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(this, AppConstants.SOCIAL_LOGIN, mParam, this, REQUEST_SOCIAL_LOGIN);
    }

    /**
     * Looks up the overlay on every call and stores it, so that hideProgressLayout can reach it
     * afterwards.
     */
    private void showProgressLayout() {
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject result, String requestCode) {
        hideProgressLayout();
        // The date pattern applies when Gson maps date fields inside UserBean from "user_data".
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();


        switch (requestCode) {
            case REQUEST_LOGIN:

                UserBean userBean = gson.fromJson(result.getAsJsonObject("user_data"), UserBean.class);

                // The id and mobile are stored only when the id is non-null, but the OTP dialog
                // below is still shown with whatever id was parsed.
                if (userBean.getId() != null) {
                    SessionManager sessionManager = new SessionManager(LoginActivity.this);
                    sessionManager.setUserData("User_id", userBean.getId());
                    sessionManager.setUserData("mobile_number", userBean.getMobile());
                }


                // Missing "is_email_available" defaults to false before it is passed to the OTP
                // dialog.
                boolean isEmailAvilable = false;
                if (result.has("is_email_available")) {
                    isEmailAvilable = result.get("is_email_available").getAsBoolean();
                }

                // The action string comes from the server reply, and the country code and mobile
                // are read again from the views as they are now.
                showVerifyOTPDialog(userBean.getId(), countryCodePicker.getSelectedCountryCodeWithPlus(), txtMobileNumber.getText().toString(), result.get("action").getAsString(), isEmailAvilable);

                // The reply's "errormessage" is shown as a toast even on success.
                Utility.showToast(LoginActivity.this, result.get("errormessage").getAsString());

                break;

            case REQUEST_SOCIAL_LOGIN:
                UserBean socialUser = gson.fromJson(result.getAsJsonObject("user_data"), UserBean.class);
                session.setUserData("User_id", socialUser.getId());
                // Only social login sets the logged-in flag here; mobile login sets it nowhere in
                // this class and leaves the next step to the OTP dialog.
                session.setIsLoggedIn(true);
                startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onError(boolean isNetworkError, String requestCode, String message) {
        // An empty message just hides the overlay, and the user stays on this screen to try again.
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(LoginActivity.this, message);
        }
    }
}
