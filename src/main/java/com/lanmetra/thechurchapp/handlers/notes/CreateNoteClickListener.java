/*
 * Handles taps on the note list's create button by reporting the tap to analytics and navigating
 * to the list handler's create item.
 */
package com.lanmetra.thechurchapp.handlers.notes;

import android.view.View;
import android.widget.Toast;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

class CreateNoteClickListener implements View.OnClickListener {

    final NoteListFragment fragment;

    CreateNoteClickListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        HeapInternal.captureClick(v);
        // initItem comes from the handler's parsed createItem field and can be null, so the error
        // toast replaces navigation.
        if (fragment.noteListHandler.initItem != null) {
            NavigationHandler.navigate(fragment.noteListHandler.initItem, fragment.getActivity());
        } else {
            Toast.makeText(fragment.getActivity(), R.string.notes_error_unable_to_create, Toast.LENGTH_SHORT).show();
        }
    }
}
