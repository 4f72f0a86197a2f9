/*
 * Public marker type for keyed payments that exposes only the channel accessor.
 */
package app.payment.channel;

public interface KeyedPaymentView extends ChannelProvider {
}
