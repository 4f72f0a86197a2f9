/*
 * Immutable ticket pairing a possibly null ticket id with its channel.
 */
package app.payment;

import app.redpacket.state.RedPacketChannel;

import com.google.common.base.Optional;

public final class PaymentTicket {
    private final Long ticketId;
    private final RedPacketChannel channel;

    public PaymentTicket(Long ticketId, RedPacketChannel channel) {
        this.ticketId = ticketId;
        this.channel = channel;
    }

    public RedPacketChannel getChannel() {
        return channel;
    }

    /**
     * A null id comes back as absent, so callers must check presence before reading it.
     */
    public Optional<Long> getTicketId() {
        return Optional.fromNullable(ticketId);
    }
}
