/*
 * Named TypeToken subclass whose getType yields the generic ArrayList of TriggerItem for Gson.
 */
package com.lanmetra.util.trigger;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TriggerItemListTypeToken extends TypeToken<ArrayList<TriggerItem>> {
    final TriggerManager manager;

    TriggerItemListTypeToken(TriggerManager manager) {
        this.manager = manager;
    }
}
