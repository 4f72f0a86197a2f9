/*
 * Mutable page of results: an immutable list of PageItem values plus a ratio, a total page count
 * and a completion flag. The list starts empty and is swapped whole by setItems; ratio and
 * totalPages start at zero and complete at false.
 */
package app.model.page;

import app.redpacket.state.RedPacketSplitType;
import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

public final class PageData extends UploadParams {
    
    
    
    /**
     * Immutable item; the constructor fills every field and only getters follow.
     */
    public final static class PageItem {
        
        /**
         * Arguments map by position: redPacketSplitType becomes source, i becomes index, item_size
         * becomes count, v becomes score and memeTitle becomes name.
         */
        public PageItem(long id, RedPacketSplitType redPacketSplitType, int i,
                        int item_size, double v, long timestamp, String memeTitle) {
            
            
            this.id = id;
            this.source = redPacketSplitType;
            this.index = i;
            this.count = item_size;
            this.score = v;
            this.timestamp = timestamp;
            this.name = memeTitle;
        }
        
        public int getCount() {
            return count;
        }
        
        private final int count;
        
        public long getId() {
            return id;
        }
        
        private final long id;
        
        public long getTimestamp() {
            return timestamp;
        }
        
        public RedPacketSplitType getSource() {
            return source;
        }
        
        public int getIndex() {
            return index;
        }
        
        public double getScore() {
            return score;
        }
        
        public String getName() {
            return name;
        }
        private final long timestamp;
        private final RedPacketSplitType source;
        
        private final int index;
        
        private final double score;
        
        private final String name;
        
    }
    
    /**
     * Returns the stored ImmutableList, which callers cannot modify; to change items, build a new
     * list and pass it to setItems.
     */
    public ImmutableList<PageItem> getItems() {
        return items;
    }
    
    private ImmutableList<PageItem> items = ImmutableList.of();
    
    public void setItems(ImmutableList<PageItem> items) {
        this.items = items;
    }
    
    public double getRatio() {
        return ratio;
    }
    
    /**
     * Zero until setRatio is called; nothing here derives it from the items or the page counts.
     */
    private double ratio = 0.0;
    
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
    
    public int getTotalPages() {
        return totalPages;
    }
    
    private int totalPages = 0;
    
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
    
    public boolean isComplete() {
        return complete;
    }
    
    public void setComplete(boolean complete) {
        this.complete = complete;
    }
    
    private boolean complete = false;
    
}
