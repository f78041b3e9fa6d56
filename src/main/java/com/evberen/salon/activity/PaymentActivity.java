/*
 * Hosts a payment page in an AdvancedWebView and closes itself once the page reaches a known
 * result URL. onCreate registers this activity as the web view's listener, reads the payment URL
 * and the "is_from" and "bookingDate" extras, and loads the page. Each load then comes back
 * through onPageFinished, which compares the final URL with the wallet or booking result URLs,
 * depending on "is_from". Lifecycle and activity-result calls are forwarded to the web view. A
 * progress overlay covers the page from page start until the page finishes or fails.
 */
package com.evberen.salon.activity;

import com.evberen.salon.utility.AppConstants;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evberen.salon.R;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import im.delight.android.webview.AdvancedWebView;

public class PaymentActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    private AdvancedWebView mWebView;
    private SessionManager session;
    /**
     * Set in onCreate from the launching intent. isFrom picks which pair of result URLs
     * onPageFinished watches, and bookingDate is passed on to OrderSuccessActivity.
     */
    private String isFrom = "", bookingDate = "";
    private RelativeLayout layoutProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        session = new SessionManager(this);
        mWebView = findViewById(R.id.webview);
        layoutProgressBar = findViewById(R.id.layoutProgressBar);

        // Registering before loadUrl lets the first page's start and finish callbacks reach this
        // activity.
        mWebView.setListener(this, this);

        showProgressLayout();

        String url = getIntent().getStringExtra("PAYMENT_URL");
        isFrom = getIntent().getStringExtra("is_from");
        bookingDate = getIntent().getStringExtra("bookingDate");

        AppDebugLog.print("PAYMENT_URL : " + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause, and in onDestroy it is destroyed
        // before super, so it stops its work while the activity is still valid.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the web view receives the results of activities it launched itself.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the page directly. The activity finishes only when the user confirms
        // with "Yes"; "No" has no action attached.
        Utility.showConfirmationAlert(PaymentActivity.this, "Message",
                "Are you sure you want to cancel transaction?", "Yes", "No", (dialog, which) -> {
                    finish();
                }, null);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        AppDebugLog.print("url in onPageStarted : " + url);
        showProgressLayout();
    }

    @Override
    public void onPageFinished(String url) {
        hideProgressLayout();
        AppDebugLog.print("url in onPageFinished : " + url);

        // The whole URL must equal a constant, ignoring case. Any other URL leaves the activity
        // open and waits for the next page to finish.
        if (isFrom.equalsIgnoreCase("wallet")) {
            if (AppConstants.WALLET_SUCCESS_URL.equalsIgnoreCase(url)) {
                Utility.showToast(PaymentActivity.this, "Payment Success");
                finish();
            }
            if (AppConstants.WALLET_FAIL_URL.equalsIgnoreCase(url)) {
                Utility.showToast(PaymentActivity.this, "Payment Failed");
                finish();
            }
        } else if (isFrom.equalsIgnoreCase("booking")) {

            // Booking success starts the next screen and leaves this one, as every other outcome does.
            if (AppConstants.SUCCESS_BOOKING_PAYMENT.equalsIgnoreCase(url)) {
                Intent intent = new Intent(PaymentActivity.this, OrderSuccessActivity.class);
                // OrderSuccessActivity receives the same bookingDate this screen was started with.
                intent.putExtra("bookingDate", bookingDate);
                startActivity(intent);
                finish();
            }

            if (AppConstants.FAIL_BOOKING_PAYMENT.equalsIgnoreCase(url)) {
                Utility.showToast(PaymentActivity.this, "Payment Failed");
                finish();
            }

        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // The overlay is hidden on error as well as on finish, and the activity stays open so the
        // user can still press back.
        AppDebugLog.print("url in onPageError : " + failingUrl);
        hideProgressLayout();
    }

    /**
     * Download and external-page requests are only logged; nothing is opened for them.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                    String contentDisposition, String userAgent) {
        AppDebugLog.print("url in onDownloadRequested : " + url);
    }

    @Override
    public void onExternalPageRequest(String url) {
        AppDebugLog.print("url in onExternalPageRequest : " + url);
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
