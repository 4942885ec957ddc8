package xyz.pelletec.app;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import backend.ApiServer;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: the API stand-in on this machine (the ApiClient setting points at it),
 * the FirebaseInitProvider that Robolectric does not install, and waiting on the main looper.
 */
public class AppHost {

    static ApiServer server;

    public static void start() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "xyz.pelletec.app.firebaseinitprovider");
    }

    public static void stop() {
        FirebaseApp.clearInstancesForTest();
    }

    public static ApiService api() {
        return ApiClient.getRetrofit().create(ApiService.class);
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
