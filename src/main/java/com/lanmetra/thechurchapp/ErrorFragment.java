/*
 * Shows an error screen made of an optional image, a title, a text and an optional action button,
 * coloured from the "theme" palette of the current theming instance when one exists.
 * populateErrorView fills any view that has the error layout's ids, so other code can call it
 * directly. ErrorFragment inflates that layout and calls it with values read from its arguments
 * bundle.
 */
package com.lanmetra.thechurchapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ViewUtils;

public class ErrorFragment extends HandlerFragment {
    /**
     * Argument keys read in onCreateView; each holds a resource id, except the last, which is a
     * boolean.
     */
    public static final String KEY_ERROR_BACKGROUND_IMAGE = "errorBackgroundImage";
    public static final String KEY_ERROR_TITLE_ID = "errorTitleId";
    public static final String KEY_ERROR_TEXT_ID = "errorTextId";
    public static final String KEY_ERROR_SHOW_DEFAULT_RETRY_ACTION = "showDefaultRetryAction";

    public static void populateErrorView (View view, int errorBackgroundImage, int errorTitleId, int errorTextId) {
        populateErrorView(view, errorBackgroundImage, errorTitleId, errorTextId, null);
    }

    /**
     * Fills the error layout inside view; each part is set only when its argument is positive or
     * non-null, and otherwise left as the layout defines it.
     */
    public static void populateErrorView (View view, int errorBackgroundImage, int errorTitleId, int errorTextId, View.OnClickListener listener) {
        // Stays null when there is no theming instance or it has no display options, in which case
        // every colouring step below is skipped.
        ColorPalette palette = null;

        ApplicationInstance themeInstance = ApplicationInstance.getInstanceForTheming();
        if (themeInstance != null && themeInstance.displayOptions != null)
            palette = themeInstance.displayOptions.getPalette("theme");

        if (palette != null)
            view.setBackgroundColor(palette.getPrimaryColor());

        ImageView image = view.findViewById(R.id.error_background_image);
        // A zero resource id means no image; the image also stays untouched if the layout lacks
        // the image view.
        if (errorBackgroundImage > 0 && image != null) {
            image.setImageResource(errorBackgroundImage);
            image.setVisibility(View.VISIBLE);

            if (palette != null)
                ViewUtils.setTint(image, ColorUtils.parseColor(palette.primaryAccent));
        }

        if (errorTitleId > 0) {
            ViewUtils.setText(view, R.id.error_title, TheChurchApp.getAppContext().getResources().getString(errorTitleId), true);

            if (palette != null)
                ViewUtils.setTextColor(view, R.id.error_title, palette.getPrimaryAccentColor());
        }

        if (errorTextId > 0) {
            ViewUtils.setText(view, R.id.error_text, TheChurchApp.getAppContext().getResources().getString(errorTextId), true);

            if (palette != null)
                ViewUtils.setTextColor(view, R.id.error_text, palette.getSecondaryAccentColor());
        }

        // The button is shown only when a listener is given, so callers that pass none get no
        // action at all.
        if (listener != null) {
            View button = view.findViewById(R.id.button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(listener);

            if (palette != null) {
                ViewUtils.setBackgroundTint(button, palette.getBlockColor());
                ViewUtils.setTint(button, palette.getPrimaryAccentColor());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from container are not applied.
        View rootView = inflater.inflate(R.layout.error, null);

        Bundle bundle = getArguments();
        // With no arguments the layout is returned with its own content, unpopulated and without
        // the options-menu setting below.
        if (bundle != null) {
            // Missing keys fall back to the lightning graphic and the default title and text, and
            // the retry button appears only if the boolean key is true.
            populateErrorView(rootView,
                    bundle.getInt(KEY_ERROR_BACKGROUND_IMAGE, R.drawable.graphic_lightning),
                    bundle.getInt(KEY_ERROR_TITLE_ID, R.string.error_default_title),
                    bundle.getInt(KEY_ERROR_TEXT_ID, R.string.error_default_text),
                    bundle.getBoolean(KEY_ERROR_SHOW_DEFAULT_RETRY_ACTION, false) ? new ErrorFragmentClickListener(this) : null
            );

            // The options menu is on unless the caller sets "showOptionsMenu" to false.
            setHasOptionsMenu(bundle.getBoolean("showOptionsMenu", true));
        }

        return rootView;
    }
}
