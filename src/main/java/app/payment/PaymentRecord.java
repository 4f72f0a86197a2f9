/*
 * Immutable record pairing an optional timeout in milliseconds with the red-packet channel it
 * belongs to.
 */
package app.payment;

import app.redpacket.state.RedPacketChannel;

import com.google.common.base.Optional;

public final class PaymentRecord {
    private final Long timeoutMillis;
    private final RedPacketChannel channel;

    public PaymentRecord(Long timeoutMillis, RedPacketChannel channel) {
        this.timeoutMillis = timeoutMillis;
        this.channel = channel;
    }

    /**
     * A null timeout given to the constructor comes back as absent, never as null.
     */
    public Optional<Long> getTimeoutMillis() {
        return Optional.fromNullable(this.timeoutMillis);
    }

    public RedPacketChannel getChannel() {
        return this.channel;
    }
}
