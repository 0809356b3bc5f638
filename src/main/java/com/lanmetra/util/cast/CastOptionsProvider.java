/*
 * Builds the options the Cast framework reads when it starts up. It sets the receiver application
 * ID, the reconnection service, and media options. In those media options, both the expanded
 * controller and the media notification open CastActivity. The objects are built from the inside
 * out: notification options go into media options, and media options go into the cast options that
 * are returned.
 */
package com.lanmetra.util.cast;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.lanmetra.thechurchapp.CastActivity;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.StringUtils2;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements com.google.android.gms.cast.framework.OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context appContext) {
        String applicationId = "";

        // The built-in receiver ID is used whenever no ID has been set above.
        if (!(StringUtils2.isNotEmpty(applicationId)))
            applicationId = "CC1AD845";

        NotificationOptions.Builder builder = new NotificationOptions.Builder();
        // The int array lists indices into the action list, choosing which actions appear in the
        // compact notification view; here all three are shown.
        builder.setActions(Arrays.asList("com.google.android.gms.cast.framework.action.REWIND", "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK", "com.google.android.gms.cast.framework.action.STOP_CASTING"), new int[] {0, 1, 2});
        // The notification drawable is used from Lollipop on; older releases fall back to the
        // launcher mipmap.
        builder.setSmallIconDrawableResId(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_notification : R.mipmap.icon);
        builder.setTargetActivityClassName(CastActivity.class.getName());

        double rewindSeconds = 15d;
        // The skip step is in milliseconds: 15 seconds times 1000 gives 15000 ms, the jump used by
        // the rewind action.
        builder.setSkipStepMs((long)(1000 * rewindSeconds));

        NotificationOptions notificationOptions = builder.build();

        CastMediaOptions.Builder mediaOptionsbuilder = new CastMediaOptions.Builder();
        mediaOptionsbuilder.setExpandedControllerActivityClassName(CastActivity.class.getName());
        mediaOptionsbuilder.setNotificationOptions(notificationOptions);

        CastMediaOptions mediaOptions = mediaOptionsbuilder.build();

        CastOptions.Builder castOptionsBuilder = new CastOptions.Builder();
        castOptionsBuilder.setCastMediaOptions(mediaOptions);
        castOptionsBuilder.setEnableReconnectionService(true);
        castOptionsBuilder.setReceiverApplicationId(applicationId);

        return castOptionsBuilder.build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context appContext) {
        // No extra session providers are supplied, so only Cast sessions are created.
        return null;
    }
}
