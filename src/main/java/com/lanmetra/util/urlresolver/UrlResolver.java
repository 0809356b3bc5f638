package com.lanmetra.util.urlresolver;

import android.net.Uri;

import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpRequest;

import java.net.URI;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a video page URL to the stream it plays. A URL that is already a stream (.m3u8, .mp4)
 * resolves to itself; otherwise the page is fetched and the first stream link in it (a source,
 * video or og:video tag) is taken, relative to the page.
 */
public class UrlResolver {
    private static final Pattern STREAM_LINK = Pattern.compile(
            "(?:src|content|href)\\s*=\\s*[\"']([^\"']+\\.(?:m3u8|mp4)(?:\\?[^\"']*)?)[\"']", Pattern.CASE_INSENSITIVE);

    final UrlResolverListener listener;

    public UrlResolver(UrlResolverListener listener) {
        this.listener = listener;
    }

    public void resolve(String pageUrl) {
        String path = Uri.parse(pageUrl).getPath();
        if (path != null && (path.toLowerCase(Locale.US).endsWith(".m3u8") || path.toLowerCase(Locale.US).endsWith(".mp4"))) {
            listener.onResolved(Uri.parse(pageUrl));
            return;
        }

        // The page is read fresh, so exactly one answer comes back.
        CacheFlags flags = new CacheFlags();
        flags.useCache = false;
        new HttpRequest(new VideoPageCallback(this, pageUrl)).fetch(pageUrl, null, flags);
    }

    final void onPage(String pageUrl, String html) {
        Matcher matcher = (html != null) ? STREAM_LINK.matcher(html) : null;
        if (matcher != null && matcher.find()) {
            String link = matcher.group(1).replace("&amp;", "&");
            Uri stream;
            try {
                stream = Uri.parse(URI.create(pageUrl).resolve(link).toString());
            } catch (IllegalArgumentException e) {
                stream = null;
            }
            listener.onResolved(stream);
        } else {
            listener.onResolved(null);
        }
    }
}
