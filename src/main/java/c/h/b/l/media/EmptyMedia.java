package c.h.b.l.media;

import app.group.model.GroupInfo;

/**
 * Singleton null-object implementation of {@link GroupInfo}.
 * <p>
 * Provides neutral defaults for all properties. Use this when you need a safe, immutable
 * placeholder instead of {@code null}.
 */
public final class EmptyMedia implements GroupInfo {

    /** Shared empty instance. */
    private static final EmptyMedia instance = new EmptyMedia();

    /**
     * Returns the shared immutable instance.
     *
     * @return singleton {@code EmptyMedia}
     */
    public static EmptyMedia getInstance() {
        // One shared instance with no fields, so it never changes.
        return instance;
    }

    /**
     * Private constructor to enforce singleton usage.
     */
    private EmptyMedia() {
    }

    @Override
    public String getCoverUrl() {
        // Every String query returns "" rather than null, including getCreateTime and
        // getMemberCount, which are strings in this interface.
        return "";
    }

    @Override
    public boolean isEmpty() {
        // Only isEmpty() answers true. RemoteMedia answers false, which is how callers tell the
        // two apart.
        return true;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getAvatarUrl() {
        return "";
    }

    @Override
    public boolean isJoined() {
        return false;
    }

    @Override
    public String getOwnerName() {
        return "";
    }

    @Override
    public String getCreateTime() {
        return "";
    }

    @Override
    public String getNotice() {
        return "";
    }

    @Override
    public String getMemberCount() {
        return "";
    }

    @Override
    public long getId() {
        // Uses -1 as the id, like the other empty placeholder.
        return -1;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getVersion() {
        return "";
    }
}
