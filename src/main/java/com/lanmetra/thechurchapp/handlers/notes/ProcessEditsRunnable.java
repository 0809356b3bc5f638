/*
 * Wraps the note fragment's processEdits call in a Runnable so the call can be handed to anything
 * that runs one.
 */
package com.lanmetra.thechurchapp.handlers.notes;

/**
 * Represents a runnable that processes edits.
 */
class ProcessEditsRunnable implements Runnable {

    final NoteFragment fragment;

    ProcessEditsRunnable(NoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.processEdits();
    }
}
