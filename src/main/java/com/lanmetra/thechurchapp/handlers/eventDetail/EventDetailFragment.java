/*
 * Hosts the event detail map screen. onCreateView keeps the saved bundle, and initializeContent
 * later tears down any earlier content view and its map controller. It then builds a new view from
 * that bundle, inserts it into viewStates, starts and resumes the controller, and shows it.
 * initializeMapController creates the EventDetailView only when none exists.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.widgets.TCAShareActionProvider;
import com.lanmetra.widgets.tcaMapView.TCAMapFragment;

public class EventDetailFragment extends TCAMapFragment
{
	/**
	 * Stays null until onCreateView runs; initializeContent passes it to createMapControllerView.
	 */
	private Bundle savedState = null;

	public EventDetailFragment() { }
	
	@SuppressLint("ValidFragment")
	public EventDetailFragment(NavigationHandler handler) 
	{
		super(handler);
	}	
	
	@Override 
	protected void addMenuItems(Menu menu) 
	{
		super.addMenuItems(menu);
		
		EventDetailHandler eventHandler = (EventDetailHandler)handler;
		
		//setup the share action provider
		TCAShareActionProvider.setup(getActivity(), menu, eventHandler.sharingData, null);
	}

	@Override
	public int getBackgroundResourceId() {
		return R.color.detail_items_layout_background;
	}
	
	@Override
	public void initializeContent() 
	{
		setTitle(((EventDetailHandler)handler).getTitle());
		
		refreshOptionsMenu();
		
		// Destroying the old controller and removing its view first keeps repeated calls from
		// stacking content views.
		if(contentRootView != null){
			if(mapController != null)
				mapController.destroy();
			viewStates.removeView(contentRootView);
		}
		
		contentRootView = createMapControllerView(savedState);
		
		// Inserted at index 1 of viewStates.
		viewStates.addView(contentRootView, 1);
		
		// start must come before resume.
		mapController.start();
		
		mapController.resume();
		
		showContent();
	}
	
	@Override
	protected void initializeMapController() 
	{
		if(mapController == null)
			mapController = new EventDetailView(GlideKt.with(this), (EventDetailHandler)handler, getActivity());
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		setBackgroundResource(getBackgroundResourceId());
		
		savedState = savedInstanceState;

        return rootView;
    }
}
