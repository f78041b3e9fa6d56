/*
 * Builds the search screen: a list of search entries fetched from the server, filtered as the user
 * types or speaks. Creating the view sets up the toolbar and drawer toggle, then starts the
 * "search_list" request. onSuccess stores the full list, shows it, and copies any pending search
 * text from the host activity into the search field. Every change to that field runs the
 * TextWatcher, which rebuilds the list from arrayList. Voice input feeds the field the same way,
 * so typed and spoken queries take one path.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.adapter.SearchListAdapter;
import com.evberen.salon.bean.SearchBean;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchFragment extends Fragment implements SearchListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {

    private DashBoardActivity activity;
    private ActionBarDrawerToggle drawerToggle;
    private View view;
    private ImageButton btnVoiceSearch;
    private RecyclerView recyclerView;
    private SearchListAdapter adapter;
    private TextView lblNoRecords;
    private RelativeLayout layoutProgressBar;
    /**
     * Request code that links the recognizer launch in promptSpeechInput to its result in
     * onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Full list from the last successful response; each filter pass reads from it.
     */
    private List<SearchBean> arrayList = new ArrayList<>();
    /**
     * Subset of arrayList that matches the current query; cleared and refilled on each text
     * change.
     */
    private List<SearchBean> filterArrayList = new ArrayList<>();
    private EditText txtSearch;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setToolbar must run before initialize, because it sets the activity field that onSuccess
        // reads when it replays the pending search text.
        view = inflater.inflate(R.layout.fragment_search, container, false);
        setToolbar();
        initialize();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The toggle listens on the activity's drawer, which outlives this view.
        if (drawerToggle != null) activity.drawer.removeDrawerListener(drawerToggle);
        super.onDestroyView();
    }

    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            View view = activity.getSupportActionBar().getCustomView();
            TextView title = view.findViewById(R.id.title);
            ImageView image = view.findViewById(R.id.btnUser);
            image.setOnClickListener(view12 -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance());
                } else {
                    activity.showLoginDialog();
                }
            });
            title.setText("Search");
            // The toggle is bound to the activity's drawer, so it is removed again in
            // onDestroyView.
            drawerToggle = new ActionBarDrawerToggle(getActivity(), activity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            activity.drawer.addDrawerListener(drawerToggle);
            // syncState draws the drawer indicator to match the drawer's current open or closed
            // state.
            drawerToggle.syncState();
            ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        }
    }

    /**
     * Clears the search text the activity keeps, then selects item 0 both in the activity and on
     * the bottom bar.
     */
    private void backPressed() {
        AppDebugLog.print("in SearchFragment backPressed");
        if (activity != null) {
            activity.searchText = "";
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    /**
     * Adds the fragment on top of this one and records it on the back stack, so Back pops it and
     * shows the search screen again; returns false only for a null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_search")
                    .addToBackStack("fragment_search")
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize() {
        btnVoiceSearch = view.findViewById(R.id.imgVoiceSearch);
        recyclerView = view.findViewById(R.id.recyclerView);
        txtSearch = view.findViewById(R.id.txtSearch);
        // Cleared before the TextWatcher is attached, so this reset does not trigger a filter
        // pass.
        txtSearch.setText("");
        // The request starts before lblNoRecords is looked up, which is why onError returns early
        // when the label is still null.
        getSearchList();
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString();
                // A non-empty query keeps entries whose category or tag name contains it, ignoring
                // case; for example, "HAIR" matches the category "Haircut".
                if (searchText.length() > 0) {
                    filterArrayList.clear();
                    for (SearchBean vo : arrayList) {
                        if (vo.getCategoryName().toLowerCase().contains(searchText.toLowerCase()) || vo.getTagName().toLowerCase().contains(searchText.toLowerCase())) {
                            filterArrayList.add(vo);
                        }
                    }
                    initializeRecyclerView(filterArrayList);
                } else {
                    filterArrayList.clear();
                    initializeRecyclerView(arrayList);
                }
            }
        });
        btnVoiceSearch.setOnClickListener(view -> {
            promptSpeechInput();
        });
    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks the recognizer to use the device's current locale, written as a language tag.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            // The catch handles devices with no activity that answers the speech intent; the user
            // gets a toast instead of a crash.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    AppDebugLog.print("speech result : " + result);
                    // Only the first recognition result is used; setting it on the field runs the
                    // TextWatcher, which filters the list.
                    txtSearch.setText(result.get(0));
                }
                break;
            }
        }
    }

    private void getSearchList() {
        showProgressLayout();
        ApiRequestResponse request = new ApiRequestResponse();
        request.postRequest(getActivity(), AppConstants.BASE_URL, null, SearchFragment.this, "search_list");
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String requestType) {
        hideProgressLayout();
        // Any Date fields in the beans are parsed with this pattern.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        // Replaces the whole list with the "user_data" array; the adapter built below reads this
        // new list.
        arrayList = gson.fromJson(jsonObject.getAsJsonArray("user_data"), new TypeToken<List<SearchBean>>() {
        }.getType());
        AppDebugLog.print("arrayList size : " + arrayList.size());
        initializeRecyclerView(arrayList);
        // Search text left in the activity by another screen is applied once data has arrived, so
        // the filter has entries to match.
        if (activity != null && activity.searchText.length() > 0) {
            txtSearch.setText(activity.searchText);
        }
    }

    @Override
    public void onError(boolean status, String requestType, String message) {
        hideProgressLayout();
        if (lblNoRecords == null) {
            return;
        }
        // The no-records label depends on whether an earlier load left any entries in the list.
        if (arrayList.size() > 0) {
            lblNoRecords.setVisibility(View.GONE);
        } else {
            lblNoRecords.setVisibility(View.VISIBLE);
        }
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    private void initializeRecyclerView(List<SearchBean> arrayList) {
        // Each call builds a new layout manager and adapter, so the list is rebuilt in full on
        // every keystroke.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchListAdapter(getActivity(), arrayList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        if (arrayList.size() > 0) {
            lblNoRecords.setVisibility(View.GONE);
        } else {
            lblNoRecords.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressLayout() {
        // The progress view is looked up here, so hideProgressLayout works only after
        // showProgressLayout has run at least once.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void searchItemClicked(SearchBean bean) {
    }
}
