/*
 * Holds the sub-tabs parsed from the feed and builds one SubtabsFragment for them on first
 * request. The same fragment is returned until resetFragment drops it.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils2;

import java.util.List;

/**
 * A screen of sub-tabs, each a navigation item (JSON "tabs": [{"title", "actions", ...}]) whose
 * handler fills its page.
 */
public class SubtabsHandler extends NavigationHandler {

    @Expose
    public List<NavigationItem> tabs;

    protected HandlerFragment fragment;

    public SubtabsHandler() {
        super();
        type = HandlerType.SubTabs;
    }

    public boolean hasContent() {
        return StringUtils2.hasItems(tabs);
    }

    @Override
    public void clearData() {
        super.clearData();
        tabs = null;
    }

    @Override
    public HandlerFragment getFragment() {
        // The fragment is built once and reused; new tabs do not rebuild it, only a call to
        // resetFragment before this does.
        if (fragment == null) {
            fragment = new SubtabsFragment(this);
        }
        return fragment;
    }

    @Override
    public void resetFragment() {
        // Clearing the cache makes the next getFragment construct a new SubtabsFragment for this
        // handler.
        fragment = null;
    }
}
