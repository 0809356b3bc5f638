/*
 * Holds one row of a table feed, which can be filled in two ways. The XML listeners call its
 * setters, or Gson reads JSON into an existing instance through createGsonBuilder. Only @Expose
 * fields take part in JSON, so thumbnailUrl is set only in code. Image lookups prefer the JSON
 * image set and fall back to thumbnailUrl. Rows sort by numeric position through compareTo, or by
 * date through TIMESTAMP_ORDER.
 */
package com.lanmetra.thechurchapp.handlers.table;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.ImageSet.ImageSpec;
import com.lanmetra.thechurchapp.handlers.common.BooleanTypeAdapter;
import com.lanmetra.thechurchapp.handlers.common.DateTypeAdapter;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerTypeAdapter;
import com.lanmetra.thechurchapp.handlers.sharing.ShareHandler;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Natural ordering puts higher positions first. Rows whose position parses to 0 sort after all
 * others, and a null argument always yields 1.
 */
public class TableRow implements Comparable<TableRow>
{
	@Expose
	@SerializedName("title")
	private String	name										= null;

	@Expose
	@SerializedName("subtitle")
	private String	alternative;

	/**
	 * Index 0 is the row's primary handler; getHandler and setHandler both work only on that slot.
	 */
	@Expose
	public List<FeedHandler>	actions;

	/**
	 * Kept as text; intPosition parses it each time rows are compared.
	 */
	@Expose
	private String	position									= null;

	@Expose
	@SerializedName("sapid")
	public String	sapId;

	@Expose
	private Date	date;

	@Expose
	@SerializedName("images")
	private ImageSet imageSet;
	
	private URL		thumbnailUrl;

	private int hashCode = HASH_CODE_EMPTY;
	private static final int HASH_CODE_EMPTY = 0;

	public TableRow()
	{
	}

	/**
	 * Shallow copy: actions is the same list object, so a setHandler call on either row changes
	 * both rows.
	 */
	public TableRow copy()
	{
		TableRow result = new TableRow();
		result.name = name;
		result.alternative = alternative;
		result.actions = actions;
		result.position = position;
		result.date = date;
		result.thumbnailUrl = thumbnailUrl;
		
		return result;
	}
	
	
	public GsonBuilder createBaseGsonBuilder()
	{
		GsonBuilder result = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.registerTypeAdapterFactory(BooleanTypeAdapter.FACTORY)
				.registerTypeAdapterFactory(DateTypeAdapter.factory)
				.registerTypeAdapterFactory(HandlerTypeAdapter.factory)
				.registerTypeAdapterFactory(com.lanmetra.thechurchapp.handlers.common.ListTypeAdapter.FACTORY)
				.registerTypeAdapterFactory(com.lanmetra.util.json.JsonValueTypeAdapter.FACTORY)
				.registerTypeAdapterFactory(com.lanmetra.thechurchapp.handlers.common.UriTypeAdapter.FACTORY);
		return result;
	}

	
	/**
	 * TableRowCreator hands Gson this very object, so JSON is read into this row and not into a
	 * new one. Fields absent from the JSON keep their current values.
	 */
	public GsonBuilder createGsonBuilder()
	{
		TableRow row = this;
		GsonBuilder result = createBaseGsonBuilder();
		result.registerTypeAdapter(getClass(), new TableRowCreator(row, row));
		return result;
	}

	
	
	public List<FeedHandler> getActions()
	{
		return actions;
	}

	public String getAlternative()
	{
		return alternative;
	}

	public Date getDate()
	{
		return date;
	}

	public FeedHandler getHandler()
	{
		FeedHandler result = null;
		if ((actions != null) && (actions.size() > 0))
			result = actions.get(0);
		return result;
	}

	public String getName()
	{
		return name;
	}
	
	/**
	 * With an image set, the set makes the choice; without one, thumbnailUrl is returned whatever
	 * size is asked for.
	 */
	public URL getOptimalUrl(int width, int height, String deviceName)
	{
		URL result = imageSet != null ? imageSet.getOptimalUrl(width, height, deviceName) : this.thumbnailUrl;
		return result;
	}
	
