package com.lanmetra.thechurchapp;

import android.os.Bundle;

import com.lanmetra.util.ApplicationInstance;

/**
 * Main screen of a sub-app (an app opened from another one, see MainActivity.startMainActivity):
 * it shows the app's loading view while the app loads, and leaving it returns to the app below.
 */
public class SubAppMainActivity extends MainActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoadingView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled load has already restored the previous stack; otherwise this app is left.
        ApplicationInstance current = ApplicationInstance.getCurrentInstance();
        if (isFinishing() && current != null && current.appKey.equalsIgnoreCase(getIntent().getStringExtra("appKey"))) {
            ApplicationInstance.popInstance();
        }
    }
}
