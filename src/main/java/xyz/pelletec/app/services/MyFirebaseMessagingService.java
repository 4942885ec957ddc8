package xyz.pelletec.app.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Hands the received string straight to sendRegistrationToServer.
     */
    @Override
    public void b(String s) {
        Log.d(TAG, "Refreshed token received");

        sendRegistrationToServer(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.a());

        // scheduleAsyncJob runs only when b() holds at least one entry.
        if (remoteMessage.b().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.b());

            scheduleAsyncJob();
        }

        // c() may be null, so it is checked before a() is called on it.
        if (remoteMessage.c() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.c().a());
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
