/*
 * String map describing a notification-handling event: a fixed name entry, the key passed as the
 * second constructor argument, and a login-required flag stored as the text true.
 */
package com.lanmetra.thechurchapp.api;

import java.util.HashMap;

class PushNotificationParams extends HashMap<String, String> {
    final PushIntentService service;
    final String sendbirdKey;

    PushNotificationParams(PushIntentService service, String sendbirdKey) {
        this.service = service;
        this.sendbirdKey = sendbirdKey;

        put("name", "handle_notification");
        put("sendbird", sendbirdKey);

        put("require_login", "true");
    }
}
