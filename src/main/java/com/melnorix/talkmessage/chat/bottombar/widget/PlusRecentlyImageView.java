/*
 * Horizontal strip of the newest gallery images, shown through RecentImageAdapter with a footer
 * item at position 0. Construction inflates the layout and wires the RecyclerView, then queries
 * MediaStore. Rows whose file still exists fill the shared images list and register their metadata
 * by id in PhotoSelectionManager, after which the adapter is refreshed on the main thread. Adapter
 * callbacks go to an outside Listener, and an image tap first records the on-screen rectangle of
 * each visible image in TextRectRegistry before reporting the tap.
 */
package com.melnorix.talkmessage.chat.bottombar.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.MainThread;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatItemBounds;
import com.melnorix.talkmessage.chat.bottombar.PlusImageItem;
import com.melnorix.talkmessage.chat.photo.PhotoSelectionManager;
import com.melnorix.talkmessage.chat.photo.PhotoType;
import com.melnorix.talkmessage.chat.talkmodule.TextRectRegistry;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlusRecentlyImageView extends RelativeLayout implements RecentImageAdapter.AdapterListener {

    /**
     * The same list instance is handed to the adapter and filled in place by getImageWithCursor,
     * so refreshAdapter only has to re-notify the adapter.
     */
    private List<PlusImageItem> images = new ArrayList<>();


    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Columns read for each row; the query sorts rows by DATE_ADDED descending.
     */
    private String[] projection = new String[]{
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE};

    private RecyclerView recyclerView;
    private RecentImageAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Listener listener;


    /**
     * setupRecyclerView must run before loadImages, because the refresh posted after loading uses
     * adapter.
     */
    public PlusRecentlyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setupRecyclerView();


        loadImages();
    }


    /**
     * Reads at most the 80 newest images, because the row loop stops after 80 rows.
     * Metadata is registered in PhotoSelectionManager under each image id, and BUCKET_ID is stored
     * as the position.
     */
    private void getImageWithCursor() {
        // Asks the media scanner to scan the external storage root. The call returns at once, so
        // the query below may not yet see files the scan adds.
        MediaScannerConnection.scanFile(ContextUtils.getAppContext(),
                new String[]{Environment.getExternalStorageDirectory().getPath()}, null, null);
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        // A null cursor means the query gave no result. The method returns early, and the finally
        // block runs with nothing to close.
        try {
            if (cursor == null) {
                return;
            }

            PhotoSelectionManager photoSelectionManager = PhotoSelectionManager.getInstance();
            while (cursor.moveToNext() && cursor.getPosition() < 80) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String path = cursor
                        .getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                int position = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                long time = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // 跳过原图文件已不存在的记录
                File file = new File(path);
                if (file.exists()) {
                    // Appends to images, which is never cleared in this class, and records the
                    // position, time, size, label and type under the same image id.
                    images.add(new PlusImageItem(id, path));
                    photoSelectionManager.putPosition(id, position, time);
                    photoSelectionManager.putSize(id, fileSize);
                    photoSelectionManager.putLabel(id, path);
                    photoSelectionManager.setType(id, PhotoType.IMAGE);
                }
            }

            // Runs only if the loop finishes. An exception during the loop skips it and shows
            // photo_load_error instead, so any items added before the failure stay in the list
            // without a refresh.
            refreshAdapter();

        } catch (Exception e) {
            // Posted through MainThread so the toast is shown on the main thread whichever thread
            // runs the query.
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastText(context, context.getString(R.string.photo_load_error));
                }
            });

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps an adapter position to its child view. Inside the visible range the child index is the
     * position minus the first visible position; first visible 3 and desired 5 gives child 2.
     * Outside it the layout manager is asked. The upper bound is first plus child count, one past
     * the last child index.
     */
    private View findViewAtPosition(int desiredPosition, RecyclerView.LayoutManager layoutManager,
                                           RecyclerView recyclerView) {
        int topPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        int bottomPosition = topPosition + recyclerView.getChildCount();
        if (desiredPosition >= topPosition && desiredPosition <= bottomPosition) {
            int childIndex = desiredPosition - topPosition;
            return recyclerView.getChildAt(childIndex);
        } else {
            return layoutManager.findViewByPosition(desiredPosition);
        }
    }

    /**
     * Wraps the cursor query in a Runnable handed to IoController.runOnMainThread; any exception
     * escaping it is only printed.
     */
    private void loadImages() {
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getImageWithCursor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inflates into this layout as root, so the returned view is this view itself. The divider is
     * built with no drawable and a plain colour, so its 2 dp thickness comes entirely from
     * setDividerWidth.
     */
    private void setupRecyclerView() {
        View rootView = inflater.inflate(R.layout.plus_recently_photo_layout, this);
        recyclerView = rootView.findViewById(R.id.chat_photolist);
        layoutManager = new WrapContentLinearLayoutManager(context, OrientationHelper.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration divider = new DividerItemDecoration(null, 0x0fffffff, OrientationHelper.HORIZONTAL);
        divider.setDividerWidth(UiUtils.dpToPx(2));
        recyclerView.addItemDecoration(divider);
        adapter = new RecentImageAdapter(context, images, this);
        recyclerView.setAdapter(adapter);
        adapter.setData(images);
    }


    /**
     * Posted to the main thread because adapter updates must happen there. setData passes the same
     * list again and calls notifyDataSetChanged.
     */
    private void refreshAdapter() {
        MainThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                adapter.setData(images);
            }
        });
    }


    /**
     * Passes on the adapter's own selection list, not a copy.
     */
    @Override
    public void onSelectionChanged(List<PlusImageItem> selectedImages) {
        if (listener != null) {
            listener.onImagesLoaded(selectedImages);
        }
    }

    /**
     * Unlike the other callbacks this does not check listener for null, so setListener must be
     * called before the footer can be tapped.
     */
    @Override
    public void onFooterClick() {
        listener.onAddClick();
    }

    /**
     * Refreshes TextRectRegistry with the bounds of the visible items before notifying, so the
     * listener can read current on-screen rectangles. selectedPosition is already a list index,
     * the adapter position minus one.
     */
    @Override
    public void onImageClick(int selectedPosition, Bitmap bitmap) {
        if (listener != null) {
            getVisibleImageData();
            listener.onImageSelected(selectedPosition, bitmap, images);
        }
    }

    /**
     * Collects the screen rectangle of each visible image item, keyed by image id, and replaces
     * TextRectRegistry's items with them. Position 0 is the footer, so when it is visible the
     * range starts at 1. Visible positions 0 to 4 give positions 1 to 4, which getImageId maps to
     * list entries 0 to 3.
     */
    public void getVisibleImageData() {
        if (layoutManager == null) {
            return;
        }

        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition() == 0 ? layoutManager.findFirstVisibleItemPosition() + 1 : layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        List<ChatItemBounds> bounds = new ArrayList<>();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            View view = findViewAtPosition(i, layoutManager, recyclerView);
            Rect rect = UiUtils.getViewRect(view);

            String imageId = adapter.getImageId(i);
            bounds.add(new ChatItemBounds(imageId, rect));
        }

        TextRectRegistry.getInstance().replaceItems(bounds);
    }

    /**
     * Replaces the adapter's selection list with the caller's list, which the adapter keeps and
     * changes from then on, then rebinds every item so the selectors show it.
     */
    public void setImages(ArrayList<PlusImageItem> images) {
        if (adapter != null) {
            adapter.setSelectedImages(images);
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the owner: selection changes, footer taps, and image taps carrying the tapped
     * index, its bitmap and the full image list.
     */
    public interface Listener {
        void onImagesLoaded(List<PlusImageItem> images);

        void onAddClick();

        void onImageSelected(int selectedPos, Bitmap sourceBitmap, List<PlusImageItem> images);
    }
}
