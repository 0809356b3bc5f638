/*
 * Supplies ViewPager pages, one for each row in readerHandler.tableRows, each showing the row's
 * content URL in a WebView. instantiateItem inflates the page and wires a ReaderWebViewClient and
 * the shared gesture detector. It then loads the content at once, or starts a forced feed load
 * whose ReaderItemFeedCallback later calls loadContent or showErrorView. The listener only hears
 * about the selected row. notifyItemContentLoaded compares the row's index with selectedIndex, and
 * notifyPageLoaded compares a finished URL with the selected row's content URL. destroyItem
 * removes each page's WebView, stops it and destroys it.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.ErrorFragment;
import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.api.ContentGestureDetector;
import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.browser.BrowserContentHandler;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class ReaderPagerAdapter extends PagerAdapter {
	/**
	 * Used to inflate both the pages and the error view.
	 */
	Context context = null;
	private ReaderHandler readerHandler = null;
	/**
	 * Created with the first page's WebView and given the listener current at that moment; later
	 * pages reuse it through attachTo.
	 */
	private ContentGestureDetector webController = null;
	/**
	 * Null until setListener is called; both notify methods do nothing while it is null.
	 */
	private ReaderPostListener listener = null;
	// The last feed callback started for each row, so a page re-created during its download gets the result.
	private final Map<TableRow, ReaderItemFeedCallback> feedCallbacks = new HashMap<>();

	public interface ReaderPostListener extends ContentGestureDetector.GestureListener {
		public void onSelectedItemContentLoaded(TableRow tableRow);

		public void onSelectedItemContentPageLoaded();
	}

	public ReaderPagerAdapter(Context context, ReaderHandler dataSource) {
		this.context = context;
		this.readerHandler = dataSource;
	}

	/**
	 * Replaces any earlier callback for the same row, so instantiateItem only retargets the newest
	 * one.
	 */
	private FeedListener createFeedCallback(TableRow tableRow, WebView webView) {
		ReaderItemFeedCallback callback = new ReaderItemFeedCallback(this, tableRow, webView);
		feedCallbacks.put(tableRow, callback);
		return callback;
	}

	/**
	 * The error view is inflated without a parent, given full-size layout params and appended as
	 * the container's last child.
	 */
	void showErrorView(ViewGroup container) {
		ProgressBar bar = (ProgressBar) container.findViewById(R.id.reader_spinner_large);

		if (bar != null) {
			bar.setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		View view = ViewUtils.inflate(R.layout.error, null, context);
		view.setLayoutParams(params);
		ErrorFragment.populateErrorView(view, R.drawable.graphic_lightning, R.string.error_default_title, R.string.error_default_text);

		container.addView(view);
	}

	private void notifyItemContentLoaded(TableRow tableRow) {
		// Only the selected row is reported. Neighbouring pages that the pager builds ahead of
		// time load without notifying. A row that is not in the list gives -1 from indexOf.
		if (listener != null && readerHandler.tableRows.indexOf(tableRow) == readerHandler.selectedIndex) {
			listener.onSelectedItemContentLoaded(tableRow);
		}
	}

	void notifyPageLoaded(String url) {
		if (listener == null) {
			return;
		}

		// The cast assumes every row's handler is a BrowserContentHandler.
		BrowserContentHandler handler = (BrowserContentHandler) readerHandler.tableRows.get(readerHandler.selectedIndex).getHandler();

		// An exact string match with the selected row's content URL, so a page finishing in a
		// neighbouring row's WebView does not count.
		if (handler.hasData() && handler.getContentUrl() != null && handler.getContentUrl().toExternalForm().equals(url)) {
			listener.onSelectedItemContentPageLoaded();
		}
	}

	/**
	 * Shared by the immediate path in instantiateItem and by the feed callback. The listener is
	 * notified even when nothing was loaded because the handler has no data or URL yet.
	 */
	final void loadContent(TableRow tableRow, WebView webView) {
		BrowserContentHandler handler = (BrowserContentHandler) tableRow.getHandler();

		if (handler.hasData() && handler.getContentUrl() != null) {
			// request headers from the handler's connection options
			Map<String, String> headers = NetworkUtils.buildHeaderMap(handler.getHttpURLConnectionOptions());

			webView.loadUrl(handler.getContentUrl().toExternalForm(), headers);
		}

		notifyItemContentLoaded(tableRow);

	}

	private WebViewClient createWebViewClient() {
		return new ReaderWebViewClient(this);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup rootView = (ViewGroup) ViewUtils.inflate(R.layout.reader_post_item_content, null, context);
		// Inserted at index 0, before the pages the container already holds.
		container.addView(rootView, 0);

		WebView webView = (WebView) rootView.findViewById(R.id.webview);

		WebViewClient wvClient = this.createWebViewClient();
		webView.setWebViewClient(wvClient);

		webView.getSettings().setJavaScriptEnabled(true);

		// The first page creates the detector. Every later page only attaches its own WebView to
		// it.
		if (webController != null) {
			webController.attachTo(webView);
		} else {
			webController = new ContentGestureDetector(context, webView, listener);
		}

		TableRow tableRow = readerHandler.tableRows.get(position);

		BrowserContentHandler handler = (BrowserContentHandler) tableRow.getHandler();

		// A row with no handler gets the error view at once; its state is left unchanged and no
		// feed load starts.
		if (handler == null) {
			showErrorView(rootView);
			return rootView;
		}

		if (handler.getContentUrl() == null) {
			handler.dataState = FeedHandler.DataState.DOWNLOAD_FAILED;
			showErrorView(rootView);
			return rootView;
		}

		// Rows already downloading, downloaded or refreshing go straight to loadContent, and a
		// download still in flight loads this page's WebView when it finishes. Every other state
		// starts a forced feed load, and its callback loads the page.
		if (handler.dataState == FeedHandler.DataState.DOWNLOADING || handler.dataState == FeedHandler.DataState.DOWNLOAD_COMPLETE || handler.dataState == FeedHandler.DataState.REFRESHING) {
			// A download may still be running from an earlier page for this row. Its callback is
			// pointed at this WebView so the result loads here.
			if (feedCallbacks.containsKey(tableRow)) {
				feedCallbacks.get(tableRow).webView = webView;
			}
			loadContent(tableRow, webView);
		} else {

			// Set before the request so that if the page is rebuilt before the feed returns, it
			// takes the branch above instead of starting a second download.
			handler.dataState = FeedHandler.DataState.DOWNLOADING;

			// Load the feed data
			AppFeedManager manager = AppFeedManager.getInstance();

			FeedListener feedCallback = createFeedCallback(tableRow, webView);

			manager.loadFeedForced(handler.getFeedSource(), handler.getHandlerName(), feedCallback);
		}

		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The container is assumed to be the ViewPager itself.
		ViewPager viewPager = (ViewPager) container;
		WebView webView = (WebView) ((ViewGroup) object).findViewById(R.id.webview);
		viewPager.removeView((ViewGroup) object);

		if (webView != null) {
			// The WebView is stopped and destroyed along with its page; if the page comes back,
			// instantiateItem inflates a new one.
			webView.stopLoading();
			webView.destroy();
		}
	}

	public void setListener(ReaderPostListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by their root view, which instantiateItem returns as the page key.
		return (view == (ViewGroup) object);
	}

	@Override
	public int getCount() {
		// The page count follows tableRows, so changes to that list must be followed by
		// notifyDataSetChanged.
		return readerHandler.tableRows.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The analytics capture runs first. The listener is then told about the new primary row,
		// only if it is the selected one. ViewPager calls this on layout passes too, so the same
		// row may be reported more than once.
		HeapInternal.capture_androidx_viewpager_widget_PagerAdapter_setPrimaryItem(this, container, position, object);
		notifyItemContentLoaded(readerHandler.tableRows.get(position));
	}
}
