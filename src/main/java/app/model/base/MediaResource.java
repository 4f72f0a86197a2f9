/*
 * Immutable description of one media item: identifier, platform, URI, MIME type, label,
 * description, cache flag, path and size, all fixed by the constructor.
 */
package app.model.base;

import app.session.state.Platform;

public final class MediaResource {
    
    /**
     * Arguments map by position, not by name: source becomes kind, modes becomes label, path
     * becomes description and code becomes path, so getPath returns the eighth argument.
     */
    public MediaResource(String id, Platform source, String uri,
                         String mimeType, String modes, String path,
                         boolean cached, String
                                 code, long size) {
        this.id = id;
        this.kind = source;
        this.uri = uri;
        this.mimeType = mimeType;
        this.label = modes;
        this.description = path;
        this.cached = cached;
        this.path = code;
        this.size = size;
    }
    
    public String getUri() {
        return uri;
    }
    
    private final String uri;
    
    
    /**
     * Returns the Platform passed to the constructor as source.
     */
    public Platform getKind() {
        return kind;
    }
    
    private final Platform kind;
    
    
    public String getId() {
        return id;
    }
    
    
    public String getMimeType() {
        return mimeType;
    }
    
    private final String mimeType;
    
    
    public long getSize() {
        return size;
    }
    
    private final long size;
    
    public String getPath() {
        return path;
    }
    
    private final String path;
    
    private final String label;
    private final String description;
    private final boolean cached;
    private final String id;
    
    public String getLabel() {
        return label;
    }
    
    public String getDescription() {
        return description;
    }
    
    public boolean isCached() {
        return cached;
    }
}
