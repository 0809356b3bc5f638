package com.lanmetra.util.cast;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.cast.framework.u;
import com.lanmetra.thechurchapp.CastActivity;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.StringUtils2;

import java.util.Arrays;
import java.util.List;

/**
 * Supplies the options the cast framework asks for. The notification options are wrapped in the
 * media options, and those are wrapped in the returned options, so each builder must finish before
 * the next one uses its result.
 */
public class CastOptionsProvider implements com.google.android.gms.cast.framework.h {

    @Override
    public com.google.android.gms.cast.framework.d_2 getCastOptions(Context appContext) {
        String applicationId = "";

        if (!(StringUtils2.isNotEmpty(applicationId)))
            applicationId = "CC1AD845";

        com.google.android.gms.cast.framework.media.g_2.a_2 builder = new com.google.android.gms.cast.framework.media.g_2.a_2();
        // The action list and the int array are passed together. Adding or removing an action
        // means updating both.
        builder.a(Arrays.asList("com.google.android.gms.cast.framework.action.REWIND", "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK", "com.google.android.gms.cast.framework.action.STOP_CASTING"), new int[] {0, 1, 2});
        // Below Lollipop the mipmap icon is used instead of the notification drawable.
        builder.a(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_notification : R.mipmap.icon);
        builder.a(CastActivity.class.getName());

        double rewindSeconds = 15d;
        // Converts to milliseconds: 1000 * 15 = 15000.
        builder.a((long)(1000 * rewindSeconds));

        com.google.android.gms.cast.framework.media.g_2 notificationOptions = builder.a();

        com.google.android.gms.cast.framework.media.a_2.a_3 mediaOptionsbuilder = new com.google.android.gms.cast.framework.media.a_2.a_3();
        mediaOptionsbuilder.a(CastActivity.class.getName());
        mediaOptionsbuilder.a(notificationOptions);

        com.google.android.gms.cast.framework.media.a_2 mediaOptions = mediaOptionsbuilder.a();

        com.google.android.gms.cast.framework.d_2.a_2 builder2 = new com.google.android.gms.cast.framework.d_2.a_2();
        builder2.a(mediaOptions);
        builder2.a(true);
        builder2.a(applicationId);

        com.google.android.gms.cast.framework.d_2 castOptions = builder2.a();
        return castOptions;
    }

    @Override
    public List<u> getAdditionalSessionProviders(Context appContext) {
        // Returns null rather than an empty list.
        return null;
    }
}
