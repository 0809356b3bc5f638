// Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
// (react-android cannot join this build, see the README's stand-ins): the activity's own back handling, called when
// React Native does not consume a back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
