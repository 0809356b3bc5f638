package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

/**
 * The tab's Android feed link; it wins over the generic "url".
 */
class LinkFieldListener implements EndTextElementListener {

    final StructureParser target;

    LinkFieldListener(StructureParser target) {
        this.target = target;
    }

    @Override
    public void end(String body) {
        this.target.tabLink = StringUtils2.parseString("Structure", body);
    }
}
