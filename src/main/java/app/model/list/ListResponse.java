/*
 * Mutable page of list results holding two lists, entries and item details, plus a position and a
 * has-more flag. Both lists start as empty ArrayLists with no setters, so callers fill them
 * through their getters. A new response reports position -1 and hasMore true until the setters
 * run.
 */
package app.model.list;

import app.upload2.UploadParams;

import java.util.ArrayList;
import java.util.List;

public final class ListResponse extends UploadParams {
    /**
     * Details of one list item; the constructor stores id, name, url, thumbnail and caption from
     * its first five arguments.
     */
    public static class ListItemDetails {
        
        private long id;
        private String name;
        private String url;
        private String thumbnail;
        private String caption;
        
        
        /**
         * Arguments map by position: chatName becomes name, absolutePath becomes url, chatBitmap
         * becomes thumbnail and chaTitle becomes caption.
         */
        public ListItemDetails(long id, String chatName, String absolutePath, String chatBitmap,
                               String chaTitle, int round, int i, int i1, String farGift,
                               String anamet) {
            this.id = id;
            this.name = chatName;
            this.url = absolutePath;
            this.thumbnail = chatBitmap;
            this.caption = chaTitle;
        }
        
        
        public String getThumbnail() {
            return thumbnail;
        }
        
        public String getUrl() {
            return url;
        }
        
        public String getCaption() {
            return caption;
        }
        
        public String getName() {
            return name;
        }
        
        public long getId() {
            return id;
        }
        
    }
    
    
    /**
     * One list row; its fields have no setters, so a row is fixed once built.
     */
    public static class ListEntry {
        private long id;
        private long timestamp;
        private String title;
        private String subtitle;
        private boolean selected;
        
        /**
         * The first five arguments fill id, timestamp, title, subtitle and selected, in that
         * order.
         */
        public ListEntry(long id, long timestamp, String title, String subtitle, boolean selected,
                         String state, String profile_url, String chat_title, String profileIcon
                , String extra) {
            this.id = id;
            this.timestamp = timestamp;
            this.title = title;
            this.subtitle = subtitle;
            this.selected = selected;
        }
        
        public long getId() {
            return id;
        }
        
        public String getTitle() {
            return title;
        }
        
        public long getTimestamp() {
            return timestamp;
        }
        
        public String getSubtitle() {
            return subtitle;
        }
        
        public boolean isSelected() {
            return selected;
        }
    }
    
    public ListResponse(

    ) {
    
    }
    
    
    public int getPosition() {
        return position;
    }
    
    
    /**
     * Returns the backing ArrayList itself; there is no setter, so callers fill the response by
     * adding to this list.
     */
    public List<ListEntry> getEntries() {
        return entries;
    }
    
    private List<ListEntry> entries = new ArrayList<>();
    
    /**
     * Like getEntries, returns the live backing list for callers to add to.
     */
    public List<ListItemDetails> getItems() {
        return items;
    }
    
    private List<ListItemDetails> items = new ArrayList<>();
    
    public boolean hasMore() {
        return hasMore;
    }
    
    /**
     * Starts true, so a response reports more to load until setHasMore(false) is called.
     */
    private boolean hasMore = true;
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    /**
     * Stays -1 until setPosition is called; getPosition returns it unchanged.
     */
    private int position = -1;
    
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
