/*
 * Contact form shown inside DashBoardActivity. Setup hides the bottom bar and divider, installs a
 * back-arrow toolbar and locks the drawer. Submit validates every field and posts name, email,
 * country code, phone, subject and message. On a reply it shows any server message and returns to
 * dashboard item 2 with the drawer unlocked. The progress overlay is shown while the request runs
 * and hidden in both callbacks.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.evberen.salon.R;
import com.evberen.salon.activity.CartActivity;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.bean.CountryCodeBean;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactUsFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks{

    /**
     * Tag handed back as the url argument in onSuccess; the address itself comes from
     * AppConstants.
     */
    private final static String CONTACT_US_REQUEST = "contact_us";

    private View view;
    private DashBoardActivity activity;

    private EditText txtName, txtEmail, txtMessage, txtSubject, txtMobileNumber;
    private CountryCodePicker countryCodePicker;
    private String countryCodes;
    private RelativeLayout layoutProgressBar;
    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();

    public ContactUsFragment() {
        // Required empty public constructor
    }

    public static ContactUsFragment newInstance() {
        ContactUsFragment fragment = new ContactUsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        initialize();
        return view;
    }

    /**
     * Casts the host to DashBoardActivity and uses its bottomBar, divider and session fields, so
     * this fragment needs that host; everything is skipped when there is no activity.
     */
    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {
            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customToolbarView = activity.getSupportActionBar().getCustomView();

            ImageView btnBack = customToolbarView.findViewById(R.id.btnBack);
            TextView title = customToolbarView.findViewById(R.id.title);
            ImageView btnUser = customToolbarView.findViewById(R.id.btnUser);
            btnBack.setVisibility(View.GONE);
            btnUser.setVisibility(View.GONE);

            ImageView btnCart = customToolbarView.findViewById(R.id.btnCart);
            btnCart.setVisibility(View.GONE);
            // If the user is logged in, opens CartActivity and marks bottom bar item 2 active;
            // otherwise asks the activity for its login dialog.
            btnCart.setOnClickListener(view1 -> {
                if (activity.session.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), CartActivity.class));
                    activity.bottomBar.setActiveItem(2);
                } else {
                    activity.showLoginDialog();
                }
            });
            title.setText(getString(R.string.title_contact_us));

            toolbar.setNavigationOnClickListener(view -> backPressed());
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_contactus")
                    .addToBackStack("fragment_contactus")
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Leaves the form by having the activity select item 2 and mark it in the bottom bar, instead
     * of popping the back stack, and unlocks the drawer that setToolbar locked.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Toolbar setup runs first, then the field lookups that isValid and sendContactUsRequest read.
     */
    private void initialize() {
        setToolbar();

        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        txtName = view.findViewById(R.id.txtName);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtMessage = view.findViewById(R.id.txtMessage);
        txtSubject = view.findViewById(R.id.txtSubject);
        txtMobileNumber = view.findViewById(R.id.txtMobileNumber);
        countryCodePicker = view.findViewById(R.id.countryCodePicker);
        ImageButton btnSubmit = view.findViewById(R.id.btnSubmit);
        // The form is left when the response arrives (onSuccess), so a failure keeps what was typed.
        btnSubmit.setOnClickListener(view -> {
            if (isValid()) {
                sendContactUsRequest();
            }
        });
    }

    /**
     * Errors from the previous attempt are cleared first, and every check runs even after one
     * fails, so all problems are flagged in one pass.
     */
    private boolean isValid() {
        txtName.setError(null);
        txtEmail.setError(null);
        txtMessage.setError(null);
        txtMobileNumber.setError(null);
        txtSubject.setError(null);

        boolean valid = true;

        if (Validations.isTextViewEmpty(txtName.getText())) {
            txtName.setError("Please enter name");
            valid = false;
        }

        // An empty email gets only the "enter email" message; the format check runs only on
        // non-empty text.
        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            txtEmail.setError("Please enter email");
            valid = false;
        } else if (!Validations.isValidEmail(txtEmail.getText().toString())) {
            txtEmail.setError("Please enter valid email");
            valid = false;
        }

        if (Validations.isTextViewEmpty(txtSubject.getText())) {
            txtSubject.setError("Please enter subject");
            valid = false;
        }

        if (Validations.isTextViewEmpty(txtMessage.getText())) {
            txtMessage.setError("Please enter message");
            valid = false;
        }

        // The picker has no error slot, so a missing country is reported with a toast.
        if (Validations.isStringEmpty(countryCodePicker.getSelectedCountryNameCode())) {
            Utility.showToast(getActivity(),"Please select country code");
            valid = false;
        }

        // Two-step check as for email: emptiness first, then the rule in
        // Validations.isValidMobileNumber.
        if (Validations.isTextViewEmpty(txtMobileNumber.getText())) {
            txtMobileNumber.setError("Please enter mobile number");
            valid = false;
        } else if (!Validations.isValidMobileNumber(txtMobileNumber.getText())) {
            txtMobileNumber.setError("Please enter mobile number between 7-13 character");
            valid = false;
        }

        return valid;
    }

    /**
     * Sends each field's text as typed; the country code goes with a leading plus, such as "+44",
     * separate from the phone digits.
     */
    private void sendContactUsRequest() {
        showProgressLayout();

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("name", txtName.getText().toString());
        requestMap.put("email", txtEmail.getText().toString());
        requestMap.put("country_code",countryCodePicker.getSelectedCountryCodeWithPlus());
        requestMap.put("phone", txtMobileNumber.getText().toString());
        requestMap.put("description", txtMessage.getText().toString());
        requestMap.put("subject", txtSubject.getText().toString());

        new ApiRequestResponse()
                .postRequest(getActivity(),
                        AppConstants.CONTACT_US_REQUEST, requestMap,
                        ContactUsFragment.this, CONTACT_US_REQUEST);

    }

    /**
     * Any successful reply closes the form; the server's "errormessage" is toasted only if
     * present.
     */
    @Override
    public void onSuccess(JsonObject response, String url) {

        hideProgressLayout();

        switch (url) {
            case CONTACT_US_REQUEST :
                if (response.has("errormessage")) {
                    Utility.showToast(getActivity(),response.get("errormessage").getAsString());
                }
                backPressed();
                break;
        }
    }

    /**
     * On failure the form stays open with what was typed, and only a non-empty message is shown.
     */
    @Override
    public void onError(boolean isError, String url, String message) {
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(),message);
        }
    }

    /**
     * Relies on initialize having found the overlay; the hide below tolerates a missing one.
     */
    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        if(layoutProgressBar != null)
        layoutProgressBar.setVisibility(View.GONE);
    }
}
