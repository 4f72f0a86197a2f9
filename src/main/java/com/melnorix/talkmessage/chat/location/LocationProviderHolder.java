/*
 * Lazily creates one AutonaviLocationProvider behind a process-wide singleton built through the
 * nested holder class on first access. As a result, every static requestLocation call shares the
 * same provider and its pending callbacks.
 */
package com.melnorix.talkmessage.chat.location;

import app.callback.LocationResultCallback;
import app.geo.Coordinates;

public class LocationProviderHolder {

	private BaseLocationProvider provider;

	private BaseLocationProvider createProvider() {
		return new AutonaviLocationProvider();
	}

	public static LocationProviderHolder getInstance() {
		return LocationProviderHolder.SingletonHolder.INSTANCE;
	}

	public static void requestLocation(LocationResultCallback<Coordinates> callback) {
		getInstance().getProvider().requestLocation(callback);
	}

	public BaseLocationProvider getProvider() {
		if (provider == null) {
			provider = createProvider();
		}

		return provider;
	}

	private static class SingletonHolder {

		private static final LocationProviderHolder INSTANCE = new LocationProviderHolder();
	}
}
