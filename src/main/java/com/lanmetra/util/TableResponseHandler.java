/*
 * Parses the body of a 200 response as table JSON with a fresh TableHandler, dispatching its
 * navigation items only if parsing succeeds. Any other status, a null body or a failed parse does
 * nothing.
 */
package com.lanmetra.util;

import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.util.http.HttpResponseCallback;

import java.net.HttpURLConnection;
import java.util.Map;

final class TableResponseHandler extends HttpResponseCallback {
    @Override
    public void onResponse(byte[] data, int responseCode, Map<String, String> cacheHeaders, boolean isCache) {
        TableHandler tableHandler = new TableHandler();
        if (responseCode == HttpURLConnection.HTTP_OK && data != null) {
            if (tableHandler.parseJson(new String(data))) {
                tableHandler.dispatchNavigationItems();
            }
        }
    }
}
