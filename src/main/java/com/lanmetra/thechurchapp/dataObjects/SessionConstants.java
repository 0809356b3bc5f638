package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The session feed of an app: {"guest_token": "..."}. The guest token is sent as
 * "Authorization: Bearer <token>" when a request carries no other authorization.
 */
public class SessionConstants {
    @SerializedName("guest_token")
    private String guestToken;

    public static SessionConstants fromJson(String json) {
        SessionConstants constants = new Gson().fromJson(json, SessionConstants.class);
        if (constants == null) {
            throw new IllegalArgumentException("Session feed empty");
        }
        return constants;
    }

    public String getGuestToken() {
        return guestToken;
    }

    public void setGuestToken(String guestToken) {
        this.guestToken = guestToken;
    }
}
