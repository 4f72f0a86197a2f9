/*
 * Adapts a fixed set of document strings to the GroupDetail getters, each getter returning one
 * constructor argument under a different name. The only value that can change after construction
 * is the expire time.
 */
package c.h.b.l.media;

import app.group.model.GroupDetail;
import app.util.FixedIdentified;
import app.util2.UrlUtils;

/**
 * Document/media metadata as a {@link FixedIdentified} and {@link GroupDetail} view-model.
 * Only the expire time is mutable.
 */
public final class DocumentMedia extends FixedIdentified implements GroupDetail {

    private final String title;
    private final String caption;
    private final String url;
    private final String path;
    private final String description;
    private final String cacheKey;

    /**
     * Backs getExpireTime and setExpireTime, and starts at 0 until set.
     */
    private long progress=0L;

    /**
     * Arguments map to getters as follows: title to getName, caption to getCategory, url to
     * getAddress, previewUrl to getPhone, originalUrl to getIntro, fileName to getTag.
     */
    public DocumentMedia(long id, String title, String caption, String url,
                         String previewUrl, String originalUrl, String fileName) {
        super(id);
        this.title = title;
        this.caption = caption;
        this.url = url;
        this.path = previewUrl;
        this.description = originalUrl;
        this.cacheKey = fileName;
    }

    @Override
    public String getCreatorName() {
        // Passes the fileName argument, read through getTag, to UrlUtils.resolveUrl.
        return UrlUtils.resolveUrl(getTag());
    }

    @Override
    public String getIntro() {
        return description;
    }

    @Override
    public String getCategory() {
        return caption;
    }

    @Override
    public String getTag() {
        return cacheKey;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public long getExpireTime() {
        return progress;
    }

    @Override
    public String getPhone() {
        return path;
    }

    @Override
    public void setExpireTime(long timestamp) {
        this.progress = timestamp;
    }

    @Override
    public String getAddress() {
        return url;
    }
}
