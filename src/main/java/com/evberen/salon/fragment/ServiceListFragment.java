/*
 * Shows the services of one category as a two-column grid that loads page by page, and lets the
 * user open a service, add it to the cart or go to the cart. init sets up the toolbar and the
 * grid, then requests page 1. Each page and each add-to-cart reply comes back through onSuccess or
 * onError, and the request tag tells them apart. The row list, the page counter and the server's
 * total are shared by the load-more listener, loadMore and the callbacks. While a later page is
 * loading, they keep a temporary loader row at the end of the list.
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
import com.evberen.salon.adapter.ServiceAdapter;
import com.evberen.salon.bean.ServiceBean;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceListFragment extends BaseFragment implements ApiRequestResponse.AppApiRequestCallbacks, ServiceAdapter.ItemListener {


    private View view;
    private RelativeLayout layoutProgressBar;
    private DashBoardActivity activity;
    private RecyclerView recyclerView;
    /**
     * Tags sent with each request and matched in onSuccess and onError to tell the two kinds of
     * reply apart.
     */
    private final String GET_SERVICE_LIST = "GET_SERVICE_LIST";
    private final String ADD_TO_CART = "ADD_TO_CART";
    /**
     * Stays empty unless onCreate finds arguments. It is sent as cat_id with every page request.
     */
    private String categoryId = "";
    /**
     * Decides what Back does: true returns to dashboard item 2, false removes only this fragment.
     */
    private boolean isFromDashboard = false;

    private ServiceAdapter adapter;
    /**
     * Rows handed to the adapter at construction. The code changes this list in place and then
     * notifies the adapter. While a later page loads, its last row is a loader bean rather than a
     * service.
     */
    private ArrayList<ServiceBean> arrayList = new ArrayList<>();

    /**
     * Page number of the latest request. loadMore raises it, and onError lowers it again when a
     * later page fails.
     */
    private int page = 1;
    /**
     * Total the server reports in total_data_count. While it is 0, the load-more guard never asks
     * for another page.
     */
    private int totalCount = 0;
    private RelativeLayout layoutNoDataFound;

    public ServiceListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the category id and origin flag in the arguments bundle, which onCreate reads back.
     */
    public static ServiceListFragment newInstance(String categoryId, boolean isFromDashboard) {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putBoolean("isFromDashboard", isFromDashboard);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            isFromDashboard = getArguments().getBoolean("isFromDashboard");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_service_list, container, false);
        init();
        return view;
    }


    /**
     * Also looks up the recycler view, so this must run before initializeRecyclerView. It hides
     * the bottom bar and divider, shows the cart button and locks the drawer. All of this is
     * skipped when there is no activity.
     */
    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.recyclerView);
        if (activity != null) {
            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View vi = activity.getSupportActionBar().getCustomView();
            TextView title = vi.findViewById(R.id.title);
            ImageView btnCart = vi.findViewById(R.id.btnCart);
            btnCart.setVisibility(View.VISIBLE);
            btnCart.setOnClickListener(view -> {
                // The cart opens only for a logged-in session; otherwise the login dialog is
                // shown.
                if (activity.session.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), CartActivity.class);
                    startActivity(intent);
                    activity.bottomBar.setActiveItem(2);
                } else {
                    activity.showLoginDialog();
                }
            });

            toolbar.setNavigationOnClickListener(view -> {
                backPressed();
            });
            title.setText("Choose Service");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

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

    /**
     * The order matters: setToolbar assigns recyclerView, and the adapter must exist before the
     * first reply reaches onSuccess.
     */
    private void init() {
        setToolbar();
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);

        initializeRecyclerView();
        getServiceListData();
    }

    /**
     * Posts user_id, cat_id and the current page under the GET_SERVICE_LIST tag. The reply
     * callbacks hide the progress layout again.
     */
    private void getServiceListData() {
        showProgressLayout();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("cat_id", categoryId);
        params.put("page_number", String.valueOf(page));

        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_SERVICE_LIST, params, ServiceListFragment.this, GET_SERVICE_LIST);

    }


    @Override
    public boolean onBackPressed() {
        backPressed();
        return false;
    }

    /**
     * From the dashboard, this re-enables the drawer and selects item 2 on both the menu and the
     * bottom bar. Otherwise it removes this fragment in its own transaction.
     */
    private void backPressed() {
        if (isFromDashboard) {
            if (activity != null) {
                activity.setDrawerEnabled(true);
                activity.onItemSelect(2);
                activity.bottomBar.setActiveItem(2);
            }
        } else {
            getFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        }
    }

    @Override
    public void onSuccess(JsonObject result, String requestFrom) {
        hideProgressLayout();
        switch (requestFrom) {
            case GET_SERVICE_LIST:
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                if (result.has("total_data_count")) {
                    totalCount = result.get("total_data_count").getAsInt();
                }

                List<ServiceBean> list = gson.fromJson(result.getAsJsonArray("data"), new TypeToken<List<ServiceBean>>() {
                }.getType());
                // A first-page reply replaces the rows instead of adding to them.
                if (page == 1) arrayList.clear();

                // A later page with rows drops the trailing loader and appends the new rows.
                // Example: 10 rows plus the loader, and page 2 brings 10, so the list ends at 20.
                if (list.size() > 0 && arrayList.size() > 0) {
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                }

                // Handles a first page, where no loader row exists yet.
                if (arrayList.size() == 0) {
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }

                // An empty later page marks the end: load-more stops and the loader row goes.
                if (list.size() == 0 && arrayList.size() > 0) {
                    adapter.setMoreDataAvailable(false);
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }

                // The empty-state view is re-evaluated only after a first-page reply.
                if (page == 1) {
                    setVisibilityNoRecordsFound();
                }
                break;

            case ADD_TO_CART:
                Utility.showToast(getActivity(), result.get("errormessage").getAsString());
                break;
        }
    }

    /**
     * The load-more callback is posted to the recycler view, so the list isn't changed during its
     * current layout or scroll pass. It asks for a page only while fewer rows are held than
     * totalCount. Example: at 20 of 25 rows, page 3 is requested; at 25, nothing more is asked.
     */
    private void initializeRecyclerView() {
        adapter = new ServiceAdapter(getActivity(), arrayList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * Appends the loader row before the request, so the callbacks can remove it as the last row.
     */
    private void loadMore() {
        page++;
        AppDebugLog.print("In loadMore");
        ServiceBean bean = new ServiceBean();
        bean.setLoader(getString(R.string.str_loading));
        arrayList.add(bean);
        getServiceListData();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }


    /**
     * Falls back to lblNoRecords when the first lookup found nothing.
     */
    private void setVisibilityNoRecordsFound() {
        if (layoutNoDataFound == null)
            layoutNoDataFound = view.findViewById(R.id.lblNoRecords);
        if (arrayList.size() == 0)
            layoutNoDataFound.setVisibility(View.VISIBLE);
        else
            layoutNoDataFound.setVisibility(View.GONE);
    }

    @Override
    public void onError(boolean isError, String requestFrom, String errorMessage) {
        hideProgressLayout();
        // A later page that failed gives back its loading row and its page number.
        if (requestFrom.equals(GET_SERVICE_LIST) && page > 1) {
            page--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataSetChanged();
        }
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }

    /**
     * The view is looked up again on each show. hideProgressLayout relies on the field already
     * being set here or in init.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void itemClicked(ServiceBean serviceBean) {
        // Details open over this list and go on the back stack, so Back returns here.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, ServiceDetailsFragment.newInstance(serviceBean.getId()))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void itemAddToCartClicked(ServiceBean serviceBean) {
        if (activity.session.isLoggedIn()) {
            showProgressLayout();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
            params.put("service_id", serviceBean.getId());
            new ApiRequestResponse().postRequest(getActivity(), AppConstants.ADD_TO_CART, params, ServiceListFragment.this, ADD_TO_CART);
        } else {
            activity.showLoginDialog();
        }
    }

    @Override
    public void itemGoToCartClicked(ServiceBean serviceBean) {
        if (activity.session.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), CartActivity.class);
            startActivity(intent);
            activity.bottomBar.setActiveItem(2);
        } else {
            activity.showLoginDialog();
        }
    }
}
