// Stand-in for React Native's com.facebook.react.modules.core.PermissionAwareActivity
// (react-android cannot join this build, see the README's stand-ins): an activity that requests permissions for
// React Native and reports the result to a listener.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
