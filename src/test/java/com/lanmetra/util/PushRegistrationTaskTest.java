/*
 * Drives the app's push path end to end against the stub content server. The app starts and its
 * own registration fails, then a token is handed straight to PushTokenSuccessListener, and the
 * test checks the JSON that is POSTed to /push/token. A data message built as a map goes through
 * UserScreens.push. The test then checks the resulting Notification's title and text, the activity
 * its content intent opens, and the metric POSTs sent to the message's metrics_url. The helpers
 * read the PushUtil log tag, fake a Firebase InstanceIdResult and collect the bodies of /metrics
 * requests.
 */
package com.lanmetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;

import com.google.firebase.iid.InstanceIdResult;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.UserScreens;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ContentServer;

public class PushRegistrationTaskTest extends AppTest {
    /**
     * The start asks Firebase for the device token, which goes to push_token_url; a push message shows a
     * notification whose tap opens the message's handler; the displayed and opened metrics are uploaded.
     */
    @Test
    public void pushTokenAndNotification() throws Exception {
        MainActivity main = AppHost.startApp();
        // Waiting for this PushUtil log line makes sure the app's own registration attempt has
        // failed before a token is injected by hand.
        AppHost.waitUntil(() -> logged("Unable to register for push notifications"));
        // No Firebase project answers here: the token comes to the app's listener as Firebase hands it over.
        new PushTokenSuccessListener(new PushRegistrationTask(ApplicationInstance.getCurrentInstance())).onSuccess(token("device-token-1"));
        // The token POST is sent asynchronously, so the test polls the recorded requests before
        // reading the body; the body pairs the token with the app key and the platform.
        AppHost.waitUntil(() -> UserScreens.last("POST", "/push/token") != null);
        assertEquals("{\"token\":\"device-token-1\",\"appkey\":\"YOUR_APP_KEY\",\"platform\":\"android\"}", UserScreens.last("POST", "/push/token").bodyText());

        // Both metrics_url and the action url point at the stub server, so the feed the tap opens
        // and the metric requests are served and recorded there.
        String server = ContentServer.current().baseUrl();
        Map<String, String> data = new HashMap<>();
        data.put("id", "msg-42");
        data.put("title", "Choir practice");
        data.put("body", "Moved to 7 pm tonight");
        data.put("subtype", "announcement");
        data.put("metrics_url", server + "/metrics");
        // actions is a JSON array held as a string inside the data map; its entry's handler and
        // url decide what a tap on the notification opens, here the inboxDetail screen fed by
        // msg1.json.
        data.put("actions", "[{\"handler\":\"inboxDetail\",\"url\":\"" + server + "/inbox/messages/msg1.json\"}]");
        Notification notification = UserScreens.push(data);
        assertEquals("Choir practice", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Moved to 7 pm tonight", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent stands in for the user's tap; the activity it starts is read
        // from Robolectric's shadow of main.
        notification.contentIntent.send();
        AppHost.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity message = UserScreens.next(main);
        UserScreens.view(message, "Welcome to the inbox");
        // %s is filled with opened or displayed, so the two expected bodies differ only in action;
        // subtype and id come from the pushed data.
        String metric = "{\"type\":\"notification_event\",\"subtype\":\"announcement\",\"action\":\"%s\",\"id\":\"msg-42\"}";
        // The test waits for opened because it follows the tap; displayed is then checked without
        // waiting, and the message argument lists every metric body if it is missing.
        AppHost.waitUntil(() -> metrics().contains(String.format(metric, "opened")));
        assertTrue(metrics().toString(), metrics().contains(String.format(metric, "displayed")));
    }

    /** A title in brackets is text, not JSON: the notification shows it as it came. */
    @Test
    public void bracketedTitleIsShownAsText() {
        AppHost.startApp();
        Map<String, String> data = new HashMap<>();
        // Only a title and a body are pushed, with no id, metrics_url or actions, and a
        // notification is still built from them.
        data.put("title", "[Urgent]");
        data.put("body", "Choir practice moved");
        Notification notification = UserScreens.push(data);
        assertEquals("[Urgent]", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private static boolean logged(String text) {
        // Only log entries under the PushUtil tag count, and a substring match is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushUtil")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Anonymous InstanceIdResult that returns the given token and a constant id, in the form that
     * Firebase's success callback receives.
     */
    private static InstanceIdResult token(String token) {
        return new InstanceIdResult() {
            @Override
            public String getId() {
                return "instance-1";
            }

            @Override
            public String getToken() {
                return token;
            }
        };
    }

    /**
     * Rebuilt on every call from the server's recorded POSTs to /metrics, so the waitUntil lambda
     * sees requests that arrive later.
     */
    private static List<String> metrics() {
        List<String> bodies = new ArrayList<>();
        for (ContentServer.Request request : UserScreens.requests("POST", "/metrics")) bodies.add(request.bodyText());
        return bodies;
    }
}
