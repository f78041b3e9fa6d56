/*
 * Shows the signed-in user's wallet balance and recent transactions, and lets the user top up the
 * wallet or ask for a withdrawal. When the view is created, the fragment binds its widgets,
 * configures the host activity's toolbar and posts a history request. Each request passes a tag
 * string, and the shared onSuccess and onError callbacks use it to tell which request answered.
 * The history response fills the balance, the last-payment line, the withdraw card and the list,
 * and sets the integer limit that later withdrawal input is checked against. A top-up opens
 * PaymentActivity with a built URL, while a withdrawal posts the entered amount and then clears
 * the field.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.activity.CartActivity;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.activity.PaymentActivity;
import com.evberen.salon.adapter.WalletRecentTransactionListAdapter;
import com.evberen.salon.bean.WalletRecentTransactionBean;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be hosted by DashBoardActivity, because setToolbar casts the host to that type and to
 * DrawerLocker and reaches into its bottomBar, divider and session.
 */
public class WalletFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, View.OnClickListener, WalletRecentTransactionListAdapter.ItemListener {
    private View view;
    private DashBoardActivity activity;
    private TextView tvWalletAmount, tvLastPaymentDate;
    private EditText etAmountToAdd;
    private LinearLayout layoutAddAmount;
    private Button btnAddToWallet, btnWithraw;
    private FloatingActionButton btnAdd;
    /**
     * These are tags, not URLs: they are passed with each request and compared in onSuccess, so
     * the two strings must stay distinct.
     */
    private final String GET_WALLET_TRANSACTIO_HISTORY = "GET_WALLET_TRANSACTIO_HISTORY";
    private final String WALLET_WITHDRAWAL_REQUEST_TO_ADMIN = "WALLET_WITHDRAWAL_REQUEST_TO_ADMIN";
    private RecyclerView rvWalletRecentTransaction;
    private WalletRecentTransactionListAdapter adapter;
    private ImageView imgNoDataFound;
    /**
     * Replaced by each history response rather than appended to, so the list always mirrors the
     * latest server data.
     */
    private ArrayList<WalletRecentTransactionBean> arrayList = new ArrayList<>();
    private RelativeLayout layoutProgressBar;
    private SessionManager session;
    private CardView cardWidhraw;
    private EditText etAmountToWithraw;
    /**
     * Integer part of the last reported balance, used as the upper limit for withdrawals; stays 0
     * until a non-empty history arrives.
     */
    private int wallteAmount = 0;

