/*
 * React Native package that contributes no view managers and one native module, a ChatNativeModule
 * built on the given ReactApplicationContext. Each call to createNativeModules creates a new
 * module instance.
 */
package com.lanmetra.thechurchapp.handlers.chat;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChatReactPackage implements ReactPackage {

    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        ArrayList<NativeModule> modules = new ArrayList<NativeModule>();
        modules.add(new ChatNativeModule(reactContext));
        return modules;
    }
}
