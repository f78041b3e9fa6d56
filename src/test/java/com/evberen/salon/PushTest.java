/*
 * Feeds Firebase messages and tokens straight into MyFcmListenerService, then checks Robolectric's
 * notification manager and the session. A data message with a status type posts a notification
 * that opens SplashActivity. A notification message posts its body. A data message with an empty
 * type logs the user out, posts nothing and starts LoginActivity. A new token ends up in the
 * session.
 */
package com.evberen.salon;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evberen.salon.activity.LoginActivity;
import com.evberen.salon.application.SplashActivity;
import com.evberen.salon.fcm.MyFcmListenerService;
import com.evberen.salon.fcm.NotificationChannels;
import com.evberen.salon.utility.SessionManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Firebase host delivers messages and tokens to the app's service. */
public class PushTest extends AppTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own service, already
     * created by Robolectric.
     */
    private final MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);

    /**
     * Reads every notification currently posted from Robolectric's shadow of the manager.
     */
    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Builds a data-only message. The tests give noti_type either "appoinment_status_update" or an
     * empty string, and they expect different outcomes for each.
     */
    private static RemoteMessage data(String type) {
        return new RemoteMessage.Builder("salon@fcm.googleapis.com").addData("title", "Booking update")
                .addData("body", "Your booking is accepted").addData("user_id", "1").addData("noti_type", type).build();
    }

    @Test
    public void statusUpdateShowsANotificationThatOpensTheApp() throws Exception {
        logIn("507770001");
        service.onMessageReceived(data("appoinment_status_update"));
        Notification notification = posted().get(0);
        assertEquals(NotificationChannels.CHANNEL_COMMON_MESSAGES, notification.getChannelId());
        assertEquals("Booking update", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the intent wrapped in the PendingIntent, which shows where a tap
        // leads.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("isFromNotification", false));

        // With two shown, each opens the app, not only the first one tapped.
        service.onMessageReceived(data("appoinment_status_update"));
        // send throws if its PendingIntent was cancelled, so both sends passing means the second
        // notification left the first one's intent usable.
        posted().get(0).contentIntent.send();
        posted().get(1).contentIntent.send();
    }

    @Test
    public void notificationMessagePostsItsBody() throws Exception {
        logIn("507770002");
        Bundle bundle = new Bundle();
        // gcm.n.e set to "1" marks the bundle as a notification message, and gcm.n.body is its
        // text.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "New offers this week");
        service.onMessageReceived(new RemoteMessage(bundle));
        assertEquals("New offers this week", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void emptyTypeLogsOutAndNewTokenIsStored() throws Exception {
        logIn("507770003");
        service.onMessageReceived(data(""));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertFalse(session.isLoggedIn());
        assertTrue(posted().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The token passed to onNewToken is kept in the session and read back through getFCMID.
        service.onNewToken("token-from-firebase");
        assertEquals("token-from-firebase", session.getFCMID());
    }
}
