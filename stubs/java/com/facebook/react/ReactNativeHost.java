// Stand-in for React Native's com.facebook.react.ReactNativeHost (react-android cannot join this
// build, see the README's stand-ins). It builds one ReactInstanceManager from the subclass's packages; no
// JavaScript engine runs here, so the module name, bundle file and developer flag are only declared.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract String getJSMainModuleName();

    protected abstract List<ReactPackage> getPackages();

    protected abstract String getJSBundleFile();
}
