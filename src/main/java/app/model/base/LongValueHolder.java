/*
 * Holds an optional Long; getValue wraps the field with fromNullable, so an unset or null value
 * comes back as an absent Optional.
 */
package app.model.base;

import app.upload2.UploadParams;

import com.google.common.base.Optional;

public class LongValueHolder extends UploadParams {
    
    
    
    public Optional<Long> getValue() {
        return Optional.fromNullable(value);
    }
    
    private Long value;
    
    
    public void setValue(Long param) {
        this.value = param;
    }
}
