/*
 * Checks the profile, settings, contact, notification and content screens through their views,
 * with the test server holding the data. Profile edits are checked on screen and also by reading
 * the user back from the server. A gallery photo goes through the crop activity before it is
 * uploaded. A failed contact send leaves the user on the same form. The tab helper reaches
 * bottom-bar screens by clicking the bar's child at an index, and drawer reaches the side-menu
 * ones.
 */
package com.evberen.salon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.activity.CMSActivity;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.fragment.ContactUsFragment;
import com.evberen.salon.fragment.MyAppoinments;
import com.evberen.salon.fragment.MyProfileFragment;
import com.evberen.salon.fragment.NotificationFragment;
import com.evberen.salon.fragment.SettingFragment;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, settings, contact us, notifications and content pages. */
public class ProfileTest extends AppTest {

    /**
     * Clicks the child at index in the dashboard's bottom bar. The tests below use 0 for
     * notifications, 3 for the profile and 4 for settings.
     */
    private static DashBoardActivity tab(int index) {
        DashBoardActivity activity = dashboard();
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(index).performClick();
        return activity;
    }

    @Test
    public void profileShowsEditsAndSaves() throws Exception {
        String id = logIn("506660001");
        // The details are set on the server first, so the screen has a known name to wait for.
        // Gender is sent empty.
        post("update_user/details", "user_id", id, "name", "Dana", "mobile", "506660001", "e_mail", "dana@example.com", "address", "Marina", "gender", "");
        DashBoardActivity activity = tab(3);
        View profile = shown(activity, MyProfileFragment.class).getView();
        waitFor(() -> text(profile, R.id.txtName).equals("Dana"));
        EditText name = profile.findViewById(R.id.txtName);
        // The fields start read-only. The same btnEdit press turns on edit mode the first time,
        // then validates and saves on later presses.
        assertFalse(name.isEnabled());
        profile.findViewById(R.id.btnEdit).performClick();
        assertTrue(name.isEnabled());
        // Email stays locked even in edit mode.
        assertFalse(profile.findViewById(R.id.txtEmail).isEnabled());
        EditText address = profile.findViewById(R.id.txtAddress);
        name.setText("");
        address.setText("");
        // One press reports both empty fields, so validation does not stop at the first error.
        profile.findViewById(R.id.btnEdit).performClick();
        assertEquals("Please enter name", name.getError().toString());
        assertEquals("Please enter address", address.getError().toString());
        name.setText("Dana K");
        address.setText("Jumeirah");
        profile.findViewById(R.id.btnEdit).performClick();
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // The save is checked on the server, not just in the view, by reading address from
        // user_data[0].
        assertEquals("Jumeirah", post("Register/get_user_data", "user_id", id).getAsJsonArray("user_data").get(0).getAsJsonObject().get("address").getAsString());

        // The profile's keyboard watch leaves with it: the next screen keeps the bottom bar hidden.
        drawer(activity, 1);
        shown(activity, MyAppoinments.class);
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
    }

    @Test
    public void newPhotoFromTheGalleryIsCroppedAndUploaded() throws Exception {
        String id = logIn("506660002");
        DashBoardActivity activity = tab(3);
        View profile = shown(activity, MyProfileFragment.class).getView();
        profile.findViewById(R.id.btnEditImage).performClick();
        // The dialog opened by btnEditImage offers btnSelectImage, which leads to the permission
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectImage).performClick();

        // The permission is asked by the fragment; the user allows it.
        allow(activity);
        // Once permission is given, the app starts a pick for a result. Its intent is passed back
        // to receiveResult below to match the request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The gallery hands back a picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // The bytes come from the test server's images/picked.png and are written to the app
        // cache, so the result can carry a file Uri.
        try (InputStream in = new URL(server.baseUrl() + "images/picked.png").openStream()) {
            Files.write(picture.toPath(), in.readAllBytes());
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The app answers the picked image by starting the crop activity. Run with that intent, it
        // must end with RESULT_OK, and its result intent goes back to the app as the crop result.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        waitFor(() -> "Profile photo updated".equals(ShadowToast.getTextOfLatestToast()));
        String photo = post("Register/get_user_data", "user_id", id).getAsJsonArray("user_data").get(0).getAsJsonObject().get("profile_photo").getAsString();
        // The stored photo must be an upload on the test server and must download with some bytes.
        assertTrue(photo.startsWith(server.baseUrl() + "uploads/"));
        assertTrue(new URL(photo).openStream().readAllBytes().length > 0);
    }

