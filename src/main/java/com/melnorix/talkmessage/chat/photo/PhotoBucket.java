/*
 * Keeps one category's selected media items, keyed by id in a TreeMap so iteration runs in
 * ascending id order. Calling add toggles an id: if the id is present it is removed, otherwise a
 * SelectedItem is built and stored. Each entry carries a content URI, a path looked up from
 * PhotoSelectionManager, a type and a timestamp that the manager sorts by.
 */
package com.melnorix.talkmessage.chat.photo;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class PhotoBucket {
    private Map<Integer, SelectedItem> items = new TreeMap<Integer, SelectedItem>();

    /**
     * Non-static inner class, so each instance is tied to its PhotoBucket; type defaults to IMAGE
     * until add sets it.
     */
    public class SelectedItem {
        PhotoType type = PhotoType.IMAGE;
        Uri uri;
        String path;
        long time;

        public int compareTime(SelectedItem second) {
            // Compares explicitly rather than subtracting, since casting a long difference to int
            // could overflow and flip the sign.
            return time == second.time ? 0 : (time < second.time ? -1 : 1);
        }
    }

    public void add(int id, long time, PhotoType type) {
        if (contains(id)) {
            items.remove(id);
        } else {
            Uri item = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            SelectedItem object = new SelectedItem();
            object.uri = item;
            // The stored time is the clock at insertion, which sets the order of the manager's
            // merged selection lists.
            object.time = System.currentTimeMillis();
            object.type = type;
            object.path = PhotoSelectionManager.getInstance().getPath(id);
            items.put(id, object);
        }
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public Set<Entry<Integer, SelectedItem>> entries() {
        return items.entrySet();
    }

    protected boolean contains(int id) {
        return items.containsKey(id);
    }

    public void setType(int id, PhotoType type) {
        SelectedItem item = items.get(id);
        if (item != null) {
            item.type = type;
        }
    }
}
