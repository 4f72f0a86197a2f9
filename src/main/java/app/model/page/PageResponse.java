/*
 * Mutable response holding an immutable list of PageEntry values with a ratio, total and current
 * page numbers and a completion flag, all zero, empty or false until set. Each PageEntry is
 * immutable and carries a PageLink, whose label is derived on each call by taking its text,
 * treating empty as absent, and passing a present value through UrlUtils.resolveUrl.
 */
package app.model.page;

import app.redpacket.state.RedPacketSplitType;
import app.upload2.UploadParams;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

public final class PageResponse extends UploadParams {
    
    
    public final static class PageEntry {
        
        /**
         * Arguments map by position: redPacketSplitType becomes source, paywallLink becomes link
         * and paywallLabel becomes title.
         */
        public PageEntry(long id, double score, boolean paywall, long size, RedPacketSplitType redPacketSplitType,
                         final PageLink paywallLink, String paywallLabel) {
            this.id = id;
            this.score = score;
            this.size = size;
            this.source = redPacketSplitType;
            this.link = paywallLink;
            this.title = paywallLabel;
        }
        
        public double getScore() {
            return score;
        }
        
        public RedPacketSplitType getSource() {
            return source;
        }
        
        public long getSize() {
            return size;
        }
        
        private final double score;
        private final RedPacketSplitType source;
        
        private final long size;
        
        public long getId() {
            return id;
        }
        
        private final long id;
        
        /**
         * Immutable link with an id, a URL and an optional display text.
         */
        public final static class PageLink {
            public PageLink(long id, final String link, String label) {
                this.id = id;
                this.url = link;
                this.text = label;
            }
            
            public long getId() {
                return id;
            }
            
            /**
             * Derives the label from the text: null or empty text gives absent, otherwise the text
             * goes through resolveUrl. The url field is not consulted here.
             */
            public Optional<String> getLabel() {
                return getOptionalText()
                        .transform(UrlUtils::resolveUrl);
            }
            
            /**
             * Turns null and the empty string alike into an absent Optional through emptyToNull;
             * any other text, whitespace included, is returned as is.
             */
            public Optional<String> getOptionalText() {
                return Optional.fromNullable(Strings.emptyToNull(text));
            }
            
            public String getUrl() {
                return url;
            }
            
            private final long id;
            private final String url;
            private final String text;
        }
        
        /**
         * Returns the PageLink given to the constructor, without an Optional wrapper.
         */
        public PageLink getLink() {
            return link;
        }
        
        private final PageLink link;
        
        public String getTitle() {
            return title;
        }
        
        private final String title;
        
        
    }
    
    public ImmutableList<PageEntry> getPages() {
        return pages;
    }
    
    private ImmutableList<PageEntry> pages = ImmutableList.of();
    
    public void setPages(ImmutableList<PageEntry> pages) {
        this.pages = pages;
    }
    
    public double getRatio() {
        return ratio;
    }
    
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
    
    public int getCurrentPage() {
        return currentPage;
    }
    
    /**
     * Starts at zero, like totalPages; the two are set independently of each other.
     */
    private int currentPage = 0;
    
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    
    public boolean isComplete() {
        return complete;
    }
    
    public void setComplete(boolean complete) {
        this.complete = complete;
    }
    
    private boolean complete = false;
    
}
