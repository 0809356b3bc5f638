/*
 * Drives the locations screen, which pairs a map of pins with a list in a side drawer and a popup
 * row for the selected location. createView inflates the layout and inserts the map; once the
 * handler has locations, initializeContent sorts them, binds the list adapter, wires the drawer
 * and places the pins. Selection from a pin or a list tap goes through selectLocation, which
 * checks the row, renders it into the popup and focuses the pin. A location fix requested in the
 * constructor re-sorts the list and refreshes the pins when the adapter exists. destroyView clears
 * the view references.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestManager;
import com.lanmetra.widgets.appMenu.AppMenuController;
import com.lanmetra.widgets.tcaMapView.MapViewController;
import com.lanmetra.widgets.tcaMapView.PinMapApi;

import java.util.ArrayList;
import java.util.List;

public class LocationsMapController extends MapViewController implements AdapterView.OnItemClickListener, LocationUtil.LocationCallback, PinMapApi.PinSelectionListener
{
    /**
     * Root view built by createView and cleared by destroyView; getListView, setupDrawer and
     * selectLocation all look up their views through it.
     */
    private View contentView;

    /**
     * Created in initializeContent only when there are locations and nulled in destroyView;
     * onLocationFound checks it before redrawing.
     */
    private LocationsAdapter adapter;

    LocationsHandler handler;

    private GlideRequestManager imageLoader;

    public LocationsMapController(GlideRequestManager imageLoader, LocationsHandler handler, Context context)
    {
        super(context);
        this.imageLoader = imageLoader;
        this.handler = handler;

        // Requested at construction, so the callback can arrive before initializeContent; then
        // only the sort runs, and initializeContent later builds from the sorted list.
        LocationUtil.getInstance().requestLocation(this);
    }

    private void positionPopup(int selectedIndex)
    {
        int mapWidth = mapView.getWidth();
        int mapHeight = mapView.getHeight();
        View popupView = contentView.findViewById(R.id.locationPopup);

        // Map areas passed to focusPin: the band below the popup across the full width, plus, on a
        // wide map, the strip right of the popup.
        ArrayList<Rect> excludeRegions = new ArrayList<Rect>();
        excludeRegions.add(new Rect(0, popupView.getBottom(), mapWidth, mapHeight));

        // Example: a 1920x1080 map with the popup bottom at 400 and right edge at 700 gives
        // (0,400)-(1920,1080) and, being wider than tall, also (700,0)-(1920,1080).
        if (mapWidth > mapHeight)
        {
            excludeRegions.add(new Rect(popupView.getRight(), 0, mapWidth, mapHeight));
        }

        mapView.focusPin(selectedIndex, excludeRegions);
    }

    private void setupDrawer()
    {
        final DrawerLayout drawer = (DrawerLayout) contentView.findViewById(R.id.drawer);
        final View drawerButton = contentView.findViewById(R.id.drawerMenuButton);
        // Layouts without a drawer or its button skip this setup, but the visibility call below
        // runs either way.
        if (drawer != null && drawerButton != null)
        {
            // Gravity value 5 is Gravity.RIGHT
            drawer.setScrimColor(ContextCompat.getColor(TheChurchApp.getAppContext(), R.color.table_drawer_scrim));
            drawer.setDrawerShadow(R.drawable.shadow_drawermenu_left, 5);

            drawer.addDrawerListener(new LocationDrawerListener(this));

            // The listener only reacts to later open and close events, so the lock is applied here
            // when drawer.isDrawerOpen(5) already holds.
            if (drawer.isDrawerOpen(5))
            {
                AppMenuController.setDrawerLocked(context, true);
            }

            drawerButton.setOnClickListener(new MenuButtonClickListener(this, drawer));
        }

        ViewUtils.setVisible(drawerButton, true, context);
    }

    @Override
    public String getName()
    {
        // Name reported for this location callback; LocationsNearbyListener uses the same string.
        return "handler_locations";
    }

    @Override
    public void onSelectionChanged(int locationIndex)
    {
        selectLocation(locationIndex);
    }

    @Override
    public void onLocationFound(android.location.Location location)
    {
        // Sorting always runs, but the list and pins are redrawn only once initializeContent has
        // built the adapter.
        handler.sortLocations();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
            mapView.setLocationPins(handler.getLocations());
        }
    }

    @Override
    public void onLocationFailed(String provider) {}

    @Override
    public void initializeContent()
    {
        Log.d("LocationsMapController", "Initializing map content");

        List<Location> locations = handler.getLocations();
        // A null or empty list shows the no-content state, leaving the adapter null and the
        // loading spinner untouched.
        if (locations != null && locations.size() > 0)
        {
            ViewUtils.setVisible(contentView.findViewById(R.id.loading_spinner), false, context);

            View popupView = contentView.findViewById(R.id.locationPopup);
            if (popupView != null)
            {
                // Alpha 240 of 255 leaves the popup background slightly see-through.
                popupView.getBackground().setAlpha(240);
            }

            ListView listView = getListView();
            // List rows and map pins are both built from this list, and selectLocation and
            // onItemClick share indices between them, so both must see the same order.
            handler.sortLocations();
            adapter = new LocationsAdapter(context, imageLoader, R.layout.location_item, locations);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            setupDrawer();

            mapView.setLocationPins(locations);

            // Only on a first start, without saved state, is the map zoomed to show every pin.
            if (savedState == null)
            {
                mapView.showAllPins();
            }
        }
        else
        {
            showNoContent();
        }

    }

    /**
     * A negative index clears the selection; a non-negative index must be valid in both the
     * handler's list and the adapter, and the adapter must already exist.
     */
    public void selectLocation(int index)
    {
        ListView listView = getListView();
        // ListView reports INVALID_POSITION (-1) when nothing is checked, so the old row is
        // unchecked only if one was checked.
        int prevIndex = listView.getCheckedItemPosition();
        if (prevIndex >= 0)
        {
            listView.setItemChecked(prevIndex, false);
        }
        if (index >= 0)
        {
            listView.setItemChecked(index, true);
        }

        View popupView = contentView.findViewById(R.id.locationPopup);
        // The index, negative included, is stored for LocationClickListener to read.
        popupView.setTag(index);

        if (index >= 0)
        {
            popupView.setOnClickListener(new LocationClickListener(this));

            Location location = (Location) handler.getLocations().get(index);

            // The popup stays invisible while the adapter rebinds it and it lays out again;
            // setVisible then reveals it.
            popupView.setVisibility(View.INVISIBLE);

            // Passing popupView as the view to reuse lets the adapter bind this location's row
            // into the popup; the returned view is ignored.
            adapter.getView(index, popupView, null);

            popupView.requestLayout();

            ViewUtils.setVisible(popupView, true, context);

            positionPopup(index);
        }
        else
        {
            popupView.setOnClickListener(null);
            // Skipped when the popup is already INVISIBLE, the state it is put in before each
            // rebinding.
            if (popupView.getVisibility() != View.INVISIBLE)
            {
                ViewUtils.setVisible(popupView, false, context);
            }
        }

    }

    @Override
    public View createView()
    {
        contentView = ViewUtils.inflate(R.layout.locations_map, null, context);

        // Inserted at child index 0 of contentContainer, so the container's other children are
        // drawn over the map.
        createMapView();

        mapView.setClickable(true);
        mapView.setOnSelectionChangedListener(this);

        ViewGroup mapContentView = contentView.findViewById(R.id.contentContainer);
        mapContentView.addView(mapView, 0);

        return contentView;
    }

    @Override
    public void destroyView()
    {
        super.destroyView();

        // Cleared after super.destroyView so that a later location callback skips its redraw while
        // no view exists.
        adapter = null;
        contentView = null;
    }

    public ListView getListView()
    {
        // Valid only between createView and destroyView, because contentView is null outside that
        // span.
        return (ListView) contentView.findViewById(android.R.id.list);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
    {
        // A list tap selects on both sides: the row and popup through selectLocation, then the map
        // pin with the same index.
        HeapInternal.captureClick(view);
        selectLocation(index);
        mapView.selectPin(index);

        final DrawerLayout drawer = (DrawerLayout) contentView.findViewById(R.id.drawer);
        if (drawer != null)
        {
            // Gravity 5 is the right side, matching the openDrawer call in
            // MenuButtonClickListener.
            drawer.closeDrawer(5);
        }
    }
}
