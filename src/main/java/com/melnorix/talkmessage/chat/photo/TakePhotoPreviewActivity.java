/*
 * Shows a single photo from the intent's data URI, decoded with size limits and rotated by EXIF,
 * in a zoomable view, then hands it back to the caller. The two static starters launch it for a
 * result with a type extra and request code, and refuse when the triggering intent came from this
 * activity. Send returns the URI, a marker naming this class and the original-size flag; back
 * calls handleBack, which opens the camera through MediaPickerLauncher; any result that then
 * arrives is passed straight to the caller before finishing.
 */
package com.melnorix.talkmessage.chat.photo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.lanvevo.android.cache.BitmapUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.MediaPickerLauncher;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.widget.chrisbanes.photoview.PhotoView;
import com.melnorix.talkmessage.widget.chrisbanes.photoview.PhotoViewAttacher;

import java.io.File;

public class TakePhotoPreviewActivity extends Activity {


    protected PhotoView photoView;

    protected ImageOriginalSelector originalSelector;

    /**
     * Replaced by the INTENT_TAKE_PHOTO_TYPE extra in readPhotoType, keeping this value as the
     * default, and handed to handleBack.
     */
    protected int photoType = 512;


    private void handleBack(int currentType) {
        dismissLoading();
    }

    /**
     * Returns false without launching when dataIntent's INTENT_KEY_FROM names this class, which is
     * what the send result carries. The small variant differs only in its type extra and request
     * code.
     */
    public static boolean startTakePhotoPreview(final Activity context, Intent dataIntent, Uri uri) {
        Intent intent = new Intent(context, TakePhotoPreviewActivity.class);
        String fromClazz = dataIntent != null ? dataIntent.getStringExtra("INTENT_KEY_FROM") : null;
        if (fromClazz != null && fromClazz.compareTo(TakePhotoPreviewActivity.class.getCanonicalName()) == 0)
            return false;
        intent.putExtra("INTENT_TAKE_PHOTO_TYPE", 768);
        intent.setData(uri);
        context.startActivityForResult(intent, 2021);
        return true;
    }


    /**
     * @return 是否没有重复启动...
     */
    public static boolean startTakePhotoPreviewSmall(final Activity context, Intent dataIntent, Uri uri) {
        Intent intent = new Intent(context, TakePhotoPreviewActivity.class);
        String fromClazz = dataIntent != null ? dataIntent.getStringExtra("INTENT_KEY_FROM") : null;
        if (fromClazz != null && fromClazz.compareTo(TakePhotoPreviewActivity.class.getCanonicalName()) == 0)
            return false;
        intent.putExtra("INTENT_TAKE_PHOTO_TYPE", 512);
        intent.setData(uri);
        context.startActivityForResult(intent, 3023);
        return true;
    }

    /**
     * The size is read from the file's length when the box is checked, not when bound; unchecking
     * leaves the shown size as it is.
     */
    private void bindOriginalSizeListener(final String path) {
        this.originalSelector = (ImageOriginalSelector) findViewById(R.id.btn_originalImageSelector);
        originalSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    File img = new File(path);
                    originalSelector.setImageSize(img.length());
                }

            }
        });
    }


    private void loadPhotoFromIntent() {
        Uri photoUri = getIntent().getData();
        if (photoUri == null) return;
        String path = ImageUtils.getFilePath(this, photoUri);
        // Decoded with the limits 1920 and 1080, then rotated; a null bitmap stops before the
        // selector is bound, leaving originalSelector null.
        Bitmap bmp = BitmapUtils
                .decodeFileSized(path, 1920, 1080);
        bmp = ImageUtils.rotateByExif(bmp, path);
        if (bmp == null) return;
        photoView.setImageBitmap(bmp);
        photoView.setPhotoMaxScaleByFitCenter(bmp);
        bindOriginalSizeListener(path);
    }


    private void readPhotoType() {
        this.photoType = getIntent().getIntExtra("INTENT_TAKE_PHOTO_TYPE", 512);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableHardwareLayer() {
        if (CommonFunc.getSdkVersion() > Build.VERSION_CODES.GINGERBREAD_MR1)
            photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    protected void dismissLoading() {
        MediaPickerLauncher.getInstance(this).openCamera();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever comes back, including from the camera opened on back, is forwarded unchanged to
        // this activity's caller.
        setResult(resultCode, data);
        finish();
    }


    @Override
    public void onBackPressed() {
        handleBack(this.photoType);
    }


    public void onClickTitleBarBtn(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                Intent result = new Intent();
                result.setData(getIntent().getData());
                result.putExtra("INTENT_KEY_FROM", TakePhotoPreviewActivity.class.getCanonicalName());
                // Reports false when the photo failed to load and no selector was bound.
                result.putExtra("INTENT_KEY_PASSPHOTOISORIGINAL", originalSelector != null && originalSelector.isOriginalChecked());
                setResult(Activity.RESULT_OK, result);
                finish();
                break;
            case R.id.btnback:
                onBackPressed();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The photo type is read before loading, and the view and its attacher exist before a
        // bitmap is set.
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucent(this);
        setContentView(R.layout.layout_activity_photo_preview);
        this.photoView = (PhotoView) findViewById(R.id.photoview);
        new PhotoViewAttacher(this.photoView);
        enableHardwareLayer();
        readPhotoType();
        loadPhotoFromIntent();
    }

}
