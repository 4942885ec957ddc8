/*
 * Sets up and drives the Robolectric tests against a local ApiServer. The server starts once per
 * JVM, and its base URL goes into the "api.base.url" system property before the app's Retrofit
 * client is built. FirebaseInitProvider is installed on every start(), and stop() clears the
 * Firebase apps after each test. The other helpers build on api() and idleUntil(): signIn drives
 * the sign-in screen and uses next() to start whatever activity it launched, and businessBearer
 * signs a business up directly through the API. newMobile hands out distinct numbers so that
 * sign-ups in one run never collide.
 */
package xyz.pelletec.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.ApiServer;
import xyz.pelletec.app.activities.SignInActivity;
import xyz.pelletec.app.model.BusinessRegisterRequest;
import xyz.pelletec.app.network.ApiClient;
import xyz.pelletec.app.network.ApiService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: the API stand-in on this machine (the ApiClient setting points at it),
 * the FirebaseInitProvider that Robolectric does not install, and waiting on the main looper.
 */
public class AppHost {

    /**
     * Shared by every test in the JVM and null until the first start(); after that the same server
     * is reused and never stopped here.
     */
    static ApiServer server;

    public static void start() throws Exception {
        if (server == null) {
            // Port 0 lets the server pick a free port, and baseUrl() reports whichever port it
            // got.
            server = ApiServer.start(0);
            // Set before ApiClient.getRetrofit() runs below, so the client built there is aimed at
            // this server.
            System.setProperty("api.base.url", server.baseUrl());
            // On a device Retrofit finds the Dalvik VM and calls back on the main thread: the host
            // says so while the app's client is built (OkHttp's own platform is settled first).
            okhttp3.internal.platform.Platform.get();
            // The real VM name is saved and restored right after the build, so only the client
            // construction sees "Dalvik".
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            ApiClient.getRetrofit();
            System.setProperty("java.vm.name", vm);
        }
        // Runs on every start(), not only the first, because stop() clears the Firebase apps after
        // each test and they must be initialised again.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "xyz.pelletec.app.firebaseinitprovider");
    }

    public static void stop() {
        FirebaseApp.clearInstancesForTest();
    }

    public static ApiService api() {
        // Creates a new ApiService proxy on each call; the tests keep the result in a field.
        return ApiClient.getRetrofit().create(ApiService.class);
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, so looper time advanced elsewhere with idleFor does not
        // count toward the 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Drains the main looper before each check so callbacks posted by network replies run
            // first; the condition is then evaluated on the test thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            // Replies arrive on other threads, and the short sleep gives them time to post to the
            // main looper before the next idle.
            Thread.sleep(20);
        }
    }

    /** Waits for the screen to open the next one and starts it with the app's own intent. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity screen) throws Exception {
        final ShadowActivity shadow = shadowOf(screen);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity below consumes exactly
                // that one.
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadow.getNextStartedActivity();
        // The class comes from the intent's component name, so the returned type follows whatever
        // screen the app launched; setup() takes it through create, start and resume with the same
        // intent and extras.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }


    /**
     * Never reset, so the numbers keep rising across every test class that runs in the same JVM.
     */
    static int mobiles;

    /** A mobile number no earlier test used. */
    public static String newMobile() {
        // Pre-increment makes the first call return "5550001", the second "5550002", and so on.
        return String.valueOf(5550000 + ++mobiles);
    }

    /** A business serving one state and one category, signed up through the API; answers its bearer header. */
    public static String businessBearer(int state, int category) throws Exception {
        String mobile = newMobile();
        // A fresh mobile and a uid built from it make each call a separate account; a failed
        // sign-up gives a null body, and this line then throws NullPointerException.
        return "Bearer " + api().signUpBusiness(new BusinessRegisterRequest("Hal", "Hal Builds", mobile, "secret2", null, "uid-" + mobile,
                Collections.singletonList(state), Collections.singletonList(category))).execute().body().getToken();
    }

    /** The last code the phone-auth stand-in "sent", read from the log as an SMS would carry it. */
    public static String sentCode() {
        String code = null;
        // Walks every log item under this tag and keeps the last match, so a later code replaces
        // an earlier one; the result is null when nothing matched.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthProvider")) {
            // Takes six digits that follow ": " and are followed by a space.
            Matcher matcher = Pattern.compile(": (\\d{6}) ").matcher(item.msg);
            if (matcher.find()) {
                code = matcher.group(1);
            }
        }
        return code;
    }

    /** Lays the list out tall enough for every row and answers the row at the position. */
    public static View row(RecyclerView list, int position) {
        // EXACTLY specs of 480 by 4000 pixels give the layout manager room to bind the short lists
        // these tests use; a position that does not fit gives a null holder and a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Signs in through the sign-in screen and answers the screen it opens. */
    public static Activity signIn(String mobile, String password, boolean business) throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        if (business) {
            // Only the business path touches the radio button; the customer path leaves the
            // screen's own selection.
            signIn.findViewById(R.id.rb_sign_in_business).performClick();
        }
        ((EditText) signIn.findViewById(R.id.sign_in_mob)).setText(mobile);
        ((EditText) signIn.findViewById(R.id.sign_in_password)).setText(password);
        // Calls the screen's handler directly with a null view instead of clicking; next() then
        // waits for the screen started after the reply.
        signIn.SignIn(null);
        return next(signIn);
    }
}
