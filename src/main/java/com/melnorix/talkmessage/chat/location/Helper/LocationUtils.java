/*
 * Returns a one-off position for an activity. When the activity is gone, permission is missing or
 * no provider is enabled, it returns an empty Location with coordinates 0.0. A missing permission
 * also triggers a request for fine location, and a disabled provider shows GPSTracker's settings
 * dialog.
 */
package com.melnorix.talkmessage.chat.location.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class LocationUtils {

    public static  Location getCurrentLocation(Activity activity){
        Location finalLocation=new Location("");
        if(activity==null || activity.isFinishing()){
            return finalLocation;
        }else if((ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) != PackageManager.PERMISSION_GRANTED){
            finalLocation=new Location("");
            // The permission result reaches the activity asynchronously under request code 1, so
            // this call still returns the empty location and callers must ask again after a grant.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }else{
            GPSTracker gps = new GPSTracker(activity);
            // This can be true with no fix at all, in which case the copied coordinates are 0.0.
            if(gps.getCanGetLocation()){
                Location location=new Location("");
                location.setLatitude(gps.getLatitude());location.setLongitude(gps.getLongitude());
                // The position is read; the updates the tracker asked for would otherwise stay
                // until a fix arrives, which may be never.
                gps.locationManager.removeUpdates(gps);
                return location;
            }else{
                finalLocation=new Location("");
                gps.showGpsSettingsDialog();
            }
        }
        return finalLocation;
    }

}
