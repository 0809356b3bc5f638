/*
 * Binds the settings handler's rows to a list and, when the screen pauses, uploads the settings
 * only if their JSON differs from a snapshot. The snapshot is taken when the rows are shown and
 * moves to each uploaded JSON.
 */
package com.lanmetra.thechurchapp.handlers.settings;

import android.widget.ListView;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Shows the settings rows. Values changed on the screen are uploaded when it is left.
 */
public class SettingsFragment extends HandlerFragment {
    private SettingsHandler settingsHandler = null;

    /**
     * The settings JSON as last shown or uploaded; null until the rows are shown.
     */
    private String uploadedJson = null;

    /**
     * With this constructor settingsHandler stays null, so initializeContent returns early and
     * onPause never uploads.
     */
    public SettingsFragment() {
    }

    public SettingsFragment(NavigationHandler handler) {
        super(handler);

        this.settingsHandler = (SettingsHandler) handler;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.settings;
    }

    @Override
    public void initializeContent() {
        // When the view or the rows are not there yet, nothing is shown and uploadedJson stays
        // null, which keeps onPause from uploading.
        if (this.contentRootView == null || this.settingsHandler == null || this.settingsHandler.tableRows == null) {
            return;
        }

        ListView listView = (ListView) findViewById(R.id.settings_list);
        listView.setAdapter(new SettingsAdapter<SettingsRow>(getActivity(), R.layout.settings_row, this.settingsHandler));
        this.uploadedJson = this.settingsHandler.getSettingsJson();

        showContent();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.uploadedJson != null) {
            String json = this.settingsHandler.getSettingsJson();
            // Whole strings are compared, so a switch turned on and back off counts as unchanged
            // and sends nothing.
            if (!json.equals(this.uploadedJson)) {
                this.settingsHandler.uploadSettings(true);
                // The snapshot moves as soon as the upload is queued, so the next pause uploads
                // only after a further change.
                this.uploadedJson = json;
            }
        }
    }
}
