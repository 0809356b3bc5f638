/*
 * Activity used for event details on the AMAZON location provider.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import com.lanmetra.thechurchapp.handlers.common.HandlerActivity;
import com.lanmetra.util.glide.GlideKt;

public class AmazonEventMapActivity extends HandlerActivity {
	@Override
	protected void initMapView() 
	{
		// The view is built once and then reused; the handler must be an EventDetailHandler or the
		// cast throws.
		if (mapView == null) {
			mapView = new EventDetailView(GlideKt.with(this), (EventDetailHandler) handler, this);
		}
	}
}
