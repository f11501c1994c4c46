/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no network, no SDK).
 * It reports the device's position from Android's LocationManager (the network provider, and
 * GPS when the option opens it) to the registered listeners, on the main thread: the last known
 * fix as soon as it is started, then every fix the providers deliver, no more often than the
 * option's scan span (once only when the span is below 1000 ms). Under Robolectric a run sets
 * the position through ShadowLocationManager.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final LocationListener providerListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	/**
	 * Needs no Baidu API key here; the real client needs the app's key to locate.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		final Location last = lastKnown();
		if (last != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					report(last);
				}
			});
		}
		if (locationManager != null) {
			long minTime = option.scanSpan >= 1000 ? option.scanSpan : 0;
			for (String provider : providers()) {
				try {
					locationManager.requestLocationUpdates(provider, minTime,
							0, providerListener, Looper.getMainLooper());
				} catch (SecurityException e) {
					// no location permission: only the last known fix is reported
				} catch (IllegalArgumentException e) {
					// provider not present on this device
				}
			}
		}
	}

	public void stop() {
		started = false;
		if (locationManager != null) {
			locationManager.removeUpdates(providerListener);
		}
	}

	private List<String> providers() {
		List<String> wanted = new ArrayList<String>();
		List<String> all = locationManager.getAllProviders();
		if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
			wanted.add(LocationManager.GPS_PROVIDER);
		}
		if (all.contains(LocationManager.NETWORK_PROVIDER)) {
			wanted.add(LocationManager.NETWORK_PROVIDER);
		}
		return wanted;
	}

	/** The newest fix any provider knows, or null. */
	private Location lastKnown() {
		if (locationManager == null) {
			return null;
		}
		Location best = null;
		for (String provider : locationManager.getAllProviders()) {
			if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			try {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// no location permission
			}
		}
		return best;
	}

	private void report(Location location) {
		if (!started || location == null) {
			return;
		}
		BDLocation bdLocation = new BDLocation(location);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(bdLocation);
		}
		if (option.scanSpan < 1000) {
			// a one-shot client stops after its first report
			started = false;
			if (locationManager != null) {
				locationManager.removeUpdates(providerListener);
			}
		}
	}
}
