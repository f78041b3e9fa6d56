/*
 * Fetches the list of plans when the view is created and shows them as a vertical list once the
 * reply arrives. The request is posted with no parameters under the "plan_list" tag. onSuccess
 * parses user_data into plan beans and then builds the adapter over them, so the list stays empty
 * until a reply comes. Tapping an item's action opens the payment checkout screen.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.adapter.UpgradePlanListAdapter;
import com.evberen.salon.bean.PlanBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class UpgradePlanTabFragment extends Fragment implements UpgradePlanListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {

    private RecyclerView recyclerView;
    private View view;
    private UpgradePlanListAdapter adapter;
    /**
     * Replaced by the parsed reply in onSuccess and then handed to a new adapter.
     */
    private ArrayList<PlanBean> arrayList = new ArrayList<>();
    private RelativeLayout layoutProgressBar;

    public UpgradePlanTabFragment() {
        // Required empty public constructor
    }

    public static UpgradePlanTabFragment newInstance() {
        UpgradePlanTabFragment fragment = new UpgradePlanTabFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_upgrade_plan_tab, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        getPlanList();
    }

    private void getPlanList() {
        showProgressLayout();
        // Sends null parameters. The progress layout is hidden again in onSuccess or onError.
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.BASE_URL, null, this, "plan_list");
    }

    @Override
    public void onSuccess(JsonObject result, String requestFrom) {
        hideProgressLayout();
        // Any Date fields of PlanBean are parsed with this pattern.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        arrayList = gson.fromJson(result.getAsJsonArray("user_data"), new TypeToken<List<PlanBean>>() {
        }.getType());
        AppDebugLog.print("arrayList size : " + arrayList.size());
        initializeRecyclerView();
    }

    @Override
    public void onError(boolean isError, String requestFrom, String errorMessage) {
        hideProgressLayout();
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }

    /**
     * Runs on each successful reply, so every reply installs a fresh adapter instead of updating
     * the old one.
     */
    private void initializeRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UpgradePlanListAdapter(getActivity(), arrayList);
        adapter.setListener(UpgradePlanTabFragment.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getClicked(PlanBean planBean) {
        // Checkout opens over this tab in fragment_container and joins the back stack, so Back
        // returns to the plans.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, PaymentCheckoutFragment.newInstance("", "", "", ""))
                .addToBackStack(null)
                .commit();
    }

    /**
     * layoutProgressBar is assigned only here, so a hide must follow a show. getPlanList shows the
     * layout before its request.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
