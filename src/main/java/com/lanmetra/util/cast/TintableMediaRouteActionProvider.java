/*
 * Media route action provider that tints the cast button's remote-indicator icon with a settable
 * color, white by default. Both the newly created button and the one returned later pass through
 * applyColor. applyColor loads the button's drawable from the MediaRouter theme, mutates it and
 * tints it. setForegroundColor affects only buttons colored after the call.
 */
package com.lanmetra.util.cast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.lanmetra.thechurchapp.getsemaniministries.R;

public final class TintableMediaRouteActionProvider extends androidx.mediarouter.app.MediaRouteActionProvider {
    /**
     * The default tint is opaque white.
     */
    private int foregroundColor = Color.WHITE;

    public TintableMediaRouteActionProvider(Context context) {
        super(context);
    }

    public final void applyColor(androidx.mediarouter.app.MediaRouteButton button) {
        if (button == null) {
            return;
        }

        // Resolves externalRouteEnabledDrawable through the MediaRouter theme and
        // mediaRouteButtonStyle; the TypedArray is recycled as soon as the drawable is read.
        TypedArray attributes = new ContextThemeWrapper(getContext(), R.style.Theme_MediaRouter).obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = attributes.getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        attributes.recycle();
        // A theme without the drawable leaves the button unchanged.
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource.
            Drawable mutate = drawable.mutate();
            androidx.core.graphics.drawable.DrawableCompat.setTint(mutate, this.foregroundColor);
            button.setRemoteIndicatorDrawable(mutate);
        }
    }

    public final int getForegroundColor() {
        return this.foregroundColor;
    }

    @Override
    public androidx.mediarouter.app.MediaRouteButton getMediaRouteButton() {
        // The base button is recolored on every call, so a color set after creation takes effect
        // here.
        androidx.mediarouter.app.MediaRouteButton mediaRouteButton = super.getMediaRouteButton();
        applyColor(mediaRouteButton);
        return mediaRouteButton;
    }

    @Override
    public androidx.mediarouter.app.MediaRouteButton onCreateMediaRouteButton() {
        androidx.mediarouter.app.MediaRouteButton mediaRouteButton = super.onCreateMediaRouteButton();
        applyColor(mediaRouteButton);
        return mediaRouteButton;
    }

    public final void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }
}
