/*
 * Builds the salon app's home screen inside the dashboard activity. onCreateView inflates the
 * layout, and initialize wires the search, voice search and show-all links, then posts a dashboard
 * request. onSuccess turns the JSON reply into three horizontal lists of deals, categories and
 * products. onActivityCreated then takes over the host toolbar and drawer toggle, and stores the
 * activity that click handlers and onResume rely on. A second path starts at enableGps once
 * location permission is held: it checks location settings, then getLocation stores fixes in
 * ApplicationData until a country name resolves.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import static android.app.Activity.RESULT_OK;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.activity.CartActivity;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.adapter.BeautyProductsAdapter;
import com.evberen.salon.adapter.BestDealsAdapter;
import com.evberen.salon.adapter.TopCategoriesAdapter;
import com.evberen.salon.bean.BestDealsBean;
import com.evberen.salon.bean.CategoryBean;
import com.evberen.salon.bean.ProductBean;
import com.evberen.salon.dialog.OfferDetailsDialogFragment;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

/**
 * Serves as the callback target for the API helper (onSuccess/onError, told apart by request tag)
 * and for the three list adapters' item listeners, so every reply and tap comes back to this one
 * instance.
 */
public class DashboardFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks,
        BestDealsAdapter.ItemListener, TopCategoriesAdapter.ItemListener, BeautyProductsAdapter.ItemListener {

    public DashboardFragment() {
    }

    /**
     * Root inflated in onCreateView; the lookups in initialize, the list setup and the progress
     * methods all go through it, so they must run after onCreateView.
     */
    private View view;
    private ImageButton btnVoiceSearch;
    /**
     * Request code for the speech recognizer; onActivityResult tells it apart from
     * REQUEST_CHECK_SETTINGS (111) by value, so the two must stay distinct.
     */
    public final int REQ_CODE_SPEECH_INPUT = 100;
    private LinearLayout btnMoreCategories;
    private RelativeLayout mainLayout, layoutCartBadge;
    private LinearLayout layoutTopRate, layoutTopCategory;
    private EditText txtSearch;
    private TextView tvShowAllDeals, tvShowAllCategory, tvShowAllProducts;
    private RecyclerView rvBestDeals, rvTopCategory, rvBeautyProducts;
    private BestDealsAdapter bestDealsAdapter;
    private TopCategoriesAdapter topCategoriesAdapter;
    private BeautyProductsAdapter beautyProductsAdapter;
    /**
     * Each dashboard reply replaces these fields with new Gson-built lists, and each reply also
     * builds new adapters over them.
     */
    private ArrayList<BestDealsBean> bestDealsList = new ArrayList<>();
    private ArrayList<CategoryBean> topCategoriesList = new ArrayList<>();
    private ArrayList<ProductBean> beautyProductsList = new ArrayList<>();
    /**
     * Request tag passed to the API helper and matched in onSuccess; it must differ from the
     * "dashboard" tag.
     */
    private final String ADD_TO_CART = "add_to_cart";
    private final static String FRAGMENT_QUICK_SERVICE_REQUEST = "fragment_quick_service_request";
    /**
     * Set only in setToolbar, which runs from onActivityCreated; click handlers, onResume and
     * onActivityResult read it, so they assume that step has already run.
     */
    private DashBoardActivity activity;
    private ActionBarDrawerToggle toggle;
    private TextView lblLocation;
    /**
     * Client and callback are kept in fields so that onPause and the success handlers unregister
     * the same callback instance that requestLocationUpdates registered.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Looked up by showProgressLayout; hideProgressLayout reads it without a lookup, so a show
     * must come before any hide.
     */
    private RelativeLayout layoutProgressBar;
    /**
     * Request code for the location-settings resolution dialog, whose result comes back through
     * onActivityResult.
     */
    public final static int REQUEST_CHECK_SETTINGS = 111;

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // initialize also fires the dashboard request, so the overlay and the network call start
        // before onActivityCreated sets the activity field.
        initialize();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The toggle listens on the activity's drawer, which outlives this view.
        if (toggle != null) activity.drawer.removeDrawerListener(toggle);
        super.onDestroyView();
    }

    private void setToolbar() {

        // The cast ties this fragment to DashBoardActivity; hosted anywhere else it would throw
        // ClassCastException.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.divider.setVisibility(View.VISIBLE);

            // Makes this fragment's toolbar the activity's action bar, so the custom view and
            // home-button settings below apply to it.
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);

            // The custom view replaces the title; the cart button and the location label are found
            // inside it, not in this fragment's layout.
            activity.getSupportActionBar().setCustomView(R.layout.layout_dashboard_toolbar);
            View mCustomView = activity.getSupportActionBar().getCustomView();
            ImageView btnCart = mCustomView.findViewById(R.id.btnCart);
            lblLocation = mCustomView.findViewById(R.id.lblLocation);

            // Logged-in users open the cart, and the bottom bar marks item 2; anyone else gets the
            // activity's login dialog instead.
            btnCart.setOnClickListener((View v) -> {
                if (activity.session.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), CartActivity.class));
                    activity.bottomBar.setActiveItem(2);
                } else
                    activity.showLoginDialog();
            });

            //Hamburger
            toggle = new ActionBarDrawerToggle(getActivity(), activity.drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            activity.drawer.addDrawerListener(toggle);
            // syncState matches the hamburger icon to the drawer's current open or closed state
            // before the custom menu drawable replaces the indicator.
            toggle.syncState();

            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_nav_menu);
            activity.setDrawerEnabled(true);

        }
    }

    /**
     * Asks the settings client whether device settings meet a high-accuracy request (10 s
     * interval, 5 s fastest). If they do, getLocation runs at once. If the failure is resolvable,
     * the system dialog opens under REQUEST_CHECK_SETTINGS, and onActivityResult calls getLocation
     * afterwards. Any other failure ends here with no message. The permissions dispatcher calls
     * this once location permission is held.
     */
    public void enableGps() {
        LocationRequest request = LocationRequest.create();
        request.setInterval(10000);
        request.setFastestInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());

        // Because these listeners are bound to the activity, the Tasks API removes them when that
        // activity stops.
        task.addOnSuccessListener(getActivity(), (LocationSettingsResponse response) -> {
            AppDebugLog.print("in success");
            getLocation();
        });

        task.addOnFailureListener(getActivity(), (Exception e) -> {
            AppDebugLog.print("in failure");
            if (e instanceof ResolvableApiException) {
                try {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException sendEx) {
                    // Ignore the error
                }
            }
        });
    }

    /**
     * Reads the last known fix once and also registers for ongoing updates. Both paths store a fix
     * in ApplicationData.currentLocation, and both unregister the update callback once a non-empty
     * country name is found.
     */
    private void getLocation() {
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23+ it returns only when the activity is gone or both permissions are denied.
            // For example, coarse granted with fine denied makes the && false, so execution
            // continues.
            if (getActivity() == null || (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
        }

        AppDebugLog.print("in  getLocation");
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // getLastLocation can deliver null, for example when no fix is cached; then only the
        // update callback registered below can supply a location.
        fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), (Location location) -> {
            AppDebugLog.print("location in  getLocation : " + location);
            if (location != null) {
                ApplicationData.currentLocation = location;
                AppDebugLog.print("currentLocation Latitude : " + location.getLatitude() + " Longitude : " + location.getLongitude());
                String countryDetails = Utility.getCountryNameWithCountryCode(getActivity(), location.getLatitude(), location.getLongitude());
                if (countryDetails != null) {
                    String countryName = countryDetails.split("~")[0];
                    String countryCode = countryDetails.split("~")[1];
                    AppDebugLog.print("countryName: " + countryName + " countryCode : " + countryCode);
                    if (!Validations.isStringEmpty(countryName)) {
                        // The field is read when this listener runs, so it refers to whatever
                        // callback getLocation has stored by then.
                        if (fusedLocationClient != null)
                            fusedLocationClient.removeLocationUpdates(locationCallback);
                    }
                }
            }
        });

        // Request for ongoing updates at high accuracy, one every 10000 ms.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                AppDebugLog.print("locationResult in  getLocation : " + locationResult);
                if (locationResult == null) {
                    return;
                }
                // Only the first non-null location in a batch is used, because of the break below.
                // For example, a batch of three fixes updates currentLocation once.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        ApplicationData.currentLocation = location;
                        AppDebugLog.print("currentLocation in locationRequest Latitude : " + location.getLatitude() + " Longitude : " + location.getLongitude());
                        String countryDetails = Utility.getCountryNameWithCountryCode(getActivity(), location.getLatitude(), location.getLongitude());
                        if (countryDetails != null) {
                            // Read as "name~code", as getLastLocation's handler does; only the
                            // name decides whether updates stop.
                            String countryName = countryDetails.split("~")[0];
                            String countryCode = countryDetails.split("~")[1];
                            AppDebugLog.print("countryName: " + countryName + " countryCode : " + countryCode);
                            if (!Validations.isStringEmpty(countryName)) {
                                if (fusedLocationClient != null)
                                    fusedLocationClient.removeLocationUpdates(locationCallback);
                            }
                        }
                        break;
                    }
                }
            }
        };
        // A null looper makes the client deliver results on the calling thread's looper.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Stops updates whenever the fragment pauses; onResume does not register them again, so
     * updates only restart through another getLocation call.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppDebugLog.print("in onPause");
        if (fusedLocationClient != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppDebugLog.print("in onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDebugLog.print("in onStop");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppDebugLog.print("in onAttach");
    }

    /**
     * Re-shows the drawer, bottom bar and divider each time the fragment returns to the
     * foreground; the null check skips this until setToolbar has stored the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppDebugLog.print("in onResume");
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toolbar setup happens here because it needs both the inflated view and the host activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbar();
    }

    /**
     * Adds the fragment on top of this one in fragment_container and records the step on the back
     * stack, so Back shows the dashboard again. A null fragment does nothing and returns false.
     * Every call uses the same tag and back-stack name.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_dashboard")
                    .addToBackStack("fragment_dashboard")
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize() {

        btnVoiceSearch = view.findViewById(R.id.imgVoiceSearch);
        btnMoreCategories = view.findViewById(R.id.btnMoreCategories);
        layoutTopRate = view.findViewById(R.id.layoutTopRate);
        layoutTopCategory = view.findViewById(R.id.layoutTopCategory);
        txtSearch = view.findViewById(R.id.txtSearch);
        tvShowAllDeals = view.findViewById(R.id.tvShowAllDeals);
        tvShowAllCategory = view.findViewById(R.id.tvShowAllCategory);
        tvShowAllProducts = view.findViewById(R.id.tvShowAllProducts);
        mainLayout = view.findViewById(R.id.mainLayout);
        layoutCartBadge = view.findViewById(R.id.layoutCartBadge);

        // With the search box not focusable, a tap runs its click listener instead of opening the
        // keyboard.
        txtSearch.setFocusable(false);
        // These sections stay hidden until setDashboardResponse shows them, so an error reply
        // leaves them hidden.
        btnMoreCategories.setVisibility(View.GONE);
        layoutTopRate.setVisibility(View.GONE);
        layoutTopCategory.setVisibility(View.GONE);

        // A tap on search selects activity item 2 and opens the category list fragment.
        txtSearch.setOnClickListener((View view) -> {
            activity.onItemSelect(2);
            loadFragment(MoreCategoryFragment.newInstance());
        });

        btnMoreCategories.setOnClickListener((View view) -> {
            loadFragment(MoreCategoryFragment.newInstance());
        });

        btnVoiceSearch.setOnClickListener((View view) -> promptSpeechInput());

        tvShowAllDeals.setOnClickListener((View view) -> {
        });

        // Show-all categories opens the booking fragment and marks bottom-bar item 1.
        tvShowAllCategory.setOnClickListener((View v) -> {
            loadFragment(BookingFragment.newInstance());
            activity.bottomBar.setActiveItem(1);
        });

        tvShowAllProducts.setOnClickListener((View v) -> loadFragment(OurProductsFragment.newInstance()));
        getDashboardData();

    }

    /**
     * Showing google speech input dialog
     */
    private void promptSpeechInput() {
        // Uses the free-form model in the device's default language, and the result returns under
        // REQ_CODE_SPEECH_INPUT. A device with no recognizer throws ActivityNotFoundException,
        // which turns into a short toast.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Speech results and the location-settings dialog each have their own case; any other
        // request code is ignored.
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    AppDebugLog.print("speech result : " + result);
                    // Only the first candidate, the best-ranked one, becomes the activity's search
                    // text before the switch to item 1.
                    activity.searchText = result.get(0);
                    activity.onItemSelect(1);
                    activity.bottomBar.setActiveItem(1);
                }
                break;
            }
            case REQUEST_CHECK_SETTINGS: {
                AppDebugLog.print("Result received in fragment from settings activity");
                // getLocation runs whatever the dialog's result code; it still returns early when
                // permission is missing.
                getLocation();
                break;
            }
        }
    }

    /**
     * Shows the overlay and posts the logged-in user's id to the dashboard endpoint, tagged
     * "dashboard" so onSuccess routes the reply to setDashboardResponse.
     */
    private void getDashboardData() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_DASHBOARD_DATA, params, this, "dashboard");
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String requestCode) {

        // The overlay is hidden before routing, so every reply clears it, even one whose tag
        // neither case handles.
        hideProgressLayout();

        switch (requestCode) {
            case "dashboard":
                setDashboardResponse(jsonObject);
                break;
            case ADD_TO_CART:
                // The add-to-cart reply is reduced to its errormessage text, which is shown as a
                // toast on success too.
                String message = jsonObject.get("errormessage").getAsString();
                Utility.showToast(getActivity(), message);
                break;
        }
    }

    /**
     * Reveals the hidden sections, then parses the deal_data, category_data and product_data
     * arrays into new lists. Gson reads dates as month abbreviation, day, year and 12-hour time
     * with AM/PM. The category list is also shared through ApplicationData. Each reply rebuilds
     * all three adapters.
     */
    private void setDashboardResponse(JsonObject jsonObject) {
        hideProgressLayout();

        layoutTopRate.setVisibility(View.VISIBLE);
        layoutTopCategory.setVisibility(View.VISIBLE);
        btnMoreCategories.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);

        // These calls empty the previous list objects before the fields are pointed at new Gson
        // lists.
        bestDealsList.clear();
        topCategoriesList.clear();
        beautyProductsList.clear();
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();

        bestDealsList = gson.fromJson(jsonObject.getAsJsonArray("deal_data"), new TypeToken<List<BestDealsBean>>() {
        }.getType());
        topCategoriesList = gson.fromJson(jsonObject.getAsJsonArray("category_data"), new TypeToken<List<CategoryBean>>() {
        }.getType());

        ApplicationData.getSharedInstance().setCategoryList(topCategoriesList);

        beautyProductsList = gson.fromJson(jsonObject.getAsJsonArray("product_data"), new TypeToken<List<ProductBean>>() {
        }.getType());

        initializeRecyclerViewBestDeals();
        initializeRecyclerViewTopCategory();
        initializeRecyclerViewBeautyProducts();
    }

    /**
     * An empty message shows no toast; isSSl and code are not used here.
     */
    @Override
    public void onError(boolean isSSl, String code, String message) {
        hideProgressLayout();
        if (!message.isEmpty())
            Utility.showToast(getActivity(), message);
    }

    /**
     * Looks up the RecyclerView and attaches a new adapter over the current list on each call;
     * setHasFixedSize tells the view that its size does not depend on adapter content.
     */
    private void initializeRecyclerViewBestDeals() {

        rvBestDeals = view.findViewById(R.id.rvBestDeals);
        bestDealsAdapter = new BestDealsAdapter(getActivity(), bestDealsList);
        bestDealsAdapter.setListener(this);

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvBestDeals.setHasFixedSize(true);
        rvBestDeals.setLayoutManager(horizontalLayoutManagaer);
        rvBestDeals.setItemAnimator(new DefaultItemAnimator());
        rvBestDeals.setAdapter(bestDealsAdapter);

    }

    /**
     * Same setup as the deals list, applied to categories.
     */
    private void initializeRecyclerViewTopCategory() {

        rvTopCategory = view.findViewById(R.id.rvTopCategory);
        topCategoriesAdapter = new TopCategoriesAdapter(getActivity(), topCategoriesList);
        topCategoriesAdapter.setListener(this);

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTopCategory.setHasFixedSize(true);
        rvTopCategory.setLayoutManager(horizontalLayoutManagaer);
        rvTopCategory.setItemAnimator(new DefaultItemAnimator());
        rvTopCategory.setAdapter(topCategoriesAdapter);

    }

    /**
     * Same setup as the deals list, applied to products.
     */
    private void initializeRecyclerViewBeautyProducts() {

        rvBeautyProducts = view.findViewById(R.id.rvBeautyProducts);
        beautyProductsAdapter = new BeautyProductsAdapter(getActivity(), beautyProductsList);
        beautyProductsAdapter.setListener(this);

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvBeautyProducts.setHasFixedSize(true);
        rvBeautyProducts.setLayoutManager(horizontalLayoutManagaer);
        rvBeautyProducts.setItemAnimator(new DefaultItemAnimator());
        rvBeautyProducts.setAdapter(beautyProductsAdapter);

    }

    /**
     * Opens the offer details dialog for the deal's id; because it is not cancelable, Back and
     * outside taps do not dismiss it.
     */
    @Override
    public void itemClicked(BestDealsBean bestDeals) {
        OfferDetailsDialogFragment dialog = OfferDetailsDialogFragment.newInstance(bestDeals.getId());
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "dialog_login");
    }

    /**
     * Opens the service list for the tapped category and marks bottom-bar item 2.
     */
    @Override
    public void itemClicked(CategoryBean categoryBean) {
        loadFragment(ServiceListFragment.newInstance(categoryBean.getId(), true));
        activity.bottomBar.setActiveItem(2);
    }

    /**
     * Hands results to the dispatcher, which checks its own request code and calls enableGps or
     * one of the denial handlers below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DashboardFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The dispatcher calls this when a rationale should be shown. Allow asks for the permissions
     * again through request.proceed, and Deny leads to showDeniedForLocation.
     */
    void showRationaleForLocation(final PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setMessage("Message")
                .setPositiveButton("Allow",
                        (dialog, button) -> request.proceed())
                .setNegativeButton("Deny",
                        (dialog, button) -> request.cancel())
                .show();
    }

    /**
     * Reached after a denial where the system would still show a rationale.
     */
    void showDeniedForLocation() {
        Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached after a denial where the system no longer shows a rationale.
     */
    void showNeverAskForLocation() {
        Toast.makeText(getActivity(), "Never ask again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks the overlay up on each call before showing it, which also sets the field
     * hideProgressLayout reads.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    /**
     * Adds the product detail fragment directly, with no tag and a null back-stack name, unlike
     * loadFragment.
     */
    @Override
    public void itemClicked(ProductBean productBean) {
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, ProductDetailFragment.newInstance(productBean.getId(), true))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Users who are not logged in get the login dialog; only logged-in users send the add-to-cart
     * request.
     */
    @Override
    public void itemAddToCartClicked(ProductBean productBean) {
        if (activity.session.isLoggedIn()) {
            addToCartRequest(productBean);
        } else {
            activity.showLoginDialog();
        }
    }

    /**
     * Posts the user and product ids tagged ADD_TO_CART; onSuccess then hides the overlay and
     * shows the reply's errormessage.
     */
    private void addToCartRequest(ProductBean productBean) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("product_id", productBean.getId());
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.ADD_TO_CART, params, this, ADD_TO_CART);

    }

}
