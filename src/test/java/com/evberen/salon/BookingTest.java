/*
 * Drives the service lists, cart, booking screen, checkout and payment through Robolectric against
 * the SalonServer stub. Results are read both from the screens and by posting to the stub's
 * endpoints. Most tests log in with a mobile number no other test uses, and several fill the cart
 * through the server before opening screens. They then walk the cart to MakeBookingActivity and on
 * to checkout with the shared helpers cartToCheckout, book and pay. Gateway behaviour is a static
 * switch on SalonServer, so a test that turns it on sets it back to false in a finally block.
 */
package com.evberen.salon;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.activity.CartActivity;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.activity.MakeBookingActivity;
import com.evberen.salon.activity.OrderSuccessActivity;
import com.evberen.salon.activity.PaymentActivity;
import com.evberen.salon.activity.PaymentCheckoutActivity;
import com.evberen.salon.dialog.LoginDialogFragment;
import com.evberen.salon.dialog.OffersDialogFragment;
import com.evberen.salon.fragment.ServiceDetailsFragment;
import com.evberen.salon.fragment.ServiceListFragment;
import com.evberen.salon.fragment.WalletFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import salonstub.SalonServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services, cart, making a booking, and checkout and payment. */
public class BookingTest extends AppTest {

    /**
     * Taps the fifth top category on the home screen, whose list DashboardTest expects to start
     * with Manicure, and returns the ServiceListFragment that must then be shown.
     */
    private static ServiceListFragment nails(DashBoardActivity activity) {
        filled(activity.findViewById(R.id.fragment_container), R.id.rvTopCategory, 6).getChildAt(4).performClick();
        return shown(activity, ServiceListFragment.class);
    }

    @Test
    public void aFailedSecondPageOfServicesGivesBackItsLoadingRow() throws Exception {
        guest();
        // Only the second page request fails, so the first 20 services load and the failure comes
        // when the list is scrolled to its end.
        server.failNext("dashboard/get_service_list?page_number=2", "Services busy");
        RecyclerView services = filled(nails(dashboard()).getView(), R.id.recyclerView, 20);
        services.scrollToPosition(19);
        waitFor(() -> ShadowToast.showedToast("Services busy"));
        // After the failure the count is back to the 20 first-page rows, so no extra row stays
        // behind from the page 2 load.
        assertEquals(20, services.getAdapter().getItemCount());
    }

