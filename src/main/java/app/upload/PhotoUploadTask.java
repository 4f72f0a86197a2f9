/*
 * Upload task that stores plain photo uploads under the photocenter media type and leaves every
 * other type, including null, unchanged.
 */
package app.upload;

public class PhotoUploadTask extends FileUploader {
    @Override
    public void setMediaType(UploadMediaType mediaType) {
        if (null != mediaType && mediaType == UploadMediaType.photo) {
            this.mediaType = UploadMediaType.photocenter;
        } else {
            this.mediaType = mediaType;
        }
    }
}
