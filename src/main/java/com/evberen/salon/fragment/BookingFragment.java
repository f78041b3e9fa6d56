/*
 * Shows the service categories as a three-column grid inside DashBoardActivity. onCreateView
 * inflates the layout and calls initialize, which sets up the toolbar and sends a dashboard
 * request tagged CATEGORY_LIST. The request's result comes back through onSuccess or onError.
 * onSuccess parses category_data and either builds the grid or shows the no-data layout. Tapping a
 * category adds a ServiceListFragment on top of this one and puts it on the back stack.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.activity.CartActivity;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.adapter.TopCategoriesAdapter;
import com.evberen.salon.bean.CategoryBean;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingFragment extends Fragment implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks, TopCategoriesAdapter.ItemListener {

    private View view;
    private RecyclerView recyclerView;
    private DashBoardActivity activity;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    private final String GET_AVAILABLE_SLOT = "get_available_slot";
    /**
     * Tag sent with the request and matched in onSuccess; it is a compile-time constant, so it can
     * be a switch case.
     */
    private final String CATEGORY_LIST = "category_list";
    private TopCategoriesAdapter adapter;
    /**
     * Replaced as a whole in onSuccess and handed to the adapter only when it is not empty.
     */
    private ArrayList<CategoryBean> categoriesList = new ArrayList<>();

    public BookingFragment() {
    }

    public static BookingFragment newInstance() {
        BookingFragment fragment = new BookingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_booking, container, false);
        initialize();
        return view;
    }

    /**
     * Casts the host to DashBoardActivity and later to DrawerLocker, so the host activity must be
     * both. This method also looks up recyclerView, which initializeRecyclerView and onSuccess
     * depend on.
     */
    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.recyclerView);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView = activity.getSupportActionBar().getCustomView();
            TextView title = customView.findViewById(R.id.title);
            ImageView btnCart = customView.findViewById(R.id.btnCart);
            btnCart.setVisibility(View.VISIBLE);
            // A logged-in user opens the cart and the bottom bar marks item 2; anyone else gets
            // the login dialog.
            btnCart.setOnClickListener((View v) -> {
                if (activity.session.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), CartActivity.class));
                    activity.bottomBar.setActiveItem(2);
                } else {
                    activity.showLoginDialog();
                }
            });
            // The toolbar back arrow does not pop the back stack; backPressed asks the dashboard
            // to show item 2 instead.
            toolbar.setNavigationOnClickListener((View v) -> {
                backPressed();
            });
            title.setText("Choose Category");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Adds the fragment on top under a fixed tag and back-stack name; returns false and does
     * nothing for null.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_feddback")
                    .addToBackStack("fragment_feddback")
                    .commit();
            return true;
        }
        return false;
    }

    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * setToolbar runs first because it finds recyclerView. The layouts are found before the
     * request is sent because onSuccess and onError use them.
     */
    private void initialize() {
        setToolbar();
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        getCategoryListData();
    }

    /**
     * Sends the session's User_id; the result arrives at onSuccess or onError with the
     * CATEGORY_LIST tag.
     */
    private void getCategoryListData() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_DASHBOARD_DATA, params, this, CATEGORY_LIST);
    }

    private void initializeRecyclerView() {
        adapter = new TopCategoriesAdapter(getActivity(), categoriesList);
        // Three columns, so 7 categories fill rows of 3, 3 and 1.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onClick(View view) {
        // No view registers this listener for a specific id, so every click falls to default.
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Finds the progress layout again, so this works even if initialize has not looked it up.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject result, String tag) {

        hideProgressLayout();
        switch (tag) {

            case CATEGORY_LIST:

                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                // Gson returns null for a missing or JSON null "category_data", which shows as no data.
                categoriesList = gson.fromJson(result.get("category_data"), new TypeToken<List<CategoryBean>>() {
                }.getType());

                if (categoriesList != null && categoriesList.size() > 0) {
                    initializeRecyclerView();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onError(boolean isFailure, String tag, String errMsg) {
        hideProgressLayout();
        // An empty error message hides the progress layout without showing a toast.
        if (!errMsg.isEmpty()) {
            Utility.showToast(getActivity(), errMsg);
        }
    }

    /**
     * The category id is passed to ServiceListFragment.newInstance with false. Because it uses add
     * rather than replace, this fragment stays beneath, and Back returns to it.
     */
    @Override
    public void itemClicked(CategoryBean detail) {
        getFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, ServiceListFragment.newInstance(detail.getId(), false))
                .addToBackStack(null)
                .commit();
    }
}
