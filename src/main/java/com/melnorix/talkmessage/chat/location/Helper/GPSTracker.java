/*
 * Reads a device position through the platform location manager, trying the network provider first
 * and falling back to GPS only when the network gave no last-known fix. The constructor runs
 * getLocation at once, so canGetLocation, location, latitude and longitude are already set when
 * callers read them. getLocation also registers the tracker for updates every 60 seconds or 10
 * metres, and the first update callback removes that registration. Although it extends Service, it
 * is built directly from an Activity, which is also the context for the settings dialog offered
 * when no provider is enabled.
 */
package com.melnorix.talkmessage.chat.location.Helper;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class GPSTracker extends Service implements LocationListener {
    private final Activity activity;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean canGetLocation = false;
    Location location;
    double latitude;
    double longitude;
    private final Context context;
    protected LocationManager locationManager;

    public GPSTracker(Activity context) {
        this.context = context;
        this.activity = context;
        getLocation();
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // canGetLocation turns true as soon as either provider is enabled, even if no fix is
            // found; for example, with both providers on but no last-known location, location
            // stays null and getLatitude returns the default 0.0.
            if (gpsEnabled || networkEnabled) {
                this.canGetLocation = true;
                if (networkEnabled) {
                    // Network updates are requested only when fine or coarse permission is
                    // granted, but the last-known read below runs either way.
                    if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    }
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                if (gpsEnabled) {
                    // GPS is consulted only when the network branch left location null, so a
                    // network fix takes precedence when both providers are enabled.
                    if (location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    public boolean getCanGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Refreshes the cached latitude from location when one exists; otherwise it returns the last
     * cached value, which is 0.0 if none was ever read.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    /**
     * Same fallback as getLatitude, applied to longitude.
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /**
     * Builds a non-cancelable dialog: Settings opens the system location source settings, and
     * Cancel or the back key dismisses it. The dialog is shown only while the activity exists and
     * is not finishing.
     */
    public void showGpsSettingsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("GPS is settings");
        alertDialog
                .setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog;
        dialog = alertDialog.create();
        dialog.setCancelable(false);
        if (activity != null && !activity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        // setCancelable(false) blocks the default back behaviour, so this listener dismisses the
        // dialog on the back key itself and returns false for other keys to let them pass through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * The fix passed in is not stored in the location field, so getLatitude and getLongitude keep
     * returning the position read in getLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
        float curr_accuracy = 0;
        if (location.getAccuracy() != 0.0f) {
            curr_accuracy = (location.getAccuracy());
        } else if (location.getAccuracy() == 0.0f) {
            curr_accuracy = (0);
        } else {
            curr_accuracy = (-1);
        }

        // a single fix is enough, stop listening
        locationManager.removeUpdates(GPSTracker.this);
        location.getAccuracy();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Returning null means the tracker cannot be bound as a service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
