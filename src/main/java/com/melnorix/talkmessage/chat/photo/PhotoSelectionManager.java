/*
 * Tracks the media items a picker has selected, grouped into one PhotoBucket per category id, plus
 * per-id side data: category and time from putPosition, sizes, labels and UploadState records.
 * trySelect, toggle and reselect all go through addToBucket, which flips the item's membership in
 * its bucket and then notifies registered Observers. Listeners set with setListener hear about
 * each accepted change. Before adding, toggle (and trySelect when originalSize is false) refuses
 * to mix images with videos, and both reject videos over a size cap. The getters merge every
 * bucket and sort by selection time to yield ordered ids, URIs, paths and PhotoItems.
 */
package com.melnorix.talkmessage.chat.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import app.upload.UploadState;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.photo.PhotoBucket.SelectedItem;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.SingleButtonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;
import java.util.Observer;

/**
 * Silences lint's sparse-array suggestion for the Integer-keyed HashMaps below.
 */
@SuppressLint("UseSparseArrays")
public class PhotoSelectionManager {
    /**
     * Shared object created lazily by getInstance and dropped by destroy.
     */
    private static PhotoSelectionManager instance;
    /**
     * Selection state of each item in the grid view.
     */
    private Map<Integer, Boolean> selectedIds = new HashMap<Integer, Boolean>();
    /**
     * May be null; each callback site checks before calling it.
     */
    private OnSelectionChangedListener listener = null;
    /**
     * Category id to bucket; entries are created on demand by getBucket.
     */
    private Map<Integer, PhotoBucket> buckets = new HashMap<Integer, PhotoBucket>();
    /**
     * Id to (category id, time); toggle, setType and getBucketId dereference this entry, so
     * putPosition must run for an id first.
     */
    private Map<Integer, Pair<Integer, Long>> positions = new HashMap<Integer, Pair<Integer, Long>>();
    /**
     * Per-id sizes summed by totalSize; ids with no entry count as 0.
     */
    private Map<Integer, Long> sizes = new HashMap<Integer, Long>();
    /**
     * Per-id UploadState. In toggle, having an entry means the item is treated as a video, and its
     * session id is used as the item's path.
     */
    private Map<Integer, UploadState> itemInfos = new HashMap<Integer, UploadState>();
    private Map<Integer, String> labels = new HashMap<Integer, String>();
    private Map<String, String> extras = new HashMap<String, String>();
    /**
     * When true, selected paths get the "-original" suffix.
     */
    private boolean original = false;
    /**
     * java.util.Observable only notifies if its changed flag is set, and setChanged is protected,
     * so this subclass sets the flag inside notifyObservers.
     */
    private Observable observable = new Observable() {
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    };

    /**
     * Clears all state before dropping the instance, so the next getInstance starts empty.
     */
    public static void destroy() {
        if (instance != null) {
            instance.clearAll();
            instance = null;
        }
    }

    public static PhotoSelectionManager getInstance() {
        if (instance == null) {
            instance = new PhotoSelectionManager();
        }
        return instance;
    }

    /**
     * Returns the session id of the id's UploadState, or "" when none is stored; PhotoBucket.add
     * stores this as the item's path.
     */
    public String getPath(int id) {
        UploadState item = itemInfos.get(id);
        return item != null ? item.getSessionId() : "";
    }

    public String getThumbPath(int id) {
        UploadState item = itemInfos.get(id);
        return item != null ? item.getUrl() : "";
    }

    /**
     * Linear scan that returns the key of the first matching entry. HashMap order is unspecified,
     * so if several ids share a session id, any one of them may come back; -1 means no match.
     */
    public int indexOfPath(String path) {
        for (Entry<Integer, UploadState> item : itemInfos.entrySet()) {
            if (app.util.collect.StringUtils.equalsNullSafe(item.getValue().getSessionId(), path))
                return item.getKey();
        }
        return -1;
    }


    /**
     * Reads the separate selectedIds map, not bucket membership.
     */
    public boolean isSelected(int position) {
        return selectedIds.containsKey(position);
    }

    /**
     * Looks up the item's category through positions; ids with no position are never reported as
     * selected.
     */
    protected boolean isItemSelected(int id) {
        if (hasPosition(id)) {
            return getBucket(getBucketId(id)).contains(id);
        } else {
            return false;
        }
    }