	public String getOptimalKey(int width, int height, String deviceName)
	{
		String result = imageSet != null ? imageSet.getOptimalKey(width, height, deviceName) : null;
		return result;
	}
	
	public ImageSpec getOptimalImageSpec(int width, int height, String deviceName)
	{
		// Without an image set, a new ImageSpec carries thumbnailUrl; with one, a null from the
		// set is returned as it is.
		ImageSpec result = imageSet != null ? imageSet.getOptimalImageSpec(width, height, deviceName) : new ImageSpec();
		if (result != null && imageSet == null)
			result.url = this.thumbnailUrl;
		return result;
	}
	
	public String getPosition()
	{
		return position;
	}

	/**
	 * Only the first ShareHandler among the actions is used; the result is null when there is none
	 * or when there are no actions.
	 */
	public SharingData getSharingData()
	{
		SharingData result = null;
		List<FeedHandler> actions = getActions();
		if ((actions != null) && (actions.size() > 0))
		{
			for (FeedHandler action : actions)
			{
				if (action instanceof ShareHandler)
				{
					result = new SharingData();
					result.updateFrom((ShareHandler)action);

					break;
				}
			}
		}
		return result;
	}

	public URL getThumbnailUrl()
	{
		return thumbnailUrl;
	}

	public int intPosition()
	{
		return StringUtils2.parseInt(position);
	}

	/**
	 * Clears the row so it can be used again; position becomes an empty string, not null.
	 */
	public void reuse()
	{
		name = null;
		alternative = null;
		actions = null;
		position = "";
		date = null;
		thumbnailUrl = null;
	}

	public void setAlternative(String alternative)
	{
		this.alternative = alternative;
	}
	
	/**
	 * Adds the key as a bare ImageSpec and creates the image set on first use. Empty keys are
	 * ignored, and so are keys already present, so two calls with the same key leave one spec.
	 */
	public void setAssetKey(String assetKey)
	{
		if (StringUtils2.isNotEmpty(assetKey))
		{
			if (imageSet == null)
				imageSet = new ImageSet();
			boolean hasAssetKey = false;
			for (ImageSpec imageSpec : imageSet)
			{
				if (assetKey.equals(imageSpec.imageCacheKey))
				{
					hasAssetKey = true;
					break;
				}
			}
			
			if (!hasAssetKey)
			{
				ImageSpec imageSpec = new ImageSpec();
				imageSpec.imageCacheKey = assetKey;
				imageSet.add(imageSpec);
			}
		}
	}
	
	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(Date date)
	{
		this.date = date;
	}

	/**
	 * Replaces only the first action and keeps the rest: [A, B] with C becomes [C, B], and a null
	 * or empty list becomes [C].
	 */
	public void setHandler(FeedHandler handler)
	{
		if (actions == null)
			actions = new ArrayList<FeedHandler>();
		else
		{
			if (actions.size() > 0)
				actions.remove(0);
		}
		actions.add(0, handler);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}
	
	public void setThumbnailUrl(URL thumbnailUrl)
	{
		this.thumbnailUrl = thumbnailUrl;
	}

	@Override
	public String toString()
	{
		return name;
	}

	/**
	 * Example: positions 5 and 3 give -1, so 5 sorts first; 0 against 3 gives 1 - 0 = 1; two zeros
	 * give 0 - 0 = 0.
	 */
	@Override
	public int compareTo(TableRow another)
	{
		int result = 1;
		if (another != null)
		{
			if (intPosition() == 0 || another.intPosition() == 0)
				result = (intPosition() == 0 ? 1 : 0) - (another.intPosition() == 0 ? 1 : 0);
			else if (intPosition() > another.intPosition())
				result = -1;
			else
				result = intPosition() == another.intPosition() ? 0 : 1;
		}

		return result;
	}

	/**
	 * A comparator for two TableRows that compares by timestamp.
	 */
	static final Comparator<TableRow> TIMESTAMP_ORDER = new TimestampComparator();
}
