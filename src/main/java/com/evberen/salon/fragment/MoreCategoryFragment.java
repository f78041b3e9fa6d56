/*
 * Shows the cached category list in an alphabet-indexed fast-scroll list with a text filter, under
 * the dashboard's custom toolbar with the bottom bar and divider hidden. onCreateView sets up the
 * toolbar and then calls initialize. initialize finds the views, adds a layout listener that hides
 * the index bar while the soft keyboard covers much of the screen, attaches a search watcher and
 * loads categories from ApplicationData. Every change of shown data goes through
 * initializeRecyclerView, which rebuilds the letter index and a new adapter for whatever list it
 * is given. Tapping a category opens its service list on top through the back stack, and back
 * restores the bars and selects dashboard item 2.
 */
package com.evberen.salon.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evberen.salon.R;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.adapter.MoreCategoryAdapter;
import com.evberen.salon.bean.AlphabetBean;
import com.evberen.salon.bean.CategoryBean;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MoreCategoryFragment extends Fragment implements MoreCategoryAdapter.ItemListener {

    private View view;
    private DashBoardActivity activity;

    private EditText txtSearch;
    private TextView lblNoRecords;
    private IndexFastScrollRecyclerView recyclerView;

    private MoreCategoryAdapter adapter;

    /**
     * Holds the full list taken from ApplicationData; getCategoryData replaces this initial empty
     * list.
     */
    private List<CategoryBean> arrayList = new ArrayList<>();
    /**
     * Holds the matches for the current search text; it is cleared on every text change before
     * being refilled.
     */
    private List<CategoryBean> filterArrayList = new ArrayList<>();
    /**
     * One entry per distinct first letter, created again on every rebuild of the list.
     */
    private List<AlphabetBean> alphabetList = new ArrayList<>();

    public MoreCategoryFragment() {

    }

    public static MoreCategoryFragment newInstance() {
        MoreCategoryFragment fragment = new MoreCategoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more_category, container, false);
        setToolbar();
        initialize();
        return view;
    }

    private void setToolbar() {

        this.activity = (DashBoardActivity) getActivity();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            // The bottom bar and divider are hidden here and shown again only in backPressed.
            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_back);

            View mCustomView = activity.getSupportActionBar().getCustomView();

            TextView toolbarTitle = mCustomView.findViewById(R.id.title);
            ImageView btnUser = mCustomView.findViewById(R.id.btnUser);
            ImageView btnCart = mCustomView.findViewById(R.id.btnCart);
            // The cart button has no role on this screen, so it is removed from the toolbar
            // layout.
            btnCart.setVisibility(View.GONE);

            btnUser.setOnClickListener(v -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance());
                } else {
                    activity.showLoginDialog();
                }
            });

            toolbar.setNavigationOnClickListener(view -> backPressed());

            toolbarTitle.setText("Categories");

            activity.setDrawerEnabled(false);
        }
    }

    /**
     * Undoes what setToolbar hid and moves the dashboard and its bottom bar to item 2; it does
     * nothing if no activity was found.
     */
    private void backPressed() {
        if (activity != null) {
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.divider.setVisibility(View.VISIBLE);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * The new screen is added over this one rather than replacing it, so back returns here. The
     * method returns false only for null.
     */
    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_more_category")
                    .addToBackStack("fragment_more_category")
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize() {

        txtSearch = view.findViewById(R.id.txtSearch);
        recyclerView = view.findViewById(R.id.fastRecyclerView);

        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);

        CoordinatorLayout mainLayout = view.findViewById(R.id.mainLayout);
        // Runs on every layout pass to tell whether the soft keyboard is open, so the index bar
        // does not sit beside the keyboard.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            mainLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = mainLayout.getRootView().getHeight();

            // Keypad height is the root view height minus the bottom of the visible frame. With a
            // root height of 2000 and a frame bottom of 1200, 800 exceeds 300 (15%) and the bar
            // hides; with a bottom of 1950, 50 does not and the bar shows.
            int keypadHeight = screenHeight - r.bottom;

            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                // keyboard is opened
                AppDebugLog.print("keyboard isShowing : true");
                recyclerView.setIndexBarVisibility(false);
            } else {
                // keyboard is closed
                AppDebugLog.print("keyboard isShowing : false");
                recyclerView.setIndexBarVisibility(true);
            }
        });

        //add text changed listener
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test on the category name, so "HA"
                // finds "Hair Spa". Categories with a null name never match.
                String search = s.toString();
                if (search.length() > 0) {
                    filterArrayList.clear();
                    for (CategoryBean bean : arrayList) {
                        if (bean.getCategoryName() != null && bean.getCategoryName().toLowerCase().contains(search.toLowerCase())) {
                            filterArrayList.add(bean);
                        }
                    }
                    initializeRecyclerView(filterArrayList);
                } else {
                    filterArrayList.clear();
                    initializeRecyclerView(arrayList);
                }
            }
        });

        getCategoryData();
    }

    /**
     * this method is used to get category data
     */
    private void getCategoryData() {
        // The no-records label is shown only when the cached list is empty, for example before any
        // categories have been stored.
        arrayList = ApplicationData.getSharedInstance().getCategoryList();
        if (arrayList.size() > 0) {
            lblNoRecords.setVisibility(View.GONE);
        } else {
            lblNoRecords.setVisibility(View.VISIBLE);
        }

        initializeRecyclerView(arrayList);
    }

    /**
     * Each non-blank name adds its first character the first time that character appears, together
     * with the item's position. Names Hair, Henna and Nails give H at 0 and N at 2. Letters are
     * compared case-sensitively, so "a" and "A" count as separate entries.
     */
    private void initializeRecyclerView(List<CategoryBean> tempList) {
        alphabetList = new ArrayList<>();

        List<String> letterList = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            String name = tempList.get(i).getCategoryName();
            if (name != null && !name.trim().isEmpty()) {
                String letter = name.substring(0, 1);
                if (!letterList.contains(letter)) {
                    letterList.add(letter);
                    AlphabetBean alphabetBean = new AlphabetBean(i, letter, false);
                    alphabetList.add(alphabetBean);
                }
            }
        }

        // A new layout manager and adapter are created on every call, so each keystroke rebuilds
        // the whole list and reapplies the index bar styling.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MoreCategoryAdapter(getActivity(), tempList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setIndexTextSize(15);
        recyclerView.setIndexBarTextColor("#353535");
        recyclerView.setIndexBarColor(R.color.white);
        recyclerView.setIndexBarStrokeColor("#FFFFFF");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue((float) 1.0);
        recyclerView.setIndexbarWidth(60);
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexbarHighLightTextColor(R.color.colorAccent);
        // Each rebuild shows the bar; while the keyboard stays open, the layout listener hides it
        // again on the next layout pass.
        recyclerView.setIndexBarVisibility(true);
    }

    @Override
    public void itemClicked(CategoryBean bean) {
        // Opens the services for the tapped category's id over this screen through the back stack.
        loadFragment(ServiceListFragment.newInstance(bean.getId(), false));
        // Opening a category's services keeps the home item active, as the dashboard does.
        activity.bottomBar.setActiveItem(2);
    }
}
