package com.lanmetra.util.glide;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanmetra.util.glide.Glide;

/**
 * Each cast throws ClassCastException unless Glide.with returns a GlideRequestManager, which this
 * module relies on.
 */
public final class GlideKt {
    public static final Glide getGlide(Context $this$glide) {
        return Glide.get($this$glide);
    }

    public static final GlideRequestManager with(Activity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static final GlideRequestManager with(Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    public static final GlideRequestManager with(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    /**
     * Same as the with() overloads, but for any Context.
     */
    public static final GlideRequestManager getRequestManager(Context $this$requestManager) {
        return (GlideRequestManager) Glide.with($this$requestManager);
    }
}
