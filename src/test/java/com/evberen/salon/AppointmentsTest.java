/*
 * Each test logs in with its own mobile number so that its bookings on the shared server stay
 * apart, seeds bookings and messages through post, then drives the appointments tabs and the
 * support chat. Each checks both what the screens show and what the server then returns. The
 * paging tests queue a one-time server failure for a later page, then check that the rows already
 * loaded are kept and that the failure's message is shown as a toast.
 */
package com.evberen.salon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.activity.MyAppointmentDetailsActivity;
import com.evberen.salon.activity.SupportActivity;
import com.evberen.salon.fragment.HistoryTabFragment;
import com.evberen.salon.fragment.OnGoingTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My appointments with details and invoice, and the support chat. */
public class AppointmentsTest extends AppTest {

    /** A booking of party makeup at home, taken by cash, daysAhead from today. */
    private static String booking(String userId, int daysAhead, String slot) throws Exception {
        // The booking date is today plus daysAhead, written as yyyy-MM-dd in English so the digits
        // do not depend on the device locale.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysAhead);
        String id = post("payment/add_service_booking", "user_id", userId, "services_ids", "8", "categories_id", "4", "booking_slot", slot,
                "booking_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime()), "staff_id", "2", "service_type_id", "2")
                .get("booking_id").getAsString();
        post("payment/payment-success-mobile-app", "user_id", userId, "booking_id", id, "pay_by", "cod");
        return id;
    }

    private static DashBoardActivity appointments() {
        DashBoardActivity activity = dashboard();
        // Drawer group 1 opens the appointment tabs.
        drawer(activity, 1);
        return activity;
    }

    private static void yes() {
        // Clicks the positive button of the most recent dialog, answering a confirmation with yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ongoingBookingOpensDetailsAndCancelMovesItToHistory() throws Exception {
        String user = logIn("504440001");
        String id = booking(user, 10, "1");
        DashBoardActivity activity = appointments();
        RecyclerView ongoing = filled(shown(activity, OnGoingTabFragment.class).getView(), R.id.recyclerView, 1);
        assertEquals("Party makeup", text(ongoing.getChildAt(0), R.id.lblServiceName));
        // The confirmed label stays hidden for this booking.
        assertEquals(View.GONE, ongoing.getChildAt(0).findViewById(R.id.lblConfirmed).getVisibility());

        ongoing.getChildAt(0).performClick();
        Activity details = next(activity);
        assertTrue(details instanceof MyAppointmentDetailsActivity);
        waitFor(() -> text(details.findViewById(R.id.mainFragment), R.id.tvServiceName).equals("Party makeup"));

        // The row's own cancel button is used after the details screen has opened; the yes answer
        // to the confirmation sends the cancel.
        ongoing.getChildAt(0).findViewById(R.id.btnCancelBooking).performClick();
        yes();
        waitFor(() -> "Your booking is cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel, the row at position 0 no longer offers the cancel button.
        assertEquals(View.GONE, ongoing.getChildAt(0).findViewById(R.id.btnCancelBooking).getVisibility());
        // A tap that lands while the list is being refreshed finds no row and opens nothing.
        View row = ongoing.getChildAt(0);
        ongoing.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A fresh dashboard shows the booking under history, and the server agrees: ongoing is
        // empty and done lists the same id.
        RecyclerView history = filled(shown(appointments(), HistoryTabFragment.class).getView(), R.id.recyclerView, 1);
        assertEquals("Party makeup", text(history.getChildAt(0), R.id.lblServiceName));
        assertEquals(0, post("booking/ongoing_service", "user_id", user).getAsJsonArray("data").size());
        assertTrue(post("booking/done_service", "user_id", user).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString().equals(id));
    }

    @Test
    public void historyDetailsSaveTheInvoice() throws Exception {
        String user = logIn("504440002");
        String id = booking(user, 11, "1");
        // Cancelled on the server before any screen opens, so the booking is already history.
        post("payment/cancel_appointment", "user_id", user, "booking_id", id);
        // Opened directly with the booking id and fromHistory set, bypassing the lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAppointmentDetailsActivity.class).putExtra("id", id).putExtra("fromHistory", true);
        Activity details = Robolectric.buildActivity(MyAppointmentDetailsActivity.class, intent).setup().get();
        View button = details.findViewById(R.id.btnGetInvoice);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Storage is asked by the fragment; the user allows it and the invoice is saved without another tap.
        allow(details);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Invoice saved to "));
        // The toast carries the saved file's path after its fixed prefix, and the file must
        // mention the service name.
        File invoice = new File(ShadowToast.getTextOfLatestToast().substring("Invoice saved to ".length()));
        assertTrue(new String(java.nio.file.Files.readAllBytes(invoice.toPath())).contains("Party makeup"));
    }

    @Test
    public void listsPageInTheSecondPageAndGiveBackAFailedOne() throws Exception {
        String user = logIn("504440003");
        // Slot 2 on days 20 to 40 gives 21 ongoing bookings; the next loop makes 21 more on days
        // 50 to 70 and cancels each, so both tabs hold 21.
        for (int i = 0; i < 21; i++) booking(user, 20 + i, "2");
        for (int i = 0; i < 21; i++) post("payment/cancel_appointment", "user_id", user, "booking_id", booking(user, 50 + i, "2"));
        // Each failure is queued for the second page only, so the first page of 20 loads normally.
        server.failNext("booking/ongoing_service?page_number=2", "Ongoing busy");
        server.failNext("booking/done_service?page_number=2", "History busy");
        DashBoardActivity activity = appointments();
        RecyclerView ongoing = filled(shown(activity, OnGoingTabFragment.class).getView(), R.id.recyclerView, 20);
        // Scrolling to the last loaded row asks for page 2, which fails; the 20 rows stay and the
        // server's message is shown as a toast.
        ongoing.scrollToPosition(19);
        waitFor(() -> ShadowToast.showedToast("Ongoing busy"));
        assertEquals(20, ongoing.getAdapter().getItemCount());
        RecyclerView history = filled(shown(activity, HistoryTabFragment.class).getView(), R.id.recyclerView, 20);
        history.scrollToPosition(19);
        waitFor(() -> ShadowToast.showedToast("History busy"));
        assertEquals(20, history.getAdapter().getItemCount());

        // In again, the second page comes; the pages belong to the screen, so none outlives the
        // activity made again, as after turning the phone.
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        drawer(controller.get(), 1);
        // With no failure queued, the second page now adds its one row: 20 + 1 = 21.
        filled(shown(controller.get(), OnGoingTabFragment.class).getView(), R.id.recyclerView, 21);
        // After the recreate no ongoing tab fragment exists, so its loaded pages went with the old
        // activity.
        controller.recreate();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof OnGoingTabFragment));
    }

