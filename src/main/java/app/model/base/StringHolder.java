/*
 * Holds one text value that starts as the empty string rather than null; setText stores whatever
 * it is given.
 */
package app.model.base;

import app.upload2.UploadParams;

public final class StringHolder extends UploadParams {
    
    public String getText() {
        return text;
    }
    
    private String text = "";
    
    
    public void setText(String description) {
        this.text = description;
    }
}