    /**
     * Sets an empty argument bundle; the fragment reads no arguments.
     */
    public static WalletFragment newInstance() {
        WalletFragment fragment = new WalletFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet, container, false);
        initialize();
        return view;
    }

    /**
     * setToolbar runs first because it assigns activity and session, which the click handlers use
     * later.
     */
    private void initialize() {
        // assign toolbar
        setToolbar();

        tvLastPaymentDate = view.findViewById(R.id.tvLastPaymentDate);
        tvWalletAmount = view.findViewById(R.id.tvWalletAmount);
        etAmountToAdd = view.findViewById(R.id.etAmountToAdd);
        layoutAddAmount = view.findViewById(R.id.layoutAddAmount);
        btnAddToWallet = view.findViewById(R.id.btnAddToWallet);
        rvWalletRecentTransaction = view.findViewById(R.id.rvWalletRecentTransaction);
        imgNoDataFound = view.findViewById(R.id.imgNoDataFound);
        btnAdd = view.findViewById(R.id.btnAdd);
        cardWidhraw = view.findViewById(R.id.cardWidhraw);
        btnWithraw = view.findViewById(R.id.btnWithraw);
        etAmountToWithraw = view.findViewById(R.id.etAmountToWithraw);
        // The add-amount form starts hidden; btnAdd toggles it open.
        layoutAddAmount.setVisibility(View.GONE);

        btnAdd.setOnClickListener(this);
        btnAddToWallet.setOnClickListener(this);
        btnWithraw.setOnClickListener(this);

        // The first fetch happens here, so the progress layout and list widgets must already be
        // bound.
        getRecentWalletTransaction();
    }

    /**
     * Shows the progress overlay before posting; onSuccess or onError hides it again when the
     * tagged response returns.
     */
    private void getRecentWalletTransaction() {
        showProgressLayout();

        Map<String, String> map = new HashMap<>();
        // The user id comes from the shared ApplicationData session, not from the session field
        // built in setToolbar.
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));

        new ApiRequestResponse().postRequest(getActivity(),
                AppConstants.GET_WALLET_TRANSACTIO_HISTORY,
                map, this, GET_WALLET_TRANSACTIO_HISTORY);
    }

    /**
     * Replaces the host's action bar with this fragment's toolbar and a custom title view, and
     * hides the host's bottom bar and divider while the wallet is shown.
     */
    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        session = new SessionManager(activity);
        if (activity != null) {

            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);

            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View mCustomView = activity.getSupportActionBar().getCustomView();
            TextView mTitleTextView = mCustomView.findViewById(R.id.title);
            ImageView cart = mCustomView.findViewById(R.id.btnCart);
            // The cart button opens CartActivity only for logged-in users and marks bottom-bar
            // item 2 active; otherwise it asks the host to show its login dialog.
            cart.setOnClickListener(v -> {
                if (activity.session.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), CartActivity.class));
                    activity.bottomBar.setActiveItem(2);
                } else {
                    activity.showLoginDialog();
                }
            });
            toolbar.setNavigationOnClickListener(v -> {
                backPressed();
            });
            mTitleTextView.setText("Wallet");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);

        }
    }

    /**
     * Undoes setToolbar's drawer lock and hands navigation back to the host by selecting item 2 in
     * both the host and its bottom bar.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }

    }

    /**
     * Adds the fragment on top of fragment_container under the same tag and back-stack name, so
     * Back pops it; a null fragment returns false and does nothing.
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

    /**
     * Looks the overlay up each time and stores it, so hideProgressLayout depends on this having
     * run at least once.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);

    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);

    }

    /**
     * Hides the progress overlay for every tag, then updates the UI for whichever request the tag
     * names.
     */
    @Override
    public void onSuccess(JsonObject result, String Tag) {
        hideProgressLayout();
        switch (Tag) {
            case GET_WALLET_TRANSACTIO_HISTORY:
                // Dates in the list are parsed with this pattern: abbreviated month, day, year and
                // 12-hour time with an AM/PM marker.
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                Type type = new TypeToken<List<WalletRecentTransactionBean>>() {
                }.getType();
                arrayList = gson.fromJson(result.getAsJsonArray("data"), type);
                // The balance, last-payment text and withdraw card are updated only when at least
                // one transaction is returned; an empty list shows only the no-data image.
                if (arrayList.size() > 0) {
                    imgNoDataFound.setVisibility(View.GONE);
                    rvWalletRecentTransaction.setVisibility(View.VISIBLE);

                    // Truncates toward zero: a balance of "250.75" gives a limit of 250, so 250
                    // can be withdrawn but 251 cannot.
                    wallteAmount = (int) Double.parseDouble(result.get("wallet_amount").getAsString());
                    // The currency label is taken from the first transaction, since the response's
                    // balance field carries only the number.
                    tvWalletAmount.setText(arrayList.get(0).getCurrency() + " " + result.get("wallet_amount").getAsString());
                    tvLastPaymentDate.setText("Last Payment " + result.get("last_transaction_date").getAsString());
                    // The withdraw card is only ever made visible here; nothing in this class
                    // hides it again.
                    if (Double.parseDouble(result.get("wallet_amount").getAsString())>0){
                        cardWidhraw.setVisibility(View.VISIBLE);
                    }
                    initializeRecyclerView();
                } else {
                    imgNoDataFound.setVisibility(View.VISIBLE);
                    rvWalletRecentTransaction.setVisibility(View.GONE);
                }
                break;
            // The server's errormessage text is shown for a withdrawal response whatever it says,
            // and the field is cleared; the balance is not refetched here.
            case WALLET_WITHDRAWAL_REQUEST_TO_ADMIN:
                etAmountToWithraw.setText("");
                Utility.showToast(getActivity(), result.get("errormessage").getAsString());
                break;
        }
    }

    /**
     * Fetches the history again on every resume, for example after returning from PaymentActivity;
     * on first display it follows the fetch made in initialize.
     */
    @Override
    public void onResume() {
        super.onResume();
        getRecentWalletTransaction();
    }

    /**
     * Hides the overlay and shows the message as a toast, unless the message is empty.
     */
    @Override
    public void onError(boolean success, String Tag, String msg) {
        hideProgressLayout();
        if (!msg.isEmpty()) {
            Utility.showToast(getActivity(), msg);
        }
    }

    /**
     * A new adapter and layout manager are built for each non-empty response instead of the
     * existing adapter being updated.
     */
    private void initializeRecyclerView() {
        adapter = new WalletRecentTransactionListAdapter(getActivity(), arrayList);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity());
        rvWalletRecentTransaction.setHasFixedSize(true);
        rvWalletRecentTransaction.setLayoutManager(mLayoutManager1);
        rvWalletRecentTransaction.setItemAnimator(new DefaultItemAnimator());
        rvWalletRecentTransaction.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void itemClicked(WalletRecentTransactionBean bean) {

    }

    /**
     * Handles the three buttons registered in initialize: toggle the top-up form, start a top-up,
     * or request a withdrawal.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdd:
                // Toggles between the floating add button and the top-up form, clearing the
                // entered amount when the form closes.
                if (layoutAddAmount.getVisibility() == View.VISIBLE) {
                    btnAdd.setVisibility(View.VISIBLE);
                    layoutAddAmount.setVisibility(View.GONE);
                    etAmountToAdd.setText("");
                } else {
                    btnAdd.setVisibility(View.GONE);
                    layoutAddAmount.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnAddToWallet:
                if (etAmountToAdd.getText().toString().length() == 0) {
                    etAmountToAdd.setError("Add min amount ₹100");
                } else if (Integer.parseInt(etAmountToAdd.getText().toString()) < 100) {
                    etAmountToAdd.setError("Min amount ₹100");
                } else {
                    // The URL is the ADD_AMOUNT_WALLET base plus the user id, "/RazorPay/" and the
                    // amount; with user id 42 and amount 150 it ends in "42/RazorPay/150".
                    String url = AppConstants.ADD_AMOUNT_WALLET
                            + session.getUserData("User_id") + "/RazorPay/" + etAmountToAdd.getText().toString();
                    Intent shareIntent = new Intent(activity, PaymentActivity.class);
                    shareIntent.putExtra("PAYMENT_URL", url);
                    shareIntent.putExtra("is_from", "wallet");
                    startActivity(shareIntent);
                    etAmountToAdd.setText("");
                    layoutAddAmount.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.btnWithraw:
                // Checks in order: empty, then not positive, then above the truncated balance.
                // Only input that passes all three triggers the request.
                if (etAmountToWithraw.getText().toString().length() == 0) {
                    etAmountToWithraw.setError("Add withdrawal amount");
                } else if (Integer.parseInt(etAmountToWithraw.getText().toString()) <= 0) {
                    etAmountToWithraw.setError("Invalid withdrawal amount");
                } else if (Integer.parseInt(etAmountToWithraw.getText().toString()) > wallteAmount) {
                    etAmountToWithraw.setError("withdrawal amount more then wallet amount not allowed");
                } else {
                    Utility.hideKeyboard(getActivity());
                    withdrawalRequestToAdmin();
                }
                break;
        }
    }

    /**
     * Sends the amount exactly as typed; onSuccess shows the server's message for the
     * WALLET_WITHDRAWAL_REQUEST_TO_ADMIN tag.
     */
    private void withdrawalRequestToAdmin() {
        showProgressLayout();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        // Read from the field before the response arrives, because onSuccess clears the field
        // afterwards.
        map.put("request_amount", etAmountToWithraw.getText().toString());

        new ApiRequestResponse().postRequest(getActivity(),
                AppConstants.WALLET_WITHDRAWAL_REQUEST_TO_ADMIN,
                map, this, WALLET_WITHDRAWAL_REQUEST_TO_ADMIN);
    }
}
