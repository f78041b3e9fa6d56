/*
 * Sets up process-wide services when the app process starts. onCreate records the application
 * context in a static field, initializes Firebase, creates notification channels, installs a
 * custom Picasso singleton, initializes Places with a key from resources and applies the Toasty
 * configuration. Other classes reach the context through getAppContext, which returns it only
 * after onCreate has run.
 */
package com.evberen.salon.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;
import com.evberen.salon.R;
import com.evberen.salon.fcm.NotificationChannels;
import com.evberen.salon.utility.AppDebugLog;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Application extends android.app.Application {

    public static final String TAG = Application.class.getSimpleName();
    /**
     * Static so code without a Context of its own, such as SplashActivity.redirectStore, can start
     * activities. It stays null until onCreate assigns it.
     */
    private static Context context;
    private Application mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because setPicassoSingleInstance below builds Picasso from this static
        // field, not from this.
        context = this.getApplicationContext();
        FirebaseApp.initializeApp(context);
        NotificationChannels notificationChannels = new NotificationChannels();
        notificationChannels.createNotificationChannels(context);
        mInstance = this;
        setPicassoSingleInstance();

        // The guard skips a second initialization if Places was already set up in this process.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_map_api_key));
        }
        Toasty.Config.getInstance().apply();
    }

    public static Context getAppContext() {
        return context;
    }


    /**
     * Picasso.setSingletonInstance throws if a default instance already exists, so this must run
     * before any code asks Picasso for its shared instance. onCreate calls it before any activity
     * starts.
     */
    public void setPicassoSingleInstance() {
        Picasso picassoInstance = new Picasso.Builder(context).build();
        Picasso.setSingletonInstance(picassoInstance);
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
