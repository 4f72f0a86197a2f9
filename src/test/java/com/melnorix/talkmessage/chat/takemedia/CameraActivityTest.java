package com.melnorix.talkmessage.chat.takemedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class CameraActivityTest {

    /**
     * FileProvider keeps its roots in a static cache, and each Robolectric test gets a new data
     * directory: the cache is emptied so every test resolves against its own.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void takenPhotoBecomesTheCurrentPhotoWithResultOne() throws IOException {
        CameraActivity activity = start(true);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(CacheManager.getInstance().getDefaultPhotoPath());
        write(photo);

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(photo.getAbsolutePath(), AppPreferences.getCurrentPhotoUri().getPath());
    }

    @Test
    public void recordedVideoComesBackUnderVideoUriWithResultTwo() throws IOException {
        CameraActivity activity = start(false);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The provider's "cache" root is the app's cache directory.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File video = new File(activity.getCacheDir(), output.getPath().substring("/cache/".length()));
        write(video);

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(video), shadowOf(activity).getResultIntent().getParcelableExtra("video_uri"));
    }

    @Test
    public void cancelledCameraCancels() {
        CameraActivity activity = start(false);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;

        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static CameraActivity start(boolean photo) {
        Intent intent = new Intent().putExtra("IS_FROM_TAKE_PHOTO", photo);
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
    }
}
