/*
 * Holds the content of a detail screen: titles, body text, images, grouped navigation buttons and
 * share data, mapped by Gson through the Expose annotations. Button groups are created lazily on
 * the first add, and the queries on them give null or false while no group list exists. clearData
 * resets the content fields and puts a fresh empty SharingData in place of the old one, but leaves
 * fragment untouched.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.ItemGroupList;
import com.lanmetra.thechurchapp.handlers.common.FragmentCompatNavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;

import java.util.List;

public class DetailHandler extends FragmentCompatNavigationHandler
{
	@Expose public ImageSet images;
	@Expose public String title;
	@Expose public String appTitle;
	@Expose public String subtitle;
	@Expose public ItemGroupList itemGroups;
	@Expose @SerializedName("body") public String description;
	
	/**
	 * With serialize set to false, Gson reads this from the actionSheet key but leaves it out when
	 * writing.
	 */
	@Expose(serialize = false) @SerializedName("actionSheet") public SharingData sharingData = null;
	
	protected HandlerFragment fragment = null;
	
	public DetailHandler()
	{
		super();
		
		// Starts as an empty SharingData instead of null, the same state that clearData restores.
		sharingData = new SharingData();
	}
	
	@Override
	public void clearData()
	{
		super.clearData();

		this.appTitle = null;
		this.title = null;
		this.subtitle = null;
		this.description = null;
		
		this.itemGroups = null;
		
		this.images = null;
		
		this.sharingData = new SharingData();
	}
	
	public void addButtonItem(int groupId, NavigationItem item)
	{
		// The list is created on the first add, so callers never need to set itemGroups
		// beforehand.
		if (this.itemGroups == null)
		{
			this.itemGroups = new ItemGroupList();
		}

		this.itemGroups.addItem(groupId, item);
	}
	
	public void addButtonItem(int groupId, int index, NavigationItem item)
	{
		if (this.itemGroups == null)
		{
			this.itemGroups = new ItemGroupList();
		}

		this.itemGroups.addItem(groupId, index, item);
	}
	
	public List<NavigationItem> getButtons(int iGroupId)
	{
		if (itemGroups != null)
		{
			return itemGroups.getItems(iGroupId);
		}
		
		// Gives null, not an empty list, when no group list exists, so callers must check for
		// null.
		return null;
	}
	
	public boolean hasButtons()
	{
		return (itemGroups != null && itemGroups.hasItems());
	}
	
	public boolean hasButtons(int iGroupIndex)
	{
		return (itemGroups != null && itemGroups.hasItems(iGroupIndex));
	}
	
	public String getHeaderTitle()
	{
		// header comes from the superclass; this gives null when no header has been set.
		return (header != null) ? header.title : null;
	}
	
	@Override
	public String getTitle()
	{
		String navTitle = super.getTitle();
		
		// A non-empty navigation title from the superclass wins. For example, an empty navigation
		// title with title set to "Sermons" gives "Sermons".
		return (StringUtils2.isNotEmpty(navTitle)) ? navTitle : title;
	}
	
	public boolean hasActionSheetData()
	{
		return (sharingData != null && sharingData.hasContent());
	}
}
