package com.lanmetra.thechurchapp.handlers.notes;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AsyncDataUploader.QueuedUpload;

/**
 * A note event that can be broadcast to listeners.
 */
public class NoteEvent {

    public static enum NoteEventType {
        NONE, DELETE, UPDATE
    }

    public NoteHandler note = null;
    /**
     * Stays NONE unless parseType matches; receivers ignore NONE events.
     */
    public NoteEventType type = NoteEventType.NONE;

    /**
     * Instantiates a new NoteEvent.  Use broadcast() to send it off.
     */
    public NoteEvent(NoteHandler note, QueuedUpload upload) {
        this.note = note;
        type = parseType(upload.method);
    }

    /**
     * POST and PATCH map to UPDATE and DELETE maps to DELETE. Any other method, including null,
     * gives NONE.
     */
    private NoteEventType parseType(String method) {
        NoteEventType result = NoteEventType.NONE;
        // typically, we'd be sending POST or PATCH
        if ("PATCH".equals(method) || "POST".equals(method)) {
            result = NoteEventType.UPDATE;
        }
        // on the other hand, we might be deleting notes
        else if ("DELETE".equals(method)) {
            result = NoteEventType.DELETE;
        }
        return result;
    }

    /**
     * Broadcasts the note event.
     */
    public void broadcast() {
        // The action and extra keys must match NoteListFragment's filter and NoteEventReceiver's
        // lookups. The note is read back with getParcelableExtra.
        Intent i = new Intent("noteEvent");
        i.putExtra("noteEventNote", note);
        i.putExtra("noteEventType", type);

        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).sendBroadcast(i);
    }
}
