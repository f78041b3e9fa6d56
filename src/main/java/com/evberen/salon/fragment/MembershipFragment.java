/*
 * Builds a two-tab membership screen inside the dashboard activity, using a custom toolbar and
 * taking the tab to open from its arguments bundle. onCreateView inflates the layout and calls
 * initialize, which sets up the toolbar and then posts a delayed step. That step builds the pager,
 * picks the starting tab and wires the tab bar. customizeTabs inflates two tab views that the tab
 * listener later moves between tabs as the selection changes. Back navigation re-enables the
 * drawer and returns the dashboard to item 0, and the profile button opens a profile screen on top
 * through the back stack.
 */
package com.evberen.salon.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class MembershipFragment extends Fragment {

    private View view;
    private DashBoardActivity activity;

    private SessionManager session;
    private RelativeLayout searchBox;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Index of the tab shown first; it stays 0 unless the "selectedTab" argument is present, and
     * customizeTabs treats any value other than 0 as the second tab.
     */
    private int selectedTab = 0;
    /**
     * The tab listener reuses these two instances and never inflates new ones, so the selected
     * style always comes from selectedTabView and the other from notSelectedTabView.
     */
    private TextView selectedTabView, notSelectedTabView;

    public MembershipFragment() {

    }

    /**
     * The tab index is stored under "selectedTab" and read back in the delayed setup, so
     * newInstance(1) opens on "Current Plan".
     */
    public static MembershipFragment newInstance(int tab) {
        MembershipFragment fragment = new MembershipFragment();
        Bundle args = new Bundle();
        args.putInt("selectedTab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_membership, container, false);
        initialize();
        return view;
    }

    private void initialize() {

        // This runs before anything else because it also caches the activity that the back and
        // profile handlers use later.
        setToolbar();

        session = new SessionManager(getActivity());

        mViewPager = view.findViewById(R.id.container);
        tabLayout = view.findViewById(R.id.tabLayout);
        searchBox = view.findViewById(R.id.searchBox);
        searchBox.setVisibility(View.GONE);

        // Pager setup, tab choice and tab styling run 120 ms later on the handler's queue.
        // customizeTabs has to come after setupWithViewPager because it styles the tabs that call
        // creates.
        new Handler().postDelayed(() -> {
            // A screen left before the delay is over has nothing to set up.
            if (!isAdded()) return;
            setupViewPager(mViewPager);
            if (getArguments() != null) {
                selectedTab = getArguments().getInt("selectedTab");
            }
            // The current item is set before binding, so when setupWithViewPager builds the tabs
            // it selects the pager's page, for example the second tab for selectedTab 1.
            mViewPager.setCurrentItem(selectedTab);
            tabLayout.setupWithViewPager(mViewPager);
            // The listener is attached after binding, so selecting the start tab during
            // setupWithViewPager does not trigger it.
            tabLayout.addOnTabSelectedListener(onTabSelectedListener(mViewPager));
            customizeTabs();
        }, 120);
    }

    /**
     * Method is use to customized tabs
     */
    private void customizeTabs() {
        selectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_selected_tab, null);
        notSelectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_not_selected_tab, null);
        // Only a value of 0 puts the selected view on the first tab; for any other value the first
        // tab gets the unselected view and the second gets the selected one.
        if (selectedTab == 0) {
            tabLayout.getTabAt(0).setCustomView(selectedTabView);
            tabLayout.getTabAt(1).setCustomView(notSelectedTabView);
        } else {
            tabLayout.getTabAt(0).setCustomView(notSelectedTabView);
            tabLayout.getTabAt(1).setCustomView(selectedTabView);
        }
    }

    private void setToolbar() {

        // The activity is cached even when it is null; every handler below then checks it before
        // use.
        this.activity = (DashBoardActivity) getActivity();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_back);

            View mCustomView = activity.getSupportActionBar().getCustomView();

            TextView toolbarTitle = mCustomView.findViewById(R.id.title);
            ImageView btnUser = mCustomView.findViewById(R.id.btnUser);

            // Logged-in users get the profile screen added over this one; anyone else sees the
            // activity's login dialog.
            btnUser.setOnClickListener(v -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance());
                } else {
                    activity.showLoginDialog();
                }
            });

            toolbar.setNavigationOnClickListener(view -> backPressed());

            toolbarTitle.setText("Membership");

            activity.setDrawerEnabled(false);
        }
    }

    /**
     * Restores the drawer that setToolbar locked, then moves the dashboard and its bottom bar to
     * item 0.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    /**
     * The new screen is added rather than replaced, so this fragment stays underneath and returns
     * when the back stack pops. The method returns false only when given null.
     */
    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_membership")
                    .addToBackStack("fragment_membership")
                    .commit();
            return true;
        }
        return false;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages are hosted by this fragment's child manager, so they live and go with its view.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new UpgradePlanTabFragment(), "Upgrade Plan");
        adapter.addFragment(new CurrentPlanTabFragment(), "Current Plan");
        viewPager.setAdapter(adapter);
    }

    /**
     * Pages and titles live in two parallel lists that addFragment grows together, so position i
     * in one always matches position i in the other.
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

    private TabLayout.OnTabSelectedListener onTabSelectedListener(ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with a tapped tab and then gives that tab the shared
                // selected view.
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
}
