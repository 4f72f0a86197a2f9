/*
 * Declares five callbacks that report a touch point, an index change, progress, a saved bitmap
 * with its file path, and a ready bitmap.
 */
package com.melnorix.talkmessage.chat.takemedia.callback;

import android.graphics.Bitmap;

public interface MediaCallback {
    void onTouchAt(float x, float y);
    void onIndexChanged(int last);
    void onProgress(int progress);
    void onImageSaved(Bitmap bitmap, String filePath);
    void onBitmapReady(Bitmap bitmap, boolean forCameraManager);
}
