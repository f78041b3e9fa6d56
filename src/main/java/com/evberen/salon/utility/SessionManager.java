package com.evberen.salon.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.activity.LoginActivity;

import java.util.HashMap;

/**
 * Wraps one SharedPreferences file; every setter writes through the shared editor and commits
 * synchronously before returning.
 */
public class SessionManager {

    /**
     * EMAIL and KEY_EMAIL are both "email", so writing one also overwrites the other.
     */
    public static final String EMAIL = "email";
    public static final String USER_NAME = "username";
    public static final String FIRST_NAME = "fName";

    public static final String LAST_NAME = "lName";
    /**
     * This key is the only one kept across logoutUser.
     */
    public static final String CSRF_TOKEN = "csrf_new_salon";
    public static final String HEADER_TOKEN = "header_token";
    public static final String GENDER = "gender";
    public static final String LOGIN_ID = "Login_id";
    public static final String USER_ID = "User_id";
    public static final String LOGIN_PASSWORD = "Login_password";
    public static final String MATRI_ID = "Matri_id";
    public static final String USER_BEAN = "userbean";
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String COUNTRY_ID = "country_id";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_NAME = "name";
    public static final String IS_DISCOVER_SHOWCASE = "Discover Showcase";
    public static final String IS_PHOTO_SENT_SHOWCASE = "Photo Sent Showcase";
    public static final String IS_PHOTO_RECEIVE_SHOWCASE = "Photo Receive Showcase";
    public static final String IS_INVITE_SHOWCASE = "Invite Showcase";
    public static final String IS_BLOCK_SHOWCASE = "Block Showcase";
    public static final String Recom_SHOWCASE = "Recom Showcase";
    public static final String IS_EXPRESS_SHOWCASE = "Express Showcase";
    private static final String PREF_NAME = "JustAsk_Session";
    public static final String IS_LOGIN = "IsLoggedIn";
    public static final String IS_FIRST_TIME_LAUNCH = "IS_FIRST_TIME_LAUNCH";

    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;


    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is reused for every write, so any pending puts are saved by whichever
        // commit runs next.
        editor = pref.edit();
    }

    public void setUserData(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * Get data from pref
     */
    public String getUserData(String key) {
        // A missing key returns an empty string, never null.
        String userdata = pref.getString(key, "");
        return userdata;
    }

    /**
     * Every listed field must be present and non-null in data. Otherwise get() returns null or
     * getAsString throws before the commit, and IS_LOGIN stays unset.
     */
    public void createLoginSession(JsonObject data) {

        // The login id and the email are stored from the same "email" field.
        editor.putString(LOGIN_ID,data.get(KEY_EMAIL).getAsString());
        editor.putString(HEADER_TOKEN,data.get("android_header_tocken").getAsString());
        editor.putString(MATRI_ID,data.get("matri_id").getAsString());
        editor.putString(FIRST_NAME,data.get("firstname").getAsString());
        editor.putString(LAST_NAME,data.get("lastname").getAsString());
        editor.putString(USER_ID,data.get("index_id").getAsString());
        editor.putString(EMAIL,data.get(KEY_EMAIL).getAsString());
        editor.putString(GENDER,data.get("gender").getAsString());
        editor.putString(USER_NAME,data.get("username").getAsString());
        // The login flag is written last, after every field lookup has succeeded.
        editor.putBoolean(IS_LOGIN, true);

        // commit changes
        editor.commit();
    }


    /**
     * Passing null fails when it is unboxed. The same holds for the other Boolean showcase
     * setters.
     */
    public void setDiscoverShowCase(Boolean result) {

        editor.putBoolean(IS_DISCOVER_SHOWCASE, result);

        // commit changes
        editor.commit();
    }

    /**
     * Get DiscoverShowCase from shared preferences
     */
    public boolean getDiscoverShowCase() {

        // An unset showcase flag reads as false.
        return pref.getBoolean(IS_DISCOVER_SHOWCASE, false);
    }

    public void setBlockShowCase(Boolean result) {

        editor.putBoolean(IS_BLOCK_SHOWCASE, result);

        // commit changes
        editor.commit();
    }

    /**
     * Get BlockShowCase from shared preferences
     */
    public boolean getBlockShowCase() {

        return pref.getBoolean(IS_BLOCK_SHOWCASE, false);
    }

    public void setInviteShowCase(Boolean result) {

        editor.putBoolean(IS_INVITE_SHOWCASE, result);

        // commit changes
        editor.commit();
    }

    /**
     * Get InviteShowCase from shared preferences
     */
    public boolean getInviteShowCase() {

        return pref.getBoolean(IS_INVITE_SHOWCASE, false);
    }


    /**
     * Save Recom Showcase in pref
     */

    public void setRecomCase(Boolean result) {

        editor.putBoolean(Recom_SHOWCASE, result);

        // commit changes
        editor.commit();
    }


    /**
     * Get RecomShowCase from shared preferences
     */

    public boolean getRecomCase() {

        return pref.getBoolean(Recom_SHOWCASE, false);
    }

    public void setPhotoSentShowCase(Boolean result) {

        editor.putBoolean(IS_PHOTO_SENT_SHOWCASE, result);

        // commit changes
        editor.commit();
    }

    /**
     * Get PhotoSentShowCase from shared preferences
     */
    public boolean getPhotoSentShowCase() {

        return pref.getBoolean(IS_PHOTO_SENT_SHOWCASE, false);
    }

    public void setPhotoReceiveShowCase(Boolean result) {

        editor.putBoolean(IS_PHOTO_RECEIVE_SHOWCASE, result);

        // commit changes
        editor.commit();
    }

    /**
     * Get PhotoReceiveShowCase from shared preferences
     */
    public boolean getPhotoReceiveShowCase() {

        return pref.getBoolean(IS_PHOTO_RECEIVE_SHOWCASE, false);
    }


    /**
     * Save Express Showcase in pref
     */

    public void setexpressShowCase(Boolean result) {

        editor.putBoolean(IS_EXPRESS_SHOWCASE, result);

        // commit changes
        editor.commit();
    }


    /**
     * Get ExpressShowCase from shared preferences
     */

    public boolean getexpressShowCase() {

        return pref.getBoolean(IS_EXPRESS_SHOWCASE, false);
    }


    public String getFCMID() {
        // "-1" means no token has been stored. logoutUser clears the stored token, so this default
        // returns until a new token is saved.
        return pref.getString("fcmTokenID", "-1");
    }

    public void setFCMID(String tokenId) {
        editor.putString("fcmTokenID", tokenId);
        editor.commit();
    }


    /**
     * Check login method wil check user login status
     * If false it will redirect user to the main page
     * Else won't do anything
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to Main Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Main Activity
            _context.startActivity(i);
        }

    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        // createLoginSession never writes "name", so that entry is null unless it was set through
        // setUserData.
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));

        // user email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

        // return user
        return user;
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // The clear below also removes this flag; isLoggedIn then falls back to its false default.
        setIsLoggedIn(false);

        // Clearing all data from Shared Preferences but the request token the splash stored
        String csrfToken = getUserData(CSRF_TOKEN);
        // A commit applies clear() before the puts, so the CSRF token read just above survives.
        // Showcase flags, user fields, the FCM id and the first-launch flag are reset.
        editor.clear();
        editor.putString(CSRF_TOKEN, csrfToken);
        editor.commit();

        new Thread(() -> {
            FirebaseInstallations.getInstance().delete()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            AppDebugLog.print("Installation deleted");
                        } else {
                            AppDebugLog.print("Unable to delete Installation");
                        }
                    });
            // getToken(true) forces a fresh token rather than returning a cached one. On success
            // it replaces the "-1" default as the stored FCM id.
            FirebaseInstallations.getInstance().getToken(true)
                    .addOnSuccessListener(installationTokenResult -> {
                        setFCMID(installationTokenResult.getToken());
                        AppDebugLog.print("new tocken received");
                    });
        }).start();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setIsLoggedIn(boolean IsLoggedin) {
        editor.putBoolean(IS_LOGIN, IsLoggedin);
        editor.commit();
    }


    public boolean isFirstTimeLaunch() {
        // The default is false, so a fresh install reports not-first-launch until
        // setFirstTimeLaunch(true) is called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, false);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * All three placeholder getters return the same drawable.
     */
    public int getMyPlaceHolderDrawableId() {
        return (R.drawable.ic_place_holder);
    }

    public int getPhotoProtectPlaceHolderDrawableId() {
        return (R.drawable.ic_place_holder);
    }

    public int getPlaceHolderDrawableId() {
        return (R.drawable.ic_place_holder);
    }
}
