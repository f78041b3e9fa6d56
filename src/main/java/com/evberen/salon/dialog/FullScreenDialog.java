/*
 * Opens a full-screen dialog with no title, shows a progress layout and posts the page title from
 * its arguments to the content endpoint. The response's user_data object becomes a CMSDataBean:
 * its title fills the header and its HTML content is rendered into the text view. An error hides
 * the progress and toasts any non-empty message. The view field is shared by onCreateView and both
 * callbacks.
 */
package com.evberen.salon.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evberen.salon.R;
import com.evberen.salon.bean.CMSDataBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppConstants;
import com.evberen.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a content page, such as the terms, over the whole screen; back closes only the dialog.
 */
public class FullScreenDialog extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    private View view;

    public static FullScreenDialog newInstance(String pageTitle) {
        FullScreenDialog dialog = new FullScreenDialog();
        Bundle bundle = new Bundle();
        bundle.putString("page_title", pageTitle);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cms_data, container, false);
        view.findViewById(R.id.btnBack).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.layoutProgressBar).setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("page_title", getArguments().getString("page_title"));
        // The request starts every time the view is created, and the callbacks write into that
        // view through the view field; the tag passed here is not checked in them.
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_CMS_DATA, params, this, "cms");
        return view;
    }

    @Override
    public void onSuccess(JsonObject result, String tag) {
        view.findViewById(R.id.layoutProgressBar).setVisibility(View.GONE);
        // Only the user_data object is parsed, and Html.fromHtml then turns its page content into
        // styled text for the body.
        CMSDataBean dataBean = new Gson().fromJson(result.getAsJsonObject("user_data"), CMSDataBean.class);
        ((TextView) view.findViewById(R.id.lblTitle)).setText(dataBean.getPageTitle());
        ((TextView) view.findViewById(R.id.txtContent)).setText(Html.fromHtml(dataBean.getPageContent()));
    }

    @Override
    public void onError(boolean isFailure, String tag, String errMsg) {
        view.findViewById(R.id.layoutProgressBar).setVisibility(View.GONE);
        // With an empty message nothing is toasted, but the progress layout is still hidden.
        if (!errMsg.isEmpty()) {
            Utility.showToast(getActivity(), errMsg);
        }
    }
}
