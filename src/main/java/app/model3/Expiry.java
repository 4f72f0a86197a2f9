/*
 * Holds one expiry time as a primitive long and hands it out boxed inside a Guava Optional.
 */
package app.model3;

import com.google.common.base.Optional;

public final class Expiry {

    private final long expireTime;

    public Expiry(long expireTime) {
        this.expireTime = expireTime;
    }

    public Optional<Long> getExpireTime() {
        return Optional.fromNullable(expireTime);
    }
}
