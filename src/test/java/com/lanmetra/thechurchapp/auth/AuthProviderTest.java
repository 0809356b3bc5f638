/*
 * Drives sign-in to the members area through the app's own screens, with the stub content server
 * playing the church backend. Opening the members area makes the feed answer 401, which starts the
 * provider picker. Each test picks a provider and ends its login, either by replaying the
 * WebView's traffic by hand or by handing back a built Facebook result. It then checks the
 * requests the server recorded and the sessions kept in the app preferences. openMembersArea must
 * run first in each test, since it starts the app and sets the account screen that a later step
 * reopens.
 */
package com.lanmetra.thechurchapp.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.UserScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.ContentServer;

public class AuthProviderTest extends AppTest {
    /**
     * The "Your account" screen, set by openMembersArea so that a test can open the members area
     * again without restarting the app.
     */
    private Activity account;

    /** A 401 feed opens the provider picker; the web login's session opens the feed with its headers. */
    @Test
    public void protectedFeedLoadsAfterWebLogin() throws Exception {
        Activity members = openMembersArea();
        Activity picker = UserScreens.next(members);
        List<String> buttons = UserScreens.texts(picker);
        assertTrue(buttons.toString(), buttons.containsAll(Arrays.asList(
                "Sign in with your church account", "Sign in with Facebook", "Sign in with Google")));

        UserScreens.view(picker, "Sign in with your church account").performClick();
        // The picker's click only records the start, so AuthActivity is built here from the intent
        // it delivered; it is not resumed yet, so the URL it loaded while being created can be
        // read first.
        ActivityController<AuthActivity> login = Robolectric.buildActivity(AuthActivity.class, UserScreens.delivered(picker))
                .create().start().postCreate(null);
        Activity web = login.get();
        WebView webView = UserScreens.find(web.getWindow().getDecorView(), WebView.class);
        // Taken from the shadow, since the test never renders the page; it must be the stub
        // server's login path.
        String loginUrl = shadowOf(webView).getLastLoadedUrl();
        assertEquals(ContentServer.current().baseUrl() + "/auth/login", loginUrl);
        login.resume().visible();
        // Returns the URL the login form redirects to, which is the page that ends the login.
        String doneUrl = signInAsWebViewWould(webView, loginUrl, "member@example.org", "letmein");
        // Reporting that page as finished to the app's client is what ends the login; the HTTP
        // exchange above never reaches the app on its own.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, doneUrl);

        // Finding the feed's title on the members screen shows the feed was loaded again after the
        // login.
        UserScreens.view(members, "Members news");
        assertTrue(web.isFinishing() && picker.isFinishing());
        ContentServer.Request feed = UserScreens.last("GET", "/members/feed.json");
        // The empty default makes the contains checks below fail, rather than throw, when no
        // session was stored.
        String session = TheChurchApp.getAppPreferences().getString("AuthProvider_web", "");
        assertTrue(feed.header("Authorization"), feed.header("Authorization").startsWith("Bearer access-"));
        // The stored session must hold the exact header values that were sent, so the feed's
        // headers come from that session.
        assertTrue(session, session.contains(feed.header("Authorization")) && session.contains(feed.header("sap_token")));
    }

    /** A Facebook login's access token is exchanged at token_url; the session it brings opens the feed. */
    @Test
    public void facebookTokenIsExchangedForTheSession() throws Exception {
        Activity members = openMembersArea();
        Activity picker = UserScreens.next(members);
        UserScreens.view(picker, "Sign in with Facebook").performClick();
        answerFacebookLogin(picker, "fb-access-member");

        UserScreens.view(members, "Members news");
        // The Facebook token goes to token_url as a form body, and get(0) is the first and only
        // exchange in this test.
        assertEquals("access_token=fb-access-member", UserScreens.requests("POST", "/auth/token").get(0).bodyText());
        assertTrue(UserScreens.last("GET", "/members/feed.json").header("Authorization").startsWith("Bearer access-"));
    }

