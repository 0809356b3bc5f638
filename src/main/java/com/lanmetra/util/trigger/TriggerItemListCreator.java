/*
 * Gson instance creator that supplies a new empty ArrayList whenever Gson needs a trigger-item
 * list; the type argument is ignored.
 */
package com.lanmetra.util.trigger;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;

class TriggerItemListCreator implements InstanceCreator<ArrayList<TriggerItem>> {
    final TriggerManager manager;

    TriggerItemListCreator(TriggerManager manager) {
        this.manager = manager;
    }

    @Override
    public ArrayList<TriggerItem> createInstance(Type type) {
        return new ArrayList<>();
    }
}