    private boolean hasPosition(int id) {
        return positions.containsKey(id);
    }

    protected boolean isSelectedIn(int id, int categoryId) {
        return getBucket(categoryId).contains(id);
    }

    /**
     * Returns false when a warning dialog blocked the selection, and true after a toggle.
     */
    protected boolean trySelect(Activity context, int categoryId, View view, long time, int id, PhotoType type, boolean originalSize) {
        // An already-selected id goes straight to addToBucket, which removes it because
        // PhotoBucket.add toggles, so deselection skips every check.
        if (isItemSelected(id)) {
            addToBucket(id, time, categoryId, type);
        } else {
            // originalSize=true skips only the image/video mixing checks; the video size cap below
            // still applies.
            if (!originalSize) {
                List<PhotoItem> items = getSelectedItems();
                if (type == PhotoType.IMAGE) {
                    for (PhotoItem item : items) {
                        if (item.getType() == PhotoType.VIDEO) {
                            showWarning(context, R.string.photo_not_select_picture);
                            return false;
                        }
                    }
                } else {
                    for (PhotoItem item : items) {
                        if (item.getType() != PhotoType.VIDEO) {
                            showWarning(context, R.string.photo_not_select_video);
                            return false;
                        }
                        if (items.size() >= 1) {
                            showWarning(context, R.string.only_one_video);
                            return false;
                        }
                    }
                }
            }
            if (type == PhotoType.VIDEO) {//封装视频大小不能超过50MB
                String path = PhotoSelectionManager.getInstance().getPath(id);
                if (!TextUtils.isEmpty(path)) {
                    File videoFile = new File(path);
                    if (videoFile.exists()) {
                        long length = videoFile.length();
                        // The cap is 52,428,800 bytes and exactly that size passes. An empty path
                        // or a missing file skips the check entirely.
                        if (length > 50 * 1024 * 1024) {
                            showWarning(context, R.string.cannot_upload_video_when_size_get_50mb);
                            return false;
                        }
                    }
                }
            }
            addToBucket(id, time, categoryId, type);
        }
        // Fires for removals as well as additions.
        if (listener != null) {
            listener.onSelectionChanged(view, id, categoryId);
        }
        return true;
    }

    /**
     * Same flow as trySelect, but the mixing checks always run and the category and time come from
     * putPosition data.
     */
    protected boolean toggle(Activity context, View view, int id) {
        // Example: an id with a stored UploadState becomes VIDEO; an id with none becomes IMAGE.
        PhotoType type = getItemInfo(id) == null ? PhotoType.IMAGE : PhotoType.VIDEO;
        Pair<Integer, Long> position = positions.get(id);
        int categoryId = position.first;
        long time = position.second;
        if (isItemSelected(id)) {
            addToBucket(id, time, categoryId, type);
        } else {
            List<PhotoItem> items = getSelectedItems();
            if (type == PhotoType.IMAGE) {
                for (PhotoItem item : items) {
                    if (item.getType() == PhotoType.VIDEO) {
                        showWarning(context, R.string.photo_not_select_picture);
                        return false;
                    }
                }
            } else {
                for (PhotoItem item : items) {
                    if (item.getType() != PhotoType.VIDEO) {
                        showWarning(context, R.string.photo_not_select_video);
                        return false;
                    }
                    if (items.size() >= 1) {
                        showWarning(context, R.string.only_one_video);
                        return false;
                    }
                }
            }
            if (type == PhotoType.VIDEO) {//封装视频大小不能超过50MB
                String path = PhotoSelectionManager.getInstance().getPath(id);
                if (!TextUtils.isEmpty(path)) {
                    File videoFile = new File(path);
                    if (videoFile.exists()) {
                        long length = videoFile.length();
                        if (length > 50 * 1024 * 1024) {
                            showWarning(context, R.string.cannot_upload_video_when_size_get_50mb);
                            return false;
                        }
                    }
                }
            }
            addToBucket(id, time, categoryId, type);
        }
        if (listener != null) {
            listener.onSelectionChanged(view, id, categoryId);
        }
        return true;
    }

