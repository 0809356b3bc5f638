// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule (react-android
// cannot join this build, see the README's stand-ins): a native module bound to its React application context.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    /** Called when the module's React instance is torn down; no instance is torn down here. */
    public void onCatalystInstanceDestroy() {
    }
}
