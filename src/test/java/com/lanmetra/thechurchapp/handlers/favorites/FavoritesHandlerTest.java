/*
 * Runs the app against the stub server's favorites endpoints and checks the toolbar items that
 * add, remove and set the home app, along with the drawer's favorites list and the default app
 * key. Each action sends one request: POST to add, PATCH to set home, DELETE to remove. The list
 * is then awaited until it matches. The second test covers the handler's pending state: a first
 * start with no home app, a tap made while a remove is in flight, and an add that fails while the
 * server is down and succeeds once it is restarted on the same port.
 */
package com.lanmetra.thechurchapp.handlers.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;

/** The favorites the server keeps, the options menu items that add, remove and set the home app, and the drawer's favorites list. */
public class FavoritesHandlerTest extends AppTest {
    @Test
    public void menuItemsAddSetHomeAndRemoveFavoriteThroughServer() throws Exception {
        // the user's account already has another home app
        AppHost.post(server.baseUrl() + "/favorites", "{\"type\":\"app\",\"resource_id\":\"SAMPLEJSON\",\"is_home\":true}", 201);
        // The favorite posted before startup arrives with is_home true, which makes SAMPLEJSON the
        // default app key.
        MainActivity main = AppHost.startApp();
        ListView favorites = main.findViewById(R.id.favorites_list);
        // The first entry is the "FAVORITES" heading row, read as a TableRow like the others.
        AppHost.waitUntil(() -> names(favorites).equals(Arrays.asList("FAVORITES", "SAMPLEJSON")));
        assertEquals("SAMPLEJSON", AppFeedManager.getDefaultAppKey());

        // While another app is home, adding posts this app with is_home false.
        click(main, R.id.menuitem_favorite, "Add to favorites");
        AppHost.waitUntil(() -> names(favorites).equals(Arrays.asList("FAVORITES", "SAMPLEJSON", "YOUR_APP_KEY")));
        assertTrue(sent("POST", "/favorites").contains("{\"type\":\"app\",\"resource_id\":\"YOUR_APP_KEY\",\"is_home\":false}"));

        // Set as home asks for confirmation, and the positive button confirms it. A PATCH with
        // is_home true then goes out, and the home badge in the favorites bar becomes visible.
        click(main, R.id.menuitem_set_as_home, "Set as home");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View homeBadge = main.findViewById(R.id.app_menu_favorites_bar).findViewById(R.id.home_indicator);
        AppHost.waitUntil(() -> homeBadge.getVisibility() == View.VISIBLE);
        assertEquals("YOUR_APP_KEY", AppFeedManager.getDefaultAppKey());
        assertTrue(sent("PATCH", "/favorites/").contains("{\"type\":\"app\",\"resource_id\":\"YOUR_APP_KEY\",\"is_home\":true}"));

        // Removing sends exactly one DELETE, and the list drops back to the earlier favorite.
        click(main, R.id.menuitem_favorite, "Remove from favorites");
        AppHost.waitUntil(() -> names(favorites).equals(Arrays.asList("FAVORITES", "SAMPLEJSON")));
        assertEquals(1, sent("DELETE", "/favorites/").size());
    }

    /** The pending action rules: the home app of a first start, a tap while an action is pending, a failed action. */
    @Test
    public void firstStartMakesAppHomeRepeatedTapIsDroppedAndFailedAddRecovers() throws Exception {
        // no home app yet: the app becomes the home app, saved as a favorite with is_home
        MainActivity main = AppHost.startApp();
        ListView favorites = main.findViewById(R.id.favorites_list);
        // With no home app on the server, startup posts this app once with is_home true and makes
        // it the default key.
        AppHost.waitUntil(() -> names(favorites).equals(Arrays.asList("FAVORITES", "YOUR_APP_KEY")));
        assertEquals("YOUR_APP_KEY", AppFeedManager.getDefaultAppKey());
        assertEquals(Arrays.asList("{\"type\":\"app\",\"resource_id\":\"YOUR_APP_KEY\",\"is_home\":true}"), sent("POST", "/favorites"));

        // a second tap while the remove is pending is dropped; the server's empty answer empties the list
        click(main, R.id.menuitem_favorite, "Remove from favorites");
        ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.menuitem_favorite, 0);
        AppHost.waitUntil(() -> names(favorites).equals(Arrays.asList("FAVORITES")));
        assertEquals(1, sent("DELETE", "/favorites/").size());

        // the server cannot be reached: the user is told; once it is back the next add reaches it
        int port = Uri.parse(server.baseUrl()).getPort();
        // The port is saved before stopping so the server can come back at the address the app
        // already uses.
        AppHost.stopServer();
        click(main, R.id.menuitem_favorite, "Add to favorites");
        // The app favorites handler is fetched so the wait can watch its state.
        FavoritesHandler handler = FavoritesManager.getInstance().getHandler(FavoriteType.APPS);
        // The wait ends only once the error toast has shown and the handler is back in
        // READY_FOR_ACTION, so the next add is accepted.
        AppHost.waitUntil(() -> main.getString(R.string.error_favorites_update).equals(ShadowToast.getTextOfLatestToast())
                && handler.state == FavoriteState.READY_FOR_ACTION);
        ContentServer.start(port);
        click(main, R.id.menuitem_favorite, "Add to favorites");
        AppHost.waitUntil(() -> names(favorites).equals(Arrays.asList("FAVORITES", "YOUR_APP_KEY")));
    }

    /**
     * Invalidating and waiting lets the menu rebuild from current state, and the title check
     * confirms the item is in the expected mode (add or remove) before it is performed.
     */
    private static void click(MainActivity main, int itemId, String title) {
        main.invalidateOptionsMenu();
        AppHost.waitUntil(() -> true);
        Menu menu = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
        assertEquals(title, String.valueOf(menu.findItem(itemId).getTitle()));
        menu.performIdentifierAction(itemId, 0);
    }

    /**
     * Starts at getHeaderViewsCount because the adapter's positions count header views too; a null
     * adapter gives an empty list.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            names.add(((TableRow) adapter.getItem(i)).getName());
        }
        return names;
    }

    /**
     * Matching by path prefix lets "/favorites/" catch PATCH and DELETE on any favorite id; bodies
     * keep the order the server received them in.
     */
    private static List<String> sent(String method, String path) {
        List<String> bodies = new ArrayList<>();
        for (ContentServer.Request request : ContentServer.requests()) {
            if (request.method.equals(method) && request.path.startsWith(path)) bodies.add(request.bodyText());
        }
        return bodies;
    }
}
