package com.lanmetra.thechurchapp.handlers.settings;

import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.TheChurchApp;

/**
 * One user setting. The subclasses read and write value as their own type. A saved value is kept in
 * the app preferences under the feature type and app key, so that it can be found without the
 * setting itself (see SettingsHandler.notificationsEnabled).
 */
public class Setting {

    public enum FeatureType {
        @SerializedName("none") NONE,
        @SerializedName("master") MASTER,
        @SerializedName("location") LOCATION
    }

    @Expose
    @SerializedName("sapid")
    public String sapId;

    @Expose
    public JsonElement value;

    @Expose
    public FeatureType featureType = FeatureType.NONE;

    @Expose
    public String appKey;

    /**
     * For example MASTER and app key "ABC" give "Setting_MASTER_ABC".
     */
    static String getPreferenceKey(FeatureType featureType, String appKey) {
        return String.format("Setting_%s_%s", featureType.name(), appKey);
    }

    static JsonElement getSavedValue(FeatureType featureType, String appKey) {
        String json = TheChurchApp.getAppPreferences().getString(getPreferenceKey(featureType, appKey), null);
        return json != null ? new JsonParser().parse(json) : null;
    }

    public GsonBuilder createBaseGsonBuilder() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
    }

    public GsonBuilder createGsonBuilder() {
        return createBaseGsonBuilder().registerTypeAdapter(getClass(), new SettingInstanceCreator(this, this));
    }

    /**
     * A saved value replaces the one from the feed; without one the feed value stays.
     */
    public void applySavedValue() {
        JsonElement saved = getSavedValue(featureType, appKey);
        if (saved != null) {
            value = saved;
        }
    }

    public void saveValue() {
        SharedPreferences.Editor editor = TheChurchApp.getAppPreferences().edit();
        if (value != null) {
            editor.putString(getPreferenceKey(featureType, appKey), value.toString());
        } else {
            editor.remove(getPreferenceKey(featureType, appKey));
        }
        editor.commit();
    }
}
