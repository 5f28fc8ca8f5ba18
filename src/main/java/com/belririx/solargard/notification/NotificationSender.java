/*
 * Posts one local notification with the given title and body, which opens the splash screen when
 * tapped. On Android 8.0 and later it registers a high-importance channel before building the
 * notification. Every call uses notification id 0, so a new notification replaces one still
 * showing.
 */
package com.belririx.solargard.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.activity.SplashActivity;

public class NotificationSender {

    public static void showNotification(Context context, String title, String body) {

        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TOP removes activities above an existing splash instance in the task instead of
        // stacking another one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = context.getString(R.string.default_notification_channel_id);
        String channelName = context.getString(R.string.default_notification_channel_name);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // getSystemService may return null. In that case the method returns without showing
        // anything.
        if (notificationManager == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels do not exist before Android 8.0, so this is skipped there. Re-creating an
            // existing channel id on a later call does not change its importance.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setColor(context.getResources().getColor(R.color.tealBlue))
                        .setContentIntent(pendingIntent);

        notificationManager.notify(0, notificationBuilder.build());
    }
}
