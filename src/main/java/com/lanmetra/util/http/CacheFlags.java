package com.lanmetra.util.http;

import java.util.List;

/**
 * Options of one HttpRequest: how it uses the response cache, its method, body and extra headers.
 */
public class CacheFlags {
    /** Read and write the response cache (GET only). When off, the cache is not touched. */
    public boolean useCache = true;
    /** Skip the cached copy and revalidation: only a fresh, full answer is delivered. */
    public boolean forceRefresh;
    /** Deliver only the cached copy (or a cache miss), without going to the network. */
    public boolean preferCache;
    /** Go to the network (revalidating a cached copy) without delivering the cached copy first. */
    public boolean noCache;
    /** Set when preferCache or noCache was chosen on purpose. */
    public boolean cacheConfigured;
    /** Name of the handler the request loads for. */
    public String handlerName;
    /** Headers added after the shared ones of NetworkUtils; they win on equal names. */
    public List<HttpHeader> headers;
    /** HTTP method; null means POST when there is a body, else GET. */
    public String method;
    public String contentType;
    public byte[] body;
}
