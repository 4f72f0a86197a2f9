/*
 * Bundles one page of results: a total, a title, a labeled record, a list of items, a cursor
 * string, an offset, a limit and a long timestamp. The two nested types share a shape: PageItem
 * carries an int id and a name, and LabeledItem extends it with a label. So the record is itself a
 * PageItem, and the items list may hold LabeledItem instances too.
 */
package app.user.page;

import java.util.List;

public class PageResult {
    private final int total;
    private final String title;
    private final LabeledItem record;
    private final List<PageItem> items;
    private final String cursor;
    private final int offset;
    private final int limit;
    private final long timestamp;

    public PageResult(int total, String title, LabeledItem record, List<PageItem> items, String cursor, int offset, int limit, long timestamp) {
        this.total = total;
        this.title = title;
        this.record = record;
        // The items list is kept as the reference passed in; it is not copied.
        this.items = items;
        this.cursor = cursor;
        this.offset = offset;
        this.limit = limit;
        this.timestamp = timestamp;
    }

    public int getTotal() {
        return total;
    }

    public String getCursor() {
        return cursor;
    }

    public String getTitle() {
        return title;
    }

    public List<PageItem> getItems() {
        return items;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public LabeledItem getRecord() {
        return record;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static class LabeledItem extends PageItem {
        final String label;

        /**
         * Passes id and name up to PageItem and keeps only the label in this class.
         */
        public LabeledItem(int id, String name, String label) {
            super(id, name);
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class PageItem {
        private final int id;
        private final String name;

        public PageItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
