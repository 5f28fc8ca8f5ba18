// Stand-in for com.google.firebase:firebase-messaging (RemoteMessage).
// Why: Firebase Messaging is not served by the registries here. It keeps only what the app uses:
// getNotification() with getTitle()/getBody(), and getData(). A message is built from its payload
// as FCM hands it over: keys "gcm.notification.title" and "gcm.notification.body" make the
// notification part; keys starting with "gcm." or "google." are FCM's own and stay out of getData().
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final Map<String, String> mData = new HashMap<>();
    private final Notification mNotification;

    public RemoteMessage(Map<String, String> payload) {
        for (Map.Entry<String, String> entry : payload.entrySet()) {
            if (!entry.getKey().startsWith("gcm.") && !entry.getKey().startsWith("google.")) {
                mData.put(entry.getKey(), entry.getValue());
            }
        }
        if (payload.containsKey(KEY_TITLE) || payload.containsKey(KEY_BODY)) {
            mNotification = new Notification(payload.get(KEY_TITLE), payload.get(KEY_BODY));
        } else {
            mNotification = null;
        }
    }

    public Map<String, String> getData() {
        return mData;
    }

    /**
     * Null for a data-only message.
     */
    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
