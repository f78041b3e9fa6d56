/*
 * Collects a free-text inquiry about one product and posts it to the server. newInstance stores
 * the product id in the arguments bundle, and onCreateView reads it back and wires the buttons. On
 * OK, it builds a form map of user id, product id and message and hands it to
 * addProductInquiryRequest. The reply comes back through onSuccess or onError, and both hide the
 * progress overlay. onSuccess also shows any server error text and closes the dialog through the
 * dialog field, which is set in onCreateDialog and again in onStart.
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
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class GetMessageForProductInquiryDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Passed with the request as its tag and compared in onSuccess, so a reply is matched to the
     * call that caused it.
     */
    private final String ADD_PRODUCT_INQUIRY = "add_product_inquiry";

    private View view;
    private Dialog dialog;
    private Button btnOK, btnCancel;
    private EditText etInquiryMessage;
    private RelativeLayout layoutProgressBar;

    /**
     * Stays empty unless the arguments carry a product id, and is then sent as product_id
     * unchanged.
     */
    private String productId = "";

    public GetMessageForProductInquiryDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The id goes into the arguments bundle rather than a field, so the framework restores it if
     * the fragment is recreated.
     */
    public static GetMessageForProductInquiryDialogFragment newInstance(String productId) {
        GetMessageForProductInquiryDialogFragment fragment = new GetMessageForProductInquiryDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("productId", productId);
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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.dialog_get_message_for_product_inquiry, container, false);

        btnOK = view.findViewById(R.id.btnOK);
        btnCancel = view.findViewById(R.id.btnCancel);
        etInquiryMessage = view.findViewById(R.id.etInquiryMessage);

        Bundle bundle = getArguments();

        // Both checks guard the cast below; a missing key leaves productId as the empty string.
        if (bundle != null &&
                bundle.getSerializable("productId") != null) {
            productId = (String) bundle.getSerializable("productId");
        }

        btnOK.setOnClickListener(v -> {

            // Only an exactly empty field is rejected; no trimming is done, so a message of a
            // single space is still sent.
            if (!etInquiryMessage.getText().toString().equalsIgnoreCase("")){

                Utility.hideKeyboard(getActivity());
                Map<String, String> map = new HashMap<>();
                // The sender comes from the session entry stored under "User_id".
                map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
                map.put("product_id", productId);
                map.put("message", etInquiryMessage.getText().toString());

                addProductInquiryRequest(map);

            }else {
                // Shows the error on the field itself, and no request is made.
                etInquiryMessage.setError("Please enter message");
            }
        });

        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        return view;
    }

    /**
     * The overlay is shown before posting, and each callback hides it again.
     */
    private void addProductInquiryRequest(Map<String, String> params) {

        showProgressLayout();
        ApiRequestResponse apiRequest = new ApiRequestResponse();
        apiRequest.postRequest(getActivity(), AppConstants.ADD_PRODUCT_INQUIRY, params, this, ADD_PRODUCT_INQUIRY);
    }

    /**
     * Stretches the window to full screen width with height fitted to content; getDialog can be
     * null when the fragment is not shown as a dialog, hence the check.
     */
    @Override
    public void onStart() {
        super.onStart();

        // safety check
        dialog = getDialog();

        if (dialog != null) {

            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The transparent background lets the layout's own shape show. requestFeature has to run
        // before the dialog's content is set, which happens after this method returns.
        dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Any server-sent errormessage is toasted, and the dialog closes either way, so a rejected
     * inquiry also closes it.
     */
    @Override
    public void onSuccess(JsonObject response, String requestType) {

        hideProgressLayout();
        if (requestType.equals(ADD_PRODUCT_INQUIRY)) {
            if (response.has("errormessage")) {
                Utility.showToast(getActivity(), response.get("errormessage").getAsString());
            }
            if (dialog != null)
                dialog.dismiss();
        }
    }

    @Override
    public void onError(boolean isVolleyError, String requestType, String message) {
        hideProgressLayout();
        // An empty message skips the toast, and the dialog stays open for another try.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    /**
     * The overlay is looked up on first show, so hideProgressLayout does nothing if called before
     * any show.
     */
    private void showProgressLayout(){

        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout(){

        if (layoutProgressBar != null)
            layoutProgressBar.setVisibility(View.GONE);
    }
}
