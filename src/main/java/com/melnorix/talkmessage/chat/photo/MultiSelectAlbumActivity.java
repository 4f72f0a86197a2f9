/*
 * Shows a grid of device media (the images of one bucket, all images, or videos) queried from
 * MediaStore, and lets the user pick items through the shared PhotoSelectionManager singleton.
 * onCreate registers with the selection manager, reads the intent extras, wires the views, then
 * initGridView builds the adapter with a still-null cursor and schedules a background Timer load.
 * The load fills photoPaths and photoIds, stores per-item metadata in the selection manager, and
 * calls bindCursor to give the cursor to the adapter. Selection changes come back through
 * onSelectionChanged and the Observer update, which refresh the grid, the send buttons and the
 * original-size selector. onDestroy cancels the timer, releases the adapter, closes the cursor and
 * unregisters from the singleton.
 */
package com.melnorix.talkmessage.chat.photo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.upload.UploadState;
import app.cache.MainThread;
import app.log.AsyncLog;
import app.task.executor.ExecutorHolder;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatItemBounds;
import com.melnorix.talkmessage.chat.talkmodule.TextRectRegistry;
import com.melnorix.talkmessage.components.multiselectalbum.TwoWayAbsListView;
import com.melnorix.talkmessage.components.multiselectalbum.TwoWayGridView;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class MultiSelectAlbumActivity extends ShanLiaoActivityWithCreate implements PhotoSelectionManager.OnSelectionChangedListener,
        Observer, CompoundButton.OnCheckedChangeListener {

    /**
     * Opens a preview of the current selection through PhotoPickerUtils.previewSelected.
     */
    protected TextView previewButton;

    /**
     * Runs onActionClick, which returns the selected photos to the caller.
     */
    protected TextView actionButton;

    /**
     * Hidden in initView and made visible by bindCursor only when not cropping; scrolling animates
     * it through PhotoPickerUtils.animateVisibility.
     */
    protected View bottomBar;

    protected TwoWayGridView gridView;

    /**
     * Used as the title only while filterBucket is true.
     */
    protected String bucketName;

    /**
     * MediaStore bucket id used in loadBucketImages' selection; stays 0 unless the intent supplies
     * one.
     */
    protected int bucketId = 0;

    /**
     * When false, loadBucketImages queries every image and the title becomes the all-pictures
     * string.
     */
    protected boolean filterBucket = true;

    protected boolean isSender = true;

    protected boolean hideOriginalButton = true;

    /**
     * When true, a tap makes that item the only selection and finishes the screen instead of
     * opening a preview, and the bottom bar stays hidden.
     */
    protected boolean cropPhoto;

    /**
     * -1 when the intent omits them; only a minSize above 0 sends crop taps through
     * finishWithPhotosAndRecycle with the width and height limits.
     */
    protected long minSize;
    protected int minWidth, minHeight;
    /**
     * Its checked state mirrors PhotoSelectionManager.isOriginal in both directions.
     */
    protected ImageOriginalSelector originalSelector;

    protected PhotoGridAdapter adapter;

    /**
     * Assigned by the loaders on the Timer thread and closed in onDestroy.
     */
    protected Cursor cursor;

    /**
     * Runs the MediaStore query off the main thread, 100 ms after scheduling.
     */
    private Timer loadTimer;

    /**
     * Content URIs in cursor order, index-for-index parallel with photoIds; both are handed to the
     * preview screen, and onPathChanged can replace entries.
     */
    protected ArrayList<String> photoPaths = new ArrayList<String>();
    protected ArrayList<Integer> photoIds = new ArrayList<Integer>();

    protected boolean selectForSendFile;

    /**
     * When true, onBackPressed keeps this screen alive under the bucket list instead of finishing
     * it.
     */
    protected boolean startFromChatRoom;

    /**
     * Selects which loader scheduleLoad runs; read from the intent with a default of 0.
     */
    protected PhotoType mediaType = PhotoType.IMAGE;

    protected boolean hideEditButton = true;

    /**
     * Reads the sender and original-button flags first because updateOriginalCheck and
     * updateSendButtons below depend on them; mediaType must already be set by readIntentExtras.
     */
    private void initView() {
        isSender = getIntent().getBooleanExtra("is_sender_key", isSender);
        hideOriginalButton = getIntent().getBooleanExtra("hide_originalimage_button",
                hideOriginalButton);
        bottomBar = findViewById(R.id.preview_bar);

        previewButton = (TextView) findViewById(R.id.preview_button);

        actionButton = (TextView) findViewById(R.id.action_button);

        originalSelector = (ImageOriginalSelector) findViewById(R.id.message_include_original);
        if (originalSelector != null) {
            originalSelector.init();
        }
        // Runs before the checked-change listener is attached on the next line, so syncing the
        // checked state here does not go through onCheckedChanged.
        updateOriginalCheck();

        originalSelector.setOnCheckedChangeListener(this);

        // Enables or disables the selector according to whether the selection manager already
        // holds items when the screen opens.
        updateOriginalSelector(originalSelector);

        // Stays hidden until bindCursor runs after the load.
        bottomBar.setVisibility(View.GONE);

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerUtils.previewSelected(MultiSelectAlbumActivity.this, isSender, hideOriginalButton,
                        hideEditButton);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });

        PhotoPickerUtils.updateSendButtons(previewButton, actionButton, isSender);
    }

    /**
     * Missing extras fall back to: bucketId keeps 0, filterBucket true, cropPhoto false, size
     * limits -1 (the crop path treats any minSize of 0 or below as no limit), hideEditButton true.
     */
    private void readIntentExtras() {
        bucketId = getIntent().getIntExtra("INTENT_MULTIPHOTOSEL_BUCKETID", bucketId);
        bucketName = getIntent().getStringExtra("INTENT_MULTIPHOTOSEL_BUCKETNAME");
        filterBucket = getIntent().getBooleanExtra("MULTIPHOTOSEL_FILTERBUCKET", true);
        cropPhoto = getIntent().getBooleanExtra("is_intent_key_to_crop_photo", false);
        minSize = getIntent().getLongExtra("intent_photo_min_size", -1);
        minWidth = getIntent().getIntExtra("intent_photo_min_width", -1);
        minHeight = getIntent().getIntExtra("intent_photo_min_height", -1);

        mediaType = PhotoType.from(getIntent().getIntExtra("MULTIPHOTOSEL_MEDIA_TYPE", 0));

        selectForSendFile = getIntent().getBooleanExtra("SELECT_PHOTO_FOE_SEND_FILE", false);

        hideEditButton = getIntent().getBooleanExtra("IS_HIDE_EDIT_PICTURE_BUTTON", true);

        startFromChatRoom = getIntent().getBooleanExtra("START_FROM_CHAT_ROOM", false);
    }

    /**
     * The query and cursor walk run on the Timer's own thread after a 100 ms delay; a Throwable
     * from any loader is only printed, which leaves the grid with no cursor bound.
     */
    private void scheduleLoad() {

        loadTimer = new Timer();
        loadTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    switch (mediaType) {
                        case IMAGE:
                            loadBucketImages();
                            break;
                        case ALL_IMAGE:
                            loadAllImages();
                            break;
                        case VIDEO:
                            loadVideos();
                            break;
                        // Any other PhotoType falls back to the bucket query.
                        default:
                            loadBucketImages();
                            break;
                    }


                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Net result: the selector is shown exactly when hideOriginalButton is false. For example,
     * with hideOriginalButton false and mediaType VIDEO the first call hides it and the inner
     * branch shows it again; with hideOriginalButton true both paths hide it.
     */
    private void updateOriginalCheck() {
        UiUtils.setVisibleOrGone(!hideOriginalButton && mediaType != PhotoType.VIDEO, originalSelector);

        if (!hideOriginalButton) {
            if (mediaType == PhotoType.VIDEO) {
                UiUtils.setVisibleOrGone(true, originalSelector);
            }
        } else {
            UiUtils.setVisibleOrGone(false, originalSelector);
        }


        originalSelector.setChecked(PhotoSelectionManager.getInstance().isOriginal());
    }

    /**
     * Hands this activity's intent to the singleton and subscribes this screen as both listener
     * and observer, so selection changes reach onSelectionChanged and update; onDestroy undoes
     * both registrations.
     */
    private void initSelectionManager() {
        PhotoSelectionManager sm = PhotoSelectionManager.getInstance();
        sm.handleIntent(getIntent());
        sm.setListener(this);
        sm.addObserver(this);
    }

    /**
     * Queries every external image, newest first by date_added. On a query failure it logs, posts
     * the no-sdcard toast to the main thread and returns without binding.
     */
    private void loadAllImages() {
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PhotoGridAdapter.IMAGE_PROJECTION, null, null, "date_added DESC");
        } catch (Exception e) {
            cursor = null;
            AsyncLog.exception(e);

            MainThread.postRunnable(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showToast(getContext(), R.string.no_sdcard);
                }
            });
        }
        if (cursor == null) {
            return;
        }
        PhotoSelectionManager sm = PhotoSelectionManager.getInstance();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column indexes 0, 2, 3 and 4 (id, modified date, orientation, size) depend on the
            // column order of PhotoGridAdapter.IMAGE_PROJECTION.
            int imageId = cursor.getInt(0);
            String imagePath = ContentUris
                    .withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId).toString();

            photoPaths.add(imagePath);
            photoIds.add(imageId);

            int orientation = cursor.getInt(3);
            long modifiedDate = cursor.getLong(2);
            long size = cursor.getLong(4);
            // Metadata is keyed by the MediaStore id, so the selection manager can look it up
            // later without the cursor.
            sm.putPosition(imageId, orientation, modifiedDate);
            sm.putSize(imageId, size);
            sm.putLabel(imageId, imagePath);
            sm.setType(imageId, PhotoType.IMAGE);
            cursor.moveToNext();
        }
        // The cursor is bound only after the whole walk, so photoPaths is complete before the
        // adapter shows any cell.
        bindCursor(cursor);
    }

    /**
     * Same walk as loadAllImages, restricted to one bucket when filterBucket is true.
     */
    private void loadBucketImages() {
        String selection;
        String[] selectionArgs;
        // For example, bucketId 123 yields the selection "bucket_id = ?" with args {"123"}; with
        // filterBucket false the query matches loadAllImages.
        if (filterBucket) {
            selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
            selectionArgs = new String[]{String.valueOf(bucketId)};
        } else {
            selection = null;
            selectionArgs = null;
        }
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PhotoGridAdapter.IMAGE_PROJECTION, selection, selectionArgs, "date_added DESC");
        } catch (Exception e) {
            cursor = null;
            AsyncLog.exception(e);
            MainThread.postRunnable(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showToast(getContext(), R.string.no_sdcard);
                }
            });

        }
        if (cursor == null) {
            return;
        }
        PhotoSelectionManager sm = PhotoSelectionManager.getInstance();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int imageId = cursor.getInt(0);
            String imagePath = ContentUris
                    .withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId).toString();

            photoPaths.add(imagePath);
            photoIds.add(imageId);
            int orientation = cursor.getInt(3);
            long modifiedDate = cursor.getLong(2);
            long size = cursor.getLong(4);
            sm.putPosition(imageId, orientation, modifiedDate);
            sm.putSize(imageId, size);
            sm.putLabel(imageId, imagePath);
            sm.setType(imageId, PhotoType.IMAGE);
            cursor.moveToNext();
        }
        bindCursor(cursor);
    }

    /**
     * Video counterpart of the image loaders; besides the shared columns it looks up width,
     * height, duration and the data path by column name.
     */
    private void loadVideos() {
        try {
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    PhotoGridAdapter.VIDEO_PROJECTION, null, null, "date_added DESC");
        } catch (Exception e) {
            cursor = null;
            AsyncLog.exception(e);
            MainThread.postRunnable(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showToast(getContext(), R.string.no_sdcard);
                }
            });

        }
        // A closed cursor is also treated as no result.
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        PhotoSelectionManager sm = PhotoSelectionManager.getInstance();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int videoId = cursor.getInt(0);
            String videoPath = ContentUris
                    .withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId).toString();

            photoPaths.add(videoPath);
            photoIds.add(videoId);
            int orientation = cursor.getInt(3);
            long modifiedDate = cursor.getLong(2);
            long size = cursor.getLong(4);
            sm.putPosition(videoId, orientation, modifiedDate);

            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));

            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

            sm.setType(videoId, PhotoType.VIDEO);

            // Video metadata is packed into an UploadState keyed by the video id: url and
            // sessionId hold the file path, mode holds the duration in whole seconds (65400 ms
            // becomes 65 through integer division), startOffset the byte size, progress the width
            // and chunkSize the height.
            int nId = videoId;
            String version = String.valueOf(nId);
            UploadState uploadState = new UploadState(nId);
            uploadState.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            uploadState.setMode(duration / 1000);
            uploadState.setStartOffset(size);
            uploadState.setSessionId(filePath);
            uploadState.setProgress(width);
            uploadState.setChunkSize(height);
            sm.putItemInfo(videoId, uploadState);

            cursor.moveToNext();
        }
        bindCursor(cursor);
    }

    /**
     * With at least one selected item the selector is enabled and, if checked, shows the manager's
     * total size; with none it is disabled and unchecked.
     */
    private void updateOriginalSelector(ImageOriginalSelector originalSelector) {
        if (PhotoSelectionManager.getInstance().count() > 0) {
            for (PhotoItem photoItem : PhotoSelectionManager.getInstance().getSelectedItems()) {

            }
            originalSelector.setEnabled(true);
            if (this.originalSelector.isOriginalChecked()) {
                this.originalSelector.setImageSize(PhotoSelectionManager.getInstance().totalSize());
                this.originalSelector.refreshSizeText();
            }
        } else {
            originalSelector.setEnabled(false);
            originalSelector.setChecked(false);
        }
    }

    /**
     * The adapter starts with a cursor still null because no load has run; scheduleLoad is called
     * last so the adapter exists before bindCursor uses it.
     */
    protected void initGridView() {
        gridView = (TwoWayGridView) findViewById(R.id.photo_grid);
        adapter = new PhotoGridAdapter(this, cursor, gridView.getNumColumns(), cropPhoto);
        gridView.setAdapter(adapter);
        adapter.setOnItemActionListener(new PhotoGridAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View v, int position, int index, PhotoType type) {
                // In crop mode reselect makes the tapped item the sole selection, then the screen
                // returns the result and closes.
                if (cropPhoto) {
                    PhotoSelectionManager.getInstance().reselect(position, type);
                    if (minSize > 0) {
                        PhotoPickerUtils.finishWithPhotosAndRecycle(MultiSelectAlbumActivity.this, minSize,
                                minWidth, minHeight);
                        finish();

                    } else {
                        PhotoPickerUtils.finishWithPhotos(MultiSelectAlbumActivity.this);
                        finish();
                    }
                } else {
                    if (type == PhotoType.VIDEO) {
                        UploadState uploadState = PhotoSelectionManager.getInstance().getItemInfo(position);
                        if (uploadState != null) {
                            // The file path kept in the UploadState's sessionId by loadVideos is
                            // what gets played.
                            UiUtils.openVideo(MultiSelectAlbumActivity.this, uploadState.getSessionId());
                        }
                    } else {
                        // Records the on-screen rects of the visible cells before the preview
                        // opens.
                        reportVisibleItems(gridView);
                        PhotoPickerUtils.startPreview(MultiSelectAlbumActivity.this, photoPaths, photoIds,
                                index, isSender, hideOriginalButton, hideEditButton);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(int id, View v, int position, long itemId, PhotoType type) {
                PhotoSelectionManager sm = PhotoSelectionManager.getInstance();
                return sm.trySelect(MultiSelectAlbumActivity.this, id, v, itemId, position, type,
                        selectForSendFile);
            }
        });

        adapter.setOnPathChangedListener(new PhotoGridAdapter.OnPathChangedListener() {
            @Override
            public void onPathChanged(int position, String path) {
                if (photoPaths == null) {
                    return;
                }

                // Out-of-range positions are ignored, e.g. position 5 on a list of size 5.
                if (position < 0 || position >= photoPaths.size()) {
                    return;
                }
                photoPaths.set(position, path);
            }
        });

        gridView.setOnScrollListener(new TwoWayAbsListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(TwoWayAbsListView view, int scrollState) {
                // Passes true only while the grid is idle.
                PhotoPickerUtils.animateVisibility(bottomBar, (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE), cropPhoto);
            }

            @Override
            public void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        scheduleLoad();
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    public boolean isCropPhoto() {
        return cropPhoto;
    }

    /**
     * Closes only when finishWithPhotos reports success; otherwise the screen stays open.
     */
    protected void onActionClick() {
        if (!PhotoPickerUtils.finishWithPhotos(MultiSelectAlbumActivity.this)) {
            return;
        }
        finish();
    }

    /**
     * Called from the loaders on the Timer thread; rewinds the cursor, then hands the adapter
     * swap, bottom-bar visibility and title to ExecutorHolder.execute.
     */
    protected void bindCursor(final Cursor cursor) {
        cursor.moveToFirst();
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                adapter.changeCursor(cursor);
                if (!cropPhoto) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                if (!filterBucket) {
                    setTitle(R.string.selectpicturefromallpicture);
                } else {
                    setTitle(bucketName);
                }
            }
        });
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.selectfrompic);
    }

    protected void initRightButton() {
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.GONE);
        getLeftButton().setBackgroundResource(R.drawable.white_back_icon);
    }

    /**
     * Returns result code 1 and closes.
     */
    @Override
    protected void onRightButtonClick() {
        setResult(1);
        finish();
    }

    /**
     * A RESULT_OK from any screen started here is forwarded with its data and closes this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            // 2021 is the request code onBackPressed uses for the bucket list.
            if (requestCode == 2021) {
                // 返回键,直接关闭页面
                finish();
            } else {
                // For any other cancelled screen, re-syncs the grid, buttons and selector from the
                // manager and registers again as its listener.
                update(null, null);
                PhotoSelectionManager.getInstance().setListener(this);

                updateOriginalCheck();
            }
        }
    }

    /**
     * Opens the bucket list with REORDER_TO_FRONT, which brings an existing instance forward, and
     * forwards the display flags. When not started from the chat room this screen finishes right
     * away, so a 2021 result only arrives when startFromChatRoom is true.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, AlbumBucketListActivity.class);
        intent.putExtra("is_sender_key", isSender);
        intent.putExtra("hide_originalimage_button", hideOriginalButton);
        intent.putExtra("SELECT_PHOTO_FOE_SEND_FILE", selectForSendFile);
        intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", hideEditButton);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 2021);
        if (!startFromChatRoom) {
            finish();
        }
    }

    /**
     * Checking shows the current total selected size and unchecking resets the text; the flag is
     * stored in the manager, which updateOriginalCheck reads back.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            originalSelector.setImageSize(PhotoSelectionManager.getInstance().totalSize());
            originalSelector.refreshSizeText();
        } else {
            originalSelector.resetSizeText();
        }

        PhotoSelectionManager.getInstance().setOriginal(isChecked);
    }

    /**
     * Order matters: the selection manager is set up first, extras are read before initView and
     * initGridView use them, and the grid comes last so it can start the load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_image_layout);
        initSelectionManager();
        readIntentExtras();
        initView();
        initGridView();

        navigationBar.getTitleView().setTextColor(getResources().getColor(R.color.pub_common_black_color));
        setThemeStyle(R.color.pub_common_white_color);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.pub_common_white_color));
    }

    /**
     * Timer.cancel drops a load that has not started yet but does not stop one already running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (cursor != null) {
            cursor.close();
        }
        photoPaths.clear();
        photoIds.clear();

        // Unregisters so the singleton no longer calls back into this destroyed screen.
        PhotoSelectionManager.getInstance().setListener(null);
        PhotoSelectionManager.getInstance().removeObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the same title bindCursor sets, choosing the all-pictures string when filterBucket is
     * false.
     */
    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
        initRightButton();
        if (!filterBucket) {
            setTitle(R.string.selectpicturefromallpicture);
        } else {
            setTitle(bucketName);
        }
    }

    /**
     * Observer callback, also called directly with nulls from onActivityResult; refreshes the
     * whole adapter rather than one cell.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (adapter != null) {
            adapter.refresh();
        }
        PhotoPickerUtils.updateSendButtons(previewButton, actionButton, isSender);
        updateOriginalSelector(originalSelector);
    }

    /**
     * Refreshes only the changed cell, then the buttons and selector.
     */
    @Override
    public void onSelectionChanged(View child, int position, int count) {
        adapter.refreshItem(position, count, child);
        PhotoPickerUtils.updateSendButtons(previewButton, actionButton, isSender);
        updateOriginalSelector(originalSelector);
    }

    /**
     * Visible positions map to child index position minus the first visible one, e.g. with first
     * 12 and 6 children, positions 12 to 17 are shown and 14 is child 2. Outside that range the
     * adapter builds a new unattached view.
     */
    public View getChildViewAt(int position, TwoWayGridView gridView) {
        int fv = gridView.getFirstVisiblePosition();
        int lv = fv + gridView.getChildCount() - 1;
        if (position < fv || position > lv) {
            return gridView.getAdapter().getView(position, null, gridView);
        } else {
            return gridView.getChildAt(position - fv);
        }
    }

    /**
     * Walks first to last visible position, keys each cell's screen rect by the adapter position
     * as a string, and replaces everything in TextRectRegistry with that list.
     */
    protected void reportVisibleItems(TwoWayGridView gridView) {
        int position = gridView.getFirstVisiblePosition();
        int end = gridView.getLastVisiblePosition();
        List<ChatItemBounds> bounds = new ArrayList<ChatItemBounds>();
        while (position <= end) {
            View view = getChildViewAt(position, gridView);
            Rect rect = UiUtils.getViewRect(view);
            int beanPosition = adapter.getPosition(view);
            ChatItemBounds b = new ChatItemBounds("" + beanPosition, rect);
            bounds.add(b);
            position++;
        }
        TextRectRegistry.getInstance().replaceItems(bounds);
    }
}
