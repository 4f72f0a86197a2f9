package com.melnorix.talkmessage.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorix.talkmessage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    @Test
    public void pictureFromTheAlbumGivesTheCodesText() {
        ScanActivity activity = pickPicture(QrCodeBitmaps.createQrBitmap("https://example.org/u/42", 300, 300));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("https://example.org/u/42", shadow.getResultIntent().getStringExtra("QRCODE_RESULT"));
    }

    @Test
    public void pictureWithoutACodeKeepsTheScannerOpen() {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QrCodeDecoder.decodeBitmap(blank));

        ScanActivity activity = pickPicture(blank);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void callersCanHideTheAlbum() {
        Intent intent = new Intent().putExtra("HIDE_ALBUM", true);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        assertNull(albumButton(activity));
    }

    private static ScanActivity pickPicture(Bitmap picture) {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        albumButton(activity).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return activity;
    }

    private static View albumButton(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        String label = activity.getString(R.string.scan_from_photos);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }
}
