/*
 * Lists the user's ongoing appointments page by page and lets the user open, cancel or ask for
 * support on each one. initialize wires a linear RecyclerView with a load-more callback and
 * requests page 1. Each GET_ONGOING_SERVICE_LIST reply merges its page into arrayList, the one
 * list the adapter was built over. page, totalCount and a trailing loading row form the paging
 * state: loadMore raises page and appends that row, and the next reply or onError takes it off
 * again. Cancelling stores the row position, asks for confirmation, and on success marks that row
 * rejected.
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
import com.evberen.salon.activity.SupportActivity;
import com.evberen.salon.adapter.AppointmentListAdapter;
import com.evberen.salon.bean.AppointmentBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnGoingTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, AppointmentListAdapter.ItemListener {

    private View view;
    private RelativeLayout layoutProgressBar,layoutNoDataFound;
    private RecyclerView recyclerView;

    /**
     * Tag for page requests. Each tag is routed by the switch in onSuccess, and this one is also
     * checked in onError.
     */
    private final String GET_ONGOING_SERVICE_LIST="get_ongoing_service_list";
    /**
     * Tag for cancel requests; onSuccess uses it to update the saved row.
     */
    private final String CANCEL_APPOINTMENT="CANCEL_APPOINTMENT";
    private AppointmentListAdapter adapter;
    /**
     * The adapter is created once over this instance, so the list is only changed in place with
     * clear, add and remove, and is never reassigned.
     */
    private ArrayList<AppointmentBean> arrayList=new ArrayList<>();
    /**
     * Page number sent to the server; it starts at 1.
     */
    private int page=1;
    /**
     * Total row count reported by the server. More pages load only while arrayList holds fewer
     * rows than this, so nothing further loads until a reply has supplied it.
     */
    private int totalCount=0;
    /**
     * Position of the booking whose cancel was confirmed. It is -1 until cancelClicked sets it,
     * and the CANCEL_APPOINTMENT reply reads it.
     */
    private int cancelBookingPosition=-1;


    public OnGoingTabFragment() {
        // Required empty public constructor
    }

    public static OnGoingTabFragment newInstance() {
        OnGoingTabFragment fragment = new OnGoingTabFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_on_going_tab, container, false);
        initialize();
        return view;
    }

    private void initialize(){
        layoutProgressBar=view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound=view.findViewById(R.id.layoutNoDataFound);
        recyclerView=view.findViewById(R.id.recyclerView);

        // The adapter must exist before the first request, because the reply notifies it.
        initializeRecyclerView();
        // A new view starts again from the first page, which also clears the kept list.
        page = 1;
        getOnGoingData();
    }

    /**
     * Serves both the first page and later ones; the current page value decides which is fetched.
     * The session comes from ApplicationData, not from the activity.
     */
    private void getOnGoingData(){
        showProgressLayout();
        SessionManager session=ApplicationData.getSession();
        Map<String,String> params=new HashMap<>();
        params.put("user_id",session.getUserData("User_id"));
        params.put("page_number", String.valueOf(page));
        ApiRequestResponse apiRequestResponse=new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(),
                AppConstants.GET_ONGOING_SERVICE_LIST,params,this,GET_ONGOING_SERVICE_LIST);
    }

    private void initializeRecyclerView(){
        adapter=new AppointmentListAdapter(getActivity(),arrayList,true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The check runs in a task posted to the RecyclerView, so the list changes after the
        // adapter's callback returns. Example: 10 rows with totalCount 25 fetch page 2, while 25
        // rows fetch nothing.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if(arrayList.size() < totalCount){
                loadMore();
            }
        }));

        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadMore(){
        // The page number is incremented before the request; onError rolls it back if it fails.
        page++;
        AppDebugLog.print("In loadMore");
        // A bean with only its loader text set becomes the loading row at the end of the list; the
        // next reply or onError removes it as the last element.
        AppointmentBean bean=new AppointmentBean();
        bean.setLoader(getString(R.string.str_loading));
        arrayList.add(bean);
        getOnGoingData();
        // Only the appended row is announced, so the existing rows are not rebound.
        adapter.notifyItemInserted(arrayList.size()-1);
    }

    private void setVisibilityNoRecordsFound(){
        // If the field is unset, it falls back to the view with id lblNoRecords.
        if (layoutNoDataFound==null) {
            layoutNoDataFound=view.findViewById(R.id.lblNoRecords);
        }
        if (arrayList.size()==0)
            layoutNoDataFound.setVisibility(View.VISIBLE);
        else
            layoutNoDataFound.setVisibility(View.GONE);
    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject object, String TAG) {
        hideProgressLayout();
        switch (TAG){
            case GET_ONGOING_SERVICE_LIST:
                Gson gson = new GsonBuilder().setDateFormat ("MMM dd, yyyy hh:mm:ss a").create();

                // totalCount changes only when the key is present; otherwise the earlier value
                // stays.
                if (object.has("total_data_count")){
                    totalCount = object.get("total_data_count").getAsInt();
                }

                Type listType = new TypeToken<List<AppointmentBean>>() {}.getType();
                // The TypeToken keeps the element type for Gson despite erasure.
                List<AppointmentBean> arrayListTemp = gson.fromJson(object.getAsJsonArray("data"), listType);

                // A first page replaces everything kept from before.
                if (page==1){
                    arrayList.clear();
                }

                // For a later page, the last element is the loading row from loadMore, so it is
                // dropped before the new rows are appended. Example: 10 rows plus the loader, with
                // 10 new rows, gives 20 rows. After a page-1 clear the list is empty, so this
                // block is skipped.
                if(arrayListTemp.size() >0 && arrayList.size() >0) {
                    arrayList.remove(arrayList.size() - 1);

                    arrayList.addAll(arrayListTemp);
                    adapter.notifyDataChanged();
                }

                // Handles the first page, when the list was just cleared. Once the block above has
                // added rows the list is no longer empty, so rows are never added twice.
                if(arrayList.size() ==0 ) {
                    arrayList.addAll(arrayListTemp);
                    adapter.notifyDataChanged();

                    AppDebugLog.print("list size : " + arrayList.size());
                }

                // An empty later page marks the end: load-more is switched off and the loading row
                // removed. An empty first page leaves the list empty and skips this.
                if(arrayListTemp.size() ==0 && arrayList.size() >0) {
                    adapter.setMoreDataAvailable(false);
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }
                // The no-data layout is reconsidered only after a first page.
                if (page==1) {
                    setVisibilityNoRecordsFound();
                }

                break;
            case CANCEL_APPOINTMENT:
                // The saved row is marked Reject locally and the whole list redrawn. The toast
                // shows the reply's errormessage field even on success.
                arrayList.get(cancelBookingPosition).setAcceptStatus("Reject");
                Utility.showToast(getActivity(), object.get("errormessage").getAsString());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onError(boolean isConnectionError, String TAG, String errormessage) {
        hideProgressLayout();
        // A later page that failed gives back its loading row and its page number.
        if (TAG.equals(GET_ONGOING_SERVICE_LIST) && page > 1) {
            page--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataSetChanged();
        }
        if (!errormessage.isEmpty()) {
            Utility.showToast(getActivity(),errormessage);
        }
    }

    @Override
    public void itemClicked(AppointmentBean bean) {
        Intent intent=new Intent(getActivity(), MyAppointmentDetailsActivity.class);
        // The details screen receives the booking id, with fromHistory false for an ongoing
        // booking.
        intent.putExtra("id",bean.getId());
        intent.putExtra("fromHistory",false);
        startActivity(intent);
    }

    @Override
    public void cancelClicked(AppointmentBean bean, int bookingPosition) {
        // The position is saved now because neither the confirmation callback nor the later reply
        // carries it.
        cancelBookingPosition = bookingPosition;
        // The request is sent only on "Yes"; "No" has a null listener.
        Utility.showConfirmationAlert(getActivity(), "Cancel Booking", "Are sure want to cancel this booking?", "Yes",
                "No", (arg0, arg1) -> cancelBookingRequest(bean), null);
    }

    @Override
    public void supportClicked(AppointmentBean bean, int pos) {
        Intent intent=new Intent(getActivity(),SupportActivity.class);
        intent.putExtra("booking_id",bean.getId());
        intent.putExtra("service_name",bean.getServiceName());
        startActivity(intent);
    }

    /**
     * Sends user_id and booking_id; the reply comes back with the CANCEL_APPOINTMENT tag.
     */
    private void cancelBookingRequest(AppointmentBean bean) {
        showProgressLayout();
        SessionManager session=ApplicationData.getSession();
        Map<String,String> params=new HashMap<>();
        params.put("user_id",session.getUserData("User_id"));
        params.put("booking_id",bean.getId());

        ApiRequestResponse apiRequestResponse=new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(),
                AppConstants.CANCEL_APPOINTMENT,params,this,CANCEL_APPOINTMENT);
    }
}
