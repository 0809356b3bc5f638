/*
 * A Robolectric test of PlaylistLibrary's own rules. Before start, it writes a file into the
 * legacy download folder and stores a library entry for it as JSON in preferences. After startApp,
 * the entry must point to a moved file under a media folder and the old file must be gone. It then
 * downloads two items built by the item helper: one whose track the server lacks, which must fail,
 * and one whose art the server lacks, which must still complete.
 */
package com.lanmetra.thechurchapp.handlers.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.media.MediaHost;
import com.lanmetra.util.StringUtils2;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** The download library's own rules: downloads from the old folder move at start; failed downloads are marked. */
public class PlaylistLibraryTest extends AppTest {
    @Test
    public void legacyDownloadsMoveAndFailedDownloadsAreMarked() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaHost.bindService();
        // The old file sits in the legacy directory under external storage, where the startup move
        // looks for it.
        File legacy = new File(Environment.getExternalStorageDirectory(), PlaylistItem.LEGACY_DOWNLOAD_DIR + "old.wav");
        legacy.getParentFile().mkdirs();
        Files.write(legacy.toPath(), new byte[] {1, 2, 3});
        PlaylistItem old = item("/media/track1.wav", null);
        old.downloadedFilePath = legacy.getPath();
        old.downloadState = PlaylistItem.DownloadState.DOWNLOAD_COMPLETE;
        // The library is stored as JSON under the preferences key the app loads at start, so the
        // move happens during startApp.
        TheChurchApp.getAppPreferences().edit().putString("MediaDownloadsLibrary", PlaylistUtil.playlistToJson(Collections.singletonList(old))).commit();

        AppHost.startApp();
        PlaylistItem moved = PlaylistLibrary.getItems().get(0);
        File file = new File(moved.downloadedFilePath);
        assertFalse(legacy.exists());
        // After the move, the file keeps its name and sits in a folder named media.
        assertEquals(Arrays.asList("media", "old.wav"), Arrays.asList(file.getParentFile().getName(), file.getName()));
        assertTrue(moved.isDownloadComplete() && file.exists());

        // a track the server does not have fails; a track whose art is missing is still complete
        PlaylistItem missing = item("/media/none.wav", null);
        PlaylistItem noArt = item("/media/track2.wav", "/images/media/none.png");
        PlaylistLibrary.downloadItem(missing, null);
        PlaylistLibrary.downloadItem(noArt, null);
        // Both downloads run asynchronously, so the test waits for their two end states together.
        AppHost.waitUntil(() -> missing.downloadState == PlaylistItem.DownloadState.DOWNLOAD_FAILED
                && noArt.downloadState == PlaylistItem.DownloadState.DOWNLOAD_COMPLETE);
        // A failed download leaves no file path on the item.
        assertNull(missing.downloadedFilePath);
        assertTrue(new File(noArt.downloadedFilePath).exists());
        // Missing art leaves the image path null without failing the track.
        assertNull(noArt.getAudioMediaItemImageDownloadPath());
        // Three entries, the moved one and both new ones, so the failed item still stays in the
        // library.
        assertEquals(3, PlaylistLibrary.getItems().size());
    }

    /**
     * Builds an undownloaded item with one downloadable audio entry at the stub server URL, titled
     * with its path; art is added only when a path is given.
     */
    private PlaylistItem item(String path, String art) {
        PlaylistItem item = new PlaylistItem();
        item.title = path;
        item.media = new MediaSet();
        item.media.addItem(StringUtils2.parseUrl("t", server.baseUrl() + path), MediaSet.MediaFormat.AUDIO);
        if (art != null) {
            item.media.get(0).images = new ImageSet();
            item.media.get(0).images.addItem(StringUtils2.parseUrl("t", server.baseUrl() + art), 0, null);
        }
        item.media.get(0).downloadable = true;
        return item;
    }
}
