/*
 * Parameter type carrying no fields of its own, built with no arguments.
 */
package app.model.page;

import app.upload2.UploadParams;

public final class EmptyPage extends UploadParams {
    
    public EmptyPage() {
    
    }
    
}
