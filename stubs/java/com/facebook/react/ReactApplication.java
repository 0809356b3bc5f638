// Stand-in for React Native's com.facebook.react.ReactApplication (react-android cannot join this
// build, see the README's stand-ins): the Application that owns the React Native host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
