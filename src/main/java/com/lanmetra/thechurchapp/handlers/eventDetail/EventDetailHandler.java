/*
 * Holds the data for one event's detail screen: events, a location, and an optional image cache.
 * It derives display text from them and picks the fragment, parser and activity for the screen.
 * clearData resets every field it owns, including the cached calendar text and a fresh Location.
 * getImageUrl prefers the image cache over the inherited image set.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.EventItem;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.detail.DetailHandler;
import com.lanmetra.thechurchapp.handlers.location.Location;
import com.lanmetra.util.ImageCache;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.StringUtils2;

import java.net.URL;
import java.util.List;

public class EventDetailHandler extends DetailHandler 
{
	/**************************************************
	 * Field members
	 **************************************************/
	
	@Expose public List<EventItem> events;
	@Expose public Location location;
	
	/**
	 * When set, this cache alone supplies the image URL in getImageUrl.
	 */
	public ImageCache imageResourceSet = null;
	
	/**************************************************
	 * Data management
	 **************************************************/
	
	private String calendarEventDescription;

	public EventDetailHandler() 
	{ 
		super();
		
		// A default Location is created here so code that reads location right after construction
		// finds an object, not null.
		type = HandlerType.EventDetail;
		
		//instantiate a default location object
		location = new Location();
	}
	
	@Override
	public void clearData() 
	{
		super.clearData();
		
		imageResourceSet = null;
		events = null;
		calendarEventDescription = null;
		
		// A new Location replaces null here as well, matching the constructor.
		location = new Location();
	}
	
	public String getCalendarEventDescription()
	{
		// The result is cached. If neither subtitle nor description has text, it stays null and is
		// recomputed on each call until clearData clears it. Example: subtitle "Youth night" and
		// description "Bring a friend" give "Youth night", the platform line separator, then
		// "Bring a friend".
		if(calendarEventDescription == null)
		{
			Boolean hasSubtitle = StringUtils2.hasText(subtitle);
			Boolean hasDescription = StringUtils2.hasText(description);
			
			if(hasSubtitle && hasDescription)
				calendarEventDescription = String.format("%s%n%s", subtitle, description);
			else if(hasSubtitle)
				calendarEventDescription = subtitle;
			else if(hasDescription)
				calendarEventDescription = description;
		}
		
		return calendarEventDescription;
	}
	
	public String getDateDescription()
	{ 
		// Only the first event is used; a null or empty list gives null.
		return events != null && events.size() > 0 ? events.get(0).getDateDescription() : null;
	}
	
	/**************************************************
	 * View management
	 **************************************************/
	
	@Override
	public HandlerFragment getFragment() 
	{
		// Created lazily and reused until resetFragment sets it back to null.
		if(fragment == null)
		{
			fragment = new EventDetailFragment(this);
		}
		
		return fragment;
	}
	
	@Override
	public Class<?> getTargetActivityClass() 
	{ 
		// The AMAZON provider maps to AmazonEventMapActivity; every other provider gets the base
		// class's choice.
		switch(LocationUtil.getProvider()) {
		case AMAZON:
			return AmazonEventMapActivity.class;

		default:
			return super.getTargetActivityClass();
		}
	}
	
	public String printDuration() 
	{
		return "finish";
	}

	@Override
	public void resetFragment() 
	{
		fragment = null;
	}
	
	/**************************************************
	 * Parsing/processing management
	 **************************************************/
	
	@Override
	public FeedParser getParser() 
	{
		return new EventDetailParser();
	}
	
	public URL getImageUrl(int scaleRating){
		URL result = null;
		
		// If the cache exists, images is never consulted, even when the cache holds no IMAGE
		// entry. Otherwise the image set picks a URL for scaleRating. With neither, the result is
		// null.
		if(imageResourceSet != null)
			result = imageResourceSet.getUrl(ImageCache.ImageKind.IMAGE);
		else if(images != null){
			ImageSet imageSet = images;
			if(imageSet != null)
				result = imageSet.getOptimalUrl(scaleRating, 0, null);
		}
		
		return result;
	}
}
