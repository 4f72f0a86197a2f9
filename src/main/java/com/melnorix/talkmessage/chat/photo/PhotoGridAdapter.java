package com.melnorix.talkmessage.chat.photo;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The album grid: one square cell a media-store row (image or video, newest first). A tap goes to
 * OnItemActionListener.onItemClick, a long press selects the cell; a selected cell shows its place
 * in the selection.
 */
public class PhotoGridAdapter extends CursorAdapter {

    /** Columns of an image row: id, path, modified date, orientation, size. */
    public static final String[] IMAGE_PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE};

    /** Columns of a video row: id, path, modified date, orientation, size, then its frame and length. */
    public static final String[] VIDEO_PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.ORIENTATION, MediaStore.Video.Media.SIZE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION};

    /** The columns read from a single picked video. */
    public static final String[] PROJECTION = VIDEO_PROJECTION;

    public interface OnItemActionListener {
        void onItemClick(View v, int position, int index, PhotoType type);

        boolean onItemLongClick(int id, View v, int position, long itemId, PhotoType type);
    }

    public interface OnPathChangedListener {
        void onPathChanged(int position, String path);
    }

    private final int cellSize;
    private final boolean cropPhoto;
    private OnItemActionListener itemActionListener;
    private OnPathChangedListener pathChangedListener;

    public PhotoGridAdapter(Context context, Cursor cursor, int numColumns, boolean cropPhoto) {
        super(context, cursor, false);
        this.cellSize = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, numColumns);
        this.cropPhoto = cropPhoto;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setOnPathChangedListener(OnPathChangedListener listener) {
        this.pathChangedListener = listener;
    }

    private static PhotoType typeOf(Cursor cursor) {
        return cursor.getColumnIndex(MediaStore.MediaColumns.DURATION) >= 0 ? PhotoType.VIDEO : PhotoType.IMAGE;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
        TextView mark = new TextView(context);
        mark.setTextColor(Color.WHITE);
        mark.setGravity(Gravity.CENTER);
        cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return cell;
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        final int id = cursor.getInt(0);
        final int position = cursor.getPosition();
        final String path = cursor.getString(1);
        final PhotoType type = typeOf(cursor);
        Uri base = type == PhotoType.VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        FrameLayout cell = (FrameLayout) view;
        cell.setTag(position);
        Glide.with(context).load(ContentUris.withAppendedId(base, id)).into((ImageView) cell.getChildAt(0));
        bindMark(cell, id);
        if (pathChangedListener != null) {
            pathChangedListener.onPathChanged(position, path);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onItemClick(v, id, position, type);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemActionListener != null && !cropPhoto
                        && itemActionListener.onItemLongClick(id, v, position, id, type);
            }
        });
    }

    /** The selection number of the photo, or nothing when it is not picked. */
    private void bindMark(FrameLayout cell, int id) {
        TextView mark = (TextView) cell.getChildAt(1);
        boolean selected = PhotoSelectionManager.getInstance().isSelected(id);
        mark.setText(selected ? String.valueOf(PhotoSelectionManager.getInstance().count()) : "");
        mark.setBackgroundColor(selected ? 0xff00b1f8 : Color.TRANSPARENT);
    }

    /** The grid position a cell shows. */
    public int getPosition(View view) {
        Object tag = view == null ? null : view.getTag();
        return tag instanceof Integer ? (Integer) tag : -1;
    }

    /** Redraws one cell after its selection changed. */
    public void refreshItem(int id, int count, View child) {
        if (child instanceof FrameLayout) {
            bindMark((FrameLayout) child, id);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        changeCursor(null);
    }
}
