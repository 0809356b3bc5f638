package com.lanmetra.thechurchapp.handlers;

import static com.lanmetra.thechurchapp.ContentScreens.shown;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;



/**
 * Reaches the detail screens as a user does: the app from its start, the "Detail screens" row of the home tab,
 * then a row of that list (stubs/content/feeds/detail/index.json).
 */
public final class DetailScreens {
    private DetailScreens() {
    }

    /** Starts the app, opens the detail list, taps the row with that title and returns the activity it starts. */
    public static Activity open(String rowTitle) {
        return AppHost.startNext(tapRow(rowTitle));
    }

    /** Starts the app, opens the detail list and taps the row with that title; returns the list's activity. */
    public static Activity tapRow(String rowTitle) {
        MainActivity main = AppHost.startApp();
        AppHost.waitUntil(() -> AppHost.find(main.getWindow().getDecorView(), "Detail screens") != null);
        tap(main.getWindow().getDecorView(), "Detail screens");
        Activity list = AppHost.startNext(main);
        AppHost.waitUntil(() -> AppHost.find(shown(list).getView(), rowTitle) != null);
        tap(shown(list).getView(), rowTitle);
        return list;
    }

    /**
     * Waits until the activity's handler screen has put up its content and returns its view. Screens that swap their
     * content view (the map screens) rely on ViewAnimator's own bookkeeping to show the new view, which Robolectric's
     * ShadowViewAnimator replaces by an index of its own; the state the screen asked for is shown again here as a
     * device's ViewAnimator shows it.
     */
    public static View shownContent(Activity activity) {
        AppHost.waitUntil(() -> shown(activity) != null && shown(activity).getView() != null
                && shown(activity).currentViewState == HandlerFragment.VIEW_STATE_CONTENT && shown(activity).handler.hasData());
        HandlerFragment fragment = shown(activity);
        fragment.viewStates.setDisplayedChild(fragment.currentViewState);
        return fragment.getView();
    }

    /** Clicks the nearest clickable view around the shown text. */
    public static void tap(View root, String text) {
        View view = AppHost.find(root, text);
        if (view == null) fail("no view shows " + text);
        AppHost.click(view, text);
        AppHost.waitUntil(() -> true);
    }
}
