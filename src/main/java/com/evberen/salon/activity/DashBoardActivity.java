/*
 * Hosts the app's main screen: a fragment container switched by a five-item bottom bar, a side
 * drawer whose entries depend on whether the session is logged in, and a header showing the user's
 * name and photo. initialize wires the views, loads the dashboard tab and, for a logged-in
 * session, requests the profile, whose response arrives in onSuccess or onError under the
 * GET_USER_PROFILE tag. Tabs replace the container without a back stack entry, while drawer
 * screens are pushed onto the back stack. onBackPressed chooses between letting a fragment consume
 * the press, default popping or finishing, and returning to the dashboard tab. The activity is
 * also the callback for the bottom bar, the drawer lock interface, dialog buttons and API
 * responses.
 */
package com.evberen.salon.activity;

import com.evberen.salon.utility.AppConstants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.bean.DrawerChildBean;
import com.evberen.salon.bean.DrawerItemBean;
import com.evberen.salon.bean.UserBean;
import com.evberen.salon.bottombar.NiceBottomBar;
import com.evberen.salon.dialog.BusinessDialogFragment;
import com.evberen.salon.dialog.LoginDialogFragment;
import com.evberen.salon.fragment.BaseFragment;
import com.evberen.salon.fragment.BookingFragment;
import com.evberen.salon.fragment.CartFragment;
import com.evberen.salon.fragment.ContactUsFragment;
import com.evberen.salon.fragment.DashboardFragment;
import com.evberen.salon.fragment.MembershipFragment;
import com.evberen.salon.fragment.MoreCategoryFragment;
import com.evberen.salon.fragment.MyAppoinments;
import com.evberen.salon.fragment.MyDashboardFragment;
import com.evberen.salon.fragment.MyProfileFragment;
import com.evberen.salon.fragment.NotificationFragment;
import com.evberen.salon.fragment.OurProductsFragment;
import com.evberen.salon.fragment.PaymentCheckoutFragment;
import com.evberen.salon.fragment.SearchFragment;
import com.evberen.salon.fragment.ServiceDetailsFragment;
import com.evberen.salon.fragment.ServiceListFragment;
import com.evberen.salon.fragment.SettingFragment;
import com.evberen.salon.fragment.WalletFragment;
import com.evberen.salon.interfaces.DialogButtonClickListner;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dashboard of application .
 */

