package com.lanmetra.thechurchapp.handlers.app;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * An app of the network (handler "app"): {"handler": "app", "appKey": "...", "isHome": bool}.
 * Navigating it opens that app's main screen (MainActivity.startMainActivity), as a sub-app when
 * another app is already running.
 */
public class AppHandler extends NavigationHandler {
    @Expose public String appKey;
    /** The app is the user's home app (the favourites' home entry). */
    @Expose public boolean isHome;

    public AppHandler() {
        type = HandlerType.App;
    }

    /** An app of the network can send push notifications once it has a key. */
    public boolean supportsPushNotifications() {
        return appKey != null;
    }

    @Override
    public void navigate(Context context, int enterAnimationId, int exitAnimationId) {
        if (appKey != null) {
            MainActivity.startMainActivity(appKey, context, 0);
        }
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        appKey = in.readString();
        isHome = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(appKey);
        dest.writeInt(isHome ? 1 : 0);
    }
}
