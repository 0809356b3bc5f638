/*
 * Keeps one HttpURLConnection from construction and closes it later, whenever something calls run
 * on this object.
 */
package com.lanmetra.util;

import java.net.HttpURLConnection;

/**
 * Runnable that disconnects the given connection.
 */
class ConnectionDisconnectRunnable implements Runnable {
    final HttpURLConnection connection;

    ConnectionDisconnectRunnable(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        // A null connection passed to the constructor makes this throw a NullPointerException.
        connection.disconnect();
    }
}
