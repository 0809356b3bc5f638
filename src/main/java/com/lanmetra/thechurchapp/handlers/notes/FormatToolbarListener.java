/*
 * Turns rich text toolbar taps into markdownEditor JavaScript calls and evaluates them through the
 * note fragment's jsManagerCompat.
 */
package com.lanmetra.thechurchapp.handlers.notes;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.widgets.RichTextToolbar;

/**
 * Represents the listener attached to the rich text toolbar.
 */
class FormatToolbarListener implements RichTextToolbar.ToolbarListener {
    final NoteFragment fragment;

    FormatToolbarListener(NoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToolbarButtonClick(int buttonId) {

        String js = null;

        // Each of the four button ids maps to one toggle call. For example, a tap on button_bold
        // evaluates markdownEditor.toggleBold().
        switch (buttonId) {
            case R.id.button_bold:
                js = "markdownEditor.toggleBold()";
                break;
            case R.id.button_italic:
                js = "markdownEditor.toggleItalic()";
                break;
            case R.id.button_bulletedlist:
                js = "markdownEditor.toggleBulletedList()";
                break;
            case R.id.button_numberedlist:
                js = "markdownEditor.toggleNumberedList()";
                break;
        }

        // Button ids outside the four cases leave js null, so they evaluate nothing.
        if (js != null) {
            fragment.jsManagerCompat.evaluate(js, null);
        }
    }
}
