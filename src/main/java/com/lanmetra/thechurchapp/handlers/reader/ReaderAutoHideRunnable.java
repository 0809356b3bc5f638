package com.lanmetra.thechurchapp.handlers.reader;

/**
 * Hides the reader's chrome once the reader has been left alone for a while.
 */
class ReaderAutoHideRunnable implements Runnable {
    final ReaderPostFragment fragment;

    ReaderAutoHideRunnable(ReaderPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showChrome(false);
    }
}
