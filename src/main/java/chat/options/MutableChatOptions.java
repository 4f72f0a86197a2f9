/*
 * Implements ChatOptions by actually storing the values it is given. Each set... method updates a
 * field and returns this, and each with... method delegates to its set... counterpart. Limit and
 * count start absent and become present once set; level starts at 0, and allowed and pinned start
 * false. isPaused and isEnabled derive their answers from count and limit.
 */
package chat.options;

import app.util2.UrlUtils;

import com.google.common.base.Optional;

public final class MutableChatOptions implements ChatOptions {

    private boolean allowed;
    /**
     * Absent until setLimit is called. getExpiresAt returns it directly, and isEnabled reads an
     * absent limit as 0.
     */
    private Optional<Long> limit = Optional.absent();
    private Optional<Integer> count = Optional.absent();
    private int level = 0;
    private boolean pinned;

    public MutableChatOptions setAllowed(boolean allowed) {
        this.allowed = allowed;
        return this;
    }

    @Override
    public Optional<Integer> getDurationSeconds() {
        return count;
    }

    public MutableChatOptions setLimit(long limit) {
        this.limit = Optional.of(limit);
        return this;
    }

    @Override
    public Optional<Long> getExpiresAt() {
        return limit;
    }

    @Override
    public ChatOptions withPinned(boolean pinned) {
        setPinned(pinned);
        return this;
    }

    public MutableChatOptions pin() {
        setPinned(true);
        return this;
    }

    @Override
    public int getCount() {
        return level;
    }

    @Override
    public ChatOptions withLevel(int level) {
        setLevel(level);
        return this;
    }

    @Override
    public ChatOptions withCount(int count) {
        setCount(count);
        return this;
    }

    /**
     * Returns false for every instance, whatever has or has not been set.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public ChatOptions withLimit(long limit) {
        setLimit(limit);
        return this;
    }

    public MutableChatOptions setPinned(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

    public MutableChatOptions setLevel(int level) {
        this.level = level;
        return this;
    }

    @Override
    public ChatOptions withPin() {
        pin();
        return this;
    }

    @Override
    public ChatOptions withAllowed(boolean allowed) {
        setAllowed(allowed);
        return this;
    }

    public MutableChatOptions setCount(int count) {
        this.count = Optional.of(count);
        return this;
    }

    @Override
    public boolean isPaused() {
        // An absent count reads as 0, so only a positive count returns true. For example,
        // setCount(30) gives true, while setCount(0) or no count gives false.
        return getDurationSeconds().or(0) > 0;
    }

    @Override
    public boolean isEnabled() {
        long currentTime = UrlUtils.currentServerTime();
        // An absent limit falls back to 0. For example, with a limit of 5000, a server time of
        // 4000 gives false and a server time of 6000 gives true.
        long expireTime = getExpiresAt().or(0L);
        // An expiry of 1 never counts as reached; non-positive expiries count as reached at once.
        return expireTime != 1L && (0 >= expireTime || currentTime >= expireTime);
    }

    @Override
    public boolean isAllowed() {
        return allowed;
    }

    @Override
    public boolean isPinned() {
        return pinned;
    }
}
