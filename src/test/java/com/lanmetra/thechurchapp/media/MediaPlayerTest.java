package com.lanmetra.thechurchapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppReset;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.SplashActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.UserScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.PlayerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The audio player from the "audio" handler, its controls, service and the restored session; the
 * sample's video row in the video player, and the now playing button that leads back to it.
 */
public class MediaPlayerTest extends AppTest {
    @Test
    public void audioHandlerPlaysControlsAndRestoresSession() {
        MediaPlaybackService service = MediaHost.bindService();
        TheChurchApp.getAppPreferences().edit().putString("AudioPlayerPrefRepeat", "REPEAT_ONE").commit();
        MainActivity main = AppHost.startApp();
        NavigationHandler.CreateHandler("audio", Uri.parse(server.baseUrl() + "/feeds/media/audio.xml")).navigate(main);
        Activity player = AppHost.startNext(main);
        PlaybackManager pm = PlaybackManager.getInstance();

        // ExoPlayer plays track 1 from the server; repeat one replays it until the play button pauses it
        MediaHost.advanceUntil(() -> UserScreens.requests("GET", "/media/track1.wav").size() >= 2);
        MediaHost.advanceUntil(() -> {
            if (pm.isActuallyPlaying() || pm.getState() == PlayerState.Stopped) player.findViewById(R.id.nowplaying_play).performClick();
            return !pm.isActuallyPlaying() && (pm.getState() == PlayerState.Paused || pm.getState() == PlayerState.Prepared);
        });
        assertEquals("Walking in Faith", pm.getCurrentItem().title);

        // the playback service went to the foreground with the track in its notification
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(MediaPlaybackService.class.getName())).findFirst().get();
        service.onStartCommand(start, 0, 1);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Walking in Faith", notification.extras.getString(Notification.EXTRA_TITLE));

        tap(player, R.id.nowplaying_forward);           // repeat one: the same track again
        assertEquals(0, pm.getCurrentIndex());
        View menu = player.findViewById(R.id.media_action_menu_button);
        MediaHost.choose(menu, R.string.nowplaying_button_repeat_one);     // repeat one -> off
        tap(player, R.id.nowplaying_forward);
        tap(player, R.id.nowplaying_forward);
        tap(player, R.id.nowplaying_forward);           // no next track without repeat
        assertEquals(2, pm.getCurrentIndex());
        MediaHost.choose(menu, R.string.nowplaying_button_shuffle);       // shuffle: the last track has a next one
        tap(player, R.id.nowplaying_forward);
        assertNotEquals(2, pm.getCurrentIndex());
        tap(player, R.id.nowplaying_rewind);            // previous goes back along the shuffle order
        assertEquals(2, pm.getCurrentIndex());
        pm.seekTo(700);
        pm.setPlaybackSpeed(1.5f);
        MediaHost.advanceUntil(() -> pm.getState() == PlayerState.Prepared && pm.getPlayer().getCurrentPosition() == 700);
        assertEquals(1.5f, pm.getPlayer().getPlaybackParameters().speed, 0);

        // the app closes, a new process starts; the now playing button restores the session unplayed
        TheChurchApp.resetState();
        AppReset.reset();
        MainActivity again = AppHost.startApp();
        MediaHost.tapNowPlaying(again);
        AppHost.startNext(again);
        PlaybackManager restored = PlaybackManager.getInstance();
        MediaHost.advanceUntil(() -> restored.getState() == PlayerState.Prepared);
        assertEquals("A Better Covenant", restored.getCurrentItem().title);
        assertEquals(700, restored.getPlayer().getCurrentPosition());
        assertEquals(1.5f, restored.getPlayer().getPlaybackParameters().speed, 0);
        assertFalse(restored.isActuallyPlaying());
    }

    @Test
    public void videoRowPlaysVideoAndNowPlayingButtonReopensIt() {
        MediaHost.bindService();
        ActivityController<Activity> main = UserScreens.startNext(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AppHost.waitUntil(() -> AppHost.tabTitles(main.get()).size() > 0);
        UserScreens.tap(main.get(), "Media");
        ActivityController<Activity> media = MediaHost.open(main);
        UserScreens.tap(media.get(), "Worship Night");
        TableRow row = (TableRow) AppHost.row(media.get().getWindow().getDecorView(), "Worship Night").getTag();
        assertEquals(HandlerType.PlayVideo, ((NavigationHandler) row.getHandler()).type);     // as its name "video" gave it
        ActivityController<Activity> player = MediaHost.open(media);
        PlaybackManager pm = PlaybackManager.getInstance();

        // the row's "video" handler plays the clip's .mp4 in the video frame; paused, it stays the current session
        MediaHost.advanceUntil(() -> {
            if (pm.isActuallyPlaying()) player.get().findViewById(R.id.nowplaying_play).performClick();
            return pm.getState() == PlayerState.Paused;
        });
        assertTrue(pm.videoMode);
        assertEquals(server.baseUrl() + "/media/clip.mp4", pm.getCurrentItem().getActiveMediaItemUrlString());
        assertFalse(UserScreens.requests("GET", "/media/clip.mp4").isEmpty());
        assertEquals(0, UserScreens.requests("GET", "/media/track1.wav").size());
        assertEquals(View.VISIBLE, player.get().findViewById(R.id.video_frame).getVisibility());
        assertEquals(View.GONE, player.get().findViewById(R.id.media_info_view).getVisibility());

        // the player's close button, then back on the list, lead to the main screen, whose toolbar leads back
        player.get().findViewById(R.id.media_close_button).performClick();
        MediaHost.leave(player, media);
        media.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MediaHost.leave(media, main);
        MediaHost.tapNowPlaying(main.get());
        Activity again = UserScreens.next(main.get());
        assertTrue(again instanceof MediaActivity);
        assertEquals("Worship Night", pm.getCurrentItem().title);
        assertTrue(pm.videoMode);
        assertEquals(View.VISIBLE, again.findViewById(R.id.video_frame).getVisibility());
    }

    private static void tap(Activity activity, int id) {
        View button = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // the skip buttons are disabled until the track is prepared
        MediaHost.advanceUntil(() -> PlaybackManager.getInstance().getState() == PlayerState.Prepared);
    }
}
