/*
 * Each library download runs as a chain of two listeners: the audio listener saves its file and
 * then starts a second listener for the album art, and that listener finishes the item. Every
 * callback first checks that the item is still in PlaylistLibrary's list, so an item deleted
 * mid-download is left alone. finish() is the only place that saves and announces the final state.
 */
package com.lanmetra.thechurchapp.handlers.playlist;

import com.lanmetra.util.download.Downloader;

import java.net.URL;

/**
 * Follows the download of one library item's audio file (then starts its album art) or of its
 * album art, and keeps the item's download state and the library up to date. Results for an item
 * that has left the library are ignored.
 */
class LibraryDownloadListener implements Downloader.DownloadListener {
    final PlaylistItem item;
    final boolean albumArt;

    LibraryDownloadListener(PlaylistItem item, boolean albumArt) {
        this.item = item;
        this.albumArt = albumArt;
    }

    @Override
    public void onProgressChanged(String url, Object tag, long bytesComplete, long bytesTotal, long bytesPerSecond) {
        if (albumArt || !PlaylistLibrary.getItems().contains(item)) {
            return;
        }
        item.downloadState = PlaylistItem.DownloadState.DOWNLOAD_IN_PROGRESS;
        item.downloadBytesComplete = bytesComplete;
        item.downloadTotalBytes = bytesTotal;
        // Milliseconds left, for example (1,000,000 − 250,000) × 1000 / 50,000 B/s = 15,000. The
        // value is -1 when the rate is zero or unknown, which also avoids a division by zero.
        item.downloadTimeRemaining = bytesPerSecond > 0 ? (bytesTotal - bytesComplete) * 1000 / bytesPerSecond : -1;
        PlaylistLibrary.notifyItemUpdated(item);
    }

    @Override
    public void onDownloadCancelled(String url, String load, Object tag) {
        // A cancellation ends the same way as a failure: the audio download ends as
        // DOWNLOAD_FAILED, the album art as DOWNLOAD_COMPLETE.
        onDownloadFailed(url, load, tag);
    }

    @Override
    public boolean shouldBeginDownload(String url, String load, Object tag) {
        // A download still waiting when its item was deleted is never started.
        return PlaylistLibrary.getItems().contains(item);
    }

    @Override
    public void onDownloadComplete(byte[] data, String url, String load, Object tag) {
        if (!PlaylistLibrary.getItems().contains(item)) {
            return;
        }
        String path = PlaylistLibrary.saveFile(item, url, albumArt, data);
        // saveFile returns null when the write throws IOException, and that is treated as a failed
        // download.
        if (path == null) {
            onDownloadFailed(url, load, tag);
            return;
        }

        if (albumArt) {
            item.getAudioMediaItem().imageDownloadPath = path;
            finish(PlaylistItem.DownloadState.DOWNLOAD_COMPLETE);
            return;
        }

        item.downloadedFilePath = path;
        URL artUrl = item.getAudioMediaItemImageDownloadUrl();
        if (artUrl != null) {
            // The item is only finished once this art download ends, and it ends as
            // DOWNLOAD_COMPLETE whether or not the art arrives.
            Downloader.download(artUrl.toString(), item, new LibraryDownloadListener(item, true));
        } else {
            finish(PlaylistItem.DownloadState.DOWNLOAD_COMPLETE);
        }
    }

    @Override
    public void onDownloadFailed(String url, String load, Object tag) {
        if (!PlaylistLibrary.getItems().contains(item)) {
            return;
        }
        // Without its album art the track is still usable.
        finish(albumArt ? PlaylistItem.DownloadState.DOWNLOAD_COMPLETE : PlaylistItem.DownloadState.DOWNLOAD_FAILED);
    }

    /**
     * Clears the time estimate so no stale value is shown, stores the library in preferences, then
     * notifies item and library listeners.
     */
    private void finish(PlaylistItem.DownloadState state) {
        item.downloadState = state;
        item.downloadTimeRemaining = -1;
        PlaylistLibrary.saveState();
        PlaylistLibrary.notifyItemUpdated(item);
        PlaylistLibrary.notifyLibraryChanged();
    }
}
