package com.lanmetra.thechurchapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppReset;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.UserScreens;
import com.lanmetra.thechurchapp.auth.AuthActivity;
import com.lanmetra.thechurchapp.auth.AuthLoginHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ServiceLocator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import stubserver.ContentServer;

/** The upload queue: kept across a restart, sent by the app's transmit task, held back for a login. */
public class AsyncDataUploaderTest extends AppTest {
    @Test
    public void queuedUploadSurvivesRestartAndIsSentByTransmitTask() {
        AsyncDataUploader.QueuedUpload item = upload("POST", "/metrics", "{\"type\":\"queued\"}");
        AsyncDataUploader.getInstance().queueItem(item);

        // a restart: a fresh uploader has only the saved queue; the task TheChurchApp posted at start runs after 30 s
        AppReset.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        AppHost.waitUntil(() -> true);
        assertEquals(0, UserScreens.requests("POST", "/metrics").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitUntil(() -> UserScreens.requests("POST", "/metrics").size() == 1 && "{}".equals(savedQueue()));
        assertEquals("{\"type\":\"queued\"}", ContentServer.requests().get(0).bodyText());
    }

    @Test
    public void uploadRefusedForLoginWaitsForTheAuthEvent() {
        AppHost.startApp();
        AsyncDataUploader.QueuedUpload item = upload("PUT", "/account", "{\"sapid\":\"app_user_email\",\"value\":\"\\\"new@example.org\\\"\"}");
        item.authProviderId = "web";
        item.immediate = true;
        AsyncDataUploader.getInstance().queueItem(item);

        // 401 with sap_login_provider_ids: the login picker offers those providers, the item waits (and is saved)
        AppHost.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && AsyncDataUploader.getInstance().getQueue().contains(item));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), login.getComponent().getClassName());
        AuthLoginHandler handler = login.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
        assertEquals(Arrays.asList("web", "facebook", "google"), handler.authProviderIds);
        assertTrue(savedQueue().contains(item.queueId));

        // the provider reports the login finished: the item is sent again
        ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().getProvider("web").notifyFinished(true);
        AppHost.waitUntil(() -> UserScreens.requests("PUT", "/account").size() >= 2);
    }

    private AsyncDataUploader.QueuedUpload upload(String method, String path, String body) {
        AsyncDataUploader.QueuedUpload item = new AsyncDataUploader.QueuedUpload();
        item.method = method;
        item.url = server.baseUrl() + path;
        item.body = body;
        return item;
    }

    private static String savedQueue() {
        return TheChurchApp.getNoBackupPreferences().getString("asyncDataUploaderQueue", null);
    }
}
