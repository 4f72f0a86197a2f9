/*
 * Carries a timestamp, a count and an immutable list of Item records, all filled through setters
 * after construction; the LinkId constructor argument is not kept.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.LinkId;

import com.google.common.collect.ImmutableList;

public final class ItemCollection extends UploadParams {

    /**
     * timestamp and count start at 0 until their setters run, and nothing here ties count to
     * items.size(), so the two can disagree.
     */
    private long timestamp;
    private int count;
    /**
     * Starts as an empty list, so getItems returns a non-null list before setItems is called.
     */
    private ImmutableList<Item> items = ImmutableList.of();

    public ItemCollection(LinkId data) {
    }

    // GETTERS

    public ImmutableList<Item> getItems() {
        return items;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    // SETTERS

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(ImmutableList<Item> items) {
        this.items = items;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    // inner

    public static final class Item {

        /**
         * All Item fields are final and set once in the constructor, so an Item cannot change
         * after creation.
         */
        private final int index;
        private final String name;
        private final String path;
        private final int size;

        public Item(
                int index,
                String name,
                String path,
                int size) {
            this.index = index;
            this.name = name;
            this.path = path;
            this.size = size;
        }

        // GETTERS

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public int getSize() {
            return size;
        }

        public String getPath() {
            return path;
        }
    }
}