    /**
     * Shows a one-button dialog whose title is the given string resource.
     */
    private void showWarning(Activity context, int id) {
        BaseDialog dialog = new SingleButtonDialog(context);
        dialog.setTitleId(id);
        dialog.show();
    }

    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    /**
     * Resets only the position marks; bucket selections remain.
     */
    public void clearSelected() {
        selectedIds.clear();
    }

    public void handleIntent(Intent intent) {

    }

    public void removeObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    /**
     * Throws if no position was stored for id; an id absent from its bucket is ignored.
     */
    public void setType(int id, PhotoType type) {
        getBucket(getBucketId(id)).setType(id, type);
    }

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public void markSelected(int position) {
        selectedIds.put(position, true);
    }

    /**
     * Overwrites any earlier category and time for the id.
     */
    public void putPosition(int id, int categoryId, long time) {
        positions.put(id, new Pair<Integer, Long>(categoryId, time));
    }

    public void putSize(int id, long size) {
        sizes.put(id, size);
    }

    public void putLabel(int id, String label) {
        labels.put(id, label);
    }

    public void putExtra(String key, String value) {
        if (extras != null) {
            extras.put(key, value);
        }
    }

    public void putItemInfo(int id, UploadState response) {
        itemInfos.put(id, response);
    }

    /**
     * Notifies observers after every toggle, whether the id was added or removed.
     */
    protected void addToBucket(int id, long time, int categoryId, PhotoType type) {
        getBucket(categoryId).add(id, time, type);
        observable.notifyObservers();
    }

    /**
     * Returns silently when the id has no position. Because add toggles, calling this on a
     * selected id removes it.
     */
    public void reselect(int id, PhotoType type) {
        Pair<Integer, Long> position = positions.get(id);
        if (position == null)
            return;
        int categoryId = position.first;
        long time = position.second;
        addToBucket(id, time, categoryId, type);
    }

    /**
     * Unlike clearBuckets, also forgets positions and position marks; sizes, labels, infos and
     * extras survive.
     */
    public void clearAll() {
        for (PhotoBucket bucket : buckets.values()) {
            bucket.clear();
        }
        buckets.clear();
        positions.clear();
        clearSelected();
    }

    public void clearBuckets() {
        for (PhotoBucket bucket : buckets.values()) {
            bucket.clear();
        }
        buckets.clear();
    }

