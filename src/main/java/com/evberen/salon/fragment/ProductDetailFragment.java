/*
 * Shows one product's photo, name, price and description inside the dashboard activity after
 * fetching them by product id. It hides the dashboard's bottom bar and divider and locks the
 * drawer while open. Logged-in users get an inquiry button that opens a message dialog, and others
 * are sent to the login dialog instead. Back, from the toolbar or the system, either switches the
 * dashboard to its item 2 or removes this fragment, depending on the isFromDashboard argument.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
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

import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.dialog.GetMessageForProductInquiryDialogFragment;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailFragment extends BaseFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Tags that onSuccess matches to choose how to read a reply.
     */
    private final String ADD_PRODUCT_INQUIRY = "add_product_inquiry";
    private final String GET_PRODUCT_DETAILS = "get_product_details";
    public SessionManager session;
    private View view;
    private String productId = "";
    private ImageView imgProduct;
    private TextView tvProductName, tvProductPrice, tvProductDescription;
    private Button btnAddProductInquiry;
    private RelativeLayout layoutProgressBar;
    private DashBoardActivity activity;
    private boolean isFromDashboard = false;
    /**
     * Used as both the loading and the error image for the product photo.
     */
    private int placeHolder = R.drawable.ic_place_holder;

    public ProductDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The values are stored with putSerializable but read back with getString and getBoolean in
     * initialize, which works because a Bundle keeps the boxed String and Boolean as given.
     */
    public static ProductDetailFragment newInstance(String productId, boolean isFromDashboard) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("productid", productId);
        args.putSerializable("isFromDashboard", isFromDashboard);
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
        view = inflater.inflate(R.layout.fragment_product_detail, container, false);

        initialize();
        return view;
    }

    /**
     * setToolbar must run first, since it assigns activity, which the session and the login dialog
     * use.
     */
    private void initialize() {
        setToolbar();
        session = new SessionManager(activity);
        final Bundle arguments = getArguments();
        // Arguments are read only when a product id is present; otherwise productId stays empty
        // and isFromDashboard stays false.
        if (arguments != null && arguments.getString("productid") != null) {
            productId = arguments.getString("productid");
            isFromDashboard = arguments.getBoolean("isFromDashboard");
        }

        imgProduct = view.findViewById(R.id.imgProduct);
        tvProductName = view.findViewById(R.id.tvProductName);
        tvProductPrice = view.findViewById(R.id.tvProductPrice);
        tvProductDescription = view.findViewById(R.id.tvProductDescription);
        btnAddProductInquiry = view.findViewById(R.id.btnAddProductInquiry);

        getProductDetailsRequest();

        // Visibility is set once at creation, and the click handler checks the login state again
        // before acting.
        if (session.isLoggedIn()) {
            btnAddProductInquiry.setVisibility(View.VISIBLE);
        } else {
            btnAddProductInquiry.setVisibility(View.GONE);
        }

        btnAddProductInquiry.setOnClickListener(view -> {
            if (session.isLoggedIn()) {
                addProductInquiryRequest();
            } else {
                activity.showLoginDialog();
            }
        });
    }

    /**
     * Sends the session's user id along with the product id; the reply lands in the
     * GET_PRODUCT_DETAILS branch.
     */
    private void getProductDetailsRequest() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("id", productId);
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_PRODUCT_DETAILS, map, this, GET_PRODUCT_DETAILS);
    }

    /**
     * The inquiry dialog takes the product id and cannot be cancelled by tapping outside it.
     */
    private void addProductInquiryRequest() {
        GetMessageForProductInquiryDialogFragment productInquiryDialogFragment = GetMessageForProductInquiryDialogFragment.newInstance(productId);
        productInquiryDialogFragment.setCancelable(false);
        productInquiryDialogFragment.show(getFragmentManager(), "dialog_login");
    }

    private void setToolbar() {
        // The cast assumes the host is DashBoardActivity. The bar, the divider and the drawer
        // hidden here are restored only on the dashboard path of backPressed.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView = activity.getSupportActionBar().getCustomView();
            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            title.setVisibility(View.INVISIBLE);
            btnUser.setVisibility(View.INVISIBLE);
            ImageView btnCart = customView.findViewById(R.id.btnCart);
            btnCart.setVisibility(View.GONE);

            toolbar.setNavigationOnClickListener(v -> backPressed());

            title.setText("Product Details");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Returning true tells the caller that the back press has been handled here.
     */
    @Override
    public boolean onBackPressed() {
        backPressed();
        return true;
    }

    /**
     * On the dashboard path the drawer is re-enabled, and item 2 is selected both in the activity
     * and on the bottom bar. Otherwise the fragment is removed directly, without touching the back
     * stack.
     */
    private void backPressed() {
        if (isFromDashboard) {
            if (activity != null) {
                activity.setDrawerEnabled(true);
                activity.onItemSelect(2);
                activity.bottomBar.setActiveItem(2);
            }
        } else {
            getFragmentManager().beginTransaction().remove(ProductDetailFragment.this).commit();
        }
    }

    /**
     * Adds the fragment on top of fragment_container and records it on the back stack under
     * "fragment_wallet"; a null fragment returns false and does nothing.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_wallet")
                    .addToBackStack("fragment_wallet").commit();
            return true;
        }

        return false;
    }

    /**
     * Finds the overlay on each show; hideProgressLayout relies on this having run first so that
     * the field is set.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject result, String method) {
        hideProgressLayout();
        switch (method) {
            case GET_PRODUCT_DETAILS:
                // Only the first element of the data array is shown, and the price text gets a
                // fixed currency symbol prepended.
                JsonObject jsonObject = result.get("data").getAsJsonArray().get(0).getAsJsonObject();
                Picasso.get().load(jsonObject.get("product_photo_url").getAsString()).placeholder(placeHolder).error(placeHolder).into(imgProduct);
                tvProductName.setText(jsonObject.get("product_name").getAsString());
                tvProductPrice.setText("\u20b9" + jsonObject.get("product_price").getAsString());
                tvProductDescription.setText(jsonObject.get("product_discription").getAsString());
                break;
            case ADD_PRODUCT_INQUIRY:
                // The server's errormessage field is shown as the toast even on success.
                Utility.showToast(getActivity(), result.get("errormessage").getAsString());
                break;
        }
    }

    @Override
    public void onError(boolean isUserError, String method, String error) {
        hideProgressLayout();
        if (!error.isEmpty()) {
            Utility.showToast(getActivity(), error);
        }
    }
}
