package com.lanmetra.thechurchapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanmetra.thechurchapp.api.PushIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ContentServer;

/**
 * Taps through the app's screens as a user would: a list row or a button found by its text.
 */
public final class UserScreens {
    private UserScreens() {
    }

    /**
     * Builds the activity that the given one asked for last up to resumed, keeping its controller. The intent is
     * passed through a Parcel first, as the platform does, so the new screen gets its own copy of the handler.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> startNext(Activity from) {
        Intent delivered = delivered(from);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(delivered.getComponent().getClassName());
            return (ActivityController<Activity>) Robolectric.buildActivity(type, delivered).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the activity that the given one asked for last, as the platform delivers it (through a Parcel). */
    public static Intent delivered(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity was started by " + from);
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(UserScreens.class.getClassLoader());
        return delivered;
    }

    /** The activity that the given one asked for last, built as startNext does. */
    public static Activity next(Activity from) {
        return startNext(from).get();
    }

    /** Hands a push message to the app's messaging service as Firebase does; returns the notification shown. */
    public static Notification push(Map<String, String> data) {
        Robolectric.setupService(PushIntentService.class).onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com").setData(data).build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitUntil(() -> shadowOf(manager).getAllNotifications().size() > 0);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Waits for the row with the title in the activity's list, taps it and builds the activity it starts. */
    public static Activity tapRow(Activity activity, String title) {
        tap(activity, title);
        return next(activity);
    }

    /** Waits for the row with the title in the activity's list and taps it. */
    public static void tap(Activity activity, String title) {
        int[] position = {-1};
        ListView[] list = {null};
        AppHost.waitUntil(() -> {
            list[0] = find(activity.getWindow().getDecorView(), ListView.class);
            position[0] = list[0] != null ? rowPosition(list[0], title) : -1;
            return position[0] >= 0;
        });
        list[0].performItemClick(null, position[0], position[0]);
    }

    /** The list position of the row showing the title, or -1. */
    public static int rowPosition(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (AppHost.texts(adapter.getView(i, null, list)).contains(title)) return i;
        }
        return -1;
    }

    /** Waits for the shown view with the text under the activity's window. */
    public static TextView view(Activity activity, String text) {
        TextView[] found = {null};
        AppHost.waitUntil(() -> (found[0] = AppHost.find(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The texts the activity shows once the main looper is idle. */
    public static List<String> texts(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** The requests the content server received with the method and path, in order. */
    public static List<ContentServer.Request> requests(String method, String path) {
        List<ContentServer.Request> found = new ArrayList<>();
        for (ContentServer.Request request : ContentServer.requests()) {
            if (request.method.equals(method) && request.path.equals(path)) found.add(request);
        }
        return found;
    }

    /** The last request with the method and path, or null. */
    public static ContentServer.Request last(String method, String path) {
        List<ContentServer.Request> found = requests(method, path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
