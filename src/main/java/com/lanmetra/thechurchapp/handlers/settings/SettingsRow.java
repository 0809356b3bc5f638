package com.lanmetra.thechurchapp.handlers.settings;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the settings list. A switch row carries one setting; a text input row carries up to two
 * string settings in settings.
 */
public class SettingsRow extends TableRow {

    public enum RowStyle {
        @SerializedName("none") NONE,
        @SerializedName("switch") SWITCH,
        @SerializedName("text_input") TEXT_INPUT,
        @SerializedName("header") HEADER
    }

    @Expose
    public RowStyle style = RowStyle.NONE;

    @Expose
    public Setting setting;

    @Expose
    public List<Setting> settings;

    /**
     * Names an instance constant shown as the row's alternative text.
     */
    @Expose
    public String sapPropertyKey;

    @Override
    public GsonBuilder createBaseGsonBuilder() {
        return super.createBaseGsonBuilder().registerTypeAdapterFactory(SettingTypeAdapter.FACTORY);
    }

    /**
     * Makes setting and settings agree: setting is the first of settings, and settings holds at
     * least setting.
     */
    public void commonSetup() {
        if (setting == null && StringUtils2.hasItems(settings)) {
            setting = settings.get(0);
        }
        if (settings == null && setting != null) {
            settings = new ArrayList<>();
            settings.add(setting);
        }
    }
}
