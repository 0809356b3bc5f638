/*
 * SAX end-of-text listener that stores the element body, parsed with StringUtils2.parseString, as
 * the tab icon name on the StructureParser.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class StructureFieldListener implements EndTextElementListener {

    final StructureParser target;

    StructureFieldListener(StructureParser target) {
        this.target = target;
    }

    @Override
    public void end(String body) {
        this.target.tabIcon = StringUtils2.parseString("Structure", body);
    }
}
