/*
 * Checks the dashboard's home lists, its drawer for guests and for users, the bottom booking tab
 * and the category search against the SalonServer stub. Each test sets up a guest or a logged-in
 * user first and only then builds the dashboard. The two tests that compare a guest with a user
 * build a second dashboard after logging in rather than reusing the guest's.
 */
package com.evberen.salon;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.activity.LoginActivity;
import com.evberen.salon.dialog.LoginDialogFragment;
import com.evberen.salon.dialog.OfferDetailsDialogFragment;
import com.evberen.salon.dialog.VerifyOTPDialogFragment;
import com.evberen.salon.fragment.BookingFragment;
import com.evberen.salon.fragment.MoreCategoryFragment;
import com.evberen.salon.fragment.ServiceListFragment;
import com.evberen.salon.utility.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard home, the shell and the categories. */
public class DashboardTest extends AppTest {

    @Test
    public void homeShowsTheServersListsAndACategoryOpensItsServices() throws Exception {
        guest();
        DashBoardActivity activity = dashboard();
        View home = activity.findViewById(R.id.fragment_container);
        // Expected counts are 2 deals, 25 products and 6 top categories. The fifth category opens
        // a service list of 24 that starts with Manicure.
        assertEquals("Summer glow", text(filled(home, R.id.rvBestDeals, 2).getChildAt(0), R.id.tvDealName));
        assertEquals("Argan hair oil", text(filled(home, R.id.rvBeautyProducts, 25).getChildAt(0), R.id.lblName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnMoreCategories).getVisibility());
        filled(home, R.id.rvTopCategory, 6).getChildAt(4).performClick();
        ServiceListFragment services = shown(activity, ServiceListFragment.class);
        assertEquals("Manicure", text(filled(services.getView(), R.id.recyclerView, 24).getChildAt(0), R.id.lblServiceName));
    }

    @Test
    public void productAddButtonAsksAGuestToLogInAndAddsForAUser() throws Exception {
        guest();
        DashBoardActivity guest = dashboard();
        // A guest's tap on the product's add button opens the login dialog. After logging in, the
        // same tap adds the product, which the server cart lists under service_name.
        filled(guest.findViewById(R.id.fragment_container), R.id.rvBeautyProducts, 25).getChildAt(0).findViewById(R.id.btnAddProductInquiry).performClick();
        shown(guest, LoginDialogFragment.class);

        String id = logIn("501110003");
        DashBoardActivity user = dashboard();
        filled(user.findViewById(R.id.fragment_container), R.id.rvBeautyProducts, 25).getChildAt(0).findViewById(R.id.btnAddProductInquiry).performClick();
        waitFor(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Argan hair oil", post("add_to_cart/get_add_to_cart_list", "user_id", id).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("service_name").getAsString());
    }

    @Test
    public void aDealOpensItsOfferDetails() throws Exception {
        guest();
        DashBoardActivity activity = dashboard();
        // Tapping the deal's image opens its offer details, whose labels must show the deal name
        // and a discount containing 20.
        filled(activity.findViewById(R.id.fragment_container), R.id.rvBestDeals, 2).getChildAt(0).findViewById(R.id.imageView).performClick();
        OfferDetailsDialogFragment offer = shown(activity, OfferDetailsDialogFragment.class);
        waitFor(() -> text(offer.getView(), R.id.lblDealName).contains("Summer glow"));
        assertTrue(text(offer.getView(), R.id.lblDiscountPercentage).contains("20"));
    }

    @Test
    public void dashboardErrorIsShown() throws Exception {
        guest();
        // Only the dashboard data request fails, and its message must appear as a toast.
        server.failNext("dashboard/get_dashboard_data", "Dashboard is down");
        dashboard();
        waitFor(() -> "Dashboard is down".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestDrawerSignsIn() throws Exception {
        guest();
        DashBoardActivity activity = dashboard();
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer);
        // A guest's drawer has 7 groups, and the last one, index 6, starts LoginActivity.
        assertEquals(7, drawer.getExpandableListAdapter().getGroupCount());
        drawer(activity, 6);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userDrawerGreetsAndSignsOut() throws Exception {
        String id = logIn("501110001");
        // Sets the user's name on the server before the dashboard opens, so the header can greet
        // Lina.
        post("update_user/details", "user_id", id, "name", "Lina", "mobile", "501110001", "e_mail", "lina@example.com", "address", "", "gender", "");
        DashBoardActivity activity = dashboard();
        View header = activity.findViewById(R.id.navigationView);
        waitFor(() -> ((TextView) header.findViewById(R.id.lblName)).getText().toString().equals("Welcome Lina"));
        // A user's drawer has 10 groups. The last one, index 9, asks for confirmation, and signing
        // out follows its positive button.
        assertEquals(10, ((ExpandableListView) activity.findViewById(R.id.left_drawer)).getExpandableListAdapter().getGroupCount());
        drawer(activity, 9);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !new SessionManager(activity).isLoggedIn());
        // The login screen's start is read from the application's record of started activities,
        // not from the dashboard's.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen it opens logs in again with the token the splash stored.
        LoginActivity login = (LoginActivity) start(next);
        ((EditText) login.findViewById(R.id.txtMobileNumber)).setText("501110001");
        login.findViewById(R.id.btnLogin).performClick();
        shown(login, VerifyOTPDialogFragment.class);
    }

    @Test
    public void bookingTabAsksAGuestToLogInAndShowsAUserTheCategories() throws Exception {
        guest();
        DashBoardActivity activity = dashboard();
        ((android.view.ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        // The second bottom bar item is the booking tab. For a guest, tapping it opens the login
        // dialog.
        shown(activity, LoginDialogFragment.class);

        logIn("501110002");
        DashBoardActivity user = dashboard();
        ((android.view.ViewGroup) user.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        BookingFragment booking = shown(user, BookingFragment.class);
        // For a user the tab shows the six categories, Hair first.
        assertEquals("Hair", text(filled(booking.getView(), R.id.recyclerView, 6).getChildAt(0), R.id.lblCategoryName));
    }

    @Test
    public void moreCategoriesFilterByName() throws Exception {
        guest();
        DashBoardActivity activity = dashboard();
        // Waits for the home categories before opening the search.
        filled(activity.findViewById(R.id.fragment_container), R.id.rvTopCategory, 6);
        ((EditText) activity.findViewById(R.id.txtSearch)).performClick();
        // Tapping the home search field opens MoreCategoryFragment with all six categories.
        MoreCategoryFragment more = shown(activity, MoreCategoryFragment.class);
        filled(more.getView(), R.id.fastRecyclerView, 6);
        ((EditText) more.getView().findViewById(R.id.txtSearch)).setText("ma");
        // Typing ma narrows the six categories to two, Massage first.
        RecyclerView list = filled(more.getView(), R.id.fastRecyclerView, 2);
        assertEquals("Massage", text(list.getChildAt(0), R.id.lblCategoryName));
    }
}
