/*
 * Gives Gson a new empty ArrayList each time AuthManager parses the provider list, whatever type
 * is passed; parsed elements are then added to it.
 */
package com.lanmetra.thechurchapp.auth;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;

class ProviderListInstanceCreator implements InstanceCreator<ArrayList<AuthProvider>> {
    final AuthManager authManager;

    ProviderListInstanceCreator(AuthManager authManager) {
        this.authManager = authManager;
    }

    @Override
    public ArrayList<AuthProvider> createInstance(Type type) {
        return new ArrayList<>();
    }
}
