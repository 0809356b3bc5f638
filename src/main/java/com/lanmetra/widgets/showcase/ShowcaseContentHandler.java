package com.lanmetra.widgets.showcase;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.ContentHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.cache.LocalCache;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * Content handler for a showcase or prompt: title, body, header image and up to two action items.
 */
public class ShowcaseContentHandler extends ContentHandler
{
	public enum ShowcaseStyle
	{
		DEFAULT, PROMPT;
	}

	/**
	 * These are read when the class loads, so the application context must already be available.
	 */
	private static final int CONTENT_IMAGE_WIDTH_DEFAULT = (int)TheChurchApp.getAppContext().getResources().getDimension(R.dimen.showcase_image_size);
	private static final int CONTENT_IMAGE_WIDTH_PROMPT = (int)TheChurchApp.getAppContext().getResources().getDimension(R.dimen.showcase_image_size_prompt);

	@Expose
	public String body = null;
	@Expose
	public ImageSet images = null;
	@Expose
	public ArrayList<NavigationItem> items = null;
	@Expose
	public DisplayOptions displayOptions = null;

	public Bitmap bitmap = null;

	/**
	 * onParseCompleted fires once this drops to zero or below.
	 */
	private int pendingResourceCount = 0;

	private void downloadPendingResources()
	{
		// download any resources requested by this content handler
		// before completing the parse

		if (images == null)
		{
			// The counter goes from 0 to -1 here, which still completes the parse because the
			// check is <= 0.
			onPendingResourceCompleted();
			return;
		}

		// One count for the header image, matched by one onPendingResourceCompleted call.
		pendingResourceCount++;

		// download the header image
		int width = getStyle() == ShowcaseStyle.PROMPT ? CONTENT_IMAGE_WIDTH_PROMPT : CONTENT_IMAGE_WIDTH_DEFAULT;

		// A non-null key means a cached copy exists locally.
		String key = images.getOptimalKey(width, 0, null);
		if (key != null)
		{
			// the image is cached, so just load and immediately continue
			bitmap = LocalCache.getCachedBitmap(key, width);
			onPendingResourceCompleted();
		}
		else
		{
			// not cached, so download the image file
			URL imageUrl = images.getOptimalUrl(width, 0, null);
			if (imageUrl != null)
			{
				// This local list shadows the images field within this block.
				ArrayList<Bitmap> images = new ArrayList<Bitmap>();
				ImageLoader.loadBitmaps(images, imageUrl.toString(), false, new ShowcaseImageListener(this, images));
			}
			else
			{
				// no usable image, so continue without it
				onPendingResourceCompleted();
			}
		}
	}
	
	final void onPendingResourceCompleted()
	{
		pendingResourceCount--;
		if (pendingResourceCount <= 0) onParseCompleted();
	}

	/**
	 * Returns false only when there is neither a feed URL nor any title, body or images. The
	 * handler is registered on the root instance before loading; ShowcaseDialogFragment.onDismiss
	 * clears it.
	 */
	@Override
	public boolean loadData()
	{
		// no feed url and no other data to be imported exist, so there's nothing to do
		if (feedUri == null && !hasContent()) return false;
		
		// ensure that we have a reference to this handler
		ApplicationInstance.getRootInstance().activeShowcaseHandler = this;

		// if we have this object populated already, go ahead and show it
		// (otherwise load the feed as usual)
		if ((feedUri == null || dataState == DataState.DOWNLOAD_COMPLETE) && hasContent())
		{
			downloadPendingResources();
			return true;
		}
		else
		{
			return super.loadData();
		}
	}

	private boolean hasContent()
	{
		return title != null || body != null || images != null;
	}

	@Override
	public void FeedLoaded(String feed, int httpStatus, Map<String, String> headers, boolean fromCache)
	{
		boolean success = false;
		Exception exception = null;

		try
		{
			success = parseJson(feed);
		}
		catch (Exception e)
		{
			exception = e;
		}

		if (success)
		{
			dataState = DataState.DOWNLOAD_COMPLETE;
			downloadPendingResources();
		}
		else
		{
			// A parse that fails without throwing still reports an error, using an empty
			// Exception.
			FeedLoadError(exception != null ? exception : new Exception());
		}
	}

	public ShowcaseStyle getStyle()
	{
		// PROMPT needs at least two items; a single item keeps the DEFAULT style. The style picks
		// both the layout and the header image width.
		if (items != null && items.size() > 1)
		{
			return ShowcaseStyle.PROMPT;
		}
		else
		{
			return ShowcaseStyle.DEFAULT;
		}
	}
}
