/*
 * Captures the generic ArrayList-of-AuthProvider type that AuthManager needs to parse the provider
 * list with Gson.
 */
package com.lanmetra.thechurchapp.auth;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AuthProviderListTypeToken extends TypeToken<ArrayList<AuthProvider>> {
    final AuthManager authManager;

    AuthProviderListTypeToken(AuthManager authManager) {
        this.authManager = authManager;
    }
}
