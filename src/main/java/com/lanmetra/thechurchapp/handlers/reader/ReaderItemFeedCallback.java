/*
 * Handles the result of a forced feed load for one reader row and moves the row handler's
 * dataState along. A successful parse marks the row complete, or refreshing, and passes the row
 * and its current WebView to the pager adapter's loadContent. A failure shows the error view in
 * the WebView's parent. The exception is a failed refresh, which only falls back to complete and
 * keeps the data already present.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

import java.util.Map;

class ReaderItemFeedCallback implements FeedListener {
    /**
     * Not final, because the pager adapter points this at a new WebView when the row's page is
     * rebuilt before the feed arrives. The result then goes to the page that is actually showing.
     */
    WebView webView;
    final TableRow tableRow;
    final ReaderPagerAdapter pagerAdapter;

    ReaderItemFeedCallback(ReaderPagerAdapter pagerAdapter, TableRow tableRow, WebView webView) {
        this.pagerAdapter = pagerAdapter;
        this.tableRow = tableRow;
        this.webView = webView;
    }

    @Override
    public void FeedLoadError(Exception e) {
        if (tableRow != null && tableRow.getHandler() != null) {
            // A refresh that fails still leaves earlier data in place, so the state goes back to
            // complete and no error view appears.
            if (tableRow.getHandler().dataState == FeedHandler.DataState.REFRESHING) {
                tableRow.getHandler().dataState = FeedHandler.DataState.DOWNLOAD_COMPLETE;
            } else {
                tableRow.getHandler().dataState = FeedHandler.DataState.DOWNLOAD_FAILED;
                // The error view is added next to the WebView inside its parent. The large spinner
                // there is hidden if present.
                pagerAdapter.showErrorView((ViewGroup) webView.getParent());
            }
            e.printStackTrace();
            Log.e("ReaderItemContentAdapter", "Feed Load Error: " + e.toString());
        }
    }

    @Override
    public void FeedLoaded(String json, int type, Map<String, String> headers, boolean refreshing) {
        try {
            // A null row or handler throws here. The catch sends it to FeedLoadError, whose null
            // check then makes it a no-op.
            if (tableRow.getHandler().parseJson(json)) {
                tableRow.getHandler().dataState = (refreshing ? FeedHandler.DataState.REFRESHING : FeedHandler.DataState.DOWNLOAD_COMPLETE);
                pagerAdapter.loadContent(tableRow, webView);
            } else if (tableRow.getHandler().dataState == FeedHandler.DataState.REFRESHING) {
                tableRow.getHandler().dataState = FeedHandler.DataState.DOWNLOAD_COMPLETE;
            } else {
                // A parse that returns false outside a refresh counts as an error, carried by an
                // empty exception, and so shows the error view.
                FeedLoadError(new Exception());
            }
        } catch (Exception e) {
            FeedLoadError(e);
        }
    }

    @Override
    public void FeedNotModified(String url, Map<String, String> headers) {
        if (tableRow != null && tableRow.getHandler() != null) {
            // Existing data is kept and only marked complete. No content load is started.
            tableRow.getHandler().dataState = FeedHandler.DataState.DOWNLOAD_COMPLETE;
        }
    }
}
