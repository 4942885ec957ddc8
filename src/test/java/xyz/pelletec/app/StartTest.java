/*
 * Checks the launch path: the splash only moves on after a delay, and the walkthrough pages
 * through its slides before opening sign-in. It also checks that once the first-launch flag is
 * cleared, the walkthrough forwards straight to a screen chosen by the stored session. launched
 * builds a fresh WalkThrough for each such case and reports which activity it started.
 */
package xyz.pelletec.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xyz.pelletec.app.activities.BusinessMainActivity;
import xyz.pelletec.app.activities.SignInActivity;
import xyz.pelletec.app.activities.SplashActivity;
import xyz.pelletec.app.activities.UserMainActivity;
import xyz.pelletec.app.activities.WalkThrough;
import xyz.pelletec.app.model.AuthUser;
import xyz.pelletec.app.model.BusinessUpdateRequest;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void splashOpensWalkThroughAfterItsDelay() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Right after setup the splash has started nothing, so navigation must come from delayed
        // work that AppHost.next lets run.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(WalkThrough.class, AppHost.next(splash).getClass());
    }

    @Test
    public void firstLaunchWalksFourSlidesThenOpensSignIn() throws Exception {
        Activity walkThrough = Robolectric.buildActivity(WalkThrough.class).setup().get();
        ViewPager pager = walkThrough.findViewById(R.id.view_pager);
        TextView next = walkThrough.findViewById(R.id.txtnext);
        TextView previous = walkThrough.findViewById(R.id.txtskip);
        // One dot per slide, so the walkthrough has four pages, numbered 0 to 3.
        assertEquals(4, ((LinearLayout) walkThrough.findViewById(R.id.layoutDots)).getChildCount());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        // Leaving the first page shows the txtskip button, which acts as "previous"; going back to
        // page 0 hides it with GONE.
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, previous.getVisibility());
        // Three taps from page 0 reach page 3, the last slide. There the next button reads
        // "START", and nothing has been opened yet.
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        assertEquals("START", next.getText().toString());
        assertNull(shadowOf(walkThrough).peekNextStartedActivity());

        // Tapping START opens sign-in and clears the first-launch flag in AppPreferences.
        next.performClick();
        assertEquals(SignInActivity.class, AppHost.next(walkThrough).getClass());
        assertFalse(new AppPreferences(walkThrough).isFirstTimeLaunch());
    }

    @Test
    public void laterLaunchesGoByTheStoredSession() throws Exception {
        // With the first-launch flag cleared and no saved session, the walkthrough forwards
        // directly to sign-in.
        new AppPreferences(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        assertEquals(SignInActivity.class.getName(), launched());

        // A stored business session sends the launch to BusinessMainActivity.
        SessionStore.saveBusiness(new BusinessUpdateRequest("b-token", 2, "Bo", "Bo Pipes", "5550002", null), RuntimeEnvironment.getApplication());
        assertEquals(BusinessMainActivity.class.getName(), launched());

        // The business session is still stored here, so this shows a saved user taking precedence
        // over a saved business.
        SessionStore.saveUser(new AuthUser(1, "Ada", "u-token"), RuntimeEnvironment.getApplication());
        assertEquals(UserMainActivity.class.getName(), launched());
    }

    private static String launched() {
        // Each call builds a new WalkThrough; it must start exactly one screen and finish itself,
        // and the started intent's class name is returned.
        Activity walkThrough = Robolectric.buildActivity(WalkThrough.class).setup().get();
        Intent started = shadowOf(walkThrough).getNextStartedActivity();
        assertTrue(walkThrough.isFinishing());
        return started.getComponent().getClassName();
    }
}
