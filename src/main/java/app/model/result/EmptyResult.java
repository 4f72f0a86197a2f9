/*
 * Result type with no fields of its own, constructed without arguments.
 */
package app.model.result;

import app.upload2.UploadParams;

public final class EmptyResult extends UploadParams {
    
    
    public EmptyResult(

    ) {
    
    }
    
}
