/*
 * Shows a dialog that collects a name, email, mobile number and chosen sub-category, posts them as
 * a service request, and then has the user verify the number with a one-time code, change the
 * number or ask for the code again. Three FrameLayout cards act as steps (form, code entry, change
 * number), and the click handlers and onSuccess switch them so that only one is visible at a time.
 * Each server call goes through ApiRequestResponse.postRequest with this fragment as the callback
 * and a tag string, and onSuccess and onError act on that tag. The fields mobileNumber, countryId,
 * countryCode and lastId carry state between steps. The last_id stored from the first successful
 * request is sent back by the verify, change-number and resend calls.
 */
package com.evberen.salon.dialog;

import com.evberen.salon.utility.AppConstants;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.mukesh.OtpView;
import com.evberen.salon.R;
import com.evberen.salon.bean.CountryCodeBean;
import com.evberen.salon.bean.SubCategoryBean;
import com.evberen.salon.customview.CustomSearchableSpinner;
import com.evberen.salon.customview.TimerTextView;
import com.evberen.salon.interfaces.TimeCompletedListner;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own API callback, spinner listener and countdown listener, so server responses,
 * sub-category selection and the end of the resend timer all arrive at methods of this class.
 */
public class QuickServiceRequestDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks,
        AdapterView.OnItemSelectedListener,TimeCompletedListner {
    /**
     * Built from the same sub-category list as the spinner entries, and read by onItemSelected to
     * turn the displayed text back into a sub-category id.
     */
    private HashMap<String, String> subCategoryMap;
    /**
     * Set in onCreateDialog and again in onStart; the submit handlers check it and the cancel
     * handlers dismiss through it.
     */
    private Dialog dialog;
    private View view;
    private CustomSearchableSpinner spnSubCategory;
    private TimerTextView timerTextView;
    private TextView btnResend,lblVerifyNumber;
    private FrameLayout cardServiceRequestForm,cardServiceRequestVerifyOtp,cardServiceRequestChangeNumber;
    private CountryCodePicker countryCodePicker,countryCodePicker1;
    /**
     * Replaced either by the cached list or by the parsed server response; both submit handlers
     * scan it to turn the picker's selected name code into a server id and a dialing code.
     */
    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();
    /**
     * lastId stays empty until a service-request response carries last_id; mobileNumber is the
     * number most recently submitted; countryCode is the dialing code shown in the verify label.
     */
    private String countryCodes,lastId="",mobileNumber = "",countryCode="";
    private OtpView otpView;
    private RelativeLayout layoutProgressBar;
    /**
     * Tags sent with each request and handed back to onSuccess, which compares them
     * case-insensitively to choose a branch, so every tag must stay distinct.
     */
    private static final String SERVICE_REQUEST_TAG = "service_request";
    private static final String SERVICE_REQUEST_VERIFY_OTP_TAG = "service_request_verify_otp";
    private static final String SERVICE_REQUEST_CHANGE_NUMBER_TAG = "service_request_change_number";
    private static final String RESEND_OTP_REQUEST = "resend_otp_request";

    private static final String COUNTRY_CODE_REQUEST = "country_code_list";
    /**
     * Overwritten only when a country list entry matches the picker selection; if nothing matches,
     * the default or the earlier value is sent.
     */
    private String countryId = AppConstants.DEFAULT_COUNTRY_CODE_ID;
    /**
     * Stays empty until a spinner selection maps to a key, and the form submit rejects it while it
     * is null or empty.
     */
    private String subCategoryID = "";
    private ArrayList<SubCategoryBean> subCategoryList =  new ArrayList<SubCategoryBean>();
    /**
     * The list must be non-null because its size is logged, and it is cast to ArrayList, so any
     * other List implementation throws ClassCastException here.
     */
    public static QuickServiceRequestDialogFragment newInstance(List<SubCategoryBean> list) {
        QuickServiceRequestDialogFragment quickServiceRequestDialogFragment = new QuickServiceRequestDialogFragment();
        Bundle args = new Bundle();
        AppDebugLog.print("subCategoryList size : "+list.size());
        args.putSerializable("subCategoryList", (ArrayList<SubCategoryBean>) list);
        quickServiceRequestDialogFragment.setArguments(args);

        return quickServiceRequestDialogFragment;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because showProgressLayout later finds the progress bar through it.
        view = inflater.inflate(R.layout.dialog_quick_service_request,
                container, false);

        spnSubCategory = view.findViewById(R.id.spnSubCategory);
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            // The spinner gets an adapter only when the list argument is present; without it
            // subCategoryID is never set and the form never passes validation.
            if (bundle.getSerializable("subCategoryList") != null) {
                subCategoryList = (ArrayList<SubCategoryBean>) bundle.getSerializable("subCategoryList");
                // The prompt text given here is also used as the spinner title, and the id map is
                // built from the same list so that a selection can be matched back to its key.
                List<String> platformValuesList = Utility.getSubCategoryData(subCategoryList, "Select service you are looking for*");
                subCategoryMap = Utility.getMapFromSubCategoryList(subCategoryList);
                ArrayAdapter<String> platformAdapter = new ArrayAdapter<String>(getActivity(), R.layout.cell_search_value_spinner, platformValuesList);
                spnSubCategory.setAdapter(platformAdapter);
                spnSubCategory.setTitle("Select service you are looking for*");
                spnSubCategory.setOnItemSelectedListener(this);
            }
        }
        cardServiceRequestForm = view.findViewById(R.id.cardServiceRequestForm);
        cardServiceRequestVerifyOtp = view.findViewById(R.id.cardServiceRequestVerifyOtp);
        cardServiceRequestChangeNumber = view.findViewById(R.id.cardServiceRequestChangeNumber);
        // The dialog always opens on the form step, with the code and change-number cards hidden.
        cardServiceRequestForm.setVisibility(View.VISIBLE);
        cardServiceRequestVerifyOtp.setVisibility(View.GONE);
        cardServiceRequestChangeNumber.setVisibility(View.GONE);
        Button btnServiceRequest = view.findViewById(R.id.btnServiceRequest);
        Button btnCancelRequest = view.findViewById(R.id.btnCancelRequest);
        Button btnVerify = view.findViewById(R.id.btnVerify);
        ImageView btnChangeMobileNumber = view.findViewById(R.id.btnChangeMobileNumber);
        Button btnVerifyCancel = view.findViewById(R.id.btnVerifyCancel);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        Button btnChangeMobileNumberCancel = view.findViewById(R.id.btnChangeMobileNumberCancel);

        TextView lblTerms = view.findViewById(R.id.lblTerms);

        EditText txtName = view.findViewById(R.id.txtName);
        EditText txtEmail = view.findViewById(R.id.txtEmail);
        EditText txtMobileNumber = view.findViewById(R.id.txtMobileNumber);
        countryCodePicker = view.findViewById(R.id.countryCodePicker);
        EditText txtMobileNumber1 = view.findViewById(R.id.txtMobileNumber1);
        countryCodePicker1 = view.findViewById(R.id.countryCodePicker1);
        otpView = view.findViewById(R.id.otpView);
        lblVerifyNumber = view.findViewById(R.id.lblVerifyNumber);

        timerTextView =  view.findViewById(R.id.timerTextView);
        btnResend =  view.findViewById(R.id.btnResend);
        // Runs only after both country pickers are bound, because a cache hit configures them at
        // once.
        countryCodeListRequest();
        // Resends using the stored number, countryId and lastId from the last successful submit,
        // not the current text fields.
        btnResend.setOnClickListener(view ->{
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", mobileNumber);
            params.put("mobile_country_code", countryId);
            params.put("last_id", lastId);
            params.put("resnd_otp", "Yes");
            resendOTPRequest(params);
        });
        singleTextView(lblTerms);
        // Errors are cleared first and every check runs, so all bad fields are marked together; if
        // isValidEmail also rejects an empty string, its message replaces "Please enter email".
        btnServiceRequest.setOnClickListener(view ->{
            if(dialog !=  null) {
                    boolean isValid = true;
                    txtName.setError(null);
                    txtEmail.setError(null);
                    txtMobileNumber.setError(null);
                    Utility.spinnerSetNullError(spnSubCategory);
                    if(txtName.getText().length() == 0) {
                        txtName.setError("Please enter name");
                        isValid = false;
                    }
                    if(txtEmail.getText().length() == 0) {
                        txtEmail.setError("Please enter email");
                        isValid = false;
                    }
                    if(!Validations.isValidEmail(txtEmail.getText().toString())) {
                        txtEmail.setError("Please enter valid email");
                        isValid = false;
                    }
                    if(txtMobileNumber.getText().length() == 0) {
                        txtMobileNumber.setError("Please enter mobile number");
                        isValid = false;
                    }
                    if(!Validations.isValidMobileNumber(txtMobileNumber.getText())) {
                        txtMobileNumber.setError("Please enter valid mobile number");
                        isValid = false;
                    }
                    if(subCategoryID == null || subCategoryID.length() == 0) {
                        Utility.spinnerSetError(spnSubCategory, "Please select sub category");
                        isValid = false;
                    }
                    if(isValid) {
                        // The loop does not break, so when several entries match the selected name
                        // code (compared ignoring case), the last match sets countryId and
                        // countryCode.
                        for(CountryCodeBean countryCodeBean : countryCodeList){
                            if(countryCodeBean.getCountryCode().equalsIgnoreCase(countryCodePicker.getSelectedCountryNameCode())){
                                countryId = countryCodeBean.getId();
                                countryCode = countryCodeBean.getCountryNumberCode();
                            }
                        }
                        AppDebugLog.print("update clicked");
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mobile_country_code", countryId);
                        params.put("mobile", txtMobileNumber.getText().toString());
                        params.put("name", txtName.getText().toString());
                        params.put("email", txtEmail.getText().toString());
                        params.put("sub_category_id", subCategoryID);
                        // Stored before the request so that onSuccess can show it in the verify
                        // label, and so that the verify and resend calls reuse it.
                        mobileNumber = txtMobileNumber.getText().toString();
                        serviceRequest(params);
                    }
            }
        });
        btnVerify.setOnClickListener(view ->{
            // The entered code is sent to the server, which checks it
            if(Validations.isTextViewEmpty(otpView.getText())){
                Utility.showToast(getActivity(),"You have entered wrong otp");
            }else{
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobileNumber);
                params.put("verification_code", otpView.getText().toString());
                params.put("last_id", lastId);
                params.put("update_status", "verifired_mobile");
                serviceRequestVerifyOtp(params);
            }
        });
        // Prefills the change-number field with the last submitted number and swaps the visible
        // card without any server call.
        btnChangeMobileNumber.setOnClickListener(view ->{
            if(mobileNumber.length() > 0) {
                txtMobileNumber1.setText(mobileNumber);
            }
            cardServiceRequestForm.setVisibility(View.GONE);
            cardServiceRequestVerifyOtp.setVisibility(View.GONE);
            cardServiceRequestChangeNumber.setVisibility(View.VISIBLE);
        });
        // Validates and resolves the country the same way as the form, but with the second picker,
        // and sends the new number together with the stored lastId.
        btnSubmit.setOnClickListener(view ->{
            if(dialog !=  null) {
                boolean isValid = true;
                if(txtMobileNumber1.getText().length() == 0) {
                    txtMobileNumber1.setError("Please enter mobile number");
                    isValid = false;
                }
                if(!Validations.isValidMobileNumber(txtMobileNumber1.getText())) {
                    txtMobileNumber1.setError("Please enter valid mobile number");
                    isValid = false;
                }
                if(isValid) {
                    for(CountryCodeBean countryCodeBean : countryCodeList){
                        if(countryCodeBean.getCountryCode().equalsIgnoreCase(countryCodePicker1.getSelectedCountryNameCode())){
                            countryId = countryCodeBean.getId();
                            countryCode = countryCodeBean.getCountryNumberCode();
                        }
                    }
                    AppDebugLog.print("update clicked");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", txtMobileNumber1.getText().toString());
                    params.put("mobile_country_code", countryId);
                    params.put("last_id", lastId);
                    mobileNumber = txtMobileNumber1.getText().toString();
                    serviceRequestChangeNumber(params);
                }
            }
        });
        // Each of the three cancel buttons dismisses at once; dialog is already set by
        // onCreateDialog before these buttons can be tapped.
        btnCancelRequest.setOnClickListener(view ->{
            dialog.dismiss();
        });
        btnVerifyCancel.setOnClickListener(view ->{
            dialog.dismiss();
        });
        btnChangeMobileNumberCancel.setOnClickListener(view ->{
            dialog.dismiss();
        });
        return view;
    }
    /**
     * Fills countryCodeList and countryCodes and limits both pickers to those countries, either
     * straight from ApplicationData or later in the COUNTRY_CODE_REQUEST branch of onSuccess.
     */
    private void countryCodeListRequest() {
        ApplicationData applicationData = ApplicationData.getSharedInstance();
        // Reuse the cached country list when available, otherwise load it from the server
        if(applicationData.getCountryCodeList().size() > 0 &&  applicationData.getCountryCodes().length() > 0){
            countryCodeList = applicationData.getCountryCodeList();
            countryCodes = applicationData.getCountryCodes();
            // Limits each picker to the server's countries and then selects the app default
            // country.
            countryCodePicker.setCustomMasterCountries(countryCodes);
            countryCodePicker.setDefaultCountryUsingNameCode(AppConstants.DEFAUT_COUNTRY_CODE);
            countryCodePicker1.setCustomMasterCountries(countryCodes);
            countryCodePicker1.setDefaultCountryUsingNameCode(AppConstants.DEFAUT_COUNTRY_CODE);
            // On this path nothing has shown the progress bar yet, so layoutProgressBar is still
            // null and the hide call does nothing.
            hideProgressLayout();
        }else{
            showProgressLayout();
            ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
            // Sent with null params; the reply is parsed and cached in onSuccess.
            apiRequestResponse.postRequest(getActivity(), AppConstants.GET_COUNTRY_CODE_LIST, null, this, COUNTRY_CODE_REQUEST);
        }
    }
    /**
     * The four request helpers share one pattern: show progress, then post to BASE_URL with the
     * given params and a helper-specific tag. The tag only decides how this fragment handles the
     * reply.
     */
    private void serviceRequest(Map<String, String> params) {
        showProgressLayout();
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), AppConstants.BASE_URL, params, this, SERVICE_REQUEST_TAG);
    }
    private void serviceRequestVerifyOtp(Map<String, String> params) {
        showProgressLayout();
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), AppConstants.BASE_URL, params, this, SERVICE_REQUEST_VERIFY_OTP_TAG);
    }
    private void serviceRequestChangeNumber(Map<String, String> params) {
        showProgressLayout();
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), AppConstants.BASE_URL, params, this, SERVICE_REQUEST_CHANGE_NUMBER_TAG);
    }
    private void resendOTPRequest(Map<String, String> params) {
        showProgressLayout();
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), AppConstants.BASE_URL, params, this, RESEND_OTP_REQUEST);
    }
    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            // Widens the dialog window to full width after it exists; the height follows the
            // content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested here, before the dialog gets its content, since Android
        // accepts requestFeature only before content is added.
        dialog =  super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String apiTag) {
        // The progress bar is hidden first for every tag, including ones no branch handles.
        hideProgressLayout();
        // After a successful service request: show the code card, start the resend timer, show any
        // errormessage, keep last_id, and copy the country into the second picker.
        if(apiTag.equalsIgnoreCase(SERVICE_REQUEST_TAG)){
            // The label argument joins the dialing code and the number with a hyphen; for example,
            // code 44 and number 7700900123 give "44-7700900123".
            lblVerifyNumber.setText(String.format(getString(R.string.lbl_verify_otp_dialog),
                    countryCode+"-"+mobileNumber));
            cardServiceRequestForm.setVisibility(View.GONE);
            cardServiceRequestVerifyOtp.setVisibility(View.VISIBLE);
            cardServiceRequestChangeNumber.setVisibility(View.GONE);
            setTimerInTextView();
            if(jsonObject.has("errormessage")){
                Utility.showToast(getActivity(),jsonObject.get("errormessage").getAsString());
            }
            if(jsonObject.has("last_id")) {
                lastId = jsonObject.get("last_id").getAsString();
            }
            AppDebugLog.print("country code name : "+countryCodePicker.getSelectedCountryNameCode());
            AppDebugLog.print("country code : "+countryCodePicker.getSelectedCountryCode());
            // Sets the change-number picker to the country chosen on the form, so that card opens
            // on it.
            countryCodePicker1.setCountryForNameCode(countryCodePicker.getSelectedCountryNameCode());
            otpView.requestFocus();
        }else  if(apiTag.equalsIgnoreCase(SERVICE_REQUEST_VERIFY_OTP_TAG)){
            if(jsonObject.has("errormessage")){
                Utility.showToast(getActivity(),jsonObject.get("errormessage").getAsString());
            }
            AppDebugLog.print("dialog : "+dialog);
            // After a verify response the dialog closes whether or not an errormessage was shown.
            if(dialog != null) {
                dialog.dismiss();
            }
        }else  if(apiTag.equalsIgnoreCase(SERVICE_REQUEST_CHANGE_NUMBER_TAG)){
            lblVerifyNumber.setText(String.format(getString(R.string.lbl_verify_otp_dialog),
                    countryCode+"-"+mobileNumber));
            cardServiceRequestForm.setVisibility(View.GONE);
            cardServiceRequestVerifyOtp.setVisibility(View.VISIBLE);
            cardServiceRequestChangeNumber.setVisibility(View.GONE);
            setTimerInTextView();
            otpView.requestFocus();
        }else if(apiTag.equalsIgnoreCase(COUNTRY_CODE_REQUEST)){
            // The TypeToken keeps the generic element type so that Gson builds CountryCodeBean
            // objects.
            Type type = new TypeToken<List<CountryCodeBean>>() {}.getType();
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            countryCodeList = gson.fromJson(jsonObject.getAsJsonArray("user_data"), type);
            countryCodes = "";
            // Joins the country codes with commas for the pickers; for example, entries with codes
            // IN and US give "IN,US".
            for(CountryCodeBean countryCodeBean : countryCodeList){
                if(countryCodes.length() == 0) {
                    countryCodes = countryCodeBean.getCountryCode();
                }else{
                    countryCodes = countryCodes+","+countryCodeBean.getCountryCode();
                }
            }
            // Cached on the shared instance, so later dialogs take the cache branch in
            // countryCodeListRequest.
            ApplicationData applicationData = ApplicationData.getSharedInstance();
            applicationData.setCountryCodeList(countryCodeList);
            applicationData.setCountryCodes(countryCodes);
            countryCodePicker.setCustomMasterCountries(countryCodes);
            countryCodePicker.setDefaultCountryUsingNameCode(AppConstants.DEFAUT_COUNTRY_CODE);
            countryCodePicker1.setCustomMasterCountries(countryCodes);
            countryCodePicker1.setDefaultCountryUsingNameCode(AppConstants.DEFAUT_COUNTRY_CODE);
        }else if(apiTag.equalsIgnoreCase(RESEND_OTP_REQUEST)){
            if(jsonObject.has("errormessage")){
                Utility.showToast(getActivity(),jsonObject.get("errormessage").getAsString());
            }
            setTimerInTextView();
        }
    }


    /**
     * Hides the resend button and shows a countdown that ends 60000 ms from now. When it ends,
     * timeFinished on this listener brings the button back.
     */
    private void setTimerInTextView(){
        btnResend.setVisibility(View.GONE);
        timerTextView.setVisibility(View.VISIBLE);
        // Resend becomes available again after one minute
        long endTime = System.currentTimeMillis() + 60000L;
        timerTextView.setEndTime(endTime);
        timerTextView.setListener(this);

    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Dispatches on the spinner id, and only spnSubCategory is handled; a selection from any
        // other spinner changes nothing.
        Spinner spinner = (Spinner) parent;
        switch (spinner.getId()){
            case R.id.spnSubCategory:
                AppDebugLog.print("category in onItemSelected :"+spinner.getItemAtPosition(position).toString());
                // Reverse lookup: Utility.getKey looks up the displayed text in subCategoryMap and
                // returns the matching key as the id.
                subCategoryID = Utility.getKey(subCategoryMap,spinner.getItemAtPosition(position).toString());
                AppDebugLog.print("subCategoryID : "+subCategoryID);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Builds the consent sentence with two clickable links, each opening openCMSDataDialog with
     * its own title.
     */
    private void singleTextView(TextView textView){
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append("By submitting the request, you accept our\n Terms and Conditions");
        // Spans cover the trailing "Terms and Conditions" (20 chars) and "Privacy Policy." (15 chars)
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openCMSDataDialog("Terms and Conditions");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getActivity(),R.color.light_blue));
                ds.setUnderlineText(false);
            }
        }, ss.length()-20, ss.length(), 0);
        ss.append(" and Privacy Policy.");
        ss.append("");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openCMSDataDialog("Privacy Policy");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getActivity(),R.color.light_blue));
                ds.setUnderlineText(false);
            }
        }, ss.length()-15, ss.length(), 0);
        // LinkMovementMethod is needed so that taps reach the ClickableSpans, and the transparent
        // highlight hides the default tap colour.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ContextCompat.getColor(getActivity(),R.color.transparent));
        textView.setText(ss, TextView.BufferType.SPANNABLE);
    }
    private void openCMSDataDialog(String title){
        // Shows FullScreenDialog over this dialog under the tag "fragment_cms", using the fragment
        // manager of this fragment.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        FullScreenDialog  fullScreenDialog = FullScreenDialog.newInstance(title);
        fullScreenDialog.show(ft, "fragment_cms");
    }
    @Override
    public void onError(boolean isError, String tag, String message) {
        // Any failure hides the progress bar and shows a non-empty message, but leaves the current
        // card in place so the user can try again.
        hideProgressLayout();
        if(!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }
    private void showProgressLayout(){
        // The progress bar is looked up and cached on each show, so hideProgressLayout does
        // nothing until the first show.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }
    private void hideProgressLayout(){
        if(layoutProgressBar != null) {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void timeFinished() {
        // Called when the countdown ends, and reverses setTimerInTextView so the user can ask for
        // a new code.
        btnResend.setVisibility(View.VISIBLE);
        timerTextView.setVisibility(View.GONE);
    }
}
