/*
 * Caches account fields in memory over a store that subclasses supply through getRemote. Each
 * getter loads lazily from the store when its cached value is missing, and each setter updates
 * both the cache and the store, skipping empty input. Four separate lock objects guard the user
 * id, nickname, numeric id and secondary token so those fields never block one another. Session
 * tag, platform and cache type are written without locking, while enabled is volatile so reads see
 * the latest write from any thread.
 */
package app.session2;

import app.cache.store.model.ErrorReportStore;
import app.session.state.PlatformHolder;
import app.upload2.Language;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

public abstract class AbstractAccountCache extends PlatformHolder {

    private final Object nicknameLock = new Object();
    private final Object longLock = new Object();
    private final Object accountLock = new Object();
    private final Object userIdLock = new Object();

    private String sessionTag = null;
    private String secondaryToken = null;
    private volatile boolean enabled = false;

    private String cachedUserId;
    private String cachedNickname;
    private Long cachedLongId;
    private Language cacheType = Language.UNKNOW;
    private ClientPlatform platformType = ClientPlatform.ANDROID_OFFICIAL;

    /**
     * Drops the cached id and blanks the store's start-time slot, so the next getUserId has to go
     * back to the store.
     */
    public final void clearUserId() {
        synchronized (userIdLock) {
            cachedUserId = null;
            getRemote().setStartTime("");
        }
    }

    /**
     * Holds accountLock so the reset cannot interleave with a concurrent reload in
     * getSecondaryToken.
     */
    public final void clearSecondaryToken() {
        synchronized (accountLock) {
            this.secondaryToken = null;
            getRemote().markSecond();
        }
    }

    protected abstract ErrorReportStore getRemote();

    public final String getSessionTag() {
        return sessionTag;
    }

    public int getPlatformValue() {
        return platformType.getValue();
    }

    /**
     * Loads only while the cache is null, substituting an empty string when the store's optional
     * is absent; once cached, even an empty value stops further store reads.
     */
    public final String getNickname() {
        synchronized (nicknameLock) {
            if (cachedNickname == null) {
                cachedNickname = getRemote().getUserId().or("");
            }

            return cachedNickname;
        }
    }

    public Language getCacheType() {
        return cacheType;
    }

    /**
     * Unlike getNickname, this reloads from getStartTime whenever the cache is null or empty, so
     * an empty value is retried on every call.
     */
    public final String getUserId() {
        synchronized (userIdLock) {
            if (StringUtils.isEmpty(cachedUserId)) {
                cachedUserId = getRemote().getStartTime();
            }

            return cachedUserId;
        }
    }

    /**
     * The stored string is parsed only if StringUtils.isInteger accepts it; otherwise the cache
     * stays null, 0 is returned and the store is asked again next time, while a stored "42" is
     * cached as 42L.
     */
    public final long getCachedLongId() {
        synchronized (longLock) {
            if (cachedLongId == null) {
                String longId = getRemote().getLongId();
                if (StringUtils.isInteger(longId)) {
                    cachedLongId = Long.parseLong(longId);
                }
            }

            return cachedLongId == null ? 0L : cachedLongId;
        }
    }

    /**
     * Uses the same reload rule as getUserId, backed by the store's subject.
     */
    public final String getSecondaryToken() {
        synchronized (accountLock) {
            if (StringUtils.isEmpty(secondaryToken)) {
                this.secondaryToken = getRemote().getSubject();
            }

            return secondaryToken;
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Null or empty ids are ignored rather than clearing the cache; clearUserId is the way to
     * reset.
     */
    public final void setUserId(String id) {
        synchronized (userIdLock) {
            if (!StringUtils.isEmpty(id)) {
                cachedUserId = id;
                getRemote().setStartTime(id);
            }
        }
    }

    public final void setSecondaryToken(String token) {
        synchronized (accountLock) {
            if (!StringUtils.isEmpty(token)) {
                this.secondaryToken = token;
                getRemote().setSubject(token);
            }
        }
    }

    public final void setSessionTag(String tag) {
        sessionTag = tag;
    }

    public void setPlatform(ClientPlatform platform) {
        this.platformType = platform;
    }

    public final void setNickname(String name) {
        synchronized (nicknameLock) {
            if (!StringUtils.isEmpty(name)) {
                cachedNickname = name;
                getRemote().setUserId(name);
            }
        }
    }

    /**
     * Also writes the static UploadParams.language, so the latest call from any instance sets that
     * shared value.
     */
    public void setCacheType(Language cacheType) {
        this.cacheType = cacheType;
        UploadParams.language = cacheType;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Has no emptiness guard, unlike the string setters, so 0 is cached and stored as well.
     */
    public final void setCachedLongId(long id) {
        synchronized (longLock) {
            cachedLongId = id;
            getRemote().setLongId(id);
        }
    }

    /**
     * Goes through getSecondaryToken, so it may trigger a store read under accountLock.
     */
    public final boolean hasSecondaryToken() {
        return !StringUtils.isEmpty(getSecondaryToken());
    }
}
