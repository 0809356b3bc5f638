package com.lanmetra.thechurchapp;

import android.sax.EndElementListener;

import java.util.List;

/**
 * This listener is fired when the "tabs" element has finished parsing all of its children
 * This is where we set the navigationItems collection on the ApplicationStructure
 */
class NavigationItemsListener implements EndElementListener {
    final StructureParser parser;
    final ApplicationStructure structure;
    final List items;

    NavigationItemsListener(StructureParser parser, ApplicationStructure structure, List items) {
        this.parser = parser;
        this.structure = structure;
        this.items = items;
    }

    @Override
    public void end() {
        // Hands over the list shared with the per-tab listener, so the structure gets every tab
        // only after the whole tabs element has closed.
        structure.navigationItems = this.items;
    }
}
