package com.lanmetra.util.download;

import android.os.Environment;

/**
 * Checks for downloads of media files.
 */
public final class DownloadUtil {

    private DownloadUtil() {
    }

    /** True when the shared storage that downloads are kept on is mounted and writable. */
    public static boolean canDownload() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
