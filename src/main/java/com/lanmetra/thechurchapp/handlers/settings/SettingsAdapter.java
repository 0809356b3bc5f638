package com.lanmetra.thechurchapp.handlers.settings;

import android.Manifest;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.BaseArrayAdapter;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.cache.LocalCache;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.widgets.EditTextIme;

import java.util.List;

/**
 * Rows come from handler.tableRows, and every getView call builds a fresh view, so all bindings
 * are redone on each redraw.
 */
public class SettingsAdapter<T> extends BaseArrayAdapter<T> {

    private Context context = null;
    SettingsHandler handler = null;

    public SettingsAdapter(Context context, int textViewResourceId, SettingsHandler handler) {
        super(context, textViewResourceId, (List<? extends T>) handler.tableRows);
        this.context = context;
        this.handler = handler;
    }

    // Layouts for each of the row styles in settings
    private int layoutFor(SettingsRow row) {
        int layout = R.layout.settings_row;
        // A null row, and any style not listed below, uses the plain settings_row layout.
        SettingsRow.RowStyle rowStyle = (row != null) ? row.style : SettingsRow.RowStyle.NONE;
        switch (rowStyle) {
            case SWITCH:
                layout = R.layout.settings_toggle_row;
                break;
            case TEXT_INPUT:
                layout = R.layout.settings_text_input;
                break;
            case HEADER:
                layout = R.layout.settings_row_header;
                break;
        }
        return layout;
    }

    // adjust and bind the switch to the appropriate value for the
    // row.
    private void bindSwitch(SettingsRow row, View view) {
        if (row != null && row.setting instanceof BooleanSetting) {
            ViewGroup container = (ViewGroup) view.findViewById(R.id.setting_control_container);

            // give the switch an AppCompat theme
            Context switchContext = new ContextThemeWrapper(getContext(), R.style.Theme_AppCompat_Light_DarkActionBar);

            // create a new switch and add it to the row's container
            SwitchCompat control = new SwitchCompat(switchContext);
            // Without the container the switch is still configured but never shown. A new switch
            // is added on each bind, which only avoids stacking because getView never reuses a
            // view.
            if (container != null) {
                container.addView(control);
            }

            // Keeping the switch unfocusable leaves list clicks with the row.
            control.setFocusable(false);
            control.setId(R.id.toggle_switch);

            BooleanSetting boolRow = (BooleanSetting) row.setting;
            // Non-master switches follow itemsEnabled: clickable when enabled, focusable when
            // disabled. The master switch always stays clickable.
            if (boolRow.featureType != Setting.FeatureType.MASTER) {
                control.setClickable(handler.itemsEnabled);
                control.setFocusable(!handler.itemsEnabled);
            }

            boolean checked;

            // if it's location we need to check the current permissions, otherwise
            // just grab the boolean value
            if (boolRow.featureType == Setting.FeatureType.LOCATION) {
                checked = TheChurchApp.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                checked = boolRow.getBooleanValue();
            }

            // Set before the listener is attached, so binding does not fire onCheckedChanged and
            // save or navigate.
            control.setChecked(checked);

            control.setOnCheckedChangeListener(new SettingSwitchListener(this, boolRow));
        }
    }

