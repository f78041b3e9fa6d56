/*
 * Shows the settings screen inside the dashboard: a version label and rows for invite, payments,
 * help, account, security and privacy. initialize sets up the toolbar, fills in the version and
 * sends every row's click to onClick. A row click can start a share chooser or the content screen.
 * The change-password dialog, kept under one tag, reports back through the dialog-button
 * callbacks. A submitted form becomes a request whose reply reaches onSuccess or onError, and
 * these hide the progress layout that was shown before sending.
 */
package com.evberen.salon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.activity.CMSActivity;
import com.evberen.salon.activity.CartActivity;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.dialog.ChangePasswordDialogFragment;
import com.evberen.salon.interfaces.DialogButtonClickListner;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ConnectionDetector;
import com.evberen.salon.utility.Utility;

import es.dmoral.toasty.Toasty;

import java.util.Map;

public class SettingFragment extends BaseFragment implements View.OnClickListener, DialogButtonClickListner, ApiRequestResponse.AppApiRequestCallbacks {
    /**
     * Tag used both to show the change-password dialog and to find it again to dismiss it, so both
     * uses must stay the same string.
     */
    private static final String FRAGMENT_CHANGE_PASSWORD = "fragment_change_pssword";
    private View view;
    private DashBoardActivity activity;
    private TextView lblVersion;
    private LinearLayout layoutInviteFriend, layoutPayments, layoutHelp, layoutAccount, layoutSecurity, layoutPrivacy;
    private RelativeLayout layoutProgressBar;

    public SettingFragment() {
        // Required empty public constructor
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        initialize();
        return view;
    }

    /**
     * Unlike the service list, this shows the bottom bar and divider and hides the cart button,
     * even though the button's click handler is still attached. It locks the drawer and sets the
     * title. Nothing happens when there is no activity.
     */
    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.divider.setVisibility(View.VISIBLE);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View vi = activity.getSupportActionBar().getCustomView();
            TextView title = vi.findViewById(R.id.title);
            ImageView btnCart = vi.findViewById(R.id.btnCart);
            btnCart.setVisibility(View.GONE);
            btnCart.setOnClickListener(view -> {
                if (activity.session.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), CartActivity.class);
                    startActivity(intent);
                    activity.bottomBar.setActiveItem(2);
                } else {
                    activity.showLoginDialog();
                }
            });
            toolbar.setNavigationOnClickListener(view -> {
                backPressed();
            });
            title.setText("Settings");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        backPressed();
        return true;
    }

    /**
     * Sends the dashboard to item 2 on both the menu and the bottom bar. It is skipped when
     * setToolbar found no activity.
     */
    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    private boolean loadFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
            return true;
        }
        return false;
    }


    /**
     * setToolbar runs first, so activity is set before any handler uses it. All six rows share
     * this fragment as their click listener, and onClick tells them apart by view id.
     */
    private void initialize() {
        setToolbar();
        lblVersion = view.findViewById(R.id.lblVersion);
        layoutInviteFriend = view.findViewById(R.id.layoutInviteFriend);
        layoutPayments = view.findViewById(R.id.layoutPayments);
        layoutHelp = view.findViewById(R.id.layoutHelp);
        layoutAccount = view.findViewById(R.id.layoutAccount);
        layoutSecurity = view.findViewById(R.id.layoutSecurity);
        layoutPrivacy = view.findViewById(R.id.layoutPrivacy);
        lblVersion.setText(Utility.getAppVersionName(getActivity()));
        layoutInviteFriend.setOnClickListener(this);
        layoutPayments.setOnClickListener(this);
        layoutHelp.setOnClickListener(this);
        layoutAccount.setOnClickListener(this);
        layoutSecurity.setOnClickListener(this);
        layoutPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds a plain-text share with the app name as subject and a store link for this
            // package, offered through a chooser. Any exception is caught and ignored, so the tap
            // then does nothing.
            case R.id.layoutInviteFriend:
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "\n"
                            + "Let me recommend you this application"
                            + "\n\n"
                            + "https://play.google.com/store/apps/details?id="
                            + "com.evberen.salon"
                            + "\n\n";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {

                }
                break;

            case R.id.layoutPrivacy:
                // Opens the content screen and passes "Privacy Policy" as its tag extra.
                Intent intent = new Intent(getActivity(), CMSActivity.class);
                intent.putExtra("tag", "Privacy Policy");
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the dialog under FRAGMENT_CHANGE_PASSWORD so the button callbacks below can find and
     * dismiss it.
     */
    private void showCustomDialog() {
        ChangePasswordDialogFragment fragment = ChangePasswordDialogFragment.newInstance();
        fragment.show(getFragmentManager(), FRAGMENT_CHANGE_PASSWORD);
    }

    @Override
    public void negativeButtonClicked() {
        Utility.dismisDialogFragment(getFragmentManager(), FRAGMENT_CHANGE_PASSWORD);
    }

    @Override
    public void positiveButtonClicked() {
        Utility.dismisDialogFragment(getFragmentManager(), FRAGMENT_CHANGE_PASSWORD);
    }

    @Override
    public void positiveButtonWithParamsClicked(String url, Map<String, String> params) {
        Utility.dismisDialogFragment(getFragmentManager(), FRAGMENT_CHANGE_PASSWORD);
        if (!ConnectionDetector.isConnectingToInternet(getActivity())) {
            Utility.showSnackBar(getActivity(), getString(R.string.err_msg_no_intenet_connection));
        } else {
            showProgressLayout();
            AppDebugLog.print("params in change password Request : " + params.keySet().toString());
            new ApiRequestResponse().postRequest(getActivity(), url, params, SettingFragment.this, "change_password");
        }

    }

    @Override
    public void onSuccess(JsonObject result, String requestFrom) {
        hideProgressLayout();
        AppDebugLog.print("come in onSuccess : " + result.toString());
        if (result.has("errormessage")) {
            Toasty.success(getActivity(), result.get("errormessage").getAsString(), Toast.LENGTH_SHORT, true).show();
        }
    }

    @Override
    public void onError(boolean isError, String requestFrom, String errorMessage) {
        // With an empty message, the progress layout is hidden without a toast.
        AppDebugLog.print("come in onError");
        hideProgressLayout();
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }

    /**
     * layoutProgressBar is assigned only here, so hideProgressLayout depends on a show having run
     * first.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
