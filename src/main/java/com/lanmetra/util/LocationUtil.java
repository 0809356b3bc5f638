/*
 * Runs location lookups through one shared instance that holds at most one pending callback.
 * requestLocation asks for fine-location permission on the first call, reads the last known
 * network or GPS fix, and starts network updates with a 30-second timeout when the fix is missing
 * or stale. onLocationChanged stores the fix, notifies the callback and ends the session.
 * onProviderDisabled retries once with GPS before reporting failure. Each stage sends an analytics
 * event.
 */
package com.lanmetra.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.util.Locale;

/**
 * Finds the user's location, either by reporting it to a callback or by returning the last
 * known location without a callback being registered.
 * 
 * Also detects the available map provider and formats distances in the units used by the
 * user's locale.
 */
public class LocationUtil implements LocationListener {

	/**
	 * getName labels analytics events for the request. Exactly one of onLocationFound or
	 * onLocationFailed is called from this class for a session that ends through a fix or a
	 * provider failure.
	 */
	public static interface LocationCallback {
		public String getName();
		public void onLocationFound(Location location);
		public void onLocationFailed(String message);
	}

	/**
	 * Cached result of getProvider; UNKNOWN means detection has not run yet.
	 */
	private static LocationProvider provider = LocationProvider.UNKNOWN;

	public enum LocationProvider {
		UNKNOWN, GOOGLE, AMAZON, NONE
	}

	public enum DistanceUnit {
		IMPERIAL, METRIC
	}

	private static LocationUtil instance = null;

	/**
	 * Records which provider the current session asked for; startLocationUpdates resets it to
	 * network, and onProviderDisabled reads it to decide between a GPS retry and failure.
	 */
	private String providerName = LocationManager.NETWORK_PROVIDER;

	private LocationManager locationManager = null;
	private Handler handler = new Handler();
	/**
	 * Non-null while an update session is running; startLocationUpdates uses it to avoid
	 * registering twice.
	 */
	private Runnable timeoutTask;
	/**
	 * Most recent fix, kept across sessions and returned by immediate requests.
	 */
	Location lastLocation = null;
	/**
	 * Only one callback is held; a later request with a non-null callback replaces it, and
	 * stopLocationUpdates clears it.
	 */
	LocationCallback callback = null;

	/**
	 * Starts true so the permission prompt is requested only on the first requestLocation call for
	 * this instance.
	 */
	private boolean permissionRequested = true;

