package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

/**
 * The tab's generic feed URL, used when the tab has no "linkandroid".
 */
class UrlFieldListener implements EndTextElementListener {

    final StructureParser target;

    UrlFieldListener(StructureParser target) {
        this.target = target;
    }

    @Override
    public void end(String body) {
        if (this.target.tabLink == null) {
            this.target.tabLink = StringUtils2.parseString("Structure", body);
        }
    }
}
