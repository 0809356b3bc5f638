// Stand-in for React Native's com.facebook.react.bridge.NativeModule (react-android cannot join
// this build, see the README's stand-ins): a Java module exposed to JavaScript under its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
