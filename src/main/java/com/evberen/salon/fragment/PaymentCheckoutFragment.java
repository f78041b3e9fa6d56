/*
 * Runs the checkout screen for one booking. It loads the user's cart and sums the item prices into
 * subTotal. It then fetches the wallet balance and the site's tax and currency settings, and shows
 * the amount, the tax and the total to pay. Every server call goes through ApiRequestResponse with
 * this fragment as the callback, and onSuccess picks its branch from the tag string sent with the
 * request. A coupon lowers finalAmountToPay and removing it adds the discount back. The pay button
 * either opens PaymentActivity with a URL built from the user and booking ids, or posts a
 * cash-on-delivery request and opens the success screen when it succeeds.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.activity.OrderSuccessActivity;
import com.evberen.salon.activity.PaymentActivity;
import com.evberen.salon.activity.PaymentCheckoutActivity;
import com.evberen.salon.adapter.PaymentCheckoutItemListAdapter;
import com.evberen.salon.bean.CartBean;
import com.evberen.salon.dialog.OffersDialogFragment;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentCheckoutFragment extends Fragment implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Request tags, each passed to postRequest and handed back as onSuccess's method argument to
     * pick the branch; the coupon request uses the literal "apply_coupon_code" both when sending
     * and when matching.
     */
    private final String GET_SITE_SETTING = "GET_SITE_SETTING";
    private final String GET_CART_LIST = "get_cart_list";
    private final String GET_WALLET_INFO = "GET_WALLET_INFO";
    private final String PAY_BY_COD = "PAY_BY_COD";
    private View view;
    private RecyclerView recyclerViewPaymentCheckout;
    private Button btnPay, btnBackScreen, btnApplyRedeem;
    private LinearLayout btnSelectOffer;
    /**
     * Replaced by the list parsed from the cart reply, after which the adapter is built on that
     * new instance.
     */
    private ArrayList<CartBean> arrayList = new ArrayList<>();
    private PaymentCheckoutItemListAdapter adapter;
    private RelativeLayout layoutProgressBar;
    private EditText txtPromoCode;
    private TextView lblAmt, lblTaxAmt, lblDiscountAmt, lblTotalAmount, lblTaxName;
    private String amountType = "";
    /**
     * Kept as text and parsed with Double.parseDouble at pay time; the "0" default lets that parse
     * succeed when the wallet reply lacks the balance key.
     */
    private String availableWalletAmount = "0";
    private String bookingId = "", categoryId = "", serviceId = "";
    private String taxApplicable = "", taxName = "", serviceTaxPer = "", currency = "";
    private String bookingDate = "";
    private SessionManager session;
    private MaterialCheckBox cbCOD;
    /**
     * finalAmountToPay is subTotal plus tax minus the coupon currently applied; couponDiscount
     * holds that coupon amount so removal can add it back.
     */
    private double subTotal = 0, finalAmountToPay, couponDiscount;

    /**
     * Stores the four ids under the keys that onCreate reads back, so the fragment can be rebuilt
     * from its arguments alone.
     */
    public static PaymentCheckoutFragment newInstance(String booking_id, String category_id,
                                                      String service_id, String book_date) {
        PaymentCheckoutFragment fragment = new PaymentCheckoutFragment();
        Bundle args = new Bundle();
        args.putString("booking_id", booking_id);
        args.putString("category_id", category_id);
        args.putString("service_id", service_id);
        args.putString("bookingDate", book_date);
        fragment.setArguments(args);
        return fragment;
    }

    public PaymentCheckoutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookingId = getArguments().getString("booking_id");
            categoryId = getArguments().getString("category_id");
            serviceId = getArguments().getString("service_id");
            bookingDate = getArguments().getString("bookingDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_payment_checkout, container, false);

        initialize();
        return view;
    }

    private void setToolbar() {
        // The session is created before the null check, and getWalletInfoRequest later reads the
        // user id from it.
        PaymentCheckoutActivity activity = (PaymentCheckoutActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        session = new SessionManager(activity);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView = activity.getSupportActionBar().getCustomView();
            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            ImageView btnCart = customView.findViewById(R.id.btnCart);
            btnUser.setVisibility(View.INVISIBLE);
            btnCart.setVisibility(View.INVISIBLE);
            title.setText("Payment");

            toolbar.setNavigationOnClickListener(v -> {
                AppDebugLog.print("toolbar back pressed");
                backPressed();
            });
        }
    }

    /**
     * Closes the whole host activity rather than popping this fragment.
     */
    private void backPressed() {
        getActivity().finish();
    }

    /**
     * The cart request starts before the listeners are attached; its reply arrives later through
     * onSuccess.
     */
    private void initialize() {
        setToolbar();

        recyclerViewPaymentCheckout = view.findViewById(R.id.recyclerViewPaymentCheckout);
        txtPromoCode = view.findViewById(R.id.txtPromoCode);
        btnApplyRedeem = view.findViewById(R.id.btnApplyRedeem);
        btnBackScreen = view.findViewById(R.id.btnBackScreen);
        btnPay = view.findViewById(R.id.btnPay);
        lblAmt = view.findViewById(R.id.lblAmt);
        lblTaxAmt = view.findViewById(R.id.lblTaxAmt);
        lblDiscountAmt = view.findViewById(R.id.lblDiscountAmt);
        lblTotalAmount = view.findViewById(R.id.lblTotalAmount);
        lblTaxName = view.findViewById(R.id.lblTaxName);
        cbCOD = view.findViewById(R.id.cbCOD);
        btnSelectOffer = view.findViewById(R.id.btnSelectOffer);

        getCartList();

        btnApplyRedeem.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnBackScreen.setOnClickListener(this);
        btnSelectOffer.setOnClickListener(this);

        // The button label is the payment-mode state, because onClick compares it with "Pay Now"
        // to choose between online payment and cash on delivery.
        cbCOD.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                btnPay.setText("Book Now");
            } else {
                btnPay.setText("Pay Now");
            }
        });

    }

    private void getSiteSettings() {
        showProgressLayout();
        HashMap<String, String> map = new HashMap<>();
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_SITE_SETTING, map, this, GET_SITE_SETTING);
    }

    /**
     * First request of the load chain; the user id comes from the application-wide session.
     */
    private void getCartList() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_CART_LIST, map, this, GET_CART_LIST);
    }

    /**
     * The field is looked up on each show, and hideProgressLayout relies on a show having run
     * first so that the field is set.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    /**
     * Binds the adapter to whatever list arrayList holds at call time, so it must run after the
     * cart reply is parsed.
     */
    private void initializeRecyclerView() {
        recyclerViewPaymentCheckout.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PaymentCheckoutItemListAdapter(getActivity(), arrayList);
        recyclerViewPaymentCheckout.setAdapter(adapter);
    }

    /**
     * Sends only the typed code. An empty field gives a toast and no request, and no progress
     * overlay is shown for this call.
     */
    private void applyCouponCode() {
        if (txtPromoCode.getText().length() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("couponcode", txtPromoCode.getText().toString());
            new ApiRequestResponse().postRequest(getActivity(), AppConstants.APPLY_COUPON_CODE, map, this, "apply_coupon_code");
        } else {
            Utility.showToast(getActivity(), "Please enter promo code");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApplyRedeem:
                // "Remove" is the label set after a coupon succeeds. For example, a total of 562.5
                // with a 50 discount shows 512.5, and Remove returns it to 562.5 and unlocks the
                // code field.
                if (btnApplyRedeem.getText().equals("Remove")) {
                    finalAmountToPay += couponDiscount;
                    couponDiscount = 0;
                    lblTotalAmount.setText(currency + " " + finalAmountToPay);
                    lblDiscountAmt.setText(amountType + " 0");
                    txtPromoCode.setEnabled(true);
                    txtPromoCode.setText("");
                    btnApplyRedeem.setText("Redeem");
                } else {
                    applyCouponCode();
                }
                break;
            case R.id.btnBackScreen:
                backPressed();
                break;
            case R.id.btnPay:
                // Any label other than "Pay Now" ("Book Now" when cash on delivery is checked)
                // takes the cash-on-delivery branch. Both branches refuse a total of zero or less.
                if (btnPay.getText().toString().equalsIgnoreCase("Pay Now")) {
                    if (finalAmountToPay > 0) {
                        showProgressLayout();
                        // The default URL covers wallet plus card through RazorPay, with the user
                        // id and booking id appended as path segments.
                        String applyWallet = AppConstants.BOOKING_PAYMENT_FROM_WALLET_AND_CARD + ApplicationData.sessionManager.getUserData("User_id") + "/RazorPay/" + bookingId;
                        // Only a wallet balance strictly above the total switches to the
                        // wallet-only URL. A balance of 600 against 562.5 uses the wallet URL,
                        // while a balance of exactly 562.5 keeps the combined one.
                        if (Double.parseDouble(availableWalletAmount) > finalAmountToPay) {
                            applyWallet = AppConstants.BOOKING_PAYMENT_FROM_WALLET + ApplicationData.sessionManager.getUserData("User_id") + "/" + bookingId;
                        }
                        Intent intent = new Intent(getActivity(), PaymentActivity.class);
                        intent.putExtra("PAYMENT_URL", applyWallet);
                        intent.putExtra("is_from", "booking");
                        intent.putExtra("bookingDate", bookingDate);
                        startActivity(intent);
                        // The overlay is hidden right after launching, without waiting for any
                        // result from PaymentActivity.
                        hideProgressLayout();
                    } else {
                        Utility.showToast(getActivity(), "Invalid amount to process your request, please try again");
                    }
                } else {
                    if (finalAmountToPay > 0) {
                        payViaCOD();
                    } else {
                        Utility.showToast(getActivity(), "Invalid amount to process your request, please try again");
                    }
                }
                break;
            case R.id.btnSelectOffer:
                // The offers dialog is scoped to this booking's category and service, and it
                // cannot be dismissed by tapping outside it.
                OffersDialogFragment offersDialogFragment = OffersDialogFragment.newInstance(categoryId, serviceId);
                offersDialogFragment.setCancelable(false);
                offersDialogFragment.show(getFragmentManager(), "dialog_login");
                break;
        }
    }

    /**
     * Asks the server to mark the booking as paid by cash; the PAY_BY_COD reply opens the success
     * screen.
     */
    private void payViaCOD() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("booking_id", bookingId);
        map.put("pay_by", "cod");
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.BOOKING_PAYMENT_VIA_COD, map, this, PAY_BY_COD);
    }

    @Override
    public void onSuccess(JsonObject result, String method) {
        // The overlay is hidden first for every tag, including the chained requests that show it
        // again at once.
        hideProgressLayout();
        switch (method) {
            // The wallet check is asked for once the cart's subtotal is summed, and the site
            // settings once the wallet reply is read, so the totals show with the balance known.
            case GET_CART_LIST:
                Gson gson = new GsonBuilder()
                        .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                        .create();
                Type listType = new TypeToken<List<CartBean>>() {
                }.getType();
                // Each CartBean price is a string, so it is parsed with Double.parseDouble when
                // summed below.
                arrayList = gson.fromJson(result.getAsJsonArray("data"), listType);
                // With an empty cart the list is not bound and subTotal stays as it was, but the
                // wallet request still goes out.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                    for (int i = 0; i < arrayList.size(); i++) {
                        subTotal += Double.parseDouble(arrayList.get(i).getPrice());
                    }
                }
                getWalletInfoRequest();
                break;
            case GET_SITE_SETTING:
                // Each setting is read as a string, and tax applies only when tax_applicable
                // equals "Yes" ignoring case.
                JsonObject jsonObject = result.get("data").getAsJsonObject();
                taxApplicable = jsonObject.get("tax_applicable").getAsString();
                taxName = jsonObject.get("tax_name").getAsString();
                serviceTaxPer = jsonObject.get("service_tax").getAsString();
                currency = jsonObject.get("currency").getAsString();
                if (taxApplicable.equalsIgnoreCase("Yes")) {
                    // The tax rate may have decimals: 12.5 on a subtotal of 500 gives
                    // 500 * 12.5 / 100 = 62.5 and a total of 562.5.
                    double taxAmount = (subTotal * Double.parseDouble(serviceTaxPer)) / 100;
                    finalAmountToPay = subTotal + taxAmount;
                    lblTaxAmt.setText(currency + " " + taxAmount);
                    lblTaxName.setText("TAX (" + taxName + " " + serviceTaxPer + "%)");
                    lblAmt.setText(currency + " " + subTotal);
                    lblTotalAmount.setText(currency + " " + (subTotal + taxAmount));
                } else {
                    // Without tax the payable total is the plain subtotal, and the tax line shows
                    // zero.
                    finalAmountToPay = subTotal;
                    lblTaxName.setText("TAX");
                    lblTaxAmt.setText(currency + " 0");
                    lblAmt.setText(currency + " " + subTotal);
                    lblTotalAmount.setText(currency + " " + subTotal);
                }
                break;
            case "apply_coupon_code":
                // The discount comes from the server and is subtracted from the current total. For
                // example, 562.5 minus 50 leaves 512.5. The code field is then locked until Remove
                // is tapped.
                couponDiscount = result.get("discount_amount").getAsDouble();
                finalAmountToPay -= couponDiscount;
                lblDiscountAmt.setText(currency + " " + couponDiscount);
                lblTotalAmount.setText(currency + " " + finalAmountToPay);
                txtPromoCode.setEnabled(false);
                btnApplyRedeem.setText("Remove");
                break;
            // The success screen gets the booking date passed on from newInstance.
            case PAY_BY_COD:
                Intent intent = new Intent(getActivity(), OrderSuccessActivity.class);
                intent.putExtra("bookingDate", bookingDate);
                startActivity(intent);
                break;
            case GET_WALLET_INFO:
                // If the key is missing, the earlier balance is kept ("0" on first load); the
                // settings request follows either way.
                if (result.has("available_wallet_amount")) {
                    availableWalletAmount = result.get("available_wallet_amount").getAsString();
                }
                getSiteSettings();
                break;
        }
    }

    /**
     * subTotal + "" turns the double into text, so a subtotal of 500 is sent as "500.0".
     */
    private void getWalletInfoRequest() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", session.getUserData("User_id"));
        map.put("amount", subTotal + "");
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_WALLET_INFO, map, this, GET_WALLET_INFO);
    }

    /**
     * Any failure hides the overlay and toasts a non-empty message. No retry is made, so a failed
     * step in the load chain leaves the later steps unrequested.
     */
    @Override
    public void onError(boolean isUserError, String method, String error) {
        hideProgressLayout();
        if (!error.isEmpty()) {
            Utility.showToast(getActivity(), error);
        }
    }
}
