/*
 * Opens the debug screen by holding a touch-down on the side menu's badge container while the main
 * looper's clock advances, then checks its rows and that Copy and Email each start an activity
 * carrying the same text.
 */
package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

/** A five second press on the side menu's badge opens the debug screen; Copy and Email hand its text on. */
public class DebugActivityTest extends AppTest {
    @Test
    public void badgeLongPressOpensDebugRowsThatCopyAndEmail() {
        MainActivity main = AppHost.startApp();
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, never ACTION_UP, so the press is still held while time
        // passes.
        main.findViewById(R.id.app_menu_badge_container).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // idleFor moves the looper's clock five seconds on and runs what falls due, so delayed
        // work posted by the press runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity debug = AppHost.startNext(main);
        assertEquals(DebugActivity.class, debug.getClass());

        ViewGroup rows = debug.findViewById(R.id.debugContent);
        // One child view per entry of getDebugInfo, so the two counts must match.
        assertEquals(AppFeedManager.getDebugInfo().size(), rows.getChildCount());
        assertTrue(AppHost.texts(rows).containsAll(Arrays.asList("app key", "YOUR_APP_KEY")));

        View buttons = debug.findViewById(R.id.debugOverlay_buttonGrid1);
        buttons.findViewById(R.id.debugCopy).performClick();
        Activity clipboard = AppHost.startNext(debug);
        // Copy goes through a separate activity that gets the text as the "textToCopy" extra and
        // puts it on the clipboard.
        String text = clipboard.getIntent().getStringExtra("textToCopy");
        // Each row is written as key, comma, value, then a carriage return.
        assertTrue(text.contains("app key,YOUR_APP_KEY\r"));
        ClipboardManager manager = (ClipboardManager) clipboard.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, manager.getPrimaryClip().getItemAt(0).getText().toString());

        buttons.findViewById(R.id.debugEmail).performClick();
        // Email starts a chooser, and the ACTION_SEND intent sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(debug).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@helpdesk.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
