package com.lanmetra.thechurchapp.handlers.common;

import java.util.HashMap;

/**
 * The navigation item an app shows in each loading state (the setup feed's "states":
 * {"LOADING": {"title", "images", ...}}), keyed by LoadingState name.
 */
public class NavigationItemStates extends HashMap<String, NavigationItem> {
    public NavigationItem getNavigationItemForState(LoadingState state) {
        return state != null ? get(state.name()) : null;
    }
}
