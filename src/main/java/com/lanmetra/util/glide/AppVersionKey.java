/*
 * Glide signature key tied to TheChurchApp.getSessionId(): all instances are equal to one another,
 * while hashCode and the disk cache digest both use the session id's hash, so cache keys change
 * when that id does.
 */
package com.lanmetra.util.glide;

import com.bumptech.glide.load.Key;
import com.lanmetra.thechurchapp.TheChurchApp;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class AppVersionKey implements Key {
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(32).putInt(hashCode()).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppVersionKey;
    }

    @Override
    public int hashCode() {
        return TheChurchApp.getSessionId().hashCode();
    }
}
