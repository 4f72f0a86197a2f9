/*
 * Exposes the constructor's media fields through GroupInfo getters whose names differ from the
 * data they return. It reports isEmpty as false, the opposite of EmptyMedia in the same package,
 * so the two can be told apart.
 */
package c.h.b.l.media;

import app.group.model.GroupInfo;
import app.util2.UrlUtils;

/**
 * Immutable remote media metadata as a {@link GroupInfo} view-model.
 * <p>
 * All fields are immutable.
 */
public final class RemoteMedia implements GroupInfo {

    private final long mediaId;
    private final String name;
    private final String previewUrl;
    private final String url;
    private final String thumbUrl;
    private final String mimeType;
    private final boolean encrypted;
    private final String version;
    private final String checksum;

    /**
     * Arguments map to getters: url to getDescription, thumbUrl to getAvatarUrl, isEncrypted to
     * isJoined, mimeType to getOwnerName, sha256 to getCreateTime, previewUrl to getMemberCount;
     * mediaId, name and version keep their own getter names.
     */
    public RemoteMedia(long mediaId, String name, String previewUrl, String url,
                       String thumbUrl, String mimeType, boolean isEncrypted,
                       String version, String sha256) {
        this.mediaId = mediaId;
        this.name = name;
        this.previewUrl = previewUrl;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.mimeType = mimeType;
        this.encrypted = isEncrypted;
        this.version = version;
        this.checksum = sha256;
    }

    @Override
    public String getCoverUrl() {
        // Resolves the url argument, read through getDescription, with UrlUtils.resolveUrl.
        return UrlUtils.resolveUrl(getDescription());
    }

    @Override
    public String getDescription() {
        return url;
    }

    @Override
    public String getAvatarUrl() {
        return thumbUrl;
    }

    @Override
    public boolean isJoined() {
        return encrypted;
    }

    @Override
    public String getOwnerName() {
        return mimeType;
    }

    @Override
    public String getCreateTime() {
        return checksum;
    }

    @Override
    public long getId() {
        return mediaId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getNotice() {
        // Resolves the thumbUrl argument, read through getAvatarUrl, with UrlUtils.resolveUrl.
        return UrlUtils.resolveUrl(getAvatarUrl());
    }

    @Override
    public String getMemberCount() {
        return previewUrl;
    }

    @Override
    public boolean isEmpty() {
        return false; // not empty
    }
}
