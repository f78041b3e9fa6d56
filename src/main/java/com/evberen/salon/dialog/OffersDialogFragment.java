/*
 * Loads the offers for one category and service pair and lists them in a RecyclerView. onCreate
 * copies the arguments set by newInstance into fields before onCreateView calls getOfferList,
 * which shows the progress overlay and posts both ids. onSuccess parses the reply's data array
 * into OfferBean objects with Gson. It then either builds the list with OfferListAdapter or, when
 * no offers came back, hides the list and shows the no-data view. onError hides the overlay and
 * toasts any message.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.adapter.OfferListAdapter;
import com.evberen.salon.bean.OfferBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OffersDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    private final String GET_OFFER_LIST = "GET_OFFER_LIST";

    private View view;
    private Dialog dialog;
    private Button btnOK, btnCancel;
    private RecyclerView recyclerView;
    private TextView layoutNoDataFound;
    private RelativeLayout layoutProgressBar;
    private OfferListAdapter adapter;
    /**
     * Replaced by the parsed list in onSuccess rather than filled in place, and then handed to the
     * adapter.
     */
    private ArrayList<OfferBean> arrayList = new ArrayList<>();

    /**
     * If the arguments exist but lack a key, Bundle.getString returns null and overwrites this
     * empty default.
     */
    private String categoryId = "";
    private String serviceId = "";

    public OffersDialogFragment() {
        // Required empty public constructor
    }

    public static OffersDialogFragment newInstance(String categoryId, String serviceId) {
        OffersDialogFragment fragment = new OffersDialogFragment();
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        args.putString("service_id", serviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading here, before onCreateView, ensures both ids are set by the time getOfferList
        // sends them.
        if (getArguments() != null) {
            categoryId = getArguments().getString("category_id");
            serviceId = getArguments().getString("service_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_offers, container, false);

        btnOK = view.findViewById(R.id.btnOK);
        btnCancel = view.findViewById(R.id.btnCancel);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        recyclerView = view.findViewById(R.id.recyclerView);

        // A request starts each time the view is created, so a rebuilt view fetches the list
        // again.
        getOfferList();

        btnOK.setOnClickListener(v -> {

        });

        btnCancel.setOnClickListener(v -> {
            // Uses the dialog field, assigned in onCreateDialog and again in onStart.
            dialog.dismiss();
        });

        return view;
    }

    private void getOfferList() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("category_id", categoryId);
        map.put("service_id", serviceId);
        ApiRequestResponse apiRequest = new ApiRequestResponse();
        apiRequest.postRequest(getActivity(), AppConstants.GET_OFFER_LIST, map, this, GET_OFFER_LIST);
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full screen width with height fitted to content; getDialog is null when the fragment
            // is not shown as a dialog.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // requestFeature has to run before the dialog content is set, which happens after this
        // returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onSuccess(JsonObject response, String requestType) {

        hideProgressLayout();

        switch (requestType) {

            case GET_OFFER_LIST:

                // The pattern is abbreviated month, day, four-digit year and 12-hour time with an
                // AM/PM marker, and applies to any Date-typed fields during parsing.
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                // The anonymous TypeToken subclass keeps List<OfferBean> at runtime, so Gson
                // builds OfferBean elements rather than generic maps.
                arrayList = gson.fromJson(response.getAsJsonArray("data"), new TypeToken<List<OfferBean>>() {
                }.getType());

                // For example, three parsed offers build the adapter and show the list, while zero
                // hide the list and reveal the no-data view.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onError(boolean isVolleyError, String requestType, String message) {

        hideProgressLayout();

        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    /**
     * A new adapter is built on each successful load, laid out as a vertical list; setHasFixedSize
     * tells RecyclerView that item changes do not alter its own size.
     */
    private void initializeRecyclerView() {

        adapter = new OfferListAdapter(getActivity(), arrayList);
        RecyclerView.LayoutManager galleryLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(galleryLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void showProgressLayout() {

        // Looked up on first show; hideProgressLayout's null check covers callbacks that arrive
        // before this.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {

        if (layoutProgressBar != null)
            layoutProgressBar.setVisibility(View.GONE);
    }
}
