/*
 * Parses an event detail XML feed into an EventDetailHandler using Android SAX. parse registers
 * end-text listeners on children of the content, location and eventdates elements, runs Xml.parse,
 * then moves the collected results into the handler. The listeners write into the handler, into a
 * fresh ImageCache, or into the static date and time fields declared here. parse clears those
 * fields first and reads them after the pass. Field items from a second parse of the same XML are
 * added as buttons at the end.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.EventItem;
import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.thechurchapp.dataObjects.FieldItemsParser;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.util.ImageCache;
import com.lanmetra.util.sharing.SharingDataXmlParserUtil;

import java.util.ArrayList;

public class EventDetailParser implements FeedParser
{
	// Legacy event date fields, filled by the date listeners during parsing.
	static String startDate;
	/**
	 * Kept private, so listeners set it through setStartTime, while the other three date fields
	 * are written directly.
	 */
	private static String startTime;
	static String endDate;
	static String endTime;
	
	static String setStartTime(String body)
	{
		startTime = body;
		return body;
	}
	
	@Override
	public void parse(String xml, FeedHandler handler)
	{
		EventDetailHandler eventHandler = (EventDetailHandler) handler;
		ImageCache targetImageResourceSet = new ImageCache();
		
		// The fields are static and outlive each call, so without this reset a start date from an
		// earlier feed would produce an event for a feed that has none.
		startDate = startTime = endDate = endTime = null;

		RootElement root = new RootElement("data");
		Element data = root.requireChild("content");
		Element location = data.getChild("location");
		Element dates = data.getChild("eventdates");
		
		// Registers the sharing-data listeners on the same content element before parsing, so they
		// fill eventHandler.sharingData during the single SAX pass.
		SharingDataXmlParserUtil.parse(data, eventHandler.sharingData);

		data.getChild("title").setEndTextElementListener(new TitleListener(this, eventHandler));
		data.getChild("subtitle").setEndTextElementListener(new SubtitleListener(this, eventHandler));
		data.getChild("image").setEndTextElementListener(new NoneImageListener(this, targetImageResourceSet));
		data.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "image").setEndTextElementListener(new DoubleImageListener(this, targetImageResourceSet));
		data.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "image").setEndTextElementListener(new IpadImageListener(this, targetImageResourceSet));
		data.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "image").setEndTextElementListener(new IpadDoubleImageListener(this, targetImageResourceSet));
		dates.getChild("startdate").setEndTextElementListener(new StartDateListener(this));
		dates.getChild("starttime").setEndTextElementListener(new StartTimeListener(this));
		dates.getChild("enddate").setEndTextElementListener(new EndDateListener(this));
		dates.getChild("endtime").setEndTextElementListener(new SharedTextListener(this));
		data.getChild("eventdate").setEndTextElementListener(new FirstTextListener(this));
		data.getChild("date").setEndTextElementListener(new FallbackTextListener(this));
		data.getChild("description").setEndTextElementListener(new DescriptionListener(this, eventHandler));
		data.getChild("signup").setEndTextElementListener(new LinkButtonListener(this, eventHandler));
		data.getChild("emailaddress").setEndTextElementListener(new EmailButtonListener(this, eventHandler));
		data.getChild("tel").setEndTextElementListener(new PhoneButtonListener(this, eventHandler));
		location.getChild("name").setEndTextElementListener(new LocationTitleListener(this, eventHandler));
		location.getChild("firstline").setEndTextElementListener(new AddressLineListener(this, eventHandler));
		location.getChild("secondline").setEndTextElementListener(new SecondAddressLineListener(this, eventHandler));
		location.getChild("latitude").setEndTextElementListener(new LatitudeListener(this, eventHandler));
		location.getChild("longitude").setEndTextElementListener(new LongitudeListener(this, eventHandler));

		try
		{
			// All registered listeners fire during this call. A missing required content element
			// makes it throw.
			Xml.parse(xml, root.getContentHandler());
			
			// An image cache with no entries is never assigned, so any imageResourceSet the
			// handler already holds is left in place.
			if( targetImageResourceSet.hasEntries() )
			{
				eventHandler.imageResourceSet = targetImageResourceSet;
			}
			
			// Only a start date triggers an event. Start time, end date and end time may still be
			// null when passed on.
			if (EventDetailParser.startDate != null)
			{
				// The list is created only if absent, and the item is appended, so events already
				// in the handler are kept.
				if (eventHandler.events == null)
				{
					eventHandler.events = new ArrayList<EventItem>();
				}

				EventItem eventItem = new EventItem();
				eventItem.setLegacyDatesAndTimes(EventDetailParser.startDate, EventDetailParser.startTime,
						EventDetailParser.endDate, EventDetailParser.endTime);
				eventHandler.events.add(eventItem);
			}
			
			Log.i("EventDetailParser", "Parsed");
		}
		catch (Exception e)
		{
			// Any parse failure is rethrown unchecked, so the image, event and button steps after
			// it do not run.
			throw new RuntimeException(e);
		}
		
		// Runs as a separate parse of the raw XML after the SAX pass and only if that pass did not
		// throw.
		for (FieldItem item : FieldItemsParser.parse(xml))
		{
			eventHandler.addButtonItem(1, item);
		}
	}
}
