package com.lanmetra.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text (toolbar and action mode titles) that fades out at its edge instead of being cut
 * or ellipsized.
 */
public class FadingTextView extends AppCompatTextView {

    public FadingTextView(Context context) {
        super(context);
        init();
    }

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(null);
        setHorizontalFadingEdgeEnabled(true);
    }

    /** The colour of the text, which the fade runs out of. */
    public void setForegroundColor(int color) {
        setTextColor(color);
    }
}
