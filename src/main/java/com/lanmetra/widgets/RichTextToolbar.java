package com.lanmetra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.heapanalytics.android.internal.HeapInternal;

/**
 * Row of formatting buttons above a text editor. A tap on any child button reports that button's
 * id to the listener.
 */
public class RichTextToolbar extends LinearLayout implements View.OnClickListener {

    public interface ToolbarListener {
        void onToolbarButtonClick(int buttonId);
    }

    private ToolbarListener listener = null;

    public RichTextToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolbarListener(ToolbarListener listener) {
        this.listener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener != null ? this : null);
        }
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        if (listener != null) {
            listener.onToolbarButtonClick(view.getId());
        }
    }
}