    @Test
    public void anotherSpecialistOrDayAsksForTheSlotAgain() throws Exception {
        logIn("503330010");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeBookingActivity.class)
                .putExtra("serviceId", "6").putExtra("categoryId", "3").putExtra("duration", "60.0");
        Activity booking = Robolectric.buildActivity(MakeBookingActivity.class, intent).setup().get();
        // A Monday, when both specialists work.
        Calendar day = Calendar.getInstance();
        // Counts the days to the first Monday after today, never today itself. On a Saturday, day
        // moves to Sunday with daysAhead 1 and then to Monday with 2. On a Monday the loop runs on
        // to the next Monday, 7.
        int daysAhead = 1;
        for (day.add(Calendar.DATE, 1); day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY; day.add(Calendar.DATE, 1)) daysAhead++;
        book(booking, daysAhead);
        // next takes the activity started by this first continue press, so the assertNull at the
        // end sees only what the later presses start.
        next(booking);
        View root = booking.findViewById(R.id.mainFragment);
        RecyclerView specialists = root.findViewById(R.id.recyclerViewSpecialist);
        // Choosing the second specialist after book chose the first must drop the chosen slot,
        // which the refused continue press below shows by its toast.
        specialists.getChildAt(1).performClick();
        root.findViewById(R.id.btnBookingContinue).performClick();
        waitFor(() -> "Please select time slot".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView slots = root.findViewById(R.id.recyclerViewTimeSlot);
        waitFor(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() > 0);
        // Picks a slot for the second specialist, so that it is the date change below that must
        // clear it.
        filled(root, R.id.recyclerViewTimeSlot, slots.getAdapter().getItemCount()).getChildAt(0).findViewById(R.id.rbTimeSlot).performClick();
        // Clears the earlier toast, so the wait further down can pass only on a toast raised after
        // the day changes.
        ShadowToast.reset();
        booking.findViewById(R.id.etDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Moves the picked day from the Monday to the Tuesday after it.
        day.add(Calendar.DATE, 1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The slot list is hidden again once the new day is picked.
        waitFor(() -> root.findViewById(R.id.layoutTimeSlot).getVisibility() == View.GONE);
        root.findViewById(R.id.btnBookingContinue).performClick();
        waitFor(() -> "Please select time slot".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused continue press starts an activity.
        assertNull(shadowOf(booking).getNextStartedActivity());
    }

    @Test
    public void servicesAddToCartAndGoToCart() throws Exception {
        guest();
        DashBoardActivity guest = dashboard();
        // As a guest, adding the first service opens the login dialog instead of adding it.
        filled(nails(guest).getView(), R.id.recyclerView, 24).getChildAt(0).findViewById(R.id.btnAddToCart).performClick();
        shown(guest, LoginDialogFragment.class);

        String id = logIn("503330001");
        DashBoardActivity activity = dashboard();
        RecyclerView services = filled(nails(activity).getView(), R.id.recyclerView, 24);
        services.getChildAt(0).findViewById(R.id.btnAddToCart).performClick();
        waitFor(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the same row is refused, and the server's cart holds a single entry.
        services.getChildAt(0).findViewById(R.id.btnAddToCart).performClick();
        waitFor(() -> "This item is already in your cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, post("add_to_cart/get_add_to_cart_list", "user_id", id).getAsJsonArray("data").size());

        // The second row opens its details, expected to be Pedicure. Adding there shows the Go to
        // cart button, which starts CartActivity.
        services.getChildAt(1).performClick();
        ServiceDetailsFragment details = shown(activity, ServiceDetailsFragment.class);
        waitFor(() -> text(details.getView(), R.id.tvServiceName).equals("Pedicure"));
        details.getView().findViewById(R.id.btnAddToCart).performClick();
        waitFor(() -> details.getView().findViewById(R.id.btnGoToCart).getVisibility() == View.VISIBLE);
        details.getView().findViewById(R.id.btnGoToCart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartRemovesAnItemAfterConfirmation() throws Exception {
        String id = logIn("503330008");
        // Services 5 and 11 go into the cart through the server before the cart screen opens, so
        // the screen loads both.
        post("add_to_cart/add_to_cart", "user_id", id, "service_id", "5");
        post("add_to_cart/add_to_cart", "user_id", id, "service_id", "11");
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView items = filled(cart.findViewById(R.id.mainFragment), R.id.recyclerView, 2);
        assertEquals("2 Items in Cart", text(cart.findViewById(R.id.mainFragment), R.id.lblTotalItemCount));
        items.getChildAt(0).findViewById(R.id.btnDeleteCartItem).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Service removed from cart".equals(ShadowToast.getTextOfLatestToast()));
        // After the confirmation the label drops from 2 to 1. The server's cart keeps Steam bath,
        // so the deleted first row was the other service.
        assertEquals("1 Items in Cart", text(cart.findViewById(R.id.mainFragment), R.id.lblTotalItemCount));
        assertEquals("Steam bath", post("add_to_cart/get_add_to_cart_list", "user_id", id).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("service_name").getAsString());
    }

    /**
     * Logs in, adds the given service ids through the server and opens the cart, waiting for one
     * row per id. It then presses Buy Now, books daysAhead days out and returns the activity the
     * booking screen starts. Each caller passes a different daysAhead, so their bookings fall on
     * different days.
     */
    static Activity cartToCheckout(int daysAhead, String mobile, String... serviceIds) throws Exception {
        String id = logIn(mobile);
        for (String service : serviceIds) post("add_to_cart/add_to_cart", "user_id", id, "service_id", service);
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        filled(cart.findViewById(R.id.mainFragment), R.id.recyclerView, serviceIds.length);
        cart.findViewById(R.id.btnBuyNow).performClick();
        Activity booking = next(cart);
        assertTrue(booking instanceof MakeBookingActivity);
        book(booking, daysAhead);
        return next(booking);
    }

    /** Picks the service type, the day daysAhead from today, the first specialist and its first free slot. */
    private static String book(Activity booking, int daysAhead) {
        Spinner type = booking.findViewById(R.id.spnServiceType);
        // Waits until the service type spinner holds its three entries before choosing the second.
        waitFor(() -> type.getAdapter() != null && type.getAdapter().getCount() == 3);
        type.setSelection(1);
        booking.findViewById(R.id.etDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // daysAhead days on, which is tomorrow only when daysAhead is 1.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, daysAhead);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View root = booking.findViewById(R.id.mainFragment);
        RecyclerView specialists = root.findViewById(R.id.recyclerViewSpecialist);
        // Waits for the specialists that the date choice loads before tapping the first.
        waitFor(() -> specialists.getAdapter() != null && specialists.getAdapter().getItemCount() > 0);
        filled(root, R.id.recyclerViewSpecialist, specialists.getAdapter().getItemCount()).getChildAt(0).performClick();
        RecyclerView slots = root.findViewById(R.id.recyclerViewTimeSlot);
        waitFor(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() > 0);
        View row = filled(root, R.id.recyclerViewTimeSlot, slots.getAdapter().getItemCount()).getChildAt(0);
        // The slot's text is read before the tap and returned, so aBookedSlotIsNotOfferedAgain can
        // check which slot came first.
        String time = text(row, R.id.rbTimeSlot);
        row.findViewById(R.id.rbTimeSlot).performClick();
        root.findViewById(R.id.btnBookingContinue).performClick();
        return time;
    }

    /**
     * Waits until the checkout's total label reads exactly total, such as AED 189.0.
     */
    private static void waitForTotal(Activity checkout, String total) {
        waitFor(() -> text(checkout.findViewById(R.id.mainFragment), R.id.lblTotalAmount).equals(total));
    }

    @Test
    public void cashBookingFromCartToOrderSuccess() throws Exception {
        Activity checkout = cartToCheckout(2, "503330002", "4", "7");
        assertTrue(checkout instanceof PaymentCheckoutActivity);
        // Classic facial 120 and head massage 60, with 5% VAT.
        waitForTotal(checkout, "AED 189.0");
        ((com.google.android.material.checkbox.MaterialCheckBox) checkout.findViewById(R.id.cbCOD)).setChecked(true);
        // Cash on delivery goes straight to OrderSuccessActivity, with no payment screen.
        // Afterwards the server cart is empty and the first notification's title contains
        // confirmed.
        checkout.findViewById(R.id.btnPay).performClick();
        assertTrue(next(checkout) instanceof OrderSuccessActivity);
        String id = new com.evberen.salon.utility.SessionManager(checkout).getUserData("User_id");
        assertEquals(0, post("add_to_cart/get_add_to_cart_list", "user_id", id).getAsJsonArray("data").size());
        assertTrue(post("dashboard/get_notification_list", "user_id", id).getAsJsonArray("data").get(0)
                .getAsJsonObject().get("title").getAsString().contains("confirmed"));
    }

    @Test
    public void aBookedSlotIsNotOfferedAgain() throws Exception {
        Activity checkout = cartToCheckout(3, "503330003", "6");
        ((com.google.android.material.checkbox.MaterialCheckBox) checkout.findViewById(R.id.cbCOD)).setChecked(true);
        // 157.5 is 150 plus 5% VAT.
        waitForTotal(checkout, "AED 157.5");
        checkout.findViewById(R.id.btnPay).performClick();
        next(checkout);

        // A second user books the same service 6 on the same day, 3 days ahead. With the first
        // user's slot taken, the first slot offered must be 11:00 AM.
        logIn("503330004");
        Intent intent = new Intent().setClassName(checkout, MakeBookingActivity.class.getName())
                .putExtra("serviceId", "6").putExtra("categoryId", "3").putExtra("duration", "60.0");
        Activity booking = Robolectric.buildActivity(MakeBookingActivity.class, intent).setup().get();
        assertEquals("11:00 AM", book(booking, 3));
    }

    @Test
    public void couponsAreCheckedByTheServer() throws Exception {
        Activity checkout = cartToCheckout(4, "503330005", "1");
        View root = checkout.findViewById(R.id.mainFragment);
        // 52.5 is 50 plus 5% VAT.
        waitForTotal(checkout, "AED 52.5");
        ((EditText) root.findViewById(R.id.txtPromoCode)).setText("NOPE");
        // An unknown code is refused with a toast and leaves the total as it was.
        root.findViewById(R.id.btnApplyRedeem).performClick();
        waitFor(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) root.findViewById(R.id.txtPromoCode)).setText("SALON10");
        root.findViewById(R.id.btnApplyRedeem).performClick();
        // The accepted code lowers 52.5 to 42.5, a drop of 10.
        waitForTotal(checkout, "AED 42.5");

        // The offers dialog lists one offer, Fresh cut, and hides its no-data view.
        root.findViewById(R.id.btnSelectOffer).performClick();
        View offers = shown((PaymentCheckoutActivity) checkout, OffersDialogFragment.class).getView();
        assertEquals("Fresh cut", text(filled(offers, R.id.recyclerView, 1).getChildAt(0), R.id.lblName));
        assertEquals(View.GONE, offers.findViewById(R.id.layoutNoDataFound).getVisibility());
    }

    /** What the web view would finish on after loading the payment page and following its redirects. */
    private static String finishedUrl(String url) throws Exception {
        // getResponseCode sends the request. HttpURLConnection follows redirects by default, so
        // getURL then gives the address of the last response, where a web view loading the page
        // would end.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.getResponseCode();
        return connection.getURL().toString();
    }

    /**
     * Waits until the checkout shows a total, presses pay and expects PaymentActivity.
     * Robolectric's web view does not fetch pages, so its client is told the page finished at the
     * address the loaded URL ends on after redirects.
     */
    private static Activity pay(Activity checkout) throws Exception {
        waitFor(() -> text(checkout.findViewById(R.id.mainFragment), R.id.lblTotalAmount).startsWith("AED"));
        checkout.findViewById(R.id.btnPay).performClick();
        Activity payment = next(checkout);
        assertTrue(payment instanceof PaymentActivity);
        android.webkit.WebView web = payment.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, finishedUrl(url));
        return payment;
    }

    @Test
    public void cardPaymentUnpaidFailsAndPaidSucceeds() throws Exception {
        // With the gateway not paying, the finished page counts as a failure: the activity toasts
        // Payment Failed and finishes.
        SalonServer.setGatewayPays(false);
        Activity unpaid = pay(cartToCheckout(5, "503330006", "9"));
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(unpaid.isFinishing());

        SalonServer.setGatewayPays(true);
        try {
            // The same path with the gateway paying leads on to OrderSuccessActivity.
            Activity paid = pay(cartToCheckout(6, "503330007", "10"));
            assertTrue(next(paid) instanceof OrderSuccessActivity);
            assertTrue(paid.isFinishing());
        } finally {
            // Puts the static switch back to false even when an assertion fails, so later tests
            // start with an unpaid gateway.
            SalonServer.setGatewayPays(false);
        }
    }

    @Test
    public void walletPaysABookingAndIsCharged() throws Exception {
        String id = logIn("503330009");
        SalonServer.setGatewayPays(true);
        try {
            // Tops up this user's wallet by loading the wallet payment URL while the gateway pays;
            // the 300 in the path is the amount.
            finishedUrl(server.baseUrl() + "wallet/wallet_payment_process_mobile_app/" + id + "/RazorPay/300");
        } finally {
            SalonServer.setGatewayPays(false);
        }
        // The same mobile logs in again inside cartToCheckout, so the booking is paid by the
        // wallet just topped up.
        Activity paid = pay(cartToCheckout(8, "503330009", "11"));
        assertTrue(next(paid) instanceof OrderSuccessActivity);
        // Steam bath 90 with 5% VAT is 94.5, taken from the wallet of 300.
        assertEquals("205.5", post("wallet/transaction_history", "user_id", id).get("wallet_amount").getAsString());
        // Drawer entry 4 must open WalletFragment, whose label must show the server's new balance,
        // 300 less 94.5.
        View wallet = shown(drawerTo(4), WalletFragment.class).getView();
        waitFor(() -> text(wallet, R.id.tvWalletAmount).equals("AED 205.5"));
    }
}