    @Test
    public void settingsShowVersionInviteAndPrivacy() throws Exception {
        guest();
        DashBoardActivity activity = tab(4);
        View settings = shown(activity, SettingFragment.class).getView();
        assertEquals("1.0", text(settings, R.id.lblVersion));
        settings.findViewById(R.id.layoutInviteFriend).performClick();
        // Inviting a friend goes through the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        settings.findViewById(R.id.layoutPrivacy).performClick();
        // Privacy opens CMSActivity, and its title is expected to arrive from the server.
        Activity page = next(activity);
        assertTrue(page instanceof CMSActivity);
        waitFor(() -> text(page.findViewById(R.id.mainFragment), R.id.lblTitle).equals("Privacy Policy"));
    }

    @Test
    public void contactFormIsValidatedAndSent() throws Exception {
        guest();
        DashBoardActivity activity = dashboard();
        drawer(activity, 2);
        View form = shown(activity, ContactUsFragment.class).getView();
        ((EditText) form.findViewById(R.id.txtName)).setText("Mona");
        ((EditText) form.findViewById(R.id.txtEmail)).setText("mona@example.com");
        ((EditText) form.findViewById(R.id.txtMobileNumber)).setText("506660003");
        ((EditText) form.findViewById(R.id.txtMessage)).setText("Do you open on Fridays?");
        form.findViewById(R.id.btnSubmit).performClick();
        // Name, email, mobile and message are filled but subject is not, so the first submit stops
        // at the missing subject.
        assertEquals("Please enter subject", ((EditText) form.findViewById(R.id.txtSubject)).getError().toString());
        ((EditText) form.findViewById(R.id.txtSubject)).setText("Opening hours");
        // A failed send keeps the form and what was typed.
        server.failNext("contact/submit_contact", "Please try again later");
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ContactUsFragment));
        // The same form, resubmitted without retyping, is then accepted.
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Thank you for contacting us, we will get back to you soon".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notificationsListTheUsersBookingChanges() throws Exception {
        // Paying cash on delivery for this checkout creates the booking whose change should appear
        // as a notification.
        Activity checkout = BookingTest.cartToCheckout(7, "506660004", "3");
        ((com.google.android.material.checkbox.MaterialCheckBox) checkout.findViewById(R.id.cbCOD)).setChecked(true);
        // Pay is pressed only after the total shows an AED amount, so the checkout has its price
        // loaded.
        waitFor(() -> text(checkout.findViewById(R.id.mainFragment), R.id.lblTotalAmount).startsWith("AED"));
        checkout.findViewById(R.id.btnPay).performClick();
        next(checkout);
        RecyclerView list = filled(shown(tab(0), NotificationFragment.class).getView(), R.id.recyclerView, 1);
        assertTrue(text(list.getChildAt(0), R.id.lblTitle).contains("Blow dry"));
        // The time must start with a yyyy-MM-dd date followed by a space.
        assertTrue(text(list.getChildAt(0), R.id.lblTime).matches("\\d{4}-\\d{2}-\\d{2} .*"));
    }

    @Test
    public void contentPagesComeFromTheServer() throws Exception {
        guest();
        // The tag extra picks the page. Its title and text come from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMSActivity.class).putExtra("tag", "About Us");
        Activity page = Robolectric.buildActivity(CMSActivity.class, intent).setup().get();
        View root = page.findViewById(R.id.mainFragment);
        waitFor(() -> text(root, R.id.lblTitle).equals("About Us"));
        assertTrue(text(root, R.id.txtContent).contains("neighbourhood salon"));
    }
}
