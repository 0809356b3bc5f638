package com.lanmetra.thechurchapp.handlers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactRootView;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.thechurchapp.auth.Session;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ApplicationInstance;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The side menu's "chat" handler opens ChatActivity, whose React root view starts the app "Chat" with the
 * props built from the instance; back, permissions and auth events go through React Native as the code says.
 */
public class ChatActivityTest extends AppTest {
    @Test
    public void chatStartsWithItsPropsAndTalksThroughTheReactHost() {
        MainActivity main = AppHost.startApp();
        // signed in with the web provider, as its token exchange leaves it
        AuthProvider web = ApplicationInstance.getCurrentInstance().getAuthManager().getCurrentProvider();
        Session token = new Session();
        token.accessToken = "chat-token";
        token.tokenType = "Bearer";
        web.applySession(token);

        ChatActivity chat = openChat(main);
        ReactRootView root = chat.findViewById(R.id.react_container);
        assertEquals("Chat", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals("YOUR_APP_KEY", props.getString("appKey"));
        assertEquals("Bearer chat-token", props.getString("accessToken"));
        assertEquals("#1565C0", props.getString("brandColor"));
        assertEquals(server.baseUrl() + "/chat", props.getString("environment"));
        assertEquals("channels", props.getBundle("moduleCommand").getString("screen"));
        assertEquals(View.GONE, chat.findViewById(R.id.main_toolbar).getVisibility());

        // a login's end reaches the chat's native module, which tells JavaScript
        web.notifyFinished(true);
        AppHost.waitUntil(() -> jsCalls().contains("RCTDeviceEventEmitter.emit [authChanged, true]"));

        // a permission the React app asks for is answered to its listener
        List<Integer> answered = new ArrayList<>();
        String[] camera = {Manifest.permission.CAMERA};
        chat.requestPermissions(camera, 5, (code, permissions, results) -> answered.add(code * 10 + results[0]));
        assertEquals(5, shadowOf(chat).getLastRequestedPermission().requestCode);
        chat.onRequestPermissionsResult(5, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList(50), answered);

        // back goes to the React host, which hands it to the activity's default back handling
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void guestChatHasNoAccessTokenAndOnlyAFinishedAuthReachesJavaScript() {
        MainActivity main = AppHost.startApp();
        ChatActivity chat = openChat(main);
        Bundle props = ((ReactRootView) chat.findViewById(R.id.react_container)).getAppProperties();
        assertFalse(props.containsKey("accessToken"));
        assertEquals("YOUR_APP_KEY", props.getString("appKey"));

        // the sub-app SAMPLEJSON names no login provider: its chat opens without a token too
        ((NavigationHandler) FeedHandler.CreateHandler("[{\"handler\":\"app\",\"appKey\":\"SAMPLEJSON\"}]")).navigate(main);
        MainActivity sample = (MainActivity) AppHost.startNext(main);
        AppHost.waitUntil(() -> AppHost.tabTitles(sample).equals(Arrays.asList("Welcome", "Updates")));
        Bundle sampleProps = ((ReactRootView) openChat(sample).findViewById(R.id.react_container)).getAppProperties();
        assertEquals("SAMPLEJSON", sampleProps.getString("appKey"));
        assertFalse(sampleProps.containsKey("accessToken"));

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.sendBroadcast(new Intent("authProviderEvent").putExtra("eventType", AuthProvider.EventType.LOADING));
        AppHost.waitUntil(() -> true);
        assertTrue(jsCalls().isEmpty());
        broadcasts.sendBroadcast(new Intent("authProviderEvent").putExtra("eventType", AuthProvider.EventType.FINISHED));
        AppHost.waitUntil(() -> jsCalls().equals(Collections.singletonList("RCTDeviceEventEmitter.emit [authChanged, false]")));
    }

    /** Taps the side menu's "Chat" row (served in feeds/menu/app_menu.json); the drawer closes, then it opens. */
    private static ChatActivity openChat(MainActivity main) {
        ShadowLog.clear();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        ListView menu = main.findViewById(R.id.drawer_list);
        AppHost.waitUntil(() -> chatRow(menu) >= 0);
        drawer.openDrawer(GravityCompat.START, false);
        AppHost.waitUntil(() -> true);
        menu.performItemClick(null, chatRow(menu), 0);
        drawer.closeDrawer(GravityCompat.START, false); // the close animation, which needs drawing, ends
        AppHost.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return (ChatActivity) AppHost.startNext(main);
    }

    private static int chatRow(ListView menu) {
        for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
            if ("Chat".equals(String.valueOf(menu.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    private static List<String> jsCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) calls.add(item.msg);
        return calls;
    }
}
