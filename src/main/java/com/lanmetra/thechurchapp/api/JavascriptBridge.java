/*
 * Runs scripts in a WebView and hands each result to a listener together with an interface name.
 * The listener's interface names are read once, at construction. Scripts evaluated for one of
 * those names are wrapped in JSON.parse first. Results come back through JsResultCallback, which
 * checks the listener field when the result arrives, so release stops delivery of pending results.
 */
package com.lanmetra.thechurchapp.api;

import android.webkit.WebView;

import com.lanmetra.util.FormatUtils;

public class JavascriptBridge {
    public interface JavascriptBridgeListener {
        public String[] getInterfaceNames();
        public void onJsResult(String result, String interfaceName);
    }

    JavascriptBridgeListener listener = null;
    private String[] interfaceNames = null;
    private WebView webView = null;

    public JavascriptBridge(WebView webView, JavascriptBridgeListener listener) {
        this.webView = webView;
        this.listener = listener;

        // The names stay null when either argument is null, and findInterfaceIndex then returns -1
        // for every name.
        if (webView != null && this.listener != null) {
            interfaceNames = listener.getInterfaceNames();
        }
    }

    private int findInterfaceIndex(String name) {
        if (interfaceNames == null)
            return -1;

        // Linear scan in which the first match wins, so duplicate names resolve to the earliest
        // index.
        for (int i = 0; i < interfaceNames.length; i++) {
            if (FormatUtils.equalsNullable(interfaceNames[i], name)) {
                return i;
            }
        }

        return -1;
    }

    public void release() {
        if (listener != null && webView != null) {
            // Each named JavaScript interface is removed from the WebView before the references
            // are dropped.
            for (int i = 0; i < interfaceNames.length; i++) {
                webView.removeJavascriptInterface(interfaceNames[i]);
            }
        }

        listener = null;
        webView = null;
    }

    public void evaluate(String script, String interfaceName) {
        if (webView == null || script == null)
            return;

        // Scripts for registered interfaces are parsed as JSON before evaluation
        String bridgedScript;
        int interfaceIndex = findInterfaceIndex(interfaceName);
        if (interfaceIndex != -1) {
            // script is inserted verbatim as the argument, so it must already be a JavaScript
            // string expression, e.g. '{"a":1}' becomes JSON.parse('{"a":1}').
            bridgedScript = String.format("JSON.parse(%s)", script);
        } else {
            bridgedScript = script;
        }

        // evaluateJavascript returns its result asynchronously; the callback carries the interface
        // name back with it.
        webView.evaluateJavascript(bridgedScript, new JsResultCallback(this, interfaceName));
    }
}