    /**
     * Expired credentials and failure answers of token_url: a session the server no longer knows (401 with
     * error="invalid_token") is cleared; the stored sap_token it then exchanges silently is refused (401) and the
     * next 401 asks for a login; an unknown Facebook token (400), or a token_url that cannot be reached, ends the
     * login as failed with no session stored, so that the next login can start.
     */
    @Test
    public void expiredSessionAndTokenExchangeFailures() throws Exception {
        // commit writes synchronously, so the seeded session and sap_token are in place before the
        // app starts and reads them.
        TheChurchApp.getAppPreferences().edit().putString("sap_token", "sap-expired")
                .putString("AuthProvider_web", "{\"Authorization\":\"Bearer access-expired\",\"sap_token\":\"sap-expired\"}").commit();
        Activity members = openMembersArea();
        // The first feed request still carries the stored, expired session.
        assertEquals("Bearer access-expired", UserScreens.requests("GET", "/members/feed.json").get(0).header("Authorization"));
        // After the 401 with error="invalid_token", the stored sap_token is exchanged without any
        // screen.
        assertEquals("sap_token=sap-expired", UserScreens.requests("POST", "/auth/token").get(0).bodyText());
        // The server refuses that exchange, so the web session stays cleared, and the next 401
        // opens the picker below.
        assertNull(TheChurchApp.getAppPreferences().getString("AuthProvider_web", null));
        Activity picker = UserScreens.next(members);
        UserScreens.view(picker, "Sign in with Facebook").performClick();
        answerFacebookLogin(picker, "fb-unknown");
        // The failed exchange ends asynchronously; authInProgress must be false again, or the
        // second login below could not start.
        AppHost.waitUntil(() -> picker.isFinishing() && !AuthProvider.authInProgress);
        assertEquals("access_token=fb-unknown", UserScreens.last("POST", "/auth/token").bodyText());
        UserScreens.view(members, members.getString(R.string.error_default_title));
        assertNull(TheChurchApp.getAppPreferences().getString("AuthProvider_facebook", null));

        // Reopens the members area from the kept account screen, in the same app run.
        Activity again = UserScreens.tapRow(account, "Members area");
        AppHost.waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        Activity secondPicker = UserScreens.next(again);
        UserScreens.view(secondPicker, "Sign in with Facebook").performClick();
        // With the server stopped, the token exchange cannot connect, which is the second failure
        // case.
        AppHost.stopServer();
        answerFacebookLogin(secondPicker, "fb-access-member");
        AppHost.waitUntil(() -> secondPicker.isFinishing() && !AuthProvider.authInProgress);
        UserScreens.view(again, again.getString(R.string.error_default_title));
        assertNull(TheChurchApp.getAppPreferences().getString("AuthProvider_facebook", null));
    }

    /** What the Facebook login screen hands back to the activity that started it when the user signs in. */
    private static void answerFacebookLogin(Activity from, String token) throws Exception {
        // Takes the start of FacebookActivity that the click made, with the intent the result must
        // answer.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Also drops the same start from the plain list of started activities, so that later
        // checks for a next start do not see it.
        shadowOf(from).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The login request the SDK packed into the intent; a result built from it matches the
        // login the SDK is waiting for.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "member", Arrays.asList("public_profile", "email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // The factory for a token result is not public, so it is reached through reflection on the
        // SDK's nested result class.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken));
        // Delivers RESULT_OK with that result to the starting activity, as FacebookActivity would
        // on return.
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private Activity openMembersArea() {
        // The SDK's start-up provider, which the platform runs when the app starts
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // The account screen is kept in the field before moving on to the members area.
        account = UserScreens.tapRow(AppHost.startApp(), "Your account");
        Activity members = UserScreens.tapRow(account, "Members area");
        // The 401 and the picker start happen asynchronously, so this waits for a started activity
        // rather than checking once.
        AppHost.waitUntil(() -> shadowOf(members).peekNextStartedActivity() != null);
        return members;
    }

    /**
     * What the WebView does with the login page: answers its HTTP Basic challenge through the client, posts the
     * form and follows the answer to the page that ends the login, whose URL it returns.
     */
    private static String signInAsWebViewWould(WebView webView, String loginUrl, String email, String password) throws Exception {
        // Without credentials the login page answers 401, which is the HTTP Basic challenge the
        // WebView would meet.
        assertEquals(401, connect(loginUrl, null, null).getResponseCode());
        String[] credentials = new String[2];
        // The app's own client answers the challenge; the handler only records what it passes to
        // proceed.
        shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
            @Override
            public void proceed(String user, String pass) {
                credentials[0] = user;
                credentials[1] = pass;
            }
        }, "localhost", "Sample Church preview");
        // The Basic header is the base64 of "user:password" in UTF-8, as the WebView would send
        // it.
        String basic = "Basic " + Base64.getEncoder().encodeToString((credentials[0] + ":" + credentials[1]).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connect(loginUrl, basic, null).getResponseCode());
        // The form values are not URL-encoded, so they must not contain characters such as "&",
        // "=" or "%".
        HttpURLConnection post = connect(loginUrl, basic, "email=" + email + "&password=" + password);
        // Redirects are not followed, so the 302 and its Location header stay visible here.
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    private static HttpURLConnection connect(String url, String authorization, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Without this, HttpURLConnection would follow the 302 itself, and the login's end page
        // would be lost.
        connection.setInstanceFollowRedirects(false);
        if (authorization != null) connection.setRequestProperty("Authorization", authorization);
        if (form != null) {
            // setDoOutput turns the request into a POST, and the body is written before any
            // response is read.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }
}
