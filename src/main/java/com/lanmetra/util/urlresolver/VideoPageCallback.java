package com.lanmetra.util.urlresolver;

import com.lanmetra.util.http.HttpResponseCallback;

import java.util.Map;

/**
 * Hands the fetched video page to the resolver; a failed or empty answer resolves to nothing.
 */
class VideoPageCallback extends HttpResponseCallback {
    final UrlResolver resolver;
    final String pageUrl;

    VideoPageCallback(UrlResolver resolver, String pageUrl) {
        this.resolver = resolver;
        this.pageUrl = pageUrl;
    }

    @Override
    public void onResponse(byte[] data, int status, Map<String, String> headers, boolean fromCache) {
        boolean ok = data != null && status >= 200 && status < 300;
        resolver.onPage(pageUrl, ok ? new String(data) : null);
    }

    @Override
    public void onFailure(Exception e) {
        resolver.onPage(pageUrl, null);
    }
}
