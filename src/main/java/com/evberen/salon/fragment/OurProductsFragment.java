/*
 * Shows the product catalogue in a two-column grid inside DashBoardActivity and loads further
 * pages as the user scrolls. initialize sets up the toolbar, hides the bottom bar and divider,
 * builds the adapter over arrayList, and requests page 1. Each GET_PRODUCT_LIST reply merges into
 * that same list. page, totalCount and a trailing loading row are kept in step by loadMore,
 * onSuccess and onError. Tapping a product adds a detail fragment on the back stack. The
 * add-to-cart action opens an inquiry dialog for a logged-in user and the login dialog otherwise.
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
import com.evberen.salon.adapter.ProductListAdapter;
import com.evberen.salon.bean.ProductBean;
import com.evberen.salon.dialog.GetMessageForProductInquiryDialogFragment;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OurProductsFragment extends Fragment implements ProductListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {

    private View view;
    private RelativeLayout layoutProgressBar,layoutNoDataFound;
    private RecyclerView recyclerView;
    private DashBoardActivity activity;

    /**
     * Request tag passed to postRequest and matched in onSuccess and onError.
     */
    private final String GET_PRODUCT_LIST="get_product_list";

    private ProductListAdapter adapter;

    /**
     * The adapter is built once over this instance, so replies change it in place rather than
     * replacing it.
     */
    private ArrayList<ProductBean> arrayList=new ArrayList<>();

    /**
     * Page number sent with each request; loadMore raises it and a failed later page lowers it.
     */
    private int page=1;
    /**
     * Server-reported product total, which gates load-more; it stays 0 until a reply includes
     * total_data_count.
     */
    private int totalCount=0;


    public OurProductsFragment() {
        // Required empty public constructor
    }

    public static OurProductsFragment newInstance(){
        // An empty argument Bundle is attached, so getArguments is non-null for this fragment.
        OurProductsFragment fragment=new OurProductsFragment();
        Bundle bundle=new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_our_products, container, false);
        initialize();
        return view;
    }

    private void initialize(){
        // setToolbar assigns activity, which the cart and add-to-cart handlers read later, so it
        // runs first.
        setToolbar();
        layoutProgressBar=view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound=view.findViewById(R.id.layoutNoDataFound);
        recyclerView=view.findViewById(R.id.recyclerView);

        initializeRecyclerView();
        getProductList();
    }

    /**
     * Only page_number is sent, so the list does not depend on who is logged in.
     */
    private void getProductList(){
        showProgressLayout();
        Map<String,String> params=new HashMap<>();
        params.put("page_number", String.valueOf(page));

        ApiRequestResponse apiRequestResponse=new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(),
                AppConstants.GET_PRODUCT_LIST,params,this,GET_PRODUCT_LIST);
    }

    private void setToolbar() {
        activity= (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity!=null) {
            // This screen hides the dashboard's bottom bar and divider.
            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View actionBar = activity.getSupportActionBar().getCustomView();
            TextView title = actionBar.findViewById(R.id.title);

            ImageView btnCart=actionBar.findViewById(R.id.btnCart);
            // A logged-in user opens the cart with bottom item 2 marked active; otherwise the
            // login dialog is shown.
            btnCart.setOnClickListener(v -> {
                if (activity.session.isLoggedIn()){
                    startActivity(new Intent(getActivity(), CartActivity.class));
                    activity.bottomBar.setActiveItem(2);
                }else {
                    activity.showLoginDialog();
                }
            });

            // The toolbar icon is the only path into backPressed in this class.
            toolbar.setNavigationOnClickListener(v -> backPressed());
            title.setText("Our Products");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    private void backPressed(){
        if (activity!=null) {
            // Re-enables the drawer that setToolbar disabled, then switches the dashboard to item
            // 2 and marks it active.
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment,"fragment_wallet").addToBackStack("fragment_wallet").commit();
            return true;
        }
        return false;
    }

    private void initializeRecyclerView(){
        adapter=new ProductListAdapter(getActivity(),arrayList);
        // Two products per row. Example: 20 products held with totalCount 35 fetch page 2, and at
        // 35 no further page is requested.
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The check runs in a task posted to the RecyclerView, after the adapter's callback
        // returns.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if(arrayList.size() < totalCount){
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadMore(){
        // page is raised before the request so getProductList sends the next number; onError
        // lowers it if that page fails.
        page++;
        AppDebugLog.print("In loadMore");
        ProductBean bean=new ProductBean();
        bean.setLoader(getString(R.string.str_loading));
        // The appended bean has only loader text and is the loading row; the reply or onError
        // removes it as the last element.
        arrayList.add(bean);
        getProductList();
        adapter.notifyItemInserted(arrayList.size()-1);
    }

    private void setVisibilityNoRecordsFound(){
        // If the field is unset, it falls back to the view with id lblNoRecords.
        if (layoutNoDataFound==null){
            layoutNoDataFound=view.findViewById(R.id.lblNoRecords);
        }
        if (arrayList.size()==0){
            layoutNoDataFound.setVisibility(View.VISIBLE);
        }else {
            layoutNoDataFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemClicked(ProductBean bean) {
        // The detail fragment is added over this one and put on the back stack, so back removes it
        // and this grid shows again.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, ProductDetailFragment.newInstance(bean.getId(),false))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void itemAddToCartClicked(ProductBean bean) {
        // Uses the session of the activity set in setToolbar; a guest gets the login dialog
        // instead of the inquiry.
        if (activity.session.isLoggedIn()){
            addProductInquiryRequest(bean);
        }else {
            activity.showLoginDialog();
        }
    }

    private void addProductInquiryRequest(ProductBean bean){
        GetMessageForProductInquiryDialogFragment loginDialog = new GetMessageForProductInquiryDialogFragment();
        // newInstance carries the product id; setCancelable(false) stops the dialog from closing
        // on back or outside taps.
        loginDialog = GetMessageForProductInquiryDialogFragment.newInstance(bean.getId());
        loginDialog.setCancelable(false);
        // The dialog is shown through this fragment's manager under the tag "dialog_login".
        loginDialog.show(getFragmentManager(), "dialog_login");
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
        // The progress layout is hidden for every reply, before the tag is checked.
        hideProgressLayout();

        switch (TAG){
            case GET_PRODUCT_LIST:
                Gson gson = new GsonBuilder().setDateFormat ("MMM dd, yyyy hh:mm:ss a").create();

                // totalCount changes only when the key is present.
                if (object.has("total_data_count")){
                    totalCount = object.get("total_data_count").getAsInt();
                }

                Type listType = new TypeToken<List<ProductBean>>() {}.getType();
                // The TypeToken keeps the element type despite erasure, so Gson builds ProductBean
                // objects.
                List<ProductBean> arrayListTemp = gson.fromJson(object.getAsJsonArray("data"), listType);

                // A first page replaces everything kept from before.
                if (page==1){
                    arrayList.clear();
                }

                // On a later page, the loading row at the end is removed before the new products
                // are appended. Example: 20 products plus the loader, with 15 new ones, gives 35.
                if(arrayListTemp.size() >0 && arrayList.size() >0) {
                    arrayList.remove(arrayList.size() - 1);

                    arrayList.addAll(arrayListTemp);
                    adapter.notifyDataChanged();
                }

                // Fills a list that was just cleared for page 1. If the block above already added
                // rows, the list is not empty and this is skipped.
                if(arrayList.size() ==0 ) {
                    arrayList.addAll(arrayListTemp);
                    adapter.notifyDataChanged();

                    AppDebugLog.print("list size : " + arrayList.size());
                }

                // An empty later page ends paging: load-more is switched off and the loading row
                // removed.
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
        }
    }

    @Override
    public void onError(boolean isConnectionError, String TAG, String errormessage) {
        hideProgressLayout();
        // A later page that failed gives back its loading row and its page number.
        if (TAG.equals(GET_PRODUCT_LIST) && page > 1) {
            page--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataSetChanged();
        }
        // Empty messages are skipped, so such a failure only hides the progress layout.
        if (!errormessage.isEmpty()) {
            Utility.showToast(getActivity(),errormessage);
        }
    }
}
