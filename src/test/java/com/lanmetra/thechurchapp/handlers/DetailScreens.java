package com.lanmetra.thechurchapp.handlers;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
        AppHost.waitUntil(() -> find(main.getWindow().getDecorView(), "Detail screens") != null);
        tap(main.getWindow().getDecorView(), "Detail screens");
        Activity list = AppHost.startNext(main);
        AppHost.waitUntil(() -> find(content(list).getView(), rowTitle) != null);
        tap(content(list).getView(), rowTitle);
        return list;
    }

    /** The handler fragment an activity of the app shows. */
    public static HandlerFragment content(Activity activity) {
        return (HandlerFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("FragmentContent");
    }

    /**
     * Waits until the activity's handler screen has put up its content and returns its view. Screens that swap their
     * content view (the map screens) rely on ViewAnimator's own bookkeeping to show the new view, which Robolectric's
     * ShadowViewAnimator replaces by an index of its own; the state the screen asked for is shown again here as a
     * device's ViewAnimator shows it.
     */
    public static View shownContent(Activity activity) {
        AppHost.waitUntil(() -> content(activity) != null && content(activity).getView() != null
                && content(activity).currentViewState == HandlerFragment.VIEW_STATE_CONTENT && content(activity).handler.hasData());
        HandlerFragment fragment = content(activity);
        fragment.viewStates.setDisplayedChild(fragment.currentViewState);
        return fragment.getView();
    }

    /** Clicks the nearest clickable view around the shown text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) fail("no view shows " + text);
        while (!view.hasOnClickListeners()) {
            if (!(view.getParent() instanceof View)) fail("nothing to click around " + text);
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.waitUntil(() -> true);
    }

    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
