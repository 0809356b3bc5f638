/*
 * Forwards the app's local auth broadcasts to the chat's JavaScript. The constructor registers a
 * ChatAuthReceiver that calls authChangedEventReceived, which passes only FINISHED events on as
 * "authChanged". The receiver is unregistered when the React instance is destroyed.
 */
package com.lanmetra.thechurchapp.handlers.chat;

import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanmetra.thechurchapp.auth.AuthProvider;

/**
 * Native module of the chat's React application. It listens for the app's "authProviderEvent"
 * broadcasts and passes each finished auth change on to JavaScript as an "authChanged" event
 * carrying whether it succeeded.
 */
public class ChatNativeModule extends ReactContextBaseJavaModule {

    private final ChatAuthReceiver authReceiver;

    public ChatNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        authReceiver = new ChatAuthReceiver(this);
        // The matching unregister in onCatalystInstanceDestroy stops delivery once the React
        // instance is torn down.
        LocalBroadcastManager.getInstance(reactContext).registerReceiver(authReceiver, new IntentFilter("authProviderEvent"));
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        LocalBroadcastManager.getInstance(getReactApplicationContext()).unregisterReceiver(authReceiver);
    }

    @Override
    public String getName() {
        return "ChatNativeModule";
    }

    final void authChangedEventReceived(Intent intent) {
        // Enum constants keep their identity, so != works here; an intent without eventType gives
        // null and is ignored.
        if (intent.getSerializableExtra("eventType") != AuthProvider.EventType.FINISHED) {
            return;
        }
        // A missing success extra is sent as false.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("authChanged", intent.getBooleanExtra("success", false));
    }
}