	private LocationUtil() {
		this.locationManager = (LocationManager) TheChurchApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Returns metres from the last known fix via Location.distanceTo, or -1 when none is known.
	 * The lookup passes no callback, but a stale or missing fix still starts background updates.
	 */
	public static float distanceFrom(Location location) {
		LocationUtil util = LocationUtil.getInstance();
		Location currentLocation = util.requestLocation(null);
		if (currentLocation == null) {
			return -1;
		} else {
			return currentLocation.distanceTo(location);
		}
	}

	/**
	 * Copies only latitude and longitude into a platform Location so the other overload can
	 * measure it.
	 */
	public static float distanceFrom(com.lanmetra.thechurchapp.handlers.location.Location location) {
		Location loc = new Location("feedProvider");
		loc.setLatitude(location.getLatitude());
		loc.setLongitude(location.getLongitude());
		return distanceFrom(loc);
	}

	public static LocationUtil getInstance() {
		if (instance == null) {
			instance = new LocationUtil();
		}
		return instance;
	}

	/**
	 * Example: 2500 m in metric gives 2.5, shown as "2.5 km". 16093.44 m in imperial gives 10.0,
	 * shown as "10 mi". The -1 from distanceFrom gives "-- km" or "-- mi".
	 */
	public static String formatDistance(float dist) {
		float distance;
		String units;
		if (LocationUtil.getDistanceUnit() == LocationUtil.DistanceUnit.IMPERIAL) {
			distance = dist / 1609.344f;
			units = "mi";
		} else {
			distance = dist / 1000f;
			units = "km";
		}
		if (distance < 0) {
			return String.format("-- %s", units);
		} else if (distance >= 10.0f) {
			return String.format("%.0f %s", distance, units);
		} else {
			return String.format("%.1f %s", distance, units);
		}
	}

	/**
	 * Uses the default locale's three-letter country code; the four listed countries get imperial
	 * units, and any other value, including an empty code, gets metric.
	 */
	public static DistanceUnit getDistanceUnit() {
		String country = Locale.getDefault().getISO3Country();
		if (("USA".equals(country)) || ("GBR".equals(country)) || ("LBR".equals(country)) || ("MMR".equals(country))) {
			return DistanceUnit.IMPERIAL;
		} else {
			return DistanceUnit.METRIC;
		}
	}

	/**
	 * NONE is set before probing, so a failed Amazon class lookup leaves NONE, and the cached
	 * result stops detection on later calls. Class.forName with initialize false only checks that
	 * the class is present.
	 */
	public static LocationProvider getProvider() {
		if (provider == LocationProvider.UNKNOWN) {
			provider = LocationProvider.NONE;
			if (DimensUtils.hasGoogleServices(TheChurchApp.getAppContext())) {
				provider = LocationProvider.GOOGLE;
			} else {
				try {
					Class.forName("com.amazon.geo.maps.MapView", false, LocationUtil.class.getClassLoader());
					provider = LocationProvider.AMAZON;
				} catch (Exception e) {}
			}
		}
		return provider;
	}

	final String getCallbackProvider() {
		return (callback != null)?callback.getName():"";
	}

	/**
	 * Requests network updates with zero minimum time and distance, then schedules the timeout
	 * task 30 seconds later.
	 */
	private void startLocationUpdates() {
		if (this.timeoutTask == null) {
			this.timeoutTask = createTimeoutTask();
			this.providerName = LocationManager.NETWORK_PROVIDER;
			this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
			this.handler.postDelayed(this.timeoutTask, 30000);
		}
	}

	private Runnable createTimeoutTask() {
		return new LocationTimeoutTask(this, this);
	}

	/**
	 * With no session running, this only removes the listener and clears the callback.
	 */
	final void stopLocationUpdates() {
		locationManager.removeUpdates(this);
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
		callback = null;
	}

	public Location requestLocation(LocationCallback locationCallback) {
		return requestLocation(locationCallback, true);
	}

	/**
	 * When immediate is false, l stays null, so updates always start and the method returns null.
	 */
	public Location requestLocation(LocationCallback locationCallback, boolean immediate) {
		String locationCallbackName = (locationCallback != null && locationCallback.getName() != null)?locationCallback.getName():"";
		if (permissionRequested) {
			permissionRequested = false;
			TheChurchApp.requestPermissionIfNeeded(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		boolean hasPermission = TheChurchApp.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
		if (!hasPermission) {
			AnalyticsTracker.INSTANCE.trackEvent("get_user_location_failed",
					new LocationFailedEvent(this, locationCallbackName, immediate));
			// Without permission no updates start; an immediate call still returns the cached fix
			// from an earlier session.
			return immediate?lastLocation:null;
		}

		AnalyticsTracker.INSTANCE.trackEvent("get_user_location_started",
				new LocationStartedEvent(this, locationCallbackName));
		Location l = null;
		if (immediate) {
			l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (l == null && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)){
				l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// Setting lastLocation whenever l is non-null guarantees the age check below never
			// reads a null lastLocation.
			if (l != null && lastLocation != l) {
				lastLocation = l;
			}
		}
		// The null check short-circuits before lastLocation.getTime(). A fix older than 300000 ms
		// (five minutes) is still returned but triggers a refresh.
		long now = System.currentTimeMillis();
		// Ask for updates when there is no known location or it is older than five minutes
		if (l == null || now - lastLocation.getTime() > 300000L) {
			// A null callback keeps any callback registered by an earlier pending request.
			if (locationCallback != null) {
				callback = locationCallback;
			}
			startLocationUpdates();
		}
		return immediate?lastLocation:null;
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("LocationUtil", "Found new location");
		// The callback is read into a local before notifying, and stopLocationUpdates then clears
		// the field, so each session notifies once.
		LocationCallback strongCallback = callback;
		lastLocation = location;
		AnalyticsTracker.INSTANCE.trackEvent("get_user_location_succeeded",
				new LocationSucceededEvent(this));
		if (strongCallback != null) {
			strongCallback.onLocationFound(location);
		}
		// Ends the session on the first fix, cancelling the timeout and removing the listener.
		stopLocationUpdates();
	}

	@Override
	public void onProviderDisabled(String provider) {
		// providerName is switched to GPS here, so a later disablement in the same request reports a failure.
		if (providerName.equals("network")) {
			Log.d("LocationUtil", "Network provider is not enabled, attempting GPS.");
			// The early return keeps the session and its timeout running on GPS. An
			// IllegalArgumentException from the GPS request falls through to the failure path.
			try {
				providerName = LocationManager.GPS_PROVIDER;
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, this);
				return;
			} catch (IllegalArgumentException e) {
				Log.d("LocationUtil", "GPS attempt failed.");
			}
		}
		Log.d("LocationUtil", "Neither network nor GPS providers are enabled.");
		AnalyticsTracker.INSTANCE.trackEvent("get_user_location_failed",
				new LocationProviderFailedEvent(this));
		// The callback is told before stopLocationUpdates discards it.
		if (callback != null) {
			callback.onLocationFailed("Neither network nor GPS providers are enabled.");
		}
		stopLocationUpdates();
	}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
}
