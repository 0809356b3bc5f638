// Stand-in for React Native's com.facebook.react.modules.core.PermissionListener (react-android
// cannot join this build, see the README's stand-ins): receives the result of a permission request.
package com.facebook.react.modules.core;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
