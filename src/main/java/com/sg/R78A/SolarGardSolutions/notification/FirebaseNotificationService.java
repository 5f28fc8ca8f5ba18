package com.sg.R78A.SolarGardSolutions.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belririx.solargard.notification.NotificationSender;

/**
 * Prod flavour receiver; differs from the dev flavour's copy only in package and log text.
 */
public class FirebaseNotificationService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseNotification";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.i("SolarGard Push", "prod flavour - received");
        // Only messages with a notification payload are shown; data-only messages are logged and
        // otherwise dropped.
        if (message.getNotification() != null) {
            NotificationSender.showNotification(this, message.getNotification().getTitle(), message.getNotification().getBody());
        }
    }

}
