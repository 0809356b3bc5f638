// Stand-in for React Native's com.facebook.react.uimanager.ViewManager (react-android cannot join
// this build, see the README's stand-ins); only named as the element type of ReactPackage.createViewManagers.
package com.facebook.react.uimanager;

public abstract class ViewManager<T, C> {
}
