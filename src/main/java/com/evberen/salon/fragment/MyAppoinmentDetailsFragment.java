/*
 * Shows the details of one booking and, when opened from history, lets the user save that
 * booking's invoice as an HTML file. The booking id and the history flag come from the arguments
 * bundle built by newInstance. Both server calls go through ApiRequestResponse with this fragment
 * as the callback, and onSuccess tells the responses apart by their request tag. The progress
 * overlay is shown before each request and hidden in both onSuccess and onError. The invoice
 * request first needs storage permission, and EasyPermissions runs getInvoiceData again once that
 * permission is granted.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.evberen.salon.R;
import com.evberen.salon.bean.AppointmentBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MyAppoinmentDetailsFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, EasyPermissions.PermissionCallbacks {

    private View view;
    private RelativeLayout layoutProgressBar;
    private TextView tvServiceName,lblTitle,tvCategoryName,tvDate,tvTotla,tvPaymentStatus;
    private ImageView btnBack, imgService;
    private SessionManager session;
    private Button btnGetInvoice;
    /**
     * Request tags passed to postRequest and compared in onSuccess to route each response to its
     * handler.
     */
    private final String ONGOING_N_DONE_SERVICE_DETAILS="ONGOING_N_DONE_SERVICE_DETAILS";
    private final String GET_BOOKING_INVOICE_DETAILS="GET_BOOKING_INVOICE_DETAILS";
    /**
     * Shared by requestPermissions and the AfterPermissionGranted annotation, so a grant under
     * this code re-runs getInvoiceData.
     */
    private static final int RC_READ_WRITE = 100;

    public MyAppoinmentDetailsFragment() {
    }

    /**
     * Stores the id under "id" and the flag under "fromHistory"; initialize reads both keys, and
     * getInvoiceData and the invoice file name read the id again.
     */
    public static MyAppoinmentDetailsFragment newInstance(String  id, boolean fromHistory) {
        MyAppoinmentDetailsFragment fragment = new MyAppoinmentDetailsFragment();
       Bundle bundle=new Bundle();
       bundle.putString("id",id);
        bundle.putBoolean("fromHistory",fromHistory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_appoiment_details, container, false);
        initialize();

        return view;
    }

    private void initialize() {
        tvServiceName = view.findViewById(R.id.tvServiceName);
        lblTitle = view.findViewById(R.id.lblTitle);
        tvCategoryName = view.findViewById(R.id.tvCategoryName);
        tvDate = view.findViewById(R.id.tvDate);
        tvTotla = view.findViewById(R.id.tvTotla);
        tvPaymentStatus = view.findViewById(R.id.tvPaymentStatus);
        btnBack = view.findViewById(R.id.btnBack);
        imgService = view.findViewById(R.id.imgService);
        btnGetInvoice = view.findViewById(R.id.btnGetInvoice);
        // Without an id no request is sent and the fields keep their layout text; if the flag is
        // false or absent, the invoice button keeps its layout visibility.
        Bundle bundle=getArguments();
        if (bundle!=null)
        {
            if (bundle.containsKey("id")){
                getData(bundle.getString("id"));
            }
            if (bundle.containsKey("fromHistory")){
                if (bundle.getBoolean("fromHistory")){
                    btnGetInvoice.setVisibility(View.VISIBLE);
                }
            }

        }
        lblTitle.setText("Appointment Details");
        // Finishes the whole host activity rather than popping this fragment.
        btnBack.setOnClickListener(view -> getActivity().finish());
        btnGetInvoice.setOnClickListener(view -> {
            getInvoiceData();
        });
    }

    /**
     * The annotation ties this method to RC_READ_WRITE, so EasyPermissions can call it again once
     * both storage permissions are granted under that request code; EasyPermissions calls only
     * methods without parameters, so the id is read from the arguments.
     */
    @AfterPermissionGranted(RC_READ_WRITE)
    private void getInvoiceData() {
        String id = getArguments().getString("id");
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            showProgressLayout();
            Map<String, String> map = new HashMap<>();
            map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
            map.put("booked_id", id);
            new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_BOOKING_INVOICE_DETAILS, map, this, GET_BOOKING_INVOICE_DETAILS);
        } else {
            // Asked by the fragment, so the answer reaches its onRequestPermissionsResult.
            requestPermissions(perms, RC_READ_WRITE);
        }
    }

    /**
     * Forwarding to EasyPermissions lets it call onPermissionsGranted or onPermissionsDenied, and
     * invoke the annotated method when all requested permissions are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // This is true when the user chose not to be asked again, so the system prompt can no
        // longer appear; the dialog sends the user to the app settings instead. On a plain denial
        // nothing happens, and tapping the button asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the returned intent; it does not restart the invoice request.
        if (resultCode == Activity.RESULT_OK) {
            AppDebugLog.print("data in onActivityResult : " + data);
        }
    }

    /**
     * Sends the session's "User_id" and the booking id; the reply arrives in onSuccess under the
     * details tag.
     */
    private void getData(String id) {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("booked_id", id);
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.ONGOING_N_DONE_SERVICE_DETAILS, map, this, ONGOING_N_DONE_SERVICE_DETAILS);
    }

    /**
     * Left empty because the annotated getInvoiceData already re-runs after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onSuccess(JsonObject result, String requestTag) {
        hideProgressLayout();
        // Both responses carry their payload in the "data" object.
        JsonObject data = result.getAsJsonObject("data");
        if (ONGOING_N_DONE_SERVICE_DETAILS.equals(requestTag)) {
            AppointmentBean bean = new Gson().fromJson(data, AppointmentBean.class);
            tvServiceName.setText(bean.getServiceName());
            tvCategoryName.setText(bean.getCategoryName());
            tvDate.setText(bean.getBookingDate());
            // For example, a currency of "USD" and a total of "25.00" display as "USD 25.00".
            tvTotla.setText(bean.getCurrency() + " " + bean.getGrandTotalAmount());
            tvPaymentStatus.setText(bean.getConfirmPaymentStatus());
            // Only the first photo is shown; with no photos the image keeps its layout default.
            if (bean.getPhotos() != null && !bean.getPhotos().isEmpty()) {
                Utility.setImage(bean.getPhotos().get(0), imgService);
            }
        } else {
            // The invoice is written to the app's documents folder, under the booking id.
            File invoice = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                    "invoice_" + getArguments().getString("id") + ".html");
            // try-with-resources closes the stream on success and on failure. A second save for
            // the same booking overwrites the earlier file, because the name depends only on the
            // id.
            try (FileOutputStream out = new FileOutputStream(invoice)) {
                out.write(data.get("invoice").getAsString().getBytes(StandardCharsets.UTF_8));
                Utility.showToast(getActivity(), "Invoice saved to " + invoice.getAbsolutePath());
            } catch (IOException e) {
                Utility.showToast(getActivity(), "Invoice could not be saved");
            }
        }
    }

    @Override
    public void onError(boolean isNetworkError, String requestTag, String message) {
        hideProgressLayout();
        // An empty message hides the overlay without a toast; the network-error flag is not
        // consulted.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    private void showProgressLayout() {
        // The overlay is looked up here, so hideProgressLayout depends on this method running
        // first. That holds because every request is preceded by a call to this method.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
