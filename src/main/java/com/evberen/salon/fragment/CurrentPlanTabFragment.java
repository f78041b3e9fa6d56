/*
 * Loads the signed-in user's current plan when the view is created and shows it as a one-row list,
 * or a no-records panel. The reply's "user_data" decides: a JSON array means no plan, and the
 * server's "errormessage" goes to a toast and the panel, while anything else is parsed as an
 * object into a PlanBean. onSuccess ignores the url tag, so it treats every reply as this plan
 * request.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.adapter.CurrentPlanListAdapter;
import com.evberen.salon.bean.PlanBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CurrentPlanTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks,
        CurrentPlanListAdapter.ItemListener {

    private View view;
    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar;
    private CurrentPlanListAdapter adapter;
    private RelativeLayout layoutNoRecords;
    private TextView lblNoRecords;
    /**
     * Holds at most the one plan from the latest successful load; onError reads its size to decide
     * whether to show the empty panel.
     */
    private ArrayList<PlanBean> arrayList = new ArrayList<>();

    public CurrentPlanTabFragment() {
        // Required empty public constructor
    }

    public static CurrentPlanTabFragment newInstance() {
        CurrentPlanTabFragment fragment = new CurrentPlanTabFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_current_plan_tab, container,
                false);
        initialize();
        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutNoRecords = view.findViewById(R.id.layoutNoRecords);
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        // The no-records text is a string resource with HTML markup, rendered as spannable text
        // until a server message replaces it.
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)),
                TextView.BufferType.SPANNABLE);
        getCurrentPlan();
    }

    /**
     * Posts to AppConstants.BASE_URL with the tag "current_plan", which onSuccess does not read
     * back.
     */
    private void getCurrentPlan() {
        showProgressLayout();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));

        new ApiRequestResponse().postRequest(getActivity(),
                AppConstants.BASE_URL, map, CurrentPlanTabFragment.this,
                "current_plan");
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        hideProgressLayout();

        // An array here means the user has no plan, and the message comes from "errormessage".
        if (jsonObject.get("user_data") instanceof JsonArray) {
            Utility.showToast(getActivity(), jsonObject.get("errormessage").getAsString());
            layoutNoRecords.setVisibility(View.VISIBLE);
            lblNoRecords.setText(jsonObject.get("errormessage").getAsString());
        } else {
            PlanBean bean = new GsonBuilder()
                    .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                    .create()
                    .fromJson(jsonObject.getAsJsonObject("user_data"),
                            PlanBean.class);

            // Replaces the plan kept from an earlier load, so a second load shows it once.
            arrayList.clear();
            arrayList.add(bean);

            AppDebugLog.print("arrayList size : " + arrayList.size());
            initializeRecyclerView();
        }
    }

    /**
     * The empty panel appears only if no plan was loaded before, so a failed reload keeps an
     * earlier plan visible.
     */
    @Override
    public void onError(boolean isError, String url, String message) {
        hideProgressLayout();

        if (arrayList.size() == 0) {
            layoutNoRecords.setVisibility(View.VISIBLE);
        }

        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    /**
     * A fresh layout manager and adapter over arrayList are attached on each successful load.
     */
    private void initializeRecyclerView() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new CurrentPlanListAdapter(getActivity(), arrayList);
        adapter.setListener(CurrentPlanTabFragment.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Finds the overlay on each call; hideProgressLayout depends on this having run first.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void getClicked(PlanBean planBean) {

    }
}
