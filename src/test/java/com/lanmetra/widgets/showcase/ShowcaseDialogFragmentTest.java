package com.lanmetra.widgets.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppReset;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.chat.ChatHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.notes.NoteListHandler;
import com.lanmetra.util.ApplicationInstance;

import org.junit.Test;

import java.util.Arrays;

/** The side menu showcase of the setup's triggers, shown once over its target; a prompt and its buttons. */
public class ShowcaseDialogFragmentTest extends AppTest {
    @Test
    public void sideMenuShowcaseShowsOnceOverItsTargetAndPromptButtonsNavigate() {
        MainActivity main = AppHost.startApp();
        ShowcaseDialogFragment showcase = shown(main);
        assertEquals(Arrays.asList("Everything in one place", "Open the menu for news, your notes and the church chat.", "Open my notes", "Got it"),
                AppHost.texts(showcase.rootView));
        assertEquals(windowRect(main.findViewById(R.id.app_menu_button)), showcase.item.targetViewRect);
        tap(showcase.rootView.findViewById(R.id.button_primary));
        assertTrue(opened(main) instanceof NoteListHandler);

        // the next start: the favorites refresh dispatches the triggers again, but this one was shown
        AppReset.reset();
        MainActivity next = AppHost.startApp();
        View home = next.findViewById(R.id.app_menu_favorites_bar).findViewById(R.id.home_indicator);
        AppHost.waitUntil(() -> home.getVisibility() == View.VISIBLE);
        assertNull(ApplicationInstance.getRootInstance().activeShowcaseHandler);
        assertNull(next.getSupportFragmentManager().findFragmentByTag(ShowcaseDialogFragment.TAG));

        // a prompt, kept by its menu row ("Get started"): each navigation shows it, each button navigates
        NavigationHandler row = NavigationHandler.CreateHandler("prompt", server.baseUrl() + "/feeds/menu/prompt_welcome.json");
        row.navigate(next);
        ShowcaseDialogFragment prompt = shown(next);
        assertEquals(Arrays.asList("Welcome!", "Say hello in the church chat, or start your first note.", "Open chat", "Write a note"),
                AppHost.texts(prompt.rootView));
        tap(prompt.rootView.findViewById(R.id.button_primary));
        assertTrue(opened(next) instanceof ChatHandler);
        AppHost.waitUntil(() -> next.getSupportFragmentManager().findFragmentByTag(ShowcaseDialogFragment.TAG) == null);
        row.navigate(next);
        tap(shown(next).rootView.findViewById(R.id.button_secondary));
        assertTrue(opened(next) instanceof NoteListHandler);
    }

    /** The dialog once its entrance (run when the main queue is idle) has shown it. */
    public static ShowcaseDialogFragment shown(MainActivity activity) {
        AppHost.waitUntil(() -> {
            ShowcaseDialogFragment dialog = (ShowcaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ShowcaseDialogFragment.TAG);
            return dialog != null && dialog.rootView != null && dialog.rootView.getVisibility() == View.VISIBLE;
        });
        return (ShowcaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ShowcaseDialogFragment.TAG);
    }

    /**
     * A tap arrives as a message on the main queue; the dialog's exit animation starts when the queue is idle after
     * it (Robolectric runs idle handlers only after a message).
     */
    public static void tap(View button) {
        new Handler(Looper.getMainLooper()).post(button::performClick);
    }

    /** The handler of the screen the dialog's button opened once it was dismissed. */
    public static Object opened(Activity activity) {
        AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
    }

    private static Rect windowRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
