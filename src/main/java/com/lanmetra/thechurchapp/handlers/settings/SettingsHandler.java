package com.lanmetra.thechurchapp.handlers.settings;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ApplicationInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen of an app: rows of switches and text inputs loaded from the feed ("items").
 * Changed values go back to the same URL as a PUT of {"settings":[...]}.
 */
public class SettingsHandler extends NavigationHandler {
    public static final String JSON_VALUE = "settings";

    @Expose
    @SerializedName("items")
    public List<SettingsRow> tableRows;

    /**
     * Follows the master switch. While it is off, the other rows are dimmed and cannot be changed.
     */
    public boolean itemsEnabled = true;

    protected HandlerFragment fragment = null;

    public SettingsHandler() {
        super();

        type = HandlerType.Settings;
        handlerName = JSON_VALUE;
    }

    /**
     * The saved value of the app's master switch; true until the master switch was saved. A null
     * appKey means the current app.
     */
    public static boolean notificationsEnabled(String appKey) {
        String key = appKey != null ? appKey : ApplicationInstance.getCurrentInstance().appKey;
        JsonElement saved = Setting.getSavedValue(Setting.FeatureType.MASTER, key);
        return saved == null || saved.getAsBoolean();
    }

    @Override
    public GsonBuilder createBaseGsonBuilder() {
        return super.createBaseGsonBuilder().registerTypeAdapterFactory(SettingsRowTypeAdapter.FACTORY);
    }

    @Override
    public void clearData() {
        super.clearData();
        tableRows = null;
    }

    @Override
    protected void onParseCompleted() {
        itemsEnabled = true;
        if (tableRows != null) {
            for (SettingsRow row : tableRows) {
                if (row != null && row.setting instanceof BooleanSetting && row.setting.featureType == Setting.FeatureType.MASTER) {
                    itemsEnabled = ((BooleanSetting) row.setting).getBooleanValue();
                }
            }
        }

        super.onParseCompleted();
    }

    /**
     * The app whose settings these are: the current one.
     */
    public AppHandler getAssociatedAppHandler() {
        return ApplicationInstance.getCurrentInstance();
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new SettingsFragment(this);
        }
        return fragment;
    }

    @Override
    public void resetFragment() {
        fragment = null;
    }

    /**
     * Every setting of every row, e.g. {"settings":[{"sapid":"reminders","value":true}, ...]}.
     */
    String getSettingsJson() {
        List<Setting> settings = new ArrayList<>();
        if (tableRows != null) {
            for (SettingsRow row : tableRows) {
                if (row != null && row.settings != null) {
                    settings.addAll(row.settings);
                }
            }
        }
        JsonObject json = new JsonObject();
        json.add("settings", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(settings));
        return json.toString();
    }

    /**
     * Queues a PUT of the settings to the feed URL; SettingsUploadListener handles the answer.
     */
    void uploadSettings(boolean notifyActivity) {
        AsyncDataUploader.QueuedUpload upload = new AsyncDataUploader.QueuedUpload();
        upload.authProviderId = authProviderId;
        upload.url = getFeedSource();
        upload.body = getSettingsJson();
        upload.method = "PUT";
        upload.tag = "Settings";
        upload.immediate = true;
        upload.listener = new SettingsUploadListener(this, notifyActivity);
        AsyncDataUploader.getInstance().queueItem(upload);
    }
}
