/*
 * Runs each fetch on a shared daemon thread pool and posts every outcome to the main looper
 * through the callback. run() picks the method and reads a cached copy for GETs with useCache. It
 * may deliver that copy, adds revalidation headers, and then loops through exchange() to follow
 * redirects. exchange() uses HttpURLConnection and switches to a lazily built OkHttpClient when
 * the method is refused. A 304 reuses the cached body, while a 2xx answer with a body rewrites the
 * cache file, which is named by the SHA-1 of the URL.
 */
package com.lanmetra.util.http;

import android.os.Handler;
import android.os.Looper;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request of the app. fetch() takes the shared headers of NetworkUtils.buildHeaderMap,
 * runs the request on a background thread and hands the outcome to the callback on the main
 * looper (see HttpResponseCallback for the order). GET answers are kept in a response cache:
 * with CacheFlags.useCache the cached copy is delivered first (fromCache = true) and then
 * revalidated with If-None-Match / If-Modified-Since, giving either a fresh answer or
 * onNotModified. Redirects to http(s) are followed; one to another scheme ends the request.
 */
public class HttpRequest {
    /**
     * After this many followed redirects, the next 3xx answer is delivered as it is rather than
     * followed.
     */
    private static final int MAX_REDIRECTS = 5;
    /**
     * Used for both the connect and the read timeout of HttpURLConnection; the OkHttp path keeps
     * that client's own defaults.
     */
    private static final int TIMEOUT_MS = 30000;
    private static final long PROGRESS_INTERVAL_MS = 250;
    /**
     * A cached pool starts each fetch at once on an idle or new thread, and its daemon threads do
     * not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpRequest");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Created on first use by exchangeWithOkHttp, under the class lock, and shared by all
     * requests.
     */
    private static OkHttpClient okHttpClient;

    private final HttpResponseCallback callback;
    /**
     * Every callback is posted here, so callbacks run on the main thread in the order run() posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpRequest(HttpResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * @param url    the URL to request
     * @param unused not used (every caller passes null)
     * @param flags  cache use, method, body and extra headers; null = a plain cached GET
     */
    public void fetch(final String url, Object unused, CacheFlags flags) {
        final CacheFlags options = flags != null ? flags : new CacheFlags();
        // Built on the calling thread: the session headers read the current app instance.
        final Map<String, String> headers = NetworkUtils.buildHeaderMap(options);
        RequestTracker.reset(url);
        executor.execute(() -> run(url, headers, options));
    }

    /** The status, headers and body of one answer (or of a cached copy). */
    private static final class Answer {
        int status;
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body;
    }

