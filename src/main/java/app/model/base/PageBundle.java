/*
 * Holds a page title plus four sections, header, body, footer and sidebar, each null until its
 * setter is called. Sections are immutable values built in one constructor call, while the bundle
 * itself is mutable and sets each part independently.
 */
package app.model.base;

import app.upload2.UploadParams;
import app.util.collect.StringUtils;

public class PageBundle extends UploadParams {
    
    
    public String getTitle() {
        return title;
    }
    
    
    /**
     * Returns null when setHeader has not been called; body, footer and sidebar behave the same
     * way.
     */
    public Section getHeader() {
        return header;
    }
    
    private Section header;
    
    public Section getBody() {
        return body;
    }
    
    private Section body;
    
    public Section getFooter() {
        return footer;
    }
    
    private Section footer;
    
    public Section getSidebar() {
        return sidebar;
    }
    
    private Section sidebar;
    
    
    public void setTitle(String s) {
        this.title = s;
    }
    
    private String title;
    
    
    public void setHeader(Section header) {
        this.header = header;
    }
    
    public void setBody(Section body) {
        this.body = body;
    }
    
    public void setFooter(Section footer) {
        this.footer = footer;
    }
    
    public void setSidebar(Section sidebar) {
        this.sidebar = sidebar;
    }
    
    /**
     * Immutable section descriptor; every value is fixed in the constructor and exposed only
     * through getters.
     */
    public final static class Section {
        
        /**
         * Arguments map by position: notes becomes id, name becomes label, size becomes level,
         * size1 becomes limit and random becomes count; grouped and newJob become expanded and
         * visible.
         */
        public Section(String notes, String name, int size, int size1, int random, String mime,
                       boolean grouped, boolean newJob) {
            
            this.id = notes;
            this.label = name;
            this.level = size;
            this.limit = size1;
            this.count = random;
            // compact is derived by comparing mime with the string "1" through equalsNullSafe,
            // rather than by parsing it as a number or boolean.
            this.compact = StringUtils.equalsNullSafe(mime, "1");
            this.expanded = grouped;
            this.visible = newJob;
        }
        
        
        public int getLimit() {
            return limit;
        }
        
        private final int limit;
        
        public int getCount() {
            return count;
        }
        
        private final int count;
        
        
        public int getLevel() {
            return level;
        }
        
        private final int level;
        
        public String getLabel() {
            return label;
        }
        
        private final String label;
        
        public String getId() {
            return id;
        }
        
        private final String id;
        
        public boolean isExpanded() {
            return expanded;
        }
        
        private final boolean expanded;
        
        public boolean isCompact() {
            return compact;
        }
        
        private final boolean compact;
        
        public boolean isVisible() {
            return visible;
        }
        
        private final boolean visible;
    }
    
    
}
