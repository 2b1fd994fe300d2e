package com.cyvilor.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The device's last known position from LocationManager, taken from GPS or else the network
 * provider. Without the location permission or an enabled provider it has no location.
 */
public class GPSTracker {

	private final Context context;
	private final LocationManager locationManager;
	private Location location;

	public GPSTracker(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * True when the fine or the coarse location permission is granted.
	 */
	public boolean isPermitted() {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * True when the location permission is granted and GPS or the network provider is enabled.
	 */
	public boolean canGetLocation() {
		return isPermitted()
				&& (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/**
	 * The last known location of the first enabled provider that has one, or null.
	 */
	public Location getLocation() {
		location = null;
		if (!canGetLocation()) {
			return null;
		}
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (location == null && locationManager.isProviderEnabled(provider)) {
				location = locationManager.getLastKnownLocation(provider);
			}
		}
		return location;
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}
}
