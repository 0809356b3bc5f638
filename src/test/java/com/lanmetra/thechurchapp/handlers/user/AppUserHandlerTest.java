/*
 * Drives the appUser handler through the app's own screens. It opens the members area from the
 * account screen and lets a pushed retryAuthAction exchange its code for a token. It then changes
 * the password and signs out. UserScreens and AppHost tap rows, start the next activity and wait
 * on background work, and the server's recorded requests show what was sent. The steps must run in
 * this order, since each uses the screens and session the one before it left.
 */
package com.lanmetra.thechurchapp.handlers.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.UserScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class AppUserHandlerTest extends AppTest {
    /**
     * A retryAuthAction (tapped in a push after the user left the login) exchanges its code and replays
     * the protected screen last opened; a password change shows the server's answer; logOut clears the session.
     */
    @Test
    public void userCommands() throws Exception {
        // Opening the members area from the account screen makes it the last protected screen,
        // which the retry later replays.
        Activity account = UserScreens.tapRow(AppHost.startApp(), "Your account");
        UserScreens.tap(account, "Members area");
        // The members screen is started, then paused and stopped, so the app sits in the
        // background as it would after the user left the login.
        ActivityController<Activity> members = UserScreens.startNext(account);
        AppHost.waitUntil(() -> shadowOf(account).getNextStartedActivity() != null);
        members.pause().stop();

        Map<String, String> data = new HashMap<>();
        data.put("body", "Tap to finish signing in");
        // The actions JSON holds one entry routed to the appUser handler; its code is what the
        // token request must carry, as the assert below checks.
        data.put("actions", "[{\"handler\":\"appUser\",\"command\":\"retryAuthAction\",\"code\":\"retry-code-member\",\"authProviderId\":\"web\"}]");
        // Sending the notification's content intent acts as the user's tap on the push.
        UserScreens.push(data).contentIntent.send();
        AppHost.waitUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        // Two hops from the account screen reach home, and home in turn starts the replayed
        // screen.
        Activity home = UserScreens.next(UserScreens.next(account));
        AppHost.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity replayed = UserScreens.next(home);
        // Finding the Members news view shows the replay landed on the members screen.
        UserScreens.view(replayed, "Members news");
        assertEquals("code=retry-code-member", UserScreens.requests("POST", "/auth/token").get(0).bodyText());

        Activity form = UserScreens.tapRow(replayed, "Change password");
        // The server rejects a wrong current password; its message shows as a toast and the form
        // stays open for another try.
        save(form, "wrong", "newsecret");
        AppHost.waitUntil(() -> "The current password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        save(form, "letmein", "newsecret");
        AppHost.waitUntil(form::isFinishing);
        assertEquals(form.getString(R.string.toast_password_change_success), ShadowToast.getTextOfLatestToast());
        // Two PUTs to /account, one for each save, show the rejected try did reach the server.
        assertEquals(2, UserScreens.requests("PUT", "/account").size());

        UserScreens.tap(replayed, "Sign out");
        assertEquals(form.getString(R.string.logged_out), ShadowToast.getTextOfLatestToast());
        // Signing out must clear both the web provider's stored value and the sap_token
        // preference.
        assertNull(TheChurchApp.getAppPreferences().getString("AuthProvider_web", null));
        assertNull(TheChurchApp.getAppPreferences().getString("sap_token", null));
    }

    /** Types into the form's two fields, which the screen shows (not its error page), and taps save. */
    private static void save(Activity form, String current, String next) {
        // editText0 takes the current password and editText1 the new one.
        EditText field = form.findViewById(R.id.editText0);
        assertTrue(field.isShown());
        field.setText(current);
        ((EditText) form.findViewById(R.id.editText1)).setText(next);
        form.findViewById(R.id.button).performClick();
    }
}
