/*
 * Builds the dashboard screen: it inflates its layout, takes over the host DashBoardActivity's
 * action bar with a custom title bar, and links a ViewPager to a TabLayout whose tabs swap between
 * a "selected" and a "not selected" custom view. onCreateView calls initialize, which runs
 * setToolbar, reads the starting tab from the arguments, attaches the pager adapter, binds the tab
 * layout and listener, and then applies the custom tab views. The activity field set in setToolbar
 * is shared by the profile click handler and backPressed, and the two tab views are shared by
 * customizeTabs and the tab listener. Going back re-enables the activity's drawer and returns it
 * to its first bottom-bar item.
 */
package com.evberen.salon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evberen.salon.R;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class MyDashboardFragment extends Fragment {
    private View view;
    private SessionManager session;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    /**
     * Index of the tab shown first; defaults to 0 and is overwritten from the "selectedTab"
     * argument. customizeTabs treats any value other than 0 like tab 1.
     */
    private int selectedTab = 0;
    /**
     * Only one instance of each exists; the tab listener moves them from tab to tab as the
     * selection changes.
     */
    private TextView selectedTabView, notSelectedTabView;

    /**
     * Set in setToolbar; it stays null when the fragment has no host, and then toolbar setup and
     * backPressed do nothing.
     */
    private DashBoardActivity activity;

    public MyDashboardFragment() {
        // Required empty public constructor
    }

    /**
     * The index goes into the arguments bundle under "selectedTab" because the framework recreates
     * fragments through the empty constructor; initialize reads it back.
     */
    public static MyDashboardFragment newInstance(int selectedTab) {
        MyDashboardFragment myDashboardFragment = new MyDashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("selectedTab", selectedTab);
        myDashboardFragment.setArguments(bundle);
        return myDashboardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_my_dashboard, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        setToolbar();
        session = new SessionManager(getActivity());
        // Arguments are null when the fragment is built with the constructor directly, so
        // selectedTab keeps its default of 0.
        if (getArguments() != null) selectedTab = getArguments().getInt("selectedTab");
        view.findViewById(R.id.searchBox).setVisibility(View.GONE);
        mViewPager = view.findViewById(R.id.container);
        setupViewPager(mViewPager);
        // The page is set before setupWithViewPager, which selects the tab that matches the
        // pager's current item.
        mViewPager.setCurrentItem(selectedTab);
        tabLayout = view.findViewById(R.id.tabLayout);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so customizeTabs
        // must run after it or its custom views would be lost.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener(mViewPager));
        customizeTabs();
    }

    private void customizeTabs() {
        // Inflated with no parent, so each layout's root, a TextView, is returned as a standalone
        // view ready to become a tab's custom view.
        selectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_selected_tab, null);
        notSelectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_not_selected_tab, null);
        // Example: newInstance(1) gives tab 0 the not-selected view and tab 1 the selected view.
        if (selectedTab == 0) {
            tabLayout.getTabAt(0).setCustomView(selectedTabView);
            tabLayout.getTabAt(1).setCustomView(notSelectedTabView);
        } else {
            tabLayout.getTabAt(0).setCustomView(notSelectedTabView);
            tabLayout.getTabAt(1).setCustomView(selectedTabView);
        }
    }

    private void setToolbar() {
        // The cast throws ClassCastException if the host is any other activity type.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            // Setting DISPLAY_SHOW_CUSTOM as the only display option hides the default title, so
            // layout_toolbar's own title view shows instead.
            activity.getSupportActionBar()
                    .setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar()
                    .setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View viewActionBar = activity.getSupportActionBar()
                    .getCustomView();
            TextView lblTitle = viewActionBar.findViewById(R.id.title);
            ImageView profileView = viewActionBar.findViewById(R.id.btnUser);
            // A logged-in user gets MyProfileFragment stacked on top; anyone else gets the
            // activity's login dialog.
            profileView.setOnClickListener(view -> {
                if (activity.session.isLoggedIn())
                    loadFragment(MyProfileFragment.newInstance());
                else
                    activity.showLoginDialog();
            });
            toolbar.setNavigationOnClickListener(view -> backPressed());
            lblTitle.setText("My Dashboard");
            // The drawer stays disabled while the dashboard is shown; backPressed turns it on
            // again.
            activity.setDrawerEnabled(false);
        }
    }

    /**
     * Calls both onItemSelect(0) and setActiveItem(0) so the shown content and the highlighted
     * bottom-bar item stay in step.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            // add, not replace, keeps the dashboard beneath the profile; the back-stack entry lets
            // system back pop the profile off again.
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_my_dashboard").addToBackStack("fragment_my_dashboard").commit();
            return true;
        }
        return false;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The adapter uses the fragment manager passed in, not a child manager, so its pages are
        // managed alongside the activity's fragments.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener(ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap moves the pager and takes the shared selected view; the unselected tab
                // gets the other view in onTabUnselected.
                viewPager.setCurrentItem(tab.getPosition());
                tab.setCustomView(selectedTabView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(notSelectedTabView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    /**
     * Pages and titles sit in two parallel lists that addFragment always grows together, so a
     * position gives the same page in getItem and getPageTitle, and getCount follows the list
     * size.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
