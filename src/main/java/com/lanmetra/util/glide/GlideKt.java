/*
 * Static entry points that return this package's GlideRequestManager for an Activity, Fragment,
 * FragmentActivity or Context, plus direct access to the Glide singleton.
 */
package com.lanmetra.util.glide;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

/**
 * Each cast relies on the retriever below, whose factory builds GlideRequestManager instances.
 */
public final class GlideKt {
    /**
     * A single retriever, built here rather than taken from Glide.get(context), is shared by all
     * four lookups and keeps its managers per activity, fragment or context.
     */
    private static final RequestManagerRetriever retriever = new RequestManagerRetriever(new GlideRequestManagerFactory());

    public static final Glide getGlide(Context context) {
        return Glide.get(context);
    }

    public static final GlideRequestManager with(Activity activity) {
        return (GlideRequestManager) retriever.get(activity);
    }

    public static final GlideRequestManager with(Fragment fragment) {
        return (GlideRequestManager) retriever.get(fragment);
    }

    public static final GlideRequestManager with(FragmentActivity activity) {
        return (GlideRequestManager) retriever.get(activity);
    }

    public static final GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) retriever.get(context);
    }
}
