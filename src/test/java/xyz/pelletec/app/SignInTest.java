/*
 * Covers sign-in routing and the location picker against the host started by AppHost. Accounts are
 * registered over the API and then signed in through AppHost.signIn, whose last argument selects
 * the business path. Where the user lands depends on what SessionStore already holds: a saved
 * location skips the picker, and a stored session skips the form entirely. Location tests wait for
 * the five-state list before filtering it or tapping rows.
 */
package xyz.pelletec.app;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import xyz.pelletec.app.activities.BusinessMainActivity;
import xyz.pelletec.app.activities.LocationActivity;
import xyz.pelletec.app.activities.SignInActivity;
import xyz.pelletec.app.activities.UserMainActivity;
import xyz.pelletec.app.model.AuthUser;
import xyz.pelletec.app.model.BusinessRegisterRequest;
import xyz.pelletec.app.model.Selectable;
import xyz.pelletec.app.prefs.SessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in and location. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void customerSignsInPicksALocationAndReachesHome() throws Exception {
        String mobile = AppHost.newMobile();
        AppHost.api().signUpCustomer("Ada", mobile, "secret1", null, "uid-" + mobile).execute();

        // With no location saved yet, a fresh customer sign-in lands on the picker, and the stored
        // user already has a token.
        Activity location = AppHost.signIn(mobile, "secret1", false);
        assertEquals(LocationActivity.class, location.getClass());
        assertNotNull(SessionStore.getUser(location).getToken());
        final RecyclerView states = location.findViewById(R.id.location_select_recycler);
        // Rows are tapped only after the list reports five states. Row 1 is Abuja, which becomes
        // the saved location once the customer home opens.
        AppHost.idleUntil(() -> states.getAdapter().getItemCount() == 5);
        AppHost.row(states, 1).findViewById(R.id.location_search_item).performClick();

        assertEquals(UserMainActivity.class, AppHost.next(location).getClass());
        assertEquals("Abuja", SessionStore.getLocation(location).getName());
    }

    @Test
    public void signInRulesAndRouting() throws Exception {
        SignInActivity form = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Submitting with both fields empty marks each field with an error and starts nothing.
        form.SignIn(null);
        assertNotNull(((EditText) form.findViewById(R.id.sign_in_mob)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.sign_in_password)).getError());
        assertNull(shadowOf(form).peekNextStartedActivity());

        String customer = AppHost.newMobile();
        AppHost.api().signUpCustomer("Ada", customer, "secret1", null, "uid-" + customer).execute();
        ((EditText) form.findViewById(R.id.sign_in_mob)).setText(customer);
        ((EditText) form.findViewById(R.id.sign_in_password)).setText("wrong!");
        // A wrong password produces a toast and leaves no user in SessionStore.
        form.SignIn(null);
        AppHost.idleUntil(() -> "Invalid Mobile or Password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SessionStore.getUser(form));

        SessionStore.saveLocation(new com.google.gson.Gson().fromJson("{\"id\":1,\"name\":\"Lagos\"}", Selectable.class), form);
        // With a location already saved, the same customer's sign-in goes straight to the customer
        // home instead of the picker.
        assertEquals(UserMainActivity.class, AppHost.signIn(customer, "secret1", false).getClass());

        // The customer session is cleared so the business sign-in is checked on its own. The
        // business is registered with category list [1] and locations [1, 2].
        SessionStore.clearUser(form);
        String business = AppHost.newMobile();
        AppHost.api().signUpBusiness(new BusinessRegisterRequest("Bo", "Bo Pipes", business, "secret2", null, "uid-" + business,
                Collections.singletonList(1), Arrays.asList(1, 2))).execute();
        assertEquals(BusinessMainActivity.class, AppHost.signIn(business, "secret2", true).getClass());
        assertNotNull(SessionStore.getBusiness(form).getToken());

        // Opening sign-in again while a session is stored redirects at once. With only the
        // business session it goes to the business home, and once a customer user is also saved
        // the customer home wins.
        Activity skipped = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals(BusinessMainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        SessionStore.saveUser(new AuthUser(1, "Ada", "u-token"), skipped);
        skipped = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals(UserMainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerSignInWithABlankMobileIsRefusedWithAToast() throws Exception {
        SignInActivity form = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.sign_in_mob)).setText("   ");
        ((EditText) form.findViewById(R.id.sign_in_password)).setText("secret1");
        // A mobile of three spaces is not flagged as an empty field; the test expects the same
        // toast as a wrong password.
        form.SignIn(null);
        AppHost.idleUntil(() -> "Invalid Mobile or Password.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void instanceIdFailureIsLogged() throws Exception {
        Robolectric.buildActivity(SignInActivity.class).setup();
        // The wait ends when a log under the exact tag "fd " (trailing space included) reports
        // getInstanceId failed after the screen is set up.
        AppHost.idleUntil(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fd ")) {
                if (item.msg.equals("getInstanceId failed")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void locationFiltersByPrefixClearsAndReturnsToHome() throws Exception {
        // Opened with from=userHome; picking a state here is expected to finish this screen.
        Activity location = Robolectric.buildActivity(LocationActivity.class,
                new android.content.Intent().putExtra("from", "userHome")).setup().get();
        final RecyclerView states = location.findViewById(R.id.location_select_recycler);
        AppHost.idleUntil(() -> states.getAdapter().getItemCount() == 5);
        EditText search = location.findViewById(R.id.title);
        View clear = location.findViewById(R.id.catagory_close);

        // Matching ignores case and works on the start of the name. ka matches two of the five
        // states, and bu matches none even though Abuja contains it. A lone ( gives an empty list
        // rather than an error.
        search.setText("ka");
        assertEquals(2, states.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, clear.getVisibility());
        search.setText("bu");
        assertEquals(0, states.getAdapter().getItemCount());
        search.setText("(");
        assertEquals(0, states.getAdapter().getItemCount());
        // Clearing restores all five rows and hides the clear button again.
        clear.performClick();
        assertEquals(5, states.getAdapter().getItemCount());
        assertEquals(View.GONE, clear.getVisibility());

        search.setText("oy");
        // oy leaves Oyo as row 0, and tapping it saves that state before the screen finishes.
        AppHost.row(states, 0).findViewById(R.id.location_search_item).performClick();
        assertEquals("Oyo", SessionStore.getLocation(location).getName());
        assertTrue(location.isFinishing());
    }
}
