/*
 * Callback pair that signals a completed or failed load, with no payload either way.
 */
package com.lanmetra.thechurchapp.api;

public interface LoadListener {
    public void onLoaded();
    public void onError();
}
