/*
 * Binds rows of a photo-bucket cursor to album list items and opens the album picker when a row is
 * tapped. newView inflates each row and tags it with a BucketViewHolder. bindView reads the bucket
 * id, name, cover path and image count from fixed cursor columns, fills the holder and loads the
 * cover through loadBucketImage. It also shows a badge with the bucket's selection count, taken
 * from the shared PhotoSelectionManager. The crop flag, the minimum size limits and the
 * edit-button flag are only passed on as extras in openAlbum.
 */
package com.melnorix.talkmessage.chat.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.cache.ImageUrls;

import com.lanvevo.android.cache.BitmapUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.image2.BitmapSampler;
import com.melnorix.talkmessage.utils.image2.ImageCache;

import app.task.executor.ExecutorHolder;
import app.util.collect.ExecutableTask;

import java.util.ArrayList;

public class PhotoBucketAdapter extends CursorAdapter {
    /**
     * Fixed at SOLUTION_1, so bindView sets the title from the cursor's display name column.
     */
    public static final DisplayMode displayMode = DisplayMode.SOLUTION_1;
    /**
     * Holds -1 until the constructor stores the caller's limit, and it is only forwarded to the
     * album activity.
     */
    private long minPhotoSize = -1;
    protected Context context;
    private boolean cropEnabled;
    private boolean hideEditButton = true;
    private int minPhotoHeight = -1;
    private int minPhotoWidth = -1;

    public enum DisplayMode {
        SOLUTION_1,
        SOLUTION_2
    }

    /**
     * Runnable that puts a bitmap into an ImageView; loadBucketImage wraps each decoded cover in
     * one.
     */
    public static class ImageBitmapSetter implements Runnable {
        protected Bitmap bitmap;
        protected ImageView imageView;

        public ImageBitmapSetter(ImageView imageView, Bitmap bitmap) {
            this.imageView = imageView;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            this.imageView.setImageBitmap(this.bitmap);
        }
    }

    /**
     * Holds a row's child views so bindView does not look them up again. newView creates one for
     * each inflated row and stores it as the view tag.
     */
    public static class BucketViewHolder {
        TextView badgeView;
        TextView countView;
        View rootView;
        ImageView thumbView;
        TextView titleView;
    }

    public PhotoBucketAdapter(Context cn, Cursor c, boolean cropEnabled, long minPhotoSize, int mMinPhotoWidth, int mMinPhotoHeight) {
        // The third argument turns on autoRequery, so CursorAdapter requeries the cursor when its
        // content changes.
        super(cn, c, true);
        this.context = cn;
        this.cropEnabled = cropEnabled;
        this.minPhotoSize = minPhotoSize;
        this.minPhotoWidth = mMinPhotoWidth;
        this.minPhotoHeight = mMinPhotoHeight;
    }

    private void loadCover(ImageView view, String path) {
        loadBucketImage(this.context, view, path, R.drawable.default_image);
    }

