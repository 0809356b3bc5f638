package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;

import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.eventDetail.EventDetailHandler;
import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of places, shown on a map with a drawer list when Google Maps is available and as a
 * plain list otherwise, both ordered by distance from the device.
 */
public class LocationsHandler extends NavigationHandler {
    private final List<Location> locations = new ArrayList<Location>();

    protected HandlerFragment fragment = null;

    public LocationsHandler() {
        super();

        type = HandlerType.Locations;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void addLocation(Location location) {
        locations.add(location);
    }

    /**
     * Nearest first. Without a device location the order stays as the feed gave it.
     */
    public void sortLocations() {
        Collections.sort(locations, new LocationDistanceComparator(locations));
    }

    /**
     * Opens the location as a loaded event detail: its map, address and detail rows.
     */
    public void navigateToLocationDetail(int index, Context context) {
        Location location = locations.get(index);

        EventDetailHandler detail = new EventDetailHandler();
        detail.title = location.title;
        detail.location = location;
        for (FieldItem item : location.getFieldItems()) {
            detail.addButtonItem(1, item);
        }
        detail.dataState = FeedHandler.DataState.DOWNLOAD_COMPLETE;

        FragmentHostActivity.startWithFragment(detail.getFragment(), context, FragmentHostActivity.class);
    }

    @Override
    public void clearData() {
        super.clearData();

        locations.clear();
    }

    @Override
    public FeedParser getParser() {
        return new LocationsParser();
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = (LocationUtil.getProvider() == LocationUtil.LocationProvider.GOOGLE)
                    ? new LocationsMapFragment(this) : new LocationsNearbyFragment(this);
        }
        return fragment;
    }

    @Override
    public void resetFragment() {
        fragment = null;
    }
}
