/*
 * Covers mobile and OTP login, the sign-up screen, and Google and Facebook login against the
 * SalonServer stub. The OTP is never read from the app: the tests fetch the code the stub sent
 * with sentOtp and type it in. Here a mobile registered with an email goes on to the dashboard
 * after the OTP, and one without goes to sign-up. The tests arrange this by registering through
 * post first or not. Sign-up tests go through signUp, which grants location permission and injects
 * a location, and then fill in the form with fill.
 */
package com.evberen.salon;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.activity.LoginActivity;
import com.evberen.salon.activity.SignUpActivity;
import com.evberen.salon.dialog.FullScreenDialog;
import com.evberen.salon.dialog.VerifyOTPDialogFragment;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mobile and OTP log in, sign-up and social log in. */
public class LoginTest extends AppTest {

    /**
     * Types the mobile, presses login and returns the OTP dialog that must then be shown.
     */
    private VerifyOTPDialogFragment requestOtp(LoginActivity activity, String mobile) {
        ((EditText) activity.findViewById(R.id.txtMobileNumber)).setText(mobile);
        activity.findViewById(R.id.btnLogin).performClick();
        return shown(activity, VerifyOTPDialogFragment.class);
    }

    /**
     * Starts from a guest session, then builds a new LoginActivity.
     */
    private LoginActivity login() throws Exception {
        guest();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void userWithEmailLogsInThroughTheOtp() throws Exception {
        // Registers this mobile with an email first, so the verified user goes to the dashboard
        // rather than to sign-up.
        post("register/save_register", "username", "Noor", "mobile", "502220001", "email", "noor@example.com", "password", "secret1", "mobile_country_code", "2");
        LoginActivity activity = login();
        VerifyOTPDialogFragment otp = requestOtp(activity, "502220001");
        // The code comes by text message only; the reply does not hold it, nor is it typed for the user.
        assertEquals("", text(otp.getView(), R.id.otpView));
        ((EditText) otp.getView().findViewById(R.id.otpView)).setText(server.sentOtp("502220001"));
        otp.getView().findViewById(R.id.btnVerify).performClick();
        waitFor(() -> new SessionManager(activity).isLoggedIn());
        assertEquals(DashBoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userWithoutEmailGoesOnToSignUp() throws Exception {
        LoginActivity activity = login();
        VerifyOTPDialogFragment otp = requestOtp(activity, "502220002");
        ((EditText) otp.getView().findViewById(R.id.otpView)).setText(server.sentOtp("502220002"));
        otp.getView().findViewById(R.id.btnVerify).performClick();
        Intent[] next = new Intent[1];
        // next[0] carries the intent found inside the lambda out to the assertion, since a lambda
        // cannot assign a local variable.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SignUpActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void wrongOtpShortNumberResendAndEmail() throws Exception {
        LoginActivity activity = login();
        ((EditText) activity.findViewById(R.id.txtMobileNumber)).setText("12345");
        // Five digits is refused before any OTP is requested, with an error on the field.
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter valid mobile number", ((EditText) activity.findViewById(R.id.txtMobileNumber)).getError().toString());

        VerifyOTPDialogFragment otp = requestOtp(activity, "502220003");
        View dialog = otp.getView();
        // first holds the code the stub sent, so the typed code can be made to differ from it:
        // 2222 if first is 1111, otherwise 1111.
        String first = server.sentOtp("502220003");
        ((EditText) dialog.findViewById(R.id.otpView)).setText(first.equals("1111") ? "2222" : "1111");
        dialog.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> "Invalid OTP, please try again".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.GONE, dialog.findViewById(R.id.btnResend).getVisibility());
        // Resend is hidden after the request and shows once the main looper's clock has moved 61
        // seconds on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnResend).getVisibility());
        dialog.findViewById(R.id.btnResend).performClick();
        waitFor(() -> "OTP sent again".equals(ShadowToast.getTextOfLatestToast()));
        // The resend sends a new code, read here, and empties the field.
        String resent = server.sentOtp("502220003");
        assertEquals("", text(dialog, R.id.otpView));

        // Asks for the code by email for this address instead; the code read after the resend is
        // the one typed next.
        dialog.findViewById(R.id.btnGetOtpOnEmail).performClick();
        ((EditText) dialog.findViewById(R.id.etEmailID)).setText("sara@example.com");
        dialog.findViewById(R.id.btnGetOTP).performClick();
        waitFor(() -> "OTP sent to sara@example.com".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.otpView)).setText(resent);
        dialog.findViewById(R.id.btnVerify).performClick();
        Intent[] next = new Intent[1];
        // The wait passes only for a started intent that names a component, whose class is then
        // compared.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(SignUpActivity.class.getName(), next[0].getComponent().getClassName());

        // Signs up this mobile with Sara's email from a new sign-up screen; the server then holds
        // the name Sara for it.
        SignUpActivity signUp = signUp();
        fill(signUp, "Sara", "sara@example.com", "502220003");
        assertTrue(next(signUp) instanceof LoginActivity);
        assertEquals("Sara", post("login/login_or_register", "mobile", "502220003").getAsJsonObject("user_data").get("username").getAsString());
    }

    private SignUpActivity signUp() throws Exception {
        guest();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The fused location client answers from Google Play services, which the host here
        // lacks; the test hands the activity the last location it would report.
        Location location = new Location("fused");
        location.setLatitude(25.2);
        location.setLongitude(55.27);
        // Sets the activity's private currentLocation field by reflection; getDeclaredField throws
        // NoSuchFieldException if no field has that name.
        Field field = SignUpActivity.class.getDeclaredField("currentLocation");
        field.setAccessible(true);
        field.set(activity, location);
        return activity;
    }

    /**
     * Fills in every sign-up field, always with the password secret1, and presses sign up. Callers
     * check the errors, toasts or next screen.
     */
    private static void fill(Activity activity, String name, String email, String mobile) {
        ((EditText) activity.findViewById(R.id.txtName)).setText(name);
        ((EditText) activity.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText("secret1");
        ((EditText) activity.findViewById(R.id.txtMobileNumber)).setText(mobile);
        activity.findViewById(R.id.btnSignUp).performClick();
    }

    @Test
    public void signUpRegistersAUserTheServerThenKnows() throws Exception {
        SignUpActivity activity = signUp();
        // Waits for the country codes to load into ApplicationData before the form is used.
        waitFor(() -> ApplicationData.getSharedInstance().getCountryCodes().equals("IN,AE,GB"));
        Spanned terms = (Spanned) ((TextView) activity.findViewById(R.id.lblTerms)).getText();
        // Clicks the first clickable span in the terms label, which must open the Terms and
        // Conditions page in a FullScreenDialog.
        terms.getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(activity.findViewById(R.id.lblTerms));
        FullScreenDialog page = shown(activity, FullScreenDialog.class);
        waitFor(() -> text(page.getView(), R.id.lblTitle).equals("Terms and Conditions"));

        fill(activity, "Huda", "huda@example.com", "502220004");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Sign-up leads back to LoginActivity, and the server now reports an email for 502220004.
        assertTrue(post("login/login_or_register", "mobile", "502220004").get("is_email_available").getAsBoolean());
    }

    @Test
    public void signUpRefusesBadFieldsAndAUsedEmail() throws Exception {
        SignUpActivity activity = signUp();
        // An empty name, a malformed email and a two-digit mobile each leave their own error.
        fill(activity, "", "not-an-email", "12");
        assertEquals("Please enter name", ((EditText) activity.findViewById(R.id.txtName)).getError().toString());
        assertEquals("Please enter valid email", ((EditText) activity.findViewById(R.id.txtEmail)).getError().toString());
        assertEquals("Please enter mobile number between 7-13 character", ((EditText) activity.findViewById(R.id.txtMobileNumber)).getError().toString());

        post("register/save_register", "username", "Rana", "mobile", "502220005", "email", "rana@example.com", "password", "secret1");
        fill(activity, "Rana", "rana@example.com", "502220006");
        waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void googleResultEndsLoggedIn() throws Exception {
        LoginActivity activity = login();
        activity.findViewById(R.id.btnLoginGoogle).performClick();
        // Takes the sign-in intent the Google button started for a result, so the result can be
        // answered against it.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The account Google's sign-in screen hands back.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-778", null, "amal@example.com", "Amal", null, null, null, 0L, "g-778", Collections.emptySet());
        // Answers with RESULT_OK and the account under the googleSignInAccount extra.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(() -> new SessionManager(activity).isLoggedIn());
        String id = new SessionManager(activity).getUserData("User_id");
        // The session gets a non-empty user id, and the server knows that user as Amal.
        assertNotEquals("", id);
        assertEquals("Amal", post("Register/get_user_data", "user_id", id).getAsJsonArray("user_data").get(0).getAsJsonObject().get("username").getAsString());
        assertEquals(DashBoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The device creates the manifest's Facebook init provider at start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.evberen.salon.FacebookInitProvider");
        activity.findViewById(R.id.btnLoginFacebook).performClick();
        // Runs the main looper's queued work, so the Facebook login start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // The user backs out of Facebook's screen: the login screen is usable again.
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        // The progress overlay is hidden again after the cancel.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProgressBar).getVisibility());
    }
}
