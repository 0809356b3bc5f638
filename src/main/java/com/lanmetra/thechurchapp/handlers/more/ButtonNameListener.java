/*
 * Sets the name of the button being built from the text of the name element. MoreParser wires one
 * instance per group, so it serves post-buttons as well as pre-buttons.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils2;

/**
 * Sets the name of a pre-button.
 */
class ButtonNameListener implements EndTextElementListener {

    final MoreParser parser;
    final NavigationItem button;

    ButtonNameListener(MoreParser parser, NavigationItem button) {
        this.parser = parser;
        this.button = button;
    }

    @Override
    public void end(String body) {
        button
                .setName(StringUtils2.parseString("MoreParser", body));
    }
}
