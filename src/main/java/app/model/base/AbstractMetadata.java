/*
 * Adds title, name, version and timestamp to UploadParams; title and name start as empty strings,
 * version as zero and timestamp as -1.
 */
package app.model.base;

import app.upload2.UploadParams;

public abstract class AbstractMetadata extends UploadParams {
    
    public final String getTitle() {
        return title;
    }
    
    public final long getVersion() {
        return version;
    }
    
    /**
     * Unlike the other accessors, the name getter and setter are not final, so subclasses may
     * override them.
     */
    public String getName() {
        return name;
    }
    
    public final long getTimestamp() {
        return timestamp;
    }
    
    private long version;
    /**
     * Defaults to -1 rather than zero, so a timestamp never passed to setTimestamp reads as -1.
     */
    private long timestamp = -1L;
    private String name = "";
    private String title = "";
    
    
    public final void setTitle(String title) {
        this.title = title;
    }
    
    public final void setVersion(long param) {
        this.version = param;
    }
    
    public void setName(String key) {
        this.name = key;
    }
    
    public final void setTimestamp(long param) {
        this.timestamp = param;
    }
}
