/*
 * Drives the forgot-password flow end to end against the host started by AppHost: the number
 * screen, then the verification screen, then the new-password screen, then back to sign-in.
 * Accounts are made either through the sign-up screens with the SignUpTest helpers or straight
 * through the API. The request helper picks the +1 country before typing the number. The save
 * helper types a password and returns whatever activity the save click started. The last check of
 * each reset signs in over the API with the new password.
 */
package xyz.pelletec.app;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.pelletec.app.activities.AddUpdateServiceCatagory;
import xyz.pelletec.app.activities.AddUpdateServiceLocation;
import xyz.pelletec.app.activities.ForgotPasswordNewPassword;
import xyz.pelletec.app.activities.ForgotPasswordNumber;
import xyz.pelletec.app.activities.ForgotPasswordVerification;
import xyz.pelletec.app.activities.SignInActivity;
import xyz.pelletec.app.activities.SignupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * Start and stop bracket every test, so each one begins with a freshly started host.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void customerResetsPasswordAndSignsInWithIt() throws Exception {
        String mobile = AppHost.newMobile();
        SignupActivity form = SignUpTest.fill(mobile, "secret1");
        // Submitting the form and then passing the verification screen that follows registers the
        // account before the reset begins.
        form.verify(null);
        SignUpTest.verify(AppHost.next(form));

        Activity verification = request(mobile);
        verification.findViewById(R.id.forgot_pass_change_number).performClick();
        // Clicking update in the change-number dialog with no number typed is refused with a
        // toast. The shown number stays as the +1 dial code plus the original mobile.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_number_button).performClick();
        assertEquals("Invalid phone number.", ShadowToast.getTextOfLatestToast());
        assertEquals("+1" + mobile, ((TextView) verification.findViewById(R.id.forgot_pass_user_num)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        Activity newPassword = SignUpTest.verify(verification);
        assertEquals(ForgotPasswordNewPassword.class, newPassword.getClass());
        // Saving a valid password lands on sign-in with a success toast. The API sign-in with the
        // new password then shows the change took effect.
        assertEquals(SignInActivity.class, save(newPassword, "brandnew").getClass());
        assertEquals("Password Changed Successfully , Pls Login", ShadowToast.getTextOfLatestToast());
        assertEquals("Signed In successfully", AppHost.api().signInCustomer(mobile, "brandnew", null).execute().body().getMessage());
    }

    @Test
    public void businessAccountIsFoundAndResetAfterTheCustomerChecks() throws Exception {
        String mobile = AppHost.newMobile();
        SignupActivity form = SignUpTest.fill(mobile, "secret2");
        // The business form gets a name and the first row (index 0) of both the category picker
        // and the location picker.
        form.findViewById(R.id.rb_business).performClick();
        ((EditText) form.findViewById(R.id.sign_up_business_name)).setText("Bo Pipes");
        SignUpTest.pick(form, R.id.ll_service_catagories, AddUpdateServiceCatagory.class, R.id.service_catagory_recyclerView, R.id.catagory_update, 0);
        SignUpTest.pick(form, R.id.ll_service_location, AddUpdateServiceLocation.class, R.id.service_location_recyclerView, R.id.location_update, 0);
        form.verify(null);
        SignUpTest.verify(AppHost.next(form));

        // The business account goes through the same number and verification screens as a customer
        // and still reaches the new-password screen.
        Activity newPassword = SignUpTest.verify(request(mobile));
        ((EditText) newPassword.findViewById(R.id.forgot_password_new_password)).setText("short");
        newPassword.findViewById(R.id.forgot_pass_save).performClick();
        assertEquals("password should be atleast 6 digit long",
                ((EditText) newPassword.findViewById(R.id.forgot_password_new_password)).getError().toString());
        assertNull(shadowOf(newPassword).peekNextStartedActivity());

        // Retrying with the 8-character brandnew is accepted, and it is checked with the business
        // sign-in call rather than the customer one.
        assertEquals(SignInActivity.class, save(newPassword, "brandnew").getClass());
        assertEquals("Signed In successfully", AppHost.api().signInBusiness(mobile, "brandnew", null).execute().body().getMessage());
    }

    @Test
    public void unknownNumberIsToldSo() throws Exception {
        ForgotPasswordNumber number = Robolectric.buildActivity(ForgotPasswordNumber.class).setup().get();
        // The first click has no number typed and is refused with a toast.
        number.findViewById(R.id.forgot_pass_req_otp).performClick();
        assertEquals("Invalid phone number.", ShadowToast.getTextOfLatestToast());
        ((EditText) number.findViewById(R.id.forgot_pass_num)).setText(AppHost.newMobile());
        number.findViewById(R.id.forgot_pass_req_otp).performClick();
        AppHost.idleUntil(() -> "There is no account associated with this number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(number).peekNextStartedActivity());
    }

    @Test
    public void codeEnteredAfterTheNumberWasRefusedIsInvalid() throws Exception {
        String mobile = AppHost.newMobile();
        // The account is made through the API alone, and unlike request() no country is picked
        // before the number is typed.
        AppHost.api().signUpCustomer("Ada", mobile, "secret1", null, "uid-" + mobile).execute();
        ForgotPasswordNumber number = Robolectric.buildActivity(ForgotPasswordNumber.class).setup().get();
        ((EditText) number.findViewById(R.id.forgot_pass_num)).setText(mobile);
        number.findViewById(R.id.forgot_pass_req_otp).performClick();
        // The verification screen is already open when the Invalid phone number toast arrives, and
        // a code typed after that is answered with Invalid Code.
        Activity verification = AppHost.next(number);
        AppHost.idleUntil(() -> "Invalid phone number.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verification.findViewById(R.id.forgot_pass_pinView)).setText("123456");
        verification.findViewById(R.id.forgot_pass_verified).performClick();
        assertEquals("Invalid Code", ShadowToast.getTextOfLatestToast());
    }

    /** Asks for a code for the number with the +1 dial code and answers the verification screen. */
    private static Activity request(String mobile) throws Exception {
        // Choosing United States (+1) in the country picker sets the dial code that later shows as
        // +1 in front of the mobile. The activity started next must be the verification screen.
        ForgotPasswordNumber number = Robolectric.buildActivity(ForgotPasswordNumber.class).setup().get();
        number.findViewById(R.id.forgot_pass_country_code).performClick();
        SignUpTest.pickCountry("United States (+1)");
        ((EditText) number.findViewById(R.id.forgot_pass_num)).setText(mobile);
        number.findViewById(R.id.forgot_pass_req_otp).performClick();
        Activity verification = AppHost.next(number);
        assertEquals(ForgotPasswordVerification.class, verification.getClass());
        return verification;
    }

    /**
     * Types the password, clicks save and returns the activity that click started, so callers can
     * check both the screen and any toast it left.
     */
    private static Activity save(Activity newPassword, String password) throws Exception {
        ((EditText) newPassword.findViewById(R.id.forgot_password_new_password)).setText(password);
        newPassword.findViewById(R.id.forgot_pass_save).performClick();
        return AppHost.next(newPassword);
    }
}
