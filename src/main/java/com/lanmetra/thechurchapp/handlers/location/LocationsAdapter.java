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
    public LocationsAdapter(Context context, GlideRequestManager imageLoader, int resourceId, List<Location> items)
    {
        super(context, imageLoader, resourceId, items);
    }

    @Override
    protected void bindRow(int position, View rowView, Location item)
    {
        LocationUtil.getInstance();
        float distanceMeters = LocationUtil.distanceFrom(item);
        // A negative distance from LocationUtil means no distance is known, and the distance view
        // then gets null.
        String distance = distanceMeters >= 0 ? LocationUtil.formatDistance(distanceMeters) : null;

        ViewUtils.setText(rowView, R.id.title, item.title, false);
        ViewUtils.setText(rowView, R.id.address, item.getDisplayAddress(), false);
        ViewUtils.setText(rowView, R.id.distance, distance, true);
    }
}
