/*
 * Loads three showcase trigger items into the current app's TriggerManager and walks the showcases
 * through MainActivity. It checks which showcase shows, which button closes it and what is stored
 * in the showcase_internal preferences. Two items share the side_menu key and take turns:
 * selectTarget picks a key, and showPending shows that key's first item that has not been shot.
 * Dismissing a showcase stores hasShot followed by the item's sapid as true, and that item is
 * skipped afterwards. Once every item of the selected key has been shot, no dialog opens and
 * activeShowcaseHandler stays null.
 */
package com.lanmetra.util.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.widgets.showcase.ShowcaseDialogFragment;
import com.lanmetra.widgets.showcase.ShowcaseDialogFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The trigger rules the showcases rest on: the first selected target wins, a dismissed showcase is shot, the next unshown one follows. */
public class TriggerManagerTest extends AppTest {
    @Test
    public void firstSelectedKeyWinsAndEachDismissedShowcaseIsShotOnce() {
        MainActivity main = startSampleApp();
        TriggerManager triggers = ApplicationInstance.getCurrentInstance().getTriggerManager();
        // tour-1 and hello use the same showcase feed, so their dialogs share a title and only the
        // stored flags tell them apart.
        triggers.load("[" + item("tour-1", "side_menu", "showcase_side_menu") + "," + item("tour-2", "side_menu", "prompt_welcome") + ","
                + item("hello", "none", "showcase_side_menu") + "]");
        SharedPreferences shot = main.getSharedPreferences("showcase_internal", Context.MODE_PRIVATE);

        // the side menu selects its target first; the later "none" key waits
        triggers.selectTarget(TriggerKey.SIDEMENU, R.id.app_menu_button);
        triggers.selectTarget(TriggerKey.NONE, -1);
        triggers.showPending(main);
        assertEquals("Everything in one place", title(main));
        // Either button dismisses the dialog and marks the item shot: the primary button here, the
        // secondary one for tour-2.
        close(main, R.id.button);
        assertTrue(shot.getBoolean("hasShottour-1", false));
        assertFalse(shot.getBoolean("hasShothello", false));

        // the next unshown item of the key
        triggers.selectTarget(TriggerKey.SIDEMENU, R.id.app_menu_button);
        triggers.showPending(main);
        assertEquals("Welcome!", title(main));
        close(main, R.id.button_secondary);
        assertTrue(shot.getBoolean("hasShottour-2", false));

        // none left for the side menu; the "none" key's item comes
        triggers.selectTarget(TriggerKey.SIDEMENU, R.id.app_menu_button);
        triggers.selectTarget(TriggerKey.NONE, -1);
        triggers.showPending(main);
        assertEquals("Everything in one place", title(main));
        close(main, R.id.button);
        assertTrue(shot.getBoolean("hasShothello", false));
        // The none key's only item is shot now, so this showPending opens no dialog.
        triggers.selectTarget(TriggerKey.NONE, -1);
        triggers.showPending(main);
        AppHost.waitUntil(() -> true);
        assertNull(ApplicationInstance.getRootInstance().activeShowcaseHandler);
    }

    /** The app SAMPLEJSON (no triggers of its own), opened by key once its session is there. */
    private static MainActivity startSampleApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("appKey", "SAMPLEJSON");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Two tab titles and non-null sessionConstants show that the structure and session feeds
        // have both loaded.
        AppHost.waitUntil(() -> AppHost.tabTitles(main).size() == 2 && ApplicationInstance.getCurrentInstance().sessionConstants != null);
        return main;
    }

    /**
     * sapid names the item and its shot flag, trigger_key chooses its key, and the single showcase
     * action's url points at a menu feed on the stub server.
     */
    private String item(String id, String key, String feed) {
        return "{\"sapid\":\"" + id + "\",\"trigger_key\":\"" + key + "\",\"actions\":[{\"type\":\"content\",\"handler\":\"showcase\",\"url\":\""
                + server.baseUrl() + "/feeds/menu/" + feed + ".json\"}]}";
    }

    private static String title(MainActivity main) {
        ShowcaseDialogFragment dialog = ShowcaseDialogFragmentTest.shown(main);
        return ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString();
    }

    private static void close(MainActivity main, int buttonId) {
        View button = ShowcaseDialogFragmentTest.shown(main).getView().findViewById(buttonId);
        ShowcaseDialogFragmentTest.tap(button);
        // Waits until the dialog's fragment is gone, so the next step starts with no showcase on
        // screen.
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(ShowcaseDialogFragment.TAG) == null);
    }
}
