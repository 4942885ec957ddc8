/*
 * Runs the customer-side screens against the local API. home(state) signs up and signs in a new
 * customer and stores the chosen state as the session location before sign-in.
 * AppHost.businessBearer creates businesses in matching pairs whose waiting counts, offers and
 * chat messages the customer screens must show. The tests cover category listing and search,
 * request creation with picture uploads from a simulated chooser result, the requests-and-offers
 * tab with closing a request, chat paging and polling, and the more tab's password change and
 * logout. Several tests also check that replies or messages arriving after a screen or tab is gone
 * leave nothing on screen.
 */
package xyz.pelletec.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import xyz.pelletec.app.activities.BusinessOffer;
import xyz.pelletec.app.activities.ChatActivity;
import xyz.pelletec.app.activities.CreateRequest;
import xyz.pelletec.app.activities.LocationActivity;
import xyz.pelletec.app.activities.SignInActivity;
import xyz.pelletec.app.activities.UserMainActivity;
import xyz.pelletec.app.model.InterestRequest;
import xyz.pelletec.app.model.NewRequest;
import xyz.pelletec.app.model.Selectable;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User home, create request, own requests and offers, requester chat, user more. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    /**
     * Used for direct calls that create businesses, requests and messages without the screens.
     */
    ApiService api;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        api = AppHost.api();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void homeListsTheStateCategoriesFiltersAndOpensCreateRequest() throws Exception {
        // One business in state 3 and category 2 makes row 1 show one person waiting.
        AppHost.businessBearer(3, 2);
        UserMainActivity home = home(3);
        // The location label comes from the state stored by home(3).
        assertEquals("Kano", ((TextView) home.findViewById(R.id.user_location)).getText().toString());
        final RecyclerView categories = home.findViewById(R.id.rv_service_catagory);
        AppHost.idleUntil(() -> categories.getAdapter().getItemCount() == 5);
        assertEquals("1 People waiting for your request",
                ((TextView) AppHost.row(categories, 1).findViewById(R.id.people_waiting)).getText().toString());

        EditText search = home.findViewById(R.id.home_fragment_search);
        // Filtering runs on the text change itself, so "pa" leaves one category with no looper
        // idle needed.
        search.setText("pa");
        assertEquals(1, categories.getAdapter().getItemCount());
        // The search icon resets the filter and shows all five categories again.
        home.findViewById(R.id.home_fragment_search_image).performClick();
        assertEquals(5, categories.getAdapter().getItemCount());

        AppHost.row(categories, 1).findViewById(R.id.service_card).performClick();
        // Tapping a category opens the request form already set to "Painting".
        assertEquals("Painting", ((TextView) AppHost.next(home).findViewById(R.id.sp_car_name)).getText().toString());
        // The other button opens the form with no category, so the label shows the prompt.
        home.findViewById(R.id.instant_sell).performClick();
        assertEquals("Select Catagory(That best describes your request)",
                ((TextView) AppHost.next(home).findViewById(R.id.sp_car_name)).getText().toString());
    }

    @Test
    public void homeWithoutAStoredLocationOpensTheLocationScreenOnce() throws Exception {
        // A user session with no stored location makes home start the location screen.
        SessionStore.saveUser(new xyz.pelletec.app.model.AuthUser(1, "Gus", "u-token"), org.robolectric.RuntimeEnvironment.getApplication());
        UserMainActivity home = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        assertEquals(LocationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A second poll finds nothing, so the location screen was started only once.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeShowsReloadedCategoriesAfterTheSearchFieldWasUsed() throws Exception {
        UserMainActivity home = home(5);
        final RecyclerView categories = home.findViewById(R.id.rv_service_catagory);
        AppHost.idleUntil(() -> categories.getAdapter().getItemCount() == 5);
        EditText search = home.findViewById(R.id.home_fragment_search);
        search.setText("el");
        // Typing and then clearing the search field checks that the filter does not keep a stale
        // copy of the list.
        search.setText("");
        AppHost.businessBearer(5, 3);
        // A new business in state 5 and category 3 changes that category's count; the expected
        // text is read back from the API, not hard-coded.
        String waiting = api.getCategoriesByState(5).execute().body().getCategories().get(2).getWaiting() + " People waiting for your request";
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // Pause and resume reload the categories, and row 2 must show the reloaded count.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppHost.idleUntil(() -> waiting.equals(((TextView) AppHost.row(categories, 2).findViewById(R.id.people_waiting)).getText().toString()));
    }

    @Test
    public void requestWithAPictureReachesAMatchingBusiness() throws Exception {
        // A business in state 1 and category 1 should see the request created below.
        String business = AppHost.businessBearer(1, 1);
        home(1);
        // The category goes in the "catagory" extra as JSON, as the home screen passes it.
        CreateRequest form = Robolectric.buildActivity(CreateRequest.class, new Intent().putExtra("catagory",
                "{\"id\":1,\"name\":\"Plumbing\",\"image\":\"/images/plumbing.png\",\"waiting\":1}")).setup().get();
        ((EditText) form.findViewById(R.id.create_req_title)).setText("Leaking sink");
        ((EditText) form.findViewById(R.id.create_req_detail)).setText("Under the basin.");
        // The upload finishes before submit, so the request carries the picture URL.
        pickPicture(form);
        form.findViewById(R.id.create_request).performClick();
        AppHost.idleUntil(form::isFinishing);
        assertEquals("Request Created", ShadowToast.getTextOfLatestToast());

        NewRequest seen = api.getBusinessRequests(business).execute().body().getRequests().getNewRequests().get(0);
        assertEquals("Leaking sink", seen.getTitle());
        // The picture URL in the reply names a path that exists as a file on this machine.
        assertTrue(new File(Uri.parse(seen.getImages().get(0).getImage()).getPath()).isFile());
    }

    @Test
    public void pictureRemovedWhileItUploadsLeavesTheOtherToSubmit() throws Exception {
        String business = AppHost.businessBearer(1, 1);
        home(1);
        CreateRequest form = Robolectric.buildActivity(CreateRequest.class, new Intent().putExtra("catagory",
                "{\"id\":1,\"name\":\"Plumbing\",\"image\":\"/images/plumbing.png\",\"waiting\":1}")).setup().get();
        ((EditText) form.findViewById(R.id.create_req_title)).setText("Dripping tap");
        ((EditText) form.findViewById(R.id.create_req_detail)).setText("Kitchen.");
        pickPicture(form);
        // The second picture is chosen without waiting for its upload, then removed at index 1, so
        // only picked.png may reach the request.
        choose(form, "second.png");
        form.removeImage(1);
        form.findViewById(R.id.create_request).performClick();
        AppHost.idleUntil(form::isFinishing);

        List<xyz.pelletec.app.model.RequestImage> images = api.getBusinessRequests(business).execute().body().getRequests().getNewRequests().get(0).getImages();
        assertEquals(1, images.size());
        assertTrue(images.get(0).getImage().endsWith("/picked.png"));
    }

    @Test
    public void createRequestRules() throws Exception {
        home(1);
        // An empty category extra leaves the form with no category, so submitting at once gives
        // the fields toast.
        CreateRequest form = Robolectric.buildActivity(CreateRequest.class, new Intent().putExtra("catagory", "")).setup().get();
        form.findViewById(R.id.create_request).performClick();
        assertEquals("FILL UP ALL THE FIELDS", ShadowToast.getTextOfLatestToast());
        // The location defaults to the state stored by home(1).
        assertEquals("Lagos", ((TextView) form.findViewById(R.id.sp_location_name)).getText().toString());

        form.findViewById(R.id.catagory_select_on_click).performClick();
        final RecyclerView categories = ShadowDialog.getLatestDialog().findViewById(R.id.catagory_search_recycler);
        AppHost.idleUntil(() -> categories.getAdapter().getItemCount() == 5);
        // Row 2 of the category dialog sets the form's category to "Carpentry".
        AppHost.row(categories, 2).findViewById(R.id.service_card).performClick();
        assertEquals("Carpentry", ((TextView) form.findViewById(R.id.sp_car_name)).getText().toString());
        form.findViewById(R.id.location_select_on_click).performClick();
        Dialog locations = ShadowDialog.getLatestDialog();
        final RecyclerView states = locations.findViewById(R.id.location_search_recycler);
        AppHost.idleUntil(() -> states.getAdapter().getItemCount() == 5);
        ((EditText) locations.findViewById(R.id.title)).setText("ka");
        AppHost.row(states, 1).findViewById(R.id.location_search_item).performClick();
        assertEquals("Kaduna", ((TextView) form.findViewById(R.id.sp_location_name)).getText().toString());

        ((EditText) form.findViewById(R.id.create_req_title)).setText("Shelves");
        ((EditText) form.findViewById(R.id.create_req_detail)).setText("Two shelves.");
        pickPicture(form);
        // Removing the only picture leaves the thumbnail list empty.
        form.removeImage(0);
        assertEquals(0, ((RecyclerView) form.findViewById(R.id.create_req_image_list)).getAdapter().getItemCount());
        // Adds a URI to imageUris by reflection with no matching uploaded URL; submit must then be
        // refused, so the form stays open and no open request exists.
        ReflectionHelpers.<List<Uri>>getField(form, "imageUris").add(Uri.parse("file:///pending.png"));
        form.findViewById(R.id.create_request).performClick();
        // No condition shows a refusal, so the test sleeps 300 ms, idles and then checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        assertEquals(0, api.getCustomerRequests(bearer(form)).execute().body().getRequests().getCategoryOpen().size());
    }

    @Test
    public void offersOnAnOpenRequestAreShownAndTheRequestIsClosed() throws Exception {
        UserMainActivity home = home(2);
        BottomNavigationView tabs = home.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_requested_offers);
        // The null check covers the tab's views before its fragment is attached.
        AppHost.idleUntil(() -> home.findViewById(R.id.requested_offers_empty) != null
                && home.findViewById(R.id.requested_offers_empty).getVisibility() == View.VISIBLE);

        String business = AppHost.businessBearer(2, 4);
        // The business in state 2 and category 4 offers on a new request, which opens a chat.
        int chat = offeredChat(bearer(home), business, "Rewire kitchen");
        tabs.setSelectedItemId(R.id.navigation_home_user);
        // Moving to home and back refetches the tab, which now lists the open request.
        tabs.setSelectedItemId(R.id.navigation_requested_offers);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView open = home.findViewById(R.id.requested_offers_open_recycler);
        AppHost.idleUntil(() -> open.getAdapter().getItemCount() == 1);
        // The row shows the single offer as "1 Offers".
        assertEquals("1 Offers", ((TextView) AppHost.row(open, 0).findViewById(R.id.open_req_offers)).getText().toString());

        // Discards one earlier started intent, so next() waits for the one from the click below.
        shadowOf(home).getNextStartedActivity();
        AppHost.row(open, 0).findViewById(R.id.open_req_layout).performClick();
        Activity offers = AppHost.next(home);
        final RecyclerView list = offers.findViewById(R.id.offers_recycler_view);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View offer = AppHost.row(list, 0);
        assertEquals("Hal Builds", ((TextView) offer.findViewById(R.id.offer_user_business_name)).getText().toString());
        // The business picture is drawn as a TextDrawable.
        assertTrue(((ImageView) offer.findViewById(R.id.offer_user_image)).getDrawable() instanceof TextDrawable);
        assertEquals(View.GONE, offer.findViewById(R.id.offer_item_req_unread_count).getVisibility());
        api.sendBusinessChatMessage(business, chat, "When suits you?").execute();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(offers);
        // Pause and resume reload the offers, and the business's message turns the unread badge
        // on.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(offers);
        AppHost.idleUntil(() -> AppHost.row(list, 0).findViewById(R.id.offer_item_req_unread_count).getVisibility() == View.VISIBLE);
        offer = AppHost.row(list, 0);
        offer.findViewById(R.id.offer_call).performClick();
        assertTrue(shadowOf(offers).getNextStartedActivity().getData().toString().startsWith("tel:"));
        offer.findViewById(R.id.offer_msg).performClick();
        // The message button passes the offer as JSON in "offerModel", and its chat id must match
        // the one from offeredChat.
        assertEquals(chat, new Gson().fromJson(shadowOf(offers).getNextStartedActivity().getStringExtra("offerModel"),
                xyz.pelletec.app.model.ChatInfo.class).getChatId().intValue());

        offers.findViewById(R.id.business_close_request).performClick();
        // Confirms closing the request; the offer screen then finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(offers::isFinishing);
        tabs.setSelectedItemId(R.id.navigation_home_user);
        tabs.setSelectedItemId(R.id.navigation_requested_offers);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView closed = home.findViewById(R.id.requested_offers_closed_recycler);
        // After the refetch, the request is in the closed list and the open list is empty.
        AppHost.idleUntil(() -> closed.getAdapter().getItemCount() == 1);
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.requested_offers_open_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void chatPagesSendsAndPicksUpTheOtherSide() throws Exception {
        UserMainActivity home = home(4);
        String business = AppHost.businessBearer(4, 5);
        int chat = offeredChat(bearer(home), business, "Deep clean");
        // Twelve messages make pages of 10 and 2.
        for (int i = 1; i <= 12; i++) {
            api.sendBusinessChatMessage(business, chat, "message " + i).execute();
        }
        String offer = new Gson().toJson(api.getRequestOffers(bearer(home),
                api.getCustomerRequests(bearer(home)).execute().body().getRequests().getCategoryOpen().get(0).getId()).execute().body().getOffers().get(0));
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("offerModel", offer)).setup();
        ChatActivity screen = controller.get();
        final RecyclerView messages = screen.findViewById(R.id.user_chat_recycler);
        AppHost.idleUntil(() -> messages.getAdapter().getItemCount() == 10);
        // Laying the list out asks for the older page, bringing the total to 12.
        AppHost.row(messages, 0);
        AppHost.idleUntil(() -> messages.getAdapter().getItemCount() == 12);

        // Sending with an empty field must add nothing; the count of 13 below proves it.
        screen.findViewById(R.id.user_chat_send).performClick();
        EditText input = screen.findViewById(R.id.user_chat_message);
        input.setText("Tomorrow at 10.");
        screen.findViewById(R.id.user_chat_send).performClick();
        // After sending, the list is reloaded to its latest 10 messages and the input is cleared.
        AppHost.idleUntil(() -> messages.getAdapter().getItemCount() == 10 && input.getText().length() == 0);
        // Server pages 1 and 2 together must hold 13 messages: 12 from the business and 1 from the
        // customer.
        assertEquals(13, api.getBusinessChatMessages(business, chat, 2).execute().body().getMessages().getData().size()
                + api.getBusinessChatMessages(business, chat, 1).execute().body().getMessages().getData().size());

        api.sendBusinessChatMessage(business, chat, "See you then.").execute();
        // Five seconds of looper time let the poll fetch the new message into row 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppHost.idleUntil(() -> "See you then.".equals(((TextView) AppHost.row(messages, 0).findViewById(R.id.bubble_message)).getText().toString()));
        // An identical second message must appear as its own row, so afterwards row 1 also shows
        // the text.
        api.sendBusinessChatMessage(business, chat, "See you then.").execute();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppHost.idleUntil(() -> "See you then.".equals(((TextView) AppHost.row(messages, 1).findViewById(R.id.bubble_message)).getText().toString()));

        // After destroy, a new message and 50 s of looper time must leave row 0 unchanged.
        controller.pause().stop().destroy();
        api.sendBusinessChatMessage(business, chat, "Are you there?").execute();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(50);
        }
        assertEquals("See you then.", ((TextView) AppHost.row(messages, 0).findViewById(R.id.bubble_message)).getText().toString());
    }

    @Test
    public void moreTabChangesPasswordAndLogsOut() throws Exception {
        UserMainActivity home = home(1);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more_user);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_update_password).performClick();
        // Empty fields are rejected at once with a toast, before any call to the server.
        assertEquals("pls fill the data", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.old_password)).setText("wrong!");
        ((EditText) dialog.findViewById(R.id.new_password)).setText("newsecret");
        dialog.findViewById(R.id.btn_update_password).performClick();
        // A wrong old password gives the customer-side error text.
        AppHost.idleUntil(() -> "password is invalid".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.old_password)).setText("secret1");
        dialog.findViewById(R.id.btn_update_password).performClick();
        // The right old password closes the dialog once the reply arrives.
        AppHost.idleUntil(() -> !dialog.isShowing());

        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.user_more_contact_us).performClick();
        // Contact-us starts a chooser, and the mail intent inside its EXTRA_INTENT carries the
        // support address.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Support@helpdesk.example", mail.getData().getSchemeSpecificPart());
        home.findViewById(R.id.user_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SessionStore.getUser(home));
        assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logout also finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void passwordReplyAfterLeavingTheMoreTabShowsNothing() throws Exception {
        UserMainActivity home = home(1);
        BottomNavigationView tabs = home.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_more_user);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_password)).setText("wrong!");
        ((EditText) dialog.findViewById(R.id.new_password)).setText("newsecret");
        dialog.findViewById(R.id.btn_update_password).performClick();
        // The dialog is cancelled and the tab is left before the reply to the wrong password
        // arrives.
        dialog.cancel();
        tabs.setSelectedItemId(R.id.navigation_home_user);
        home.getSupportFragmentManager().executePendingTransactions();
        // Twenty idles with 50 ms sleeps give the reply time to land; it must show no toast.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse("password is invalid".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A customer signed in through the sign-in screen, with a stored state, on the home tab. */
    private UserMainActivity home(int state) throws Exception {
        // A fresh mobile makes a new customer on every call.
        String mobile = AppHost.newMobile();
        api.signUpCustomer("Gus", mobile, "secret1", null, "uid-" + mobile).execute();
        // state is 1-based: home(3) stores the third entry of the states list, converted to
        // Selectable through a Gson round trip.
        SessionStore.saveLocation(new Gson().fromJson(new Gson().toJson(api.getStates().execute().body().getStates().get(state - 1)),
                Selectable.class), org.robolectric.RuntimeEnvironment.getApplication());
        // The location is saved before sign-in, so the home screen starts with a stored state.
        return (UserMainActivity) AppHost.signIn(mobile, "secret1", false);
    }

    /** The customer's request in the business's state and category, offered on; answers the chat id. */
    private int offeredChat(String customer, String business, String title) throws Exception {
        // Reads the business's first state and category so the request lands in its pair; the new
        // request at index 0 gets the offer, and the chat id comes from the first active request.
        xyz.pelletec.app.response.FilterData profile = api.getBusinessProfile(business).execute().body();
        api.createCustomerRequest(customer, String.valueOf(profile.getStates().get(0).getId()),
                String.valueOf(profile.getCategories().get(0).getId()), title, "Details.", Collections.<String>emptyList()).execute();
        int request = api.getBusinessRequests(business).execute().body().getRequests().getNewRequests().get(0).getId();
        api.submitBusinessOffer(business, new InterestRequest(request, true)).execute();
        return api.getBusinessRequests(business).execute().body().getRequests().getActiveRequests().get(0).getChatId();
    }

    private static String bearer(Activity screen) {
        // Uses the user token stored at sign-in; a screen with no stored user makes this throw
        // NullPointerException.
        return "Bearer " + SessionStore.getUser(screen).getToken();
    }

    /** Hands the form a picked picture as the chooser would and waits for its upload. */
    private static void pickPicture(final CreateRequest form) throws Exception {
        choose(form, "picked.png");
        // The thumbnail appears at once, and the wait lasts until uploadedUrls holds one non-null
        // entry.
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.create_req_image_list)).getAdapter().getItemCount());
        AppHost.idleUntil(() -> ReflectionHelpers.<List<String>>getField(form, "uploadedUrls").size() == 1
                && ReflectionHelpers.<List<String>>getField(form, "uploadedUrls").get(0) != null);
    }

    /** Picks a picture of that name in the chooser the form opens. */
    private static void choose(CreateRequest form, String name) throws Exception {
        form.findViewById(R.id.create_req_add_img).performClick();
        // The add-image click starts an activity for result, and its intent is reused to address
        // the result.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        File picture = new File(form.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a few bytes so the file exists and is not empty.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Returns RESULT_OK with the file's URI as data, as a picker would.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
