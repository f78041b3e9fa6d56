/*
 * Receives Firebase Cloud Messaging callbacks and turns incoming messages into system
 * notifications. A new token is saved in the session. A data payload is read as a JSON object: if
 * it has a type, it becomes a notification; if it has none, the user is logged out. A notification
 * payload's body is shown with the app name as its title. Both paths end in generateNotification.
 * It posts nothing unless the session is logged in, and each notification opens SplashActivity.
 */
package com.evberen.salon.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evberen.salon.R;
import com.evberen.salon.application.Application;
import com.evberen.salon.application.SplashActivity;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.SessionManager;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Keys read from the data payload. parseDataResponse requires title, body and user_id, and
     * treats noti_type as optional.
     */
    private String KEY_TITLE = "title", KEY_MESSAGE = "body", KEY_USER_ID = "user_id", KEY_TYPE = "noti_type", KEY_TYPE_ID = "typeId", KEY_STATUS = "body",
            KEY_DATA = "data";
    private static final String GROUP_KEY_NOTIFICATIONS = "com.evberen.salon.NOTIFICATIONS";
    /**
     * Compared, ignoring case, against the noti_type passed into generateNotification.
     */
    private static final String TYPE_APPOINMENT_STATUS_UPDATE = "appoinment_status_update";

    /**
     * FCM calls this whenever the registration token changes; the token is saved through setFCMID
     * so the session always holds the latest one.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        AppDebugLog.print("FCM Token in onTokenRefresh : " + s);
        SessionManager session = new SessionManager(Application.getAppContext());
        session.setFCMID(s);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        AppDebugLog.print("in onMessageReceived");

        // The data and notification payloads are checked separately, so a message carrying both
        // can produce two notifications.
        if (remoteMessage.getData().size() > 0) {

            AppDebugLog.print("Message data payload: " + remoteMessage.getData());

            Map<String, String> notificationData = remoteMessage.getData();

            AppDebugLog.print("data in onMessageReceived : " + notificationData);

            if (notificationData.size() > 0){

                AppDebugLog.print("data size in onMessageReceived : " + notificationData.size());

                parseDataResponse(notificationData);
            }
        }

        if (remoteMessage.getNotification() != null) {

            AppDebugLog.print("Message NotificationEntity Body: " + remoteMessage.getNotification().getBody());
            AppDebugLog.print("From: " + remoteMessage.getFrom());

            // Only the body is used; the payload's own title is replaced by the app name, and a
            // null or empty body posts nothing.
            String responseMessage = remoteMessage.getNotification().getBody();
            if (responseMessage != null && responseMessage.length() > 0){

                parseNotificationResponse(responseMessage, getString(R.string.app_name));
            }
        }
    }

    /**
     * Passes an empty type and user id, so generateNotification takes its default branch.
     */
    private void parseNotificationResponse(String message, String title) {
        try {

            AppDebugLog.print("Content in onMessageReceived : " + title + " :  : " + message);

            generateNotification(Application.getAppContext(), title, message, "", "");

        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.print("Exception in parseFCMResponse : " + e.getLocalizedMessage());
        }
    }

    /**
     * Builds and posts one notification that opens SplashActivity; any exception is logged and
     * swallowed, so a failure here never reaches the FCM callback.
     */
    private void generateNotification(Context context, String title, String message, String type, String userId) {
        try {

            AppDebugLog.print("message in generateNotification : " + message);
            AppDebugLog.print("title in generateNotification : " + title);
            AppDebugLog.print("type in generateNotification : " + type);
            AppDebugLog.print("userId in generateNotification : " + userId);

            SessionManager session = new SessionManager(context);

            // A logged-out session gets no notification at all, from either payload path.
            if (!session.isLoggedIn()){

                return;
            }

            Intent intent = null;

            // The type check ignores case, so any casing of the status-update type takes this
            // branch; it opens the app as the other types do.
            if (type.equalsIgnoreCase(TYPE_APPOINMENT_STATUS_UPDATE)){

                intent = new Intent(context, SplashActivity.class);

            } else {

                intent = new Intent(context, SplashActivity.class);

            }

            // The extra marks the launch as coming from a notification; CLEAR_TOP removes
            // activities above an existing SplashActivity in the task.
            intent.putExtra("isFromNotification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A random value from 0 to 9999 serves as both the request code and the notification
            // id, so two messages that draw the same number share an id and the later one replaces
            // the earlier.
            int notificationRequestId = new Random().nextInt(10000);

            // Each notification's id is its request code, so each has its own one-shot pending intent.
            PendingIntent resultIntent = PendingIntent.getActivity(this, notificationRequestId, intent, PendingIntent.FLAG_ONE_SHOT);

            long when = System.currentTimeMillis();

            final int ID = (int) System.currentTimeMillis();

            SpannableString text = new SpannableString(title);
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // On API 26 and above the channel id must already be registered through
            // NotificationChannels.createNotificationChannels, or the system drops the
            // notification; DEFAULT_ALL requests the default sound, vibration and lights.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationChannels.CHANNEL_COMMON_MESSAGES)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(resultIntent);

            // The accent colour is set only from API 21, where notifications use it.
            if (Build.VERSION.SDK_INT >= 21) {
                notificationBuilder.setColor(ContextCompat.getColor(context, R.color.transparent));
            }

            Notification notification = null;

            // Both helpers apply BigTextStyle so a long message can expand; the Nougat one also
            // turns on the timestamp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                notification = generateNougatNotification(notificationBuilder, title, message);

            } else {

                notification = generateJellyBeanNotification(notificationBuilder, title, message);
            }

            // The notification is posted only if the system returns a NotificationManager.
            final NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotifyMgr != null) {
                mNotifyMgr.notify(notificationRequestId, notification);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.print("Exception in generateNotification : " + e.getLocalizedMessage());
        }
    }

    /**
     * Adds the visible timestamp and the expanded title and text, then builds the notification; it
     * needs API 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private Notification generateNougatNotification(NotificationCompat.Builder notificationBuilder, String title, String message) {

        notificationBuilder.setShowWhen(true);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message));
        return notificationBuilder.build();
    }

    /**
     * Same expanded style as the Nougat helper, without setShowWhen.
     */
    private Notification generateJellyBeanNotification(NotificationCompat.Builder notificationBuilder, String title, String message) {

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message));
        return notificationBuilder.build();
    }

    private void updateActivities(String notiType) {

        updateConversationList(notiType);
    }

    /**
     * Sends an in-process broadcast through LocalBroadcastManager, so only receivers registered
     * with it see the type, which travels under the user_id extra key.
     */
    private void updateConversationList(String type) {

        Intent updateActivity = new Intent("com.evberen.findurbizness.update.conversationlist");
        updateActivity.putExtra(KEY_USER_ID, type);
        LocalBroadcastManager.getInstance(MyFcmListenerService.this).sendBroadcast(updateActivity);
    }


    /**
     * Unlike updateConversationList, this uses context.sendBroadcast, a system-wide broadcast that
     * carries the message text.
     */
    private void updateMessageList(Context context, String message) {

        Intent msgrcvd = new Intent("com.evberen.findurbizness.update.messagelist");
        msgrcvd.putExtra("message", message);
        context.sendBroadcast(msgrcvd);
    }

    /**
     * Wraps the map in a JSONObject. getString throws when title, body or user_id is missing, and
     * the catch then drops the message. For example, {title:"Hi", body:"Booked", user_id:"7",
     * noti_type:"x"} posts a notification, while the same map without noti_type logs the user out.
     */
    private void parseDataResponse(Map<String, String> notificationData) {
        try {

            JSONObject json = new JSONObject(notificationData);

            String title = json.getString(KEY_TITLE);
            String message = json.getString(KEY_MESSAGE);
            String userId = json.getString(KEY_USER_ID);
            String notiType = json.has(KEY_TYPE) ? json.getString(KEY_TYPE) : "";

            AppDebugLog.print("title in onMessageReceived : " + title + " message : " + message + " notification type : " + notiType);

            // An absent or empty type logs the session user out and returns before any
            // notification is built.
            if (notiType.length() == 0) {

                SessionManager session = new SessionManager(Application.getAppContext());
                session.logoutUser();
                return;
            }

            generateNotification(Application.getAppContext(), title, message, notiType, userId);

        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.print("Exception in parseFCMResponse : " + e.getLocalizedMessage());
        }
    }
}
