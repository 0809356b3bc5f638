/*
 * Receives the outcome of a feed load: the body with its status, headers and cache flag, an error,
 * or a not-modified reply carrying the earlier body.
 */
package com.lanmetra.thechurchapp.api;

import java.util.Map;

public interface FeedListener {
	public void FeedLoaded(String response, int code, Map<String, String> headers, boolean isCached);
	public void FeedLoadError(Exception error);
	public void FeedNotModified(String oldResponse, Map<String, String> headers);
}
