/*
 * Holds the MediaResource keys in a list that starts as an immutable empty list, so adding to it
 * before setKeys is called throws.
 */
package app.model.base;

import app.upload2.UploadParams;

import java.util.Collections;
import java.util.List;

public final class KeyList extends UploadParams {
    
    
    public List<MediaResource> getKeys() {
        return keys;
    }
    
    private List<MediaResource> keys = Collections.emptyList();
    
    public void setKeys(List<MediaResource> keys) {
        this.keys = keys;
    }
}
