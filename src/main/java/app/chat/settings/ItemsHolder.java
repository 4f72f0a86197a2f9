/*
 * Carries a list of ranked items, a timestamp and a count as upload parameters. Items are
 * immutable value objects, while the holder's own fields are replaced wholesale through setters.
 * The count is stored separately, so nothing keeps it equal to the list size.
 */
package app.chat.settings;

import app.session.model.Measure;
import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

public final class ItemsHolder extends UploadParams {
    private long timestamp;
    private int count;
    private ImmutableList<Item> items;

    /**
     * Immutable entry: the constructor fixes all four values, and they are only read afterwards.
     */
    public static final class Item {
        private final int rank;
        private final String title;
        private final String url;
        private final int size;

        public Item(int rank, String title, String url, int size) {
            this.rank = rank;
            this.title = title;
            this.url = url;
            this.size = size;
        }

        public String getTitle() {
            return this.title;
        }

        public int getRank() {
            return this.rank;
        }

        public int getSize() {
            return this.size;
        }

        public String getUrl() {
            return this.url;
        }
    }

    public ItemsHolder(Measure measurements) {
        // Starts with an empty immutable list so getItems returns a non-null list before setItems
        // runs; timestamp and count stay 0 until set.
        this.items = ImmutableList.of();
    }

    public ImmutableList<Item> getItems() {
        return this.items;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(ImmutableList<Item> items) {
        this.items = items;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
