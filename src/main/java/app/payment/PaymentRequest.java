/*
 * Immutable payment request carrying a token, an amount in whole cents, an optional expiry and the
 * channel it targets.
 */
package app.payment;

import app.redpacket.state.RedPacketChannel;

import com.google.common.base.Optional;

public final class PaymentRequest {
    private final String token;
    private final long amountCents;
    /**
     * Boxed so that null can mean no expiry; getExpiry turns that null into an absent Optional.
     */
    private final Long expiry;
    private final RedPacketChannel channel;

    public PaymentRequest(String token, long amountCents, Long expiry, RedPacketChannel channel) {
        this.token = token;
        this.amountCents = amountCents;
        this.expiry = expiry;
        this.channel = channel;
    }

    public Optional<Long> getExpiry() {
        return Optional.fromNullable(this.expiry);
    }

    public RedPacketChannel getChannel() {
        return this.channel;
    }

    /**
     * The amount is a primitive long of cents, so it is never null and defaults to nothing other
     * than what the caller passed.
     */
    public long getAmountCents() {
        return amountCents;
    }

    public String getToken() {
        return token;
    }
}
