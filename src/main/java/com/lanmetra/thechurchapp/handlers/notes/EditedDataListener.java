/*
 * Receives JavaScript bridge results and passes only those on the editedData interface to the note
 * fragment's processEditedData.
 */
package com.lanmetra.thechurchapp.handlers.notes;

import com.lanmetra.thechurchapp.api.JavascriptBridge;

/**
 * Listener for returning edited data.
 */
class EditedDataListener implements JavascriptBridge.JavascriptBridgeListener {
    final NoteFragment fragment;

    EditedDataListener(NoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onJsResult(String data, String interfaceName) {
        if ("editedData".equals(interfaceName)) {
            fragment.processEditedData(data);
        }
    }

    @Override
    public String[] getInterfaceNames() {
        // This is the single interface name the listener asks for, and it must match the string
        // checked in onJsResult.
        return new String[] {
            "editedData"
        };
    }
}
