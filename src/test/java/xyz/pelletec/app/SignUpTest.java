/*
 * Drives sign-up through real activities under Robolectric and checks each result both on screen
 * and through AppHost.api(). fill builds a personal SignupActivity with the country chosen from
 * the country dialog. verify(null) submits the form, and AppHost.next follows to the screen the
 * form opened. verify then types the code AppHost reports as sent and taps the screen's confirm
 * button. For business accounts, pick opens the category or location picker for a result, ticks
 * rows and hands the result back, so the form sees it as if the picker had finished on a device.
 */
package xyz.pelletec.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import xyz.pelletec.app.activities.AddUpdateServiceCatagory;
import xyz.pelletec.app.activities.AddUpdateServiceLocation;
import xyz.pelletec.app.activities.BusinessMainActivity;
import xyz.pelletec.app.activities.LocationActivity;
import xyz.pelletec.app.activities.OtpVerificationActivity;
import xyz.pelletec.app.activities.SignupActivity;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.response.FilterData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up and phone verification. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void customerSignsUpVerifiesAndPicksALocation() throws Exception {
        String mobile = AppHost.newMobile();
        SignupActivity form = fill(mobile, "secret1");
        // Submits by calling the form's click handler directly with a null view instead of tapping
        // a button.
        form.verify(null);
        Activity otp = AppHost.next(form);
        // The country chosen in fill puts its "+1" in front of the typed number; for a mobile of
        // 5551234 the label reads "On +15551234".
        assertEquals("On +1" + mobile, ((TextView) otp.findViewById(R.id.user_num)).getText().toString());

        // A verified customer lands on LocationActivity with the user already saved in
        // SessionStore, so the next steps need no further sign-in.
        Activity location = verify(otp);
        assertEquals(LocationActivity.class, location.getClass());
        assertNotNull(SessionStore.getUser(location));
        // Signing in through the API with the form's number and password shows the account exists
        // under that password on the server, not only in local storage.
        assertEquals("Signed In successfully", AppHost.api().signInCustomer(mobile, "secret1", null).execute().body().getMessage());
    }

    @Test
    public void businessPicksCategoriesAndLocationsThenRegisters() throws Exception {
        String mobile = AppHost.newMobile();
        SignupActivity form = fill(mobile, "secret2");
        // Choosing the business type is what makes the business name, categories and locations
        // required, as the validation test below relies on.
        form.findViewById(R.id.rb_business).performClick();
        ((EditText) form.findViewById(R.id.sign_up_business_name)).setText("Bo Pipes");
        // Rows are zero-based: rows 0 and 2 tick the first and third categories, which the form
        // summarises as "Plumbing , Carpentry..." and which the profile later reports as two
        // categories.
        pick(form, R.id.ll_service_catagories, AddUpdateServiceCatagory.class, R.id.service_catagory_recyclerView, R.id.catagory_update, 0, 2);
        // Only row 1 is ticked, so the single location "Abuja" is shown without any ellipsis.
        pick(form, R.id.ll_service_location, AddUpdateServiceLocation.class, R.id.service_location_recyclerView, R.id.location_update, 1);
        assertEquals("Plumbing , Carpentry...", ((TextView) form.findViewById(R.id.selected_catagories)).getText().toString());
        assertEquals("Abuja", ((TextView) form.findViewById(R.id.selected_locations)).getText().toString());

        form.verify(null);
        Activity main = verify(AppHost.next(form));
        assertEquals(BusinessMainActivity.class, main.getClass());
        // The profile is read with the business token from SessionStore as a Bearer header, so the
        // stored session must carry the server's token.
        FilterData profile = AppHost.api().getBusinessProfile("Bearer " + SessionStore.getBusiness(main).getToken()).execute().body();
        assertEquals("Abuja", profile.getStates().get(0).getName());
        assertEquals(2, profile.getCategories().size());
    }

    @Test
    public void validationPerAccountTypeAndExistingNumbers() throws Exception {
        // A blank form with a five-character password fails on two fields at once: the username
        // gets an error, and the password gets the length message.
        SignupActivity form = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.signup_password)).setText("12345");
        form.verify(null);
        assertNotNull(((EditText) form.findViewById(R.id.signup_username)).getError());
        assertEquals("password should be atleast 6 digit long", ((EditText) form.findViewById(R.id.signup_password)).getError().toString());
        // No started activity means validation stopped the form before any navigation.
        assertNull(shadowOf(form).peekNextStartedActivity());

        String mobile = AppHost.newMobile();
        form = fill(mobile, "secret3");
        form.findViewById(R.id.rb_business).performClick();
        ((EditText) form.findViewById(R.id.sign_up_business_name)).setText("Bo Pipes");
        // Business type with a name but no categories: the error is set on the categories label,
        // and nothing is opened.
        form.verify(null);
        assertNotNull(((TextView) form.findViewById(R.id.selected_catagories)).getError());
        assertNull(shadowOf(form).peekNextStartedActivity());

        // Row 0 in each picker is enough to satisfy the form. The two calls after these reopen the
        // pickers and submit with nothing ticked, which clears the selections again.
        pick(form, R.id.ll_service_catagories, AddUpdateServiceCatagory.class, R.id.service_catagory_recyclerView, R.id.catagory_update, 0);
        pick(form, R.id.ll_service_location, AddUpdateServiceLocation.class, R.id.service_location_recyclerView, R.id.location_update, 0);
        pick(form, R.id.ll_service_catagories, AddUpdateServiceCatagory.class, R.id.service_catagory_recyclerView, R.id.catagory_update);
        pick(form, R.id.ll_service_location, AddUpdateServiceLocation.class, R.id.service_location_recyclerView, R.id.location_update);
        // With no selection the labels fall back to their placeholder texts, and submitting is
        // refused once more.
        assertEquals("Selected Catagories", ((TextView) form.findViewById(R.id.selected_catagories)).getText().toString());
        assertEquals("Selected Locations", ((TextView) form.findViewById(R.id.selected_locations)).getText().toString());
        form.verify(null);
        assertNull(shadowOf(form).peekNextStartedActivity());

        // Registering a customer with the same number through the API first means the personal
        // sign-up below must be refused by the existing-number check.
        AppHost.api().signUpCustomer("Ada", mobile, "secret3", null, "uid").execute();
        form.findViewById(R.id.rb_personal).performClick();
        form.verify(null);
        // The refusal arrives as a toast only after the main looper has run, so the test idles
        // until that text appears instead of reading it at once.
        AppHost.idleUntil(() -> "This number already Exists".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void codeRulesResendAndChangeNumber() throws Exception {
        String mobile = AppHost.newMobile();
        SignupActivity form = fill(mobile, "secret4");
        form.verify(null);
        OtpVerificationActivity otp = (OtpVerificationActivity) AppHost.next(form);
        // The code is only known after AppHost reports one as sent; first is kept to show that a
        // resend replaces it.
        AppHost.idleUntil(() -> AppHost.sentCode() != null);
        String first = AppHost.sentCode();

        // Tapping confirm with an empty pin is rejected locally with the "enter code" toast.
        otp.findViewById(R.id.verified).performClick();
        assertEquals("enter code", ShadowToast.getTextOfLatestToast());
        ((EditText) otp.findViewById(R.id.pinView)).setText(first.equals("000000") ? "111111" : "000000");
        // The pin typed just above is chosen to differ from the sent one: 111111 when the sent
        // code is 000000, and 000000 otherwise. The code is then checked and answered as invalid.
        otp.findViewById(R.id.verified).performClick();
        AppHost.idleUntil(() -> "Invalid Code".equals(ShadowToast.getTextOfLatestToast()));

        otp.findViewById(R.id.change_number).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting the dialog empty shows "Invalid phone number." and leaves the number label
        // unchanged.
        dialog.findViewById(R.id.update_number_button).performClick();
        assertEquals("Invalid phone number.", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) otp.findViewById(R.id.user_num)).getText().toString().endsWith(mobile));
        ((EditText) dialog.findViewById(R.id.change_number_edit)).setText("5559999");
        dialog.findViewById(R.id.update_number_button).performClick();
        // The new number keeps the chosen country code, so 5559999 becomes "On +15559999".
        assertEquals("On +15559999", ((TextView) otp.findViewById(R.id.user_num)).getText().toString());
        otp.findViewById(R.id.resend_otp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A resend must issue a new code; the looper is idled so the send has run before the
        // comparison.
        assertNotEquals(first, AppHost.sentCode());

        ((EditText) otp.findViewById(R.id.pinView)).setText(first);
        otp.findViewById(R.id.verified).performClick();
        // After the resend the first code is no longer accepted.
        AppHost.idleUntil(() -> "Invalid Code".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) otp.findViewById(R.id.pinView)).setText(AppHost.sentCode());
        otp.findViewById(R.id.verified).performClick();
        assertEquals(LocationActivity.class, AppHost.next(otp).getClass());
        // The account is created under the changed number with the form's password, so signing in
        // with 5559999 works.
        assertEquals("Signed In successfully", AppHost.api().signInCustomer("5559999", "secret4", null).execute().body().getMessage());
    }

    /** A personal sign-up form filled in, the United States picked in the country picker. */
    static SignupActivity fill(String mobile, String password) {
        // setup() runs the activity through its start-up lifecycle, so its views exist before the
        // fields are filled.
        SignupActivity form = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.signup_username)).setText("Ada");
        ((EditText) form.findViewById(R.id.signup_password)).setText(password);
        ((EditText) form.findViewById(R.id.mob_no)).setText(mobile);
        // Tapping the country field opens a list dialog; pickCountry chooses from it, and the
        // field then shows the name without its dialling code.
        form.findViewById(R.id.signup_country).performClick();
        pickCountry("United States (+1)");
        assertEquals("United States", ((TextView) form.findViewById(R.id.signup_country)).getText().toString());
        return form;
    }

    static void pickCountry(String label) {
        // Idling first lets the dialog be shown, so getLatestAlertDialog returns the country list
        // rather than null or an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ListView countries = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // A linear search over the adapter's labels compares the full label text, dialling code
        // included; the first exact match is clicked.
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if (countries.getAdapter().getItem(i).toString().equals(label)) {
                shadowOf(countries).performItemClick(i);
                return;
            }
        }
        // Reached only when no row matches, so a renamed or absent country fails the test here.
        throw new AssertionError(label + " not offered");
    }

    /** Enters the code the stand-in sent and answers the screen the verification opens. */
    static Activity verify(Activity otp) throws Exception {
        // The same helper serves two kinds of screen: on an OtpVerificationActivity it uses
        // pinView and verified, and on any other screen the forgot_pass_ ids.
        AppHost.idleUntil(() -> AppHost.sentCode() != null);
        ((EditText) otp.findViewById(otp instanceof OtpVerificationActivity ? R.id.pinView : R.id.forgot_pass_pinView)).setText(AppHost.sentCode());
        otp.findViewById(otp instanceof OtpVerificationActivity ? R.id.verified : R.id.forgot_pass_verified).performClick();
        return AppHost.next(otp);
    }

    /** Opens a picker in result mode from the form, checks the rows and hands the result back. */
    static void pick(SignupActivity form, int opener, Class<? extends Activity> type, int listId, int submit, int... rows) throws Exception {
        form.findViewById(opener).performClick();
        // The result request and its intent are taken from the form so the picker can be built
        // from that same intent.
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        // Starting for a result also records a plain started activity; draining it here keeps the
        // later peekNextStartedActivity checks from seeing the picker.
        shadowOf(form).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(type, intent).setup().get();
        final RecyclerView list = picker.findViewById(listId);
        // The picker fills its list asynchronously, so this idles until all five rows are present
        // before any row is clicked.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        for (int row : rows) {
            // AppHost.row gives the view at that adapter position; each click toggles that row's
            // selection.
            AppHost.row(list, row).findViewById(R.id.update_catagory_location_item).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(submit).performClick();
        // Passing the picker's result code and intent back under the original intent delivers them
        // to the form as its activity result.
        shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
