// Stand-in for com.google.firebase:firebase-messaging (FirebaseMessagingService).
// Why: Firebase Messaging is not served by the registries here and needs a Firebase project and
// Google Play services. It keeps only what the app uses: onMessageReceived(RemoteMessage).
// Delivery works as the host does it: the service is started with an intent whose action is
// com.google.firebase.MESSAGING_EVENT and whose extras are the message payload (string values;
// the notification part under "gcm.notification.title" / "gcm.notification.body").
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    /**
     * Called for each delivered message. Does nothing here; subclasses handle the message.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Map<String, String> payload = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        payload.put(key, value.toString());
                    }
                }
            }
            onMessageReceived(new RemoteMessage(payload));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
