/*
 * Pads the media layout's top and bottom control bars by the system bar insets. Variable 5 stores
 * the insets and any other id falls through to PlaybackBinding. bind() then looks each bar up
 * across the layout's several roots and applies the stored insets, or an empty Rect when none were
 * set.
 */
package com.lanmetra.thechurchapp.databinding;

import android.graphics.Rect;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmetra.thechurchapp.getsemaniministries.R;

/**
 * Binding of layout/media_layout (MediaControlsLayout): variable 1 is the playback manager,
 * variable 5 the system bar insets, which pad the top and bottom controls clear of the bars.
 */
public class MediaLayoutBindingImpl extends PlaybackBinding {
    static final int VAR_SYSTEM_INSETS = 5;

    private final View[] roots;
    private Rect systemInsets;

    public MediaLayoutBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        super(bindingComponent, roots);
        this.roots = roots;
    }

    @Override
    boolean setLayoutVariable(int variableId, Object value) {
        if (variableId == VAR_SYSTEM_INSETS) {
            systemInsets = (Rect) value;
            return true;
        }
        return super.setLayoutVariable(variableId, value);
    }

    /**
     * Returns the first match in root order, or null when no root holds the id.
     */
    private View findView(int id) {
        for (View root : roots) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Override
    void bind() {
        // With no insets set, the zero Rect zeroes every padding side that follows the insets.
        Rect insets = systemInsets != null ? systemInsets : new Rect();
        View topControls = findView(R.id.top_controls);
        if (topControls != null) {
            // Each bar keeps the padding on its inner edge: the top bar keeps its bottom padding,
            // and the bottom bar keeps its top padding.
            topControls.setPadding(insets.left, insets.top, insets.right, topControls.getPaddingBottom());
        }
        View bottomControls = findView(R.id.bottom_controls);
        if (bottomControls != null) {
            bottomControls.setPadding(insets.left, bottomControls.getPaddingTop(), insets.right, insets.bottom);
        }
    }
}
