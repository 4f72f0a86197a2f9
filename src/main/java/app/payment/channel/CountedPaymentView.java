/*
 * Public marker type for counted payments that adds nothing beyond the channel accessor.
 */
package app.payment.channel;

public interface CountedPaymentView extends ChannelProvider {
}
