/*
 * Acts as a shared ChatOptions that accepts every setting and keeps none of them. Each with...
 * method calls the matching set... method, which ignores its argument and returns the same
 * instance, so chains still work. isAllowed and isPinned return false whatever was passed in.
 */
package chat.options;

import app.model.expiry.ExpiringBase;

public final class EmptyOptions extends ExpiringBase implements ChatOptions {

    /**
     * The only instance, reached through getInstance; the private constructor stops any other from
     * being made. Because it stores nothing, sharing it between callers carries no state from one
     * caller to another.
     */
    private static final EmptyOptions INSTANCE = new EmptyOptions();

    private EmptyOptions() {
    }

    public static EmptyOptions getInstance() {
        return INSTANCE;
    }

    @Override
    public ChatOptions withPinned(boolean allowed) {
        setPinned(allowed);
        return this;
    }

    @Override
    public ChatOptions withLevel(int level) {
        setLevel(level);
        return this;
    }

    @Override
    public ChatOptions withCount(int durationSeconds) {
        setCount(durationSeconds);
        return this;
    }

    @Override
    public ChatOptions withLimit(long expiresAt) {
        setLimit(expiresAt);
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

    public EmptyOptions setAllowed(boolean allowed) {
        return this;
    }

    public EmptyOptions setLimit(long limit) {
        return this;
    }

    public EmptyOptions pin() {
        return this;
    }

    public EmptyOptions setPinned(boolean pinned) {
        return this;
    }

    public EmptyOptions setLevel(int level) {
        return this;
    }

    public EmptyOptions setCount(int durationSeconds) {
        return this;
    }

    @Override
    public boolean isAllowed() {
        return false;
    }

    @Override
    public boolean isPinned() {
        return false;
    }
}
