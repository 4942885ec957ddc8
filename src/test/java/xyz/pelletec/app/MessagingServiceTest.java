/*
 * Feeds built push messages and a new token to the messaging service under Robolectric, then reads
 * back what it logged under the MyFirebaseMsgService tag. The logged helper turns the shadow log
 * into a list of message strings in log order, which the tests index into or search.
 */
package xyz.pelletec.app;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.services.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    /**
     * Created anew before each test, right after the host starts.
     */
    MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void logsSenderDataAndNotificationBody() {
        // The from entry becomes the sender, and the gcm.n entries mark and carry the
        // notification. Only request_id is left in the data payload, as the three log lines in
        // order show.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.example")
                .addData("from", "sender@fcm.example")
                .addData("request_id", "7")
                .addData("gcm.n.e", "1")
                .addData("gcm.n.body", "You have a new offer")
                .build());
        List<String> logged = logged();
        assertEquals("From: sender@fcm.example", logged.get(0));
        assertEquals("Message data payload: {request_id=7}", logged.get(1));
        assertEquals("Message Notification Body: You have a new offer", logged.get(2));
    }

    @Test
    public void dataAndNotificationAreLoggedOnlyWhenPresent() {
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.example").build());
        // A message with no data and no notification logs a single line, so the payload and body
        // lines are written only when those parts are present.
        assertEquals(1, logged().size());
        service.onNewToken("new-token");
        assertTrue(logged().contains("Refreshed token received"));
    }

    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMsgService")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
