/*
 * Holds a single BatchResult reference that stays null until setReference is called; getReference
 * returns it without an Optional wrapper.
 */
package app.model.base;

import app.batch.BatchResult;
import app.upload2.UploadParams;

public final class ReferenceHolder extends UploadParams {
    
    public BatchResult getReference() {
        return reference;
    }
    
    private BatchResult reference;
    
    
    public void setReference(BatchResult reference) {
        this.reference = reference;
    }
}
