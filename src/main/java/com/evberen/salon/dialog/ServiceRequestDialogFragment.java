/*
 * Lists the sub-categories passed in its arguments inside a full-width, untitled dialog with a
 * transparent background, and turns a tap on one into a service request. For a logged-in user,
 * itemClicked posts a lead request built from the vendor id, the session's user id and the tapped
 * sub-category id. The reply comes back through onSuccess or onError. On success the dialog
 * closes, any target fragment gets RESULT_OK, and the server's message is shown. A logged-out user
 * is handed to the quick service request dialog with the same list.
 */
package com.evberen.salon.dialog;

import com.evberen.salon.utility.AppConstants;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.adapter.SubCategoryListAdapter;
import com.evberen.salon.bean.SubCategoryBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRequestDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks, SubCategoryListAdapter.ItemListener {

    private View view;
    private RelativeLayout layoutProgressBar;
    private String vendorId;

    private RecyclerView recyclerView;
    private SubCategoryListAdapter adapter;

    private ArrayList<SubCategoryBean> subCategoryList = new ArrayList<>();

    private Dialog dialog;

    public ServiceRequestDialogFragment() {
    }

    /**
     * The keys "subCategoryList" and "vendorId" are the ones onCreateView reads back. Because of
     * the cast, the caller must pass an ArrayList, or a ClassCastException is thrown here.
     */
    public static ServiceRequestDialogFragment newInstance(List<SubCategoryBean> serviceList, String vendor_id) {
        ServiceRequestDialogFragment frag = new ServiceRequestDialogFragment();
        Bundle args = new Bundle();
        AppDebugLog.print("subCategoryList size : " + serviceList.size());
        args.putSerializable("subCategoryList", (ArrayList<SubCategoryBean>) serviceList);
        args.putString("vendorId", vendor_id);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_service_request, container, false);


        Bundle arguments = getArguments();
        // The vendor id and the list are read only when a list was stored. Otherwise vendorId
        // stays null and the recycler view is never set up.
        if (arguments != null && arguments.getSerializable("subCategoryList") != null) {
            vendorId = arguments.getString("vendorId");
            subCategoryList = (ArrayList<SubCategoryBean>) arguments.getSerializable("subCategoryList");
            AppDebugLog.print("subCategoryList size : " + subCategoryList.size());
            initializeRecyclerView();
        }

        return view;
    }

    private void initializeRecyclerView() {
        // An empty list leaves the recycler view without a layout manager or adapter, so no rows
        // appear.
        if (subCategoryList.size() > 0) {
            recyclerView = view.findViewById(R.id.recyclerView);
            adapter = new SubCategoryListAdapter(getActivity(), subCategoryList);
            adapter.setListener(this);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // This runs after super.onStart, which shows the dialog, so the window spans the
            // screen width and is only as tall as its content.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        //Remove title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onSuccess(JsonObject json, String requestFrom) {
        hideProgressLayout();
        if (dialog != null) {
            dialog.dismiss();

        }
        if (getTargetFragment() != null) {
            // The activity's launch intent is passed as the result data, with the request code set
            // by whoever showed this dialog.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
        }
        Utility.showToast(getActivity(), json.get("errormessage").getAsString());
    }

    @Override
    public void onError(boolean isStopLoading, String requestFrom, String code) {
        hideProgressLayout();
        // On an empty code only the overlay is hidden, and the dialog stays open so the user can
        // pick again.
        if (!code.isEmpty())
            Utility.showToast(getActivity(), code);
    }


    @Override
    public void itemClicked(SubCategoryBean subCategory, int position) {
        if (new SessionManager(getActivity()).isLoggedIn()) {
            Map<String, String> obj = new HashMap<>();
            obj.put("vendor_id",  vendorId);
            obj.put("user_id", ApplicationData.getSession().getUserData("User_id"));
            obj.put("sub_category_id", subCategory.getId());


            new ApiRequestResponse().postRequest(getActivity(), AppConstants.BASE_URL,
                    obj, ServiceRequestDialogFragment.this, "send_lead_request");
        } else {
            QuickServiceRequestDialogFragment quickServiceRequestDialogFragment =
                    QuickServiceRequestDialogFragment.newInstance(subCategoryList);
            quickServiceRequestDialogFragment.show(getFragmentManager(), "dialog_quick_service_request");
            // The quick request dialog is shown before this one is dismissed, so the user moves
            // straight from one to the other.
            getDialog().dismiss();
        }

    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        // layoutProgressBar stays null until showProgressLayout looks it up, so before then hiding
        // does nothing.
        if (layoutProgressBar != null)
            layoutProgressBar.setVisibility(View.GONE);
    }

}
