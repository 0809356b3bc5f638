/*
 * Analytics parameters for a failed upload, copied from the item at construction: error code and
 * description, URL, method, queue id, retry flag and whether the request carried authorization.
 */
package com.lanmetra.thechurchapp.api;

import java.util.HashMap;

class UploadErrorParams extends HashMap<String, Object> {
    final AsyncDataUploader.QueuedUpload item;
    final int errorCode;
    final String errorDescription;
    final boolean willRetry;

    UploadErrorParams(AsyncDataUploader.QueuedUpload item, int errorCode, String errorDescription,
                      boolean willRetry) {
        this.item = item;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.willRetry = willRetry;

        put("error_code", Integer.valueOf(errorCode));
        put("error_description", errorDescription);
        put("url", this.item.url);
        // A null method or queue id becomes an empty string, while a null URL or description is
        // stored as null.
        put("method", this.item.method != null ? this.item.method : "");
        put("queue_id", this.item.queueId != null ? this.item.queueId : "");
        put("will_retry", Boolean.valueOf(willRetry));
        put("request_had_authorization", Boolean.valueOf(this.item.requestHadAuthorization));
    }
}
