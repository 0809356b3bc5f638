// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule (react-android cannot join
// this build, see the README's stand-ins): marks an interface implemented on the JavaScript side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
