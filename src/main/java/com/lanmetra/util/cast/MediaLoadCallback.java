/*
 * Finishes a cast load after loadPendingMedia's HTTP fetch of the media URL. The response's
 * Content-Type becomes the MediaInfo content type. The request's metadata, autoplay flag and start
 * position are applied, and the remote client is asked to load the result. A missing type or an
 * error status is reported to every session listener as FAILED.
 */
package com.lanmetra.util.cast;

import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.http.HttpResponseCallback;

import java.util.Map;

final class MediaLoadCallback extends HttpResponseCallback {
	final CastUtil.MediaLoadRequest request;

	MediaLoadCallback(CastUtil.MediaLoadRequest request) {
		this.request = request;
	}

	@Override
	public void onFailure(Exception exception) {
		// FAILED is in CastSessionListener's list of retry codes, so an active listener offers a
		// retry.
		CastUtil.notifyError(CastStatusCodes.FAILED);
	}
	@Override
	public void onResponse(byte[] result, int status, Map<String, String> responseHeaders, boolean wasRedirectedToCacheFile) {
		String mimeType = null;
		// The header is looked up under this exact key; a missing or empty value leaves mimeType
		// null and fails below.
		if (responseHeaders != null && StringUtils2.isNotEmpty(responseHeaders.get("Content-Type")))
			mimeType = responseHeaders.get("Content-Type");
		try {
			if (mimeType == null || NetworkUtils.isErrorStatus(status)) {
				onFailure(null);
				return;
			}

			// The URL doubles as the content ID that isUrlCasting and createRemoteMediaHandler
			// later read back.
			MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(request.url);
			mediaInfoBuilder.setContentType(mimeType);
			mediaInfoBuilder.setMetadata(request.mediaInfo);
			// Every load is sent as a buffered stream, not a live one.
			mediaInfoBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
			MediaInfo mediaInfo = mediaInfoBuilder.build();
			com.google.android.gms.cast.MediaLoadOptions.Builder optionsBuilder = new com.google.android.gms.cast.MediaLoadOptions.Builder();
			optionsBuilder.setAutoplay(request.autoplay);
			optionsBuilder.setPlayPosition(request.startPosition);
			com.google.android.gms.cast.MediaLoadOptions options = optionsBuilder.build();
			CastUtil.getRemoteMediaClient().load(mediaInfo, options);
		} catch (Exception e) {
			// Any exception while building or sending the load also reports FAILED.
			CastUtil.notifyError(CastStatusCodes.FAILED);
		}
	}
}
