/*
 * Shows a full-screen splash and requests a token from the server each time the screen resumes,
 * then routes the user onward. A successful response calls closeScreen, which picks the dashboard
 * or the login screen from session state and finishes the splash. A failed request either routes
 * on anyway, when the failure is an internet error, or shows a dialog that cannot be dismissed and
 * sends the user to the app's store listing. Responses arrive through the AppApiRequestCallbacks
 * methods, keyed by the request-type string passed with each request.
 */
package com.evberen.salon.application;

import com.evberen.salon.utility.AppConstants;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.activity.LoginActivity;
import com.evberen.salon.bean.SpinnerDataBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen settings are applied before setContentView, because Android
        // rejects window feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ApplicationData.getSharedInstance();
        session = new SessionManager(this);
    }

    @Override
    protected void onResume() {
        // This runs on the first show and again whenever the user returns, for example from the
        // store after the update dialog, so each return repeats the token request.
        super.onResume();
        getTocken();
    }

    /**
     * Logged-in users and returning guests go to the dashboard; only first-time guests see
     * LoginActivity. finish() removes the splash from the back stack.
     */
    private void closeScreen() {
        Intent intent;
        AppDebugLog.print("isLoggedIn : " + session.isLoggedIn());
        if (session.isLoggedIn()) {
            intent = new Intent(SplashActivity.this, DashBoardActivity.class);
            intent.putExtra("isFromSplash", true);
        } else {
            if (session.isFirstTimeLaunch()) {
                intent = new Intent(SplashActivity.this, LoginActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, DashBoardActivity.class);
            }
        }
        startActivity(intent);
        finish();
    }

    private void startTimer() {
        new CountDownTimer(AppConstants.SPLASH_SCREEN_TIMEOUT, AppConstants.SPLASH_SCREEN_TIMEOUT) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                closeScreen();
            }
        }.start();

    }

    private void getTocken() {
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        String serviceUrl = AppConstants.GET_TOKEN;
        // No parameters are sent. The "get_tocken" tag is what onSuccess and onError receive back
        // to tell this request apart.
        apiRequestResponse.postRequest(this, serviceUrl, null, SplashActivity.this, "get_tocken");
    }

    private void getDropDownData() {
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        String serviceUrl = AppConstants.GET_ALL_DROPDOWN_DATA;
        Map<String, String> params = new HashMap<>();
        params.put("appversion", Utility.getAppVersionName(this));
        apiRequestResponse.postRequest(this, serviceUrl, params, SplashActivity.this, "get_drop_dwon_data");
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String requestType) {
        // Every successful response ends in closeScreen, whatever its request type, so the screen
        // leaves after the first success.
        switch (requestType) {
            case "get_drop_dwon_data":
                // The data is parsed from the nested "user_data" object. If that object is absent,
                // Gson returns null and the shared spinner data is left unchanged.
                SpinnerDataBean spinnerDataBean = new Gson().fromJson(jsonObject.getAsJsonObject("user_data"), SpinnerDataBean.class);
                if (spinnerDataBean != null) {
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                }
                break;
            case "get_tocken":
                // This expects a member named "tocken" in the response and stores its string value
                // in the session under "csrf_new_salon".
                session.setUserData("csrf_new_salon", jsonObject.get("tocken").getAsString());
                break;
        }
        closeScreen();
    }

    @Override
    public void onError(boolean isInternetError, String requestType, String errorMessage) {
        // A network failure does not block the user: it routes on as if the token had arrived,
        // without storing one. Any other failure is treated as needing an app update.
        if (isInternetError) {
            closeScreen();
        } else {
            openForceUpdateDialog();
        }
    }

    private void openForceUpdateDialog() {
        final String appPackageName = getPackageName();
        // The store listing is built from the running package name, so it follows whatever
        // application id the app is installed under.
        String appMeta = "https://play.google.com/store/apps/details?id=" + appPackageName;
        // setCancelable(false) stops Back and outside taps from dismissing the dialog, so Update
        // is the only way out.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("New version available!!!")
                .setCancelable(false)
                .setMessage("Please update evberen for better use.")
                .setPositiveButton("Update",
                        (dialog, which) -> redirectStore(appMeta)).create();

        alertDialog.show();
    }

    /**
     * Starts the store through the application context, which has no task of its own.
     * FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed from that context.
     */
    private static void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Application.getAppContext().startActivity(intent);
    }

    @SuppressLint("PackageManagerGetSignatures")
    public void printHashKey() {
        try {

            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                AppDebugLog.print("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }
}
