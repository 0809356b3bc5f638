package com.lanmetra.thechurchapp.handlers.common;

/**
 * Parameter names of the analytics events about feed loads.
 */
public final class LogUtils {
    public static final String PARAM_FEED_URL1 = "feed_url";
    public static final String PARAM_REQUEST_URL = "request_url";
    public static final String PARAM_REQUEST_TYPE = "request_type";

    private LogUtils() {
    }
}
