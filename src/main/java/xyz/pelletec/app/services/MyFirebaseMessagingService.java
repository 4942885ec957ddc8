package xyz.pelletec.app.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Hands the received token straight to sendRegistrationToServer.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");

        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // scheduleAsyncJob runs only when getData() holds at least one entry.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            scheduleAsyncJob();
        }

        // getNotification() may be null, so it is checked before getBody() is called on it.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    // Placeholder, does nothing
    private void scheduleAsyncJob() {
    }

    // Placeholder, does nothing
    private void sendRegistrationToServer(String token) {
    }

    private static final String TAG = "MyFirebaseMsgService";

}
