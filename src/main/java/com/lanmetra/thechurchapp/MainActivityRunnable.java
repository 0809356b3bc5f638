/*
 * When run, removes all handlers from the current activity if it is a MainActivity; if there is no
 * current activity or it is another type, nothing happens.
 */
package com.lanmetra.thechurchapp;

class MainActivityRunnable implements Runnable {

    final SplashActivity activity;

    MainActivityRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TheChurchApp.getCurrentActivity() != null && TheChurchApp.getCurrentActivity() instanceof MainActivity)
            ((MainActivity) TheChurchApp.getCurrentActivity()).removeAllHandlers();
    }
}
