// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule
// (react-android cannot join this build, see the README's stand-ins): only its event emitter interface is used.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
