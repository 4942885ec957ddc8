/*
 * Runs the business-side screens end to end against the local API. setUp signs up a customer, and
 * most tests then sign up and sign in a business for one state and one category through
 * business(). Requests from that customer in the same pair reach the business's lists. The tests
 * change server state directly through the API with offers, chat messages and closed requests,
 * then check that the screens pick it up after a tab click, a pause and resume, or a chat poll.
 * Several tests check that work arriving after a screen or tab is gone changes nothing: polling
 * stops after destroy, broadcast receivers are unregistered, and failed replies that arrive after
 * a tab is left are simply run through the looper.
 */
package xyz.pelletec.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import xyz.pelletec.app.activities.ActiveRequestDetailActivity;
import xyz.pelletec.app.activities.AddUpdateServiceCatagory;
import xyz.pelletec.app.activities.AddUpdateServiceLocation;
import xyz.pelletec.app.activities.BusinessChatActivity;
import xyz.pelletec.app.activities.BusinessMainActivity;
import xyz.pelletec.app.activities.BusinessOffer;
import xyz.pelletec.app.activities.BusinessRequestBy;
import xyz.pelletec.app.activities.SignInActivity;
import xyz.pelletec.app.adapters.MessageListAdapter;
import xyz.pelletec.app.model.BusinessRegisterRequest;
import xyz.pelletec.app.model.BusinessUpdateRequest;
import xyz.pelletec.app.model.Conversation;
import xyz.pelletec.app.model.InterestRequest;
import xyz.pelletec.app.network.ApiService;
import xyz.pelletec.app.prefs.SessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Business home, business messages, business more, and a business's own requests with their offers. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

    /**
     * Used for direct calls that bypass the screens, to put the server in the state a test needs.
     */
    ApiService api;
    /**
     * Bearer header of the customer created in setUp; the tests post their requests as this
     * customer.
     */
    String customer;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        api = AppHost.api();
        String mobile = AppHost.newMobile();
        // A fresh mobile makes a new customer each time; the token is read from the sign-up reply
        // body.
        customer = "Bearer " + api.signUpCustomer("Eve", mobile, "secret1", null, "uid-" + mobile).execute().body().getToken();
    }

    @After
    public void tearDown() {
        // Only the Firebase apps are cleared; the static server keeps running across tests in the
        // JVM.
        AppHost.stop();
    }

    @Test
    public void newRequestIsOfferedOnAndBecomesActiveWithDialAndChat() throws Exception {
        // The request below uses the same state 2 and category 3, so it lands in this business's
        // new-request list.
        BusinessMainActivity home = business(2, 3);
        request(customer, 2, 3, "Broken door");
        home.findViewById(R.id.btn_new_request).performClick();
        final RecyclerView fresh = home.findViewById(R.id.new_req_recycler);
        // Waits for exactly one row, so a second request already in this pair would make the wait
        // time out.
        AppHost.idleUntil(() -> fresh.getAdapter().getItemCount() == 1);
        // row() lays the list out first, so row 0's holder exists before its open area is clicked.
        AppHost.row(fresh, 0).findViewById(R.id.open_req_layout).performClick();
        Activity request = AppHost.next(home);
        assertEquals("Broken door", ((TextView) request.findViewById(R.id.business_request_by_title)).getText().toString());
        // The customer name shown is the one given at sign-up in setUp.
        assertEquals("Eve", ((TextView) request.findViewById(R.id.request_title)).getText().toString());
        request.findViewById(R.id.request_intrested).performClick();
        // The detail screen finishes only after the offer reply comes back, so the toast is
        // checked after this wait.
        AppHost.idleUntil(request::isFinishing);
        assertEquals("OFFER SENT", ShadowToast.getTextOfLatestToast());

        // After the offer, the same request appears under active requests once that tab loads.
        home.findViewById(R.id.btn_active_request).performClick();
        final RecyclerView active = home.findViewById(R.id.active_req_recycler);
        AppHost.idleUntil(() -> active.getAdapter().getItemCount() == 1);
        AppHost.row(active, 0).findViewById(R.id.active_req_call).performClick();
        // The dial button starts an intent whose data is a tel: URI made only of digits.
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().matches("tel:\\d+"));
        AppHost.row(active, 0).findViewById(R.id.active_req_item).performClick();
        // Tapping the row body opens the detail screen, which has its own dial and chat buttons
        // checked below.
        Activity detail = AppHost.next(home);
        assertEquals(ActiveRequestDetailActivity.class, detail.getClass());
        detail.findViewById(R.id.active_call).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivity().getData().toString().matches("tel:\\d+"));
        detail.findViewById(R.id.active_chat).performClick();
        assertEquals(BusinessChatActivity.class, AppHost.next(detail).getClass());
    }

    @Test
    public void activeRowShowsTheUnreadBadgeAgainWhenTheCustomerWrites() throws Exception {
        BusinessMainActivity home = business(4, 1);
        request(customer, 4, 1, "Gate hinge");
        // The offer is sent through the API, so the request is already active when the tab is
        // first opened.
        int requestId = api.getBusinessRequests(bearer(home)).execute().body().getRequests().getNewRequests().get(0).getId();
        api.submitBusinessOffer(bearer(home), new InterestRequest(requestId, true)).execute();
        home.findViewById(R.id.btn_active_request).performClick();
        final RecyclerView active = home.findViewById(R.id.active_req_recycler);
        AppHost.idleUntil(() -> active.getAdapter().getItemCount() == 1);
        // No messages have been written yet, so the unread badge is hidden.
        assertEquals(View.GONE, AppHost.row(active, 0).findViewById(R.id.active_req_unread_count).getVisibility());

        // The chat id is taken from the active request so the customer can write into that chat.
        int chat = api.getBusinessRequests(bearer(home)).execute().body().getRequests().getActiveRequests().get(0).getChatId();
        api.sendCustomerChatMessage(customer, chat, "Any news?").execute();
        // Pause then resume makes the home screen reload; the wait passes only once the refetched
        // row shows the badge with the text "1".
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppHost.idleUntil(() -> active.getAdapter().getItemCount() == 1
                && AppHost.row(active, 0).findViewById(R.id.active_req_unread_count).getVisibility() == View.VISIBLE
                && "1".equals(((TextView) AppHost.row(active, 0).findViewById(R.id.active_req_unread_count)).getText().toString()));
    }

    @Test
    public void chatListPagesOneAtATime() throws Exception {
        BusinessMainActivity home = business(2, 2);
        // Twenty-one requests and offers give 21 chats, and the list is expected to grow 10, then
        // 20, then 21.
        for (int i = 1; i <= 21; i++) {
            request(customer, 2, 2, "Job " + i);
        }
        for (xyz.pelletec.app.model.NewRequest request : api.getBusinessRequests(bearer(home)).execute().body().getRequests().getNewRequests()) {
            api.submitBusinessOffer(bearer(home), new InterestRequest(request.getId(), true)).execute();
        }
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_message);
        // Runs the fragment transaction for the messages tab before its RecyclerView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView chats = home.findViewById(R.id.message_list_recycler_view);
        AppHost.idleUntil(() -> chats.getAdapter().getItemCount() == 10);
        // Layout makes RecyclerView report a scroll, which asks for page 2; the extra event from
        // scrolled() arrives while that page is loading and must not move currentPage past 2.
        AppHost.row(chats, 0);
        scrolled(chats);
        // Reads the fragment's private currentPage by reflection, since nothing on screen shows
        // the page number.
        assertEquals(2, (int) ReflectionHelpers.getField(home.getSupportFragmentManager().findFragmentById(R.id.content), "currentPage"));
        AppHost.idleUntil(() -> chats.getAdapter().getItemCount() == 20);
        // Laying out again once 20 rows are in asks for the third page, which holds the last chat.
        AppHost.row(chats, 0);
        AppHost.idleUntil(() -> chats.getAdapter().getItemCount() == 21);
    }

    @Test
    public void rowsReboundWithUnreadMessagesShowTheBadge() throws Exception {
        // The business screen only provides a context; the adapter gets two conversations parsed
        // from JSON with unread counts 0 and 2.
        BusinessMainActivity home = business(1, 1);
        Gson gson = new Gson();
        RecyclerView parent = new RecyclerView(home);
        parent.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(home));
        MessageListAdapter chats = new MessageListAdapter(home, Arrays.asList(
                gson.fromJson("{\"id\":1,\"request_id\":1,\"title\":\"A\",\"unread_count\":0}", Conversation.class),
                gson.fromJson("{\"id\":2,\"request_id\":2,\"title\":\"B\",\"unread_count\":2}", Conversation.class)));
        // One holder is bound twice, so the second bind must show the badge again on a row whose
        // first bind hid it.
        RecyclerView.ViewHolder row = chats.onCreateViewHolder(parent, 0);
        chats.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.message_list_unread_count).getVisibility());
        chats.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.message_list_unread_count).getVisibility());
    }

    @Test
    public void businessChatPagesOneAtATimeAndStopsPollingWhenClosed() throws Exception {
        BusinessMainActivity home = business(3, 3);
        String business = bearer(home);
        request(customer, 3, 3, "Tile floor");
        int requestId = api.getBusinessRequests(business).execute().body().getRequests().getNewRequests().get(0).getId();
        api.submitBusinessOffer(business, new InterestRequest(requestId, true)).execute();
        int chat = api.getBusinessRequests(business).execute().body().getRequests().getActiveRequests().get(0).getChatId();
        // Twenty-five customer messages make pages of 10, 10 and 5.
        for (int i = 1; i <= 25; i++) {
            api.sendCustomerChatMessage(customer, chat, "message " + i).execute();
        }
        // The active request is written as JSON into the "stateModel" extra, the form the chat
        // screen reads.
        String activeRequest = new Gson().toJson(api.getBusinessRequests(business).execute().body().getRequests().getActiveRequests().get(0));
        ActivityController<BusinessChatActivity> controller = Robolectric.buildActivity(BusinessChatActivity.class,
                new Intent().putExtra("stateModel", activeRequest)).setup();
        final RecyclerView messages = controller.get().findViewById(R.id.business_chat_recycler);
        AppHost.idleUntil(() -> messages.getAdapter().getItemCount() == 10);
        // Same paging check as the chat list: layout plus one extra scroll event must leave
        // currentPage at 2.
        AppHost.row(messages, 0);
        scrolled(messages);
        assertEquals(2, (int) ReflectionHelpers.getField(controller.get(), "currentPage"));
        AppHost.idleUntil(() -> messages.getAdapter().getItemCount() == 20);
        AppHost.row(messages, 0);
        AppHost.idleUntil(() -> messages.getAdapter().getItemCount() == 25);

        // After destroy, a new message and 50 s of looper time (10 × 5 s) must not reach the
        // screen, so its adapter stays at 25.
        controller.pause().stop().destroy();
        api.sendCustomerChatMessage(customer, chat, "Still on?").execute();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Gives any reply on another thread time to post before the next idleFor.
            Thread.sleep(50);
        }
        assertEquals(25, messages.getAdapter().getItemCount());
    }

    @Test
    public void notInterestedDropsTheRequestAndTabsRefetch() throws Exception {
        BusinessMainActivity home = business(1, 2);
        request(customer, 1, 2, "Paint fence");
        home.findViewById(R.id.btn_new_request).performClick();
        final RecyclerView fresh = home.findViewById(R.id.new_req_recycler);
        AppHost.idleUntil(() -> fresh.getAdapter().getItemCount() == 1);
        // The new-request list is visible while its tab is selected.
        assertEquals(View.VISIBLE, fresh.getVisibility());
        AppHost.row(fresh, 0).findViewById(R.id.open_req_layout).performClick();
        Activity request = AppHost.next(home);
        request.findViewById(R.id.business_not_intrested).performClick();
        AppHost.idleUntil(request::isFinishing);
        // The detail screen finishes after the "not interested" reply, and then the toast is
        // checked.
        assertEquals("NOT INTERESTED", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.btn_closed_req).performClick();
        // Selecting the closed tab hides the new-request list.
        assertEquals(View.GONE, fresh.getVisibility());
        home.findViewById(R.id.btn_new_request).performClick();
        // There is no condition to wait for on an empty list, so the test sleeps 300 ms for the
        // reply, idles once and then expects 0 rows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fresh.getAdapter().getItemCount());

        // A second request gives one row again; the customer then closes it through the API.
        request(customer, 1, 2, "Paint gate");
        home.findViewById(R.id.btn_new_request).performClick();
        AppHost.idleUntil(() -> fresh.getAdapter().getItemCount() == 1);
        AppHost.row(fresh, 0);
        int gate = api.getBusinessRequests(bearer(home)).execute().body().getRequests().getNewRequests().get(0).getId();
        api.closeCustomerRequest(customer, gate).execute();
        // Resume makes the tab refetch, and the closed request must disappear from the list.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppHost.idleUntil(() -> {
            // Advances looper time 50 ms on each poll so delayed work runs; the check counts
            // laid-out children, not only the adapter's items.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return fresh.getChildCount() == 0;
        });
    }

    @Test
    public void chatListAndActiveRequestOpenTheSameChat() throws Exception {
        BusinessMainActivity home = business(5, 1);
        String business = bearer(home);
        request(customer, 5, 1, "Fix tap");
        int requestId = api.getBusinessRequests(business).execute().body().getRequests().getNewRequests().get(0).getId();
        api.submitBusinessOffer(business, new InterestRequest(requestId, true)).execute();
        // The chat id of the new active request, where the customer writes one message.
        int chat = api.getBusinessRequests(business).execute().body().getRequests().getActiveRequests().get(0).getChatId();
        api.sendCustomerChatMessage(customer, chat, "Are you free today?").execute();

        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_message);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView chats = home.findViewById(R.id.message_list_recycler_view);
        AppHost.idleUntil(() -> chats.getAdapter().getItemCount() == 1);
        View row = AppHost.row(chats, 0);
        // The customer's single message shows as an unread count of "1" on the chat row.
        assertEquals("1", ((TextView) row.findViewById(R.id.message_list_unread_count)).getText().toString());
        // Clears intents queued earlier so next() picks up the chat opened by this click.
        shadowOf(home).clearNextStartedActivities();
        row.findViewById(R.id.message_list_item).performClick();
        Activity fromList = AppHost.next(home);
        final RecyclerView messages = fromList.findViewById(R.id.business_chat_recycler);
        AppHost.idleUntil(() -> messages.getAdapter().getItemCount() == 1);

        ((EditText) fromList.findViewById(R.id.business_chat_text)).setText("Yes, at noon.");
        fromList.findViewById(R.id.business_chat_send).performClick();
        // The business's own message becomes the second item once the send reply arrives.
        AppHost.idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        api.sendCustomerChatMessage(customer, chat, "Great.").execute();
        // Five seconds of looper time let the chat's poll run and fetch the customer's reply as
        // the third item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppHost.idleUntil(() -> messages.getAdapter().getItemCount() == 3);
        fromList.findViewById(R.id.business_toolbar_chat_call).performClick();
        assertTrue(shadowOf(fromList).getNextStartedActivity().getData().toString().matches("tel:\\d+"));

        // A chat built from the active-request JSON must show the same three messages, so both
        // ways in open the same chat.
        String activeRequest = new com.google.gson.Gson().toJson(api.getBusinessRequests(business).execute().body().getRequests().getActiveRequests().get(0));
        Activity fromActive = Robolectric.buildActivity(BusinessChatActivity.class, new Intent().putExtra("stateModel", activeRequest)).setup().get();
        final RecyclerView same = fromActive.findViewById(R.id.business_chat_recycler);
        AppHost.idleUntil(() -> same.getAdapter().getItemCount() == 3);
    }

    @Test
    public void moreTabShowsAndEditsLocationsAndCategoriesThenLogsOut() throws Exception {
        // With state 1 and category 5, the more tab is expected to show "Lagos" and "Cleaning".
        BusinessMainActivity home = business(1, 5);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        // The null check is needed because the more tab's views exist only once its fragment is
        // attached.
        AppHost.idleUntil(() -> home.findViewById(R.id.business_more_location_names) != null
                && "Lagos".equals(((TextView) home.findViewById(R.id.business_more_location_names)).getText().toString()));
        assertEquals("Cleaning", ((TextView) home.findViewById(R.id.business_more_catagories_names)).getText().toString());

        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.change_service_location).performClick();
        // Takes the edit intent from the queue and starts it directly, keeping the extras the app
        // put on it.
        Intent edit = shadowOf(home).getNextStartedActivity();
        Activity locations = Robolectric.buildActivity(AddUpdateServiceLocation.class, edit).setup().get();
        final RecyclerView states = locations.findViewById(R.id.service_location_recyclerView);
        // Waits for all five states.
        AppHost.idleUntil(() -> states.getAdapter().getItemCount() == 5);
        // Selects the third state and unchecks the first, which was Lagos, so the saved profile
        // holds only "Kano".
        AppHost.row(states, 2).findViewById(R.id.update_catagory_location_item).performClick();
        AppHost.row(states, 0).findViewById(R.id.checked).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        locations.findViewById(R.id.location_update).performClick();
        AppHost.idleUntil(locations::isFinishing);
        assertEquals("Kano", api.getBusinessProfile(bearer(home)).execute().body().getStates().get(0).getName());
        assertEquals(1, api.getBusinessProfile(bearer(home)).execute().body().getStates().size());

        home.findViewById(R.id.change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_password)).setText("wrong!");
        ((EditText) dialog.findViewById(R.id.new_password)).setText("newsecret");
        dialog.findViewById(R.id.btn_update_password).performClick();
        // A wrong old password gives the server's error text as a toast.
        AppHost.idleUntil(() -> "current password is invalid".equals(ShadowToast.getTextOfLatestToast()));

        home.findViewById(R.id.business_logout).performClick();
        // Confirms logout; the idle lets the handler clear the stored business and start the
        // sign-in screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SessionStore.getBusiness(home));
        assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uncheckedCategoryStaysUncheckedWhenTheListIsFilteredAndEditScreensStopListening() throws Exception {
        BusinessMainActivity home = business(1, 5);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        AppHost.idleUntil(() -> home.findViewById(R.id.business_more_catagories_names) != null
                && "Cleaning".equals(((TextView) home.findViewById(R.id.business_more_catagories_names)).getText().toString()));
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.change_service_catagories).performClick();
        // Kept as a controller so the screen can be destroyed later for the receiver check.
        ActivityController<AddUpdateServiceCatagory> controller = Robolectric.buildActivity(AddUpdateServiceCatagory.class,
                shadowOf(home).getNextStartedActivity()).setup();
        AddUpdateServiceCatagory categories = controller.get();
        final RecyclerView list = categories.findViewById(R.id.service_catagory_recyclerView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // After these two clicks and the filter round trip below, the saved categories must be
        // exactly one, "Plumbing".
        AppHost.row(list, 4).findViewById(R.id.update_catagory_location_item).performClick();
        AppHost.row(list, 0).findViewById(R.id.update_catagory_location_item).performClick();
        ((EditText) categories.findViewById(R.id.title)).setText("c");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((AnimCheckBox) AppHost.row(list, 1).findViewById(R.id.checked)).isChecked());
        ((EditText) categories.findViewById(R.id.title)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        categories.findViewById(R.id.catagory_update).performClick();
        AppHost.idleUntil(categories::isFinishing);
        java.util.List<xyz.pelletec.app.model.Choice> saved = api.getBusinessProfile(bearer(home)).execute().body().getCategories();
        assertEquals(1, saved.size());
        assertEquals("Plumbing", saved.get(0).getName());

        // A location screen with no intent, built only to check that its receivers register and
        // then unregister.
        ActivityController<AddUpdateServiceLocation> locations = Robolectric.buildActivity(AddUpdateServiceLocation.class).setup();
        // Reads LocalBroadcastManager's private receiver map; the same map is checked again after
        // both screens are destroyed.
        java.util.Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(home), "mReceivers");
        assertTrue(receivers.containsKey(locations.get().addReceiver));
        controller.pause().stop().destroy();
        locations.pause().stop().destroy();
        // None of the four add and remove receivers of either screen may stay registered after
        // destroy.
        for (BroadcastReceiver receiver : Arrays.asList(categories.addReceiver, categories.removeReceiver,
                locations.get().addReceiver, locations.get().removeReceiver)) {
            assertFalse(receivers.containsKey(receiver));
        }
    }

    @Test
    public void repliesReachingTabsTheUserLeftShowNothing() throws Exception {
        // Stores a business session whose token the server does not accept, so every tab's call
        // fails.
        SessionStore.saveBusiness(new BusinessUpdateRequest("no-longer-valid", 2, "Bo", "Bo Pipes", "5550002", null), RuntimeEnvironment.getApplication());
        BusinessMainActivity home = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
        BottomNavigationView tabs = home.findViewById(R.id.navigation);
        // executePendingTransactions after each selection swaps the fragments at once, leaving
        // earlier tabs' calls outstanding after their fragment is gone.
        for (int tab : new int[]{R.id.navigation_message, R.id.navigation_more, R.id.navigation_home}) {
            tabs.setSelectedItemId(tab);
            home.getSupportFragmentManager().executePendingTransactions();
        }
        // Waits for at least one failure toast; the loop then runs the remaining replies, and the
        // test passes if none of them throws.
        AppHost.idleUntil(() -> "some error occurred".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void ownRequestsTabShowsOffersFromOtherBusinesses() throws Exception {
        BusinessMainActivity home = business(3, 4);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_create_request);
        // The empty view is visible because this business has made no request of its own yet.
        AppHost.idleUntil(() -> home.findViewById(R.id.business_create_req_empty_content) != null
                && home.findViewById(R.id.business_create_req_empty_content).getVisibility() == View.VISIBLE);

        // The business posts a request in its own pair, and a second business in the same pair
        // offers on it.
        request(bearer(home), 3, 4, "Need an electrician");
        String other = AppHost.businessBearer(3, 4);
        int requestId = api.getBusinessRequests(other).execute().body().getRequests().getNewRequests().get(0).getId();
        api.submitBusinessOffer(other, new InterestRequest(requestId, true)).execute();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_create_request);
        // Moving to home and back makes the own-requests tab fetch again and show the request.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView open = home.findViewById(R.id.open_req_recycler_business);
        AppHost.idleUntil(() -> open.getAdapter().getItemCount() == 1);
        shadowOf(home).clearNextStartedActivities();
        AppHost.row(open, 0).findViewById(R.id.open_req_layout).performClick();
        // Opening the request shows the offer screen with the other business's single offer.
        Activity offers = AppHost.next(home);
        assertEquals(BusinessOffer.class, offers.getClass());
        final RecyclerView list = offers.findViewById(R.id.offers_recycler_view);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    /** A business serving one state and one category, signed in through the sign-in screen. */
    private BusinessMainActivity business(int state, int category) throws Exception {
        String mobile = AppHost.newMobile();
        // The sign-up reply is not checked; signing in through the screen stores the business
        // session that bearer() reads.
        api.signUpBusiness(new BusinessRegisterRequest("Fay", "Fay Fixes", mobile, "secret2", null, "uid-" + mobile,
                Collections.singletonList(state), Arrays.asList(category))).execute();
        return (BusinessMainActivity) AppHost.signIn(mobile, "secret2", true);
    }

    private void request(String owner, int state, int category, String title) throws Exception {
        // State and category ids are sent as strings with an empty image list, and the reply is
        // ignored.
        api.createCustomerRequest(owner, String.valueOf(state), String.valueOf(category), title, "Details.",
                Collections.<String>emptyList()).execute();
    }

    /** Another scroll event on the list, as a fling delivers several. */
    private static void scrolled(RecyclerView list) {
        // Calls RecyclerView's non-public dispatchOnScrolled with dx and dy of 0, which runs the
        // scroll listeners without moving the list.
        ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrolled",
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(int.class, 0));
    }

    private static String bearer(Activity screen) {
        // Uses the token stored at sign-in; a screen with no stored business makes this throw
        // NullPointerException.
        return "Bearer " + SessionStore.getBusiness(screen).getToken();
    }
}
