package com.lanmetra.thechurchapp.handlers.location;

import com.lanmetra.util.LocationUtil;

import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Orders locations by their distance from the device, measured once when the comparator is made.
 */
class LocationDistanceComparator implements Comparator<Location>
{
    final IdentityHashMap<Location, Float> distances = new IdentityHashMap<Location, Float>();

    LocationDistanceComparator(List<Location> locations)
    {
        for (Location location : locations)
        {
            distances.put(location, LocationUtil.distanceFrom(location));
        }
    }

    @Override
    public int compare(Location a, Location b)
    {
        return Float.compare(distances.get(a), distances.get(b));
    }
}
