/*
 * A Robolectric test of the media download path from start to finish. It mounts external storage,
 * binds the media service and starts the audio player on the stub feed. It triggers the player's
 * download action and waits until PlaylistLibrary holds one completed item whose track and art
 * files match the stub files. The same action, now labelled as downloaded, opens the downloads
 * grid. The test then shares the row and checks the chooser's text. After a cancelled touch on the
 * row, it deletes the item and checks that the library, both files and the grid entry are gone and
 * the empty view is shown.
 */
package com.lanmetra.thechurchapp.handlers.playlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.media.MediaHost;
import com.lanmetra.thechurchapp.media.PlaybackManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The player's download action, and the downloads screen listing, sharing and deleting. */
public class MediaDownloadsTest extends AppTest {
    @Test
    public void downloadSavesTrackAndArtAndScreenListsSharesDeletes() throws Exception {
        // Downloads are written to external storage, so it is reported as mounted before anything
        // starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaHost.bindService();
        // Committed synchronously before startApp, so the value is already stored when the app and
        // player start.
        TheChurchApp.getAppPreferences().edit().putString("AudioPlayerPrefRepeat", "REPEAT_ONE").commit();
        MainActivity main = AppHost.startApp();
        NavigationHandler.CreateHandler("audio", Uri.parse(server.baseUrl() + "/feeds/media/audio.xml")).navigate(main);
        Activity player = AppHost.startNext(main);
        // The download action works on the current item, so playback must first have one.
        MediaHost.advanceUntil(() -> PlaybackManager.getInstance().getCurrentItem() != null);

        // the player's download action saves the track and its album art
        MediaHost.choose(player.findViewById(R.id.media_action_menu_button), R.string.nowplaying_button_download);
        // The library must hold exactly one item, and it must also reach DOWNLOAD_COMPLETE,
        // because the item can be listed before its files finish downloading.
        MediaHost.advanceUntil(() -> PlaylistLibrary.getItems().size() == 1
                && PlaylistLibrary.getItems().get(0).downloadState == PlaylistItem.DownloadState.DOWNLOAD_COMPLETE);
        PlaylistItem item = PlaylistLibrary.getItems().get(0);
        File track = new File(item.downloadedFilePath);
        File art = new File(item.getAudioMediaItemImageDownloadPath());
        // Compared with the stub files on disk, read by paths relative to the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/media/track1.wav")), Files.readAllBytes(track.toPath()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/images/media/art1.png")), Files.readAllBytes(art.toPath()));

        // once downloaded, the same action opens the downloads screen, which lists it
        MediaHost.choose(player.findViewById(R.id.media_action_menu_button), R.string.nowplaying_button_downloaded);
        Activity downloads = AppHost.startNext(player);
        GridView grid = downloads.findViewById(R.id.media_downloads_grid);
        AppHost.waitUntil(() -> grid.getChildCount() == 1);
        // Only the first three texts of the grid cell are checked: the title, the speaker and the
        // series line.
        assertEquals(Arrays.asList("Walking in Faith", "Pastor Daniel Ruiz", "Series: Hebrews, part 1"), AppHost.texts(grid.getChildAt(0)).subList(0, 3));

        // the row's menu shares it with the feed's sharing text, and deletes it with its files
        MediaHost.choose(grid.getChildAt(0).findViewById(R.id.item_action_menu_button), R.string.button_share);
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the share intent, whose text is the feed's sharing sentence followed
        // by the feed URL.
        assertEquals("Listen to the sermon series \"Hebrews\" " + server.baseUrl() + "/feeds/media/audio.xml", share.getStringExtra(Intent.EXTRA_TEXT));
        // a touch on the row that turns into a scroll (cancelled, not lifted) leaves the list refreshing
        long now = SystemClock.uptimeMillis();
        // A touch-down followed by a cancel at the same point, with no lift, models a touch that
        // turned into a scroll.
        grid.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        grid.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        MediaHost.choose(grid.getChildAt(0).findViewById(R.id.item_action_menu_button), R.string.button_delete);
        // Deletion updates the grid asynchronously, so the test waits for zero children.
        AppHost.waitUntil(() -> grid.getChildCount() == 0);
        assertTrue(PlaylistLibrary.getItems().isEmpty());
        // Deleting removes both the track and its art file, not just the library entry.
        assertFalse(track.exists() || art.exists());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.media_downloads_empty).getVisibility());
    }
}
