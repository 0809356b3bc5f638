package com.lanmetra.thechurchapp.host;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.io.File;

/**
 * The app as the Robolectric host runs it (robolectric.properties names it). A device always gives the
 * application a native library folder, which SoLoader.init in TheChurchApp.onCreate reads; Robolectric leaves
 * it null, so the host sets it before the app starts. The app itself runs unchanged.
 */
public class HostApp extends TheChurchApp {
    @Override
    public void onCreate() {
        File lib = new File(getFilesDir().getParentFile(), "lib");
        lib.mkdirs();
        getApplicationInfo().nativeLibraryDir = lib.getAbsolutePath();
        super.onCreate();
    }
}
