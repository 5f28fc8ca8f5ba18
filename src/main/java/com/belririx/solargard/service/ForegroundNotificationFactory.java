/*
 * Builds the notification that keeps a foreground service running. On Android O and later it first
 * registers the low-importance channel that the notification is posted to. provide can be called
 * on every start, because creating a channel with an id that already exists does not add a second
 * one.
 */
package com.belririx.solargard.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sg.R78A.SolarGardSolutions.R;

public class ForegroundNotificationFactory {

    /**
     * Id passed to startForeground along with the notification from provide.
     */
    public static int NOTIFICATION_ID = 1;

    private static String CHANNEL_ID = "ForegroundService";
    private static String CHANNEL_NAME = "Operation channel";

    private static String TITLE = "Sync data";
    private static String CONTENT = "Progress...";

    public static Notification provide(Context context) {
        addChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_file_upload)
                .setContentTitle(TITLE)
                .setContentText(CONTENT);
        return builder.build();
    }

    private static void addChannel(Context context) {
        // Channels exist only from API 26; on older versions the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
