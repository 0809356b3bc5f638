/*
 * Observable, serializable list entry holding title, subtitle, icon, images and a list of actions.
 * Its default NavigationHandler is cached, and when unset it is taken lazily as the first
 * NavigationHandler in actions. setNavigationHandler replaces the whole action list with that
 * single handler. Button items force their handler external each time it is read.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.content.Context;
import android.net.Uri;

import androidx.databinding.BaseObservable;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class NavigationItem extends BaseObservable implements Serializable {
	@Expose
	public ArrayList<FeedHandler> actions;
	@Expose
	public ImageSet images;
    @Expose
    public String icon;
    @Expose
    public String title;
	/**
	 * Cache filled by setNavigationHandler or by the lazy scan in getNavigationHandler.
	 */
	protected NavigationHandler defaultHandler;
    public Uri uri;
    public String handlerName;
    @Expose
    public String subtitle;
    private String priorityName;
    private boolean isButton;

    public NavigationItem() {

	}

	public NavigationItem(NavigationHandler defaultHandler) {
		super();
	
		setNavigationHandler(defaultHandler);
		isButton = false;
	}

	
	public NavigationItem(boolean _isButton) {
			super();
			
			setNavigationHandler(new NavigationHandler());
			isButton = _isButton;
	}
	
    /**
     * Builds a button item, so the handler made from handlerName and uri is forced external
     * whenever it is read.
     */
    public static NavigationItem createNavigationItem(int stringResId, String handlerName, URL uri)
    {
        NavigationItem btnItem = new NavigationItem(true);
        Context ctx = TheChurchApp.getAppContext();
        btnItem.setName(ctx.getResources().getString(stringResId));
        btnItem.setNavigationHandler(NavigationHandler.CreateHandler(handlerName, uri));
        return btnItem;
    }
    /**
     * The copy gets a new one-element actions list holding the same handler object; subtitle,
     * images, uri, handlerName and priorityName are not carried over.
     */
    public NavigationItem copy() {
    	
    	NavigationItem copy = new NavigationItem(isButton);
    	copy.title = title;
    	copy.icon = icon;   
    	copy.setNavigationHandler(this.getNavigationHandler());
    	copy.isButton = isButton;
    
    	return copy;
    }
    
    public String getName() {
		return title;
	}

    public ArrayList<FeedHandler> getActions() { return actions; }
    public void setName(String name) {
		this.title = name;
	}

    /**
     * Example: actions [plain FeedHandler A, NavigationHandler B, NavigationHandler C] caches B,
     * and later calls return B without scanning.
     */
    public NavigationHandler getNavigationHandler() {
        if (defaultHandler == null && actions != null)
        {
            Iterator iterator = actions.iterator();

            while(iterator.hasNext()) {
                FeedHandler action = (FeedHandler)iterator.next();
                if (NavigationHandler.class.isAssignableFrom(action.getClass())) {
                    defaultHandler = (NavigationHandler)action;
                    break;
                }
            }
        }

        if (isButton()) {
            // Buttons open their target externally
            if (defaultHandler != null) {
                // Called on every read, not once, for button items.
                defaultHandler.forceExternal();
            }
        }

        return defaultHandler;
	}


	public boolean hideItem() {
		 NavigationHandler navHandler = getNavigationHandler();
		 boolean hideItem = false;
		 // Hidden only when the handler's feed URI text contains "itunes.apple.com".
		 if (navHandler != null && (navHandler.feedUri != null && navHandler.feedUri.toString().contains("itunes.apple.com")))
			 hideItem = true;
		
		return hideItem;
	}

	public boolean isButton() {
		return isButton;
	}
	public void setNavigationHandler(NavigationHandler handler) {
		// Any earlier actions are discarded, not appended to.
		actions = new ArrayList<FeedHandler>();
		actions.add(handler);

		defaultHandler = handler;
	}

	public void setPriorityName(String priorityName)
	{
		this.priorityName = priorityName;
	}

	/**
	 * Clears title and icon and installs a fresh NavigationHandler; subtitle, images and the
	 * button flag keep their values.
	 */
	public void reuse() {
		title = null;
		icon = null;
		setNavigationHandler(new NavigationHandler());
	}
}
