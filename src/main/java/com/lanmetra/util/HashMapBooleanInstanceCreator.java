/*
 * Gives Gson an empty HashMap<String, Boolean> whenever it must create one of that type during
 * deserialization.
 */
package com.lanmetra.util;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.HashMap;

final class HashMapBooleanInstanceCreator implements InstanceCreator<HashMap<String, Boolean>> {

    @Override
    public HashMap<String, Boolean> createInstance(Type type) {
        return new HashMap<String, Boolean>();
    }

}
