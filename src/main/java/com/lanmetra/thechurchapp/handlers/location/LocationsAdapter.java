/*
 * Table rows for the locations list, each showing a title, the display address and a distance from
 * the device's position. The adapter keeps the handler's list by reference, so
 * notifyDataSetChanged can refill its rows from it after a re-sort.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;
import android.view.View;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.table.TableRowAdapter;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestManager;

import java.util.List;

public class LocationsAdapter extends TableRowAdapter<Location>
{
    private final List<Location> locations;

    public LocationsAdapter(Context context, GlideRequestManager imageLoader, int resourceId, List<Location> items)
    {
        super(context, imageLoader, resourceId, items);
        this.locations = items;
    }

    /**
     * The adapter holds a copy of the rows, so a change to the handler's list (a new sort order)
     * is taken over before the rows are redrawn.
     */
    @Override
    public void notifyDataSetChanged()
    {
        // Suspending change notices keeps clear and addAll from each triggering a redraw; the
        // super call then notifies once.
        setNotifyOnChange(false);
        clear();
        addAll(locations);
        super.notifyDataSetChanged();
    }

    @Override
    protected void bindRow(int position, View rowView, Location item)
    {
        LocationUtil.getInstance();
        float distanceMeters = LocationUtil.distanceFrom(item);
        // A negative distance means none could be computed, so the distance text is left null
        // instead of being formatted.
        String distance = distanceMeters >= 0 ? LocationUtil.formatDistance(distanceMeters) : null;

        ViewUtils.setText(rowView, R.id.title, item.title, false);
        ViewUtils.setText(rowView, R.id.address, item.getDisplayAddress(), false);
        ViewUtils.setText(rowView, R.id.distance, distance, true);
    }
}
