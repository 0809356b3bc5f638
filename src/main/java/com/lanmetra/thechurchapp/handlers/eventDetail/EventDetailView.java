/*
 * Builds and fills the event detail screen from an EventDetailHandler. createView chooses a layout
 * based on whether an image URL exists and inflates it, then bindData fills the header and the
 * list of detail rows. createView must run first, because it sets rootView, imageWidth, imageUrl
 * and layoutId, which every bind step reads. The header image is loaded into the bitmaps list and
 * shown from onLoaded. One click handler routes taps on the map, item rows and calendar button by
 * view id to a maps intent, the item's navigation handler or a calendar insert intent.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.EventItem;
import com.lanmetra.thechurchapp.dataObjects.ItemGroupList;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.location.Location;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestManager;
import com.lanmetra.widgets.TypefaceTextView;
import com.lanmetra.widgets.tcaMapView.MapViewController;
import com.lanmetra.widgets.tcaMapView.MapViewOptions;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EventDetailView extends MapViewController implements View.OnClickListener, ImageLoader.ImageLoadListener {
	
	/**
	 * This is the source of all displayed data. It may be null, in which case the bind steps
	 * return early and clicks are ignored.
	 */
	public EventDetailHandler eventHandler;
	
	/**
	 * Header image width in pixels, set by createView from the orientation: the full screen width
	 * in portrait, half the display width otherwise.
	 */
	private int imageWidth = 0;
	/**
	 * The image URL requested for imageWidth. A null value selects the no-image layout.
	 */
	private URL imageUrl = null;
	/**
	 * Resource id of the inflated layout, which the bind steps compare to choose image or no-image
	 * behavior.
	 */
	private int layoutId = 0;

	protected Context context;
	/**
	 * Filled by ImageLoader.loadBitmaps in layoutHeaderImage and read in onLoaded, which uses only
	 * the first entry.
	 */
	ArrayList<Bitmap> bitmaps;
	
	public EventDetailView(GlideRequestManager glideRequestManager,
						   EventDetailHandler eventHandler, Context context) {
		super(context);
		this.glideRequestManager = glideRequestManager;
		this.eventHandler = eventHandler;
		this.context = context;
		bitmaps = new ArrayList<>();
	}
	
	/**
	 * Adds one row per NavigationItem in the given group of eventHandler.itemGroups; a null group
	 * list or a null group adds nothing. Rows that have a navigation handler get the item as their
	 * tag and this view as their click listener, and onClick reads both back.
	 */
	private void addItemGroup(int index) {
		
		if (this.eventHandler == null)
			return;
		
		ViewGroup itemsContainer = (ViewGroup)this.rootView.findViewById(R.id.itemsContainer);
		
		ItemGroupList itemGroups = this.eventHandler.itemGroups;
		List<NavigationItem> items = itemGroups != null ? itemGroups.getItems(index) : null;
		
		if (items != null) {
			for(NavigationItem item : items) {
				
				View itemView = ViewUtils.inflate(R.layout.detail_item, null, this.context);
				ViewUtils.setText(itemView, R.id.title, item.getName(), false);
				ViewUtils.setText(itemView, R.id.subtitle, item.subtitle, false);
				
				// Without a subtitle, the title gets title styling from markTitle.
				if (StringUtils2.isEmpty(item.subtitle)) {
					ViewUtils.markTitle(itemView, R.id.title);
				}
				
				NavigationHandler handler = item.getNavigationHandler();
				
				if (handler != null) {
					itemView.setTag(item);
					itemView.setClickable(true);
					itemView.setOnClickListener(this);
					
					TypefaceTextView subtitle = (TypefaceTextView)itemView.findViewById(R.id.subtitle);
					// The subtitle is recolored only on rows that react to taps.
					subtitle.setTextColor(0xff1d8dfe);
					// Browser and phone values stay on one line with a horizontal fade instead of
					// wrapping.
					if (handler instanceof ExternalBrowserHandler || handler instanceof InternalBrowserHandler || handler instanceof PhoneHandler) {
						subtitle.setSingleLine(true);
						subtitle.setFadingEdge(TypefaceTextView.FadingEdge.HORIZONTAL);
					}
				}
				
				itemsContainer.addView(itemView);
			}
		}
	}
	
	/**
	 * Adds a "Date/Time" row only when getDateDescription has text.
	 */
	private void addDateItem() {
		
		if (this.eventHandler == null)
			return;
		
		String dateDescription = this.eventHandler.getDateDescription();
		
		if (!StringUtils2.hasText(dateDescription))
			return;
		
		ViewGroup itemsContainer = (ViewGroup)this.rootView.findViewById(R.id.itemsContainer);
		
		ViewGroup itemView = (ViewGroup)ViewUtils.inflate(R.layout.detail_item, null, this.context);
		ViewUtils.setText(itemView, R.id.title, "Date/Time", false);
		ViewUtils.setText(itemView, R.id.subtitle, dateDescription, false);
		
		itemsContainer.addView(itemView);
	}
	
	/**
	 * Puts the description in the title slot and styles it as a title, so the row has no separate
	 * heading.
	 */
	private void addDescriptionItem() {
		
		if (this.eventHandler == null || !StringUtils2.hasText(this.eventHandler.description))
			return;
		
		ViewGroup itemsContainer = (ViewGroup)this.rootView.findViewById(R.id.itemsContainer);
		
		ViewGroup itemView = (ViewGroup)ViewUtils.inflate(R.layout.detail_item, null, this.context);
		ViewUtils.setText(itemView, R.id.title, this.eventHandler.description, false);
		ViewUtils.markTitle(itemView, R.id.title);
		
		itemsContainer.addView(itemView);
	}

	/**
	 * Adds a "Location" row whose subtitle is selectable, so the address can be copied. It returns
	 * when there is no location or when getFormattedDescription is null.
	 */
	private void addLocationItem() {
		// Add the location item.
		if(this.eventHandler == null || this.eventHandler.location == null) return;
		
		String locationDescription = this.eventHandler.location.getFormattedDescription();
		if (locationDescription == null) {
			return;
		}

		ViewGroup itemsContainer = (ViewGroup)this.rootView.findViewById(R.id.itemsContainer);
		
		ViewGroup itemView = (ViewGroup)ViewUtils.inflate(R.layout.detail_item, null, this.context);
		ViewUtils.setText(itemView, R.id.title, "Location", false);
		
		TextView subtitleView = (TextView)itemView.findViewById(R.id.subtitle);
		if (subtitleView != null) {
			subtitleView.setText(locationDescription);
			subtitleView.setTextIsSelectable(true);
		}
		
		itemsContainer.addView(itemView);
	}

	/**
	 * Moves the map view into a detail row and requires a valid location. If the map view is GONE,
	 * the row becomes a clickable directions entry instead; otherwise pins are shown when the
	 * location has a position.
	 */
	private void addMapItem() {
		if(this.eventHandler == null || this.eventHandler.location == null || !this.eventHandler.location.isValid()) return;
		
		// A view can have only one parent, so the map is detached from any earlier container
		// before it is added again, as happens on a repeated bindData.
		ViewGroup parent = (ViewGroup)this.mapView.getParent();
		if (parent != null)
			parent.removeView(this.mapView);
		
		ViewGroup itemsContainer = (ViewGroup)this.rootView.findViewById(R.id.itemsContainer);
		
		ViewGroup itemView = (ViewGroup)ViewUtils.inflate(R.layout.detail_item, null, this.context);
		ViewGroup itemContent = (ViewGroup)itemView.findViewById(R.id.detailItemContent);
		// The row's normal content and padding are removed so the map fills the row.
		itemContent.removeAllViews();
		itemContent.setPadding(0, 0, 0, 0);
		itemContent.addView(this.mapView);
		itemsContainer.addView(itemView);
		
		if (this.mapView.getVisibility() == ViewGroup.GONE) {
			ViewUtils.setText(itemView, R.id.title, this.context.getResources().getString(R.string.directions_field_text), false);
			// Reusing the mapClickView id makes onClick treat this row like a tap on the map and
			// open the maps intent.
			itemView.setId(R.id.mapClickView);
			itemView.setClickable(true);
			itemView.setOnClickListener(this);
		} else if (this.eventHandler.location.hasPosition()) {
			showMapPins();
		}
	}
	
	/**
	 * Sizes the header for a 16:9 image, then starts the logo placeholder and the event image
	 * load. In portrait the container height is imageWidth*0.5625, so 1080 gives 607. In landscape
	 * the container height stays -1 (MATCH_PARENT) and the artwork view gets the 0.5625 height
	 * instead, so 960 gives 540.
	 */
	private void layoutHeaderImage() {
		ViewGroup headerContainer = (ViewGroup)this.rootView.findViewById(R.id.headerContainer);
		int height = -1;
		// WRAP_CONTENT remains the loader height when landscape has no artwork view.
		int loaderHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Any orientation other than portrait, including undefined, counts as landscape here.
		boolean isLandscape = this.context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
		if (isLandscape) {
			ImageView artwork = (ImageView)headerContainer.findViewById(R.id.artwork);
			if (artwork != null) {
				ViewGroup.LayoutParams artworkLp = artwork.getLayoutParams();
				artworkLp.height = (int)(this.imageWidth*0.5625f);
				artwork.setLayoutParams(artworkLp);
				loaderHeight = artworkLp.height;
			}
		} else {
			height = (int)(this.imageWidth*0.5625f);
			loaderHeight = height;
		}
		
		// Calculate the width and height of the header container
		ViewGroup.LayoutParams headerLp  = headerContainer.getLayoutParams();
		headerLp.width = this.imageWidth;
		headerLp.height = height;
		headerContainer.setLayoutParams(headerLp);
		
		// Set the image loading background
		int backgroundColor = ContextCompat.getColor(TheChurchApp.getAppContext(), R.color.event_detail_header_logo_loader);
		LogoLoader.loadLogo(glideRequestManager, headerContainer, this.imageWidth, loaderHeight, backgroundColor);
		
		// Load the event image
		bitmaps.clear();
		// Clearing first keeps onLoaded from reusing entries of an earlier load. imageUrl is
		// non-null here, because this runs only for the event_detail layout, which createView
		// picks only when imageUrl is non-null.
		ImageLoader.loadBitmaps(bitmaps, this.imageUrl.toString(), true, this);
	}

	/**
	 * Fills the header: image sizing for the image layout, vertically centered text without
	 * shadows for the no-image layout, then the title, subtitle, optional time and the calendar
	 * button.
	 */
	private void bindHeaderInfo() {
		ViewGroup headerContainer = (ViewGroup)this.rootView.findViewById(R.id.headerContainer);
		if (headerContainer == null || this.eventHandler == null)
			return;
		
		if (this.layoutId == R.layout.event_detail) {
			layoutHeaderImage();
		}
		
		View infoContainer = headerContainer.findViewById(R.id.infoContainer);
		
		if (this.layoutId == R.layout.event_detail_no_image) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)infoContainer.getLayoutParams();
			// An anchor of 0 removes the bottom alignment, so the info block can be centered
			// vertically instead.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.topMargin = 0;
			lp.bottomMargin = 0;
			infoContainer.setLayoutParams(lp);

			int[] viewIds = { R.id.title, R.id.subtitle, R.id.time };
			
			for (int viewId : viewIds) {
				TextView v = (TextView)infoContainer.findViewById(viewId);
				if (v != null) {
					v.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				}
			}
		}
		
		// Bind data to the info container
		ViewUtils.setText(infoContainer, R.id.title, this.eventHandler.title, true);
		ViewUtils.setText(infoContainer, R.id.subtitle, this.eventHandler.subtitle, true);		
		
		String dateDescription = this.eventHandler.getDateDescription();
		// The date goes into the header only when the title or the subtitle lacks text. For
		// example, title "Picnic" with an empty subtitle shows the date, while a filled title and
		// subtitle pass null.
		String timeStaticText = (StringUtils2.hasText(this.eventHandler.title) && StringUtils2.hasText(this.eventHandler.subtitle)) ? null
				: dateDescription;
		ViewUtils.setText(infoContainer, R.id.time, timeStaticText, true);
		
		// If there is no subtitle, adjust the top margin of the time view
		TextView subtitleView = (TextView) infoContainer.findViewById(R.id.subtitle);
		TextView timeView = (TextView) infoContainer.findViewById(R.id.time);
		if (subtitleView != null && timeView != null) {
			// The other margins are reset to zero, and the cast requires the time view to sit in a
			// LinearLayout.
			if (subtitleView.getVisibility() == View.GONE && timeView.getVisibility() != View.GONE) {
				LinearLayout.LayoutParams timeViewParams = (LinearLayout.LayoutParams) timeView.getLayoutParams();
				int negativeTopMargin = this.context.getResources().getDimensionPixelSize(R.dimen.event_detail_time_no_subtitle_margin_top);
				timeViewParams.setMargins(0, negativeTopMargin, 0, 0);
				timeView.setLayoutParams(timeViewParams);
			}
		}
		
		View calendarView = infoContainer.findViewById(R.id.calendar);
		
		// The button is active only when the first event has a start date, the same condition
		// onClick checks before building the intent; otherwise it is hidden.
		if (this.eventHandler.events != null && this.eventHandler.events.size() > 0 && this.eventHandler.events.get(0).startDate != null) {
			calendarView.setOnClickListener(this);
		} else {
			calendarView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the details list in a fixed order: map, date, location, item group 0, description,
	 * item group 1. removeAllViews runs first so a repeated bind does not duplicate rows.
	 */
	private void populateDetails() {
		ViewGroup detailsContainer = (ViewGroup)this.rootView.findViewById(R.id.itemsContainer);
		detailsContainer.removeAllViews();
		
		if (this.layoutId == R.layout.event_detail_no_image) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)detailsContainer.getLayoutParams();
			// In the no-image layout the list is forced to the full screen width.
			lp.width = ActivityUtils.getScreenWidth();
			detailsContainer.setLayoutParams(lp);
		}
		
		addMapItem();
		addDateItem();
		addLocationItem();
		
		addItemGroup(0);
		addDescriptionItem();
		addItemGroup(1);
	}
	
	/**
	 * Pins the single event location on the map and registers a MapCenteringPreDrawListener on the
	 * map's view tree, so it runs before the next draw, after layout.
	 */
	private void showMapPins() {
		Location[] locations = new Location[] {this.eventHandler.location};
		List<Location> l = Arrays.asList(locations);
		this.mapView.setLocationPins(l);
		ViewTreeObserver vto = mapView.getViewTreeObserver(); 
		vto.addOnPreDrawListener(new MapCenteringPreDrawListener(this));
	}
	
	/**
	 * Image load failures leave the header unchanged.
	 */
	@Override
	public void onError(ImageView view) {
	}

	/**
	 * Shows the first loaded bitmap. When a background artwork view exists, BitmapLoadTask handles
	 * both views on the thread pool; otherwise the bitmap is set directly on the artwork. Nothing
	 * happens without an artwork view or a bitmap, and isFullId is ignored.
	 */
	@Override
	public void onLoaded(ImageView view, boolean isFullId) {
		
		ImageView artwork = (ImageView)this.rootView.findViewById(R.id.artwork);
		ImageView background = (ImageView)this.rootView.findViewById(R.id.background_artwork);

		if (artwork != null && bitmaps.size() != 0) {
			if (background != null) {
				AsyncTask<Object, Void, Bitmap> task = new BitmapLoadTask(this, artwork, background);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmaps.get(0));
			}
			else {
				artwork.setImageBitmap(bitmaps.get(0));
			}
		}

	}
	
	/**
	 * Makes the map non-interactive and covers it with a full-size click view. interactive is
	 * cleared before super.configure so the superclass sees the setting.
	 */
	@Override
	public void configure(MapViewOptions mapViewOptions) {
		mapViewOptions.interactive = false;
		
		super.configure(mapViewOptions);

		// disable the map controls
		mapView.setEnabled(false);
		
		mapView.setHeightRatio(0.3f);
		mapView.setCornerRadius(this.context.getResources().getDimensionPixelSize(R.dimen.event_detail_map_item_corner_radius));

		// add a transparent click view on top of the map
		View clickView = new View(this.context);
		// -1 is MATCH_PARENT for both the width and the height.
		clickView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		// The mapClickView id routes taps to the maps intent in onClick.
		clickView.setId(R.id.mapClickView);
		clickView.setClickable(true);
		clickView.setOnClickListener(this);
		this.mapView.addView(clickView);
	}

	/**
	 * Must follow createView. The header is bound first, then the detail rows.
	 */
	@Override
	public void bindData() {
		bindHeaderInfo();
		populateDetails();
	}

	/**
	 * Chooses the image width and layout, inflates the root view and creates the map view. For
	 * example, portrait on a 1080-pixel screen gives a width of 1080, and landscape with a
	 * 1920-pixel display gives 960.
	 */
	@Override
	public View createView() {
		
		// Determine the optimal image width, based on the current orientation
		boolean isPortrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		this.imageWidth = isPortrait ? ActivityUtils.getScreenWidth() : (int)(ActivityUtils.getDisplayMetrics().widthPixels*0.5f);
		
		// Get the event image URL
		this.imageUrl = this.eventHandler != null ? this.eventHandler.getImageUrl(this.imageWidth) : null;
		
		// Determine which layout to use
		this.layoutId = this.imageUrl != null ? R.layout.event_detail : R.layout.event_detail_no_image;
		// Every findViewById in the bind steps depends on rootView being set here.
		this.rootView = ViewUtils.inflate(this.layoutId, null, this.context);
		
		// configure the map view
		this.createMapView();
		
		return this.rootView;
	}
	
	/**
	 * Records the click with HeapInternal, then dispatches on the sender's id; any other id does
	 * nothing.
	 */
	@Override
	public void onClick(View sender) {
		
		HeapInternal.captureClick(sender);
		
		if (this.eventHandler == null)
			return;
		
		switch (sender.getId()) {
			// If the map view was clicked, navigate to the address
			case R.id.mapClickView: {
				// A location is assumed here, because the map and the directions row are added
				// only for a valid location.
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, this.eventHandler.location.getGoogleMapsUri());
				this.context.startActivity(mapIntent);
				break;
			}
			
			case R.id.detailItem: {
				// The tag is the NavigationItem set in addItemGroup; a missing tag or handler does
				// nothing.
				NavigationItem item = (NavigationItem)sender.getTag();
				NavigationHandler handler = item != null ? item.getNavigationHandler() : null;
				
				if (handler != null) {
					handler.navigate(this.context);
				}
				break;
			}
			
			case R.id.calendar: {
				// Rechecks the same condition that decided whether the calendar button was shown.
				if(this.eventHandler == null || this.eventHandler.events == null || this.eventHandler.events.size() == 0) 
					return;
				
				EventItem calendarItem = this.eventHandler.events.get(0);
				
				if (calendarItem.startDate == null)
					return;
				
				// The begin time is the start date in epoch milliseconds. The end time extra is
				// added only when getCalendarEndDate returns a date.
				Date endDate = calendarItem.getCalendarEndDate();
				String addressDesc = this.eventHandler.location != null ? this.eventHandler.location.getFormattedDescription() : null;
				
				// Showing Calendar if user clicks Add to calendar button.
				Intent calendarIntent = new Intent(Intent.ACTION_INSERT);
				// ACTION_INSERT with the events content URI asks a calendar app to create an event
				// prefilled from these extras. Title, description and location are added only when
				// present.
				calendarIntent.setData(CalendarContract.Events.CONTENT_URI);
				
				calendarIntent.putExtra(CalendarContract.Events.ALL_DAY, calendarItem.allDay);
				calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarItem.startDate.getTime());
				
				if(endDate != null) {
					calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
				}
				
				if (StringUtils2.hasText(this.eventHandler.title))
					calendarIntent.putExtra(CalendarContract.Events.TITLE, this.eventHandler.title);
				
				if (this.eventHandler.getCalendarEventDescription() != null) {
					calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, this.eventHandler.getCalendarEventDescription());
				}
				
				if (this.eventHandler.location != null && addressDesc != null) {
					calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, addressDesc);
				}
				
				this.context.startActivity(calendarIntent);
				break;
			}
		}
	}
	
}
