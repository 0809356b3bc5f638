/*
 * Runnable that either sets or clears the keep-screen-on flag on the host activity's window, as
 * chosen at construction. Because it touches the window, it has to run on the activity's UI
 * thread.
 */
package com.lanmetra.thechurchapp;

import android.view.WindowManager;

class KeepScreenOnRunnable implements Runnable {

    final FragmentHostActivity activity;
    final boolean keepScreenOn;

    KeepScreenOnRunnable(FragmentHostActivity host, boolean screenOn){
        super();
        this.activity = host;
        this.keepScreenOn = screenOn;
    }

    @Override
    public void run() {
        if (this.keepScreenOn) {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
