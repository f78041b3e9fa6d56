/*
 * Shows the signed-in user's cart inside CartActivity. When the view is created it posts a request
 * for the cart, then fills a list, an item count label and a buy button from the reply. Tapping an
 * item stacks a service details fragment. Removing one asks for confirmation and then posts a
 * delete. The buy button starts MakeBookingActivity with every item's ids joined and their
 * durations summed. Both replies arrive in onSuccess or onError and are told apart by the tag sent
 * with each request; the index of the item being removed is kept in a field from the dialog until
 * its reply.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.activity.CartActivity;
import com.evberen.salon.activity.MakeBookingActivity;
import com.evberen.salon.adapter.CartListAdapter;
import com.evberen.salon.bean.CartBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartFragment extends Fragment implements CartListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Tags passed with each request and handed back as the url argument of onSuccess, where the
     * switch uses them to pick a branch; the endpoints themselves come from AppConstants.
     */
    private final String GET_CART_LIST = "get_cart_list";
    private final String REMOVE_FROM_CART = "remove_from_cart";

    private View view;
    private SessionManager session;
    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar;
    private RelativeLayout layoutNoDataFound;
    private LinearLayout layoutCartItems;
    private CartActivity activity;

    /**
     * Current cart contents; replaced by a freshly parsed list on every cart load, and shrunk in
     * place when a removal succeeds.
     */
    private ArrayList<CartBean> arrayList = new ArrayList<>();

    private CartListAdapter adapter;

    private TextView lblTotalCartAmount, lblTotalItemCount;
    private Button btnBuyNow;

    /**
     * Adapter index of the item whose removal was confirmed; written in cartItemDeleteClicked and
     * read when the removal reply arrives.
     */
    int position;

    public CartFragment() {
        // Required empty public constructor
    }

    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_cart, container, false);
        initialize();
        return view;
    }

    /**
     * Runs from onCreateView after inflation, since every lookup goes through view; the cart
     * request is sent last, once the labels and button it updates have been found.
     */
    private void initialize() {
        setToolbar();

        session = new SessionManager(getActivity());
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutCartItems = view.findViewById(R.id.layoutCartItems);
        lblTotalItemCount = view.findViewById(R.id.lblTotalItemCount);
        lblTotalCartAmount = view.findViewById(R.id.lblTotalCartAmount);
        btnBuyNow = view.findViewById(R.id.btnBuyNow);

        // Walks the cart in list order, so the n-th id in each joined string belongs to the same
        // item; for category ids 3 and 5, service ids 7 and 9 and durations "30" and "45", the
        // extras are "3,5", "7,9" and "75.0".
        btnBuyNow.setOnClickListener(v -> {
            ArrayList<String> categoryId = new ArrayList<>();
            ArrayList<String> serviceId = new ArrayList<>();
            double duration = 0;
            for (CartBean bean : arrayList) {
                categoryId.add(bean.getCategoryId());
                serviceId.add(bean.getServiceId());
                duration += Double.parseDouble(bean.getDuration());
            }

            String category = TextUtils.join(",", categoryId);
            String service = TextUtils.join(",", serviceId);
            Intent intent = new Intent(getActivity(), MakeBookingActivity.class);
            intent.putExtra("serviceId", service);
            intent.putExtra("categoryId", category);
            intent.putExtra("duration", String.valueOf(duration));
            startActivity(intent);
        });

        getCartList();
    }

    /**
     * Always asks for the first page only, and the whole reply is shown.
     */
    private void getCartList() {
        showProgressLayout();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("page_number", "1");

        new ApiRequestResponse().postRequest(getActivity(),
                AppConstants.GET_CART_LIST, map, CartFragment.this,
                GET_CART_LIST);
    }

    /**
     * Takes over the host's action bar with the custom toolbar layout; the cast ties this fragment
     * to CartActivity, and the block is skipped when there is no activity.
     */
    private void setToolbar() {
        activity = (CartActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customToolbarView = activity.getSupportActionBar().getCustomView();
            TextView title = customToolbarView.findViewById(R.id.title);

            ImageView btnCart = customToolbarView.findViewById(R.id.btnCart);
            // The cart shortcut is hidden because this screen is the cart.
            btnCart.setVisibility(View.GONE);

            toolbar.setNavigationOnClickListener(view -> backPressed());
            title.setText("Cart");
        }
    }

    /**
     * Back from the toolbar closes the whole host activity rather than popping a fragment.
     */
    private void backPressed() {
        getActivity().finish();
    }

    /**
     * Adds the fragment on top of the cart, which stays underneath, and records it on the back
     * stack so system back returns here; a null fragment does nothing and yields false.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.mainFragment, fragment, "fragment_cart")
                    .addToBackStack("fragment_cart")
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Builds a new adapter over the current arrayList object on each non-empty load, so it must
     * run after arrayList is reassigned in onSuccess.
     */
    private void initializeRecyclerView() {
        adapter = new CartListAdapter(getActivity(), arrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * The overlay is looked up here, not in initialize, and hideProgressLayout uses that field, so
     * each request has to start through this method.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void cartItemDeleteClicked(CartBean bean, int position) {
        // The index is stored before the dialog so the reply handler knows which row to drop; the
        // negative button has no listener, so declining does nothing.
        this.position = position;
        Utility.showConfirmationAlert(activity, "Remove Item", "Are sure want to remove cart item?", "Yes", "No", (dialog, which) -> {
            deleteCartItemRequest(bean);
        }, null);
    }

    @Override
    public void cartItemClicked(CartBean bean) {
        loadFragment(ServiceDetailsFragment.newInstance(bean.getServiceId()));
    }

    /**
     * The server is told which row by the item's id; the local list changes only when the reply
     * arrives.
     */
    private void deleteCartItemRequest(CartBean bean) {
        showProgressLayout();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("cart_id", bean.getId());

        new ApiRequestResponse().postRequest(getActivity(),
                AppConstants.REMOVE_FROM_CART, map, CartFragment.this,
                REMOVE_FROM_CART);
    }


    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        hideProgressLayout();

        switch (url) {
            case GET_CART_LIST:
                // Gson parses the "data" array into a new list; the date format applies to any
                // date fields CartBean declares.
                arrayList = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create()
                        .fromJson(jsonObject.getAsJsonArray("data"),
                                new TypeToken<List<CartBean>>() {
                                }.getType());
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                    lblTotalItemCount.setText(arrayList.size() + " Items in Cart");
                    lblTotalItemCount.setVisibility(View.VISIBLE);
                    lblTotalCartAmount.setVisibility(View.VISIBLE);
                    btnBuyNow.setVisibility(View.VISIBLE);
                } else {
                    layoutCartItems.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                    lblTotalItemCount.setVisibility(View.GONE);
                    lblTotalCartAmount.setVisibility(View.GONE);
                    btnBuyNow.setVisibility(View.GONE);
                }
                break;
            case REMOVE_FROM_CART:
                // The server's "errormessage" text is shown even for a successful removal.
                Utility.showToast(activity, jsonObject.get("errormessage").getAsString());
                // Drops the row at the saved index; with three items and index 1 confirmed, two
                // remain and the label reads "2 Items in Cart".
                arrayList.remove(position);
                lblTotalItemCount.setText(arrayList.size() + " Items in Cart");
                lblTotalItemCount.setVisibility(View.VISIBLE);
                lblTotalCartAmount.setVisibility(View.VISIBLE);
                // The adapter was built over this same list object, so a full refresh shows the
                // removal.
                adapter.notifyDataSetChanged();

                // Removing the last item switches to the same empty state as loading an empty
                // cart.
                if (arrayList.size() == 0) {
                    layoutCartItems.setVisibility(View.GONE);
                    lblTotalItemCount.setVisibility(View.GONE);
                    lblTotalCartAmount.setVisibility(View.GONE);
                    btnBuyNow.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * A failure only hides the overlay and toasts a non-empty message; the list and labels stay as
     * they were.
     */
    @Override
    public void onError(boolean isError, String url, String message) {
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }
}
