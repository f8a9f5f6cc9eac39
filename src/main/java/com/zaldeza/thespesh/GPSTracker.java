package com.zaldeza.thespesh;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known location once, when constructed: from the GPS provider, or else from the
 * network provider, whichever is enabled and has one. It does not listen for updates.
 */
public class GPSTracker {
	private Location location;
	// True when a last known location was found.
	public boolean locationEnabled;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
		for (String provider : providers) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					location = locationManager.getLastKnownLocation(provider);
				}
			} catch (SecurityException e) {
				// The location permission is not granted; no location from this provider.
				location = null;
			}
			if (location != null) {
				break;
			}
		}
		locationEnabled = location != null;
	}

	public boolean canGetLocation() {
		return locationEnabled;
	}

	/**
	 * Null when no location was found.
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * 0 when no location was found.
	 */
	public double getLatitude() {
		if (location == null) {
			return 0;
		}
		return location.getLatitude();
	}

	/**
	 * 0 when no location was found.
	 */
	public double getLongitude() {
		if (location == null) {
			return 0;
		}
		return location.getLongitude();
	}
}
