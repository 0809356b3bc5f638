/*
 * Applies the side menu icon header's variables to its views. setLayoutVariable stores each value
 * under its variable id, and bind, which LayoutBinding runs after any variable is set, copies the
 * first item's title and subtitle and both colours onto the views. The settings button shows only
 * while a settings item is set.
 */
package com.lanmetra.thechurchapp.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.StringUtils2;

/**
 * Binding of layout app_menu_icon_header (the side menu's icon header built by HeaderView): the
 * first header item's title and subtitle, the second item behind the settings button, and the
 * side-menu palette's block and text colours.
 */
public class AppMenuIconHeaderBindingImpl extends LayoutBinding {
    // variable ids HeaderView sets on this binding
    static final int VAR_TEXT_COLOR = 14;
    /**
     * These ids must match the ids HeaderView passes; any other id makes setLayoutVariable return
     * false, so no rebind follows.
     */
    static final int VAR_SETTINGS_ITEM = 15;
    static final int VAR_ITEM = 19;
    static final int VAR_BACKGROUND_COLOR = 23;

    private final TextView title;
    private final TextView subtitle;
    private final View settingsButton;

    private int backgroundColor;
    private int textColor;
    private HeaderItem item;
    private HeaderItem settingsItem;

    public AppMenuIconHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // With no local fields observed, only setVariable marks this binding for a rebind.
        super(bindingComponent, root, 0);
        this.title = (TextView) root.findViewById(R.id.header_title);
        this.subtitle = (TextView) root.findViewById(R.id.header_subtitle);
        this.settingsButton = root.findViewById(R.id.settings_button);
    }

    @Override
    boolean setLayoutVariable(int variableId, Object value) {
        switch (variableId) {
            case VAR_TEXT_COLOR:
                // The colour values must be non-null Integers, since each cast unboxes to an int.
                textColor = (Integer) value;
                break;
            case VAR_SETTINGS_ITEM:
                settingsItem = (HeaderItem) value;
                break;
            case VAR_ITEM:
                item = (HeaderItem) value;
                break;
            case VAR_BACKGROUND_COLOR:
                backgroundColor = (Integer) value;
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    void bind() {
        // Until a colour is set it stays 0, which Android treats as fully transparent.
        getRoot().setBackgroundColor(backgroundColor);
        String titleText = item != null ? item.title : null;
        String subtitleText = item != null ? item.subtitle : null;
        title.setText(titleText);
        title.setTextColor(textColor);
        subtitle.setText(subtitleText);
        subtitle.setTextColor(textColor);
        // Turns to GONE when the subtitle is null or has no text, for example while no item is
        // set.
        subtitle.setVisibility(StringUtils2.hasText(subtitleText) ? View.VISIBLE : View.GONE);
        // The settings button may be missing from the layout, in which case findViewById returns
        // null.
        if (settingsButton != null) {
            settingsButton.setVisibility(settingsItem != null ? View.VISIBLE : View.GONE);
            settingsButton.setContentDescription(settingsItem != null ? settingsItem.title : null);
        }
    }
}
