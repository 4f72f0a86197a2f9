package com.melnorix.talkmessage.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melnorix.talkmessage.R;

/**
 * Runtime permissions. has* only checks; check* checks and, when something is missing, asks for
 * it (the answer comes to the activity's onRequestPermissionsResult with the request code named
 * here); request* only asks.
 */
public final class PermissionUtil {

    /** Request code of the contacts request. */
    public static final int REQUEST_CONTACTS = 1;
    /** Request code of the startup (storage) request. */
    public static final int REQUEST_STARTUP = 2;
    /** Request code of the record request. */
    public static final int REQUEST_RECORD = 3;
    /** Request code of the camera request. */
    public static final int REQUEST_CAMERA = 4;

    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final String[] CALL = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static final PermissionUtil INSTANCE = new PermissionUtil();

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    private static boolean has(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean check(Activity activity, String[] permissions, int requestCode) {
        if (has(activity, permissions)) {
            return true;
        }
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return false;
    }

    public boolean hasContactsPermission(Context context) {
        return has(context, CONTACTS);
    }

    public void requestContactsPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, CONTACTS, REQUEST_CONTACTS);
    }

    public boolean hasStoragePermission(Context context) {
        return has(context, STORAGE);
    }

    public void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_CONTACTS);
    }

    public boolean checkStoragePermission(Activity activity) {
        return check(activity, STORAGE, REQUEST_STARTUP);
    }

    /**
     * The permissions the app needs from the start.
     */
    public boolean checkPermissions(Activity activity) {
        return check(activity, STORAGE, REQUEST_STARTUP);
    }

    public boolean hasRecordPermission(Context context) {
        return has(context, RECORD);
    }

    public boolean checkRecordPermission(Activity activity) {
        return check(activity, RECORD, REQUEST_RECORD);
    }

    public boolean hasCameraPermission(Context context) {
        return has(context, CAMERA);
    }

    public boolean checkCameraPermission(Activity activity) {
        return check(activity, CAMERA, REQUEST_CAMERA);
    }

    public void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, CAMERA, REQUEST_CAMERA);
    }

    public boolean hasLocationPermission(Context context) {
        return has(context, LOCATION);
    }

    /**
     * Audio and video calls need the microphone and the camera.
     */
    public boolean hasCallPermission(Context context) {
        return has(context, CALL);
    }

    public boolean requestCallPermission(Activity activity, int requestCode) {
        return check(activity, CALL, requestCode);
    }

    /**
     * Opens this app's page in the system settings, where the user can grant what was denied.
     */
    public void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Says why the contacts permission is wanted (title and message); the positive button asks
     * for it.
     */
    public void showPermissionDialog(final Activity activity, int titleId, int messageId, int negativeId, int positiveId) {
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setNegativeButton(negativeId, null)
                .setPositiveButton(positiveId, (dialog, which) -> requestContactsPermission(activity))
                .show();
    }

    /**
     * Tells the user a permission was denied for good and offers the app's settings page.
     */
    public void showPermissionDeniedDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.please_open_permission)
                .setPositiveButton(R.string.go_to_settings, (dialog, which) -> openAppSettings(activity))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
