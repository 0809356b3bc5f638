// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext (react-android
// cannot join this build, see the README's stand-ins): the React context wrapping the application.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
