/*
 * Builds an android.sax rule tree for a table feed and runs one SAX pass over the XML text. parse
 * creates the root data element, the header, the required table and its row element, and
 * parseTableElement binds an end listener to each child it reads. As elements close, those
 * listeners write into one shared TableRow, one ImageCache and this parser's package fields.
 * RowEndListener is built with that row, cache and the sorted list, and TableEndListener with the
 * handler and the list. Each parse call makes new local objects, so one document's rows never
 * reach another's list.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.dataObjects.ListDisplayOptions;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TableParser implements FeedParser
{
	/**
	 * Per-row state that listeners holding this parser can write; clearRowFields resets these
	 * three along with sectionTitle.
	 */
	String rowHandler = null;
	String rowLink = null;
	String rowShortUrl = null;
	/**
	 * clearRowFields does not reset these, so they keep their value from one row to the next.
	 */
	String sectionLink = null;
	String sectionHandler = null;
	boolean gridTitlePosition = false;

	/**
	 * While non-empty, TableNameListener ignores a row's title text and applySectionTitle uses
	 * this value as the row name.
	 */
	String sectionTitle = null;

	public TableParser()
	{

	}

	/**
	 * Binds listeners for one header slot. The HeaderItem and ImageCache are made once per slot at
	 * setup time, so every occurrence of that slot element in a document writes into the same two
	 * objects. The banner passes position 0, and the two featured slots pass 0 and 1.
	 */
	private void parseHeaderElement(TableHandler handler, Element headerItem, final int itemPosition, final Header.HeaderStyle headerStyle)
	{
		final HeaderItem item = new HeaderItem();
		final ImageCache imageCache = new ImageCache();

		Element handlerElement = headerItem.getChild("handler");
		handlerElement.setEndTextElementListener(new HeaderHandlerListener(this));

		Element androidHandlerElement = headerItem.getChild("handlerandroid");
		androidHandlerElement.setEndTextElementListener(new HeaderAndroidHandlerListener(this));

		Element linkElement = headerItem.getChild("link");
		linkElement.setEndTextElementListener(new HeaderLinkListener(this));

		Element androidLinkElement = headerItem.getChild("linkandroid");
		androidLinkElement.setEndTextElementListener(new HeaderAndroidLinkListener(this));

		Element imageElement = headerItem.getChild("image");
		imageElement.setEndTextElementListener(new HeaderImageListener(this, imageCache));
		// The namespaced image elements each have their own listener but share imageCache with the
		// plain image, so HeaderItemEndListener sees every variant of the slot together.
		Element doubleImageElement = headerItem.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "image");
		doubleImageElement.setEndTextElementListener(new HeaderDoubleImageListener(this, imageCache));
		Element ipadImageElement = headerItem.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "image");
		ipadImageElement.setEndTextElementListener(new HeaderIpadImageListener(this, imageCache));
		Element ipadDoubleImageElement = headerItem.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "image");
		ipadDoubleImageElement.setEndTextElementListener(new HeaderIpadDoubleImageListener(this, imageCache));

		Element titleElement = headerItem.getChild("title");
		titleElement.setEndTextElementListener(new HeaderTitleListener(this, item));

		Element subtitleElement = headerItem.getChild("subtitle");
		subtitleElement.setEndTextElementListener(new HeaderSubtitleListener(this, item));

		// Fires when the slot element closes, after the child listeners above have run for it.
		headerItem.setEndElementListener(new HeaderItemEndListener(this, item, imageCache, handler, headerStyle, itemPosition));
	}

	/**
	 * Resets per-row state so that one row's handler, link, short URL or section title does not
	 * carry into the next row.
	 */
	protected void clearRowFields()
	{
		rowHandler = null;
		rowLink = null;
		sectionTitle = null;
		rowShortUrl = null;
	}

	/**
	 * Override this function to override default parsing behavior. Once a parsing rule is registered and bound to an Element, there's no way to unbind it.
	 */
	protected void parseTableElement(TableHandler handler, final TableRow tableRow, List<TableRow> sortedRows, final ImageCache imageCache, Element headerElement, Element tableElement, Element rowElement)
	{
		// Header title and tabletitle go straight to the TableHandler, not to a row.
		Element headerTitleElement = headerElement.getChild("title");
		headerTitleElement.setEndTextElementListener(new TableHeaderTitleListener(this, handler));

		Element headerTableTitleElement = headerElement.getChild("tabletitle");
		headerTableTitleElement.setEndTextElementListener(new TableTitleListener(this, handler));

		Element tableSettingsElement = tableElement.getChild("tablesettings");
		if (tableSettingsElement != null)
		{
			Element gridTitlePositionElement = tableSettingsElement.getChild("grid-titleposition");
			gridTitlePositionElement.setEndTextElementListener(new GridTitlePositionListener(this, handler));
		}

		Element bannerHeaderElement = headerElement.getChild("banner");
		parseHeaderElement(handler, bannerHeaderElement, 0, Header.HeaderStyle.BANNER);
		// The index doubles as the featured position: i = 0 binds firstfeatured, and i = 1 binds
		// secondfeatured.
		for (int i = 0; (i < 2); i++)
		{
			Element headerItem;

			switch (i)
			{
				case 0:
					headerItem = headerElement.getChild("firstfeatured");
					parseHeaderElement(handler, headerItem, i, Header.HeaderStyle.FEATURED);
					break;
				case 1:
					headerItem = headerElement.getChild("secondfeatured");
					parseHeaderElement(handler, headerItem, i, Header.HeaderStyle.FEATURED);
					break;
			}
		}

		Element nameElement = rowElement.getChild("name");
		nameElement.setEndTextElementListener(new EmptyRowNameListener(this, tableRow));
		Element nameElementAndroid = rowElement.getChild("nameandroid");
		nameElementAndroid.setEndTextElementListener(new RowNameListener(this, tableRow));
		// Both name and title are bound. <name> only fills an empty name, so <nameandroid> wins in
		// either order; <title> overwrites it unless a section title blocks the title.
		Element titleElement = rowElement.getChild("title");
		titleElement.setEndTextElementListener(new TableNameListener(this, tableRow));
		Element alternativeElement = rowElement.getChild("alternative");
		alternativeElement.setEndTextElementListener(new TableAlternativeListener(this, tableRow));
		Element positionElement = rowElement.getChild("position");
		positionElement.setEndTextElementListener(new TablePositionListener(this, tableRow));
		Element dateElement = rowElement.getChild("date");
		dateElement.setEndTextElementListener(new TableDateListener(this, tableRow));

		// Every icon and image variant writes into the one imageCache; applyThumbnail reads it
		// with IMAGE preferred over ICON.
		Element iconElement = rowElement.getChild("icon");
		iconElement.setEndTextElementListener(new RowIconListener(this, imageCache));
		Element doubleIconElement = rowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "icon");
		doubleIconElement.setEndTextElementListener(new RowDoubleIconListener(this, imageCache));
		Element ipadIconElement = rowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "icon");
		ipadIconElement.setEndTextElementListener(new RowIpadIconListener(this, imageCache));
		Element ipadDoubleIconElement = rowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "icon");
		ipadDoubleIconElement.setEndTextElementListener(new RowIpadDoubleIconListener(this, imageCache));
		Element imageElement = rowElement.getChild("image");
		imageElement.setEndTextElementListener(new RowImageListener(this, imageCache));
		Element doubleImageElement = rowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "image");
		doubleImageElement.setEndTextElementListener(new RowDoubleImageListener(this, imageCache));
		Element ipadImageElement = rowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "image");
		ipadImageElement.setEndTextElementListener(new RowIpadImageListener(this, imageCache));
		Element ipadDoubleImageElement = rowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "image");
		ipadDoubleImageElement.setEndTextElementListener(new RowIpadDoubleImageListener(this, imageCache));

		// These listeners receive only the parser, not tableRow, so any per-row state they keep
		// goes through its fields.
		Element handlerElement = rowElement.getChild("handler");
		handlerElement.setEndTextElementListener(new RowHandlerListener(this));
		Element androidHandlerElement = rowElement.getChild("handlerandroid");
		androidHandlerElement.setEndTextElementListener(new RowAndroidHandlerListener(this));
		Element linkElement = rowElement.getChild("link");
		linkElement.setEndTextElementListener(new RowLinkListener(this));
		Element androidLinkElement = rowElement.getChild("linkandroid");
		androidLinkElement.setEndTextElementListener(new RowAndroidLinkListener(this));
		Element shortElement = rowElement.getChild("short_url");
		shortElement.setEndTextElementListener(new RowShortUrlListener(this));

		// The same tempRow and imageCache are bound to every row element. Child end events arrive
		// before the row's own end event, so RowEndListener sees the values gathered for the row
		// that just closed.
		rowElement.setEndElementListener(new RowEndListener(this, tableRow, imageCache, sortedRows));

		// Fires once, when the table element closes after the last row, with the full sortedRows
		// list.
		tableElement.setEndElementListener(new TableEndListener(this, handler, sortedRows));
	}

	/**
	 * Applies the section title, if it exists, as the name for this row.
	 */
	protected void applySectionTitle(TableRow tableRow)
	{
		if (StringUtils2.isNotEmpty(sectionTitle))
			tableRow.setName(sectionTitle);
	}

	/**
	 * Takes the IMAGE URL if the cache has one, otherwise the ICON URL; if both lookups return
	 * null, the thumbnail becomes null.
	 */
	protected void applyThumbnail(TableRow tableRow, ImageCache imageCache)
	{
		URL url = imageCache.getUrl(ImageCache.ImageKind.IMAGE);
		url = url == null ? imageCache.getUrl(ImageCache.ImageKind.ICON) : url;
		tableRow.setThumbnailUrl(url);
	}

	@Override
	public void parse(String data, FeedHandler inputHandler)
	{
		// Assumes the caller passes a TableHandler; any other FeedHandler fails here with a
		// ClassCastException.
		final TableHandler handler = (TableHandler) inputHandler;
		final TableRow tempRow = new TableRow();
		List<TableRow> sortedRows = new ArrayList<TableRow>();
		ImageCache imageCache = new ImageCache();
		final ListDisplayOptions displayOptions = handler.displayOptions;
		// True only for the Rows style and false for every other style, overwriting any earlier
		// value.
		displayOptions.isXMLFallbackEnabledForIndicatorAspectRatio = displayOptions.style == DisplayOptions.Style.Rows;

		final RootElement root = new RootElement("data");

		Element headerElement = root.getChild("header");

		// requireChild makes the parse fail when data has no table child.
		Element tableElement = root.requireChild("table");

		Element rowElement = tableElement.getChild("row");

		// Every listener is bound before Xml.parse runs, so all rules are in place when the events
		// arrive.
		parseTableElement(handler, tempRow, sortedRows, imageCache, headerElement, tableElement, rowElement);

		try
		{
			Xml.parse(data, root.getContentHandler());
			Log.i("TableParser", "Parsed");
		}
		catch (Exception e)
		{
			Log.e("TableParser", "Unable to parse Table XML", e);
			// Any parse or listener failure is logged and then rethrown as an unchecked
			// RuntimeException that wraps the cause.
			throw new RuntimeException(e);
		}
	}
}
