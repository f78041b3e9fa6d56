/*
 * Starts the app through launch and checks both outcomes of the token request: a stored token and
 * a dashboard with six categories, or a New version dialog when the request fails.
 */
package com.evberen.salon;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.utility.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launch from the manifest's launcher. */
public class LaunchTest extends AppTest {

    @Test
    public void freshStartStoresTheTokenAndShowsTheServersCategories() throws Exception {
        Activity dashboard = next(launch());
        assertTrue(dashboard instanceof DashBoardActivity);
        // The token is kept in the session under csrf_new_salon and must not be empty.
        assertFalse(new SessionManager(dashboard).getUserData("csrf_new_salon").isEmpty());
        RecyclerView categories = dashboard.findViewById(R.id.rvTopCategory);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 6);
        // A measure and layout pass creates the row views, so getChildAt(0) returns one. 2000 by
        // 400 leaves room for them.
        categories.measure(0, 0);
        categories.layout(0, 0, 2000, 400);
        assertEquals("Hair", ((TextView) categories.getChildAt(0).findViewById(R.id.lblCategoryName)).getText().toString());
    }

    @Test
    public void tokenErrorShowsTheUpdateDialog() throws Exception {
        server.failNext("common_request/get_tocken", "Update required");
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version available!!!", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }
}
