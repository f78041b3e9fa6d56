/*
 * Shows the user's appointments in two pager tabs, Ongoing and History, using the dashboard's
 * custom toolbar with the bottom bar and divider hidden and the drawer locked. The tab pages are
 * hosted by this fragment's child fragment manager. onCreateView inflates the layout, and
 * initialize runs setToolbar before it binds the pager and tab layout directly. As a BaseFragment
 * it overrides onBackPressed, sends the dashboard to item 2 and reports the press as handled. The
 * tabs keep their default look.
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
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class MyAppoinments extends BaseFragment {

    private View view;
    private DashBoardActivity activity;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private SessionManager session;
    private int selectedTab = 0;

    private TextView selectedTabView, notSelectedTabView;

    public MyAppoinments() {

    }

    public static MyAppoinments newInstance() {
        MyAppoinments fragment = new MyAppoinments();
        // The bundle is empty, so getArguments is not null but carries no values.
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
        view = inflater.inflate(R.layout.fragment_my_appoinments, container, false);
        initialize();
        return view;
    }

    private void setToolbar() {

        this.activity = (DashBoardActivity) getActivity();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_back);

            View mCustomView = activity.getSupportActionBar().getCustomView();

            TextView toolbarTitle = mCustomView.findViewById(R.id.title);
            ImageView btnCart = mCustomView.findViewById(R.id.btnCart);
            // INVISIBLE keeps the cart button's space in the toolbar, which GONE would remove.
            btnCart.setVisibility(View.INVISIBLE);

            // Logged-in users get the cart added on top, with bottom item 2 marked active; anyone
            // else sees the login dialog.
            btnCart.setOnClickListener(v -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(CartFragment.newInstance());
                    activity.bottomBar.setActiveItem(2);
                } else {
                    activity.showLoginDialog();
                }
            });

            toolbar.setNavigationOnClickListener(view -> backPressed());

            toolbarTitle.setText("My Appoinments");

            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    private void initialize() {

        setToolbar();

        // The tabs bind right away, so the adapter must be set on the pager before
        // setupWithViewPager reads it.
        session = new SessionManager(getActivity());
        mViewPager = view.findViewById(R.id.container);
        setupViewPager(mViewPager);

        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new OnGoingTabFragment(), "Ongoing");
        adapter.addFragment(new HistoryTabFragment(), "History");
        viewPager.setAdapter(adapter);
    }


    @Override
    public boolean onBackPressed() {
        backPressed();
        return true;
    }

    /**
     * Switches the dashboard to item 2 and highlights it in the bottom bar; it does nothing if
     * setToolbar found no activity.
     */
    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * The new screen is added over this one with a back stack entry, so back returns here. The
     * method returns false only for null.
     */
    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_my_appoinments")
                    .addToBackStack("fragment_my_appoinments")
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Pages and titles are kept in parallel lists filled in step by addFragment, so titles line up
     * with pages by position.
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