    /**
     * Shows a cached medium image at once, or shows defaultImageId and decodes the image on the IO
     * controller. Nothing happens when the view or path is null or defaultImageId is 0. The same
     * imageUrl key is used for the lookup and for storing the decoded bitmap, so a later bind of
     * the same path hits the cache.
     */
    public static void loadBucketImage(final Context context, final ImageView view, final String path, int defaultImageId) {
        if (view != null && path != null && defaultImageId != 0) {
            final String imageUrl = ImageUrls.toMediumUrl(path);
            Bitmap bitmap = ImageCache.getInstance().getBitmap(imageUrl);
            if (bitmap == null) {
                // The placeholder is set before the task is submitted, so a reused row shows it
                // instead of the cover it held before while this image decodes.
                view.setImageResource(defaultImageId);
                IoController.getInstance().submitTask(new ExecutableTask() {
                    @Override
                    public void execute() {
                        Bitmap bitmap = null;
                        if (path.startsWith("content://")) {
                            Bitmap bitmap2 = BitmapSampler.decodeSampledBitmap(context, Uri.parse(path), 160, 160);
                            String srcImagePath = ImageUtils.getFilePath(context, Uri.parse(path));
                            bitmap2 = ImageUtils.rotateByExif(bitmap2, srcImagePath);
                            bitmap = bitmap2;
                        } else {
                            bitmap = BitmapUtils.decodeFileSized(path, 160, 160);
                            bitmap = ImageUtils.rotateByExif(bitmap, path);
                        }
                        ImageCache.getInstance().addBitmap(imageUrl, bitmap);
                        // Only a decoded bitmap replaces the placeholder; when decoding yields
                        // null the default image stays.
                        if (bitmap != null) {
                            ((ExecutorHolder) null).execute(new ImageBitmapSetter(view, bitmap));
                        }
                    }
                });
                return;
            }
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A view without a BucketViewHolder tag is left unbound.
        Object tag = view.getTag();
        if (tag != null) {
            BucketViewHolder vh = (BucketViewHolder) tag;
            // Columns are read by position: 1 is the bucket id, 2 the display name, 3 the cover
            // path and 4 the image count. The query that builds the cursor must keep this order.
            final int bucketId = cursor.getInt(1);
            String thumbnail_path = cursor.getString(3);
            final String displayName = cursor.getString(2);
            int imageCount = cursor.getInt(4);
            switch (displayMode) {
                case SOLUTION_1:
                    vh.titleView.setText(displayName);
                    break;
                case SOLUTION_2:
                    String bucketDisplayName = cursor.getString(5);
                    if (bucketDisplayName.compareToIgnoreCase("00000") != 0) {
                        vh.titleView.setText(displayName);
                        break;
                    } else {
                        vh.titleView.setText(R.string.activity_chat_photomessage_recent);
                        break;
                    }
            }
            loadCover(vh.thumbView, thumbnail_path);
            // The image count is placed between two string resources, for example 42 images gives
            // the slash string, then "42", then the zhang string.
            vh.countView.setText(this.context.getString(R.string.activity_common_slash) + imageCount + this.context.getString(R.string.activity_common_zhang));
            // Number of photos from this bucket that are currently selected in the shared
            // PhotoSelectionManager.
            int count = PhotoSelectionManager.getInstance().getBucket(bucketId).size();
            if (count > 0) {
                ArrayList<PhotoItem> photoItems = PhotoSelectionManager.getInstance().getSelectedItems();
                // The badge shows only when this bucket has selections and the first selected item
                // is not a video. For example, 3 selected images from this bucket show "3", while
                // a video selected first hides the badge.
                if (photoItems.size() > 0 && photoItems.get(0).getType() != PhotoType.VIDEO) {
                    vh.badgeView.setText(String.valueOf(count));
                    vh.badgeView.setVisibility(View.VISIBLE);
                } else {
                    vh.badgeView.setVisibility(View.INVISIBLE);
                }
            } else {
                vh.badgeView.setVisibility(View.INVISIBLE);
            }
            // A new listener is set on every bind, so a reused row opens the bucket it now shows,
            // with bucketId and displayName captured for this bind.
            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoBucketAdapter.this.openAlbum(displayName, bucketId);
                }
            });
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        BucketViewHolder vh = new BucketViewHolder();
        // With a null parent, the layout_ attributes on the item's root element are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_more_selectphoto_album_item, null);
        vh.thumbView = (ImageView) view.findViewById(R.id.imageView_thumbnail);
        vh.titleView = (TextView) view.findViewById(R.id.textView_main_text);
        vh.countView = (TextView) view.findViewById(R.id.textView_sub_text);
        vh.badgeView = (TextView) view.findViewById(R.id.textView_sub_sub_text);
        vh.rootView = view;
        view.setTag(vh);
        return view;
    }

    /**
     * Only read when openAlbum builds its intent, so it affects albums opened after this call.
     */
    public void setHideEditButton(boolean hideEditButton) {
        this.hideEditButton = hideEditButton;
    }

    /**
     * The adapter's context must be an Activity, because it is cast to read the host intent and to
     * start MultiSelectAlbumActivity, filtered to one bucket and to images. is_sender_key defaults
     * to false and hide_originalimage_button to true when the host intent lacks them. The result
     * returns to the host's onActivityResult with request code 2021.
     */
    protected void openAlbum(String displayName, int bucketId) {
        Intent intent = new Intent(this.context, MultiSelectAlbumActivity.class);
        intent.putExtra("MULTIPHOTOSEL_FILTERBUCKET", true);
        intent.putExtra("INTENT_MULTIPHOTOSEL_BUCKETID", bucketId);
        intent.putExtra("INTENT_MULTIPHOTOSEL_BUCKETNAME", displayName);
        intent.putExtra("is_sender_key", ((Activity) this.context).getIntent().getBooleanExtra("is_sender_key", false));
        intent.putExtra("hide_originalimage_button", ((Activity) this.context).getIntent().getBooleanExtra("hide_originalimage_button", true));
        intent.putExtra("is_intent_key_to_crop_photo", this.cropEnabled);
        intent.putExtra("intent_photo_min_size", this.minPhotoSize);
        intent.putExtra("intent_photo_min_width", this.minPhotoWidth);
        intent.putExtra("intent_photo_min_height", this.minPhotoHeight);
        intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", this.hideEditButton);
        intent.putExtra("MULTIPHOTOSEL_MEDIA_TYPE", PhotoType.IMAGE.getValue());
        ((Activity) this.context).startActivityForResult(intent, 2021);
    }
}