    /**
     * Uses getSelectedPaths only to collect the selected ids, then sums their sizes. The local
     * list shadows the positions field.
     */
    public long totalSize() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        getSelectedPaths(positions);
        long size = 0;
        for (int i = 0; i < positions.size(); i++) {
            size += getSize(positions.get(i));
        }
        return size;
    }

    /**
     * Throws NullPointerException when the id has no stored position.
     */
    protected int getBucketId(int id) {
        return positions.get(id).first;
    }

    /**
     * Never returns null: a missing category gets a new empty bucket that is kept in the map.
     */
    protected PhotoBucket getBucket(int categoryId) {
        PhotoBucket bucket = buckets.get(categoryId);
        if (bucket == null) {
            bucket = new PhotoBucket();
            buckets.put(categoryId, bucket);
        }
        return bucket;
    }

    public long getSize(int id) {
        return sizes.containsKey(id) ? sizes.get(id) : 0;
    }

    public String getFormattedSize(int id) {
        return CommonFunc.formatFileSize(getSize(id));
    }

    /**
     * Returns "" for ids with no label.
     */
    public String getLabel(int id) {
        return labels.containsKey(id) ? labels.get(id) : "";
    }

    public String getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }

    /**
     * Returns content-URI strings in selection order and appends the matching ids to ids in the
     * same order. A null ids yields an empty list.
     */
    public ArrayList<String> collectSelectedPaths(List<Integer> ids) {
        ArrayList<String> path = new ArrayList<String>();
        if (ids == null)
            return path;
        List<Map.Entry<Integer, PhotoBucket.SelectedItem>> ordered = new ArrayList<Map.Entry<Integer, PhotoBucket.SelectedItem>>();
        for (PhotoBucket b : buckets.values()) {
            ordered.addAll(b.entries());
        }
        // Collections.sort is stable, so items with equal times keep their merge order: HashMap
        // bucket order, then ascending id within a bucket.
        Collections.sort(ordered, new Comparator<Map.Entry<Integer, PhotoBucket.SelectedItem>>() {

            @Override
            public int compare(Entry<Integer, SelectedItem> lhs,
                               Entry<Integer, SelectedItem> rhs) {
                return lhs.getValue().compareTime(rhs.getValue());
            }
        });
        for (Map.Entry<Integer, PhotoBucket.SelectedItem> item : ordered) {
            path.add(item.getValue().uri.toString());
            ids.add(item.getKey());
        }
        return path;
    }

    /**
     * Sums over every bucket, so it counts selections across all categories.
     */
    public int count() {
        int count = 0;
        for (PhotoBucket bucket : buckets.values()) {
            count += bucket.size();
        }
        return count;
    }


    public boolean isOriginal() {
        return original;
    }

    /**
     * Builds PhotoItems in selection order.
     */
    public ArrayList<PhotoItem> getSelectedItems() {
        ArrayList<PhotoItem> items = new ArrayList<>();
        List<Map.Entry<Integer, PhotoBucket.SelectedItem>> ordered = new ArrayList<Map.Entry<Integer, PhotoBucket.SelectedItem>>();
        for (PhotoBucket b : buckets.values()) {
            ordered.addAll(b.entries());
        }
        Collections.sort(ordered, new Comparator<Map.Entry<Integer, PhotoBucket.SelectedItem>>() {
            @Override
            public int compare(Entry<Integer, SelectedItem> lhs,
                               Entry<Integer, SelectedItem> rhs) {
                return lhs.getValue().compareTime(rhs.getValue());
            }
        });
        for (Map.Entry<Integer, PhotoBucket.SelectedItem> item : ordered) {
            Uri path = item.getValue().uri;
            // Images resolve a file path from their content URI; videos use the path stored when
            // they were added.
            String realPath = item.getValue().type == PhotoType.IMAGE ? ImageUtils.getFilePath(ContextUtils.getAppContext(), path) : item.getValue().path;
            // Unlike getSelectedPathsFlag, the suffix is added to videos too: "/a/b.mp4" becomes
            // "/a/b.mp4-original" while original is on.
            items.add(new PhotoItem(item.getKey(), realPath + (isOriginal() ? "-original" : ""), item.getValue().type));
        }
        return items;
    }

    /**
     * Returns the selected paths in selection order and adds their ids to {@code ids}.
     */
    public ArrayList<String> getSelectedPaths(List<Integer> ids) {
        return getSelectedPathsFlag(ids, true);
    }

    /**
     * Returns the selected paths in selection order and adds their ids to {@code ids};
     * image paths get the original marker only when {@code original} is set as well.
     */
    public ArrayList<String> getSelectedPathsFlag(List<Integer> ids, boolean original) {
        ArrayList<String> path = new ArrayList<String>();
        if (ids == null)
            return path;
        List<Entry<Integer, SelectedItem>> ordered = new ArrayList<Entry<Integer, SelectedItem>>();
        for (PhotoBucket b : buckets.values()) {
            ordered.addAll(b.entries());
        }
        Collections.sort(ordered, new Comparator<Entry<Integer, SelectedItem>>() {
            @Override
            public int compare(Entry<Integer, SelectedItem> lhs,
                               Entry<Integer, SelectedItem> rhs) {
                return lhs.getValue().compareTime(rhs.getValue());
            }
        });
        for (Entry<Integer, SelectedItem> item : ordered) {
            Uri img = item.getValue().uri;
            String realPath = item.getValue().type == PhotoType.IMAGE ? ImageUtils.getFilePath(ContextUtils.getAppContext(), img) : item.getValue().path;
            // Videos never get the suffix, whatever the flags.
            if (item.getValue().type == PhotoType.VIDEO)
                path.add(realPath);
            else
                path.add(realPath + (isOriginal() && original ? "-original" : ""));
            ids.add(item.getKey());
        }
        return path;
    }

    public UploadState getItemInfo(int id) {
        return itemInfos.get(id);
    }

    /**
     * Called after each selection toggle that trySelect or toggle accepts, with the item's id and
     * category.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(View view, int id, int categoryId);
    }
}
