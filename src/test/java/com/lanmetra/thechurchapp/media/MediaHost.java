package com.lanmetra.thechurchapp.media;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.UserScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the media tests share: the app's singletons dropped (as a new process has them), the playback
 * service bound as the system binds it, a clock that runs for ExoPlayer, and taps on popup lists.
 */
public final class MediaHost {
    private MediaHost() {
    }

    /**
     * Like AppHost.waitUntil (with 60 s), but lets the clock run (10 ms a step): ExoPlayer's playback
     * thread only works as the (Robolectric) clock moves on.
     */
    public static void advanceUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                if (Boolean.TRUE.equals(condition.call())) return;
                if (System.currentTimeMillis() > end) fail("condition not met in time");
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the button that opens a popup list (PopupListDialog), then its row with the given label. */
    public static void choose(View menuButton, int label) {
        menuButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) fail("no popup list shown");
        ListView list = dialog.findViewById(android.R.id.list);
        String text = menuButton.getContext().getString(label);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        fail("no menu item " + text + " in " + AppHost.texts(list));
    }

    /** Opens the screen that the given one asked for last (through UserScreens.startNext), which stops the given one. */
    public static ActivityController<Activity> open(ActivityController<Activity> from) {
        from.pause();
        ActivityController<Activity> next = UserScreens.startNext(from.get());
        from.stop();
        return next;
    }

    /** The finishing screen goes away as the system takes it: it pauses, the screen below it comes back, then it stops. */
    public static void leave(ActivityController<Activity> finishing, ActivityController<Activity> below) {
        if (!finishing.get().isFinishing()) fail(finishing.get() + " is not finishing");
        finishing.pause();
        below.restart().resume();
        finishing.stop().destroy();
    }

    /** Taps the now playing button that the screen's toolbar shows. */
    public static void tapNowPlaying(Activity screen) {
        View[] button = {null};
        AppHost.waitUntil(() -> (button[0] = screen.findViewById(R.id.nowPlayingButton)) != null && button[0].isShown());
        button[0].performClick();
    }

    /** Creates MediaPlaybackService and hands its binder to the app's bindService calls. */
    public static MediaPlaybackService bindService() {
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class), service.onBind(null));
        return service;
    }
}
