/*
 * Public marker type for timed payments that exposes only the channel accessor.
 */
package app.payment.channel;

public interface TimedPaymentView extends ChannelProvider {
}
