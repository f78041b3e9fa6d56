/*
 * Holds the notification channel ids and creates or deletes channels through NotificationManager
 * on API 26 and above. Below that level both methods do nothing. MyFcmListenerService posts to
 * CHANNEL_COMMON_MESSAGES, so that channel must be created before a notification is sent.
 */
package com.evberen.salon.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationChannels {
    /**
     * Used as a channel id; its user-visible name is the CHANNEL_MESSAGES string.
     */
    public static final String CHANNEL_COMMON_MESSAGES = "JustAsk Notifications";
    public static final String CHANNEL_MESSAGES = "Messages";

    public void createNotificationChannels(Context context) {
        // Create the NotificationChannels, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets notifications on this channel make sound and appear as
            // heads-up.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channelMessages = new NotificationChannel(CHANNEL_COMMON_MESSAGES, CHANNEL_MESSAGES, importance);
            channelMessages.setDescription("This channel for evberen notification");

            NotificationChannel messagesChat = new NotificationChannel(CHANNEL_MESSAGES, CHANNEL_MESSAGES, importance);
            messagesChat.setDescription("This channel for chat notification");

            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(channelMessages);

        }
    }

    /**
     * Removes the channel with the given id; below API 26 the call does nothing.
     */
    public void deleteChannelId(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Remove the channel from the system
            notificationManager.deleteNotificationChannel(channelId);
        }
    }

}
