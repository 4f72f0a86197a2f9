/*
 * Coordinates one-shot location requests: callers register a callback, a main-thread timeout is
 * armed, and the subclass starts updates. Whichever comes first, deliverLocation or the timeout's
 * onTimeout, cancels the timer, notifies the waiting callbacks once and clears the list, so a
 * caller must register again for another fix. The last delivered fix lives in a static field
 * shared by all providers and serves as the cached fallback.
 */
package com.melnorix.talkmessage.chat.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.cache.MainThread;
import app.cache.ConnectivityUtils;
import app.callback.LocationResultCallback;
import app.geo.Coordinates;
import app.geo.MutableCoordinates;

import com.lanvevo.android.cache.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocationProvider {

	/**
	 * Shared by every instance and overwritten in place by deliverLocation. It starts as an empty
	 * MutableCoordinates, and getCachedLocation returns it only while its values pass
	 * areCoordinatesValid.
	 */
	protected static Coordinates lastLocation;
	protected int reportCount = 0;
	private List<LocationResultCallback<Coordinates>> callbacks;
	private final Handler timeoutHandler;
	private final Runnable timeoutRunnable;

	abstract boolean isAvailable();

	abstract void onUnavailable();

	abstract void startUpdates(boolean useHighPrecision);

	abstract String cacheKey();

	protected abstract void onBeforeDeliver();

	public BaseLocationProvider() {
		callbacks = new ArrayList();
		// The timeout runnable only posts a message here, so onTimeout always runs on the main
		// looper.
		timeoutHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onTimeout();
			}
		};
		timeoutRunnable = new Runnable() {
			@Override
			public void run() {
				if (timeoutHandler != null) {
					timeoutHandler.sendEmptyMessage(1);
				}
			}
		};
		if (lastLocation == null) {
			lastLocation = new MutableCoordinates();
		}
	}

	// copy-on-write so callbacks can be added while the current list is being notified
	private void addCallback(LocationResultCallback<Coordinates> callback) {
		// Identity comparison: adding the same callback object twice leaves the list as it was.
		List<LocationResultCallback<Coordinates>> list = new ArrayList();

		for (LocationResultCallback<Coordinates> item : callbacks) {
			if (item == callback) {
				return;
			}

			list.add(item);
		}

		list.add(callback);
		callbacks = list;
	}

	private void clearCallbacks() {
		callbacks = new ArrayList();
	}

	private void notifyFailure() {
		for (LocationResultCallback<Coordinates> item : callbacks) {
			if (item != null) {
				item.onComplete();
			}
		}

	}

	private void notifySuccess(Coordinates location) {
		for (LocationResultCallback<Coordinates> item : callbacks) {
			if (item != null) {
				item.onResult(location);
			}
		}

	}

	public Coordinates getCachedLocation() {
		return lastLocation != null && MutableCoordinates.areCoordinatesValid(lastLocation.getLatitude(), lastLocation.getLongitude())
				? lastLocation : null;
	}

	/**
	 * Order matters. The timer is cancelled so it cannot fire again, reportLocation may deliver a
	 * fallback fix (which itself clears callbacks), and the final clear drops callbacks still
	 * waiting when no fallback existed, without notifying them.
	 */
	protected void onTimeout() {
		cancelTimeout();
		onBeforeDeliver();
		reportLocation();
		clearCallbacks();
	}

	public synchronized void requestLocation(LocationResultCallback<Coordinates> callback) {
		startRequest(callback, 15000L, true, 0L);
	}

	public synchronized void startRequest(LocationResultCallback<Coordinates> callback, long timeout, boolean preferNetwork, long maxAge) {
		if (callback != null) {
			// A requested preference becomes false on Wi-Fi and true elsewhere before it reaches
			// startUpdates.
			if (preferNetwork) {
				preferNetwork = !ConnectivityUtils.isWifi();
			}

			if (isAvailable()) {
				if (timeoutRunnable != null) {
					// Removing the pending timer first means each new request restarts the full
					// timeout for every waiting callback.
					MainThread.removeRunnable(timeoutRunnable);
				}

				addCallback(callback);
				// falls back to onTimeout if no location arrives within the timeout
				MainThread.postRunnableDelayed(timeoutRunnable, timeout);
				startUpdates(preferNetwork);
			} else {
				onUnavailable();
			}

		}
	}

	protected void deliverLocation(Coordinates location) {
		cancelTimeout();
		if (location != null) {
			lastLocation.setLatitude(location.getLatitude());
			lastLocation.setLongitude(location.getLongitude());
			notifySuccess(location);
		} else {
			notifyFailure();
		}

		clearCallbacks();
	}

	public void cancelTimeout() {
		if (timeoutRunnable != null) {
			MainThread.removeRunnable(timeoutRunnable);
		}

	}

	/**
	 * Stores "count,millis" under the subclass cacheKey. The third report, for example, saves "3,"
	 * followed by the current time in milliseconds. reportCount belongs to the instance and
	 * restarts when a new provider is built.
	 */
	protected void reportLocation() {
		++reportCount;
		String value = reportCount + "," + System.currentTimeMillis();
		AppPreferences.saveCustomString(cacheKey(), value);
	}
}
