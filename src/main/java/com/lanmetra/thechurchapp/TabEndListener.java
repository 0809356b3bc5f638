package com.lanmetra.thechurchapp;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

import java.util.List;

/**
 * A closed "tab" element becomes a navigation item (name, icon and the handler for its handler
 * name and link); the parser's tab fields are then cleared for the next tab.
 */
class TabEndListener implements EndElementListener {
    final StructureParser parser;
    final List<NavigationItem> items;

    TabEndListener(StructureParser parser, List<NavigationItem> items) {
        this.parser = parser;
        this.items = items;
    }

    @Override
    public void end() {
        NavigationItem item = new NavigationItem(NavigationHandler.CreateHandler(parser.tabHandler, parser.tabLink));
        item.title = parser.tabName;
        item.icon = parser.tabIcon;
        items.add(item);

        parser.tabName = null;
        parser.tabIcon = null;
        parser.tabHandler = null;
        parser.tabLink = null;
    }
}
