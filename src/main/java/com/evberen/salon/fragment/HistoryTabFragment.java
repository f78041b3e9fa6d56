/*
 * Shows the signed-in user's past bookings as a paged list, fetched from the server one page at a
 * time. Setting up the view resets to page 1 and posts the first request, and each reply lands in
 * onSuccess. That reply either fills the empty list or swaps the trailing loading row for the new
 * page. When the adapter asks for more rows, loadMore appends a loading row, raises page and posts
 * again. onError rolls page and the loading row back, and tapping a row opens its detail screen.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.activity.MyAppointmentDetailsActivity;
import com.evberen.salon.adapter.AppointmentListAdapter;
import com.evberen.salon.bean.AppointmentBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the network callback for its own requests and as the adapter's row listener, so replies
 * and taps both come back into this one object.
 */
public class HistoryTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, AppointmentListAdapter.ItemListener {

    private View view;
    /**
     * Request code sent with each post and matched in onSuccess and onError to recognise this list
     * request.
     */
    private final String GET_USED_SERVICE_LIST = "get_used_service_list";
    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    /**
     * Rows the adapter shows; it is handed to the adapter at creation, and the fragment edits it
     * and then notifies the adapter. While a later page is loading, its last entry is a loading
     * row, not a booking.
     */
    private ArrayList<AppointmentBean> arrayList = new ArrayList<>();
    private AppointmentListAdapter adapter;
    /**
     * One-based page number sent as page_number; loadMore raises it and a failed later page lowers
     * it again.
     */
    private int page = 1;
    /**
     * Total rows the server reports. It stays 0 until a reply carries total_data_count, and while
     * it is 0 the load-more size check never passes.
     */
    private int totalCount = 0;

    public HistoryTabFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with an empty argument bundle; nothing is read back from it.
     */
    public static HistoryTabFragment newInstance() {
        HistoryTabFragment fragment = new HistoryTabFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_history_tab, container, false);

        initialize();

        return view;
    }

    private void initialize() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        recyclerView = view.findViewById(R.id.recyclerView);

        initializeRecyclerView();

        // A new view starts again from the first page, which also clears the kept list.
        page = 1;
        getHistoryData();
    }

    /**
     * Posts the request for the current page with the user id from the session; the reply arrives
     * through onSuccess or onError under GET_USED_SERVICE_LIST.
     */
    private void getHistoryData() {
        showProgressLayout();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("page_number", String.valueOf(page));

        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_USED_SERVICE_LIST, map, HistoryTabFragment.this, GET_USED_SERVICE_LIST);
    }

    private void initializeRecyclerView() {
        adapter = new AppointmentListAdapter(getActivity(), arrayList, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter calls this when it wants more rows; posting to the RecyclerView queues the
        // check on the UI thread, so the list changes after the adapter's current call returns.
        adapter.setLoadMoreListener(new AppointmentListAdapter.OnLoadMoreListener() {
            public void onLoadMore() {
                recyclerView.post(() -> {
                    // Loads more only while fewer rows are held than the server total: with 25 in
                    // total and 20 held, the next page is asked for, and at 25 nothing happens.
                    if (arrayList.size() < totalCount) {
                        loadMore();
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setListener(this);
    }

    /**
     * Example: page 1 filled 10 rows, so page becomes 2, a loading row is added at index 10, the
     * request goes out and the adapter is told of the insert at position 10.
     */
    private void loadMore() {
        page++;
        AppDebugLog.print("In loadMore");
        AppointmentBean dto = new AppointmentBean();
        dto.setLoader(getString(R.string.str_loading));
        arrayList.add(dto);

        getHistoryData();

        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Called only for page 1 replies, where an empty list means the user has no history at all.
     */
    private void setVisibilityNoRecordsFound() {
        // Falls back to looking up lblNoRecords if initialize did not find the no-data layout.
        if (layoutNoDataFound == null) {
            layoutNoDataFound = view.findViewById(R.id.lblNoRecords);
        }

        if (arrayList.size() == 0) {
            layoutNoDataFound.setVisibility(View.VISIBLE);
        } else {
            layoutNoDataFound.setVisibility(View.GONE);
        }
    }

    private void showProgressLayout() {
        // Looks the progress layout up again on every call before showing it.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String requestCode) {
        hideProgressLayout();

        switch (requestCode) {
            case GET_USED_SERVICE_LIST:
                Gson gson = new GsonBuilder()
                        .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                        .create();

                if (jsonObject.has("total_data_count")) {
                    totalCount = jsonObject.get("total_data_count").getAsInt();
                }

                // Parses the data array into bean rows, reading any dates with the pattern set
                // above.
                List<AppointmentBean> list = gson.fromJson(jsonObject.getAsJsonArray("data"), new TypeToken<List<AppointmentBean>>() {
                }.getType());

                // A page 1 reply replaces everything held, so a recreated view does not keep old
                // rows.
                if (page == 1) {
                    arrayList.clear();
                }

                // A further page arrived: replace the loading item with the new data
                if (list.size() > 0 && arrayList.size() > 0) {
                    //remove loading item
                    arrayList.remove(arrayList.size() - 1);

                    // Example: 10 rows plus the loading row become 10 rows, then the next 10 are
                    // appended for 20 in total.
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                }
                // First page: fill the empty list
                if (arrayList.size() == 0) {
                    // Only reached on page 1, because later pages always hold rows or a loading
                    // row; an empty page 1 adds nothing, so the no-data view shows.
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();

                    AppDebugLog.print("list size : " + arrayList.size());
                }

                //check if load is finish
                if (list.size() == 0 && arrayList.size() > 0) {
                    // Reached only on a later page, where the single entry to drop is the loading
                    // row that loadMore added.
                    adapter.setMoreDataAvailable(false);
                    //telling adapter to stop calling load more as no more server data available
                    //remove loading item
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }

                if (page == 1) {
                    setVisibilityNoRecordsFound();
                }

                break;
        }
    }

    @Override
    public void onError(boolean isConnectionError, String requestCode, String error) {
        hideProgressLayout();
        // A later page that failed gives back its loading row and its page number.
        if (requestCode.equals(GET_USED_SERVICE_LIST) && page > 1) {
            // Example: page 3 fails, so page drops back to 2 and its loading row is removed, and
            // the next scroll asks for page 3 again.
            page--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataSetChanged();
        }
        // Shows the server or connection message unless it is empty.
        if (!error.isEmpty()) Utility.showToast(getActivity(), error);
    }

    @Override
    public void itemClicked(AppointmentBean appointmentBean) {
        // Opens the booking's detail screen by id and flags that it came from the history list.
        Intent intent = new Intent(getActivity(), MyAppointmentDetailsActivity.class);
        intent.putExtra("id", appointmentBean.getId());
        intent.putExtra("fromHistory", true);
        startActivity(intent);

    }

    @Override
    public void cancelClicked(AppointmentBean appointmentBean, int position) {

    }

    @Override
    public void supportClicked(AppointmentBean appointmentBean, int position) {

    }
}
