/*
 * Shows the logged-in user's notifications as a list inside DashBoardActivity and fetches them
 * once each time the view is created. onCreateView inflates the layout and calls initialize.
 * initialize first sets up the activity's toolbar and bottom bar through setToolbar, then either
 * posts the request or, for a guest, shows the no-data layout. The request carries the
 * NOTIFICATION_LIST tag so that onSuccess can route the reply. onSuccess parses the "data" array
 * into beans and builds an adapter over them. Back, from the toolbar icon or through
 * onBackPressed, returns the dashboard to bottom item 2.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.activity.CartActivity;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.adapter.NotificationListAdapter;
import com.evberen.salon.bean.NotificationBean;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationFragment extends BaseFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    private View view;

    private RelativeLayout layoutProgressBar,layoutNoDataFound;
    private RecyclerView recyclerView;

    private SessionManager session;
    private DashBoardActivity activity;
    private NotificationListAdapter adapter;
    /**
     * Request tag passed to postRequest and matched in onSuccess; as a final field set from a
     * literal it is a constant, so it can serve as a switch case label.
     */
    private final String NOTIFICATION_LIST="notification_list";

    /**
     * onSuccess replaces this whole list with the parsed one, so the adapter is built only after
     * that replacement, over the new instance.
     */
    private ArrayList<NotificationBean> arrayList=new ArrayList<>();

    public NotificationFragment() {
        // Required empty public constructor
    }

    public static NotificationFragment newInstance(){
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_notification, container, false);
        // The view field must be assigned before initialize, because every lookup there goes
        // through it.
        initialize();
        return view;
    }

    private void setToolbar() {
        // The cast ties this fragment to DashBoardActivity as host; session is built from that
        // same activity, and initialize dereferences it right after.
        activity= (DashBoardActivity) getActivity();
        session=new SessionManager(activity);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity!=null) {
            // This screen keeps the dashboard's bottom bar and divider visible.
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.divider.setVisibility(View.VISIBLE);
            activity.setSupportActionBar(toolbar);
            // The custom layout_toolbar view carries the title and cart button, so those are
            // looked up in the custom view rather than in toolbar.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View actionBar = activity.getSupportActionBar().getCustomView();
            TextView title = actionBar.findViewById(R.id.title);

            ImageView btnCart=actionBar.findViewById(R.id.btnCart);
            // A logged-in user goes to the cart with bottom item 2 marked active; anyone else gets
            // the activity's login dialog.
            btnCart.setOnClickListener(v -> {
                if (activity.session.isLoggedIn()){
                    startActivity(new Intent(getActivity(), CartActivity.class));
                    activity.bottomBar.setActiveItem(2);
                }else {
                    activity.showLoginDialog();
                }
            });

            toolbar.setNavigationOnClickListener(v -> backPressed());
            title.setText("Notification");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Handles back itself and returns true, reporting the press as consumed.
        backPressed();
        return true;
    }

    private void backPressed(){
        if (activity!=null) {
            // Switches the dashboard to item 2 and marks it active; with no attached activity
            // nothing happens.
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            return true;
        }
        return false;
    }

    private void initialize(){
        // setToolbar must run first because it assigns session, which the login check below uses.
        setToolbar();
        recyclerView=view.findViewById(R.id.recyclerView);
        layoutProgressBar=view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound=view.findViewById(R.id.layoutNoDataFound);

        // Only a logged-in user is sent to the server; a guest sees the no-data layout and no
        // request is made.
        if (session.isLoggedIn()){
            getNotificationList();
            layoutNoDataFound.setVisibility(View.GONE);
        }else {
            layoutNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    private void getNotificationList(){
        showProgressLayout();
        Map<String,String> params=new HashMap<>();
        // Sends the stored User_id with a fixed user_type of "user"; the reply comes back through
        // onSuccess or onError with the NOTIFICATION_LIST tag.
        params.put("user_id",session.getUserData("User_id"));
        params.put("user_type","user");
        ApiRequestResponse apiRequestResponse=new ApiRequestResponse();
        apiRequestResponse.postRequest(activity,
                AppConstants.NOTIFICATION_LIST,params,this,NOTIFICATION_LIST);
    }

    private void initializeRecyclerView(){
        // Called only once a non-empty list has been parsed, so each successful reply gets a fresh
        // adapter bound to the current arrayList.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new NotificationListAdapter(getActivity(),arrayList);
        recyclerView.setAdapter(adapter);
    }

    private void showProgressLayout() {
        // The progress layout is looked up again from view each time instead of relying on the
        // field.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void onSuccess(JsonObject object, String TAG) {
        // The progress layout is hidden before the tag is checked, so every reply clears it.
        hideProgressLayout();
        switch (TAG){
            case NOTIFICATION_LIST:
                // Date fields of the beans are parsed with this pattern: month abbreviation, day,
                // year and 12-hour time with AM/PM.
                Gson gson = new GsonBuilder().setDateFormat ("MMM dd, yyyy hh:mm:ss a").create();
                // The TypeToken keeps the generic List<NotificationBean> type, which List.class
                // alone would lose to erasure.
                Type listType = new TypeToken<List<NotificationBean>>() {}.getType();
                arrayList = gson.fromJson(object.getAsJsonArray("data"), listType);

                // A non-empty list gets a new adapter and is shown. An empty one hides the
                // RecyclerView and shows the no-data layout instead.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                    recyclerView.setVisibility(View.VISIBLE);
                    layoutNoDataFound.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onError(boolean isConnectionError, String TAG, String errormessage) {
        hideProgressLayout();
        // Empty messages are skipped, so a failure without text only hides the progress layout.
        if (!errormessage.isEmpty()) {
            Utility.showToast(getActivity(),errormessage);
        }
    }
}
