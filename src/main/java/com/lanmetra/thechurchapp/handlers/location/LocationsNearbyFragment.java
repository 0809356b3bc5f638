package com.lanmetra.thechurchapp.handlers.location;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.glide.GlideKt;

/**
 * The locations as a list, nearest first, with the distance of each. A newer device location
 * re-sorts the list. Tapping a row opens that location.
 */
public class LocationsNearbyFragment extends HandlerFragment implements AdapterView.OnItemClickListener
{
    LocationsAdapter adapter;

    public LocationsNearbyFragment() { }

    @SuppressLint("ValidFragment")
    public LocationsNearbyFragment(LocationsHandler handler)
    {
        super(handler);
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.locations_nearby;
    }

    @Override
    public void initializeContent()
    {
        LocationsHandler locationsHandler = (LocationsHandler) handler;
        setTitle(locationsHandler.getTitle());

        locationsHandler.sortLocations();
        adapter = new LocationsAdapter(getActivity(), GlideKt.with(this), R.layout.location_item, locationsHandler.getLocations());

        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The adapter exists before the request, as the listener needs it.
        LocationUtil.getInstance().requestLocation(new LocationsNearbyListener(this, locationsHandler));

        showContent();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
    {
        HeapInternal.captureClick(view);
        ((LocationsHandler) handler).navigateToLocationDetail(index, getActivity());
    }
}