public class DashBoardActivity extends AppCompatActivity implements
        com.evberen.salon.bottombar.NiceBottomBar.BottomBarCallback
        , NavigationView.OnNavigationItemSelectedListener
        , DrawerLocker
        , DialogButtonClickListner,
        ApiRequestResponse.AppApiRequestCallbacks{

    /**
     * Set in initialize; every drawer click handler closes it from the START edge before
     * navigating, and setDrawerEnabled changes its lock mode.
     */
    public DrawerLayout drawer;
    public NiceBottomBar bottomBar;
    public View divider;
    /**
     * Login state is read from this session at click time, not only when the drawer is built, and
     * logout goes through it too.
     */
    public SessionManager session;

    /**
     * Request tag passed to ApiRequestResponse and matched in onSuccess, so the response handler
     * can tell which call completed.
     */
    private static final String GET_USER_PROFILE = "get_user_profile";
    private TextView lblName;
    private Button btnYourBusiness;
    private ImageView profileImage;
    /**
     * Drawable resource id shown in profileImage when the profile has no photo; it is set in
     * onCreate before initialize can start any request.
     */
    private int placeHolder;


    /**
     * True for two seconds after the first press in displayBackAlert; a second press inside that
     * window leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Holds the instance created the last time the dashboard tab was selected, so onActivityResult
     * can forward the location settings result to it.
     */
    private DashboardFragment dashboardFragment;
    public String searchText = "";
    /**
     * Last profile parsed in onSuccess; it stays null until a response with a non-empty user_data
     * array arrives.
     */
    private UserBean userBean;
    /**
     * Looked up and cached by showProgressLayout; hideProgressLayout reads it, so the overlay must
     * be shown before it is hidden.
     */
    private RelativeLayout layoutProgressBar;
    /**
     * Tag under which showCustomDialog adds the business dialog and under which both dialog button
     * handlers find and dismiss it.
     */
    private static final String FRAGMENT_BUSINESS = "business_fragment";

    // Before login for drawer group list items position.
    public final int GROUP_HOME_POSITION = 0;
    /**
     * Each value must equal the index at which initializeDrawerExpandableListView adds the
     * matching item; these are final fields with constant initializers, which is what lets them
     * serve as switch case labels.
     */
    public final int GROUP_OUR_PRODUCTS_POSITION = 1;
    public final int GROUP_CONTACT_US_POSITION = 2;
    public final int GROUP_ABOUT_US_POSITION = 3;
    public final int GROUP_REFER_FRIEND_POSITION = 4;
    public final int GROUP_FAQ_POSITION = 5;
    public final int GROUP_SIGNPUT_POSITION = 6;

    // After login for drawer group list items position.
    public final int GROUP_LOGIN_HOME_POSITION = 0;
    /**
     * Indices into the list built by initializeAfterLoginDrawerExpandableListView, in the order
     * the items are added there; inserting or moving an item means renumbering the constants after
     * it.
     */
    public final int GROUP_LOGIN_MY_APPOINTMETS_POSITION = 1;
    public final int GROUP_LOGIN_OUR_PRODUCTS_POSITION = 2;
    public final int GROUP_LOGIN_MY_PRODUCTS_INQUIRY_POSITION = 3;
    public final int GROUP_LOGIN_APP_WALLET_POSITION = 4;
    public final int GROUP_LOGIN_CONTACT_US_POSITION = 5;
    public final int GROUP_LOGIN_ABOUT_US_POSITION = 6;
    public final int GROUP_LOGIN_REFER_FRIEND_POSITION = 7;
    public final int GROUP_LOGIN_FAQ_POSITION = 8;
    public final int GROUP_LOGIN_SIGNPUT_POSITION = 9;

    /**
     * Index of the bottom bar tab last passed to onItemSelect, recorded even when a login-only tab
     * ends up showing the login dialog instead.
     */
    private int previousBottomBarSelectedItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);

        // The session must exist before initialize, which reads the login state to pick the drawer
        // items and decide on the profile request.
        session = new SessionManager(this);
        placeHolder = R.drawable.ic_place_holder;

        initialize();
    }

    private void initialize(){
        drawer = findViewById(R.id.drawer_layout);
        bottomBar = findViewById(R.id.bottomBar);
        divider = findViewById(R.id.divider);
        lblName = findViewById(R.id.lblName);
        profileImage = findViewById(R.id.profile_image);

        // The bar's callback is not registered until further down, so onItemSelect is called
        // directly to load the dashboard fragment for tab 2.
        bottomBar.setActiveItem(2);
        onItemSelect(2);

        btnYourBusiness = findViewById(R.id.btnYourBusiness);
        // For a logged-in session the button only closes the drawer; otherwise it opens the login
        // dialog.
        btnYourBusiness.setOnClickListener(view -> {
            if (session.isLoggedIn()){
                drawer.closeDrawer(GravityCompat.START);
            } else {
                showLoginDialog();
            }
        });



        bottomBar.setBottomBarCallback(this);

        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // The profile request runs only with a logged-in session, since it sends the stored user
        // id.
        if (session.isLoggedIn()){
            getProfileRequest();
        }


        // The drawer item set is chosen once here; a later login or logout does not rebuild it,
        // which is why the click handlers check the session again.
        if (session.isLoggedIn()){
            initializeAfterLoginDrawerExpandableListView();
        } else {
            initializeDrawerExpandableListView();
        }

    }

    /**
     * Shows the progress overlay, then posts the stored user id; the reply comes back through
     * onSuccess or onError with GET_USER_PROFILE as tag, and both hide the overlay.
     */
    private void getProfileRequest() {

        showProgressLayout();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession()
                .getUserData("User_id"));


        ApiRequestResponse requestResponse = new ApiRequestResponse();
        requestResponse.postRequest(this, AppConstants.GET_USER_PROFILE,
                params, this, GET_USER_PROFILE);

    }

    /**
     * Walks the fragments in the manager and sets two flags: isBackPressed when a BaseFragment
     * consumed the press, and isCallSuperBackPressed when back should return to the dashboard tab
     * instead of the default handling. Example: with [CartFragment, ServiceListFragment], neither
     * a BaseFragment, the first sets the flag to true, the second resets it to false and stops the
     * loop, so super.onBackPressed pops the back stack or finishes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager =
                getSupportFragmentManager();
        List<Fragment> fragmentList =
                fragmentManager.getFragments();

        AppDebugLog.print("Total fragments : " + fragmentList.size());

        boolean isBackPressed = false;
        boolean isCallSuperBackPressed = false;

            // The order of the instanceof checks matters: a BaseFragment is handled by the first
            // branch and stops the loop, so the later checks only see fragments of other types.
            for (Fragment frag : fragmentList) {
                // Reset on every pass, so only a SearchFragment found in this pass triggers the
                // block at the end of the loop.
                SearchFragment fragment = null;
                AppDebugLog.print("fragment in for loop : " + frag);
                if (frag instanceof BaseFragment){
                    BaseFragment baseFragment =
                            (BaseFragment) frag;
                    // The first BaseFragment found decides alone; its return value says whether it
                    // handled the press itself.
                    isBackPressed
                            = baseFragment.onBackPressed();
                    break;

                } else if (frag instanceof PaymentCheckoutFragment
                        || frag instanceof ServiceListFragment
                        || frag instanceof ServiceDetailsFragment){

                    // These checkout and service screens stop the loop and clear the flag, so any
                    // earlier match is discarded and the default back handling runs.
                    isCallSuperBackPressed = false;
                    break;

                } else if (frag instanceof SearchFragment) {
                    fragment = (SearchFragment) frag;

                }else if (frag instanceof DashboardFragment){
                    // The drawer is unlocked whenever a dashboard fragment is present, in case an
                    // earlier screen locked it through setDrawerEnabled.
                    setDrawerEnabled(true);
                }

                // These tab-level fragments make back return to the dashboard tab instead of
                // popping or finishing; the flag stays set unless a later fragment clears it.
                if (frag instanceof BookingFragment
                        || frag instanceof MembershipFragment
                        || frag instanceof CartFragment
                        || frag instanceof MyDashboardFragment
                        || frag instanceof MoreCategoryFragment) {

                    isCallSuperBackPressed = true;
                }

                // A search fragment also unlocks the drawer and sends back to the dashboard tab.
                if (fragment != null){
                    setDrawerEnabled(true);
                    isCallSuperBackPressed = true;
                }
            }

        // Nothing more happens when a fragment consumed the press.
        if (!isBackPressed){
            if (!isCallSuperBackPressed) {
                super.onBackPressed();

            } else {
                // Back from a tab screen re-selects tab 2 and loads a fresh dashboard fragment
                // through onItemSelect.
                bottomBar.setActiveItem(2);
                onItemSelect(2);
            }
        }

    }

    /**
     * Two-press exit: the first press shows a toast and arms doubleBackToExitPressedOnce; a second
     * press within 2000 ms sends the home screen intent, finishes the activity and ends the
     * process with System.exit.
     */
    private void displayBackAlert() {
        if (doubleBackToExitPressedOnce) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            System.exit(0);

            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(getApplicationContext(), "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Disarms the flag after 2000 ms on the main thread, so a press after that counts as a
        // first press again.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }


    /** Initialize Drawer.*/
    private void initializeDrawerExpandableListView() {
        // Builds the seven logged-out entries in the order GROUP_HOME_POSITION through
        // GROUP_SIGNPUT_POSITION; each group gets an empty child list, so nothing expands and all
        // navigation runs in the group click listener.
        final ExpandableListView expandableListView = findViewById(R.id.left_drawer);

        final List<DrawerItemBean> listItems = new ArrayList<>();

        // Before login drawer items
        ArrayList<DrawerChildBean> item_child_Home = new ArrayList<>();
        listItems.add(new DrawerItemBean("Home", R.drawable.ic_menu_home, item_child_Home));

        ArrayList<DrawerChildBean> item_child_our_products = new ArrayList<>();
        listItems.add(new DrawerItemBean("Our Products", R.drawable.ic_menu_products, item_child_our_products));

        ArrayList<DrawerChildBean> item_child_call_us = new ArrayList<>();
        listItems.add(new DrawerItemBean("Contact Us", R.drawable.ic_menu_contact, item_child_call_us));

        ArrayList<DrawerChildBean> item_child_about_us = new ArrayList<>();
        listItems.add(new DrawerItemBean("About Us", R.drawable.ic_menu_about, item_child_about_us));

        ArrayList<DrawerChildBean> item_child_refer_a_friend = new ArrayList<>();
        listItems.add(new DrawerItemBean("Refer a Friend", R.drawable.ic_menu_refer_friend, item_child_refer_a_friend));

        ArrayList<DrawerChildBean> item_child_FAQ = new ArrayList<>();
        listItems.add(new DrawerItemBean("FAQs", R.drawable.ic_menu_faqs, item_child_FAQ));

        ArrayList<DrawerChildBean> item_child_login = new ArrayList<>();
        listItems.add(new DrawerItemBean("Signin", R.drawable.ic_menu_signin, item_child_login));


        // The application context is passed in; the adapter uses it only to get the layout
        // inflater.
        final ExpandListAdapter listAdapter = new ExpandListAdapter(getApplicationContext(), listItems);

        expandableListView.setAdapter(listAdapter);

        // Cases are matched by position, so the order of listItems above and the constants must
        // agree; each case closes the drawer first.
        expandableListView.setOnGroupClickListener((expandableListView1, view, groupPosition, id) -> {

            switch (groupPosition) {

                case GROUP_HOME_POSITION: // Home

                    drawer.closeDrawer(GravityCompat.START);

                    // Drawer screens use loadFragment, which adds a back stack entry, so back
                    // returns to the screen underneath.
                    loadFragment(DashboardFragment.newInstance(), "");

                    break;

                case GROUP_OUR_PRODUCTS_POSITION: // Our Products

                    drawer.closeDrawer(GravityCompat.START);

                    loadFragment(OurProductsFragment.newInstance(), "");

                    break;

                case GROUP_CONTACT_US_POSITION:   // Contact Us

                    drawer.closeDrawer(GravityCompat.START);

                    loadFragment(ContactUsFragment.newInstance(), "");
                    break;

                case GROUP_ABOUT_US_POSITION: // About Us

                    drawer.closeDrawer(GravityCompat.START);

                    // About Us and FAQs open CMSActivity, which receives the page name under the
                    // "tag" extra.
                    Intent about = new Intent(DashBoardActivity.this, CMSActivity.class);
                    about.putExtra("tag", "About Us");
                    startActivity(about);
                    break;

                case GROUP_REFER_FRIEND_POSITION: // Refer a Friend
                    drawer.closeDrawer(GravityCompat.START);

                    // Shares a plain-text recommendation with a store link built from the package
                    // name through a chooser; any exception while starting it is caught and
                    // ignored, so a failure does nothing visible.
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                        String text = "\nLet me recommend you this application\n\n";
                        text = text + "https://play.google.com/store/apps/details?id=" + "com.evberen.salon" + "\n\n";
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                        startActivity(Intent.createChooser(sendIntent, "choose one"));
                    } catch (Exception ignored) {}

                    break;

                case GROUP_FAQ_POSITION: // FAQs
                    drawer.closeDrawer(GravityCompat.START);

                    Intent faq = new Intent(DashBoardActivity.this, CMSActivity.class);
                    faq.putExtra("tag", "FAQs");
                    startActivity(faq);
                    break;

                case GROUP_SIGNPUT_POSITION: // Sign in / sign out

                    drawer.closeDrawer(GravityCompat.START);

                    // Login state is read at click time, since the drawer built for a logged-out
                    // session is kept after a later login; when logged in, the confirmation alert
                    // calls logoutUser only on Yes.
                    if (session.isLoggedIn()) {
                        Utility.showConfirmationAlert(this, "Message", "Are you sure you want to logout from application?",
                                "Yes", "No",
                                (dialog, which) -> {
                                    session.logoutUser();
                                }, null);
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                    break;

                default:
                    break;
            }

            // Returning false leaves the default group click handling on; with empty child lists
            // there is nothing to expand.
            return false;
        });

        // Child clicks are not handled; every group built here has no children.
        expandableListView.setOnChildClickListener((expandableListView1, view, i, i1, l) -> false);
    }

    /** Initialize Drawer.*/
    private void initializeAfterLoginDrawerExpandableListView() {
        // Builds the ten logged-in entries in the order of the GROUP_LOGIN_ constants, with the
        // same empty child lists and position-based click handling as the logged-out drawer.
        final ExpandableListView expandableListView = findViewById(R.id.left_drawer);

        final List<DrawerItemBean> listItems = new ArrayList<>();

        ArrayList<DrawerChildBean> item_child_home = new ArrayList<>();
        listItems.add(new DrawerItemBean("Home", R.drawable.ic_menu_home, item_child_home));

        ArrayList<DrawerChildBean> item_child_appointments = new ArrayList<>();
        listItems.add(new DrawerItemBean("My Appointments", R.drawable.ic_menu_appointmets, item_child_appointments));

        ArrayList<DrawerChildBean> item_child_our_products = new ArrayList<>();
        listItems.add(new DrawerItemBean("Our Products", R.drawable.ic_menu_products, item_child_our_products));

        ArrayList<DrawerChildBean> item_child_products_inquiry = new ArrayList<>();
        listItems.add(new DrawerItemBean("My Products Inquiry", R.drawable.ic_menu_products_inquiry, item_child_products_inquiry));

        ArrayList<DrawerChildBean> item_child_wallet = new ArrayList<>();
        listItems.add(new DrawerItemBean("Wallet", R.drawable.ic_menu_wallet, item_child_wallet));

        ArrayList<DrawerChildBean> item_child_call_us = new ArrayList<>();
        listItems.add(new DrawerItemBean("Contact Us", R.drawable.ic_menu_contact, item_child_call_us));

        ArrayList<DrawerChildBean> item_child_about_us = new ArrayList<>();
        listItems.add(new DrawerItemBean("About Us", R.drawable.ic_menu_about, item_child_about_us));

        ArrayList<DrawerChildBean> item_child_refer_a_friend = new ArrayList<>();
        listItems.add(new DrawerItemBean("Refer a Friend", R.drawable.ic_menu_refer_friend, item_child_refer_a_friend));

        ArrayList<DrawerChildBean> item_child_FAQ = new ArrayList<>();
        listItems.add(new DrawerItemBean("FAQs", R.drawable.ic_menu_faqs, item_child_FAQ));

        ArrayList<DrawerChildBean> item_child_logout = new ArrayList<>();
        listItems.add(new DrawerItemBean("Signout", R.drawable.ic_menu_signout, item_child_logout));


        final ExpandListAdapter listAdapter = new ExpandListAdapter(getApplicationContext(), listItems);

        expandableListView.setAdapter(listAdapter);

        // Cases appear in a different order from the list, but each is matched by value, so only
        // the constants must follow the insertion order.
        expandableListView.setOnGroupClickListener((expandableListView1, view, groupPosition, id) -> {

            switch (groupPosition) {

                case GROUP_LOGIN_HOME_POSITION: // Home

                    drawer.closeDrawer(GravityCompat.START);

                    loadFragment(DashboardFragment.newInstance(), "");

                    break;

                case GROUP_LOGIN_OUR_PRODUCTS_POSITION: // Our Products

                    drawer.closeDrawer(GravityCompat.START);

                    loadFragment(OurProductsFragment.newInstance(), "");

                    break;

                case GROUP_LOGIN_CONTACT_US_POSITION:   // Contact Us

                    drawer.closeDrawer(GravityCompat.START);

                    loadFragment(ContactUsFragment.newInstance(), "");
                    break;

                case GROUP_LOGIN_ABOUT_US_POSITION: // About Us

                    drawer.closeDrawer(GravityCompat.START);

                    Intent about = new Intent(DashBoardActivity.this, CMSActivity.class);
                    about.putExtra("tag", "About Us");
                    startActivity(about);
                    break;

                case GROUP_LOGIN_REFER_FRIEND_POSITION: // Refer a Friend
                    drawer.closeDrawer(GravityCompat.START);

                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                        String text = "\nLet me recommend you this application\n\n";
                        text = text + "https://play.google.com/store/apps/details?id=" + "com.evberen.salon" + "\n\n";
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                        startActivity(Intent.createChooser(sendIntent, "choose one"));
                    } catch (Exception ignored) {
                    }

                    break;

                case GROUP_LOGIN_FAQ_POSITION: // FAQs
                    drawer.closeDrawer(GravityCompat.START);

                    Intent faq = new Intent(DashBoardActivity.this, CMSActivity.class);
                    faq.putExtra("tag", "FAQs");
                    startActivity(faq);
                    break;

                case GROUP_LOGIN_SIGNPUT_POSITION: // Sign out

                    drawer.closeDrawer(GravityCompat.START);

                    // Same confirmation flow as the logged-out drawer; logoutUser runs only when
                    // Yes is pressed.
                    if (session.isLoggedIn()) {
                        Utility.showConfirmationAlert(this, "Message", "Are you sure you want to logout from application?",
                                "Yes", "No",
                                (dialog, which) -> {
                                    session.logoutUser();
                                }, null);
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                    break;

                case GROUP_LOGIN_MY_APPOINTMETS_POSITION:

                    drawer.closeDrawer(GravityCompat.START);

                    // These entries require login; if the session has ended since the drawer was
                    // built, the bar is set back to tab 2 and the login dialog opens instead.
                    if (session.isLoggedIn()) {
                        loadFragment(MyAppoinments.newInstance(), "");
                    } else {
                        bottomBar.setActiveItem(2);
                        showLoginDialog();
                    }

                    break;

                case GROUP_LOGIN_MY_PRODUCTS_INQUIRY_POSITION:

                    drawer.closeDrawer(GravityCompat.START);

                    if (session.isLoggedIn()) {
                        // The products inquiry screen is a separate activity, so it does not go
                        // onto this activity's fragment back stack.
                        Intent product_inquiry = new Intent(this, MyProductsInquiryActivity.class);
                        startActivity(product_inquiry);
                    } else {
                        bottomBar.setActiveItem(2);
                        showLoginDialog();
                    }

                    break;

                case GROUP_LOGIN_APP_WALLET_POSITION:

                    drawer.closeDrawer(GravityCompat.START);

                    if (session.isLoggedIn()) {
                        loadFragment(WalletFragment.newInstance(), "");
                    } else {
                        bottomBar.setActiveItem(2);
                        showLoginDialog();
                    }

                    break;

                default:
                    break;
            }

            return false;
        });

        expandableListView.setOnChildClickListener((expandableListView1, view, i, i1, l) -> false);
    }

    /**
     * Renders drawer groups and their children straight from the DrawerItemBean list; positions
     * double as ids, which matches hasStableIds returning false.
     */
    public class ExpandListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<DrawerItemBean> listData;

        private ExpandListAdapter(Context context, List<DrawerItemBean> listData) {
            this.context = context;
            this.listData = listData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looks the child up by group and then child position; valid positions come from
            // getChildrenCount for that group.
            return listData.get(groupPosition).getItem_child().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;

            // Inflates cell_child_drawer only when the list has no recycled view to reuse; a
            // recycled view just gets its text replaced.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.cell_child_drawer, null);
            }

            DrawerChildBean childBean = listData.get(groupPosition).getItem_child().get(childPosition);
            TextView txtListChild = view.findViewById(R.id.lblListchild);

            txtListChild.setText(childBean.getName());

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for every group built in this activity, which keeps all groups collapsed
            // with no child rows.
            return listData.get(groupPosition).getItem_child().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return listData.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return listData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View groupView = convertView;

            // Recycles convertView when one is given; otherwise inflates cell_group_drawer.
            if (groupView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                groupView = inflater.inflate(R.layout.cell_group_drawer, null);
            }

            DrawerItemBean menu = listData.get(groupPosition);
            TextView lblListHeader = groupView.findViewById(R.id.lblListHeader);
            View divider = groupView.findViewById(R.id.divider);

            lblListHeader.setText(menu.getName());

            ImageView indiImg = groupView.findViewById(R.id.img_drawer_indicater);

            // The expand indicator is hidden for a group without children and shows the add icon
            // otherwise; with the drawers built here it is always hidden.
            if (menu.getItem_child().size() == 0) {
                indiImg.setVisibility(View.GONE);
            } else {
                indiImg.setVisibility(View.VISIBLE);
                indiImg.setImageResource(R.drawable.ic_drawer_add);
            }

            ((ImageView) groupView.findViewById(R.id.img_drawer_list)).setImageResource(menu.getImage());

            // The per-row divider is hidden for every group.
            divider.setVisibility(View.GONE);

            return groupView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Shows the login dialog under the tag "dialog_login"; login-only tabs, drawer entries and the
     * header button all open it here.
     */
    public void showLoginDialog() {
        DialogFragment newFragment = new LoginDialogFragment();
        newFragment.show(getSupportFragmentManager(), "dialog_login");
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops it from being opened, while
     * LOCK_MODE_UNLOCKED restores normal use; onBackPressed and onItemSelect call this to unlock
     * it.
     */
    @Override
    public void setDrawerEnabled(boolean enabled) {
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        drawer.setDrawerLockMode(lockMode);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Returning false means the menu item is not shown as selected; drawer navigation goes
        // through the expandable list instead.
        return false;
    }

    @Override
    public void onSuccess(JsonObject response, String tag) {

        // Only the profile response is handled; responses under other tags are ignored.
        switch (tag){
            case GET_USER_PROFILE:

                hideProgressLayout();

                // Expects a user_data array in the response and takes its first element; an empty
                // array leaves userBean as it was, which is null on the first call.
                JsonArray arrayUserDataObject = response.get("user_data")
                        .getAsJsonArray();

                if (arrayUserDataObject.size() > 0){

                    userBean = new Gson().fromJson(arrayUserDataObject.get(0), UserBean.class);
                }

                if (userBean != null){

                    // Example: an empty username shows "Welcome ", while the username abc shows
                    // "Welcome abc".
                    if (userBean.getUsername().equalsIgnoreCase("")){
                        lblName.setText("Welcome ");
                    } else {
                        lblName.setText("Welcome " + userBean.getUsername());
                    }

                    // An empty photo value falls back to the placeholder resource set in onCreate;
                    // otherwise Utility.setImage loads it into profileImage.
                    if (!userBean.getProfilePhoto().equalsIgnoreCase("")){
                        Utility
                                .setImage(userBean.getProfilePhoto(),
                                        profileImage);
                    } else {
                        profileImage.setImageResource(placeHolder);
                    }
                }



                break;
        }
    }

    @Override
    public void onError(boolean error, String tag, String message) {

        // Hides the progress overlay shown by getProfileRequest, then shows the message as a toast
        // unless it is empty.
        hideProgressLayout();

        if (!message.isEmpty()){
            Utility.showToast(this, message);
        }
    }

    /**
     * Replaces the container content and records the transaction on the back stack under
     * fragmentTag, so super.onBackPressed can pop it; a null fragment is skipped.
     */
    private void loadFragment(Fragment fragment, String fragmentTag){
        if (fragment != null){
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment, fragmentTag)
                    .addToBackStack(fragmentTag)
                    .commit();

        }
    }

    /**
     * Same replacement as loadFragment but with no back stack entry, so switching tabs adds no
     * history.
     */
    private void loadTabFragment(Fragment fragment, String fragmentTag){
        if (fragment != null){
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment, fragmentTag)
                    .commit();
        }
    }

    /**
     * Called by the bottom bar and directly from initialize and onBackPressed; every selection
     * unlocks the drawer first.
     */
    @Override
    public void onItemSelect(int pos) {
          setDrawerEnabled(true);

        // Tab map: 0 notifications, 1 bookings, 2 dashboard, 3 profile, 4 settings; each selection
        // creates a new fragment instance.
        switch (pos) {
            case 0:
                previousBottomBarSelectedItem = pos;
                NotificationFragment notificationFragment =
                        new NotificationFragment();
                loadTabFragment(notificationFragment,
                        "fragment_notification");
                break;
            case 1:
                previousBottomBarSelectedItem = pos;
                // Bookings and profile need a logged-in session; otherwise the login dialog opens
                // and the current fragment stays in the container.
                if (session.isLoggedIn()){
                    BookingFragment fragment =
                            new BookingFragment();
                    loadTabFragment(fragment,
                            "fragment_booking");
                } else {
                    showLoginDialog();
                }

                break;

            case 2:
                previousBottomBarSelectedItem = pos;
                // Kept in a field so onActivityResult can forward the location settings result to
                // this exact instance.
                dashboardFragment =
                        new DashboardFragment();
                loadTabFragment(dashboardFragment,
                        "fragment_dashboard");
                break;
            case 3:
                previousBottomBarSelectedItem = pos;
                if (session.isLoggedIn()){
                    MyProfileFragment myDashboardFragment =
                            new MyProfileFragment();
                    loadTabFragment(myDashboardFragment,
                            "fragment_profile");
                } else {
                    showLoginDialog();
                }


                break;
            case 4:
                SettingFragment settingFragment =
                        new SettingFragment();
                loadTabFragment(settingFragment,
                        "fragment_settings");
                previousBottomBarSelectedItem = pos;

                break;

        }
    }

    @Override
    public void onItemReselect(int pos) {
    }


    /**
     * Shows the business dialog on a first-time launch under FRAGMENT_BUSINESS, the tag both
     * dialog button handlers use to find and dismiss it.
     */
    private void showCustomDialog() {

        if (session.isFirstTimeLaunch()) {

            session.setFirstTimeLaunch(true);
            DialogFragment dialogFragment = BusinessDialogFragment.newInstance(R.layout.dialog_bussiness);
            dialogFragment.show(getSupportFragmentManager(), FRAGMENT_BUSINESS);
        }

    }

    /**
     * Either button of the business dialog just dismisses it by its tag.
     */
    @Override
    public void positiveButtonClicked() {
        Utility.dismisDialogFragment(getSupportFragmentManager(), FRAGMENT_BUSINESS);

    }

    @Override
    public void negativeButtonClicked() {
        Utility.dismisDialogFragment(getSupportFragmentManager(), FRAGMENT_BUSINESS);
    }

    @Override
    public void positiveButtonWithParamsClicked(String tag, Map<String, String> params) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful location settings result goes to the stored dashboard fragment. Every
        // other result falls through to the default handling.
        if (requestCode == DashboardFragment.REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            // dashboardFragment refers to the tab's instance; a DashboardFragment opened from the
            // drawer through newInstance is not stored here and does not receive the result.
            if (dashboardFragment != null) {
                dashboardFragment.onActivityResult(requestCode,
                        resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Looks the overlay up again on each call and caches it for hideProgressLayout.
     */
    private void showProgressLayout() {
        layoutProgressBar =
                findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * In this activity the overlay is shown by getProfileRequest before the request whose
     * callbacks hide it, so layoutProgressBar is set by the time this runs.
     */
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
