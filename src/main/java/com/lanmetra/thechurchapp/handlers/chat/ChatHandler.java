/*
 * Navigation handler for the chat screen, with ChatActivity as its target. It travels to that
 * activity in a Parcel together with an optional moduleCommand map. It also builds the props
 * Bundle that ChatActivity hands to the React "Chat" app, made from the current app instance's
 * key, brand colour and chat URL. When a login provider exists, the props also carry that
 * provider's Authorization header value.
 */
package com.lanmetra.thechurchapp.handlers.chat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.http.HttpHeader;

import java.util.HashMap;
import java.util.Map;

public class ChatHandler extends NavigationHandler {

    private static final String TAG = ChatHandler.class.getSimpleName();
    public static final String JSON_VALUE = "chat";

    @SerializedName("moduleCommand")
    @Expose
    public HashMap<String, String> moduleCommand = null;

    public static final Parcelable.Creator<NavigationHandler> CREATOR = new NavigationHandler.NavigationHandlerCreator();
    protected HandlerFragment fragment = null;

    public ChatHandler() {
        this.type = HandlerType.Chat;
        this.handlerName = JSON_VALUE;
    }

    /**
     * Side effect: records the current provider's authProviderId on this handler.
     */
    public Bundle getProps() {
        Bundle props = new Bundle();
        props.putString("appKey", ApplicationInstance.getCurrentInstance().appKey);
        AuthProvider authProvider = ApplicationInstance.getCurrentInstance().getAuthManager().getCurrentProvider();
        Iterable<HttpHeader> httpHeaders = null;
        // An app without a login provider has no session: "accessToken" is left unset.
        if (authProvider != null) {
            this.authProviderId = authProvider.authProviderId;
            httpHeaders = authProvider.getSessionPairs();
        }
        if (httpHeaders != null) {
            for (HttpHeader httpHeader : httpHeaders) {
                // The name match is exact and case-sensitive, and only the first matching header
                // is used.
                if (httpHeader.getName().equals("Authorization")) {
                    props.putString("accessToken", httpHeader.getValue());
                    break;
                }
            }
        }
        props.putString("brandColor", ApplicationInstance.getCurrentInstance().displayOptions.getPalette("brand").primary);
        props.putString("environment", AppFeedManager.getChatUrl());
        if (moduleCommand != null) {
            Bundle moduleProps = new Bundle();
            for (Map.Entry<String, String> entry : moduleCommand.entrySet()) {
                moduleProps.putString(entry.getKey(), entry.getValue());
            }
            props.putBundle("moduleCommand", moduleProps);
            // Cleared after copying, so the command goes only into the first Bundle built after it
            // was set.
            moduleCommand = null;
        }
        return props;
    }

    @Override
    public Class<?> getTargetActivityClass() {
        return ChatActivity.class;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Read after the base class fields, in the same order writeToParcel writes them.
        moduleCommand = in.readHashMap(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeMap(this.moduleCommand);
    }

}
