package app.upload;

public class PhotoUploadTask extends FileUploader {
    @Override
    public void setMediaType(MediaType2 mediaType) {
        // Photo uploads are turned into photocenter; null and other types are kept.
        if (null != mediaType && mediaType == MediaType2.photo) {
            this.mediaType = MediaType2.photocenter;
        } else {
            this.mediaType = mediaType;
        }
    }
}
