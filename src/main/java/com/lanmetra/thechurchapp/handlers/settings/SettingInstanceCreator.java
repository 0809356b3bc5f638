/*
 * Supplies Gson with one preset Setting object, so deserialization fills that object instead of
 * constructing a fresh one.
 */
package com.lanmetra.thechurchapp.handlers.settings;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

class SettingInstanceCreator implements InstanceCreator<Setting> {

    final Setting template, instance;

    SettingInstanceCreator(Setting template, Setting instance) {
        this.template = template;
        this.instance = instance;
    }

    @Override
    public Setting createInstance(Type type) {
        // The same instance is returned on every call, so each read through this creator writes
        // into it.
        return this.instance;
    }

}
