/*
 * Delivers one evaluateJavascript result to the bridge's listener, tagged with the name passed to
 * evaluate; the result is dropped if the bridge was released first.
 */
package com.lanmetra.thechurchapp.api;

import android.webkit.ValueCallback;

class JsResultCallback implements ValueCallback<String> {
    final JavascriptBridge owner;
    final String method;

    JsResultCallback(JavascriptBridge owner, String method) {
        this.owner = owner;
        this.method = method;
    }

    @Override
    public void onReceiveValue(String result) {
        if (owner.listener != null) owner.listener.onJsResult(result, method);
    }
}
