package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Gson InstanceCreator that hands back the given handler, so parsing fills that handler instead of
 * a new one.
 */
class HandlerInstanceCreator implements InstanceCreator<FeedHandler> {

    final FeedHandler owner;
    final FeedHandler instance;

    HandlerInstanceCreator(FeedHandler owner, FeedHandler instance) {
        this.owner = owner;
        this.instance = instance;
    }

    @Override
    public FeedHandler createInstance(Type type) {
        return this.instance;
    }
}
