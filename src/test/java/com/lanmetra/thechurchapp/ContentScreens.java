package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;


/**
 * Walks the app as a user does: from the start to the home tab, its "Content screens" row, then a row of that
 * list; screens are the HandlerFragments their activities show.
 */
public final class ContentScreens {
    private ContentScreens() {
    }

    /** Starts the app, taps "Content screens" on the home tab, then the row with the title; the screen it opened. */
    public static Activity open(String rowTitle) {
        MainActivity main = AppHost.startApp();
        ViewPager pager = main.findViewById(R.id.viewPager);
        HandlerFragment home = ((FragmentTabAdapter) pager.getAdapter()).getSelectedTab().getNavigationHandler().getFragment();
        tap(home, "Content screens");
        Activity index = AppHost.startNext(main);
        tap(loaded(index), rowTitle);
        return AppHost.startNext(index);
    }

    /** The screen the activity shows, once its handler has data and its view exists. */
    public static HandlerFragment loaded(Activity activity) {
        AppHost.waitUntil(() -> {
            HandlerFragment f = shown(activity);
            return f != null && f.handler.hasData() && f.getView() != null;
        });
        return shown(activity);
    }

    public static HandlerFragment shown(Activity activity) {
        return (HandlerFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("FragmentContent");
    }

    /** Waits until the screen shows the text, scrolling its list down to it. */
    public static TextView see(HandlerFragment screen, String text) {
        AppHost.waitUntil(() -> reveal(screen.getView(), text) != null);
        return AppHost.find(screen.getView(), text);
    }

    /** Clicks the nearest clickable view holding the text, once the screen shows it. */
    public static void tap(HandlerFragment screen, String text) {
        AppHost.click(see(screen, text), text);
    }

    private static TextView reveal(View root, String text) {
        TextView found = AppHost.find(root, text);
        ListView list = root != null ? root.findViewById(android.R.id.list) : null;
        if (found == null && list != null) list.scrollListBy(list.getHeight() / 2);
        return found;
    }
}
