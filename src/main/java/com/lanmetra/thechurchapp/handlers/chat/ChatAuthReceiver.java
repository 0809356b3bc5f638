/*
 * Broadcast receiver that passes every intent it receives, unchanged, to the ChatNativeModule
 * given at construction through authChangedEventReceived.
 */
package com.lanmetra.thechurchapp.handlers.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ChatAuthReceiver extends BroadcastReceiver {

    final ChatNativeModule chatModule;

    ChatAuthReceiver(ChatNativeModule ChatNativeModule) {
        this.chatModule = ChatNativeModule;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.chatModule.authChangedEventReceived(intent);
    }
}
