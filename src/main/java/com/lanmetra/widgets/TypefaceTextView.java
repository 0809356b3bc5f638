/*
 * Text view with one switch, setFadingEdge, which always turns off ellipsizing and enables the
 * horizontal fading edge only for HORIZONTAL.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose overflow can fade out at the edge instead of being ellipsized.
 */
public class TypefaceTextView extends AppCompatTextView {

    public enum FadingEdge {
        HORIZONTAL
    }

    public TypefaceTextView(Context context) {
        super(context);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFadingEdge(FadingEdge edge) {
        setEllipsize(null);
        // HORIZONTAL is the only constant, so a null edge is the one input that leaves the fade
        // off, while ellipsizing stays off either way.
        setHorizontalFadingEdgeEnabled(edge == FadingEdge.HORIZONTAL);
    }
}
