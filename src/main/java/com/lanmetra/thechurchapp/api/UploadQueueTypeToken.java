/*
 * Gson type token for a map from string keys to QueuedUpload, which lets Gson read or write such
 * maps with their generic types intact.
 */
package com.lanmetra.thechurchapp.api;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class UploadQueueTypeToken extends TypeToken<HashMap<String, AsyncDataUploader.QueuedUpload>> {
    final AsyncDataUploader uploader;

    UploadQueueTypeToken(AsyncDataUploader uploader) {
        this.uploader = uploader;
    }
}
