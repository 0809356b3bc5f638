/*
 * Lists the app-type favorites in a table, optionally headed by a title row, and rebuilds that
 * list when a local "favoritesEvent" broadcast reports a refresh. The constructor builds the first
 * items from the handler FavoritesManager returns for APPS. register() and unregister() attach and
 * detach a FavoritesEventReceiver that forwards each broadcast to onFavoritesEvent, so refreshes
 * only arrive between those two calls. bindRowView treats any row without a handler as the header
 * and sets its height, icon, home badge and title style from that.
 */
package com.lanmetra.thechurchapp.handlers.favorites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmetra.thechurchapp.BaseActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.common.SortType;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.handlers.table.TableRowAdapter;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter<T> extends TableRowAdapter<T> {
    /**
     * One receiver per adapter, so register and unregister always act on the same instance.
     */
    private BroadcastReceiver receiver;

    public FavoritesAdapter(Context context, GlideRequestManager glideRequestManager) {
        // The adapter starts empty; the real items are set only after the receiver exists.
        super(context, glideRequestManager, R.layout.favorites_item, new ArrayList<>());
        receiver = new FavoritesEventReceiver(this);
        setItems(buildItems());
    }

    /**
     * Reads the "eventType" extra and returns it unchanged. Only REFRESHED rebuilds the items;
     * every other type is ignored here.
     */
    FavoritesHandler.EventType onFavoritesEvent(Intent intent) {
        FavoritesHandler.EventType eventType = (FavoritesHandler.EventType) intent.getSerializableExtra("eventType");
        switch (eventType) {

            case REFRESHED:
                // Items are rebuilt only while the context is a BaseActivity that still reports
                // itself alive, so a finished screen is left untouched.
                if (getContext() instanceof BaseActivity && ((BaseActivity) getContext()).isActivityAlive()) {
                    setItems(buildItems());
                }
                break;

            default:
                break;
        }
        return eventType;
    }

    /**
     * Copies the APPS handler's rows and, when search is disabled, puts a row named "FAVORITES"
     * with no handler at index 0, which bindRowView draws as the header. Example: three favorites
     * with search off give four items, header first; with search on, just the three.
     */
    private List<T> buildItems() {
        ArrayList<T> items = new ArrayList<>();
        List<TableRow> tableRows = FavoritesManager.getInstance().getHandler(FavoriteType.APPS).tableRows;
        if (tableRows != null) {
            // The raw cast lets TableRow elements fill the generic list; T is assumed to be
            // TableRow.
            items.addAll((List) tableRows);
        }
        if (!ApplicationInstance.getSearchProviderInstance().isSearchEnabled()) {
            TableRow blankRow = new TableRow();
            blankRow.setName("FAVORITES");
            items.add(0, (T) blankRow);
        }
        return items;
    }

    @Override
    protected SortType bindRowView(int pos, View convertView, T tRow) {
        // Items that are not TableRows are left unbound and sort as NONE.
        if (!(tRow instanceof TableRow)) {
            return SortType.NONE;
        }
        TableRow row = (TableRow) tRow;
        if (row == null) {
            row = new TableRow();
        }
        // A missing handler is what marks the inserted header row.
        boolean isHeader = row.getHandler() == null;
        View container = convertView.findViewById(R.id.row_container);
        if (container != null) {
            // Header and normal rows take their heights from different dimension resources.
            int resId = isHeader ? R.dimen.favorites_item_header_height : R.dimen.favorites_item_height;
            ViewGroup.LayoutParams p = container.getLayoutParams();
            p.height = dimenToPixels(resId);
            container.setLayoutParams(p);
        }

        ImageView rowIndicator = (ImageView) convertView.findViewById(R.id.row_indicator);
        ViewUtils.setVisible(rowIndicator, !isHeader);
        int imageSize = TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.favorites_icon_size);
        // The icon URL is chosen for a square of the favorites icon size; a null URL is passed on
        // as a null string to loadImage.
        URL imageUrl = row.getOptimalUrl(imageSize, imageSize, null);
        loadImage(pos, rowIndicator, imageUrl != null ? imageUrl.toString() : null);

        // The home badge and its shadow show only for an AppHandler flagged isHome that also has
        // an icon URL.
        boolean isHome = imageUrl != null && (row.getHandler() instanceof AppHandler) && ((AppHandler) row.getHandler()).isHome;
        ViewUtils.setVisible(convertView.findViewById(R.id.home_indicator), isHome);
        ViewUtils.setVisible(convertView.findViewById(R.id.home_indicator_shadow), isHome);

        ViewUtils.setText(convertView, R.id.row_name, row.getName(), false);

        // The row whose position equals selectedCount is drawn as checked; the header never is.
        boolean isChecked = pos == this.selectedCount && !isHeader;
        TextView title = (TextView) convertView.findViewById(R.id.row_name);
        if (title != null) {
            int styleResId = isHeader ? R.style.FavoritesItemTitle_Header : isChecked ? R.style.FavoritesItemTitle_Checked : R.style.FavoritesItemTitle;
            TextViewCompat.setTextAppearance(title, styleResId);
            ColorPalette palette = ApplicationInstance.getRootInstance().displayOptions.getPalette("theme");
            // Checked titles use the theme palette's primary accent, all others its secondary
            // accent.
            title.setTextColor(ColorUtils.parseColor(isChecked ? palette.primaryAccent : palette.secondaryAccent));
            // setLetterSpacing exists only from API 21, so older devices keep default spacing.
            if (Build.VERSION.SDK_INT >= 21) {
                title.setLetterSpacing(isHeader ? 0.1f : 0.0f);
            }
        }
        // Headers sort as NONE, favorite rows as IMAGE.
        return isHeader ? SortType.NONE : SortType.IMAGE;
    }

    public void register() {
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(this.receiver, new IntentFilter("favoritesEvent"));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(this.receiver);
    }
}
