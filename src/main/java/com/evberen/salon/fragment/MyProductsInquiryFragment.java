/*
 * Shows the signed-in user's product inquiries as a paged list. initialize binds the views, builds
 * the RecyclerView, and requests page 1 through getList, which posts the user id and page number
 * with a request tag; onSuccess and onError get the result. When the adapter asks for more rows
 * and fewer items are held than total_data_count, loadMore advances the page, appends a
 * placeholder loader item, and requests the next page. arrayList is shared with the adapter, so
 * every change to it is followed by an adapter notify.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.adapter.MyProductsInquiryListAdapter;
import com.evberen.salon.bean.MyProductsInquiryBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyProductsInquiryFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks {
    private View view;

    private RecyclerView recyclerView;
    private MyProductsInquiryListAdapter adapter;
    private ImageView btnBack;
    private TextView lblTitle;
    private RelativeLayout layoutNoDataFound, layoutProgressBar;
    private SessionManager session;
    /**
     * Sent as the tag with each request; onSuccess switches on it to route the response.
     */
    private final String GET_PRODUCT_INQUIRY_LIST = "GET_PRODUCT_INQUIRY_LIST";

    /**
     * Shared by reference with the adapter. While a later page loads, its last element is a loader
     * placeholder, not a real inquiry.
     */
    private ArrayList<MyProductsInquiryBean> arrayList = new ArrayList<>();
    /**
     * page is the 1-based number of the last requested page. totalCount starts at 0, which blocks
     * loadMore until a response supplies total_data_count.
     */
    private int page = 1, totalCount = 0;

    public MyProductsInquiryFragment() {
        // Required empty public constructor
    }


    /**
     * Both parameters are ignored; the fragment gets an empty bundle.
     */
    public static MyProductsInquiryFragment newInstance(String param1, String param2) {
        MyProductsInquiryFragment fragment = new MyProductsInquiryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_products_inquiry, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        btnBack = view.findViewById(R.id.btnBack);
        lblTitle = view.findViewById(R.id.lblTitle);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);

        lblTitle.setText("My Products Inquiry");
        // Back closes the whole host activity rather than popping this fragment.
        btnBack.setOnClickListener(view -> getActivity().finish());
        initializeRecyclerView();
        getList();
    }

    /**
     * Serves both the first load and every loadMore, sending whatever page currently holds.
     */
    private void getList() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // The user id comes from the global ApplicationData session; the session field is never
        // assigned.
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("page_number", String.valueOf(page));
        ApiRequestResponse apiRequest = new ApiRequestResponse();
        apiRequest.postRequest(getActivity(), AppConstants.GET_PRODUCT_INQUIRY_LIST, params, this, GET_PRODUCT_INQUIRY_LIST);
    }

    @Override
    public void onSuccess(JsonObject responseObject, String requestFor) {
        hideProgressLayout();
        switch (requestFor) {
            case GET_PRODUCT_INQUIRY_LIST:
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                // total_data_count is optional; when it is missing, the previous total stays in
                // effect.
                if (responseObject.has("total_data_count")) {
                    totalCount = responseObject.get("total_data_count").getAsInt();
                }
                List<MyProductsInquiryBean> list = gson.fromJson(responseObject.getAsJsonArray("data")
                        , new TypeToken<List<MyProductsInquiryBean>>() {
                                }.getType());

                // A first-page response starts from an empty list, so the merge branch below is
                // skipped and the page is added whole.
                if (page == 1) {
                    arrayList.clear();
                }
                // Replace the trailing loader item with the newly loaded page
                if (list.size() > 0 && arrayList.size() > 0) {
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                }
                if (arrayList.size() == 0) {
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }
                // An empty later page ends paging: the adapter stops asking for more and the
                // trailing loader is removed. Example: 20 items plus a loader leaves 20.
                if (list.size() == 0 && arrayList.size() > 0) {
                    adapter.setMoreDataAvailable(false);
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }
                // Only the first page decides whether the empty-state layout shows; later pages
                // never hide or show it.
                if (page == 1) {
                    setVisibilityNoRecordsFound();
                }
                break;
        }

    }

    @Override
    public void onError(boolean isFromRetrofit, String errorMessage, String requestFor) {
        hideProgressLayout();
        // The second argument is the request tag. A later page that failed gives back its loading
        // row and its page number.
        if (errorMessage.equals(GET_PRODUCT_INQUIRY_LIST) && page > 1) {
            // Rolling page back makes the next loadMore request the same page number again.
            page--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    private void initializeRecyclerView() {
        adapter = new MyProductsInquiryListAdapter(getActivity(), arrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The check runs in a post so list changes happen after the current RecyclerView pass.
        // Example: 20 held and a total of 25 loads another page; the loader row also counts toward
        // size.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * page is raised and the loader appended before getList, so the request carries the new page
     * number and onSuccess can find the loader at the end.
     */
    private void loadMore() {
        page++;
        AppDebugLog.print("In loadMore");
        MyProductsInquiryBean productInquiryBean = new MyProductsInquiryBean();
        productInquiryBean.setLoader(getString(R.string.str_loading));
        arrayList.add(productInquiryBean);
        getList();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    private void setVisibilityNoRecordsFound() {
        // If the layout has no layoutNoDataFound view, the lblNoRecords view is used instead.
        if (layoutNoDataFound == null)
            layoutNoDataFound = view.findViewById(R.id.lblNoRecords);
        if (arrayList.size() == 0)
            layoutNoDataFound.setVisibility(View.VISIBLE);
        else
            layoutNoDataFound.setVisibility(View.GONE);
    }

    private void showProgressLayout() {
        // Looked up on every call. hideProgressLayout relies on this field, which works because
        // getList always calls this before sending a request.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }


}
