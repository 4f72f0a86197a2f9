package com.melnorix.talkmessage.chat.takemedia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;

import java.io.File;

/**
 * Takes a photo (extra IS_FROM_TAKE_PHOTO true) or a video with the device camera. A photo goes
 * to the default photo path, saved as the current photo uri, and the result is 1; a video goes
 * to a new temp file, handed back under "video_uri", and the result is 2. Anything else cancels.
 */
public class CameraActivity extends Activity {

    private static final String KEY_FILE = "camera_file";

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean photo = getIntent().getBooleanExtra("IS_FROM_TAKE_PHOTO", true);
        if (savedInstanceState != null) {
            file = new File(savedInstanceState.getString(KEY_FILE));
            return;
        }
        file = new File(photo ? CacheManager.getInstance().getDefaultPhotoPath()
                : CacheManager.getInstance().getTempDir() + System.currentTimeMillis() + ".mp4");
        Intent capture = new Intent(photo ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "com.melnorix.talkmessage.provider", file));
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(capture, photo ? 1 : 2);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_FILE, file.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || !file.exists()) {
            setResult(RESULT_CANCELED);
        } else if (requestCode == 1) {
            AppPreferences.saveCurrentPhotoUri(Uri.fromFile(file));
            setResult(1);
        } else {
            setResult(2, new Intent().putExtra("video_uri", Uri.fromFile(file)));
        }
        finish();
    }
}
