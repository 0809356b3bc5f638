/*
 * Runs before each draw until the map reports ready. It then unregisters itself and moves the
 * camera once, so the event sits off-centre toward the lower right.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.view.ViewTreeObserver;

class MapCenteringPreDrawListener implements ViewTreeObserver.OnPreDrawListener 
{
	final EventDetailView controller;
	
	MapCenteringPreDrawListener(EventDetailView controller){
		this.controller = controller;
	}
	
	@Override
	public boolean onPreDraw() 
	{
	    // While the map is missing or not ready, the listener stays registered and is tried again
	    // on the next draw.
	    if(controller.mapView != null && controller.mapView.isReady())
		{
			ViewTreeObserver vto = controller.mapView.getViewTreeObserver();
		    if(vto.isAlive())
		    	vto.removeOnPreDrawListener(this);
			
			//shift the map centerpoint
			if(controller.eventHandler != null && controller.eventHandler.location != null)
			{
				// Example: an event at 40.0, -3.0 puts the camera at 40.001, -3.0075 with zoom 14.
				controller.mapView.moveCamera(controller.eventHandler.location.getLatitude() + 0.001, controller.eventHandler.location.getLongitude() - 0.0075, 14f);
			}
		}
		
		// Returning true lets the current draw go ahead.
		return true;
	}
}
