package com.lanmetra.thechurchapp;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.microsoft.codepush.react.CodePush;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.lanmetra.thechurchapp.handlers.chat.ChatReactPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import java.util.Arrays;
import java.util.List;

/**
 * React native host for initializing react native functionality.
 */
class ReactHost extends ReactNativeHost {
    /**
     * Supplies the application context passed to CodePush.
     */
    final TheChurchApp app;

    ReactHost(TheChurchApp app, Application application) {
        super(application);
        this.app = app;
    }

    @Override
    public boolean k() {
        return false;
    }

    @Override
    protected String e() {
        return "index";
    }

    @Override
    protected List<ReactPackage> g() {
        return Arrays.<ReactPackage>asList(
            new com.facebook.react.f.B(),
            new RNGestureHandlerPackage(),
            new AsyncStoragePackage(),
            new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", app.getApplicationContext(), false),
            new ChatReactPackage()
        );
    }

    @Override
    protected String c() {
        return CodePush.g();
    }
}
