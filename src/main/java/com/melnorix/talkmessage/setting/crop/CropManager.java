package com.melnorix.talkmessage.setting.crop;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.log.AsyncLog;

import com.lanvevo.android.cache.ContextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Picks, shoots and crops a picture for the screen that asked (avatars, chat backgrounds). Each
 * step starts another app for a result; the screen's onActivityResult passes the result back to
 * getCropResult, which gives the picked, shot or cropped picture. One manager serves the current
 * screen; release drops it.
 */
public final class CropManager {

    /** The request code a picked or cropped picture comes back with. */
    public static final int REQUEST_RESULT = 202;

    private static CropManager instance;

    private final WeakReference<Activity> activity;
    private Uri lastUri;
    private int outputWidth = 360;
    private int outputHeight = 360;

    private CropManager(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static synchronized CropManager getInstance(Context context) {
        Activity current = (Activity) context;
        if (instance == null || instance.activity.get() != current) {
            instance = new CropManager(current);
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    private void start(Intent intent, int requestCode) {
        Activity current = activity.get();
        if (current != null && !current.isFinishing()) {
            current.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A new, empty picture in the shared pictures, for the camera or the crop to write.
     */
    private Uri newPictureUri() {
        Activity current = activity.get();
        if (current == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "crop_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return current.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Lets the user pick a picture; it comes back with the request code.
     */
    public void startPick(int requestCode) {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    public void openGallery() {
        startPick(REQUEST_RESULT);
    }

    /**
     * Lets the user take a picture; it comes back with the request code, and a following crop
     * makes it width x height. maxBytes is the size the caller's upload accepts.
     */
    public void openCamera(int requestCode, int maxBytes, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        lastUri = newPictureUri();
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, lastUri), requestCode);
    }

    /**
     * Crops the picture to a square of the output size; the result comes back with
     * REQUEST_RESULT.
     */
    public void cropImage(Uri source) {
        if (source == null) {
            return;
        }
        // Another app cannot be handed a file URI, so a file goes through the FileProvider.
        if ("file".equals(source.getScheme())) {
            source = FileProvider.getUriForFile(ContextUtils.getAppContext(), "com.melnorix.talkmessage.provider", new File(source.getPath()));
        }
        lastUri = newPictureUri();
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", outputWidth)
                .putExtra("outputY", outputHeight)
                .putExtra(MediaStore.EXTRA_OUTPUT, lastUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_RESULT);
    }

    /**
     * Lets the user pick a picture that a following crop makes width x height; maxBytes is the
     * size the caller's upload accepts.
     */
    public void pickFromAlbum(int requestCode, int maxBytes, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        startPick(requestCode);
    }

    /**
     * Crops the first picture of the album's result (its path list), else the picture it carries.
     */
    public void startCrop(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
        if (paths != null && !paths.isEmpty()) {
            cropImage(Uri.fromFile(new File(paths.get(0))));
        } else {
            cropImage(getCropResult(data));
        }
    }

    /**
     * Crops the picture picked or shot last.
     */
    public void startCrop() {
        cropImage(lastUri);
    }

    /**
     * The picture a result brought (the picked one, or the one written by the camera or the crop),
     * cropped about its centre to the output's shape and size, as a file the callers upload from
     * its path; null when there is none or it is no picture.
     */
    public Uri getCropResult(Intent data) {
        Uri source = data != null && data.getData() != null ? data.getData() : lastUri;
        if (source == null) {
            return null;
        }
        Context context = ContextUtils.getAppContext();
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) {
                return null;
            }
            int width = Math.min(picture.getWidth(), picture.getHeight() * outputWidth / outputHeight);
            int height = Math.min(picture.getHeight(), picture.getWidth() * outputHeight / outputWidth);
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                    (picture.getHeight() - height) / 2, width, height);
            File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                Bitmap.createScaledBitmap(cropped, outputWidth, outputHeight, true)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            AsyncLog.exception(e);
            return null;
        }
    }
}
