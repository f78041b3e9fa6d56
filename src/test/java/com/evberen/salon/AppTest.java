/*
 * Helpers reach the server directly over HTTP to create users, tokens and data, then build
 * activities and wait for their screens to fill. The list and drawer helpers also measure and lay
 * out views so that rows exist to be read or tapped, and Picasso's process-wide singleton is
 * cleared after each test.
 */
package com.evberen.salon;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.activity.DashBoardActivity;

import com.evberen.salon.utility.SessionManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import salonstub.SalonServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the salon server replacement runs in this JVM at the salon.base_url
 * that the build sets, and waitFor idles the main looper until the awaited state appears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so one server and the data it holds serve every test in the JVM.
     */
    protected static final SalonServer server;

    static {
        try {
            // Only the port is taken from the url; a missing property makes URI.create throw,
            // which becomes ExceptionInInitializerError and fails the class load.
            server = SalonServer.start(URI.create(System.getProperty("salon.base_url")).getPort());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass first runs whatever is queued on the main looper, such as Retrofit
            // callbacks, then tests the condition, so a condition met on the last pass still wins
            // over the ten-second deadline.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // Gives HTTP work on other threads a moment before the next pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends a request to the server as the app would, with a fresh token; fields are name, value pairs. */
    protected static JsonObject post(String path, String... fields) throws Exception {
        // The token is always the first field; names go in raw and only values are URL-encoded,
        // and fields must come in pairs or the loop reads past the end of the array.
        StringBuilder body = new StringBuilder("csrf_new_salon=" + token());
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Turning output on makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The reply must be a JSON object; an error status makes getInputStream throw, which fails
        // the test.
        return new JsonParser().parse(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String token() throws Exception {
        // A plain GET, and a new token is fetched on every call.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "common_request/get_tocken").openConnection();
        return new JsonParser().parse(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("tocken").getAsString();
    }

    /** Gives the app the token the splash would have fetched. */
    protected static SessionManager guest() throws Exception {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setUserData("csrf_new_salon", token());
        return session;
    }

    /** Logs the app in as the user with this mobile number (made on first use) and returns the user id. */
    protected static String logIn(String mobile) throws Exception {
        // The country code is fixed at +971, so users are told apart only by mobile number.
        String id = post("login/login_or_register", "country_code", "+971", "mobile", mobile)
                .getAsJsonObject("user_data").get("id").getAsString();
        SessionManager session = guest();
        session.setUserData("User_id", id);
        session.setIsLoggedIn(true);
        return id;
    }

    /** Starts the manifest's launcher activity, as the Android host does after the Application. */
    protected static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    protected static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name from the intent's component, so the intent must name an
        // explicit activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one and starts that one. */
    protected static Activity next(Activity from) throws ClassNotFoundException {
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent; getNextStartedActivity consumes it,
        // so each started intent is seen only once.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Looks at top-level fragments and one level of their children; when several
                // match, the last one found wins.
                if (type.isInstance(f)) found[0] = f;
                for (Fragment page : f.getChildFragmentManager().getFragments()) if (type.isInstance(page)) found[0] = page;
            }
            // A fragment counts as shown only once its view exists.
            return found[0] != null && found[0].getView() != null;
        });
        return type.cast(found[0]);
    }

    protected static RecyclerView filled(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        // Waits for the exact count; the measure and layout below are needed because a
        // RecyclerView that was never laid out has no child rows for getChildAt.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        return list;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static DashBoardActivity dashboard() {
        return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
    }

    /** Taps a group of the drawer's menu. */
    protected static void drawer(DashBoardActivity activity, int group) {
        ExpandableListView menu = activity.findViewById(R.id.left_drawer);
        // Laying out the list creates its row views so that getChildAt(group) has a row to click;
        // position and id are both the group index.
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 3000);
        menu.performItemClick(menu.getChildAt(group), group, group);
    }

    protected static DashBoardActivity drawerTo(int group) {
        DashBoardActivity activity = dashboard();
        drawer(activity, group);
        return activity;
    }

    /** The user allows the permissions that the activity, or one of its fragments, asked for last. */
    protected static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission asked for reads as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** The Application sets Picasso's singleton once per process; each test starts a new one. */
    @After
    public void resetPicasso() throws Exception {
        // Picasso refuses to set its singleton a second time, so the static field is set back to
        // null through reflection.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
