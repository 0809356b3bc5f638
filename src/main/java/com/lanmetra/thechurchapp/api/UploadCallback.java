/*
 * Handles the HTTP outcome of one queued upload. onFailure and onResponse remove the item from
 * AsyncDataUploader's transmit data and save it before routing the result, and onFinished does the
 * same removal. Failures and error statuses go to the item's complete methods, and an auth error
 * gets the login provider list when the item has an auth handler. Successes are logged and handed
 * to the item's listener.
 */
package com.lanmetra.thechurchapp.api;

import com.lanmetra.util.Analytics;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.http.HttpResponseCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class UploadCallback extends HttpResponseCallback {
    final AsyncDataUploader.QueuedUpload item;

    UploadCallback(AsyncDataUploader.QueuedUpload item) {
        this.item = item;
    }

    @Override
    public void onFinished() {
        // The same removal and save runs here as in the other callbacks, so the saved queue no
        // longer lists the item.
        AsyncDataUploader.getInstance().getTransmitData().remove(item.queueId);
        AsyncDataUploader.getInstance().saveTransmitData();
    }

    @Override
    public void onFailure(Exception e) {
        AsyncDataUploader.getInstance().getTransmitData().remove(item.queueId);
        AsyncDataUploader.getInstance().saveTransmitData();
        // Status 0 together with the exception reports a request that produced no response.
        item.complete(null, 0, e);
    }

    @Override
    public void onResponse(byte[] data, int statusCode, Map<String, String> headers, boolean isCached) {
        AsyncDataUploader.getInstance().getTransmitData().remove(item.queueId);
        AsyncDataUploader.getInstance().saveTransmitData();

        if (NetworkUtils.isErrorStatus(statusCode)) {
            if (NetworkUtils.isAuthError(statusCode) && item.authHandler != null) {
                // The header name is matched ignoring case. A list such as a, b splits to [a, "
                // b"] with the space kept, and a missing or empty header gives null.
                String headerValue = FormatUtils.findValueIgnoreCase("sap_login_provider_ids", headers);
                List<String> loginProviders = StringUtils2.isNotEmpty(headerValue) ? Arrays.asList(headerValue.split(",")) : null;
                item.complete(loginProviders, statusCode);
            } else {
                item.complete(data, statusCode, null);
            }
        } else {
            Analytics.logEvent("AsyncDataUploader", "Succeeded in uploading to: " + item.url);
            // Without a listener the success is only logged; no complete method is called on this
            // path.
            if (item.listener != null) item.listener.onQueueItemComplete(item, data);
        }
    }
}
