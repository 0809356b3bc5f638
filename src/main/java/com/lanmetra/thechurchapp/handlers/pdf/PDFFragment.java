/*
 * Shows a PDF item as a screen with a launch button instead of rendering the document. PDFHandler
 * downloads the file and, through PdfMessageHandler, calls initializeContent when the download
 * completes. That hides the downloading indicator and shows the button, and the button's
 * PdfButtonListener opens the saved file in an outside viewer.
 */
package com.lanmetra.thechurchapp.handlers.pdf;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;

public class PDFFragment extends HandlerFragment {

    private static final String TAG = "PDFActivity";
    public static final String MIME_TYPE_PDF = "application/pdf";

    /**
     * The no-argument constructor lets the system recreate the fragment; PDFHandler uses the
     * constructor that takes a handler.
     */
    public PDFFragment(){
        super();
    }

    @SuppressLint("ValidFragment")
    public PDFFragment(PDFHandler handler) {
        super(handler);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.pdf;
    }

    @Override
    public void initializeContent() {
        // The title is the feed URI string itself.
        setTitle(handler.getFeedUri().toString());
        // getView is null before onCreateView runs or after the view is destroyed; in that case
        // only the title is set and the button stays hidden.
        if (getView() != null) {
            // hide the downloading indicator
            getView().findViewById(R.id.pdf_downloading).setVisibility(View.GONE);

            // set up the button with a listener
            Button button = (Button) getView().findViewById(R.id.pdf_launch);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(createPdfButtonListener());
            showContent();
        }
    }

    private View.OnClickListener createPdfButtonListener(){
        return new PdfButtonListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // light gray background
        view.setBackgroundColor(Color.parseColor("#ffD9D9D9"));

        return view;

    }

}
