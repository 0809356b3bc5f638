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

    public ChatNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        LocalBroadcastManager.getInstance(reactContext).registerReceiver(new ChatAuthReceiver(this), new IntentFilter("authProviderEvent"));
    }

    @Override
    public String getName() {
        return "ChatNativeModule";
    }

    final void authChangedEventReceived(Intent intent) {
        if (intent.getSerializableExtra("eventType") != AuthProvider.EventType.FINISHED) {
            return;
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("authChanged", intent.getBooleanExtra("success", false));
    }
}