    // set the various text fields for the row's information
    private void bindTexts(SettingsRow row, View view) {

        // row must not be null here; getView replaces a null entry with an empty SettingsRow.
        Setting setting = row.setting;
        if (setting != null && setting.featureType == Setting.FeatureType.MASTER) {
            // update the label
            int msgId = (handler.itemsEnabled) ? R.string.on : R.string.off;
            // The master label shows On or Off from itemsEnabled, not from the setting's stored
            // value.
            row.setName(context.getResources().getString(msgId));
        }

        // handle formatting the fields based on our style
        SettingsRow.RowStyle rowStyle = (row != null) ? row.style : SettingsRow.RowStyle.NONE;
        switch (rowStyle) {
            case TEXT_INPUT: {
                // set the values of the text fields accordingly
                int[] fields = {R.id.row_name, R.id.row_alt};
                // how many settings allocated to this row?
                int settings = row.settings != null ? row.settings.size() : 0;
                // how many edit text input controls do we have?
                int controls = fields.length;
                // use the smaller number to make sure we don't set more than we have controls
                int maxCount = Math.min(controls, settings);

                // bind settings to the row
                for (int i = 0; i < maxCount; i++) {
                    // Every setting in a TEXT_INPUT row must be a StringSetting or this cast
                    // throws. Only the first two bind; with 3 settings the third gets no field.
                    final StringSetting stringSetting = (StringSetting) row.settings.get(i);
                    ViewUtils.setText(view, fields[i], stringSetting.getStringValue(), false);
                    // listen for editor actions, IME keys and changes to the field
                    EditTextIme edit = view.findViewById(fields[i]);
                    edit.setOnEditorActionListener(new SettingsEditorActionListener(this, edit));
                    edit.setOnImeListener(new SettingsImeKeyListener(this, edit));

                    HeapInternal.instrumentTextView(edit, new SettingTextWatcher(this, stringSetting));
                }
                break;

            }

            default: {
                // default case is set the name and the alt text (if there is any)
                ViewUtils.setText(view, R.id.row_name, row.getName(), true);
                // A non-empty sapPropertyKey replaces the row's alternative text with that
                // instance constant.
                ViewUtils.setText(view, R.id.row_alt,
                        StringUtils2.isNotEmpty(row.sapPropertyKey) ? ApplicationInstance.getCurrentInstance().getConstant(row.sapPropertyKey) : row.getAlternative(), true);
                break;
            }
        }
    }

    // set up the row's thumbnail for the icon
    private void bindThumbnail(SettingsRow row, View view) {
        ImageView thumbnail = (ImageView) view.findViewById(R.id.row_thumbnail);
        if (thumbnail != null) {
            // get the thumbnail from the cache
            String key = row.getOptimalKey(thumbnail.getLayoutParams().width, 0, null);

            // if the thumbnail doesn't exist hide the indicator view
            if (key != null) {
                // The key is chosen for the thumbnail's layout width; when none is found the
                // indicator is hidden, so the layout must contain row_indicator.
                thumbnail.setImageBitmap(LocalCache.getCachedBitmap(key, thumbnail.getLayoutParams().width));
            } else {
                view.findViewById(R.id.row_indicator).setVisibility(View.GONE);
            }
        }
    }

    // set the checked state of the row's switch, if it has one
    public void setSwitchChecked(View view, boolean checked) {
        // Finds the switch by the id bindSwitch gives it; rows without a switch are left alone.
        SwitchCompat control = view.findViewById(R.id.toggle_switch);
        if (control != null) {
            control.setChecked(checked);
        }
    }

    // get the view for a row in the table
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // just create a new row for nulls
        SettingsRow row = handler.tableRows.get(position);
        // A null entry renders as an empty row with the default layout and no setting.
        if (row == null) {
            row = new SettingsRow();
        }

        // convertView is never reused; bindSwitch relies on a fresh view each time.
        View view = ViewUtils.inflate(layoutFor(row), null, getContext());

        // adjust the opacity of the view
        Setting setting = row.setting;
        if (setting != null) {
            if (setting.featureType != Setting.FeatureType.MASTER) {
                // Non-master rows drop to 25% opacity while the master is off.
                ViewUtils.setAlpha(view, handler.itemsEnabled ? 1f : 0.25f);
            } else {
                // on the master switch, use a special background color
                view.setBackgroundColor(ContextCompat.getColor(TheChurchApp.getAppContext(), R.color.settings_row_master_background));
            }
        }

        bindTexts(row, view);
        bindThumbnail(row, view);
        bindSwitch(row, view);

        return view;
    }

}