    private void run(String url, Map<String, String> headers, CacheFlags flags) {
        try {
            // An explicit method is upper-cased ("patch" becomes PATCH); otherwise a body means
            // POST and no body means GET.
            String method = flags.method != null ? flags.method.toUpperCase(Locale.US) : (flags.body != null ? "POST" : "GET");
            // Only GET requests with useCache read or write the cache; a null cacheFile turns off
            // every cache step below.
            File cacheFile = flags.useCache && "GET".equals(method) ? cacheFile(url) : null;
            Answer cached = cacheFile != null ? readCache(cacheFile) : null;

            if (flags.preferCache) {
                // Only the cache is asked; a miss is a fromCache answer without data.
                deliver(url, cached != null ? cached : new Answer(), null, true);
                // Returning here still reaches finally, so onFinished follows the cache-only
                // answer.
                return;
            }
            // The cached copy is shown first unless forceRefresh or noCache is set; with noCache
            // it is still revalidated below.
            if (cached != null && !flags.forceRefresh && !flags.noCache) {
                deliver(url, cached, null, true);
            }

            Map<String, String> sent = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            if (headers != null) sent.putAll(headers);
            if (cached != null && !flags.forceRefresh) {
                // Revalidate the cached copy.
                if (cached.headers.get("ETag") != null) sent.put("If-None-Match", cached.headers.get("ETag"));
                if (cached.headers.get("Last-Modified") != null) sent.put("If-Modified-Since", cached.headers.get("Last-Modified"));
            }
            String current = url;
            String unfollowed = null;
            Answer answer;
            // The variable redirects counts the redirects already followed. The loop ends on a
            // non-3xx status, on a 304, or on a 3xx without Location. It also ends on a 3xx
            // reached after five follows, which is then delivered as it is.
            for (int redirects = 0; ; redirects++) {
                answer = exchange(current, method, sent, flags);
                String location = answer.headers.get("Location");
                if (answer.status < 300 || answer.status >= 400 || answer.status == 304 || location == null || redirects == MAX_REDIRECTS) {
                    break;
                }
                // A relative Location resolves against the current URL: "../c" seen at path /a/b/x
                // gives /a/c.
                String next = URI.create(current).resolve(location).toString();
                post(() -> callback.onRedirect(next));
                // A target outside http(s) is not requested; it becomes the onResult text of the
                // 3xx answer that pointed to it.
                if (!next.startsWith("http:") && !next.startsWith("https:")) {
                    unfollowed = next;
                    break;
                }
                // A 303 turns the next request into a GET, and exchange sends no body for a GET
                // even though flags.body is still set; other redirects keep the method and body.
                if (answer.status == HttpURLConnection.HTTP_SEE_OTHER) {
                    method = "GET";
                }
                current = next;
            }

            // Without a cached copy, a 304 is delivered below as an ordinary answer.
            if (answer.status == HttpURLConnection.HTTP_NOT_MODIFIED && cached != null) {
                final Answer notModified = answer;
                post(() -> callback.onNotModified(cached.body, notModified.headers));
                // onResult gets the cached body as text, and the 304 itself is not written to the
                // cache.
                postResult(url, text(null, cached.body));
                return;
            }
            // Only a 2xx answer with a body replaces the cache file; error answers leave the old
            // copy in place.
            if (cacheFile != null && answer.status >= 200 && answer.status < 300 && answer.body != null) {
                writeCache(cacheFile, answer);
            }
            deliver(url, answer, unfollowed, false);
        } catch (Exception e) {
            // An interrupted read or write counts as cancellation; a socket timeout, though also
            // an InterruptedIOException, is reported as a failure.
            if (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException)) {
                post(callback::onCancelled);
            } else {
                post(() -> callback.onFailure(e));
            }
        } finally {
            // Posted from finally on every path, so onFinished runs after all callbacks queued
            // above.
            post(callback::onFinished);
        }
    }

    private void deliver(String url, Answer answer, String unfollowed, boolean fromCache) {
        post(() -> callback.onResponse(answer.body, answer.status, answer.headers, fromCache));
        // The result text is the unfollowed target when there is one, else the UTF-8 body; an
        // empty or missing body posts no onResult.
        postResult(url, text(unfollowed, answer.body));
    }

    private void postResult(String url, String result) {
        if (result != null) {
            post(() -> {
                // Checked when the posted task runs on the main thread, not when it was posted, so
                // marking the url handled in an earlier callback drops this result.
                if (!RequestTracker.isHandled(url)) callback.onResult(result);
            });
        }
    }

    private static String text(String unfollowed, byte[] body) {
        if (unfollowed != null) return unfollowed;
        return body != null && body.length > 0 ? new String(body, StandardCharsets.UTF_8) : null;
    }

    private void postProgress(long done, long total, long start, long now) {
        // Average speed since reading began: 500000 bytes after 2000 ms gives 250000 bytes per
        // second, and 0 when no time has passed.
        long perSecond = now > start ? done * 1000 / (now - start) : 0;
        post(() -> callback.onProgress(done, total, perSecond));
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private Answer exchange(String url, String method, Map<String, String> headers, CacheFlags flags) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            // This host's HttpURLConnection refuses the method (PATCH on a desktop JVM).
            return exchangeWithOkHttp(url, method, headers, flags);
        }
        // Redirects are left to run(), so each Location can be reported and its scheme checked.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            if (flags.body != null && !"GET".equals(method) && !"HEAD".equals(method)) {
                if (flags.contentType != null) connection.setRequestProperty("Content-Type", flags.contentType);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(flags.body);
                }
            }

            Answer answer = new Answer();
            answer.status = connection.getResponseCode();
            // HttpURLConnection gives the status line a null key, which is skipped; getHeaderField
            // keeps only the last value of a repeated header.
            for (String name : connection.getHeaderFields().keySet()) {
                if (name != null) answer.headers.put(name, connection.getHeaderField(name));
            }
            // Error statuses read the error stream, which may be null, and that gives a null body.
            InputStream in = answer.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getContentLength is -1 when the length is unknown, and that becomes the total passed
            // to onProgress.
            answer.body = in != null ? readAll(in, connection.getContentLength()) : null;
            return answer;
        } finally {
            NetworkUtils.disconnectOnMainThread(connection);
        }
    }

    private static Answer exchangeWithOkHttp(String url, String method, Map<String, String> headers, CacheFlags flags) throws IOException {
        synchronized (HttpRequest.class) {
            if (okHttpClient == null) {
                // Redirects are off here too, so run() sees each 3xx the same way as on the
                // HttpURLConnection path.
                okHttpClient = new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build();
            }
        }
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) builder.header(header.getKey(), header.getValue());
        MediaType type = flags.contentType != null ? MediaType.parse(flags.contentType) : null;
        // An empty body is sent when none is given, because OkHttp requires a body for methods
        // such as PATCH.
        builder.method(method, RequestBody.create(type, flags.body != null ? flags.body : new byte[0]));

        Response response = okHttpClient.newCall(builder.build()).execute();
        try {
            Answer answer = new Answer();
            answer.status = response.code();
            for (String name : response.headers().names()) answer.headers.put(name, response.header(name));
            answer.body = response.body() != null ? response.body().bytes() : null;
            return answer;
        } finally {
            response.close();
        }
    }

    /** Reads the body, reporting progress at most every PROGRESS_INTERVAL_MS and at the end. */
    private byte[] readAll(InputStream in, long total) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long start = System.currentTimeMillis();
            long reported = start;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                long now = System.currentTimeMillis();
                if (now - reported >= PROGRESS_INTERVAL_MS) {
                    reported = now;
                    postProgress(out.size(), total, start, now);
                }
            }
            // This final report always comes, so an empty or quickly read body still gives one
            // onProgress.
            postProgress(out.size(), total, start, System.currentTimeMillis());
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // Response cache: one file per URL under the app's cache directory.

    private static File cacheFile(String url) throws Exception {
        // SHA-1 of the URL as 40 hex digits; the %040x padding keeps the name length fixed when
        // the digest starts with zero bits.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
        File dir = new File(TheChurchApp.getAppContext().getCacheDir(), "http");
        dir.mkdirs();
        return new File(dir, String.format("%040x", new BigInteger(1, digest)));
    }

    private static Answer readCache(File file) {
        // No file means a cache miss, and a truncated or unreadable file also returns null and
        // counts as a miss.
        if (!file.isFile()) return null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            Answer answer = new Answer();
            answer.status = in.readInt();
            // Layout: the status int, the header count, a name and a value UTF string per header,
            // then the body length and bytes; writeCache writes in the same order.
            for (int i = in.readInt(); i > 0; i--) answer.headers.put(in.readUTF(), in.readUTF());
            answer.body = new byte[in.readInt()];
            in.readFully(answer.body);
            return answer;
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeCache(File file, Answer answer) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(answer.status);
            out.writeInt(answer.headers.size());
            for (Map.Entry<String, String> header : answer.headers.entrySet()) {
                out.writeUTF(header.getKey());
                // Null values are stored as empty strings because writeUTF cannot take null.
                out.writeUTF(header.getValue() != null ? header.getValue() : "");
            }
            out.writeInt(answer.body.length);
            out.write(answer.body);
        } catch (IOException e) {
            // A failed write deletes the file so a partial copy is not left to be read back.
            file.delete();
        }
    }
}
