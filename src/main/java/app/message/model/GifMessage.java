/*
 * Adds a GIF path to the media fields kept by MediaMessage and reports the GIF content type.
 */
package app.message.model;

import app.group.info.link.RichText;
import app.util.ImageSize;
import app.util2.UrlUtils;

public final class GifMessage extends MediaMessage {

    private final String gifPath;

    public GifMessage(boolean self, String gifPath, String remoteUrl, String localPath,
                      RichText mediaInfo, ImageSize preview) {
        super(self, remoteUrl, localPath, mediaInfo, preview);

        this.gifPath = gifPath;
    }

    public String getGifPath() {
        return gifPath;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.GIF;
    }

    public String getEncodedPath() {
        // Resolves the stored GIF path through UrlUtils.resolveUrl on each call; getGifPath
        // returns it unchanged.
        return UrlUtils.resolveUrl(getGifPath());
    }

}
