/*
 * Copies the textToCopy extra to the clipboard as plain text labelled "link", shows a toast and
 * finishes without a visible screen.
 */
package com.lanmetra.thechurchapp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.StringUtils2;

public class ClipboardActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        String textToCopy = intent.getStringExtra("textToCopy");

        // Missing or empty text copies nothing, but the toast below is still shown, reading
        // "Copied null" when the extra is absent.
        if (StringUtils2.hasText(textToCopy)) {
            // The clipboard service is taken from the application context rather than this
            // activity.
            ClipboardManager clipboard = (ClipboardManager) TheChurchApp.getAppContext().getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("link", textToCopy);
            clipboard.setPrimaryClip(clip);
        }

        //show a brief toast to show feedback
        DimensUtils.showToast(this, String.format("Copied %s", textToCopy));
        finish();
    }
}
