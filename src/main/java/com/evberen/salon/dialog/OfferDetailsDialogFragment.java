/*
 * Fetches one offer by id and fills four labels with its deal name, category and service, validity
 * range and discount. newInstance puts the id into the arguments. onCreateView reads it and, only
 * when it is present, calls getOfferDetails, which shows the progress overlay and posts the id.
 * onSuccess reads the first element of the reply's data array into the labels. onError only hides
 * the overlay, so a failed load leaves the labels as the layout defines them.
 */
package com.evberen.salon.dialog;

import com.evberen.salon.utility.AppConstants;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.retrofit.ApiRequestResponse;

import java.util.HashMap;
import java.util.Map;

public class OfferDetailsDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Tag sent with the request and matched in onSuccess's switch.
     */
    private final String GET_OFFER_DETAILS = "GET_OFFER_DETAILS";

    private View view;
    private Dialog dialog;
    private Button btnOK;
    private TextView lblDealName, lblAvailableFor, lblValidity, lblDiscountPercentage;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;

    private String id = "";

    public OfferDetailsDialogFragment() {
        // Required empty public constructor
    }

    public static OfferDetailsDialogFragment newInstance(String id) {
        OfferDetailsDialogFragment fragment = new OfferDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_offer_details, container, false);

        btnOK = view.findViewById(R.id.btnOK);
        lblDealName = view.findViewById(R.id.lblDealName);
        lblAvailableFor = view.findViewById(R.id.lblAvailableFor);
        lblValidity = view.findViewById(R.id.lblValidity);
        lblDiscountPercentage = view.findViewById(R.id.lblDiscountPercentage);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);

        Bundle bundle = getArguments();

        // Without an id no request is sent, and the progress overlay never appears.
        if (bundle != null && bundle.getSerializable("id") != null) {
            id = (String) bundle.getSerializable("id");
            getOfferDetails(id);
        }

        btnOK.setOnClickListener(v -> {
            // Dismisses through the field set in onCreateDialog and refreshed in onStart.
            dialog.dismiss();
        });

        return view;
    }

    private void getOfferDetails(String id) {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        ApiRequestResponse apiRequest = new ApiRequestResponse();
        apiRequest.postRequest(getActivity(), AppConstants.GET_OFFER_DETAILS, map, this, GET_OFFER_DETAILS);
    }

    @Override
    public void onStart() {
        super.onStart();

        dialog = getDialog();

        // Full width and content height; the null check covers the fragment not being shown as a
        // dialog.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature has to precede setting the content, which happens after this method
        // returns.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    private void showProgressLayout() {

        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {

        if (layoutProgressBar != null)
            layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String requestType) {

        hideProgressLayout();

        switch (requestType) {

            case GET_OFFER_DETAILS:

                // Expects data to be a JSON array; with Gson, a missing key or a value of another
                // type throws here.
                JsonArray data = response.get("data").getAsJsonArray();

                // An empty array leaves the labels unchanged, and only the first element is read
                // if several arrive.
                if (data.size() > 0) {

                    JsonObject obj = data.get(0).getAsJsonObject();

                    // Each of these six keys must be present with a value getAsString accepts.
                    String dealName = obj.get("deal_name").getAsString();
                    String categoryName = obj.get("category_name").getAsString();
                    String serviceName = obj.get("service_name").getAsString();
                    String start_date_time = obj.get("start_date_time").getAsString();
                    String end_date_time = obj.get("end_date_time").getAsString();
                    String discountPercentage = obj.get("discount_percentage").getAsString();

                    // For example, deal "Summer", category "Hair", service "Cut" and discount "20"
                    // give ": Summer", ": Hair, Cut" and ": 20%"; the validity line is the start
                    // and end joined by " to ", with no leading colon.
                    lblDealName.setText(": " + dealName);
                    lblAvailableFor.setText(": " + categoryName + ", " + serviceName);
                    lblValidity.setText(start_date_time + " to " + end_date_time);
                    lblDiscountPercentage.setText(": " + discountPercentage + "%");
                }
                break;
        }
    }

    /**
     * The message is not shown here; only the overlay is hidden.
     */
    @Override
    public void onError(boolean isVolleyError, String requestType, String message) {
        hideProgressLayout();
    }
}
