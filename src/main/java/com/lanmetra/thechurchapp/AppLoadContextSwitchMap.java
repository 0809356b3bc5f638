/*
 * Maps each AppLoadContext constant's ordinal to a small case number (Setup to 1, Structure to 2)
 * so a switch can branch on plain ints.
 */
package com.lanmetra.thechurchapp;

import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;

class AppLoadContextSwitchMap {

    static final int[] $SwitchMap$com$lanmetra$thechurchapp$dataObjects$AppLoadContext = new int[AppLoadContext.values().length];

    static {
        // If a constant is missing, the NoSuchFieldError is swallowed and its slot stays 0 instead
        // of failing class initialization.
        try {
            $SwitchMap$com$lanmetra$thechurchapp$dataObjects$AppLoadContext[AppLoadContext.Setup.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$lanmetra$thechurchapp$dataObjects$AppLoadContext[AppLoadContext.Structure.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
