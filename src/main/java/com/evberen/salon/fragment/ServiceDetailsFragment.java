/*
 * Shows one service's details, for an id passed in the fragment arguments, and lets the user add
 * that service to the cart. The fragment can run inside the dashboard activity or the cart
 * activity. setToolbar checks which one hosts it and sets exactly one of the two host fields, and
 * the button handlers use that field to choose between the login dialog and navigation. Both
 * server requests show the progress overlay, and both callbacks hide it. onSuccess dispatches on
 * the request tag: it either fills the views or swaps the cart buttons after an add.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.activity.CartActivity;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class ServiceDetailsFragment extends BaseFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Set only when the host is DashBoardActivity; null inside CartActivity.
     */
    private DashBoardActivity activity;
    /**
     * Set only when the host is not DashBoardActivity; a non-null value means the fragment sits
     * inside the cart screen.
     */
    private CartActivity cartActivity;
    private View view;
    private ImageView imgService;
    private TextView tvServiceName, tvServiceDuration, tvServicePrice, tvServiceDescription;
    private Button btnAddToCart, btnGoToCart;
    private RelativeLayout layoutProgressBar;
    private int placeHolder = R.drawable.ic_place_holder;
    public SessionManager session;
    /**
     * Stays empty when no arguments were supplied; it is sent as the id in both requests.
     */
    private String serviceId = "";
    /**
     * These tags are passed with each request and come back as requestType, where onSuccess
     * switches on them.
     */
    private final String ADD_TO_CART = "add_product_inquiry";
    private final String GET_SERVICE_DETAILS = "get_service_details";

    /**
     * Keeps the id in the arguments Bundle, which the fragment manager restores when it recreates
     * the fragment; onCreate reads it back.
     */
    public static ServiceDetailsFragment newInstance(String id) {
        ServiceDetailsFragment fragment = new ServiceDetailsFragment();
        Bundle args = new Bundle();
        args.putString("service_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceId = getArguments().getString("service_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_service_details, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        // The session is created before the listeners below, which check it on every click.
        session = new SessionManager(getActivity());
        setToolbar();
        imgService = view.findViewById(R.id.imgService);
        tvServiceName = view.findViewById(R.id.tvServiceName);
        tvServiceDuration = view.findViewById(R.id.tvServiceDuration);
        tvServicePrice = view.findViewById(R.id.tvServicePrice);
        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnGoToCart = view.findViewById(R.id.btnGoToCart);
        tvServiceDescription = view.findViewById(R.id.tvServiceDescription);

        //Get Service Details
        getServiceDetailsRequest();

        btnAddToCart.setOnClickListener(view -> {
            if (session.isLoggedIn()) {
                addServiceInCartRequest();
            } else {
                // The login dialog comes from whichever activity hosts the fragment.
                if (cartActivity != null) {
                    cartActivity.showLoginDialog();
                } else {
                    activity.showLoginDialog();
                }
            }

        });

        btnGoToCart.setOnClickListener(view -> {
            if (session.isLoggedIn()) {
                // Inside the cart screen, removing this fragment reveals the cart. From the
                // dashboard, the cart activity is started and bottom-bar item 2 is selected.
                if (cartActivity != null) {
                    backPressed();
                } else {
                    startActivity(new Intent(getActivity(), CartActivity.class));
                    activity.bottomBar.setActiveItem(2);
                }
            } else {
                if (cartActivity != null) {
                    cartActivity.showLoginDialog();
                } else {
                    activity.showLoginDialog();
                }
            }
        });

    }

    private void getServiceDetailsRequest() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        // The user id comes from the application-wide session, while the login checks use this
        // fragment's own session.
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("id", serviceId);
        ApiRequestResponse requestResponse = new ApiRequestResponse();
        requestResponse.postRequest(getActivity(), AppConstants.GET_SERVICE_DETAILS, map, this, GET_SERVICE_DETAILS);
    }

    private void addServiceInCartRequest() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("service_id", serviceId);
        ApiRequestResponse requestResponse = new ApiRequestResponse();
        requestResponse.postRequest(getActivity(), AppConstants.ADD_TO_CART, map, this, ADD_TO_CART);
    }

    private void setToolbar() {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // A dashboard host gets the back icon and a visible cart icon. Any other host is cast to
        // CartActivity and gets the back icon with the cart icon hidden.
        if (getActivity() instanceof DashBoardActivity) {
            activity = (DashBoardActivity) getActivity();
            if (activity != null) {
                // The bottom bar and divider are hidden while the details are shown.
                activity.bottomBar.setVisibility(View.GONE);
                activity.divider.setVisibility(View.GONE);
                activity.setSupportActionBar(toolbar);
                activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                View view = activity.getSupportActionBar().getCustomView();
                TextView title = view.findViewById(R.id.title);
                ImageView imgUser = view.findViewById(R.id.btnUser);
                // The title view is made invisible, so the text set on it later does not appear.
                title.setVisibility(View.INVISIBLE);
                imgUser.setVisibility(View.INVISIBLE);
                ImageView imgCart = view.findViewById(R.id.btnCart);
                imgCart.setVisibility(View.VISIBLE);
                imgCart.setOnClickListener(view1 -> {
                    if (activity.session.isLoggedIn()) {
                        startActivity(new Intent(getActivity(), CartActivity.class));
                        activity.bottomBar.setActiveItem(2);
                    } else {
                        activity.showLoginDialog();
                    }
                });
                toolbar.setNavigationOnClickListener(view2 -> {
                    backPressed();
                });
                title.setText("Service Details");
                ((DrawerLocker) getActivity()).setDrawerEnabled(false);
            }
        } else {
            cartActivity = (CartActivity) getActivity();
            if (cartActivity != null) {
                cartActivity.setSupportActionBar(toolbar);
                cartActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                cartActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                cartActivity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                View view = cartActivity.getSupportActionBar().getCustomView();
                TextView title = view.findViewById(R.id.title);
                ImageView imgUser = view.findViewById(R.id.btnUser);
                title.setVisibility(View.INVISIBLE);
                imgUser.setVisibility(View.INVISIBLE);
                ImageView imgCart = view.findViewById(R.id.btnCart);
                imgCart.setVisibility(View.INVISIBLE);
                imgCart.setOnClickListener(view1 -> {
                    if (activity.session.isLoggedIn()) {
                        startActivity(new Intent(getActivity(), CartActivity.class));
                    }
                });
                toolbar.setNavigationOnClickListener(view2 -> {
                    backPressed();
                });
                title.setText("Service Details");
            }
        }
    }

    /**
     * Removes the fragment and returns false.
     */
    @Override
    public boolean onBackPressed() {
        backPressed();
        return false;
    }

    /**
     * The removal is not put on the back stack, so the screen underneath comes back directly, with
     * nothing to pop.
     */
    private void backPressed() {
        getFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
    }

    /**
     * Adds the fragment over this one with the "fragment_wallet" tag and back-stack entry; returns
     * false for null.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_wallet")
                    .addToBackStack("fragment_wallet")
                    .commit();
            return true;
        }
        return false;
    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String requestType) {
        hideProgressLayout();
        // requestType is one of the two tag constants, so the switch selects the handler for the
        // request that finished.
        switch (requestType) {
            case GET_SERVICE_DETAILS:
                JsonArray array = response.get("data").getAsJsonArray();
                // An empty "data" array leaves every view as the layout inflated it.
                if (array.size() > 0) {
                    JsonObject jsonObject = array.get(0).getAsJsonObject();
                    Picasso.get().load(jsonObject.get("service_image_url").getAsString()).placeholder(placeHolder).error(placeHolder).into(imgService);
                    tvServiceName.setText(jsonObject.get("service_name").getAsString());
                    tvServiceDuration.setText("Duration : " + jsonObject.get("duration").getAsString() + " min");
                    tvServicePrice.setText("\u20B9" + jsonObject.get("price").getAsString());
                    // A missing or JSON-null description is shown as "N/A" rather than causing
                    // getAsString to fail.
                    if (jsonObject.has("description") && !jsonObject.get("description").isJsonNull()) {
                        tvServiceDescription.setText(jsonObject.get("description").getAsString());
                    } else {
                        tvServiceDescription.setText("N/A");
                    }
                    // For a logged-in user with in_cart 0, Add is shown. With in_cart 1, Go to
                    // cart is shown whether or not the user is logged in. Any other value also
                    // shows Add.
                    if (session.isLoggedIn() && jsonObject.get("in_cart").getAsInt() == 0) {
                        btnGoToCart.setVisibility(View.GONE);
                        btnAddToCart.setVisibility(View.VISIBLE);
                    } else if (jsonObject.get("in_cart").getAsInt() == 1) {
                        btnGoToCart.setVisibility(View.VISIBLE);
                        btnAddToCart.setVisibility(View.GONE);
                    } else {
                        btnGoToCart.setVisibility(View.GONE);
                        btnAddToCart.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case ADD_TO_CART:
                // The server returns its confirmation text in "errormessage", even when the add
                // succeeds.
                Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                // After a successful add, Go to cart replaces Add, so the service is not added
                // twice from this screen.
                btnGoToCart.setVisibility(View.VISIBLE);
                btnAddToCart.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onError(boolean status, String requestType, String message) {
        // The overlay is hidden for either request; a toast appears only when the message is
        // non-empty.
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }
}
