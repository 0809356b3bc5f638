/*
 * Analytics parameters for a failed credential refresh, created holding a single fixed
 * error_description entry.
 */
package com.lanmetra.thechurchapp.api;

import java.util.HashMap;

class RefreshFailureParams extends HashMap<String, Object> {
    final AuthFinishedReceiver owner;

    RefreshFailureParams(AuthFinishedReceiver owner) {
        this.owner = owner;

        put("error_description", "Failed to refresh auth credentials");
    }
}
