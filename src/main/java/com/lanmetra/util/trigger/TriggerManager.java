package com.lanmetra.util.trigger;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.HandlerTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TriggerManager {
    private ArrayList<TriggerItem> items = null;
    private TriggerItem pending = null;     // if not null we're waiting for a screen to load before showing the showcase
    private TriggerItem current = null;     // if showing we store which item we're showing.

    public TriggerManager() {
        this.items = new ArrayList<>();
    }

    private SharedPreferences getPrefs() {
        return TheChurchApp.getAppContext().getSharedPreferences("showcase_internal", Context.MODE_PRIVATE);
    }

    // find the first item that's matching the trigger key and hasn't been shown before.
    private TriggerItem findFirstUnshown(TriggerKey key) {
        TriggerItem item = null;
        for (TriggerItem curr : this.items) {
            if (curr.triggerKey == key && !hasShot(curr)) {
                item = curr;
                break;
            }
        }

        return item;
    }

    /**
     * Once current is set, later calls do nothing, and pending stays as it is.
     */
    public void showPending(Context context) {
        if (context == null || current != null) {
            // either context is invalid or we're already showing something.
            return;
        }
        if (pending != null) {
            current = pending;
            current.execute(context);
        }
    }

    public void selectTarget(TriggerKey key, int targetViewId) {
        // The first key to select a target wins. Later keys are ignored while an item is pending,
        // even if it has not started.
        if (pending == null) { // we're not already waiting on a showcase.
            pending = findFirstUnshown(key);
            if (pending != null) {
                pending.targetViewId = targetViewId;
            }
        }
    }

    /**
     * Replaces items outright. A null or empty json string makes fromJson return null, which
     * leaves items empty.
     */
    public void load(String json) {
        final Type listType = new TriggerItemListTypeToken(this).getType();

        this.items = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(listType, new TriggerItemListCreator(this))
                .registerTypeAdapterFactory(HandlerTypeAdapter.factory)
                .create()
                .fromJson(json, listType);
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    public boolean hasShot(TriggerItem item) {
        // One flag per showcaseId in a private prefs file. Items that share an id share the flag,
        // and a null id gives the key "hasShotnull".
        return getPrefs().getBoolean("hasShot" + item.showcaseId, false);
    }

    /**
     * A dismissed showcase counts as shown; the next pending trigger may then be selected and
     * shown.
     */
    public void onItemDismissed(TriggerItem item) {
        markShot(item);
        current = null;
        pending = null;
    }

    // mark the given item as shot.
    public void markShot(TriggerItem item) {
        // apply() writes to disk in the background, but hasShot sees the new value at once.
        getPrefs().edit().putBoolean("hasShot" + item.showcaseId, true).apply();
    }
}
