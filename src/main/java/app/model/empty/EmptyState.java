/*
 * Parameter type with no fields of its own and a no-argument constructor.
 */
package app.model.empty;

import app.upload2.UploadParams;

public final class EmptyState extends UploadParams {
    
    
    public EmptyState() {
    
    
    }
    
}
