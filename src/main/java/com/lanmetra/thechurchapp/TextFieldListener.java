/*
 * Stores the raw element text as the tab name on the StructureParser, without the parseString step
 * used for icon and handler.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

class TextFieldListener implements EndTextElementListener {

    final StructureParser target;

    TextFieldListener(StructureParser target) {
        this.target = target;
    }

    @Override
    public void end(String body) {
        this.target.tabName = body;
    }
}
