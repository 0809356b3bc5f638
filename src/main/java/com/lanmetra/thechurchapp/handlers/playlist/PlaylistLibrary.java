package com.lanmetra.thechurchapp.handlers.playlist;

import android.content.Context;
import android.os.Environment;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.media.PlaybackManager;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.download.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The library of downloaded audio: its items (kept in the app preferences), the download of each
 * item's audio file and album art into the app's media folder, deletion, and the sharing data saved
 * with a download.
 */
public final class PlaylistLibrary {

    public interface Listener {
        void onItemUpdated(PlaylistItem item);

        void onLibraryChanged();
    }

    private static final String PREF_LIBRARY = "MediaDownloadsLibrary";
    private static final String PREF_SHARING_DATA = "SharingData_";

    private static ArrayList<PlaylistItem> items = null;
    private static final List<Listener> listeners = new ArrayList<Listener>();

    private PlaylistLibrary() {
    }

    public static List<PlaylistItem> getItems() {
        if (items == null) {
            String json = TheChurchApp.getAppPreferences().getString(PREF_LIBRARY, null);
            items = json != null ? PlaylistUtil.playlistFromJson(json) : null;
            if (items == null) {
                items = new ArrayList<PlaylistItem>();
            }
        }
        return items;
    }

    /**
     * The library's copy of the item (with its download state) when it holds one, else the item.
     */
    public static PlaylistItem getItem(PlaylistItem item) {
        for (PlaylistItem libraryItem : getItems()) {
            if (libraryItem.matches(item)) {
                return libraryItem;
            }
        }
        return item;
    }

    public static void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static void notifyLibraryChanged() {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onLibraryChanged();
        }
    }

    static void notifyItemUpdated(PlaylistItem item) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onItemUpdated(item);
        }
    }

    public static void saveState() {
        TheChurchApp.getAppPreferences().edit().putString(PREF_LIBRARY, PlaylistUtil.playlistToJson(getItems())).apply();
    }

    /**
     * Adds the item to the library and downloads its audio file, then its album art. The sharing
     * data is kept for the downloads screen.
     */
    public static void downloadItem(PlaylistItem item, SharingData sharingData) {
        if (!getItems().contains(item)) {
            getItems().add(0, item);
        }
        item.downloadState = PlaylistItem.DownloadState.DOWNLOAD_PENDING;
        item.downloadBytesComplete = 0;
        item.downloadTotalBytes = 0;
        saveSharingData(getSharingDataKey(item), sharingData);
        saveState();
        notifyLibraryChanged();
        notifyItemUpdated(item);

        Downloader.download(item.getAudioUrlString(), item, new LibraryDownloadListener(item, false));
    }

    /**
     * Removes the item and its files. A batch delete leaves notifying and saving to the caller.
     */
    public static void deleteItem(PlaylistItem item, boolean batch) {
        getItems().remove(item);
        // Told while the item still carries its file path, so the player can let go of the file.
        PlaybackManager.getInstance().notifyPlaylistItemDeleted(item);

        deleteFile(item.downloadedFilePath);
        deleteFile(item.getAudioMediaItemImageDownloadPath());
        item.clearOfflineData();
        saveSharingData(getSharingDataKey(item), null);

        if (!batch) {
            notifyLibraryChanged();
            saveState();
        }
    }

    private static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static String getSharingDataKey(PlaylistItem item) {
        return PREF_SHARING_DATA + item.getAudioUrlString();
    }

    /**
     * Null sharing data removes the saved value.
     */
    public static void saveSharingData(String key, SharingData sharingData) {
        TheChurchApp.getAppPreferences().edit()
                .putString(key, sharingData != null ? SharingData.serialize(sharingData) : null)
                .apply();
    }

    public static SharingData getSavedSharingData(String key) {
        String data = TheChurchApp.getAppPreferences().getString(key, null);
        return data != null ? SharingData.deserialize(data) : null;
    }

    /**
     * Moves downloads from the old folder on shared storage into the app's media folder and points
     * the library at the moved files.
     */
    public static void checkAndMigrateMediaDownloads(Context context) {
        String legacyPath = new File(Environment.getExternalStorageDirectory(), PlaylistItem.LEGACY_DOWNLOAD_DIR).getPath();
        File[] legacyFiles = new File(legacyPath).listFiles();
        if (legacyFiles == null || legacyFiles.length == 0) {
            return;
        }

        File directory = getDownloadDirectory();
        for (File file : legacyFiles) {
            file.renameTo(new File(directory, file.getName()));
        }
        for (PlaylistItem item : getItems()) {
            if (item.downloadedFilePath != null && item.downloadedFilePath.startsWith(legacyPath)) {
                item.downloadedFilePath = new File(directory, new File(item.downloadedFilePath).getName()).getPath();
            }
            String imagePath = item.getAudioMediaItemImageDownloadPath();
            if (imagePath != null && imagePath.startsWith(legacyPath)) {
                item.getAudioMediaItem().imageDownloadPath = new File(directory, new File(imagePath).getName()).getPath();
            }
        }
        saveState();
    }

    static File getDownloadDirectory() {
        File directory = new File(TheChurchApp.getAppContext().getExternalFilesDir(null), "media");
        directory.mkdirs();
        return directory;
    }

    /**
     * Writes downloaded bytes to the media folder under a name made from the item's audio URL.
     * Null when the file cannot be written.
     */
    static String saveFile(PlaylistItem item, String url, boolean albumArt, byte[] data) {
        String name = Integer.toHexString(item.getAudioUrlString().hashCode()) + (albumArt ? "_art" : "");
        try {
            String path = new URL(url).getPath();
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/')) {
                name += path.substring(dot);
            }
            File file = new File(getDownloadDirectory(), name);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
