/*
 * Opens the downloaded PDF in another app when the launch button is tapped. It builds a
 * FileProvider URI for the fixed temporary file in the download directory, grants read access, and
 * starts an ACTION_VIEW intent. If no app can handle PDFs, it shows an error toast and finishes
 * the activity.
 */
package com.lanmetra.thechurchapp.handlers.pdf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.StringUtils2;

import java.io.File;

class PdfButtonListener implements View.OnClickListener {

    final PDFFragment fragment;

    PdfButtonListener(PDFFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HeapInternal.captureClick(v);
        // get the download directory
        File path = StringUtils2.getDownloadDirectory();
        PDFHandler handler = (PDFHandler) fragment.handler;
        File newFile = new File(path, PDFHandler.TEMP_FILENAME);

        // the file provider authority has ".provider" appended
        String providerAuthority = String.format("%s.provider", "com.lanmetra.thechurchapp.getsemaniministries");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewing app read the content URI without any
        // storage permission of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(fragment.getActivity(), providerAuthority, newFile), PDFFragment.MIME_TYPE_PDF);
        try {
            fragment.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            // display error message
            DimensUtils.showToast(fragment.getActivity(), fragment.getString(R.string.error_cannot_handle_pdf));
            Log.e("PDFActivity", e.toString(), e);

            // don't keep the activity
            fragment.getActivity().finish();
        }
    }
}
