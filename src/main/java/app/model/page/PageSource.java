/*
 * Holds an optional RoomError provider and an optional key, both null until set; the getters wrap
 * them in Guava Optionals.
 */
package app.model.page;

import app.room.RoomError;
import app.upload2.UploadParams;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class PageSource extends UploadParams {
    
    public PageSource() {
    }
    
    
    public Optional<RoomError> getProvider() {
        return Optional.fromNullable(provider);
    }
    
    private RoomError provider = null;
    
    /**
     * Empty strings count as null, so setKey("") makes getKey return absent.
     */
    public Optional<String> getKey() {
        return Optional.fromNullable(Strings.emptyToNull(key));
    }
    
    private String key = null;
    
    public void setProvider(RoomError provider) {
        this.provider = provider;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
}
