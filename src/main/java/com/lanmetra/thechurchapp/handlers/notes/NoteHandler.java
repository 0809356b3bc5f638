package com.lanmetra.thechurchapp.handlers.notes;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.api.AsyncDataUploader.QueuedUpload;
import com.lanmetra.thechurchapp.handlers.browser.BrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import java.nio.charset.Charset;

/**
 * One note: its feed URL ("url") is the note on the server, the target of its PATCH and DELETE,
 * or the notes collection a new note (no "sapid") is POSTed to. "contentUrl" is the editor page
 * that NoteFragment shows.
 */
public class NoteHandler extends BrowserHandler implements QueuedUpload.UploadListener {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NavigationHandler> CREATOR = new NavigationHandler.NavigationHandlerCreator();

    @Expose
    @SerializedName("sapid")
    public String sapId;

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new NoteFragment(this);
        }
        return fragment;
    }

    /**
     * Queues the note's DELETE, starts sending the queue and tells note lists at once.
     */
    public void deleteItem() {
        QueuedUpload upload = createUpload("DELETE");
        AsyncDataUploader.getInstance().queueItem(upload);
        new NoteEvent(this, upload).broadcast();
    }

    /**
     * Queues the edited note as JSON: POST for a new note, PATCH for a saved one. Note lists hear
     * of it once the server has taken it.
     */
    final void saveItem(String json) {
        QueuedUpload upload = createUpload(sapId == null ? "POST" : "PATCH");
        upload.body = json;
        upload.listener = this;
        AsyncDataUploader.getInstance().queueItem(upload);
    }

    private QueuedUpload createUpload(String method) {
        QueuedUpload upload = new QueuedUpload();
        upload.authProviderId = authProviderId;
        upload.url = getFeedSource();
        upload.method = method;
        upload.itemId = sapId;
        upload.immediate = true;
        return upload;
    }

    @Override
    public void onQueueItemComplete(QueuedUpload upload, byte[] response) {
        // The server answers a POST with the new note's JSON, so later saves PATCH that note.
        if ("POST".equals(upload.method) && response != null) {
            parseJson(new String(response, Charset.forName("UTF-8")));
        }
        new NoteEvent(this, upload).broadcast();
    }

    @Override
    public void onQueueItemFailed(QueuedUpload upload, byte[] response) {
    }
}