    @Test
    public void supportChatSendsAndDeletes() throws Exception {
        String user = logIn("504440004");
        String id = booking(user, 12, "1");
        DashBoardActivity activity = appointments();
        RecyclerView ongoing = filled(shown(activity, OnGoingTabFragment.class).getView(), R.id.recyclerView, 1);
        // The row's support button opens the chat for that booking.
        ongoing.getChildAt(0).findViewById(R.id.btnSupport).performClick();
        Activity chat = next(activity);
        assertTrue(chat instanceof SupportActivity);

        ((EditText) chat.findViewById(R.id.etChatboxMessage)).setText("Can I come early?");
        chat.findViewById(R.id.btnSend).performClick();
        // The whole window is searched for the message list; one sent message makes one row, and
        // the server holds it too.
        RecyclerView messages = filled(chat.getWindow().getDecorView(), R.id.recyclerView, 1);
        assertEquals("Can I come early?", text(messages.getChildAt(0), R.id.text_message_body));
        assertEquals(1, post("help/conversation_details", "booking_id", id).getAsJsonArray("data").size());

        // A long press asks to delete the message; after yes the toast appears and the server's
        // conversation is empty again.
        messages.getChildAt(0).performLongClick();
        yes();
        waitFor(() -> "Message deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, post("help/conversation_details", "booking_id", id).getAsJsonArray("data").size());
    }

    @Test
    public void supportChatPagesOlderMessagesAfterASendAndGivesBackAFailedPage() throws Exception {
        String id = booking(logIn("504440005"), 13, "1");
        // At 20 rows a page, 61 messages fill pages of 20, 20, 20 and 1 before the send.
        for (int i = 1; i <= 61; i++) post("help/send_message", "booking_id", id, "message", "Old " + i);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class).putExtra("booking_id", id);
        Activity chat = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        // The list opens on its oldest rows, so the second page comes at once.
        waitFor(() -> messages.getAdapter().getItemCount() == 40);
        ((EditText) chat.findViewById(R.id.etChatboxMessage)).setText("Hello");
        chat.findViewById(R.id.btnSend).performClick();
        // Sending adds its row without a reload: 40 + 1 = 41.
        waitFor(() -> messages.getAdapter().getItemCount() == 41);
        // The third page starts with the row that the sent message pushed out of the second.
        messages.scrollToPosition(40);
        // With 62 messages, newest first, the third page holds Old 22 down to Old 3; Old 22 is
        // already shown, so only 19 are new: 41 + 19 = 60.
        waitFor(() -> messages.getAdapter().getItemCount() == 60);
        // The next conversation request, for the fourth page, is made to fail.
        server.failNext("help/conversation_details", "Server busy");
        messages.scrollToPosition(59);
        waitFor(() -> "Server busy".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page adds nothing, so the list still ends at Old 3.
        assertEquals(60, messages.getAdapter().getItemCount());
        assertEquals("Old 3", text(messages.findViewHolderForAdapterPosition(59).itemView, R.id.text_message_body));
    }
}
