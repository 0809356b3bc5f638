/*
 * SAX end-of-text listener that stores the element body, parsed with StringUtils2.parseString, as
 * the tab handler name on the StructureParser.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class StructureFieldListener2 implements EndTextElementListener {

    final StructureParser target;

    StructureFieldListener2(StructureParser target) {
        this.target = target;
    }

    @Override
    public void end(String body) {
        this.target.tabHandler = StringUtils2.parseString("Structure", body);
    }
}
