/*
 * Configures the React Native runtime for the chat and other React screens: developer support is
 * off, the JS entry module is "index", five packages are registered, and the bundle path comes
 * from CodePush.
 */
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
     * Kept so getPackages can give CodePush the application context.
     */
    final TheChurchApp app;

    ReactHost(TheChurchApp app, Application application) {
        super(application);
        this.app = app;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // CodePush is given a deployment key and the app context; ChatReactPackage is the app's
        // own package for chat.
        return Arrays.<ReactPackage>asList(
            new com.facebook.react.shell.MainReactPackage(),
            new RNGestureHandlerPackage(),
            new AsyncStoragePackage(),
            new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", app.getApplicationContext(), false),
            new ChatReactPackage()
        );
    }

    @Override
    protected String getJSBundleFile() {
        // Leaving the bundle location to CodePush lets a downloaded update replace the bundle
        // shipped with the app.
        return CodePush.getJSBundleFile();
    }
}
