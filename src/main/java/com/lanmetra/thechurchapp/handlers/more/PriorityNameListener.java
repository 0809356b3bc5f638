/*
 * Sets the priority name of the button being built from nameandroid text, for whichever group it
 * is wired to. How it ranks against the plain name is up to NavigationItem.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils2;

/**
 * Sets the Android-specific name of a pre-button.
 */
class PriorityNameListener implements EndTextElementListener {

    final MoreParser parser;
    final NavigationItem button;

    PriorityNameListener(MoreParser parser, NavigationItem button) {
        this.parser = parser;
        this.button = button;
    }

    @Override
    public void end(String body) {
        button
                .setPriorityName(StringUtils2.parseString("MoreParser", body));
    }
}
