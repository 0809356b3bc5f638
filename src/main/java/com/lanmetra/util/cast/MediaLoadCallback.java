package com.lanmetra.util.cast;

import com.google.android.gms.cast.MediaInfo;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.http.HttpResponseCallback;

import java.util.Map;

/**
 * Turns the HTTP response for a load request into a remote load. The response's Content-Type
 * header becomes the cast content type.
 */
final class MediaLoadCallback extends HttpResponseCallback {
	final CastUtil.MediaLoadRequest request;

	MediaLoadCallback(CastUtil.MediaLoadRequest request) {
		this.request = request;
	}

	@Override
	public void onError(Exception exception) {
		// Code 2100 is in CastSessionListener's list of retry codes, so an active listener offers
		// a retry.
		CastUtil.notifyError(2100);
	}
	@Override
	public void onResponse(byte[] result, int status, Map<String, String> responseHeaders, boolean wasRedirectedToCacheFile) {
		String mimeType = null;
		if (responseHeaders != null && StringUtils2.isNotEmpty(responseHeaders.get("Content-Type")))
			mimeType = responseHeaders.get("Content-Type");
		try {
			// Either a missing Content-Type header or an error status counts as a failure.
			if (mimeType == null || NetworkUtils.isErrorStatus(status))
				onError(null);

			MediaInfo.a_2 mediaInfoBuilder = new MediaInfo.a_2(request.url);
			mediaInfoBuilder.a(mimeType);
			mediaInfoBuilder.a(request.mediaInfo);
			mediaInfoBuilder.a(1);
			MediaInfo mediaInfo = mediaInfoBuilder.a();
			com.google.android.gms.cast.h.a_2 optionsBuilder = new com.google.android.gms.cast.h.a_2();
			optionsBuilder.a(request.autoplay);
			// The start position is taken unchanged from the request.
			optionsBuilder.a(request.startPosition);
			com.google.android.gms.cast.h options = optionsBuilder.a();
			CastUtil.getRemoteMediaClient().a(mediaInfo, options);
		} catch (Exception e) {
			// Any exception while building or sending the load also reports 2100.
			CastUtil.notifyError(2100);
		}
	}
}
