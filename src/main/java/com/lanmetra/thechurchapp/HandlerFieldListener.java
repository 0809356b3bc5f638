package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

/**
 * The tab's generic handler name; a "handlerandroid" name of the same tab wins over it.
 */
class HandlerFieldListener implements EndTextElementListener {

    final StructureParser target;

    HandlerFieldListener(StructureParser target) {
        this.target = target;
    }

    @Override
    public void end(String body) {
        if (this.target.tabHandler == null) {
            this.target.tabHandler = StringUtils2.parseString("Structure", body);
        }
    }
}
