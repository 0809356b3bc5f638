/*
 * Opens a prompt by loading a showcase content handler and handing it a load listener. The handler
 * is either the one given to the constructor or one created from this handler's feed URI when
 * navigate is first called.
 */
package com.lanmetra.widgets.showcase;

import android.content.Context;

import com.lanmetra.thechurchapp.handlers.common.ContentHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import java.lang.ref.WeakReference;

public class PromptHandler extends NavigationHandler
{
	ShowcaseContentHandler showcaseHandler = null;

	public PromptHandler(ShowcaseContentHandler showcaseHandler)
	{
		super();
		this.type = HandlerType.Prompt;
		this.showcaseHandler = showcaseHandler;
	}

	/**
	 * With no showcase handler given, navigate depends on feedUri being set.
	 */
	public PromptHandler()
	{
		super();
		this.type = HandlerType.Prompt;
	}

	@Override
	public void navigate(Context context, int entranceAnimationId, int exitAnimationId)
	{
		if (this.feedUri == null && showcaseHandler == null)
		{
			// With neither a feed nor a handler, there is nothing to load.
			return;
		}
		else if (this.feedUri != null && showcaseHandler == null)
		{
			// create a showcase handler for the linked feed
			ContentHandler contentHandler = ContentHandler.CreateHandler("showcase", this.feedUri);
			if (contentHandler instanceof ShowcaseContentHandler)
			{
				// The created handler is kept, so later navigations reuse it instead of building
				// another.
				showcaseHandler = (ShowcaseContentHandler)contentHandler;
			}
		}
		
		// The listener holds the context only weakly, so a slow load does not keep the context
		// alive.
		final WeakReference<Context> weakContextReference = new WeakReference<Context>(context);
		
		showcaseHandler.setOnContentLoadedListener(new PromptLoadListener(this, weakContextReference));
		showcaseHandler.loadData();
	}
}
