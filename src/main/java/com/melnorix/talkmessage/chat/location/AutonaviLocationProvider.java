/*
 * Supplies device location fixes from the AMap location client to BaseLocationProvider's one-shot
 * callback flow. startUpdates restarts the client in high-accuracy or battery-saving mode, and
 * onLocationChanged turns each result into a deliverLocation call, or, for an error-free fix with
 * unusable coordinates, into the timeout path. Because cancelTimeout is overridden to stop the
 * client, a delivery or timeout also ends updates.
 */
package com.melnorix.talkmessage.chat.location;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import app.log.AsyncLog;
import app.geo.Coordinates;
import app.geo.MutableCoordinates;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.LocationHelper;

public class AutonaviLocationProvider extends BaseLocationProvider implements AMapLocationListener {

	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption clientOption = null;

	public AutonaviLocationProvider() {
		locationClient = new AMapLocationClient(ContextUtils.getAppContext());
		clientOption = new AMapLocationClientOption();
	}

	/**
	 * A rejection here makes onLocationChanged fall back to the cached, last known or
	 * LocationHelper fix. Passing either test is enough, so a fix with both coordinates non-zero
	 * is accepted even when areCoordinatesValid refuses it.
	 */
	private boolean isValidLocation(AMapLocation aMapLocation) {
		return MutableCoordinates.areCoordinatesValid(aMapLocation.getLatitude(), aMapLocation.getLongitude())
				|| aMapLocation.getLatitude() != 0.0D && aMapLocation.getLongitude() != 0.0D;
	}

	@Override
	protected boolean isAvailable() {
		return true;
	}

	@Override
	protected void onUnavailable() {
	}

	@Override
	protected String cacheKey() {
		return "AUTONAVI_GPS_LOCATION_2_8_0_KEY";
	}

	@Override
	protected void startUpdates(boolean useHighPrecision) {
		try {
			locationClient.stopLocation();
			locationClient.setLocationListener(this);
			if (useHighPrecision) {
				clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			} else {
				clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			}

			locationClient.setLocationOption(clientOption);
			locationClient.startLocation();
		} catch (Throwable e) {
			AsyncLog.exception(e);
		}

	}

	@Override
	public void cancelTimeout() {
		super.cancelTimeout();
		if (locationClient != null) {
			locationClient.stopLocation();
		}

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		Coordinates coordinates = null;
		if (location != null) {
			if (location.getErrorCode() == 0) {
				if (!isValidLocation(location)) {
					onTimeout();
					return;
				}

				coordinates = new MutableCoordinates(location.getLatitude(), location.getLongitude());
			} else {
				AsyncLog.error("AutonaviGpsLocation: location Error, ErrCode\uff1a location Error, ErrCode:" + location.getErrorCode()
						+ ", errInfo:" + location.getErrorInfo());
			}
		}

		deliverLocation(coordinates);
	}

	@Override
	protected void reportLocation() {
		// Fallback order is the cached fix, then the client's last known fix, then LocationHelper.
		// When called from onTimeout, the first fix found is delivered to the waiting callbacks.
		Coordinates coordinates = getCachedLocation();
		if (coordinates != null) {
			deliverLocation(coordinates);
		} else {
			if (locationClient != null) {
				AMapLocation location = locationClient.getLastKnownLocation();
				if (location != null) {
					deliverLocation(new MutableCoordinates(location.getLatitude(), location.getLongitude()));
				} else {
					Location _location = LocationHelper.getInstance().getLastLocation();
					if (_location != null) {
						deliverLocation(new MutableCoordinates(_location.getLatitude(), _location.getLongitude()));
					}
				}
			}

		}
		// Runs whether or not a fallback was delivered, recording the attempt under cacheKey.
		super.reportLocation();
	}

	@Override
	protected void onBeforeDeliver() {
	}
}
