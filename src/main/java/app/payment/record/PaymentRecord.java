/*
 * Adds an optional retry limit to the PlaybackState base and passes the other constructor values
 * straight up, in the base's own parameter order.
 */
package app.payment.record;

import app.file.order.SortOrder;
import app.media.summary.playback.PlaybackState;
import com.google.common.base.Optional;

public abstract class PaymentRecord extends PlaybackState {
    private final Integer retryLimit;

    protected PaymentRecord(final long originId, final Long createdAt, final Long userId, final Long createdByUserId, final Integer retryLimit, final boolean forwarded, final boolean discoverable, final SortOrder origin) {
        super(originId, origin, discoverable, forwarded, createdAt, userId, createdByUserId);
        this.retryLimit = retryLimit;
    }

    public final Optional<Integer> getRetryLimit() {
        // Null or negative limits count as absent: -1 gives absent, 0 gives Optional.of(0) and 3
        // gives Optional.of(3).
        return retryLimit == null || retryLimit < 0 ? Optional.absent() : Optional.of(this.retryLimit);
    }
}
