package com.lanmetra.util.cast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The seam to the Cast SDK, whose CastContext needs Google Play services: no cast session exists
 * here, and the receiver's media is the MediaInfo a test sets.
 */
@Implements(CastUtil.class)
public class ShadowCastUtil {
    public static MediaInfo remoteMediaInfo;

    @Implementation
    protected static CastSession getCastSession() {
        return null;
    }

    @Implementation
    protected static MediaInfo getRemoteMediaInfo() {
        return remoteMediaInfo;
    }
}
