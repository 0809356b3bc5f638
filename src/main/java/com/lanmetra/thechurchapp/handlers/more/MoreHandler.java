/*
 * Holds the data of one 'more' page; MoreParser fills it and MoreFragment reads it, and the
 * Expose-annotated fields can also be set through Gson. Buttons live in a lazily created
 * ItemGroupList keyed by group, where 0 feeds the pre-button grid and 1 the post-button grid. The
 * fragment is created once and kept until resetFragment drops it.
 */
package com.lanmetra.thechurchapp.handlers.more;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.dataObjects.ItemGroupList;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils2;

import java.net.URL;
import java.util.List;

/**
 * MoreHandler: A 'more' page in the app.
 */
public class MoreHandler extends NavigationHandler {

    @Expose
    public String title;

    /**
     * Gson maps this field to and from the key body rather than description.
     */
    @Expose
    @SerializedName("body")
    public String description;

    @Expose
    public ItemGroupList itemGroups = null;

    public URL mapUrl;

    public URL giveUrl;

    /**
     * Any non-null value, even an empty list, takes precedence over header images in
     * getBannerUrls.
     */
    public List<URL> bannerURLs = null;

    public URL twitterUrl;
    public URL facebookUrl;

    protected MoreFragment fragment;

    public MoreHandler() {
        super();

        type = HandlerType.MoreInfo;
    }

    /**
     * MoreParser uses this overload to place the map, give, Facebook and Twitter buttons at
     * explicit positions in group 0. Either overload creates the group list on first use.
     */
    public void addButtonItem(int group, int index, NavigationItem navigationItem) {
        if (itemGroups == null) {
            itemGroups = new ItemGroupList();
        }

        itemGroups.addItem(group, index, navigationItem);
    }

    public void addButtonItem(int group, NavigationItem navigationItem) {
        if (itemGroups == null) {
            itemGroups = new ItemGroupList();
        }

        itemGroups.addItem(group, navigationItem);
    }

    /**
     * Nulls every parsed field, including itemGroups, so the next parse starts from scratch. The
     * cached fragment is left for resetFragment to drop.
     */
    @Override
    public void clearData() {
        super.clearData();

        title = null;
        description = null;
        itemGroups = null;
        mapUrl = null;
        giveUrl = null;
        bannerURLs = null;
        twitterUrl = null;
        facebookUrl = null;
    }

    public List<URL> getBannerUrls() {
        List<URL> urls = null;
        if (bannerURLs != null) {
            urls = bannerURLs;
        } else {
            Header header = this.header;
            if (header != null && header.getStyle() == Header.HeaderStyle.BANNER) {
                urls = header.getImageUrls(-1);
            }
        }

        return urls;
    }

    /**
     * Returns null when no button was ever added to any group.
     */
    public List<NavigationItem> getButtons(int group) {
        return itemGroups != null ? itemGroups.getItems(group) : null;
    }

    @Override
    public HandlerFragment getFragment() {
        // The same fragment is returned on each call until resetFragment clears it.
        if (fragment == null) {
            fragment = new MoreFragment(this);
        }

        return fragment;
    }

    @Override
    public FeedParser getParser() {
        // A new parser is made per call, since MoreParser keeps per-parse state in handlerName and
        // linkUrl.
        return new MoreParser();
    }

    public boolean hasButtons() {
        return (itemGroups != null && itemGroups.hasItems());
    }

    public boolean hasButtons(int group) {
        return (itemGroups != null && itemGroups.hasItems(group));
    }

    public boolean hasDescription() {
        return StringUtils2.isNotEmpty(description);
    }

    @Override
    public void resetFragment() {
        fragment = null;
    }
}
