package com.lanmetra.thechurchapp.handlers.inbox;

import android.content.SharedPreferences;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.settings.SettingsHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.http.CacheFlags;

import java.util.Locale;
import java.util.Map;

public class InboxHandler extends TableHandler
{
    private static final String TAG = "InboxHandler";

    private static final String INBOX_LAST_READ_TIME_KEY = "inbox_last_read_time";

    protected HandlerFragment fragment = null;

    public boolean inboxEnabled = false;

    /**
     * pageCount is the page requested next, starting at 1. prevItemCount is the row count after
     * the last successful parse.
     */
    private int pageCount = 1;
    private int prevItemCount = 0;
    public boolean canLoadMore = false;

    @Expose
    public String settingsUrl = null;

    /**
     * Static, so it is shared by every handler and row adapter. A value of 0 means no read time is
     * stored.
     */
    private static long lastReadTime;

    public static final String JSON_VALUE = "inbox";


    public InboxHandler()
    {
        super();

        this.type = HandlerType.Inbox;
        this.handlerName = JSON_VALUE;
    }


    public static long getLastReadTime()
    {
        return lastReadTime;
    }


    public static void loadSavedReadTime()
    {
        // Defaults to 0 when nothing is saved, and InboxRowAdapter then treats every row as
        // unread.
        lastReadTime = TheChurchApp.getAppPreferences().getLong(INBOX_LAST_READ_TIME_KEY, 0);
    }


    public static void saveReadTime()
    {
        lastReadTime = DimensUtils.getCurrentDate().getTime();

        SharedPreferences preferences = TheChurchApp.getAppPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(INBOX_LAST_READ_TIME_KEY, lastReadTime);
        // commit writes synchronously, so the value is on disk before this returns.
        editor.commit();
    }


    @Override
    public void FeedLoaded(String jsonData, int statusCode, Map<String, String> headers, boolean stalePass)
    {
        // Only the first page goes through the base flow. Later pages are parsed here and
        // refreshed in the existing list.
        if (this.pageCount == 1)
        {
            // Initial load - use super Handler
            super.FeedLoaded(jsonData, statusCode, headers, stalePass);
        }
        else
        {
            // Paged load - direct parse.
            parseJson(jsonData);

            InboxFragment fragment = (InboxFragment) getFragment();

            if (fragment != null && fragment.getView() != null)
            {
                fragment.refreshList();
            }
        }
    }


    @Override
    public HandlerFragment getFragment()
    {
        if (this.fragment == null)
        {
            this.fragment = new InboxFragment(this);
        }

        return this.fragment;
    }


    @Override
    public CacheFlags getHttpURLConnectionOptions()
    {
        CacheFlags options = super.getHttpURLConnectionOptions();
        options.contentType = "application/json";
        // Locale.US keeps the digits ASCII. For example, page 2 yields {"items":{"page":2}}.
        String itemsString = String.format(Locale.US, "{\"items\":{\"page\":%d}}", this.pageCount);
        options.body = itemsString.getBytes();
        return options;
    }


    @Override
    public Class<?> getTargetActivityClass()
    {
        return InboxActivity.class;
    }


    @Override
    public boolean loadData()
    {
        // Recorded so InboxFragment can detect a setting change on resume.
        this.inboxEnabled = SettingsHandler.notificationsEnabled(null);

        if (!this.inboxEnabled)
        {
            getFragment().showError(FeedHandler.FailureReason.DISABLED);

            return false;
        }

        // A load that will actually start begins again from the first page.
        if (this.dataState == FeedHandler.DataState.NOT_LOADED || this.dataState == FeedHandler.DataState.DOWNLOAD_FAILED)
        {
            this.pageCount = 1;
            this.prevItemCount = 0;
        }

        return super.loadData(getFeedSource());
    }


    @Override
    public void loadDataFailed(FeedHandler.FailureReason failureReason)
    {
        // Failures of later pages keep the rows already shown in place, and the same page is
        // requested again next time.
        if (this.pageCount == 1)
        {
            super.loadDataFailed(failureReason);
        }
        else
        {
            this.pageCount--;

            InboxFragment fragment = (InboxFragment) getFragment();

            if (fragment != null && fragment.getView() != null)
            {
                fragment.refreshList();
            }
        }
    }


    public void loadMore()
    {
        // Incremented before the options are built, because getHttpURLConnectionOptions reads
        // pageCount for the body.
        this.pageCount++;

        AppFeedManager appFeedManager = AppFeedManager.getInstance();
        appFeedManager.loadFeed(getFeedSource(), getHandlerName(), this, getHttpURLConnectionOptions());
    }


    @Override
    protected void onParseCompleted()
    {
        // An empty or missing result shows the EMPTY error instead of a blank list.
        if (this.tableRows != null && this.tableRows.size() > 0)
        {
            super.onParseCompleted();
        }
        else
        {
            getFragment().showError(FeedHandler.FailureReason.EMPTY);
        }
    }


    @Override
    public boolean parseJson(String jsonString)
    {
        boolean result = super.parseJson(jsonString);

        if (result)
        {
            // True only when this parse left more rows than the previous one. For example, 20
            // after 0 is true, but 40 after 40 is false.
            this.canLoadMore = this.tableRows != null && this.prevItemCount < this.tableRows.size();

            if (this.tableRows != null)
            {
                this.prevItemCount = this.tableRows.size();
            }
        }

        return result;
    }


    @Override
    public void readFromParcel(Parcel in)
    {
        super.readFromParcel(in);

        // Must be read in the same order writeToParcel writes it, after the base fields.
        this.settingsUrl = in.readString();
    }


    @Override
    public void resetFragment()
    {
        this.fragment = null;
    }


    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);

        out.writeString(this.settingsUrl);
    }
}
