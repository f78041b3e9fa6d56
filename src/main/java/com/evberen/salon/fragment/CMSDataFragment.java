/*
 * Shows one content page, whose name arrives as the "cms_tag" argument set by newInstance.
 * initialize reads the argument and posts it as page_title to GET_CMS_DATA. onSuccess parses the
 * user_data object into a CMSDataBean, then shows its title and its HTML content as styled text.
 * The back button finishes the host activity rather than popping the fragment.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.activity.CMSActivity;
import com.evberen.salon.bean.CMSDataBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class CMSDataFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks {

    private View view;
    private CMSActivity activity;
    private TextView txtContent, lblTitle;
    private RelativeLayout layoutProgressBar;
    private SessionManager session;
    private ImageView btnBack;

    public CMSDataFragment() {
    }

    /**
     * Stores the page name under "cms_tag", the key initialize looks for.
     */
    public static CMSDataFragment newInstance(String tag) {
        CMSDataFragment fragment = new CMSDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cms_tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cms_data, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        txtContent = view.findViewById(R.id.txtContent);
        lblTitle = view.findViewById(R.id.lblTitle);
        btnBack = view.findViewById(R.id.btnBack);
        Bundle bundle = getArguments();
        // With no arguments or no cms_tag, no request is sent and the title and content stay as
        // inflated.
        if (bundle != null) {
            if (bundle.containsKey("cms_tag")) {
                String tag = bundle.getString("cms_tag");
                getCMSData(tag);
            }
        }
        btnBack.setOnClickListener((View v) -> {
            getActivity().finish();
        });
    }

    /**
     * The request tag "cms" is not checked in onSuccess, since this fragment sends only one kind
     * of request.
     */
    private void getCMSData(String pageTitle) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("page_title", pageTitle);
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_CMS_DATA, params, this, "cms");
    }

    @Override
    public void onSuccess(JsonObject result, String tag) {
        hideProgressLayout();
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        // Reads the user_data object. Html.fromHtml turns the page markup into styled text for the
        // TextView.
        CMSDataBean dataBean = gson.fromJson(result.getAsJsonObject("user_data"), CMSDataBean.class);
        lblTitle.setText(dataBean.getPageTitle());
        txtContent.setText(Html.fromHtml(dataBean.getPageContent()));

    }

    @Override
    public void onError(boolean isFailure, String tag, String errMsg) {
        hideProgressLayout();
        // Shows a toast only when the error message is not empty.
        if (!errMsg.isEmpty()) {
            Utility.showToast(getActivity(), errMsg);
        }
    }

    /**
     * Finds the progress layout again each time it is shown, so hideProgressLayout relies on this
     * having run first.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
