/*
 * Holds a list-style navigation screen's rows, titles, display options and header, filled in by
 * the TableParser it supplies. Display options are validated once parsing completes. Beyond the
 * base class, parcels carry only the selected index and the display options as JSON. The fragment
 * is created lazily and cached, and every navigation action attached to the rows can be fired at
 * once.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.dataObjects.ListDisplayOptions;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.grid.GridFragment;
import com.lanmetra.util.StringUtils2;

import java.net.URL;
import java.util.List;

/**
 * Represents list-like navigation.
 */
public class TableHandler extends NavigationHandler {
    /**
     * The JSON key for the style of the table.
     */
    public static final String JSON_KEY_STYLE = "style";
    /**
     * The value for JSON style for the table.
     */
    public static final String JSON_VALUE = "list";
    private static final String TAG = "TableHandler";
    @Expose
    public ListDisplayOptions displayOptions = new ListDisplayOptions();
    @Expose
    @SerializedName("items")
    public List<TableRow> tableRows;
    @Expose
    @SerializedName("title")
    public String tableTitle;
    /**
     * Not serialized; when set it takes precedence over the header's title in getHeaderTitle.
     */
    public String headerTitle;
    /**
     * Cached by getFragment and dropped by resetFragment.
     */
    protected HandlerFragment fragment = null;
    /**
     * Starts at -1 and survives parceling through readFromParcel and writeToParcel.
     */
    @Expose
    public int selectedIndex = -1;

    public TableHandler() {
        super.type = HandlerType.Table;
    }

    public TableHandler(DisplayOptions.Style style) {
        this();
        displayOptions.style = style;
    }

    /**
     * A missing or empty "style" falls back to "list", so {"url": "u"} yields
     * NavigationHandler.CreateHandler("list", "u").
     */
    public static NavigationHandler CreateHandler(JsonObject jsonObject) {
        String style = StringUtils2.getString(jsonObject, JSON_KEY_STYLE);
        if (!StringUtils2.hasText(style)) {
            style = JSON_VALUE;
        }
        String url = StringUtils2.getString(jsonObject, "url");
        return NavigationHandler.CreateHandler(style, url);
    }

    @Override
    public void clearData() {
        // Base state is cleared first, then display options become a new default instance rather
        // than null.
        super.clearData();
        displayOptions = new ListDisplayOptions();
        headerTitle = null;
        tableTitle = null;
        tableRows = null;
    }

    /**
     * Navigates to any navigation actions attached to rows
     *
     * @return true if at least one row action was navigated to, false otherwise
     */
    public boolean dispatchNavigationItems() {
        if (!StringUtils2.hasItems(tableRows)) {
            return false;
        }
        boolean hasNavigated = false;
        // Each NavigationHandler action on each row navigates, so two rows with one such action
        // each trigger two navigations; other action types and rows without actions are skipped.
        for (TableRow row : tableRows) {
            if (!StringUtils2.hasItems(row.actions)) {
                continue;
            }
            for (FeedHandler action : row.actions) {
                if (!(action instanceof NavigationHandler)) {
                    continue;
                }
                ((NavigationHandler) action).navigate(TheChurchApp.getAppContext());
                hasNavigated = true;
            }
        }
        return hasNavigated;
    }

    public URL getBannerUrl() {
        if (header != null) {
            // The first URL wins; null is returned when there is no header or it yields no URLs.
            List<URL> imageUrls = header.getImageUrls(-1);
            if ((imageUrls != null) && !imageUrls.isEmpty()) {
                return imageUrls.get(0);
            }
        }
        return null;
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new GridFragment(this);
        }
        return fragment;
    }

    public HeaderItem getHeaderItem(int index) {
        if (header != null) {
            return (HeaderItem) header.getItem(index);
        }
        return null;

    }

    /**
     * headerTitle is preferred, then the header's own title; tableTitle is not consulted here.
     */
    public String getHeaderTitle() {
        if (headerTitle != null) {
            return headerTitle;
        }

        if (header != null) {
            return header.title;
        }

        return null;
    }

    @Override
    public FeedParser getParser() {
        // A new parser per call, so parser fields are not shared between loads.
        return new TableParser();
    }

    public ColorPalette getThemePalette() {
        return displayOptions.getPalette("theme");
    }

    @Override
    protected void onParseCompleted() {

        // Clean up values where applicable
        displayOptions.validate();

        // Runs after displayOptions.validate(), so the base completion step sees validated
        // options.
        super.onParseCompleted();
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Must read in the order writeToParcel writes: base fields, selectedIndex, then display
        // options as JSON; changing one side alone corrupts the read.
        super.readFromParcel(in);
        selectedIndex = in.readInt();

        // Re-grab display options
        ListDisplayOptions listDisplayOptions = new ListDisplayOptions();
        listDisplayOptions.parseJson(in.readString());
        this.displayOptions = listDisplayOptions;
    }

    @Override
    public void resetFragment() {
        fragment = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(selectedIndex);
        dest.writeString(displayOptions.toJson());
    }
}
