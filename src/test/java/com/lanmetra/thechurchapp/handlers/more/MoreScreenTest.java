/*
 * A Robolectric test of the "About Us" content screen. It waits for the banner slideshow to load
 * two bitmaps, checks the description, and checks the button labels in the pre and post button
 * containers. It then taps one button from each container. Contact must start an external
 * ACTION_VIEW on a page URL, and Our Team must start an in-app activity that carries a parcelled
 * TableHandler for the grid feed.
 */
package com.lanmetra.thechurchapp.handlers.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.ContentScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.widgets.SlideShowImageView;

import org.junit.Test;

import java.util.Arrays;

/** The more-info page shows its banner slideshow, description and buttons, and the buttons navigate. */
public class MoreScreenTest extends AppTest {
    @Test
    public void bannerDescriptionAndButtonsThatNavigate() {
        Activity screen = ContentScreens.open("About Us");
        HandlerFragment more = ContentScreens.loaded(screen);
        SlideShowImageView banner = more.getView().findViewById(R.id.more_banner);
        // Banner bitmaps load asynchronously, so the test waits until both are in the slideshow's
        // collection.
        AppHost.waitUntil(() -> banner.getBitmapCollection().size() == 2);
        ContentScreens.see(more, "We are a community that meets every Sunday. Everyone is welcome.");
        assertEquals(Arrays.asList("View Map", "Give", "Contact"), AppHost.texts(more.getView().findViewById(R.id.more_pre_buttons)));
        assertEquals(Arrays.asList("Our Team"), AppHost.texts(more.getView().findViewById(R.id.more_post_buttons)));

        // buttons open a web page outside the app, any other handler in it
        ContentScreens.tap(more, "Contact");
        // The started intent is read from the screen's shadow and is not launched.
        Intent pre = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pre.getAction());
        assertTrue(pre.getDataString().endsWith("/feeds/detail/page.html"));
        ContentScreens.tap(more, "Our Team");
        // The target handler arrives as a parcelable extra, and its class and feed source show
        // where the button leads.
        NavigationHandler post = shadowOf(screen).getNextStartedActivity().getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
        assertEquals(TableHandler.class, post.getClass());
        assertTrue(post.getFeedSource().endsWith("/feeds/content/grid.json"));
    }
}
