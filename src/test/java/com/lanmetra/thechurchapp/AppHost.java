package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ContentServer;

/**
 * Runs the app as its start does: the stand-in content server on this machine, the setup URL setting pointed at
 * it, then the launcher SplashActivity and the activity it starts, in Robolectric.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the app's process afresh (AppReset), the content server on a free port, and points the setup URL at it. */
    public static ContentServer startServer() throws Exception {
        AppReset.reset();
        ContentServer server = ContentServer.start(0);
        ContentServer.clearRequests();
        System.setProperty("setup.url", server.baseUrl() + "/v2/setup/{{app_key}}");
        return server;
    }

    public static void stopServer() {
        ContentServer.stop();
    }

    /** Launches SplashActivity, follows it to MainActivity and waits until the tabs show. */
    public static MainActivity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = (MainActivity) startNext(splash);
        waitUntil(() -> tabTitles(main).size() > 0);
        return main;
    }

    /** Creates, starts and resumes the activity that the given one asked for last. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("no activity was started by " + from);
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (the app's callbacks arrive there from its worker threads) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                if (System.currentTimeMillis() > end) fail("condition not met in time");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static List<String> tabTitles(Activity main) {
        List<String> titles = new ArrayList<>();
        BottomNavigationView bar = main.findViewById(R.id.bottom_tabbar);
        if (bar != null) {
            for (int i = 0; i < bar.getMenu().size(); i++) titles.add(String.valueOf(bar.getMenu().getItem(i).getTitle()));
        }
        return titles;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** The shown TextView with exactly that text under a view, or null. */
    public static TextView find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the one that shows the text (the view itself or a parent). */
    public static void click(View shown, String text) {
        View view = shown;
        while (!view.hasOnClickListeners()) {
            if (!(view.getParent() instanceof View)) fail("nothing clickable holds " + text);
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown row (a view tagged with its TableRow) of that title, or null. */
    public static View row(View view, String title) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view.getTag() instanceof TableRow && title.equals(((TableRow) view.getTag()).getName())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** POSTs the body to the URL as a client of the server does; asserts the answer's status and returns its text. */
    public static String post(String url, String body, int status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(status, connection.getResponseCode());
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            for (int b; (b = in.read()) != -1; ) answer.write(b);
        }
        return answer.toString("UTF-8");
    }
}
